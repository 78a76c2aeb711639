package app.listeners;

import app.export.VideoRenderController;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

/** Once a clip is prepared in the GIF sticker screen, its music playback goes on. */
public class GifPreparedRunnable implements Runnable {

    public final ConfigGifActivity activity;

    public GifPreparedRunnable(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.videoPlayer;
        if (player == null) {
            return;
        }
        player.resumeMusic();
    }
}
