/*
 * Appends the int to sb and logs the whole text, then returns a fresh builder holding only prefix;
 * sb keeps its contents.
 */
package app.export2;

import app.capture.ui.Logger;

public final class IntLogAndReset {
    public static StringBuilder logIntAndReset(StringBuilder sb, int value, String tag, String prefix) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
        return new StringBuilder().append(prefix);
    }
}
