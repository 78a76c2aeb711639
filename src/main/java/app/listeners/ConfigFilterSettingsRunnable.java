/*
 * Shows a tips popup with the global-settings text, anchored to the activity's auto-effect button,
 * unless the activity is already finishing.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigFilterActivity;

import app.capture.ui.PopupTipsHelper;

public class ConfigFilterSettingsRunnable implements Runnable {
    public final ConfigFilterActivity activity;

    public ConfigFilterSettingsRunnable(ConfigFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so no popup is attached to a screen that is
        // closing.
        if (!activity.isFinishing()) {
            PopupTipsHelper.showTipsWithRelayout(activity, activity.autoFxButton,
                    R.string.global_settings, 3, null);
        }
    }
}
