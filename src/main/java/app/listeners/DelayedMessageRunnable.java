package app.listeners;

import android.os.Message;

import com.obsavel.videoeditor.activity.PaintNewClipActivity;

/**
 * Posts a message with the given what to the activity's handler after 50 ms.
 */
public class DelayedMessageRunnable implements Runnable {
    public final PaintNewClipActivity activity;
    public final int what;

    public DelayedMessageRunnable(PaintNewClipActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = what;
        // handler must be non-null when this runs. The 50 ms counts from run(), not from
        // construction.
        activity.handler.sendMessageDelayed(message, 50L);
    }
}
