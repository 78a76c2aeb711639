/*
 * Pauses EditorPreviewActivity's player on click. A click while paused, or before the player
 * exists, does nothing.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorPreviewActivity;

import app.export.VideoRenderController;

public class PreviewPlayClickListener implements View.OnClickListener {

    public final EditorPreviewActivity activity;

    public PreviewPlayClickListener(final EditorPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final VideoRenderController curPlayer = activity.player;
        if (null == curPlayer) {
            return;
        }
        if (curPlayer.isPlaying()) {
            // isPlaying() was just checked as true, so playOrPause always receives true as its
            // first argument here.
            activity.playOrPause(activity.player.isPlaying(), false,
                    false);
        }
    }
}
