/*
 * Runnable that logs a seek and moves the mosaic screen's player to a time given in seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

import app.capture.ui.Logger;

public class ConfigMosaicSeekRunnable implements Runnable {
    public final ConfigMosaicActivity activity;
    public final float seekTime;

    public ConfigMosaicSeekRunnable(ConfigMosaicActivity activity, float seekTime) {
        this.activity = activity;
        this.seekTime = seekTime;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        if (activity.fxPlayer == null) {
            return;
        }
        // Seconds become milliseconds, truncated by the int cast, plus 10 ms: 2.5 s gives 2500 +
        // 10 = 2510. The seek is skipped when fxPlayer is null.
        activity.fxPlayer.seekTo((int) (seekTime * 1000) + 10);
    }
}
