/*
 * Keeps the trim screen's photoOption in step with a checkbox: 1 when it is checked and 0 when it
 * is unchecked. The option always mirrors the box's latest state.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final GifTrimActivity activity;

    public GifTrimCheckListener(GifTrimActivity gifTrimActivity) {
        this.activity = gifTrimActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.activity.photoOption = 1;
        } else {
            this.activity.photoOption = 0;
        }
    }
}
