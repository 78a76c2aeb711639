/*
 * When the sound state is marked dirty, clears the flag, marks the preview player paused, shows
 * the preview button and unmutes the video through applyVideoMute(false, true).
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

import app.capture.ui.Logger;

public class SoundEffectMuteRunnable implements Runnable {
    public final ConfigSoundEffectActivity activity;

    public SoundEffectMuteRunnable(ConfigSoundEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Because the flag is cleared first, repeated runs do nothing until something sets it
        // again.
        if (activity.mIsSoundDirty) {
            activity.mIsSoundDirty = false;

            activity.previewPlayer.markPaused();

            activity.previewButton.setVisibility(View.VISIBLE);

            Logger.logInfo("setVideoVol","ConfigVoiceActivity.setOnTouchListener ACTION_UP mute:"+false);
            activity.previewPlayer.applyVideoMute(false, true);
        }
    }
}
