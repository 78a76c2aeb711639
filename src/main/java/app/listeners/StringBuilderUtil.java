package app.listeners;

import app.capture.ui.Logger;

public final class StringBuilderUtil {
    /**
     * Appends text to the given builder and logs the builder under tag. The caller's builder is
     * changed, and the returned builder holds only nextText.
     */
    public static StringBuilder appendAndLog(StringBuilder builder, String text, String tag, String nextText) {
        builder.append(text);
        Logger.logInfo(tag, builder.toString());
        return new StringBuilder().append(nextText);
    }
}
