/*
 * On a click, calls the activity's static openDownloadPage with the activity that created this
 * listener.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;

public class HomeSlideshowClickListener implements View.OnClickListener {
    public final HomeToolsSlideshowActivity activity;

    public HomeSlideshowClickListener(HomeToolsSlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HomeToolsSlideshowActivity.openDownloadPage(activity);
    }
}
