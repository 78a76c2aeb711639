package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Builds the download progress notification on a channel. The caller sets the tap intent in
 * {@link #contentIntent} and the small icon in {@link #notification}'s icon; flags set with
 * {@link #setFlag} are added to every notification built.
 */
public class NotificationBuilder {
    public PendingIntent contentIntent;
    public final Notification notification = new Notification();
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public void setContentTitle(String title) {
        builder.setContentTitle(title);
    }

    public void setContentText(String text) {
        builder.setContentText(text);
    }

    public void setProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
    }

    public void setPriority(int priority) {
        builder.setPriority(priority);
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }

    public Notification build() {
        builder.setContentIntent(contentIntent);
        if (notification.icon != 0) {
            builder.setSmallIcon(notification.icon);
        }
        Notification result = builder.build();
        result.flags |= notification.flags;
        return result;
    }
}
