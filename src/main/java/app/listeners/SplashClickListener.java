/*
 * One click listener serves several splash screen buttons, and the action code given at
 * construction picks what it does. Codes 0 and 1 open the permission settings through
 * openVivoPermissionSettings. Code 2 either asks for the media permission again or opens the app's
 * system settings page. Any other value closes the splash activity.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import app.util3.PermissionHelper;

public final class SplashClickListener implements View.OnClickListener {

    public final RecorderSplashActivity activity;
    public final int action;

    public SplashClickListener(RecorderSplashActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.openVivoPermissionSettings(activity.currentActivity);
                break;
            case 1:
                activity.openVivoPermissionSettings(activity.currentActivity);
                break;
            case 2:
                // When shouldShowRationale reports true, the permission is requested again in the
                // app. Otherwise the app details settings screen is opened with request code 9, so
                // the result comes back to onActivityResult.
                if (PermissionHelper.shouldShowRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                    PermissionHelper.requestMediaPermissions(activity, 0, null, null);
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // A package-scheme URI built from this app's package name selects the details
                    // page for this app.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, 9);
                }
                break;
            default:
                Activity activity2 = activity;
                activity2.finish();
                break;
        }
    }
}
