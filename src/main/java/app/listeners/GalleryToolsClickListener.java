/*
 * On any click, opens the download page through the gallery tools screen's static openDownloadPage
 * helper, passing the owning activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;

public class GalleryToolsClickListener implements View.OnClickListener {
    public final HomeToolsGalleryActivity activity;

    public GalleryToolsClickListener(HomeToolsGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeToolsGalleryActivity.openDownloadPage(this.activity);
    }
}
