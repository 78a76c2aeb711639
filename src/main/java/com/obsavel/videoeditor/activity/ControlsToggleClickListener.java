package com.obsavel.videoeditor.activity;

import android.view.View;

/**
 * Tapping toggles the controls. Hiding cancels the playback task and timer. Showing schedules an
 * automatic hide only while the player is playing, so paused controls stay up.
 */
public class ControlsToggleClickListener implements View.OnClickListener {
    public final VideoPreviewActivity videoPreviewActivity;

    public ControlsToggleClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.videoPreviewActivity = videoPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        if (videoPreviewActivity.controlsLayout.getVisibility() == View.VISIBLE) {
            videoPreviewActivity.controlsLayout.setVisibility(View.GONE);
            if (videoPreviewActivity.playbackTask != null) videoPreviewActivity.playbackTask.cancel();
            if (videoPreviewActivity.playbackTimer != null) videoPreviewActivity.playbackTimer.cancel();
        } else {
            videoPreviewActivity.controlsLayout.setVisibility(View.VISIBLE);
            if (videoPreviewActivity.player != null && videoPreviewActivity.player.isPlaying()) {
                videoPreviewActivity.scheduleControlsHide();
            }
        }
    }
}
