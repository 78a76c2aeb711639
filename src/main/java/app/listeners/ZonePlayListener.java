/*
 * Play/pause button for the zone crop preview. It sets the icon from the current playing state,
 * toggles playback, and disables itself for a configured delay so that repeated taps are ignored.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ZoneCropActivity;

public class ZonePlayListener implements View.OnClickListener {
    public final ZoneCropActivity activity;

    public ZonePlayListener(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.previewPlayer == null) {
            return;
        }
        activity.resumeSkipped = false;
        if (activity.previewPlayer.isPlaying()) {
            activity.playButton.setBackgroundResource(R.drawable.bg_editor_pause);
        } else {
            activity.playButton.setBackgroundResource(R.drawable.bg_editor_play);
        }
        // The button is re-enabled through the activity's handler after the delay_response_time
        // integer resource, in milliseconds.
        activity.playButton.setEnabled(false);
        activity.togglePlayPause(activity.previewPlayer.isPlaying());
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.playButton.setEnabled(true);
            }
        }, activity.getResources().getInteger(R.integer.delay_response_time));
    }
}
