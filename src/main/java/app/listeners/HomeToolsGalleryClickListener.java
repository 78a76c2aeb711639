/*
 * Click listener that passes its HomeToolsGalleryActivity to the static openDownloadPage method on
 * every click; it keeps no other state.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;

public class HomeToolsGalleryClickListener implements View.OnClickListener {

public final HomeToolsGalleryActivity activity;

public HomeToolsGalleryClickListener(HomeToolsGalleryActivity activity) {
    this.activity = activity;
}

@Override
public void onClick(View view) {
    HomeToolsGalleryActivity.openDownloadPage(activity);
}

}
