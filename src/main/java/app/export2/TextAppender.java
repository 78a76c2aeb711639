package app.export2;

import app.util3.FileUtils;

public final class TextAppender {
    /**
     * Appends FileUtils.getExtension(key) to sb and returns the builder's full text.
     */
    public static String append(String key, StringBuilder sb) {
        return sb.append(FileUtils.getExtension(key)).toString();
    }
}
