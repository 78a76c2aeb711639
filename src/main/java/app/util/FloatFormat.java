package app.util;

/** Appends a value and a suffix to a builder and returns the whole text. */
public final class FloatFormat {

    private FloatFormat() {
    }

    public static String append(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
