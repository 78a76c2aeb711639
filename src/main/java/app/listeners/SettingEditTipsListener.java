/*
 * On the settings screen, logs SETTING_CLICK_EDIT_TIPS and opens EditGuideActivity through
 * ActivityLauncher, using the activity's context and null as the last argument.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditGuideActivity;
import com.obsavel.videoeditor.activity.SettingActivity;

import analytics3.DebugLog;
import app.util.ActivityLauncher;

public class SettingEditTipsListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingEditTipsListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("SETTING_CLICK_EDIT_TIPS");
        ActivityLauncher.startActivity(activity.context, EditGuideActivity.class, null);
    }
}
