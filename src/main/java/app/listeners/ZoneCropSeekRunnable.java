/*
 * Seeks the crop activity's preview player to a time given in seconds. It logs a fixed line first
 * and skips the seek when the player is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ZoneCropActivity;

import app.capture.ui.Logger;

public class ZoneCropSeekRunnable implements Runnable {
    public final ZoneCropActivity activity;
    public final float seconds;

    public ZoneCropSeekRunnable(ZoneCropActivity activity, float seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        Logger.logInfo(
                "Seek",
                "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        if(activity.previewPlayer != null) {
            // Converts seconds to milliseconds, truncates, then adds 10; for example, 1.25 s seeks
            // to 1260.
            activity.previewPlayer.seekMusic((int) (seconds * 1000) + 10);
        }
    }
}
