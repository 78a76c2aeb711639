package app.export2;

import app.util3.ConfigUtil;

public final class TextAppender {
    /**
     * Appends ConfigUtil.lookup(key) to sb and returns the builder's full text.
     */
    public static String append(String key, StringBuilder sb) {
        return sb.append(ConfigUtil.lookup(key)).toString();
    }
}
