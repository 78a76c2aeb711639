/*
 * Stores the video HW-encode preference from a switch and applies it at once.
 * FxConfig.disableFlagM and disableFlagP both take the checked state. A toast then shows
 * setting_hw_acc_toast_2 when checked and setting_hw_acc_toast_1 when unchecked.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.ToastHelper;
import app.fx.FxConfig;

public class SettingHwAccListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SettingHwAccListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        AppPrefs.setVideoHwEncodeEnable(this.activity.context, bl);
        FxConfig.disableFlagM = bl;
        FxConfig.disableFlagP = bl;
        if (bl) {
            ToastHelper.showToastRes(R.string.setting_hw_acc_toast_2);
        } else {
            ToastHelper.showToastRes(R.string.setting_hw_acc_toast_1);
        }
    }
}
