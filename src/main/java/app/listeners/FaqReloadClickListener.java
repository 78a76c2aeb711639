/*
 * Click handler for the FAQ screen's retry control: it hides the no-data panel, shows the web view
 * again and reloads its current page.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.HomeLikeUsAndFAQActivity;

public class FaqReloadClickListener implements View.OnClickListener {

    public final HomeLikeUsAndFAQActivity activity;

    public FaqReloadClickListener(HomeLikeUsAndFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The panel is hidden before the reload, so the web view is visible while the page loads.
        activity.noDataLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
