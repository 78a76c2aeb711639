/*
 * Click handler that opens the settings screen from the power status ad screen and finishes the ad
 * screen, so it is not left on the back stack beneath settings.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;
import com.obsavel.videoeditor.activity.SettingActivity;

public class PowerAdSettingsClickListener implements View.OnClickListener {
    public final PowerContScreenStatusAdActivity activity;

    public PowerAdSettingsClickListener(PowerContScreenStatusAdActivity powerContScreenStatusAdActivity) {
        this.activity = powerContScreenStatusAdActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SettingActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
