/*
 * Logs prefix joined directly to message, with no separator, under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class PrefixLogger {
    public static void log(String prefix, String message, String tag) {
        Logger.logInfo(tag, prefix + message);
    }
}
