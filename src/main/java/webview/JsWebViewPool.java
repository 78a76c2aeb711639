/*
 * Runs a script in a hidden WebView with named JavaScript interfaces, then tears the view down
 * later. start creates the view on the shared app context, enables JavaScript, wraps it in a
 * bridge, loads the script, registers each map entry as an interface under its key, and records
 * the start time. finish clears the bridge and destroys the view after a delay measured from that
 * start time. onSessionStarted copies the session's map into a JSON object for
 * publishSessionStart.
 */
package webview;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import app.webbridge.AdItem;
import app.webbridge.BridgeSession;
import app.webbridge.JsCallback;

import holder.AppHolder;

import jsonutil.JsonHelper;

import webclient.WebViewClientBridge;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsWebViewPool extends AdViewState
{
    public final String script;
    public final Map<String, JsCallback> bridges;
    public Long loadStartNanos = null;
    public WebView webView;

    public JsWebViewPool(Map<String, JsCallback> bridges, String script)
    {
        this.bridges = bridges;
        this.script = script;
    }

    @Override
    public void start() {
        this.webView = new WebView(AppHolder.instance.context);
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.bridge = new WebViewClientBridge(this.webView);

        WebView webView = this.webView;
        String js = this.script;
        if (webView != null && !TextUtils.isEmpty(js)) {
            webView.loadUrl("javascript: " + js);
        }

        Iterator<String> iterator = this.bridges.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A null callback makes requireNonNull throw before anything is registered for that
            // key.
            Objects.requireNonNull(this.bridges.get(key));
            webView.addJavascriptInterface(this.bridges.get(key), key);
        }

        this.loadStartNanos = System.nanoTime();
    }

    @Override
    public void onSessionStarted(AdItem adItem, BridgeSession session) {
        JSONObject json = new JSONObject();
        for (String key : Collections.unmodifiableMap(session.map).keySet()) {
            JsonHelper.put(json, key, session.map.get(key));
        }
        publishSessionStart(adItem, session, json);
    }

    @Override
    public void finish() {
        this.bridge.clear();
        // With no recorded start, elapsed counts as 4000 ms. The delay keeps the view alive until
        // about 4 s after start but never less than 2 s: 1000 ms elapsed gives 3000 ms, and 3000
        // ms or more gives 2000 ms.
        long elapsed = this.loadStartNanos == null ? 4000 : TimeUnit.MILLISECONDS.convert(System.nanoTime() - this.loadStartNanos, TimeUnit.NANOSECONDS);
        long delay = Math.max(4000 - elapsed, 2000);
        // new Handler() binds to the calling thread's Looper, so finish must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            // The view is captured into this field when the Runnable is created, before
            // this.webView is set to null, so the delayed destroy still reaches it.
            public final WebView view = webView;
            @Override
            public void run() {
                view.destroy();
            }
        }, delay);

        this.webView = null;
    }
}
