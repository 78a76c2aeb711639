/*
 * Persists one of two settings from a switch, chosen by type: 0 drives debug logging, and any
 * other value drives the ad-show-name preference.
 */
package app.util3;

import android.content.Context;
import android.widget.CompoundButton;

import app.capture.ui.Logger;
import app.export2.UserPrefs;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Context context;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            // The default label comes first but still catches only values other than 0.
            default:
                Context context = this.context;
                if (isChecked) {
                    UserPrefs.setIsAdShowName(context, Boolean.TRUE);
                }  else {
                    UserPrefs.setIsAdShowName(context, Boolean.FALSE);
                }
                break;
            case 0:
                Context context2 = this.context;
                // Without a context the choice is not saved, but the in-memory Logger.debugEnabled
                // flag still changes.
                if (context2 != null) {
                    // apply() writes the "log" key of "user_info" asynchronously.
                    context2.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("log", isChecked)
                            .apply();
                }
                Logger.debugEnabled = isChecked;
                Logger.logError("DialogUtils", "is: " + isChecked);
                break;
        }
    }

    public SettingsToggleListener(Context context, int type) {
        this.type = type;
        this.context = context;
    }
}
