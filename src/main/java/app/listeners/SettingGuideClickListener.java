/*
 * Starts FuncGuideActivity through ActivityLauncher when the settings row is tapped, passing the
 * settings activity as the context and null as the third argument; the listener keeps no state but
 * that activity.
 */
package app.listeners;

import android.view.View;

import app.util.ActivityLauncher;
import com.obsavel.videoeditor.activity.FuncGuideActivity;
import com.obsavel.videoeditor.activity.SettingActivity;

/** The settings' "guide" row: opens the function guide. */
public class SettingGuideClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingGuideClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.startActivity(activity, FuncGuideActivity.class, null);
    }
}
