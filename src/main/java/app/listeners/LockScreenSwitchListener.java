/*
 * Persists the state of the settings screen's lock-screen switch. Each change writes to the
 * user_info preferences opened in multi-process mode and logs an on or off event through
 * CommonUtils.logPair. It stores the new switch state under PowerContScreenStatus, where other
 * readers of that preferences file can find it.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.SettingActivity;

import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * 点击切换锁屏按钮
 */
public class LockScreenSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingActivity activity;

    public LockScreenSwitchListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each write is committed synchronously. Any toggle, on or off, sets both new-feature
        // flags and hides the badge.
        SharedPreferences.Editor edit = this.activity.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
        edit.putBoolean("PowerSettingNewStatus", true);
        edit.commit();
        SharedPreferences.Editor edit2 = this.activity.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
        edit2.putBoolean("PowerHomeNewStatus", true);
        edit2.commit();
        if (this.activity.newPowerIcon.getVisibility() == View.VISIBLE) {
            this.activity.newPowerIcon.setVisibility(View.GONE);
        }
        if (isChecked) {
            CommonUtils.logPair("FAST_CHARGE_ON", "主页设置");
            // PowerContScreenStatus mirrors isChecked exactly: true in this branch, false in the
            // else branch.
            SharedPreferences.Editor edit3 = this.activity.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
            edit3.putBoolean("PowerContScreenStatus", true);
            edit3.commit();
            // Any exception from the JSON put is printed and swallowed; the preference was already
            // committed before it.
            try {
                new JSONObject().put("是否打开锁屏", "是");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            CommonUtils.logPair("FAST_CHARGE_OFF", "主页设置");
            SharedPreferences.Editor edit4 = this.activity.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
            edit4.putBoolean("PowerContScreenStatus", false);
            edit4.commit();
            // Same handling as the on branch: a JSON failure is printed and the false status
            // written above stays committed.
            try {
                new JSONObject().put("是否打开锁屏", "否");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
