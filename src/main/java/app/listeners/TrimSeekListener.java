/*
 * Connects the trim tool's two-thumb seek bar to the trim screen. Thumb fractions are scaled by
 * videoDuration into trimStartTime and trimEndTime, and the start never exceeds the end. Which
 * thumb was pressed on ACTION_DOWN is stored in exportProgress, so the matching label and seek are
 * repeated on release. onTrimSeek maps a fraction inside the trim window to a player position.
 * onTrimStart runs the startTimeLoader thread.
 */
package app.listeners;

import android.view.MotionEvent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import app.capture.ui.Logger;
import app.export2.IntLogger;

import org.melvetor.danmaku.helper.SystemUtility;

public class TrimSeekListener implements TrimToolSeekBar.SeekBarListener {

    public final TrimActivity activity;

    public TrimSeekListener(TrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrimStart() {
        // A Thread can be started only once. isTrimming records that start, and later calls use
        // run() directly, which executes the body on the calling thread.
        if (!activity.startTimeLoader.isAlive()) {
            if (!activity.isTrimming) { // 如果线程未初始化
                activity.startTimeLoader.start();// 开始按住状态线程
                activity.isTrimming = true;
            } else {
                activity.startTimeLoader.run();// 启动按住状态线程
            }
        }
    }

    @Override
    public void onTouchAction(TrimToolSeekBar seekBar, float minValue, float maxValue,
                               int pressedThumb, MotionEvent event) {
        if (activity.mediaPlayer == null) {
            return;
        }
        // 0为头部按键被按，1为尾部按键被按
        if (pressedThumb == 0) {
            // lastTouchX holds the last minimum value. Changes under 0.005 return before the
            // switch, so a DOWN or UP whose value barely moved skips the event handling as well.
            if (Math.abs(activity.lastTouchX - minValue) < 0.005F) {
                return;
            }
            Logger.logInfo(null, "TrimActivity.initTrim.onSeekBar minValueLast:" + activity.lastTouchX
                    + " minValue:" + minValue);
            activity.lastTouchX = minValue;
            // For example, a videoDuration of 60000 with minValue 0.25 gives (int)15000. If
            // trimEndTime were 10000, it is raised to 15000.
            activity.trimStartTime = (int) (activity.videoDuration * minValue);
            // 说明开始时间比结束时间大了
            if (activity.trimStartTime > activity.trimEndTime) {
                activity.trimEndTime = activity.trimStartTime;
            }
        } else {
            // lastTouchY holds the last maximum value and is filtered by the same 0.005 threshold.
            if (Math.abs(activity.lastTouchY - maxValue) < 0.005F) {
                return;
            }
            Logger.logInfo(null, "TrimActivity.initTrim.onSeekBar maxValueLast:" + activity.lastTouchY
                    + " maxValue:" + maxValue);
            activity.lastTouchY = maxValue;
            activity.trimEndTime = (int) (activity.videoDuration * maxValue);
            // 说明结束时间比开始时间小了
            if (activity.trimEndTime < activity.trimStartTime) {
                activity.trimEndTime = activity.trimStartTime;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);
                // A press with thumb -1 stores -1, so release performs no label update or seek.
                if (pressedThumb != -1) {
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.videoSeekbar.setProgress(0.0F);
                        activity.mediaPlayer.pause();
                        activity.videoSeekbar.setTriming(true);
                        activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    }
                    // Stores the pressed thumb for ACTION_UP, which does not rely on the
                    // pressedThumb passed with that event.
                    activity.exportProgress = pressedThumb;
                    activity.isTrimming = true;
                } else {
                    activity.exportProgress = -1;

                }
                break;
            /*左右起点开始移动，对应所需要的处理*/
            case MotionEvent.ACTION_MOVE:
                TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);
                if (pressedThumb == 0) {
                    activity.startTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.trimStartTime));
                    activity.mediaPlayer.seekTo(activity.trimStartTime);
                } else if (pressedThumb == 1) {
                    activity.endTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.trimEndTime));
                    activity.mediaPlayer.seekTo(activity.trimEndTime);
                }
                // playPosition is reset to the trim start on every move, whichever thumb is
                // dragged.
                activity.playPosition = activity.trimStartTime;
                IntLogger.logInt(new StringBuilder().append("trim_start ").append(activity.trimStartTime)
                        .append(",trim_end "), activity.trimEndTime, "TRIM SEEK");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release acts only after a thumb press has set isTrimming.
                if (activity.isTrimming) {
                    TimeTextUtils.setTimeDifference(activity.trimEndTime, activity.trimStartTime, activity.tipTextView);

                    if (activity.exportProgress == 0) {
                        activity.startTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.trimStartTime));
                        activity.mediaPlayer.seekTo(activity.trimStartTime);
                    } else if (activity.exportProgress == 1) {
                        activity.endTimeTextView.setText(SystemUtility.getTimeMinSecFormt(activity.trimEndTime));
                        activity.mediaPlayer.seekTo(activity.trimEndTime);
                    }

                    Logger.logInfo("TRIM_DEBUG", "Start mediaplayer play. to get real timestamp after seek");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrimSeek(TrimToolSeekBar mSeekBar, float progress) {
        // For example, a start of 15000, an end of 25000 and progress 0.5 give 15000 + 5000 =
        // 20000.
        int seekTime = activity.trimStartTime + (int) ((activity.trimEndTime - activity.trimStartTime) * progress);
        if (activity.mediaPlayer != null)
            activity.mediaPlayer.seekTo(seekTime);
    }

}
