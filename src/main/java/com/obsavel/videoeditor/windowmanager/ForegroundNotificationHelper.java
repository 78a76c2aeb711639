/*
 * Builds and posts the recording notification under one fixed id. The layout is chosen by
 * ExportConfig.exportMode: MODE_SINGLE uses the compact layout and MODE_DOUBLE the detailed one.
 * Any other mode uses a Xiaomi-style notification on OPPO or Xiaomi devices and the plain start or
 * update notification elsewhere. startForegroundNotification promotes the service,
 * updateNotification posts the idle state, and showNotification posts the recording state with the
 * floating-window flag. In the fallback mode those last two also set RecordingState to false and
 * true respectively.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import app.export2.ExportConfig;
import app.state.RecordingState;
import app.export2.VideoConfig;

/**
 * 录屏状态的前台通知
 */
public class ForegroundNotificationHelper {

    /**
     * One id shared by startForeground and every notify call, so each post replaces the same
     * notification instead of adding another.
     */
    private static int notificationId = 2537;

    public static void startForegroundNotification(Service mService) {
        Context context = mService.getApplicationContext();
        // Does nothing while a recording is active, so a repeat call then leaves the current
        // notification in place.
        if (!RecordingState.isRecording()) {
            RecordNotificationHelper notificationHelper = new RecordNotificationHelper(context);
            Notification notification = null;
            if (ExportConfig.exportMode.equals(VideoConfig.MODE_SINGLE)) {
                notification = notificationHelper.buildCompactNotification(RecordingState.isRecording(), false);
            } else if (ExportConfig.exportMode.equals(VideoConfig.MODE_DOUBLE)) {
                notification = notificationHelper.buildDetailedNotification(RecordingState.isRecording(), false);
            } else if (Build.MANUFACTURER.equals("OPPO") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                notification = notificationHelper.buildXiaomiNotification();
            } else {
                notification = notificationHelper.buildStartNotification();
            }
            // The three-argument startForeground, which declares the media projection service
            // type, exists from Android Q (API 29). Older releases use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mService.startForeground(notificationId,
                        notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                mService.startForeground(notificationId, notification);
            }
        }
    }

    public static void updateNotification(Context context) {
        RecordNotificationHelper notificationHelper = new RecordNotificationHelper(context);
        if (ExportConfig.exportMode.equals(VideoConfig.MODE_SINGLE)) {
            // Both flags false: not recording, floating window not shown.
            notificationHelper.showCompactNotification(false,false);
        } else if (ExportConfig.exportMode.equals(VideoConfig.MODE_DOUBLE)) {
            notificationHelper.showDetailedNotification(false,false);
        }else{
            Notification notification;
            if (Build.MANUFACTURER.equals("OPPO") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                notification = notificationHelper.buildXiaomiNotification();
                notificationHelper.notificationManager.notify(notificationId, notification);
            } else {
                notification = notificationHelper.buildStartNotification();
                notificationHelper.notificationManager.notify(notificationId, notification);
            }
            RecordingState.setRecording(false);
        }
    }

    public static void showNotification(Context context,boolean isShowFloat) {
        // Stores the flag before building, so FloatWindowHelper holds the same value the
        // notification shows.
        FloatWindowHelper.isFloatingShown = isShowFloat;
        RecordNotificationHelper notificationHelper = new RecordNotificationHelper(context);
        if (ExportConfig.exportMode.equals(VideoConfig.MODE_SINGLE)) {
            notificationHelper.showCompactNotification(RecordingState.isRecording(),isShowFloat);
        } else if (ExportConfig.exportMode.equals(VideoConfig.MODE_DOUBLE)) {
            notificationHelper.showDetailedNotification(RecordingState.isRecording(),isShowFloat);
        }else{
            if (Build.MANUFACTURER.equals("OPPO") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                notificationHelper.showXiaomiUpdateNotification(isShowFloat);
            }else{
                notificationHelper.showUpdateNotification(isShowFloat);
            }
            RecordingState.setRecording(true);
        }
    }
}
