package app.capture.ui;

import android.content.Context;

/**
 * How many times the editor home has been opened: {@link #load} gives the count including this
 * opening, {@link #save} stores it.
 */
public class AppConfigHelper {
    private static final String PREFS = "user_info";
    private static final String KEY = "editor_home_open_count";

    public static int load(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0) + 1;
    }

    public static void save(Context context, int openCount) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, openCount).apply();
    }
}
