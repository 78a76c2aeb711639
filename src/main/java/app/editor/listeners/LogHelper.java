package app.editor.listeners;

import app.capture.ui.Logger;

public final class LogHelper {

    /**
     * Logs message with the flag appended at error level, e.g. "ready" and true give "readytrue".
     */
    public static void logWithFlag(String message, boolean flag, String tag) {
        StringBuilder buf = new StringBuilder();
        buf.append(message)
                .append(flag);
        Logger.logError(tag, buf.toString());
    }

    /**
     * Logs message with the value appended at error level, e.g. "path=" and "/a" give "path=/a".
     */
    public static void log(String message, Object value, String tag) {
        StringBuilder buf = new StringBuilder();
        buf.append(message)
                .append(value);
        Logger.logError(tag, buf.toString());
    }

    /**
     * Appends the value to the caller's builder, changing it, and logs the result at error level.
     */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Logger.logError(tag, sb.toString());
    }
}
