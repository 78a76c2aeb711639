package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsVCameraActivity;

/**
 * Passes each click to the static openDownloadPage of HomeToolsVCameraActivity, together with the
 * activity given at construction.
 */
public class VCameraClickListener implements View.OnClickListener {
    public final HomeToolsVCameraActivity activity;

    public VCameraClickListener(HomeToolsVCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeToolsVCameraActivity.openDownloadPage(activity);
    }
}
