/*
 * When run, resumes music on the GIF-config screen's video player, and does nothing while that
 * player is still null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class DismissTask implements Runnable {

    private final ConfigGifActivity activity;

    public DismissTask(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.videoPlayer == null) {
            return;
        }

        activity.videoPlayer.resumeMusic();
    }
}
