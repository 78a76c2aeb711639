package app.editor.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

/**
 * Saves the float window switch as the text "true" or "false" and logs the change.
 */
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
            String str4 = "SettingFragment";
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_HIDE_ON", str4);
        } else {
            fragment.getActivity();
            String str5 = "SettingFragment";
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_HIDE_OFF", str5);
        }

        Context context = fragment.getActivity();
        String str6 = AppPrefs.floatWindowKey;
        StringBuilder buf3 = new StringBuilder();
        // Stored as a string, so readers must compare text rather than a boolean.
        buf3.append("" + isChecked);
        AppPrefs.putStringPref(context, str6, buf3.toString());

        String str7 = "SettingFragment";
        StringBuilder buf4 = new StringBuilder();
        buf4.append("b =" + isChecked);
        Logger.logInfo(str7, buf4.toString());
    }
}
