/*
 * Opens the about dialog: each click builds a new one with the fade dialog style and the
 * activity's context, shows it and keeps no reference.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;

public class SettingsDialogClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingsDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AboutDialog about = new AboutDialog(activity.context,
                R.style.fade_dialog_style);
        about.show();
    }
}
