package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

/**
 * Makes a click save the mosaic settings and leave the screen through the activity's
 * saveAndExit(true).
 */
public class MosaicClickListener implements View.OnClickListener {

    public final ConfigMosaicActivity activity;

    public MosaicClickListener(ConfigMosaicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int screenWidth = ConfigMosaicActivity.screenWidth;
        activity.saveAndExit(true);
    }
}
