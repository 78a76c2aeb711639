/*
 * Ties the trim preview's media player to the lifecycle of its surface. On creation it prepares
 * the player with the selected playlist item and the activity's own surface holder. Each size or
 * format change reattaches the display to the holder passed in, and destruction tears the player
 * down.
 */
package app.listeners;

import android.view.SurfaceHolder;

import app.capture.ui.Logger;

import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;

public class SurfaceCallbackListener implements SurfaceHolder.Callback {

    private final TrimMultiClipPreviewActivity activity;

    public SurfaceCallbackListener(TrimMultiClipPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.vlcSurfaceView.getVisibility();
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // selectedIndex must be a valid index into playlist, or get throws.
        activity.prepareMediaPlayer(false, activity.playlist.get(activity.selectedIndex), activity.vlcSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.logVerbose("emmaplayer", "destroyMediaPlayer\n");
        activity.destroyMediaPlayer(false);
    }
}
