/*
 * Click listener that asks the music config activity to exit its editor by calling
 * exitEditor(true).
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class MusicClickListener implements View.OnClickListener {

    public final ConfigMusicActivity activity;

    public MusicClickListener(ConfigMusicActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        int sW = ConfigMusicActivity.screenWidth;
        activity.exitEditor(true);
    }
}
