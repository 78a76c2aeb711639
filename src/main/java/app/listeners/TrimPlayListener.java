/*
 * Play/pause button for the quick trim screen. Pausing marks the trim seek bar as trimming and
 * shows the play icon; starting rewinds to the trim start if playback sits near the trim end,
 * plays at full volume, and shows the pause icon.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimQuickActivity;

import app.export2.IntLogger;

public class TrimPlayListener implements View.OnClickListener {
    public final TrimQuickActivity activity;

    public TrimPlayListener(TrimQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer == null) {
            return;
        }
        // Pausing returns at once, so the start steps below run only when the player was not
        // playing.
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.trimSeekBar.setTriming(true);
            activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            return;
        }
        if (activity.mediaPlayer != null) {
            // MediaPlayer positions are in milliseconds, so the 50 ms tolerance catches playback
            // stopped at trimEnd; for example, a position of 9980 with a trimEnd of 10000 seeks
            // back to trimStart.
            IntLogger.logInt(new StringBuilder("bt_start onClick getCurrentPosition:").append(activity.mediaPlayer.getCurrentPosition()).append(" trim_end:"), activity.trimEnd, "TrimQuickActivity");
            // Restart from the trim start when playback sits at the trim end
            if (Math.abs(activity.mediaPlayer.getCurrentPosition() - activity.trimEnd) <= 50) {
                activity.mediaPlayer.seekTo(activity.trimStart);
            }
            activity.mediaPlayer.setVolume(1.0f, 1.0f);
            activity.mediaPlayer.start();
            activity.startPlayback();
            activity.trimSeekBar.setTriming(false);
            activity.videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }

    }
}
