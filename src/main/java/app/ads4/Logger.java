package app.ads4;

import android.util.Log;

/** Debug log of the in-house ad service, written while AdLogConfig.debug is set. */
public class Logger {

    public static void log(String message) {
        if (AdLogConfig.debug) {
            Log.d("EnjoyAds", String.valueOf(message));
        }
    }
}
