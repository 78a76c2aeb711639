/*
 * Click listener whose constructor and onClick are empty, so clicks on its view have no effect
 * here.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class ConfigTextEmptyClickListener implements View.OnClickListener {
    public ConfigTextEmptyClickListener(ConfigTextActivity activity) {
        // no-op
    }

    @Override
    public void onClick(View view) {
        // no-op
    }
}
