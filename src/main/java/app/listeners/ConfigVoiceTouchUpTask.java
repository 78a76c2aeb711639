/*
 * Runs when the finger lifts on the voice screen. If playback was active before the touch, it
 * clears that flag, marks the player paused, shows the preview button and turns the video's sound
 * back on.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import app.capture.ui.Logger;

public class ConfigVoiceTouchUpTask implements Runnable
{
    public final ConfigVoiceActivity activity;

    public ConfigVoiceTouchUpTask(ConfigVoiceActivity a)
    {
        activity = a;
    }

    @Override
    public void run()
    {
        // The reset happens only once per touch sequence, because wasPlaying is cleared right
        // away.
        if (activity.wasPlaying)
        {
            activity.wasPlaying = false;
            activity.player.markPaused();
            activity.previewButton.setVisibility(View.VISIBLE);
            Logger.logInfo("setVideoVol",
                    "ConfigVoiceActivity.setOnTouchListener ACTION_UP mute:false");
            // The mute is lifted only after the pause state and preview button are updated.
            activity.player.applyVideoMute(false, true);
        }
    }

}
