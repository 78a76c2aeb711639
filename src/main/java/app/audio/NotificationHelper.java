/*
 * Prepares a login-reward notification. The outer helper fetches the system NotificationManager
 * and records a call-site trace. It then creates the inner holder, which registers a channel on
 * Android 8 and later and builds a low-priority, auto-cancelling notification that opens
 * MainActivity. Nothing is posted here. The prepared builder is left in
 * loginRewardNotification.builder for a caller to build and notify.
 */
package app.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MainActivity;

import app.util3.FileWriterUtil;
import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    public NotificationManager notificationManager;
    public LoginRewardNotification loginRewardNotification = null;
    public long lastNotifyTime = 0L;

    public NotificationHelper(Context context) {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String absPath = FileManager.getDefaultStoragePath();
            // Passes the file name, line number and method name of the third stack frame of the
            // current thread to FileWriterUtil, under the name notification.txt.
            FileWriterUtil.getInstance().writeFileMessage(
                    "notification.txt",
                    Thread.currentThread().getStackTrace()[2].getFileName() +
                            "," +
                            Thread.currentThread().getStackTrace()[2].getLineNumber() +
                            "," +
                            Thread.currentThread().getStackTrace()[2].getMethodName()
            );
        }
        // This must run after notificationManager is assigned, because the inner constructor
        // registers its channel through that outer field.
        if (loginRewardNotification == null) {
            loginRewardNotification = new LoginRewardNotification(context);
        }
    }

    public class LoginRewardNotification {
        public Context context;
        public NotificationCompat.Builder builder;
        public RemoteViews remoteViews;

        public LoginRewardNotification(Context context) {
            this.context = context;

            String channelName = "login reward channel"; // 频道名称

            // Channels exist only from Android 8. The id "login_reward" must match the id given to
            // the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建通知信道
                NotificationChannel channel = new NotificationChannel("login_reward", channelName, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("login reward notification");
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            //新版创建通知栏方式
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "login_reward");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // In NotificationCompat, 2 is the vibrate default flag and -1 is the low priority. On
            // Android 8 and later the channel settings govern these instead.
            builder.setDefaults(2);
            builder.setPriority(-1);
            String title = context.getResources().getString(R.string.login_rewards_title_tip);
            builder.setTicker(title);

            Intent nfIntent = new Intent();
            nfIntent.setAction("continuous_login_rewards_push");
            ComponentName cn = new ComponentName(context, MainActivity.class);
            nfIntent.setComponent(cn);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int uniFlag = 0;
            // Android 12 requires a PendingIntent to declare its mutability, so FLAG_IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                uniFlag |= PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                uniFlag |= PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // The request code is uptime truncated to int, so each construction normally yields a
            // distinct PendingIntent instead of updating an earlier one.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), nfIntent, uniFlag)); // 设置PendingIntent

            builder.setAutoCancel(true);
            this.builder = builder;
        }
    }
}
