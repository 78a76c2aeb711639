/*
 * Opens the download page: any click on the attached view calls the activity's static opener with
 * the held activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;

public class HomeToolsSlideshowClickListener implements View.OnClickListener {

    public final HomeToolsSlideshowActivity activity;

    public HomeToolsSlideshowClickListener(HomeToolsSlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsSlideshowActivity.openDownloadPage(activity);
    }
}
