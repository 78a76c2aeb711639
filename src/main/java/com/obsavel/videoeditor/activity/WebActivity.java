/*
 * Shows a single web page in a WebView under the title passed in. open puts the title and URL into
 * the intent. onCreate binds the views, enables JavaScript and DOM storage, passes page and
 * progress events to WebPageClient and WebProgressChromeClient, and loads the URL if one was
 * given. Back moves through the page history before leaving. onDestroy destroys the WebView and
 * then unbinds.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;

import app.listeners.WebPageClient;
import app.listeners.WebProgressChromeClient;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shows one web page (terms of use, privacy policy) under a title, with a progress bar while it
 * loads.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public WebView mWebView;
    public ProgressBar mProgressBar;
    public Unbinder unbinder;

    /** Opens the page at url under the title. */
    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an Activity has no task to start into, and starting an activity
        // from it without FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Binding comes after setContentView so the views exist, and the unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // The title extra becomes the screen title.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for pages that need them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebPageClient(this));
        mWebView.setWebChromeClient(new WebProgressChromeClient(this));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the screen still opens, showing an empty WebView.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first: after following two links, it takes three
        // presses to leave.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before unbinding and before super.onDestroy.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
