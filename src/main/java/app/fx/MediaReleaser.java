package app.fx;

import android.media.MediaPlayer;

import app.capture.ui.Logger;

import hl.productor.fxlib.MediaPreviewRenderer;

/**
 * A stateless singleton Runnable, so it can be posted repeatedly without allocating.
 */
public final class MediaReleaser implements Runnable {
    public static final MediaReleaser INSTANCE = new MediaReleaser();

    public final void run() {
        MediaPlayer player = MediaPreviewRenderer.mediaPlayer;
        // stop() can throw if the player is in an invalid state. The error is then logged, and the
        // release and nulling still run.
        try {
            player = MediaPreviewRenderer.mediaPlayer;
            if (player != null) {
                try {
                    player.stop();
                } catch (Exception e) {
                    Logger.logError("MediaPin", e.toString());
                }
                MediaPreviewRenderer.mediaPlayer.release();
                MediaPreviewRenderer.playerPrepared = false;
                MediaPreviewRenderer.mediaPlayer = null;
            }

        } catch (Exception e) {
            Logger.logError("MediaPin", e.toString());
        }
    }

}
