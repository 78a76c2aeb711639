/*
 * On click, passes the compress activity to its static openDownloadPage and does nothing else.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;

public class CompressClickListener2 implements View.OnClickListener {
    private final HomeToolsCompressActivity activity;

    public CompressClickListener2(HomeToolsCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeToolsCompressActivity.openDownloadPage(activity);
    }
}
