/*
 * Toggles playback on the trim screen's media player from the preview button. It keeps the seek
 * bar's trimming mode and the button's play or pause image in step with the player.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimActivity;

import app.export2.IntLogger;

public class TrimPlayClickListener implements View.OnClickListener {

    private final TrimActivity activity;

    public TrimPlayClickListener(TrimActivity trimActivity) {
        this.activity = trimActivity;
    }

    public void onClick(View view) {
        if (this.activity.mediaPlayer != null) {
            // Pausing puts the seek bar back into trimming mode and shows the play image.
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.mediaPlayer.pause();
                this.activity.videoSeekbar.setTriming(true);
                this.activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            } else if (this.activity.mediaPlayer != null) {
                IntLogger.logInt(new StringBuilder("bt_start onClick getCurrentPosition:")
                        .append(this.activity.mediaPlayer.getCurrentPosition()).append(" trim_end:"), this.activity.trimEndTime, "TrimActivity");
                // Playback restarts from the trim start when the player is within 50 ms of the
                // trim end, e.g. position 9970 with an end of 10000. Otherwise it resumes from
                // where it is.
                if (Math.abs(this.activity.mediaPlayer.getCurrentPosition() - this.activity.trimEndTime) <= 50) {
                    this.activity.mediaPlayer.seekTo(this.activity.trimStartTime);
                }
                // Volume is reset to full on every start, before startPlayback runs and the pause
                // image is shown.
                this.activity.mediaPlayer.setVolume(1.0f, 1.0f);
                this.activity.mediaPlayer.start();
                this.activity.startPlayback();
                this.activity.videoSeekbar.setTriming(false);
                this.activity.previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
            }
        }
    }
}
