package app.util;

/** Appends prefix, number and suffix to a builder, for size messages such as " 512 KB, ". */
public final class NumberAppender {

    private NumberAppender() {
    }

    public static void appendLong(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }
}
