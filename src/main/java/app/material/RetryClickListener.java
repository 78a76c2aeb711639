/*
 * Retry handler for the discover page: hides the no-data layout, shows the shared static web view,
 * clears loadFailed and reloads the page.
 */
package app.material;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final DiscoverFragment fragment;

    public RetryClickListener(DiscoverFragment discoverFragment) {
        this.fragment = discoverFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noDataLayout.setVisibility(View.GONE);
        DiscoverFragment.webView.setVisibility(View.VISIBLE);
        fragment.loadFailed = false;
        DiscoverFragment.webView.reload();
    }
}
