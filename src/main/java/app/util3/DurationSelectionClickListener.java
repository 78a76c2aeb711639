package app.util3;

import android.view.View;

import org.melvetor.danmaku.helper.SystemUtility;

/**
 * The music setting dialog's "whole track" button: the chosen range goes back to the full length
 * of the music and the preview restarts from its beginning.
 */
public class DurationSelectionClickListener implements View.OnClickListener {
    public final MusicSettingDialog owner;

    public DurationSelectionClickListener(MusicSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startTime = 0;
        owner.endTime = owner.playerController.getDuration();
        owner.rangeSeekBar.setNormalizedMinValue(0d);
        owner.rangeSeekBar.setNormalizedMaxValue(1d);
        owner.startTimeText.setText(SystemUtility.getTimeMinSecFormt(owner.startTime));
        owner.endTimeText.setText(SystemUtility.getTimeMinSecFormt(owner.endTime));
        owner.playerController.seekTo(0);
    }
}
