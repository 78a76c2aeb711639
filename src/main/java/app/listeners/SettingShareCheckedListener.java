/*
 * Switch listener that stores the file-scan notification preference, using the settings activity's
 * context.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

public class SettingShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public SettingShareCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as an int code, 1 when checked and 2 when unchecked, so this listener never
        // writes 0.
        if (isChecked) {
            AppPrefs.setFileScanNotificationOpen(activity.context, 1);
        } else {
            AppPrefs.setFileScanNotificationOpen(activity.context, 2);
        }

    }
}
