/*
 * A click handler that closes the effect editor by calling exitEditor(false) on the activity it
 * was built with, whichever view was clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class FxPanelCloseListener implements View.OnClickListener {

    private final ConfigFxActivity activity;

    public FxPanelCloseListener(ConfigFxActivity ConfigFxActivity) {
        this.activity = ConfigFxActivity;
    }

    public void onClick(View view) {
        int i = ConfigFxActivity.addFxSelectedU3dEntityID;
        this.activity.exitEditor(false);
    }
}
