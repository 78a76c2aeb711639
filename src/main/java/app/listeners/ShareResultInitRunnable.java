/*
 * Releases the static preview media player, clears FxManager's U3d effect cache and then calls
 * FxManager.finish, in that order.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ShareResultActivity;

import app.audio.FxManager;
import hl.productor.fxlib.MediaPreviewRenderer;

public class ShareResultInitRunnable implements Runnable {
    public ShareResultInitRunnable(ShareResultActivity a) {}

    @Override
    public void run() {
        MediaPreviewRenderer.releaseMediaPlayer();
        FxManager.clearU3dFxCache();
        FxManager.finish();
    }
}
