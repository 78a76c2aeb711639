/*
 * Seeks the music screen's player to a position given in seconds.
 */
package app.listeners;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class MusicSeekRunnable implements Runnable {
    public final ConfigMusicActivity activity;
    public final float progress;

    public MusicSeekRunnable(ConfigMusicActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Seconds become truncated whole milliseconds plus 10: a progress of 2.5 seeks to 2510,
        // and 1.2345 seeks to 1244.
        activity.player.seekMusic((int) (progress * 1000) + 10);
    }
}
