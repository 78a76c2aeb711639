/*
 * Resumes music on the GIF trim screen's renderer, and does nothing when no renderer exists.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimPlayRunnable implements Runnable {
    public final GifTrimActivity activity;

    public GifTrimPlayRunnable(GifTrimActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        if (activity.renderer == null) {
            return;
        }
        activity.renderer.resumeMusic();
    }
}
