/*
 * Resumes music on the sound effect screen's preview player when run, and does nothing while that
 * player is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

import app.export.VideoRenderController;

public class SoundEffectRunnable implements Runnable {

    public final ConfigSoundEffectActivity activity;

    public SoundEffectRunnable(ConfigSoundEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.previewPlayer;
        if (player == null) {
            return;
        }

        player.resumeMusic();
    }
}
