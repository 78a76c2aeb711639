/*
 * Click handler that passes its activity to the static HomeToolsVCameraActivity.openDownloadPage;
 * it keeps no other state.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsVCameraActivity;

public class VCameraClickListener2 implements View.OnClickListener {
    public final HomeToolsVCameraActivity activity;

    public VCameraClickListener2(HomeToolsVCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsVCameraActivity.openDownloadPage(activity);
    }
}
