/*
 * Seeks the draw screen's player to a stored time that is given in seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

import app.capture.ui.Logger;

public class DrawSeekRunnable implements Runnable {
    public final float time;
    public final ConfigDrawActivity activity;

    public DrawSeekRunnable(ConfigDrawActivity a, float t) {
        this.activity = a;
        this.time = t;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Seconds become milliseconds plus 10, so 2.5 seconds seeks to 2510 ms.
        activity.player.seekMusic((int) (time * 1000f) + 10);
    }
}
