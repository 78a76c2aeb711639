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
        // stop() can throw if the player is in an invalid state. The release and nulling are then
        // skipped, and the error is only logged.
        try {
            player = MediaPreviewRenderer.mediaPlayer;
            if (player != null) {
                player.stop();
                MediaPreviewRenderer.mediaPlayer.release();
                MediaPreviewRenderer.playerPrepared = false;
                MediaPreviewRenderer.mediaPlayer = null;
            }

        } catch (Exception e) {
            Logger.logError("MediaPin", e.toString());
        }
    }

}
