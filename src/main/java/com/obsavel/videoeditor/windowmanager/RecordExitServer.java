/*
 * Handles the exit request from a recording notification. When started with a video_exit extra
 * equal to "video_exit", it cancels all notifications, clears the recording flag, stops
 * FloatWindowService, posts event 109 and ends the process. Any other non-null start only stops
 * this service.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import event.EventBus;
import app.state.RecordingState;

public class RecordExitServer extends Service {
    public NotificationManager notificationManager;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String stringExtra = intent.getStringExtra("video_exit");
            if (stringExtra != null && stringExtra.equals("video_exit")) {
                this.notificationManager.cancelAll();
                getApplicationContext();
                RecordingState.setRecording(false);
                stopService(new Intent(this, FloatWindowService.class));
                EventBus.getInstance().post(109, null);
                // Ending the process here means stopSelf and the return below are reached only
                // when no exit was requested.
                System.exit(0);
            }
            stopSelf();
        }
        // The superclass result decides how the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }
}
