/*
 * Runnable that, when run, obtains a recycled message with the given what code and sends it to the
 * draw-sticker activity's handler with a 50 ms delay.
 */
package app.listeners;

import android.os.Message;

import com.obsavel.videoeditor.activity.DrawStickerActivity;

public class DrawStickerDelayedMessage implements Runnable {
    private final DrawStickerActivity activity;

    private final int what;

    public DrawStickerDelayedMessage(DrawStickerActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    public void run() {
        Message msg2 = Message.obtain();
        msg2.what = what;
        activity.messageHandler.sendMessageDelayed(msg2, 50);
    }
}
