/*
 * Turns on JavaScript for the given WebView if it is off, then wraps the view in a
 * WebViewClientBridge stored in the inherited bridge field.
 */
package webview;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import webclient.WebViewClientBridge;

public class JsEnabledBridge extends AdViewState
{
    @SuppressLint("SetJavaScriptEnabled")
    public JsEnabledBridge(WebView webView)
    {
        if (webView != null && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        this.bridge = new WebViewClientBridge(webView);
    }
}
