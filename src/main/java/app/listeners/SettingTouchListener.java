/*
 * Touch handler on the settings screen that opens the ad server dialog after a long hold. The down
 * time is stored in lastSyncTime and checked on release.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.SettingActivity;

import app.export2.UserPrefs;
import app.util3.DialogUtils;

public class SettingTouchListener implements View.OnTouchListener {
    public final SettingActivity activity;

    public SettingTouchListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.lastSyncTime = System.currentTimeMillis();
            // Returning false on down lets the view's own touch handling run as well.
            z = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Held down for at least 15 seconds
            if (System.currentTimeMillis() - this.activity.lastSyncTime >= 15000) {
                UserPrefs.getIsAdUrl(this.activity).booleanValue();
                DialogUtils.createAdServerDialog(this.activity);
                // Both release paths reset lastSyncTime and return true, consuming the up event. A
                // down at t and an up at t+16000 ms shows the dialog, while an up at t+9000 does
                // not.
                this.activity.lastSyncTime = 0;
                z = true;
            } else {
                this.activity.lastSyncTime = 0;
                z = true;
            }
        } else {
            z = false;
        }
        return z;
    }
}
