/*
 * Refreshes the GIF list adapter and ends the pull-load-more state, only when the current tab is 2
 * or 3; any other tab changes nothing.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class GifListRefreshRunnable implements Runnable {
    public final ConfigGifActivity activity;

    public GifListRefreshRunnable(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int currentTab = activity.currentTab;

        // Both branches run the same two steps.
        if (currentTab == 2) {
            activity.gifListAdapter.notifyDataSetChanged();

            activity.pullLoadView.setPullLoadMoreCompleted();
        } else if (currentTab == 3) {
            activity.gifListAdapter.notifyDataSetChanged();

            activity.pullLoadView.setPullLoadMoreCompleted();
        }
    }
}
