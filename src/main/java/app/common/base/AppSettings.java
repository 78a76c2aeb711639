package app.common.base;

import android.content.Context;

/** Start-up switches of the recorder home kept in the "user_info" preferences. */
public class AppSettings {

    /** The new-user check runs until it has marked the user once. */
    public static boolean isNewUserCheckEnabled(Context context) {
        return !context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_new_user", false);
    }

    /** Whether the data flag file (d.dat) was found for this install. */
    public static void setDataFlagEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("data_flag_enabled", enabled).apply();
    }
}
