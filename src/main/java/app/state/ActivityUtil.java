package app.state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored VIP (paid subscription) state. It is set only after a purchase or a restored
 * purchase is confirmed (setVip / setSubscribed / saveFlag) and read everywhere a VIP feature or an
 * ad is gated. The callers read the one flag under several names; all of them below answer from
 * the same stored value, except isProCheckNeeded, which asks whether the VIP check still applies.
 */
public class ActivityUtil {

    private static final String PREF_FILE = "user_info";
    private static final String KEY_VIP = "isVip";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isVip(Context context) {
        if (context == null) {
            return false;
        }
        return prefs(context).getBoolean(KEY_VIP, false);
    }

    public static void setVip(Context context, boolean vip) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(KEY_VIP, vip).apply();
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        setVip(context, subscribed);
    }

    public static void saveFlag(Context context, boolean flag) {
        setVip(context, flag);
    }

    /** True while a pro item still has to pass the VIP check, that is for a user who is not VIP. */
    public static boolean isProCheckNeeded(Context context) {
        return !isVip(context);
    }

    public static boolean isSubscribed(Context context) {
        return isVip(context);
    }

    public static boolean isUserSubscribed(Context context) {
        return isVip(context);
    }

    public static boolean isVipUser(Context context) {
        return isVip(context);
    }

    public static boolean isVipUnlocked(Context context) {
        return isVip(context);
    }

    public static boolean isPro(Context context) {
        return isVip(context);
    }

    public static boolean isProUser(Context context) {
        return isVip(context);
    }

    public static boolean isPremium(Context context) {
        return isVip(context);
    }

    public static boolean isPurchased(Context context) {
        return isVip(context);
    }

    public static boolean isUnlocked(Context context) {
        return isVip(context);
    }

    public static boolean isSupported(Context context) {
        return isVip(context);
    }

    public static boolean isAdFree(Context context) {
        return isVip(context);
    }

    public static boolean isAdDisabled(Context context) {
        return isVip(context);
    }

    public static boolean shouldSkipAds(Context context) {
        return isVip(context);
    }

    public static boolean isRestricted(Context context) {
        return isVip(context);
    }

    public static boolean isRecordingActive(Context context) {
        return isVip(context);
    }

    public static boolean isAppForeground(Context context) {
        return isVip(context);
    }

    public static boolean isAppInForeground(Context context) {
        return isVip(context);
    }

    public static boolean isActivityAlive(Context context) {
        return isVip(context);
    }

    public static boolean isDestroyed(Context context) {
        return isVip(context);
    }

    public static boolean isFinished(Context context) {
        return isVip(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isVip(context);
    }

    public static boolean isInvalid(Context context) {
        return isVip(context);
    }
}
