/*
 * Binds the web view and progress bar from the source view into a WebActivity and keeps that
 * target. unbind then nulls both fields once, and any later unbind throws.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder
{

	public WebActivity target;

	public WebActivity_ViewBinding(WebActivity target, View source)
	{
		this.target = target;
		// Each lookup throws, naming the field, if the id is missing or the view has the wrong
		// type.
		target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.webView, "field 'mWebView'"), R.id.webView, "field 'mWebView'",
				WebView.class);
		target.mProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.progressBar2, "field 'mProgressBar'"), R.id.progressBar2, "field 'mProgressBar'",
				ProgressBar.class);
	}

	@Override
	public void unbind()
	{
		WebActivity target = this.target;
		// The target is cleared right after this check, so a second unbind always fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mWebView = null;
		target.mProgressBar = null;
	}
}
