/*
 * Seeks the sound-effect preview's music to a time given in seconds. It converts the time to
 * milliseconds and adds 10.
 */
package app.listeners;

import app.capture.ui.Logger;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class SeekVideoTask implements Runnable {

    private final ConfigSoundEffectActivity activity;
    private final float seekTime;

    public SeekVideoTask(ConfigSoundEffectActivity activity, float seekTime) {
        this.activity = activity;
        this.seekTime = seekTime;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // Example: a seekTime of 2.5 gives 2500 + 10 = 2510 ms. The cast truncates, so 2.0004
        // gives 2000 + 10 = 2010.
        activity.previewPlayer.seekMusic((int) (this.seekTime * 1000.0f) + 10);
    }
}
