package app.state;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the switches that decide whether the personalized (custom) watermark is drawn and whether
 * the app-open ad may show. The watermark switch is the "isCustomWatermark" flag that the custom
 * watermark screen stores; the open-ad switch is the "opAdStatus" value the ad traffic config
 * stores in "user_info" (1 means on).
 */
public class PersonalizeCheck {

    /** Process-wide switch read before the record-finish screen's rating prompts; off by default. */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    /** Process-wide switch read by the edit entry's ad check; off by default. */
    public static final AtomicBoolean checked = new AtomicBoolean(false);

    public static boolean isEnabled(Context context, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
                    .getBoolean("isCustomWatermark", defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean shouldShowOpenAd(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("opAdStatus", 0) == 1;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return RecordingState.getInt(context, key, defaultValue);
    }
}
