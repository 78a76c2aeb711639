/*
 * Picks the editor's aspect mode from three option rows. It stores 0 for wide, 1 for square or 2
 * for vertical in selectedMode and marks only the clicked row as selected.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorSettingsActivity;

public class SettingsModeClickListener implements View.OnClickListener {
    public final EditorSettingsActivity activity;

    public SettingsModeClickListener(EditorSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each case clears the other two rows, so exactly one row stays selected. A click from any
        // other view id leaves the mode and the selection as they were.
        switch (v.getId()) {
            case R.id.ll_settings_square_mode:
                activity.selectedMode = 1;
                activity.wideModeLayout.setSelected(false);
                activity.squareModeLayout.setSelected(true);
                activity.verticalModeLayout.setSelected(false);
                break;
            case R.id.ll_settings_vertical_mode:
                activity.selectedMode = 2;
                activity.wideModeLayout.setSelected(false);
                activity.squareModeLayout.setSelected(false);
                activity.verticalModeLayout.setSelected(true);
                break;
            case R.id.ll_settings_wide_mode:
                activity.selectedMode = 0;
                activity.wideModeLayout.setSelected(true);
                activity.squareModeLayout.setSelected(false);
                activity.verticalModeLayout.setSelected(false);
                break;
        }
    }
}
