/*
 * Runnable run on the voice screen's touch path. It marks playback as running, starts the player,
 * hides the preview button and logs the mute touch.
 */
package app.listeners;

import android.view.View;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceMuteTouchTask implements Runnable {

    public final ConfigVoiceActivity activity;

    public VoiceMuteTouchTask(ConfigVoiceActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // The flag is set before playback starts; the activity reads it later to know that
        // playback was running.
        activity.wasPlaying = true;
        activity.player.getCurrentTime();
        activity.player.startPlayback();
        // The preview button is hidden while playback runs.
        activity.previewButton.setVisibility(View.GONE);
        Logger.logInfo("setVideoVol", "ConfigVoiceActivity.setOnTouchListener ACTION_DOWN mute:" + true);
    }
}
