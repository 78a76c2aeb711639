package app.ads4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad events not yet reported (a JSON array as text) and the time the current batch started,
 * kept in the "enjoy_ads_info" preferences.
 */
public class AdStorage {

    private static final String PREFS = "enjoy_ads_info";
    private static final String KEY_EVENTS = "ad_events";
    private static final String KEY_TIME = "ad_events_time";

    public static String loadEvents(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY_EVENTS, "");
    }

    /** Stores the pending events; an empty batch starts the clock for the next one. */
    public static void saveEvents(Context context, String events) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_EVENTS, events == null ? "" : events);
        if (events == null || events.isEmpty() || !prefs(context).contains(KEY_TIME)) {
            editor.putLong(KEY_TIME, System.currentTimeMillis());
        }
        editor.commit();
    }

    public static long loadTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return prefs(context).getLong(KEY_TIME, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
