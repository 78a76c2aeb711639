/*
 * When run, resumes music on the mosaic activity's render controller, and does nothing if that
 * controller is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

import app.export.VideoRenderController;

public class ConfigMosaicPlayRunnable implements Runnable {
    public final ConfigMosaicActivity activity;

    public ConfigMosaicPlayRunnable(ConfigMosaicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Read at run time, not at construction, so a controller cleared in between is seen as
        // null and skipped.
        VideoRenderController fxPlayer = activity.fxPlayer;
        if (fxPlayer == null) {
            return;
        }
        fxPlayer.resumeMusic();
    }
}
