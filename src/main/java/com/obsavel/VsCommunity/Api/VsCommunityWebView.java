package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the community pages (discover, FAQ/like-us); a page's HTML5 video goes full
 * screen through {@link VsCommunityVideoWebChromeClient}.
 */
public class VsCommunityWebView extends WebView {
    public VsCommunityWebView(Context context) {
        super(context);
    }

    public VsCommunityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VsCommunityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
