/*
 * Appends the string to sb, then logs the builder's whole text under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class StringLogger {
    public static void logString(StringBuilder sb, String value, String tag) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
    }
}
