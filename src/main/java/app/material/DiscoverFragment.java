/*
 * Shows a web page of discover content inside a fragment. onCreateView builds the page address
 * from the zone base URL and the device locale, sets up the shared web view, and loads either
 * pendingUrl or that address. DiscoverWebClient hides the progress wheel when a page finishes,
 * switches to the no-data layout on an error by setting loadFailed, and opens links tapped on the
 * discover page in DiscoverActivity. refreshWebView is called when the fragment becomes visible
 * with a changed cache code, or from the retry listeners; it reloads in place or starts over
 * depending on loadFailed. Page script reports event names through DiscoverJsBridge, and those
 * names are logged on the handler's thread.
 */
package app.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;

import analytics3.DebugLog;

import app.material.update.CacheConfig;
import app.util3.DeviceUtil;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceIntWriter;
import com.obsavel.VsCommunity.Api.UmWebviewClient;
import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.DiscoverActivity;
import com.obsavel.videoeditor.tool.ProgressWheel;

import org.dradelor.videoeditor.database.ConfigServer;

public class DiscoverFragment extends BaseBackHandledFragment {
    /**
     * Static, so every instance of this fragment shares one reference; each onCreateView replaces
     * it, and onDestroy destroys whatever it points to at that moment.
     */
    public static VsCommunityWebView webView;
    public Context context;
    /**
     * Created in onCreateView; the JS bridge posts its logging here because bridge calls arrive on
     * a web view thread rather than the one that built the fragment.
     */
    public Handler handler;
    /**
     * Set at the end of onCreateView; setUserVisibleHint skips its work until then, because
     * refreshWebView touches the web view and progress wheel created there.
     */
    public boolean viewCreated;
    public LayoutInflater inflater;
    public RelativeLayout noDataLayout;
    public View rootView;
    public ProgressWheel progressWheel;
    public String discoverUrl;
    public String zoneUrl;
    public VsCommunityVideoWebChromeClient webChromeClient;
    /**
     * Cleared by the first finished zone page titled Discovery, so only later returns to that page
     * are logged.
     */
    public boolean firstLoad = true;
    /**
     * Only ever set to true in this class; while it is true, refreshWebView loads the address
     * again instead of reloading the current page.
     */
    public boolean loadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        // Kept so that onPageFinished can tell zone pages from other pages.
        zoneUrl = ConfigServer.getVSZoneUrl();
        // Refreshes the app-wide language tag, which other screens send with their server
        // requests.
        VideoEditorApplication.language = DeviceUtil.getLocaleTagFor(VideoEditorApplication.getAppContext());
        // Hyphens in the locale tag become underscores, so a tag of en-US gives langs=en_US.
        discoverUrl = ConfigServer.getVSZoneUrl() + "/content/discover.html?v=2&langs=" + DeviceUtil.getLocaleTag().replace("-", "_");
        handler = new Handler();
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_discover);
        ((Button) rootView.findViewById(R.id.btn_reload_material_list)).setOnClickListener(new RetryClickListener(this));
        webView = (VsCommunityWebView) rootView.findViewById(R.id.webview_discover);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page script reaches DiscoverJsBridge as window.mobClickEventAction; this needs the
        // JavaScript setting enabled just above.
        webView.addJavascriptInterface(new DiscoverJsBridge(), "mobClickEventAction");
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath("/data/data/" + getActivity().getPackageName() + "/databases/");
        // Starts by preferring cached content; setUserVisibleHint switches to LOAD_NO_CACHE once
        // the fragment is shown.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        View nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        View loadingView = this.inflater.inflate(R.layout.view_loading_video, null);
        webChromeClient = new CommunityWebChromeClient(this, nonVideoLayout, videoLayout, loadingView, webView);
        webChromeClient.setOnToggledFullscreen(new FullscreenToggler(this));
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new DiscoverWebClient());
        // pendingUrl starts as an empty string, so the discover page loads unless something set
        // another address before the view was created.
        if (TextUtils.isEmpty(pendingUrl)) {
            loadPage(webView, discoverUrl);
        } else {
            loadPage(webView, pendingUrl);
        }
        AppCompatEditText urlText = (AppCompatEditText) rootView.findViewById(R.id.et_web);
        // Places the cursor after any text already in the field.
        urlText.setSelection(urlText.getText().length());
        ((Button) rootView.findViewById(R.id.btn_web_ok)).setOnClickListener(new UrlLoadClickListener(this, urlText));
        ((Button) rootView.findViewById(R.id.btn_web_clear)).setOnClickListener(new ClearTextClickListener(this, urlText));
        // Besides the reload button, a tap anywhere on the no-data layout also retries.
        noDataLayout.setOnClickListener(new DiscoverRefreshClickListener(this));
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onPause() {
        // The web view is paused and resumed together with the fragment, so the page's extra
        // processing stops while the fragment is in the background.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until the fragment is visible and its view exists. Loads after that bypass
        // the cache, and the page is refreshed only when the stored code differs from
        // CacheConfig's. The new code is saved before the refresh, so a single change to the code
        // causes a single refresh.
        if (isVisibleToUser) {
            if (viewCreated) {
                if (webView != null) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                // context comes from onAttach; the value is 0 when nothing has been stored yet.
                int cacheCode = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("discoverCacheCode", 0);
                if (CacheConfig.discoverCacheCode != cacheCode) {
                    PreferenceIntWriter.putInt(context, "user_info", 0, "discoverCacheCode", CacheConfig.discoverCacheCode);
                    refreshWebView();
                }
            }
        }
    }

    /**
     * After a failed load the web view may hold an error page, so a fresh load of pendingUrl or
     * the discover address is started instead of a reload.
     */
    public void refreshWebView() {
        if (loadFailed) {
            if (TextUtils.isEmpty(pendingUrl)) {
                loadPage(webView, discoverUrl);
            } else {
                loadPage(webView, pendingUrl);
            }

        } else {
            // A page that loaded without error is reloaded at its current address.
            webView.reload();
        }
        // Shown in both branches; onPageFinished hides it again.
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Address to load instead of the discover page; an empty value means none is set.
     */
    public String pendingUrl = "";

    /**
     * Shows the wheel before loading; DiscoverWebClient hides it when the page finishes.
     */
    public final void loadPage(WebView web, String url) {
        progressWheel.setVisibility(View.VISIBLE);
        web.loadUrl(url);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    public class DiscoverWebClient extends UmWebviewClient {
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Resends posted form data without asking the user, so reloading a page that was
            // reached by a form submission goes ahead.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only a finished zone page whose title equals Discovery, ignoring case, counts here.
            // The first such page marks the initial load and is not logged.
            if (url.contains(zoneUrl)) {
                String webTitle = webView.getTitle();
                if (webTitle != null && !webTitle.equalsIgnoreCase("All Videos") && !webTitle.equalsIgnoreCase("All Contents") && webTitle.equalsIgnoreCase("Discovery")) {
                    if (!firstLoad) {
                        DebugLog.log("DISCOVER_CLICK_HOMEPAGE");
                    }
                    firstLoad = false;
                }
            }

            // Hidden for every finished page, not only for zone pages.
            progressWheel.setVisibility(View.GONE);
            // start the first video on the page
            webView.loadUrl("javascript:(function(){" +
                    "var videos = document.getElementsByTagName('video');" +
                    "videos[0].play();" +
                    "})()");


        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Replaces the page with the retry layout, and loadFailed makes the next refresh start
            // a fresh load.
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The decision uses the page currently shown, not the link's target. On any page other
            // than discover.html the link loads here with the wheel showing. From discover.html
            // the link opens DiscoverActivity with the url and is_from_discover set, and returning
            // true keeps this view on the discover page.
            String webUrl = webView.getUrl();
            if (!webUrl.contains("content/discover.html")) {
                progressWheel.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }
            Intent intent = new Intent();
            intent.setClass(context, DiscoverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("is_from_discover", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
            super.shouldOverrideUrlLoading(null, url);
            return true;
        }
    }

    /**
     * Each known event name, matched ignoring case, is logged under its upper-case constant, so
     * discover_click_video is logged as DISCOVER_CLICK_VIDEO. Any other name is logged as it was
     * received. Every log call is posted to handler.
     */
    public class DiscoverJsBridge {
        @JavascriptInterface
        public void mobClickEvent(final String Event) {
            if (Event.equalsIgnoreCase("DISCOVER_CLICK_VIDEO_LIST")) {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_VIDEO_LIST");
                    }
                });
            } else if (Event.equalsIgnoreCase("DISCOVER_CLICK_CONTENT_LIST")) {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_CONTENT_LIST");
                    }
                });
            } else if (Event.equalsIgnoreCase("DISCOVER_CLICK_VIDEO")) {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_VIDEO");
                    }
                });
            } else if (Event.equalsIgnoreCase("DISCOVER_CLICK_CONTENT")) {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_CONTENT");
                    }
                });
            } else if (Event.equalsIgnoreCase("DISCOVER_CLICK_FACEBOOK")) {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_FACEBOOK");
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        DebugLog.log(Event);
                    }
                });
            }
        }
    }
}
