/*
 * Click listener that closes the sort-item activity by calling finish() on it, whichever view was
 * clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSortItemActivity;

public class ConfigSortFinishListener implements View.OnClickListener {
    public final ConfigSortItemActivity activity;

    public ConfigSortFinishListener(ConfigSortItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
