package app.premium;

/**
 * Appends four parts to a builder that already holds the start of a path and returns the whole,
 * e.g. dir + "/" + name + "." + extension.
 */
public final class PathBuilder {

    public static String build(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }
}
