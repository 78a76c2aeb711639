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
