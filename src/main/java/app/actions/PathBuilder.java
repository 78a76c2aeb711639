package app.actions;

/**
 * Builds a material path: the builder's directory text, the material id, the folder suffix and
 * the separator, e.g. ".../" + "12" + "material" + "/".
 */
public final class PathBuilder {

    public static String joinPath(StringBuilder builder, String id, String suffix, String separator) {
        return builder.append(id).append(suffix).append(separator).toString();
    }
}
