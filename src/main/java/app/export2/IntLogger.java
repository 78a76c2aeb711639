/*
 * Appends the int to sb, then logs the builder's whole text under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class IntLogger {
    public static void logInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
    }
}
