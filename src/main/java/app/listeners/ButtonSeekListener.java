/*
 * Moves the operation screen's music player to the seek bar's position once the user releases the
 * bar, and marks the given button selected. Progress changes during the drag are ignored.
 */
package app.listeners;

import android.widget.Button;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.OperationManagerActivity;

public class ButtonSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final OperationManagerActivity activity;
    private final Button button;

    public ButtonSeekListener(OperationManagerActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Adding 0.0f forces float division, so a progress of 50 becomes 0.5 instead of the 0 that
        // integer division would give.
        float progress = (seekBar.getProgress() + 0.0f) / 100;
        activity.musicPlayer.setProgress(progress);
        button.setSelected(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
