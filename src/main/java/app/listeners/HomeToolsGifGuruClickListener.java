/*
 * Click listener that delegates to the activity's static openDownloadPage, passing the activity it
 * was built with.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGifGuruActivity;

public class HomeToolsGifGuruClickListener implements View.OnClickListener {
    private final HomeToolsGifGuruActivity activity;

    /**
     * 点击打开页面
     */

    public HomeToolsGifGuruClickListener(HomeToolsGifGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsGifGuruActivity.openDownloadPage(activity);
    }



}
