/*
 * Appends the boolean to sb, then logs the builder's whole text under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class BooleanLogger {
    public static void logBoolean(StringBuilder sb, boolean value, String tag) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
    }
}
