/*
 * Toggles playback of the preview's media player and swaps the export button's background between
 * the play and pause images to match the new state.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;

import org.melvetor.danmaku.player.AbsMediaPlayer;

public class PlayPauseClickListener implements View.OnClickListener {
    public final TrimMultiClipPreviewActivity activity;

    public PlayPauseClickListener(TrimMultiClipPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        AbsMediaPlayer mPlayer = activity.mediaPlayer;
        // A tap before the player exists is ignored.
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.exportButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        } else {
            activity.mediaPlayer.start();
            // The playback timer is started on each resume, right after start(); the pause branch
            // here does not stop it.
            activity.startPlaybackTimer();
            activity.exportButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }
}
