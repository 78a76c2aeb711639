/*
 * Appends text to the caller's builder, sends the whole accumulated content to Logger.logError
 * under the given tag, and returns a fresh builder that holds only nextText.
 */
package app.listeners;

import app.capture.ui.Logger;

public final class LogAppendHelper {

    /**
     * 追加字符串到 StringBuilder 并记录日志，返回以 nextText 开头的新 StringBuilder。
     */
    public static StringBuilder appendAndLog(StringBuilder sb, String text, String tag, String nextText) {
        sb.append(text);
        Logger.logError(tag, sb.toString());
        return new StringBuilder().append(nextText);
    }
}
