/*
 * Posts the single notification with id 2537, either as export progress or as recording state. The
 * constructor first gets the system NotificationManager, then builds ExportNotificationState. That
 * state registers a low-importance channel on Android O and later and keeps one builder that is
 * reused for every progress update. showExportNotification does nothing while the application's
 * extras bundle is non-null. For exports it updates the shared builder and reposts it. For
 * recordings it hands off to a RecordNotificationHelper, chosen by ExportConfig.mode.
 */
package app.audio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.RecordNotificationHelper;

import app.capture.ui.Logger;
import app.export2.ExportConfig;
import app.export2.VideoConfig;
import androidx.core.app.NotificationCompat;
import app.state.RecordingState;
import app.util.StringUtils;
import app.util3.FileWriterUtil;

public class ExportNotificationManager {
    /**
     * Must be set before ExportNotificationState is created, because that inner class reads it
     * from the enclosing instance when it creates the channel.
     */
    public NotificationManager notificationManager = null;

    /**
     * An inner class, so it can reach the outer notificationManager. It holds the one builder
     * reused across updates and the class name the tap intent last targeted.
     */
    public class ExportNotificationState {
        public NotificationCompat.Builder builder;
        public Context context;
        /**
         * Null until the first export notification, which sets it to the class the intent was
         * built for.
         */
        public String clsName;

        public ExportNotificationState(Context con) {
            this.context = con;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("export_notification",
                        "record channel", NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("record notification");
                channel.setSound(null, null);
                // Sound is nulled so repeated progress updates stay silent; on Android O and later
                // a notification posted to a channel id that does not exist is not shown.
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builderCompat = new NotificationCompat.Builder(
                    this.context, "export_notification");
            builderCompat.setCategory("event");
            // -1 is NotificationCompat.PRIORITY_LOW, and defaults 4 is DEFAULT_LIGHTS, so no
            // default sound or vibration is requested.
            builderCompat.setPriority(-1);
            // Starts as a determinate bar at 0 of a maximum of 100.
            builderCompat.setProgress(100, 0, false);
            builderCompat.setDefaults(4);
            builderCompat.setAutoCancel(true);
            this.builder = builderCompat;
        }
    }

    public ExportNotificationState exportNotification = null;

    public ExportNotificationManager(Context context) {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Logs the caller's file name, line number and method name to notification.txt; stack
            // frame 2 is the code that called this constructor.
            FileWriterUtil.getInstance().writeFileMessage(
                    "notification.txt", Thread.currentThread().getStackTrace()[2].getFileName()
                            + "," + Thread.currentThread().getStackTrace()[2].getLineNumber()
                            + "," + Thread.currentThread().getStackTrace()[2].getMethodName());
        }
        if (this.exportNotification == null) {
            // Created after notificationManager is assigned, because its constructor registers the
            // channel through it.
            this.exportNotification = new ExportNotificationState(context);
        }
    }

    /**
     * 弹出通知
     */
    public void showExportNotification(ExportNotifyBean exportNotifyBean, boolean isRecord) {
        boolean flag = true;
        Bundle extras = VideoEditorApplication.getInstance().extras;
        // Any non-null extras bundle suppresses the export and the recording branch alike.
        if (extras != null) {
            flag = false;
        }

        if (flag) {
            if (!isRecord) {
                if (exportNotifyBean != null) {
                    ExportNotificationState state = exportNotification;
                    int sdkInt = Build.VERSION.SDK_INT;
                    String clsName = exportNotifyBean.clsName;
                    boolean newClsName = false;
                    if (clsName != null) {
                        String str = state.clsName;
                        // True only when the bean's clsName and the stored one are both non-null
                        // and differ. On the first call the stored name is null, so the current
                        // activity's name is used.
                        newClsName = str != null && !str.equals(clsName);
                    }

                    String cls;
                    if (newClsName) {
                        cls = exportNotifyBean.clsName;
                    } else {
                        // Casts state.context to Activity, so on this path the constructor's
                        // context must be an Activity or a ClassCastException is thrown.
                        cls = ((Activity) state.context).getLocalClassName();
                    }

                    Context con = state.context;
                    state.clsName = cls;

                    Intent intent = new Intent();
                    // A name that already contains the app package is used as a full class name; a
                    // short local name gets the package and a dot prefixed.
                    if (cls.contains("com.obsavel.videoeditor")) {
                        intent.setComponent(new ComponentName(con.getPackageName(), cls));
                    } else {
                        intent.setComponent(new ComponentName(con.getPackageName(), StringUtils.concat("com.obsavel.videoeditor.", cls)));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    // uptimeMillis as the request code makes each PendingIntent distinct per call.
                    // From Android S a mutability flag is required, so FLAG_IMMUTABLE is added
                    // there.
                    PendingIntent pendingIntent = PendingIntent.getActivity(con,
                            (int) SystemClock.uptimeMillis(), intent, sdkInt >= Build.VERSION_CODES.S
                                    ? PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    // At 100 only the progress bar is removed, and title, text, icon and intent
                    // keep their earlier values; below 100 all of them are refreshed.
                    if (exportNotifyBean.progress == 100) {
                        state.builder.setProgress(0, 0, false);
                    } else {
                        NotificationCompat.Builder builderCompat = state.builder;
                        builderCompat.setContentTitle(exportNotifyBean.title);
                        builderCompat.setContentText(exportNotifyBean.tip);
                        builderCompat.setSmallIcon(R.mipmap.ic_launcher_white);
                        builderCompat.setContentIntent(pendingIntent);
                        builderCompat.setProgress(100, exportNotifyBean.progress, false);
                    }
                    Logger.logInfo("ExportManager", "sendNotification notifyId:" + 2537);
                    // Reposting under the fixed id 2537 replaces the previous notification rather
                    // than adding another; the recording branch below uses the same id.
                    this.notificationManager.notify(2537,
                            this.exportNotification.builder.build());
                }
            } else {
                ExportNotificationState state = this.exportNotification;
                boolean isFloatShow = FloatWindowHelper.isFloatingShown;
                RecordNotificationHelper recordNotificationHelper = new RecordNotificationHelper(state.context);
                // MODE_SINGLE shows the compact notification and MODE_DOUBLE the detailed one; any
                // other mode falls through to the update or start variants.
                Integer currentFps = ExportConfig.mode;
                if (currentFps.equals(VideoConfig.MODE_SINGLE)) {
                    boolean isShowTaskbar = RecordingState.isShowTaskbar();
                    recordNotificationHelper.showCompactNotification(isShowTaskbar, isFloatShow);
                } else {
                    if (currentFps.equals(VideoConfig.MODE_DOUBLE)) {
                        recordNotificationHelper.showDetailedNotification(RecordingState.isShowTaskbar(), isFloatShow);
                    } else {
                        boolean isShowTaskbar = RecordingState.isShowTaskbar();
                        if (isShowTaskbar) {
                            // Devices matched by manufacturer or by brand get their own variants.
                            // With the taskbar shown an update notification is displayed,
                            // otherwise a start notification is built and posted under id 2537.
                            if (Build.MANUFACTURER.equals("OPPO") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                                recordNotificationHelper.showXiaomiUpdateNotification(isFloatShow);
                            } else {
                                recordNotificationHelper.showUpdateNotification(isFloatShow);
                            }
                        } else {
                            if (Build.MANUFACTURER.equals("OPPO") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                                Notification notification = recordNotificationHelper.buildXiaomiNotification();
                                recordNotificationHelper.notificationManager.notify(2537, notification);
                            } else {
                                Notification notification = recordNotificationHelper.buildStartNotification();
                                recordNotificationHelper.notificationManager.notify(2537, notification);
                            }
                        }
                    }
                }
            }
        }
    }
}
