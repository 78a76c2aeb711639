package app.util;

import java.util.Locale;

/** Number formatting for the editor's duration labels. */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** One decimal place, for example 2.5 for 2.5 seconds. */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
