package com.obsavel.videoeditor.receiver;

import app.common.prefs.PreferenceHelper;
import app.common.storage.StorageUtil;
import app.common.util.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records in preferences which storage broadcast made the recording location unavailable.
 */
public class StorageMountReceiver extends BroadcastReceiver {
    public static final String TAG = StorageMountReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, intent.getAction());
        if(StorageUtil.shouldHandleStorageChange()) {
            // Remember why the recording location became unavailable
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                // The action constant itself is the stored value, so readers compare it against
                // the Intent constants. Other or null actions match neither branch and leave the
                // previous value unchanged.
                PreferenceHelper.getInstance(context).putString("RECORDING_LOC_DROPPED", Intent.ACTION_MEDIA_UNMOUNTED);
            } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(intent.getAction())) {
                PreferenceHelper.getInstance(context).putString("RECORDING_LOC_DROPPED", Intent.ACTION_MEDIA_BAD_REMOVAL);
            }
        }
    }

}
