/*
 * Click handler for a permission prompt whose behavior depends on the action code. Actions 0 and 2
 * either request the media permissions again with request code 1 or open the app's system details
 * page with request code 2. Action 1 and any other code close the activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.activity.BaseHomeActivity;

import app.util3.PermissionHelper;

public final class PermissionClickListener implements View.OnClickListener {

    public final int action;
    public final BaseHomeActivity activity;

    public PermissionClickListener(BaseHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (action) {
            case 0:
                // When hasMediaPermissions returns true the permissions are requested again;
                // otherwise the user is sent to the app's settings page.
                if (PermissionHelper.hasMediaPermissions()) {
                    PermissionHelper.requestPermissions(activity, 1, PermissionHelper.mediaPermissions, null, null);
                    return;
                }
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 2);
                break;
            case 1:
                activity.finish();
                return;
            case 2:
                // Requests again only when shouldShowRationale is true for READ_MEDIA_IMAGES;
                // otherwise it opens the settings page.
                if (PermissionHelper.shouldShowRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                    PermissionHelper.requestPermissions(activity, 1, PermissionHelper.mediaPermissions, null, null);
                    return;
                }
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 2);
                return;
            default:
                activity.finish();
                break;
        }
    }
}
