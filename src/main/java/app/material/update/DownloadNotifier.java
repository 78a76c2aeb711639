/*
 * Shows a download progress notification and later updates its text and progress. show must run
 * before update, because it stores the notification manager, the builder and the context in static
 * fields that update reads. Only one builder is kept, so after a second show, updates go to that
 * latest builder.
 */
package app.material.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;


import com.milelia.screenrecorder.capture.R;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.notification.NotificationBuilder;

import app.util3.FileWriterUtil;

public class DownloadNotifier {
    public static NotificationManager manager;
    public static NotificationBuilder builder;
    public static Context appContext;

    public static void show(String fileName, int id, Context context) {
        appContext = context;
        manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        String downloadChannel = "download_channel";
        // Stack index 2 is the caller of show, so the file records the caller's file name, line
        // and method.
        FileWriterUtil.getInstance().writeFileMessage("notification.txt", Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "," + Thread.currentThread().getStackTrace()[2].getMethodName());
        // From Android 8.0 a notification needs a channel; this one uses low importance and no
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0及以上适配
            NotificationChannel notificationChannel
                    = new NotificationChannel(downloadChannel, "download channel", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("download notification");
            notificationChannel.setSound(null, null);
            manager.createNotificationChannel(notificationChannel);
        }
        Logger.logInfo("cxs", "class name = " + context.getClass());
        // Tapping the notification starts the class of the context passed in, as a launcher MAIN
        // intent that carries the id as the "app_id" extra.
        Intent intent = new Intent(appContext, context.getClass());
        intent.setData(Uri.parse("package:" + ""));
        intent.putExtra("app_id", id + "");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Using id as the request code keeps a separate PendingIntent for each notification id;
        // Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is added there.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationBuilder(context, downloadChannel);
        builder.contentIntent = contentIntent;
        builder.setContentTitle(fileName);
        builder.setContentText(context.getResources().getString(R.string.export_output_init));
        // The bar runs from 0 to 100 and starts empty, with the initial export text.
        builder.setProgress(100, 0, false);
        builder.notification.icon = R.drawable.main_title_save;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.setPriority(2);
        manager.notify(id, builder.build());
    }

    /**
     * Values of 100 or more are clamped to 100 and show the success text, e.g. 150 becomes 100.
     * Exactly -1 becomes 0 and shows the failure text. Any other value, including other negatives,
     * is passed to the bar unchanged.
     */
    public static void update(String fileName, int id, int progress) {
        if (progress >= 100) {
            progress = 100;
            String content = appContext.getResources().getString(R.string.export_output_success);
            builder.setContentText(content);
        } else if (progress == -1) {
            progress = 0;
            String content = appContext.getResources().getString(R.string.export_output_faild);
            builder.setContentText(content);
        }
        Logger.logError("cxs", "progress update=" + progress);
        builder.setProgress(100, progress, false);
        builder.setContentTitle(fileName);
        manager.notify(id, builder.build());
    }

}
