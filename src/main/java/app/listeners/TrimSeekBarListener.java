/*
 * Drives trimming in TrimMultiSelectClipActivity from a two-handle seek bar. A touch moves
 * trimStart or trimEnd as a fraction of duration, updates the labels and tip view, and seeks the
 * media player. ACTION_DOWN records the active handle in mRew and pauses playback, and the release
 * repeats the final seek for that handle. onTrimSeek maps a fraction inside the trimmed range to a
 * player position, and onTrimStart runs the activity's start-adjust thread.
 */
package app.listeners;

import android.view.MotionEvent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import app.capture.ui.Logger;
import app.export2.IntLogger;

import org.melvetor.danmaku.helper.SystemUtility;

public class TrimSeekBarListener implements TrimToolSeekBar.SeekBarListener {
    public final TrimMultiSelectClipActivity activity;

    public TrimSeekBarListener(TrimMultiSelectClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrimStart() {

            // A Thread can be started only once. After the first start, its body runs
            // synchronously on the calling thread. isSeeking records that start() has happened.
            if (!this.activity.trimStartAdjustThread.isAlive()) {

                if (this.activity.isSeeking == false) {
                    this.activity.trimStartAdjustThread.start();
                    this.activity.isSeeking = true;
                } else {
                    // Calling run() executes the thread's body on the caller's thread and blocks
                    // it until the body returns.
                    this.activity.trimStartAdjustThread.run();
                }
            }
    }

    @Override
    public void onTouchAction(TrimToolSeekBar view, float leftValue, float rightValue, int trimIdx, MotionEvent event) {
        // Without a player, a touch changes nothing, including the trim values.
        if (activity.mediaPlayer == null) {
            return;
        }
        if (trimIdx == 0) {
            // Moves under 0.005 of the bar width are ignored, so jitter does not re-seek.
            // touchDownX and touchDownY hold the last accepted left and right values.
            if (Math.abs(activity.touchDownX - leftValue) < 0.005F) {
                return;
            }
            Logger.logInfo(null, "TrimMultiSelectClipActivity.initTrim.onSeekBar minValueLast:" + activity.touchDownX + " minValue:" + leftValue);
            activity.touchDownX = leftValue;
            // Handle values are fractions of duration, so a duration of 60000 with a left value of
            // 0.25 gives a trimStart of 15000. If the start passes the end, the end is pulled up
            // to match it.
            activity.trimStart = ((int) (activity.duration * leftValue));
            if (activity.trimStart > activity.trimEnd) {
                activity.trimEnd = activity.trimStart;
            }
        } else {
            if (Math.abs(activity.touchDownY - rightValue) < 0.005F) {
                return;
            }
            Logger.logInfo(null, "TrimMultiSelectClipActivity.initTrim.onSeekBar maxValueLast:" + activity.touchDownY + " maxValue:" + rightValue);
            activity.touchDownY = rightValue;
            // A right value of 0.8 with a duration of 60000 gives a trimEnd of 48000. An end
            // before the start is clamped up to the start, and the start itself does not move.
            activity.trimEnd = ((int) (activity.duration * rightValue));
            if (activity.trimEnd < activity.trimStart) {
                activity.trimEnd = activity.trimStart;
            }
        }
        // A move smaller than the jitter threshold returns before this switch, so it also skips
        // the action handling, including ACTION_DOWN and ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipView);
                if (trimIdx == 0) {
                    activity.trimStartLabel.setText(SystemUtility.getTimeMinSecFormt(activity.trimStart));
                    activity.mediaPlayer.seekTo(activity.trimStart);
                } else if (trimIdx == 1) {
                    activity.trimEndLabel.setText(SystemUtility.getTimeMinSecFormt(activity.trimEnd));
                    activity.mediaPlayer.seekTo(activity.trimEnd);
                }
                // currentPosition follows trimStart whichever handle moved.
                activity.currentPosition = activity.trimStart;
                IntLogger.logInt(new StringBuilder("trim_start ").append(activity.trimStart).append(",trim_end "), activity.trimEnd, "TRIM SEEK");
                return;
            case MotionEvent.ACTION_DOWN:
                TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipView);
                // trimIdx -1 means no handle was touched. isTrimming then stays false, so the
                // release does not seek.
                if (trimIdx != -1) {
                    // Touching a handle during playback pauses the player, resets the bar's
                    // progress, puts the bar in trimming mode and shows the play icon.
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.trimSeekBar.setProgress(0.0F);
                        activity.mediaPlayer.pause();
                        activity.trimSeekBar.setTriming(true);
                        activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    }
                    activity.mRew = trimIdx;
                    activity.isTrimming = true;
                    return;
                }
                activity.isTrimming = false;
                return;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, the final seek is repeated for the handle that ACTION_DOWN recorded
                // in mRew.
                if (activity.isTrimming) {
                    TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipView);
                    if (activity.mRew == 0) {
                        activity.trimStartLabel.setText(SystemUtility.getTimeMinSecFormt(activity.trimStart));
                        activity.mediaPlayer.seekTo(activity.trimStart);
                    } else if (activity.mRew == 1) {
                        activity.trimEndLabel.setText(SystemUtility.getTimeMinSecFormt(activity.trimEnd));
                        activity.mediaPlayer.seekTo(activity.trimEnd);
                    }
                    Logger.logInfo("TRIM_DEBUG", "Start mediaplayer play. to get real timestamp after seek");
                }
        }
    }

    @Override
    public void onTrimSeek(TrimToolSeekBar view, float seekFactor) {
        // seekFactor is a fraction of the trimmed span, so a start of 10000, an end of 30000 and a
        // factor of 0.5 give 20000.
        int pos = activity.trimStart + (int) ((activity.trimEnd - activity.trimStart) * seekFactor);
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(pos);
        }
    }

}
