/*
 * Deferred seek for ConfigVoiceActivity that moves the player's music to a time given in seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import app.capture.ui.Logger;

public class VoiceSeekRunnable implements Runnable {
    public final ConfigVoiceActivity activity;
    public final float seekTime;

    public VoiceSeekRunnable(ConfigVoiceActivity activity, float seekTime) {
        this.activity = activity;
        this.seekTime = seekTime;
    }

    @Override
    public void run() {
        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        // There is no null check here, so player must exist when this runs; seconds become
        // milliseconds plus 10, so 2.0f seeks to 2010.
        activity.player.seekMusic((int) (seekTime * 1000) + 10);
    }
}
