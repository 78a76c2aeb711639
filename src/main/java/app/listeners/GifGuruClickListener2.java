/*
 * Hands the activity to HomeToolsGifGuruActivity.openDownloadPage on every click, ignoring which
 * view was clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGifGuruActivity;

public class GifGuruClickListener2 implements View.OnClickListener {

    public final HomeToolsGifGuruActivity activity;

    public GifGuruClickListener2(final HomeToolsGifGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsGifGuruActivity.openDownloadPage(activity);
    }
}
