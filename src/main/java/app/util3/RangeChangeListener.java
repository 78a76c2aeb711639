/*
 * Reacts to the music range seek bar of a MusicSettingDialog by writing the owner's shared
 * startTime, endTime and wasPlaying fields. Action 0 saves the playing state and pauses. Any other
 * action turns the percentage thumbs into millisecond times from the player duration and keeps
 * them at least 1000 ms apart by moving a thumb. It then refreshes the time texts. For actions 1
 * and 3 it also seeks to the start and resumes if playback was running.
 */
package app.util3;

import com.obsavel.videoeditor.tool.MusicRangeSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class RangeChangeListener implements MusicRangeSeekBar.RangeSeekBarChangeListener<Number> {
    public final MusicSettingDialog owner;

    public RangeChangeListener(MusicSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onRangeSeekBarValuesChanged(MusicRangeSeekBar<Number> bar, int type, Number minValue, Number maxValue, int action) {
        // Events of type -1 are ignored entirely.
        if (type != -1) {
            int allTime;
            if (action == 0) {
                // wasPlaying is saved here so that a later action 1 or 3 knows whether to resume;
                // the range itself is not recomputed on action 0.
                this.owner.wasPlaying = this.owner.playerController.isPlaying();
                this.owner.playerController.pause();
                this.owner.rangeSeekBar.setProgress(0.0F);
                return;
            }
            allTime = this.owner.playerController.getDuration();
            // minValue and maxValue are percentages. With a 60000 ms duration, 25 and 26 give
            // startTime 15000 and endTime 15600.
            this.owner.startTime = (int) (((float) allTime) * (minValue.floatValue() / 100.0f));
            this.owner.endTime = (int) (((float) allTime) * (maxValue.floatValue() / 100.0f));
            maxValue.floatValue();
            // keep at least one second between the two thumbs
            if (this.owner.endTime - this.owner.startTime < 1000) {
                if (type == 0) {
                    this.owner.endTime = this.owner.endTime + 1000;
                    // Clamped at the end: endTime becomes the duration and startTime moves to one
                    // second before it, so both thumbs are reset.
                    if (this.owner.endTime > allTime) {
                        this.owner.endTime = allTime;
                        this.owner.startTime = this.owner.endTime - 1000;
                        this.owner.rangeSeekBar.setNormalizedMinValue(((float) this.owner.startTime) / ((float) allTime));
                    }
                    this.owner.rangeSeekBar.setNormalizedMaxValue(((float) this.owner.endTime) / ((float) allTime));
                } else {
                    this.owner.startTime = this.owner.startTime - 1000;
                    // Clamped at zero: startTime becomes 0 and endTime 1000, so both thumbs are
                    // reset.
                    if (this.owner.startTime < 0) {
                        this.owner.startTime = 0;
                        this.owner.endTime = this.owner.startTime + 1000;
                        this.owner.rangeSeekBar.setNormalizedMaxValue(((float) this.owner.endTime) / ((float) allTime));
                    }
                    this.owner.rangeSeekBar.setNormalizedMinValue(((float) this.owner.startTime) / ((float) allTime));
                }
            }
            this.owner.startTimeText.setText(SystemUtility.getTimeMinSecFormt(this.owner.startTime));
            this.owner.endTimeText.setText(SystemUtility.getTimeMinSecFormt(this.owner.endTime));
            TimeTextUtils.setTimeDifference(this.owner.endTime, this.owner.startTime, this.owner.tipText);
            // Seeking and resuming happen only when owner.listener is set.
            if ((action == 3 || action == 1) && this.owner.listener != null) {
                this.owner.playerController.seekTo(this.owner.startTime);
                if (this.owner.wasPlaying) {
                    // While resuming, tipText shows the start time in place of the duration text
                    // written above.
                    this.owner.tipText.setText(SystemUtility.getTimeMinSecFormt(this.owner.startTime));
                    this.owner.playerController.startPlay();
                }
            }
        }
    }
}
