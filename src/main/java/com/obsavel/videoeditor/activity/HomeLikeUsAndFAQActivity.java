/*
 * Hosts a WebView page inside a pull-to-refresh layout, under a toolbar whose title depends on an
 * intent extra. onCreate wires the views, configures the WebView, and installs a fullscreen-video
 * chrome client and the inner FaqWebViewClient. That client and onRefresh share refreshLayout:
 * navigation and manual refresh start the spinner, onPageFinished stops it, and a load error
 * replaces the WebView with noDataLayout. onStart adds a scroll watcher that allows
 * pull-to-refresh only while the page is at its top. The lifecycle methods pause, resume and
 * finally destroy the WebView.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.UmWebviewClient;
import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.VsCommunity.Api.VsCommunityWebView;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.ProgressWheel;

import app.listeners.FaqReloadClickListener;
import app.listeners.HomeCommunityChromeClient;
import app.listeners.HomeFullscreenCallback;
import app.util3.DeviceUtil;

@SuppressLint("JavascriptInterface")
public class HomeLikeUsAndFAQActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Its spinner is started by onRefresh and by link navigation and stopped in onPageFinished.
     * The listener added in onStart decides whether it accepts the pull gesture.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Found in onCreate, and every later lifecycle method uses it without a check except
     * onDestroy.
     */
    public VsCommunityWebView webView;
    /**
     * Stays hidden until onReceivedError shows it in place of the WebView.
     */
    public RelativeLayout noDataLayout;
    public VsCommunityVideoWebChromeClient videoWebChromeClient;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Back is handed to VideoEditorApplication.exitToHome instead of finishing here. The
        // toolbar up arrow reaches the same call through onOptionsItemSelected.
        VideoEditorApplication.exitToHome(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_us_and_faq);
        VideoEditorApplication.localeTag = DeviceUtil.getLocaleTagFor(this);
        Intent intent = getIntent();
        // This is 0 when the extra is missing, which selects the like-us title. A value of 1
        // selects the FAQ title, and any other value, such as 2, keeps the title the layout gives
        // the toolbar.
        int from_type = intent.getIntExtra("from_type_into_web", 0);

        toolbar=findViewById(R.id.toolbar);
        if (from_type == 0) {
            toolbar.setTitle(getResources().getString(R.string.like_us));
        } else if (from_type == 1) {
            toolbar.setTitle(getResources().getString(R.string.faq));
        }

        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null. The icon is set after setDisplayHomeAsUpEnabled so the black back arrow replaces
        // the default up indicator.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Passing the same accent color four times keeps the spinner to one color instead of
        // cycling.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        final Handler handler = new Handler();
        final ProgressWheel wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_discover);
        Button reloadCard = (Button) findViewById(R.id.btn_reload_material_list);
        reloadCard.setOnClickListener(new FaqReloadClickListener(this));

        webView = (VsCommunityWebView) findViewById(R.id.webview_discover);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        // Cached resources are used even when stale, and the network is used only for what is not
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        videoWebChromeClient = new HomeCommunityChromeClient(this,
            nonVideoLayout, videoLayout,
            loadingView, webView);
        videoWebChromeClient.setOnToggledFullscreen(new HomeFullscreenCallback(this));

        webView.setWebChromeClient(videoWebChromeClient);
        // FaqWebViewClient is an inner class, so it can reach this activity's refreshLayout,
        // noDataLayout and webView field.
        webView.setWebViewClient(new FaqWebViewClient());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null!=webView){
            webView.stopLoading();
            webView.destroy();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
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
    public void onRefresh() {
        // Re-enables the layout in case the scroll listener had disabled it, then shows the
        // spinner and reloads the current page. onPageFinished clears the spinner.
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
        // A new listener is added on every onStart. At scrollY 0 a downward swipe triggers a
        // refresh, but at scrollY 350 the layout is disabled, so the same swipe scrolls the page
        // instead.
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(webView.getScrollY()==0){
                    refreshLayout.setEnabled(true);
                }else{
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    public class FaqWebViewClient extends UmWebviewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shows the spinner for each URL that passes through here, then leaves the loading
            // decision to UmWebviewClient.
            refreshLayout.setRefreshing(true);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends the form data instead of asking, so reloading a page reached by a
            // POST repeats the submission.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // The qualified name is needed because the parameter called webView shadows the field.
            HomeLikeUsAndFAQActivity.this.webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }
}
