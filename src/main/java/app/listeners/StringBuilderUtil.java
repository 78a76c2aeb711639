package app.listeners;

import app.capture.ui.Logger;

public final class StringBuilderUtil {
    /**
     * Appends text to the given builder and logs the builder under tag str2. The caller's builder
     * is changed, and the returned builder holds only str3.
     */
    public static StringBuilder appendAndLog(StringBuilder builder, String text, String str2, String str3) {
        builder.append(text);
        Logger.logInfo(str2, builder.toString());
        return new StringBuilder().append(str3);
    }
}
