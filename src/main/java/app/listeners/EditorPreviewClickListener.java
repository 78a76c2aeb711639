/*
 * Toggles preview playback on a click by passing the player's current playing state to
 * playOrPause, then re-enables the play button after the delay_response_time resource delay.
 * Nothing happens when the player is null.
 */
package app.listeners;

import android.content.res.Resources;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorPreviewActivity;

import app.export.VideoRenderController;

public class EditorPreviewClickListener implements View.OnClickListener {
    public final EditorPreviewActivity activity;

    public EditorPreviewClickListener(EditorPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoRenderController playerCore = activity.player;
        if (playerCore == null) {
            return;
        }
        boolean wasPlaying = playerCore.isPlaying();
        activity.playOrPause(wasPlaying, true, false);
        Runnable enableTask = new Runnable() {
            public void run() {
                activity.playButton.setEnabled(true);
            }
        };
        Resources resources = activity.getResources();
        int delay = resources.getInteger(R.integer.delay_response_time);
        // Posted through the activity's UI handler, so the button change runs on that handler's
        // thread once the delay, in milliseconds, has passed.
        activity.uiHandler.postDelayed(enableTask, delay);
    }
}
