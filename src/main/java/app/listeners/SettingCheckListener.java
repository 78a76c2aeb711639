package app.listeners;

import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * Each change stores the push switch state in AppPrefs (read back by SettingActivity) through the activity's context. Nothing else
 * reacts here.
 */
public class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingActivity activity;

    public SettingCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setPushMessage(activity.context, isChecked);
    }
}
