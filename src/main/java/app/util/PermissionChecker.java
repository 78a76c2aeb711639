package app.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** Runtime-permission checks and service starts that work on every supported Android version. */
public class PermissionChecker {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Starts the service as a foreground service from Android 8 on, as a plain service before. */
    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
