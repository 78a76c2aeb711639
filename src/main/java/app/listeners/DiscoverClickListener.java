/*
 * On click, hides the activity's no-data layout, shows its web view and reloads it, so the page is
 * requested again in place of the empty state.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.DiscoverActivity;

public class DiscoverClickListener implements View.OnClickListener {
    public final DiscoverActivity activity;

    public DiscoverClickListener(DiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noDataLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
