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
}
