/*
 * Web client for WebActivity. When a page finishes loading, it hides the activity's progress bar
 * and then runs the base WebViewClient handling.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsavel.videoeditor.activity.WebActivity;

public class WebPageClient extends WebViewClient {

  public final WebActivity activity;

  public WebPageClient(WebActivity activity) {
    this.activity = activity;
  }

  // webVivew进度条结束
  @Override
  public void onPageFinished(WebView view, String url) {
    activity.mProgressBar.setVisibility(View.GONE);
    super.onPageFinished(view, url);
  }
}
