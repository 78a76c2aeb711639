/*
 * Click handler that releases the effect screen's busy flag and closes its popup window.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxDismissClickListener implements View.OnClickListener {
    public final ConfigFxActivity activity;

    public ConfigFxDismissClickListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared even when no popup is showing; dismiss runs only for a popup that is
        // non-null and visible.
        activity.busy = false;
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
