/*
 * When run, resumes music on the draw-config screen's player, and does nothing while that player
 * is still null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class DialogDismissTask implements Runnable {

    private final ConfigDrawActivity activity;

    public DialogDismissTask(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player == null) {
            return;
        }
        activity.player.resumeMusic();
    }
}
