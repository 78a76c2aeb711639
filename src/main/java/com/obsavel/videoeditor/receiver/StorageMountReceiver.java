/*
 * Logs each storage broadcast and, when StorageUtil allows it, saves the action of an unmount or
 * bad-removal event under the "RECORDING_LOC_DROPPED" preference; other actions are only logged.
 */
package com.obsavel.videoeditor.receiver;

import app.capture.ui.Logger;
import app.common.storage.StorageUtil;

import com.obsavel.videoeditor.tool.AppPrefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StorageMountReceiver extends BroadcastReceiver {
    public static final String TAG = StorageMountReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(TAG, intent.getAction());
        // When this check is false, nothing is stored, even for unmount events.
        if(StorageUtil.shouldHandleStorageChange()) {
            // Remember why the recording location became unavailable
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                // The value is the action string itself, so readers can compare it with the Intent
                // constants; a later event overwrites the earlier one.
                AppPrefs.putStringPref(context, "RECORDING_LOC_DROPPED", Intent.ACTION_MEDIA_UNMOUNTED);
            } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(intent.getAction())) {
                AppPrefs.putStringPref(context, "RECORDING_LOC_DROPPED", Intent.ACTION_MEDIA_BAD_REMOVAL);
            }
        }
    }

}
