/*
 * Ties the trim preview's media player to the life of its surface. Creating the surface prepares
 * the selected playlist clip, a surface change re-attaches the display, and destroying it tears
 * the player down.
 */
package app.listeners;

import android.view.SurfaceHolder;

import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;

public class TrimPreviewSurfaceCallback implements SurfaceHolder.Callback {

    public final TrimMultiClipPreviewActivity activity;

    public TrimPreviewSurfaceCallback(TrimMultiClipPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // selectedIndex must be a valid index into playlist by the time the surface is created.
        activity.prepareMediaPlayer(true, activity.playlist.get(activity.selectedIndex), activity.defSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.destroyMediaPlayer(true);
    }
}
