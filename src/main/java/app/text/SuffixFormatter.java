package app.text;

/**
 * Finishes a file name: the builder's text, then the number, the separator, the index and the
 * extension, e.g. "clip_1500_2_" + 3 + "_" + 0 + ".mp4".
 */
public final class SuffixFormatter {

    public static String format(StringBuilder builder, int number, String separator, int index, String extension) {
        return builder.append(number).append(separator).append(index).append(extension).toString();
    }
}
