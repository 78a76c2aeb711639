/*
 * Redraws the GIF screen's timeline view when a message with what equal to 10 arrives; all other
 * messages are ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class GifPreviewHandler extends Handler {
    public final ConfigGifActivity activity;

    public GifPreviewHandler(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            this.activity.timelineView.invalidate();
        }
    }
}
