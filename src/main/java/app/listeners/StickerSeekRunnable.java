/*
 * Seeks the sticker screen's render view to a time given in seconds, converting it to milliseconds
 * and adding 10.
 */
package app.listeners;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerSeekRunnable implements Runnable {
    public final ConfigStickerActivity activity;
    public final float seekSeconds;

    public StickerSeekRunnable(ConfigStickerActivity configStickerActivity, float seekSeconds) {
        this.activity = configStickerActivity;
        this.seekSeconds = seekSeconds;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek",
                "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Example: 0.5 s gives (int) 500.0 + 10 = 510 ms; the cast truncates any fraction of a
        // millisecond.
        activity.renderView.seekMusic((int) (seekSeconds * 1000) + 10);
    }
}
