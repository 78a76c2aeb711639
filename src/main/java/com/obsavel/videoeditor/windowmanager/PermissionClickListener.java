package com.obsavel.videoeditor.windowmanager;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.util3.PermissionHelper;

/**
 * The two buttons of PermissionDelegateActivity's storage dialog: mode 0 asks for storage again
 * (request code 2), or opens the app's settings page when the system no longer asks; mode 1 gives
 * up and closes the screen.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionDelegateActivity activity;
    public final int mode;

    public PermissionClickListener(PermissionDelegateActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    PermissionHelper.storagePermissions.get(0))) {
                PermissionHelper.requestPermissions(activity, 2, PermissionHelper.storagePermissions, null, null);
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
