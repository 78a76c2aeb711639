/*
 * Runnable that releases the shared preview media player through MediaPreviewRenderer; the
 * activity argument is not kept.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ShareActivity;

import hl.productor.fxlib.MediaPreviewRenderer;

public class ShareActivityRunnable implements Runnable {
    public ShareActivityRunnable(ShareActivity activity) {
    }

    @Override
    public void run() {
        MediaPreviewRenderer.releaseMediaPlayer();
    }
}
