// Stand-in for Google Mobile Ads (AdMob), whose newer API (nativead, interstitial, LoadAdError,
// FullScreenContentCallback) no registry serves here; the code also keeps calls of the older API
// (formats, onAdFailedToLoad(int)), so one stand-in holds the members of both that the app calls.
// No ad server is reached: each load answers through the SDK's own callbacks with a plain
// placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads: each load answers with one placeholder ad of the first format asked for
 * (native, app-install, then content), then AdListener.onAdLoaded.
 */
public class AdLoader {
    private final Builder builder;
    private boolean loading;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        loading = true;
        for (int i = 0; i < Math.max(1, maxNumberOfAds); i++) {
            PlaceholderAds.post(this::answer);
        }
    }

    private void answer() {
        loading = false;
        if (builder.nativeAdLoadedListener != null) {
            builder.nativeAdLoadedListener.onNativeAdLoaded(new NativeAd() {
            });
        } else if (builder.appInstallAdLoadedListener != null) {
            builder.appInstallAdLoadedListener.onAppInstallAdLoaded(new NativeAppInstallAd() {
            });
        } else if (builder.contentAdLoadedListener != null) {
            builder.contentAdLoadedListener.onContentAdLoaded(new NativeContentAd() {
            });
        } else {
            if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "No ad format was asked for.", "com.google.android.gms.ads", null));
                builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        if (builder.adListener != null) {
            builder.adListener.onAdLoaded();
        }
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
        NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
