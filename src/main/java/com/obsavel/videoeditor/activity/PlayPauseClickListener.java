/*
 * Handles the preview's play/pause button and does nothing until a player is set. A playing video
 * is paused, and the button switches to the play icon. The controls are shown with any pending
 * auto-hide cancelled, so they stay up while paused. A stopped video is started through the
 * activity's shared startPlayback. Each branch logs its own analytics event before acting.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import com.milelia.screenrecorder.capture.R;

import analytics2.AnalyticsTracker;
import org.melvetor.danmaku.player.AbsMediaPlayer;

public class PlayPauseClickListener implements View.OnClickListener {
    public final VideoPreviewActivity videoPreviewActivity;

    public PlayPauseClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.videoPreviewActivity = videoPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        AbsMediaPlayer currentPlayer = videoPreviewActivity.mediaPlayer;
        // Returning early keeps taps harmless while the activity has no player.
        if (currentPlayer == null) return;
        if (currentPlayer.isPlaying()) {
            AnalyticsTracker.getInstance(videoPreviewActivity.context).logEvent("PLAY_ING_PAUSE", "VideoPreviewActivity");

            videoPreviewActivity.mediaPlayer.pause();
            videoPreviewActivity.playButton.setBackgroundResource(R.drawable.ic_play_play);

            videoPreviewActivity.controlsView.setVisibility(View.VISIBLE);
            if (videoPreviewActivity.hideTask != null)
                videoPreviewActivity.hideTask.cancel();
            if (videoPreviewActivity.hideTimer != null)
                videoPreviewActivity.hideTimer.cancel();
        } else {
            AnalyticsTracker.getInstance(videoPreviewActivity.context).logEvent("PLAY_ING_PLAY", "VideoPreviewActivity");
            VideoPreviewActivity.startPlayback(videoPreviewActivity);
        }
    }
}
