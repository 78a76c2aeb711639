package com.obsavel.videoeditor.control;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.capture.ui.Logger;
import app.util.CommonUtils;

/**
 * Takes the analytics calls a community web page makes through its links: a URL of the form
 * {@code umeng:{"functionName":"onEvent","arguments":["EVENT","value"]}} is logged as that event.
 * Any other URL is left to the WebView.
 */
public class UMHybrid {
    private static final String SCHEME = "umeng:";
    private static UMHybrid instance;

    private final Context context;

    private UMHybrid(Context context) {
        this.context = context;
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    public void execute(String url, WebView webView) throws Exception {
        if (url == null || !url.startsWith(SCHEME)) {
            return;
        }
        JSONObject call = new JSONObject(url.substring(SCHEME.length()));
        String function = call.optString("functionName");
        JSONArray arguments = call.optJSONArray("arguments");
        Logger.logDebug("UMHybrid", "execute " + function + " " + arguments);
        if (arguments == null || arguments.length() == 0) {
            return;
        }
        if ("onEvent".equals(function) || "onEventWithLabel".equals(function)) {
            CommonUtils.logPair(arguments.getString(0), arguments.length() > 1 ? arguments.getString(1) : "");
        }
    }
}
