package app.util;

/** Appends two numbers with their separators to a builder and returns the whole text. */
public final class StringFormatHelper {

    private StringFormatHelper() {
    }

    public static String append(StringBuilder builder, int first, String separator, int second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
        return builder.toString();
    }
}
