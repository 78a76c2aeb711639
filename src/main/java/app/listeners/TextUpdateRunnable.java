/*
 * Resumes the text screen's music playback when run, and does nothing if the activity has no
 * player.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class TextUpdateRunnable implements Runnable {
    public final ConfigTextActivity activity;

    public TextUpdateRunnable(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player == null) return;
        activity.player.resumeMusic();
    }
}
