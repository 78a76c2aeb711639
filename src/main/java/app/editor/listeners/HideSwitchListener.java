/*
 * Handles the settings switch tied to the floating window preference. It logs an on or off
 * analytics event, stores the state as the text true or false under AppPrefs.floatWindowKey, and
 * writes an info log line. For a checked switch the stored value is true and the log line reads b
 * =true.
 */
package app.editor.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

public class HideSwitchListener implements CompoundButton.OnCheckedChangeListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public HideSwitchListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            fragment.getActivity();
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_HIDE_ON", "SettingFragment");
        } else {
            fragment.getActivity();
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_HIDE_OFF", "SettingFragment");
        }

        Context context = fragment.getActivity();
        String key = AppPrefs.floatWindowKey;
        StringBuilder buf3 = new StringBuilder();
        // The boolean is saved as a string, so readers of this key get text rather than a boolean
        // preference.
        buf3.append("" + isChecked);
        AppPrefs.putStringPref(context, key, buf3.toString());

        String tag = "SettingFragment";
        StringBuilder buf4 = new StringBuilder();
        buf4.append("b =" + isChecked);
        Logger.logInfo(tag, buf4.toString());
    }
}
