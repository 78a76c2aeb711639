/*
 * Leaves the clip zoom mode if it is active, then opens a duration input dialog for trimming the
 * current clip. It pauses playback and shows the preview and play button. Zoom or rotation changes
 * are saved before the zoom controls are deselected. The preview clip is reset to its full range
 * when needed. The dialog confirms through a ClipTrimClickListener on the same activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ClipTrimClickListener;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import app.util3.DialogUtils;

/**
 * 退出缩放状态并弹出片段裁剪对话框
 */
public class ClipZoomToggleListener implements View.OnClickListener {
    public final EditorClipActivity activity;

    public ClipZoomToggleListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a player, a preview clip and a current clip of positive
        // duration.
        if (activity.glPlayer == null || activity.previewClip == null)
            return;
        if (activity.currentClip == null || activity.currentClip.duration <= 0) {
            return;
        }
        if (activity.glPlayer.isPlaying()) {
            activity.glPlayer.markPaused();
            activity.glPlayer.stopAudioPlayer();
        }

        activity.previewContainer.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);

        boolean clickIsZoom = false;
        // 操作显示缩放界面
        if (activity.zoomButton.isSelected()) {
            // 关闭缩放界面
            if (activity.currentClip.isZoomClip || activity.currentClip.lastRotation != 0) {
                activity.zoomImageView.saveCurrentMediaClip(activity.previewClip, false);
            }
            activity.zoomButton.setSelected(false);
            activity.zoomClipButton.setSelected(false);
            activity.zoomImageView.setIsZommTouch(false);
            clickIsZoom = true;
        }

        // 检测当前选中剪切缩放或者之前的裁剪有无还原到默认的0-duration
        if (clickIsZoom || !(activity.previewClip.startTime == 0
                && (activity.previewClip.endTime == 0
                || activity.previewClip.endTime == activity.previewClip.duration))) {
            // A reset happens when zoom was just closed or when the range isn't default, meaning a
            // start of 0 and an end of 0 or the full duration. playProgress converts the clip
            // start from milliseconds to seconds, so 2500 becomes 2.5.
            activity.previewClip.startTime = 0;
            activity.previewClip.endTime = activity.previewClip.duration;
            activity.playProgress = activity.currentClip.startTime / 1000.0F;
        }

        // endTime 未赋值时取片段时长
        if (activity.currentClip.endTime == 0) {
            activity.currentClip.endTime = activity.currentClip.duration;
        }
        final View.OnClickListener listener = new ClipTrimClickListener(activity);

        // The timeline total is in seconds, so 12.5 becomes 12500 ms; a longer clip wins, so a
        // 15000 ms clip raises the maximum to 15000.
        int maxTimeMs = (int) (activity.playbackController.getTimelineData().totalDuration * 1000.0f);
        maxTimeMs = activity.currentClip.duration > maxTimeMs ? activity.currentClip.duration : maxTimeMs;

        DialogUtils.createDurationInputDialogSimple(activity.activityContext, listener, null, maxTimeMs, activity.currentAbsTime, activity.currentClip.startTime, activity.currentClip.endTime, 5);
    }
}
