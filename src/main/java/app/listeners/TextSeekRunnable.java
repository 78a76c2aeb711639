/*
 * Seeks the music of the text config activity to a stored progress given in seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.capture.ui.Logger;

public class TextSeekRunnable implements Runnable {

    private final ConfigTextActivity activity;
    final float progress;

    public TextSeekRunnable(ConfigTextActivity ConfigTextActivity, float f) {
        this.activity = ConfigTextActivity;
        this.progress = f;
    }

    public void run() {
        Logger.logVerbose("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Converts seconds to ms and adds 10: a progress of 2.5 seeks the music to 2510.
        this.activity.player.seekMusic(((int) (this.progress * 1000.0f)) + 10);
    }
}
