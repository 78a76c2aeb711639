/*
 * Redraws the GIF trim screen's seek bar when it receives message 10, and ignores messages with
 * any other what value.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimHandler extends Handler {
    public final GifTrimActivity activity;

    public GifTrimHandler(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            activity.trimSeekBar.invalidate();
        }
    }
}
