/*
 * Appends the int and then suffix to sb, and logs the combined text under tag.
 */
package app.export2;

import app.capture.ui.Logger;

public final class IntSuffixLogger {
    public static void logIntWithSuffix(StringBuilder sb, int value, String suffix, String tag) {
        sb.append(value);
        sb.append(suffix);
        Logger.logInfo(tag, sb.toString());
    }
}
