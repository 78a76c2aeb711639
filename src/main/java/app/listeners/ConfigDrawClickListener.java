/*
 * Click listener bound to one ConfigDrawActivity; every click calls that activity's saveAndExit
 * method with true.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class ConfigDrawClickListener implements View.OnClickListener {



    public final ConfigDrawActivity activity;

    public ConfigDrawClickListener(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndExit(true);
    }
}
