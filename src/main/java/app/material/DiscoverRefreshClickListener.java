package app.material;

import android.view.View;

import analytics3.DebugLog;

public class DiscoverRefreshClickListener implements View.OnClickListener {
    public final DiscoverFragment discoverFragment;

    public DiscoverRefreshClickListener(DiscoverFragment fragment) {
        discoverFragment = fragment;
    }

    /**
     * Reloads the discover page, then hides the no-data layout this listener is attached to.
     */
    @Override
    public void onClick(View v) {
        discoverFragment.getActivity();
        DebugLog.log("HOMEPAGE_DISCOVER_REFRESH_CLICK");
        discoverFragment.refreshWebView();
        discoverFragment.noDataLayout.setVisibility(View.GONE);
    }
}
