/*
 * Click handler for the music-config screen that leaves the editor by calling exitEditor with
 * false, whichever view was clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class ConfigMusicClickListener implements View.OnClickListener {

    public final ConfigMusicActivity activity;

    public ConfigMusicClickListener(ConfigMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditor(false);
    }
}
