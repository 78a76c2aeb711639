package app.util;

/** Appends a flag and a suffix to a builder and returns the whole text. */
public final class BooleanFormat {

    private BooleanFormat() {
    }

    public static String append(StringBuilder builder, boolean value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
