/*
 * Resumes music on the voice screen's player when run, and does nothing while that player is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceStopRunnable implements Runnable {

    public final ConfigVoiceActivity activity;

    public VoiceStopRunnable(ConfigVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        if (activity.player == null) {
            return;
        }
        activity.player.resumeMusic();
    }
}
