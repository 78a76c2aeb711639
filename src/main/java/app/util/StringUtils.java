package app.util;

/**
 * String joins for paths and names, and null-safe checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** first followed by second, as the + operator joins them. */
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    /** A directory (ending with the separator) followed by a name. */
    public static String joinPath(String dir, String name) {
        return concat(dir, name);
    }

    /** A path without extension followed by an extension that carries its dot. */
    public static String appendExtension(String basePath, String extension) {
        return concat(basePath, extension);
    }

    /** The list text followed by one separator. */
    public static String addSeparator(String text, String separator) {
        return concat(text, separator);
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
