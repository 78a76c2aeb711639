package com.obsavel.videoeditor.activity;

import android.view.View;

import com.milelia.screenrecorder.capture.R;

import analytics2.AnalyticsTracker;
import org.melvetor.danmaku.player.AbsMediaPlayer;

/**
 * Toggles playback in the video preview. It does nothing until a player exists.
 */
public class PlayPauseClickListener implements View.OnClickListener {
    public final VideoPreviewActivity videoPreviewActivity;

    public PlayPauseClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.videoPreviewActivity = videoPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        AbsMediaPlayer currentPlayer = videoPreviewActivity.player;
        if (currentPlayer == null) return;
        // Pausing swaps in the play icon, keeps the controls shown and cancels the playback task
        // and timer; otherwise playback starts.
        if (currentPlayer.isPlaying()) {
            AnalyticsTracker.getInstance(videoPreviewActivity.context).logEvent("PLAY_ING_PAUSE", "VideoPreviewActivity");

            videoPreviewActivity.player.pause();
            videoPreviewActivity.playButton.setBackgroundResource(R.drawable.ic_play_play);

            videoPreviewActivity.controlsLayout.setVisibility(View.VISIBLE);
            if (videoPreviewActivity.playbackTask != null)
                videoPreviewActivity.playbackTask.cancel();
            if (videoPreviewActivity.playbackTimer != null)
                videoPreviewActivity.playbackTimer.cancel();
        } else {
            AnalyticsTracker.getInstance(videoPreviewActivity.context).logEvent("PLAY_ING_PLAY", "VideoPreviewActivity");
            VideoPreviewActivity.startPlayback(videoPreviewActivity);
        }
    }
}
