package app.listeners;

import app.util3.FileUtils;

public final class PathBuilderUtils {

    /**
     * Encodes path and appends it and the extension to builder.
     */
    public static void appendEncoded(String path, StringBuilder builder, String extension) {
        // The path is resolved, then encoded, then suffixed with extension. The builder is
        // appended to, not cleared.
        String tmpDir = FileUtils.resolvePath(path);
        String encoded = FileUtils.encodePath(tmpDir);
        builder.append(encoded);
        builder.append(extension);
    }
}
