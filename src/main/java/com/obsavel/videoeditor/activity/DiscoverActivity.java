/*
 * Shows a web page in a WebView with pull-to-refresh, a toolbar whose title and menu follow the
 * loaded page, and full-screen video through a chrome client. onCreate reads the start URL from
 * the intent extras, sets up the WebView and loads it, and DiscoverWebViewClient then reacts to
 * each load or error by updating the toolbar, the back-menu flag, the refresh spinner and the
 * error layout. Pages can call JsEventBridge under the name "mobClickEventAction", and the bridge
 * logs their messages on the main thread. AppBarVisibilityListener is registered with EventBus in
 * onCreate and unregistered in onDestroy. onStart makes the refresh gesture depend on the WebView
 * scroll position.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.UmWebviewClient;
import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.ProgressWheel;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.ConfigServer;

import analytics3.DebugLog;
import app.listeners.DiscoverClickListener;
import app.listeners.DiscoverVideoChromeClient;
import app.listeners.DiscoverFullscreenCallback;
import app.listeners.DiscoverSearchClickListener;
import app.listeners.ClearTextClickListener;
import app.util3.DeviceUtil;
import event.Event;
import event.EventBus;
import event.EventListener;

@SuppressLint("JavascriptInterface")
public class DiscoverActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    /**
     * Start URL taken from the "url" extra, empty if the extra is absent and null if the intent
     * has no extras; onBackPressed also uses it to recognise the start page.
     */
    public String url;
    public RelativeLayout noDataLayout;
    public VsCommunityVideoWebChromeClient webChromeClient;
    public SwipeRefreshLayout refreshLayout;
    public VsCommunityWebView webView;
    public Toolbar toolbar;

    /**
     * Any finished page whose URL contains this value counts as inside the zone: the back menu
     * item is hidden and the toolbar title is picked from the page title.
     */
    public String vsZoneUrl;

    /**
     * Created in onCreate on the main thread; JsEventBridge posts its logging here because WebView
     * calls JavaScript interface methods on a background thread.
     */
    public Handler uiHandler;

    /**
     * Keeps the first "Discovery" page load from being logged as a homepage click; it is cleared
     * after that load.
     */
    public boolean isFirstLoad = true;

    public AppBarVisibilityListener appBarListener = new AppBarVisibilityListener();

    /**
     * Read by onPrepareOptionsMenu; onPageFinished changes it and then calls invalidateOptionsMenu
     * so the menu is rebuilt with the new value.
     */
    public Boolean showBackItem = false;

    public DiscoverActivity() {
        new ArrayList<>();
    }

    @Override
    public void onBackPressed() {

        // The chrome client gets the press first, and when it returns true nothing else happens
        // here.
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                // When the current page is the start URL or contains it, the app leaves to its
                // home screen instead of stepping back through history.
                if (webView.getUrl().contains(url)) {
                    VideoEditorApplication.exitToHome(this);
                } else {
                    webView.goBack();
                }
            } else {
                // With no WebView history left, MainActivity is opened with REQUEST_CODE 1 and
                // this activity finishes, the same as the action_back_discover menu item.
                Intent mIntent = new Intent();
                mIntent.setClass(context,MainActivity.class);
                mIntent.putExtra("REQUEST_CODE",1);
                context.startActivity(mIntent);
                finish();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        context = this;
        vsZoneUrl = ConfigServer.getVSZoneUrl();
        VideoEditorApplication.localeTag =  DeviceUtil.getLocaleTagFor(context);
        Bundle extras = getIntent().getExtras();
        // discoverEnterTime is stamped only for entries that did not come from discover, so
        // navigating within discover keeps the original entry time.
        if(extras != null) {
            url = extras.getString("url", "");
            boolean isFromDiscover = extras.getBoolean("is_from_discover", false);
            if (!isFromDiscover) {
                VideoEditorApplication.discoverEnterTime = System.currentTimeMillis();
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.discover_page_title));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // The same accent colour is passed four times, so the spinner never changes colour as it
        // cycles.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent));

        uiHandler = new Handler();

        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_discover);
        Button btReLoadMaterialList = (Button) findViewById(R.id.btn_reload_material_list);
        btReLoadMaterialList.setOnClickListener(new DiscoverClickListener(this));

        webView = (VsCommunityWebView) findViewById(R.id.webview_discover);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webView.addJavascriptInterface(new JsEventBridge(), "mobClickEventAction");
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage 功能
        webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");//设置数据库缓存路径
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        /**设置自动播放*/
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The chrome client receives both layouts and a loading view so it can move video between
        // the normal layout and the full-screen container.
        webChromeClient = new DiscoverVideoChromeClient(this, nonVideoLayout, videoLayout, loadingView, webView);
        // Fullscreen video toggling callback
        webChromeClient.setOnToggledFullscreen(new DiscoverFullscreenCallback(this));
        webView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new DiscoverWebViewClient();
        webView.setWebViewClient(webViewClient);
        // The spinner is shown before the first load, and onPageFinished hides it again.
        refreshLayout.setRefreshing(true);
        webView.loadUrl(url);

        final AppCompatEditText webEditText = (AppCompatEditText) findViewById(R.id.et_web);
        // Puts the cursor after any preset text so typing appends to it.
        webEditText.setSelection(webEditText.getText().length());
        Button webOkBtn = (Button) findViewById(R.id.btn_web_ok);
        webOkBtn.setOnClickListener(new DiscoverSearchClickListener(this,webEditText));
        Button webClearBtn = (Button) findViewById(R.id.btn_web_clear);
        webClearBtn.setOnClickListener(new ClearTextClickListener( this,webEditText));

        // One listener handles both event types; the same pairs must be unregistered in onDestroy.
        EventBus.getInstance().register(31, appBarListener);
        EventBus.getInstance().register(32, appBarListener);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_discover, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching the views of a destroyed activity.
        EventBus.getInstance().unregister(31, appBarListener);
        EventBus.getInstance().unregister(32, appBarListener);
        if (webView != null) {
            // Loading is stopped before destroy so no callback runs against a destroyed WebView.
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_back_discover) {
            Intent mIntent = new Intent();
            mIntent.setClass(context,MainActivity.class);
            mIntent.putExtra("REQUEST_CODE",1);
            context.startActivity(mIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem backItem = menu.findItem(R.id.action_back_discover);
        backItem.setVisible(showBackItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // The layout is re-enabled in case the scroll listener had disabled it.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
        webView.reload();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The refresh gesture works only while the page is at the top: at scrollY 0 it is enabled,
        // and at scrollY 250 it is disabled, so a downward swipe scrolls the page back up instead
        // of reloading it.
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (webView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }


    /**
     * Each page load, error and form resubmission passes through this client, and it keeps the
     * activity's toolbar, menu flag, spinner and error layout in step with them.
     */
    public class DiscoverWebViewClient extends UmWebviewClient {
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form data is always sent again without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On an error the page is swapped for the no-data layout that holds the reload button.
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Example: a zone page titled "all videos" matches case-insensitively and sets
            // discover_all_videos; a zone page with any other title not handled below keeps its
            // current toolbar title.
            if (url.contains(vsZoneUrl)) {
                showBackItem = false;
                invalidateOptionsMenu();
                if (toolbar != null) {
                    String title = webView.getTitle();
                    if (title != null) {
                        if (title.equalsIgnoreCase("All Videos")) {
                            toolbar.setTitle(R.string.discover_all_videos);
                        } else if (title.equalsIgnoreCase("All Contents")) {
                            toolbar.setTitle(R.string.discover_all_contents);
                        } else if (title.equalsIgnoreCase("Discovery")) {
                            // The first Discovery load is the landing itself, so only later
                            // returns to it are logged as homepage clicks.
                            if (!isFirstLoad) {
                                DebugLog.log("DISCOVER_CLICK_HOMEPAGE");
                            }
                            isFirstLoad = false;
                            toolbar.setTitle(R.string.discover_page_title);
                        }
                    }
                }
            } else {
                // Outside the zone the back-to-main menu item is shown and the title goes back to
                // the default.
                showBackItem = true;
                invalidateOptionsMenu();
                if (toolbar != null) {
                    toolbar.setTitle(R.string.discover_page_title);
                }
            }
            // Auto-play the first video on the page
            webView.loadUrl("javascript:(function(){"
                            + "var videos = document.getElementsByTagName('video');"
                            + "videos[0].play();"
                            + "})()");
            // Ends the spinner started by onCreate, onRefresh or shouldOverrideUrlLoading.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            // The spinner starts as soon as navigation begins, and the decision whether to
            // override the load is left to the parent client.
            refreshLayout.setRefreshing(true);
            return super.shouldOverrideUrlLoading(webView, url);
        }


    }


    public class AppBarVisibilityListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            // Type 31 hides the app bar and type 32 shows it; any other type is ignored.
            switch (event.type) {
                case 31:
                    findViewById(R.id.appbar_layout).setVisibility(View.GONE);
                    break;
                case 32:
                    findViewById(R.id.appbar_layout).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public class JsEventBridge {
        @JavascriptInterface
        public void mobClickEvent(final String message) {
            if (message.equalsIgnoreCase("DISCOVER_CLICK_VIDEO_LIST")) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_VIDEO_LIST");
                    }
                });
            } else if (message.equalsIgnoreCase("DISCOVER_CLICK_CONTENT_LIST")) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_CONTENT_LIST");
                    }
                });
            } else if (message.equalsIgnoreCase("DISCOVER_CLICK_VIDEO")) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_VIDEO");
                    }
                });
            } else if (message.equalsIgnoreCase("DISCOVER_CLICK_CONTENT")) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_CONTENT");
                    }
                });
            } else if (message.equalsIgnoreCase("DISCOVER_CLICK_FACEBOOK")) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("DISCOVER_CLICK_FACEBOOK");
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(message);
                    }
                });
            }
        }
    }
}
