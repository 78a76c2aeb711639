/*
 * Opens a duration input dialog for the owning MusicSettingDialog, prefilled from the current
 * playback position; RangeTagClickListener receives the chosen range.
 */
package app.util3;

import android.view.View;

public class ClipRangeClickListener implements View.OnClickListener {
    public final MusicSettingDialog owner;

    public ClipRangeClickListener(MusicSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.playerController != null) {
            // The prefill is progress times (endTime minus startTime) plus startTime. With
            // progress 0.5, startTime 2000 and endTime 6000 it is 4000.
            DialogUtils.createDurationInputDialog(this.owner.context, new RangeTagClickListener(this.owner), null, (int) (this.owner.rangeSeekBar.getProgress() * ((float) (this.owner.endTime - this.owner.startTime))) + this.owner.startTime, 0, this.owner.playerController.getDuration(), this.owner.startTime, this.owner.endTime, false, 0, 12);
        }
    }
}
