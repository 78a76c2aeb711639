/*
 * Deferred seek for GifTrimActivity that moves the renderer's music to a time given in seconds,
 * and does nothing when there is no renderer.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.GifTrimActivity;

import app.capture.ui.Logger;

public class GifTrimSeekRunnable implements Runnable {
    public final GifTrimActivity activity;
    public final float seekTime;

    public GifTrimSeekRunnable(GifTrimActivity activity, float seekTime) {
        this.activity = activity;
        this.seekTime = seekTime;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        if (activity.renderer != null) {
            // Seconds become milliseconds plus 10, so 1.5f seeks to 1510.
            activity.renderer.seekMusic((int) (seekTime * 1000) + 10);
        }
    }
}
