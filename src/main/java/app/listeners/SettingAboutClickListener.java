/*
 * Starts AboutUsActivity through ActivityLauncher when the settings row is tapped, passing the
 * settings activity as the context and null as the third argument; the listener keeps no state but
 * that activity.
 */
package app.listeners;

import android.view.View;

import app.util.ActivityLauncher;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.windowmanager.AboutUsActivity;

/** The settings' "about" row: opens the about screen. */
public class SettingAboutClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingAboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.startActivity(activity, AboutUsActivity.class, null);
    }
}
