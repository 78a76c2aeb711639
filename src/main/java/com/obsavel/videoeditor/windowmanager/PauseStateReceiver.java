/*
 * Relays a pause broadcast: it reads the pauseState extra (false if absent), posts event 201 when
 * true or 200 otherwise, then redraws the foreground notification with that same flag.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import event.EventBus;

public class PauseStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            boolean booleanExtra = intent.getBooleanExtra("pauseState", false);
            if (booleanExtra) {
                EventBus.getInstance().post(201, Boolean.TRUE);
            } else {
                EventBus.getInstance().post(200, Boolean.TRUE);
            }
            ForegroundNotificationHelper.showNotification(context, booleanExtra);
        }
    }
}
