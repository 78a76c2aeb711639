/*
 * Handles the settings switch for the shake-stop-record preference. It logs SETTING_SHAKE_ON or
 * SETTING_SHAKE_OFF with a fixed label, stores the state as the text true or false under
 * AppPrefs.shakeStopRecordKey, and writes an info log line such as b =false.
 */
package app.editor.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

public class ShakeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public ShakeSwitchListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            String message1 = "SETTING_SHAKE_ON";
            SettingsEventLogger.logEvent(fragment, message1, "打开shake功能");
        } else {
            String message2 = "SETTING_SHAKE_OFF";
            SettingsEventLogger.logEvent(fragment, message2, "关闭shake功能");
        }

        Context context = fragment.getActivity();
        String key = AppPrefs.shakeStopRecordKey;
        StringBuilder buf3 = new StringBuilder();
        // The state is saved as a string, so readers of this key get text rather than a boolean
        // preference.
        buf3.append("" + isChecked);
        AppPrefs.putStringPref(context, key, buf3.toString());

        String tag = "SettingFragment";
        StringBuilder buf4 = new StringBuilder();
        buf4.append("b =" + isChecked);
        Logger.logInfo(tag, buf4.toString());
    }
}
