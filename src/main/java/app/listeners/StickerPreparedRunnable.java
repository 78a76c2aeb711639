package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

import app.export.VideoRenderController;

/**
 * Posted once the sticker preview's video clip is prepared: the preview music resumes. Does
 * nothing once the player has been released.
 */
public class StickerPreparedRunnable implements Runnable {
    public final ConfigStickerActivity activity;

    public StickerPreparedRunnable(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.renderView;
        if (player == null) {
            return;
        }
        player.resumeMusic();
    }
}
