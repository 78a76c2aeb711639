/*
 * Splits a single seek bar between two volumes of a MusicSettingDialog. Progress p shows as p% and
 * (100 - p)%, and is stored on the owner as voiceVolume, touchStartX = p/100 and touchStartY =
 * (100 - p)/100. On release, touchStartY is set as both channel volumes of the owner's media
 * player. A progress that leaves zero for this volume shows a toast and resets to 50.
 */
package app.util3;

import android.widget.SeekBar;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.ToastHelper;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MusicSettingDialog owner;

    public VolumeSeekListener(MusicSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.owner.playerController != null) {
            // Example: progress 30 gives 70, so the player volume becomes 0.7.
            float touchStartVoiceVolume = (float) (100 - seekBar.getProgress());
            if (touchStartVoiceVolume <= 0.0F) {
                ToastHelper.showToastWithOptions(this.owner.context.getResources().getString(R.string.invalid_volume_setting1), -1, 1);
                touchStartVoiceVolume = 50.0f;
                // setProgress calls onProgressChanged with fromUser false, which skips the text
                // update, so both labels are set to 50% by hand.
                seekBar.setProgress(50);
                this.owner.voiceText1.setText(new StringBuilder().append(String.valueOf(50)).append("%").toString());
                this.owner.voiceText2.setText(new StringBuilder().append(String.valueOf(50)).append("%").toString());
            }
            // Overwrites the value onProgressChanged stored, now scaled to 0.0 to 1.0.
            this.owner.touchStartY = touchStartVoiceVolume;
            this.owner.touchStartY = this.owner.touchStartY / 100.0f;
            if (this.owner.playerController.mediaPlayer != null) {
                this.owner.playerController.mediaPlayer.setVolume(this.owner.touchStartY, this.owner.touchStartY);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels change only for user drags, but the fields below are updated on every progress
        // change, including programmatic ones.
        if (fromUser) {
            this.owner.voiceText1.setText(new StringBuilder().append(String.valueOf(progress)).append("%").toString());
            this.owner.voiceText2.setText(new StringBuilder().append(String.valueOf(100 - progress)).append("%").toString());
        }
        this.owner.voiceVolume = seekBar.getProgress();
        seekBar.getProgress();
        this.owner.touchStartY = (float) (100 - seekBar.getProgress());
        this.owner.touchStartY = this.owner.touchStartY / 100.0f;
        this.owner.touchStartX = (float) seekBar.getProgress();
        this.owner.touchStartX = this.owner.touchStartX / 100.0f;
    }
}
