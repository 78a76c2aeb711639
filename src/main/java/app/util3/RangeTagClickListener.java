/*
 * Applies a start/end pair, in milliseconds, from the clicked view's tag to the owning
 * MusicSettingDialog. Each bound is updated only if it differs: its time text and normalized thumb
 * both change. If either bound changed, playback seeks to the new start and the progress marker
 * resets.
 */
package app.util3;

import android.view.View;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class RangeTagClickListener implements View.OnClickListener {
    public final MusicSettingDialog owner;

    public RangeTagClickListener(MusicSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an int[] with at least two entries, start then end, or this throws.
        int[] interval = (int[]) v.getTag();
        boolean isChanged = false;
        if (interval[0] != this.owner.startTime) {
            this.owner.startTime = interval[0];
            this.owner.startTimeText.setText(SystemUtility.getTimeMinSecFormt(this.owner.startTime));
            // Normalized against the duration, e.g. 15000 of 60000 ms gives 0.25.
            this.owner.rangeSeekBar.setNormalizedMinValue(((float) this.owner.startTime) / this.owner.playerController.getDuration());
            isChanged = true;
        }
        if (interval[1] != this.owner.endTime) {
            this.owner.endTime = interval[1];
            this.owner.rangeSeekBar.setNormalizedMaxValue(((float) this.owner.endTime) / this.owner.playerController.getDuration());
            this.owner.endTimeText.setText(SystemUtility.getTimeMinSecFormt(this.owner.endTime));
            isChanged = true;
        }
        if (isChanged) {
            new JSONObject();
            this.owner.playerController.seekTo(this.owner.startTime);
            this.owner.rangeSeekBar.setProgress(0.0F);
            // While playing, tipText is left as it is.
            if (!this.owner.playerController.isPlaying()) {
                TimeTextUtils.setTimeDifference(this.owner.endTime, this.owner.startTime, this.owner.tipText);
            }
        }
    }
}
