/*
 * Appends the float to sb, then logs the builder's whole text under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class FloatLogger {
    public static void logFloat(StringBuilder sb, float value, String tag) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
    }
}
