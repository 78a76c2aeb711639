/*
 * Seeks the effects screen's player to a time given in seconds, converting it to milliseconds and
 * adding 10 ms.
 */
package app.listeners;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class FxSeekRunnable implements Runnable {
    public final ConfigFxActivity activity;
    public final float seekSeconds;

    public FxSeekRunnable(ConfigFxActivity configFxActivity, float seekSeconds) {
        this.activity = configFxActivity;
        this.seekSeconds = seekSeconds;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek",
                "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Example: 2.5 s gives (int) 2500.0 + 10 = 2510 ms; the cast drops any fraction of a
        // millisecond.
        activity.glPlayer.seekMusic((int) (seekSeconds * 1000) + 10);
    }
}
