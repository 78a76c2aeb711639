/*
 * Logs a seek, then moves the GIF screen's video player to a position derived from the stored
 * progress value.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

import app.capture.ui.Logger;

public class SeekVideoRunnable implements Runnable{
    public final ConfigGifActivity activity;
    public final float progress;


    public SeekVideoRunnable(ConfigGifActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Progress is scaled by 1000, truncated to int, then offset by 10, so 2.5 gives 2510.
        activity.videoPlayer.seekTo((int) (progress * 1000) + 10);
    }

}
