/*
 * Connects the preview seek bar to the player. Bar progress times 1000 is the position passed to
 * seekTo. Touch-down on a playing video pauses it, records the pause in resumeAfterSeek and keeps
 * the controls visible. Dragging seeks continuously. Touch-up seeks to the final point and
 * restarts playback only if touch-down paused it. Each callback leaves the player alone when none
 * is set.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.MSeekbarNew;

import app.capture.ui.Logger;

public class SeekBarListener implements MSeekbarNew.SeekBarChangeListener {

        public final VideoPreviewActivity activity;

        public SeekBarListener(VideoPreviewActivity activity) {
                this.activity = activity;
        }

        @Override
        public void onSeekBarTouchUp(float progress) {
                if (activity.mediaPlayer == null) return;
                Message msg = new Message();
                msg.what = 5;
                Bundle b = new Bundle();
                b.putInt("state", 1);
                msg.setData(b);
                msg.obj = progress;
                // Multiplying by 1000 and truncating gives the player position, e.g. progress
                // 12.3456 becomes 12345.
                activity.mediaPlayer.seekTo((int) (progress * 1000));
                // The flag is cleared before restarting, so a later touch-up that follows no pause
                // does not start playback again.
                if (activity.resumeAfterSeek) {
                        activity.resumeAfterSeek = false;
                        VideoPreviewActivity.startPlayback(activity);
                }
        }

        @Override
        public void onSeekBarTouchDown(float progress) {
                if (activity.mediaPlayer == null) return;
                if (activity.mediaPlayer.isPlaying()) {
                        // Only a video that was playing sets the flag; touching down on a paused
                        // video leaves it false, so touch-up keeps the video paused.
                        activity.resumeAfterSeek = true;
                        activity.mediaPlayer.pause();
                        activity.playButton.setBackgroundResource(R.drawable.ic_play_play);
                        activity.controlsView.setVisibility(View.VISIBLE);
                        if (activity.hideTask != null) activity.hideTask.cancel();
                        if (activity.hideTimer != null) activity.hideTimer.cancel();
                }
        }

        @Override
        public void onSeekBarProgress(float progress) {
                Logger.logInfo("cxs", "OnSeekBarChange value=" + progress);
                if (activity.mediaPlayer == null) return;
                // Handle SeekBar adjustment
                Message msg = new Message();
                msg.what = 5;
                Bundle b = new Bundle();
                b.putInt("state", 2);
                msg.setData(b);
                msg.obj = progress;
                activity.mediaPlayer.seekTo((int) (progress * 1000));

        }
}
