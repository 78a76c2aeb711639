/*
 * Forwards any click to the draw configuration screen's saveAndExit with false, so saving and
 * leaving follow that activity's own path.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class DrawPlayClickListener implements View.OnClickListener {
    public final ConfigDrawActivity activity;

    public DrawPlayClickListener(ConfigDrawActivity configDrawActivity) {
        this.activity = configDrawActivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndExit(false);
    }
}
