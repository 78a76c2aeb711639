/*
 * Runnable that resumes music in the sticker activity's render view, and does nothing while that
 * view has not been created.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class ConfigStickerRunnable implements Runnable {
    private final ConfigStickerActivity activity;


    public ConfigStickerRunnable(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (null == activity.renderView) {
            return;
        }
        activity.renderView.resumeMusic();
    }
}
