package base.support.common.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import core.app.editor.stats.StatsTracker;

/** Small helpers shared by the AdMob placements: request, log text and events. */
public final class AdHelper {
    private AdHelper() {
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Sends one ad request through the loader. */
    public static void loadAd(AdLoader adLoader) {
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void logValue(String label, int value, String tag) {
        Log.i(tag, label + value);
    }

    /** Records the event with the app's package as its value. */
    public static void recordEvent(String event, Context context) {
        StatsTracker.track(event, context == null ? "" : context.getPackageName());
    }
}
