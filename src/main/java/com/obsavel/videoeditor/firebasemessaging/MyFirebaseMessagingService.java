/*
 * Handles incoming Firebase Cloud Messaging pushes: every message is logged, written to
 * notification.txt and counted as arrived, and a message with a notification part is shown as a
 * custom-layout system notification. Tapping or dismissing it fires one of two PendingIntents that
 * start FireBaseOpenNotificationService with uActionType 1 or 0. context is set in onCreate and
 * used to build those intents, and lastNotifyTime keeps, across messages handled by this instance,
 * the time of the last notification allowed to make sound.
 */
package com.obsavel.videoeditor.firebasemessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.audio.FileManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.capture.ui.Logger;

import app.util3.FileWriterUtil;

import app.util.CommonUtils;

/**
 * The type My firebase messaging service.
 * FCM 推送消息接收与通知展示 service
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set to this service in onCreate and null before that.
     */
    public Context context;

    /**
     * 最后一次通知时间
     */
    public long lastNotifyTime = 0L;

    /**
     * Channel id used on Android 8 and later; every push shares this one channel.
     */
    private static final String PUSH_CHANNEL_ID = "push";

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logDebug("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        String storageRoot = FileManager.basePath;
        // Appends to notification.txt the file name, source line and method of a frame from the
        // current stack, followed by the sender.
        FileWriterUtil.getInstance().writeFileMessage("notification.txt", Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "," + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + "\n" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.logDebug("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        CommonUtils.logPair("NEWPUSH_FCM_MSG_ARRIVE", "前台");
        // Both intents target the same service and differ only in extras; extras alone do not make
        // PendingIntents distinct, so the two get request codes 0 and 1 below.
        Intent intentClose = new Intent(context, FireBaseOpenNotificationService.class);
        intentClose.putExtra("uActionType", 0);
        // RemoteMessage is Parcelable, so the whole message travels as an extra.
        intentClose.putExtra("uMessage", remoteMessage);
        Intent intentOpen = new Intent(context, FireBaseOpenNotificationService.class);
        intentOpen.putExtra("uActionType", 1);
        intentOpen.putExtra("uMessage", remoteMessage);
        // Only messages with a notification part are displayed; a data-only message ends after the
        // arrival statistic.
        if (remoteMessage.getNotification() != null) {
            // Message notification Body
            Context pushService = this.getApplicationContext();
            boolean normal = VideoEditorApplication.isNormalVersion();
            int cpuVersion = Tools.cpuArchVersion;
            String uName = remoteMessage.getNotification().getTitle();
            String uContentText = remoteMessage.getNotification().getBody();
            // A null body becomes empty text and a null or empty title falls back to the app name,
            // so the layout never receives null.
            if (uContentText == null) {
                uContentText = "";
            }
            if (TextUtils.isEmpty(uName)) {
                uName = getString(R.string.app_name);
            }
            // Taken once and later compared with lastNotifyTime for the one-second sound gap.
            long uNowDate = System.currentTimeMillis();
            intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentOpen.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // FLAG_ONE_SHOT lets the PendingIntent fire once and FLAG_UPDATE_CURRENT puts this
            // message's extras into a matching existing one; from Android 12 a mutability flag is
            // mandatory, so FLAG_IMMUTABLE is added there.
            PendingIntent pendingOpen = PendingIntent.getService(pushService, 0, intentOpen,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            intentClose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentClose.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pendingClose = PendingIntent.getService(pushService, 1, intentClose,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // A custom layout is filled with title, body and the current time instead of the
            // standard template.
            RemoteViews rv = new RemoteViews(pushService.getPackageName(), R.layout.layout_push_notify_view);
            rv.setTextViewText(R.id.tv_push_notify_title, uName);
            rv.setTextViewText(R.id.tv_push_notify_content, uContentText);
            /**
             * 获取系统时间，仅显示小时和分钟信息，格式为：“19:30”
             */
            SimpleDateFormat mAfterFormat = new SimpleDateFormat("HH:mm");
            Date d2 = Calendar.getInstance().getTime();
            String mTimeStr = mAfterFormat.format(d2);
            rv.setTextViewText(R.id.tv_push_notify_time, mTimeStr);

            Notification notifation = new Notification();
            notifation.contentView = rv;
            notifation.tickerText = uName;
            notifation.icon = R.mipmap.ic_launcher_white;
            notifation.contentIntent = pendingOpen;
            notifation.deleteIntent = pendingClose;
            // FLAG_AUTO_CANCEL removes the notification when it is tapped.
            notifation.flags |= Notification.FLAG_AUTO_CANCEL;

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            //hour_of_day 24小时制的小时
            if ((hour >= 9) && (hour <= 20)) {
                //防止重复通知
                if ((uNowDate - lastNotifyTime) > 1000) {
                    lastNotifyTime = uNowDate;
                    notifation.defaults |= Notification.DEFAULT_SOUND;//通知时提示音
                    notifation.defaults |= Notification.DEFAULT_LIGHTS;//通知时显示light
                }
            }

            NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            FileWriterUtil.getInstance().writeFileMessage("notification.txt", Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "," + Thread.currentThread().getStackTrace()[2].getMethodName());

            // Android 8 (O) and later post a notification only when it names an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves that channel as it is, so this
                // runs on every push.
                mn.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                // recoverBuilder turns the hand-filled Notification into a Builder so the channel
                // id can be set, and build returns the notification that is posted.
                notifation = Notification.Builder.recoverBuilder(pushService, notifation)
                        .setChannelId(PUSH_CHANNEL_ID).build();
            }

            // The fixed id 1010 makes each new push replace the one still shown instead of adding
            // another.
            mn.notify(1010, notifation);
            CommonUtils.logPair("NEWPUSH_FCM_MSG_SHOW", "前台");
            //统计
        }
    }
}
