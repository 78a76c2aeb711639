/*
 * Reacts to drags on MusicSettingDialog2's range bar. On touch-down it records whether the player
 * was playing, pauses it and resets the indicator. On later events it turns the percent thumb
 * values into start and end times, keeps the span at least 1000 wide, and updates the labels. On
 * release or cancel it reports the range through resultCallback, seeks to the start and resumes if
 * playback was running before.
 */
package app.util3;

import android.content.Intent;
import android.view.MotionEvent;

import com.obsavel.videoeditor.tool.MusicRangeSeekBar;

import app.capture.ui.Logger;

import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class RangeChangeListener2 implements MusicRangeSeekBar.RangeSeekBarChangeListener<Number> {

    public final MusicSettingDialog2 owner;

    public RangeChangeListener2(MusicSettingDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRangeSeekBarValuesChanged(MusicRangeSeekBar<Number> bar, int metalIndex, Number minValue, Number maxValue, int action) {
        // Events with index -1 are ignored. Otherwise index 0 pushes the end forward and any other
        // index pulls the start back when the span is too short.
        if (metalIndex == -1) {
            return;
        }

        //修改时长选择
        if (action == MotionEvent.ACTION_DOWN) {
            owner.pending = owner.player.isPlaying();
            owner.player.pause();
            owner.rangeSeekBar.setProgress(0);
        } else {
            int duration;
            try {
                duration = owner.player.getDuration();
            } catch (Exception e) {
                Logger.logError("MusicSetHelper", e.toString());
                return;
            }

            // Thumb values are percentages. For example, min 25 and max 50 on a 60000 track give
            // startTime 15000 and endTime 30000.
            owner.startTime = (int) (minValue.floatValue() / 100 * duration);
            owner.endTime = (int) (maxValue.floatValue() / 100 * duration);
            maxValue.floatValue();

            // Example with index 0 and duration 60000: start 59500, end 60000 → end 61000 exceeds
            // the duration, so end becomes 60000 and start 59000.
            if ((owner.endTime - owner.startTime) < 1000) {
                if (metalIndex == 0) {
                    owner.endTime = owner.endTime + 1000;
                    if (owner.endTime > duration) {
                        owner.endTime = duration;
                        owner.startTime = duration - 1000;
                        owner.rangeSeekBar.setNormalizedMinValue((float) (owner.startTime) / duration);
                    }
                    owner.rangeSeekBar.setNormalizedMaxValue((float) (owner.endTime) / duration);
                } else {
                    // Example with another index: start 0, end 500 → start -1000 is below zero, so
                    // start becomes 0 and end 1000.
                    owner.startTime = owner.startTime - 1000;
                    if (owner.startTime < 0) {
                        owner.startTime = 0;
                        owner.endTime = 1000;
                        owner.rangeSeekBar.setNormalizedMaxValue((float) (owner.endTime) / duration);
                    }
                    owner.rangeSeekBar.setNormalizedMinValue((float) (owner.startTime) / duration);
                }
            }

            owner.startTimeText.setText(SystemUtility.getTimeMinSecFormt(owner.startTime));
            owner.endTimeText.setText(SystemUtility.getTimeMinSecFormt(owner.endTime));
            TimeTextUtils.setTimeDifference(owner.endTime, owner.startTime, owner.tipText);

            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // Seeking and resuming also happen only when resultCallback is set; without it,
                // the player stays paused after the drag.
                if (owner.resultCallback != null) {
                    Intent intent = new Intent();
                    intent.putExtra("music_start", owner.startTime);
                    intent.putExtra("music_end", owner.endTime);
                    owner.resultCallback.onResult(0, 3, intent);
                    owner.player.seekTo(owner.startTime);
                    if (owner.pending) {
                        owner.tipText.setText(SystemUtility.getTimeMinSecFormt(owner.startTime));
                        owner.player.start();
                    }

                }
            }
        }

    }
}
