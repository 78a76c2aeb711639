// Stand-in for Google Mobile Ads (AdMob), whose newer API (nativead, interstitial, LoadAdError,
// FullScreenContentCallback) no registry serves here; the code also keeps calls of the older API
// (formats, onAdFailedToLoad(int)), so one stand-in holds the members of both that the app calls.
// No ad server is reached: each load answers through the SDK's own callbacks with a plain
// placeholder ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in answers every load with, on the main thread as the SDK does. */
public final class PlaceholderAds {
    public static final String HEADLINE = "Placeholder ad";
    public static final String BODY = "Stand-in ad: no ad server is reached.";
    public static final String CALL_TO_ACTION = "Open";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int count;

    private PlaceholderAds() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo("placeholder-" + (++count), null);
    }

    public static AdValue paidValue() {
        return AdValue.zza(AdValue.PrecisionType.UNKNOWN, "USD", 0L);
    }
}
