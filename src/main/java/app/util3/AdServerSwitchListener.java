/*
 * Reacts to the ad-server switch by writing the ad-URL preference through UserPrefs and updating a
 * label that names the server in use. The three collaborators are fixed at construction and read
 * into locals on each toggle.
 */
package app.util3;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.export2.UserPrefs;

public final class AdServerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final TextView serverLabel;
    public final SwitchCompat serverSwitch;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Context context = this.context;
        TextView serverLabel = this.serverLabel;
        SwitchCompat serverSwitch = this.serverSwitch;
        // Checked stores FALSE for the ad-URL flag. Unchecked stores TRUE for it and for the
        // ad-show-name flag, then calls setChecked(true) on the switch.
        if (isChecked) {
            UserPrefs.setIsAdUrl(context, Boolean.FALSE);
            serverLabel.setText("广告服务器为（正式）");
        } else {
            Boolean b = Boolean.TRUE;
            UserPrefs.setIsAdUrl(context, b);
            UserPrefs.setIsAdShowName(context, b);
            serverSwitch.setChecked(true);
            serverLabel.setText("广告服务器为（测试）");
        }
    }

    public AdServerSwitchListener(Context context, TextView serverLabel, SwitchCompat serverSwitch) {
        this.context = context;
        this.serverLabel = serverLabel;
        this.serverSwitch = serverSwitch;
    }
}
