package app.listeners;

import app.export.VideoRenderController;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

/** Once a clip is prepared in the voice-over screen, its music playback goes on. */
public class VoicePreparedRunnable implements Runnable {

    public final ConfigVoiceActivity activity;

    public VoicePreparedRunnable(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.player;
        if (player == null) {
            return;
        }
        player.resumeMusic();
    }
}
