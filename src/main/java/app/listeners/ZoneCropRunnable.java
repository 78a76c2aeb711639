/*
 * Resumes music on the crop activity's preview player when one exists.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ZoneCropActivity;

import app.export.VideoRenderController;

public class ZoneCropRunnable implements Runnable {
    public final ZoneCropActivity activity;

    public ZoneCropRunnable(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The player is read once into a local, so the null check and the resume call act on the
        // same reference.
        VideoRenderController controller = activity.previewPlayer;
        if (controller == null) {
            return;
        }
        controller.resumeMusic();
    }
}
