/*
 * When run, hides the activity's next menu item and removes the volume layout from view; Android
 * requires it to run on the UI thread.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxUpdateRunnable implements Runnable {
    public final ConfigFxActivity activity;

    public ConfigFxUpdateRunnable(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuNextVisible = false;
        // Rebuilding the menu makes the flag cleared above take effect.
        activity.invalidateOptionsMenu();
        activity.volumeLayout.setVisibility(View.GONE);
    }
}
