/*
 * Toggles the preview screen's controls overlay on each tap. Hiding it also cancels any pending
 * auto-hide task and timer, so a queued hide cannot fire later. Showing it schedules an auto-hide
 * only while a player exists and is playing, so a paused video keeps its controls on screen.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

public class ControlsToggleClickListener implements View.OnClickListener {
    public final VideoPreviewActivity videoPreviewActivity;

    public ControlsToggleClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.videoPreviewActivity = videoPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        if (videoPreviewActivity.controlsView.getVisibility() == View.VISIBLE) {
            videoPreviewActivity.controlsView.setVisibility(View.GONE);
            if (videoPreviewActivity.hideTask != null) videoPreviewActivity.hideTask.cancel();
            if (videoPreviewActivity.hideTimer != null) videoPreviewActivity.hideTimer.cancel();
        } else {
            videoPreviewActivity.controlsView.setVisibility(View.VISIBLE);
            if (videoPreviewActivity.mediaPlayer != null && videoPreviewActivity.mediaPlayer.isPlaying()) {
                videoPreviewActivity.scheduleHideControls();
            }
        }
    }
}
