package app.capture.ui;

import android.content.Context;

/**
 * The language chosen in the settings, as its index in the language list (0 follows the system).
 */
public class LanguageUtil {
    private static final String PREFS = "language_choice";
    private static final String KEY = "language_index";

    public static int getLanguageIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void setLanguageIndex(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, index).commit();
    }
}
