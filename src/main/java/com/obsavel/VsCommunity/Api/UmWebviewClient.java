/*
 * Passes every URL the WebView is about to load, after UTF-8 URL-decoding, to the UMHybrid
 * singleton's execute along with the view, then returns false so the WebView still loads it; when
 * a page finishes, it calls that page's setWebViewFlag JavaScript function.
 */
package com.obsavel.VsCommunity.Api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.control.UMHybrid;

import java.net.URLDecoder;

import app.capture.ui.Logger;

public class UmWebviewClient extends WebViewClient {
	@Override

	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		try {

			Logger.logDebug("UMHybrid", "shouldOverrideUrlLoading url:" + url);
			String turl = URLDecoder.decode(url, "UTF-8");

			UMHybrid.getInstance(VideoEditorApplication.getInstance()).execute(turl, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.loadUrl("javascript:setWebViewFlag()");
	}

}
