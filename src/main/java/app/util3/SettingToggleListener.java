/*
 * Saves a checkbox as the inverse of its state: checking it stores false for showing the operation
 * dialog tied to settingKey, and unchecking stores true.
 */
package app.util3;

import android.content.Context;
import android.widget.CompoundButton;

import app.export2.UserPrefs;

public class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final String settingKey;

    public SettingToggleListener(Context context, String settingKey) {
        this.context = context;
        this.settingKey = settingKey;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserPrefs.setShowOperationDialog(this.context, this.settingKey, !isChecked);
    }
}
