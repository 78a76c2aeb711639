package app.util;

/** Builds a path from a base path and a numbered sub-folder, for example a theme's "4" or "16" folder. */
public class StringUtil {

    public static String concat(StringBuilder builder, String base, int value) {
        builder.append(base);
        builder.append(value);
        return builder.toString();
    }
}
