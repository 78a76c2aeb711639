/*
 * Web chrome client for the Discover page. It keeps the base class's video handling but overrides
 * onProgressChanged with an empty body, so page load progress is ignored.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;
import com.obsavel.videoeditor.activity.DiscoverActivity;

/**
 * Custom WebChromeClient for DiscoverActivity that extends VsCommunityVideoWebChromeClient
 * and overrides onProgressChanged()
 */
public class DiscoverVideoChromeClient extends VsCommunityVideoWebChromeClient {
    public DiscoverVideoChromeClient(DiscoverActivity activity, View nonVideoView, ViewGroup videoViewContainer, View loadingVideoView, VsCommunityWebView videoEnabledWebView) {
        super(nonVideoView, videoViewContainer, loadingVideoView, videoEnabledWebView);
    }

    @Override
    public void onProgressChanged(WebView webView, int pProgress) {
    }
}
