/*
 * On a click, logs the CLICK_SETTING_EVALUATE event through DebugLog; the constructor's activity
 * argument is not stored.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.SettingActivity;

import java.util.concurrent.atomic.AtomicInteger;

import analytics3.DebugLog;

public class SettingEvaluateClickListener implements View.OnClickListener {
    public SettingEvaluateClickListener(SettingActivity settingActivity) {
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("CLICK_SETTING_EVALUATE");
        new AtomicInteger(0);
    }
}
