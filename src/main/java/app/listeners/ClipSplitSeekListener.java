/*
 * Turns drags on the split seek bar into a new end time for the current clip and keeps playback,
 * labels and controls in step with the drag. The thumb fraction is scaled over the activity's trim
 * window and written into currentClip.endTime. That end time is never allowed below the start
 * time. A press pauses playback, seeks to the chosen point and leaves zoom-select mode. Each move
 * seeks again and marks the player for reload. Release or cancel runs the activity's
 * clampTrimThread and clears isUserSeeking 100 ms later, so every state change lands on the shared
 * activity fields.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.view.SplitSeekBar;

import app.capture.ui.Logger;
import app.export2.IntLogger;

import org.melvetor.danmaku.helper.SystemUtility;

public class ClipSplitSeekListener implements SplitSeekBar.SeekBarListener {
    public final EditorClipActivity activity;

    public ClipSplitSeekListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThumbChanged(SplitSeekBar mSeekBar, float thumb, MotionEvent event) {
        if (activity.glPlayer != null && activity.currentClip != null) {
            // The offset is measured from trimStartTime. For example, with trimStartTime 2000,
            // trimEndTime 12000 and thumb 0.25 it is (int)(10000 * 0.25) = 2500, so endTime
            // becomes 4500.
            int localSetIntTime = (int) ((activity.trimEndTime - activity.trimStartTime) * thumb);

            activity.currentClip.endTime = activity.trimStartTime + localSetIntTime;
            IntLogger.logInt(new StringBuilder().append("mSplitSeekBar thumbValue:").append(thumb)
                    .append(" startTime:").append(activity.currentClip.startTime).append(" endTime:"),
                    activity.currentClip.endTime, "EditorClipActivity");
            // Keeps the clip non-negative in length. If the computed end falls before startTime,
            // the clip collapses to zero length at its start.
            if (activity.currentClip.startTime > activity.currentClip.endTime) {
                activity.currentClip.endTime = activity.currentClip.startTime;
            }
            // All branches sit inside the null check above, so nothing happens while the player or
            // current clip is missing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activity.isUserSeeking = true;
                    Logger.logInfo("EditorClipActivity", "mSplitSeekBar MotionEvent.ACTION_DOWN thumb:");
                    // Playback is paused only if it was running. The trim flag on the bar is set
                    // here only in that case, but it is set unconditionally on release.
                    if (activity.glPlayer.isPlaying()) {
                        activity.glPlayer.markPaused();
                        activity.glPlayer.stopAudioPlayer();
                        activity.splitSeekBar.setTriming(true);
                    }
                    // The video seek takes the offset divided by 1000 (2500 becomes 2.5f). The
                    // music seek takes startTime plus the offset as an int.
                    activity.glPlayer.seekTo(localSetIntTime / 1000.0f);
                    activity.glPlayer.seekMusic(activity.currentClip.startTime + localSetIntTime);
                    activity.touchTipText.setVisibility(View.VISIBLE);
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(localSetIntTime));
                    activity.previewContainer.setVisibility(View.VISIBLE);
                    activity.playButton.setVisibility(View.GONE);
                    // 因为当前为放大选择状态,把数据保存,取消放大选择状态,
                    // 恢复原来的控制条状态
                    if (activity.zoomButton.isSelected() == true) {
                        activity.zoomImageView.saveCurrentMediaClip(
                                activity.previewClip, false);
                        activity.previewClip = activity.previewClip;
                        activity.zoomButton.setSelected(false);
                        activity.zoomClipButton.setSelected(false);
                        // 设置触摸手势状态为False,
                        activity.zoomImageView.setIsZommTouch(false);
                    }
                    // The preview clip copies the clamped start and end, so it matches currentClip
                    // when the drag begins.
                    activity.previewClip.startTime = activity.currentClip.startTime;
                    activity.previewClip.endTime = activity.currentClip.endTime;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move resets currentAbsTime to the clip start and flags the player for
                    // reload. It then repeats the same pair of seeks as the press.
                    activity.currentAbsTime = activity.currentClip.startTime;
                    activity.needsPlayerReload = true;
                    activity.glPlayer.seekTo(localSetIntTime / 1000.0f);
                    activity.glPlayer.seekMusic(activity.currentClip.startTime + localSetIntTime);
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(localSetIntTime));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // 启动时间定格线程
                    if (!activity.clampTrimThread.isAlive()) {
                        // A Thread can be started only once, so spareFlag records the first start.
                        // Later releases call run() directly, which executes the thread's body
                        // synchronously on this calling thread.
                        if (!activity.spareFlag) {
                            activity.clampTrimThread.start();
                            activity.spareFlag = true;
                        } else
                            activity.clampTrimThread.run();
                    }
                    activity.touchTipText.setVisibility(View.VISIBLE);
                    if (activity.glPlayer.isPlaying()) {
                        activity.playButton.setVisibility(View.GONE);
                    } else {
                        activity.playButton.setVisibility(View.VISIBLE);
                    }
                    activity.splitSeekBar.setTriming(true);
                    // isUserSeeking stays true for 100 ms after release instead of clearing at
                    // once. It is cleared on mainHandler.
                    activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.isUserSeeking = false;
                        }
                    }, 100L);
                    break;
                default:
                    break;
            }
        }
    }
}
