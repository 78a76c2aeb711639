/*
 * Turns a link, possibly a redirecting one, into an app-store page. The activity finishes at once
 * when the network flag is down or the "OriginalUrl" extra is empty, and a link that already is a
 * store URL goes straight to openInMarket. Otherwise a hidden WebView loads the link while a
 * dialog with a pulsing icon is shown. webViewClient checks each page that starts loading, opens
 * the first store URL in the store and finishes. A load error opens the original link in any
 * viewing app instead, and dismissing the dialog also ends the activity.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.milelia.screenrecorder.capture.R;

import app.util3.NetworkStateCallback;

public class MarketUrlRedirectActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Dismissing this dialog finishes the host activity, so closing it abandons the redirect.
     */
    public static class UrlRedirectingDialogFragment extends DialogFragment {

        public View iconView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_market_url_redirect, null);
            // Kept so onStart can start and onStop can clear the icon animation.
            iconView = view.findViewById(R.id.iv_icon);
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // create the animation.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.breath);
            // Reverse mode with infinite repeat makes the icon swell and shrink continuously until
            // onStop clears it.
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            iconView.startAnimation(anim);
        }

        @Override
        public void onStop() {
            iconView.clearAnimation();
            super.onStop();
        }
    }

    public WebView webView;
    public String originalUrl;
    /**
     * Called for every URL the WebView starts loading, including each redirect, so the chain is
     * cut at the first store URL.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v("MarketUrlRedirect", "onPageStarted, url=" + url);
            if (!TextUtils.isEmpty(url) && isMarketUrl(url)) {
                openInMarket(url);
                view.stopLoading();
                finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.v("MarketUrlRedirect", "Error when load " + failingUrl + ", " + description + ", errorCode=" + errorCode);
            // open on browser.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.v("MarketUrlRedirect", "Exception when open url", e);
            }
            // Whether or not a viewer was found, loading stops and the activity ends, so an error
            // never leaves the hidden WebView running.
            view.stopLoading();
            finish();
        }
    };

    public final boolean isMarketUrl(String url) {
        return url.startsWith("market://details") || url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com");
    }

    public final void openInMarket(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean hasVendingPackage = true;
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the Play Store package is not
            // installed, which clears the flag.
            packageManager.getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            hasVendingPackage = false;
        }
        if (hasVendingPackage) {
            // Limiting the intent to the store package opens the page there rather than in a
            // browser. If the store cannot handle it, the intent is retried without that limit.
            i.setPackage("com.android.vending");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e1) {
                Log.e("MarketUrlRedirect", "Exception when open url with Global", e1);
                // retry without restricting to the Play Store package
                i.setPackage(null);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e2) {
                    Log.e("MarketUrlRedirect", "Exception when open url", e2);
                }
            }
        } else {
            // With no store installed, any app that handles the URL may open it, such as a browser
            // for https links; failure is only logged.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e1) {
                Log.e("MarketUrlRedirect", "Exception when open url", e1);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This reads a shared static flag rather than querying the network now.
        boolean isNetWorkFlag = NetworkStateCallback.connected;
        if (!isNetWorkFlag) {
            Toast.makeText(this, getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        originalUrl = getIntent().getStringExtra("OriginalUrl");
        if (TextUtils.isEmpty(originalUrl)) {
            finish();
            return;
        }

        // Store URLs need no redirect resolution, so no WebView is created for them.
        if (isMarketUrl(originalUrl)) {
            openInMarket(originalUrl);
            finish();
            return;
        }

        webView = new WebView(this);
        // The WebView stays hidden and only follows redirects; the user sees the dialog instead.
        webView.setVisibility(View.GONE);
        setContentView(webView);

        // Set WebView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // The client is attached before loadUrl so the very first onPageStarted is inspected.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(originalUrl);

        // show dialog with image.
        UrlRedirectingDialogFragment fragment = new UrlRedirectingDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        // The dialog is shown over the hidden WebView, and its dismissal finishes this activity.
        fragment.show(getSupportFragmentManager(), "UrlRedirectingDialogFragment");
    }

    @Override
    public void onDestroy() {
        // webView is still null when onCreate returned early (no network, empty URL or a direct
        // store URL), hence the check. It is destroyed here and then cleared.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
