package app.text;

/**
 * Appends a size between two pieces of text, as in the not-enough-space messages:
 * " " + 2048 + " KB, ".
 */
public final class SizeTextAppender {

    public static void append(StringBuilder builder, String before, long size, String after) {
        builder.append(before).append(size).append(after);
    }
}
