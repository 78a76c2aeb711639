/*
 * When run, resumes music on the effects screen's player, and does nothing if the player is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class FxPlayRunnable implements Runnable {
    public final ConfigFxActivity activity;

    public FxPlayRunnable(ConfigFxActivity configFxActivity) {
        this.activity = configFxActivity;
    }

    @Override
    public void run() {
        if (activity.glPlayer == null) {
            return;
        }
        activity.glPlayer.resumeMusic();
    }
}
