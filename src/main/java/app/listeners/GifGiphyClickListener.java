/*
 * Handles the GIPHY choice on the GIF config screen. It checks the download tab, logs the click,
 * and opens the material category screen with a bundle describing category index 4. The preview
 * button is then shown.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;

import analytics3.DebugLog;

import app.util.ActivityLauncher;

public class GifGiphyClickListener implements View.OnClickListener {
    public final ConfigGifActivity activity;

    public GifGiphyClickListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadTabButton.setChecked(true);
        // The bundle and the launch use activityInstance as their Context, not the listener's own
        // activity reference.
        ConfigGifActivity instance = activity.activityInstance;

        DebugLog.log("GIF_CLICK_ADD_GIPHY_CHOOSE");
        Bundle bundle = new Bundle();
        // The category title comes from a string resource. category_type carries the activity's
        // current powerType.
        bundle.putInt("categoryIndex", 4);
        bundle.putString("categoryTitle", instance.getString(R.string.config_text_toolbox_gip));
        bundle.putInt("category_type", activity.powerType);
        // The value 15 is passed to the launcher along with the bundle.
        ActivityLauncher.startActivity(instance, MaterialCategoryActivity.class, bundle, 15);

        activity.previewButton.setVisibility(View.VISIBLE);
    }

}
