package app.listeners;

import com.obsavel.videoeditor.activity.GifSearchActivity;

/**
 * Refreshes the GIF search list after new data arrives and ends the pull-to-load-more indicator.
 */
public class GifListRefresher implements Runnable {
    public final GifSearchActivity activity;

    public GifListRefresher(GifSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        // Clears the loading state so further pulls can load again.
        activity.loadMoreRecyclerView.setPullLoadMoreCompleted();
    }
}
