/*
 * WebView chrome client for the community page. It forwards the non-video view, video container,
 * loading view and web view to its base class and ignores page load progress.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;
import com.obsavel.videoeditor.activity.HomeLikeUsAndFAQActivity;

public class HomeCommunityChromeClient extends VsCommunityVideoWebChromeClient {

    /**
     * The activity argument is accepted but not stored or passed on.
     */
    public HomeCommunityChromeClient(HomeLikeUsAndFAQActivity activity,
                                     View activityNonVideoView,
                                     ViewGroup activityVideoView,
                                     View loadingView,
                                     VsCommunityWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingView, webView);
    }

    /**
     * Overrides progress updates with an empty body, so the superclass's handling of load progress
     * is not run.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

}
