/*
 * Handles the settings FAQ click by writing the "SETTING_CLICK_FAQ" debug log; nothing else
 * happens on the click.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.activity.SettingActivity;

import analytics3.DebugLog;

public class SettingFaqClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingFaqClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.context;
        DebugLog.log("SETTING_CLICK_FAQ");
    }
}
