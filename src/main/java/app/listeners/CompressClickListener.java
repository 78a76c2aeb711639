/*
 * Click handler that opens the download page from the compress screen by passing its stored
 * activity to the static HomeToolsCompressActivity.openDownloadPage.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;

public class CompressClickListener implements View.OnClickListener {

    public final HomeToolsCompressActivity activity;

    public CompressClickListener(HomeToolsCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsCompressActivity.openDownloadPage(activity);
    }
}
