/*
 * Handles a click on StartRecorderBackgroundActivity's audio-permission dialog, with behavior
 * chosen by the mode given to the constructor. Mode 0 retries the record-audio permission or sends
 * the user to the app settings, and any other mode closes the activity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final StartRecorderBackgroundActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        int i2 = this.mode;
        if (i2 == 0) {
            // Ask for the audio permission again, or open the app settings if the system won't ask
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity.activity, "android.permission.RECORD_AUDIO")) {
                // Request code 0 is the value the activity's permission-result callback receives
                // for this request.
                androidx.core.app.ActivityCompat.requestPermissions(this.activity.activity, new String[]{"android.permission.RECORD_AUDIO"}, 0);
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                // Request code 9 is what the activity's result callback receives when the user
                // returns from the app-details settings screen.
                this.activity.startActivityForResult(intent, 9);
            }
        } else {
            // Every mode other than 0 lands here; for example, mode 1 closes the activity without
            // asking again.
            this.activity.closeActivity();
        }
    }

    public PermissionDialogClickListener(StartRecorderBackgroundActivity startRecorderBackgroundActivity, int i) {
        this.mode = i;
        this.activity = startRecorderBackgroundActivity;
    }
}
