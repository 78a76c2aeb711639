/*
 * Loads a batch of up to five Facebook native ads for the studio list through a NativeAdsManager
 * and hands them out one by one, tagging its stats with fb_def. onLoadAd builds the manager with a
 * listener. On success, the listener clears and refills nativeAds, sets ad_number to the unique
 * count and marks the instance loaded. On failure, it clears material and the loaded flag and
 * calls StudioAdHandle. getNextNativeAd steps through the list from the front and attaches a click
 * handler that records stats and starts AdsService with the context from onLoadAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AdsService;

import app.listeners.LogUtil;
import app.util3.NetworkUtils;
import core.app.editor.stats.StatsTracker;
import com.obsavel.videoeditor.ads.handle.StudioAdHandle;

import java.util.ArrayList;
import java.util.List;

public class FaceBookAdMyStudioDef {

    // 正式广告id
    private final String PLACEMENT_ID_NORMAL = "YOUR_PLACEMENT_ID_NORMAL";
    // Lite广告id
    private final String PLACEMENT_ID_LITE = "YOUR_PLACEMENT_ID_LITE";

    /**
     * Remaining ads to hand out: set to the loaded count on success and decremented once per
     * getNextNativeAd call.
     */
    public int ad_number = 0;

    /**
     * Set to null each time a batch fails.
     */
    public Material material;

    private Boolean isFirstShowAd = true;

    private static final String TAG = "MyStudioAd";
    private boolean isLoaded = false;
    /**
     * Chosen on the first onLoadAd and kept while non-empty, so later placement arguments have no
     * effect.
     */
    public String mPalcementId = "";

    private static FaceBookAdMyStudioDef mFaceBookNativeAd;

    /**
     * Number of ads requested per batch; fewer unique ads may come back.
     */
    private final int AD_NUMBER = 5;

    /**
     * Saved by onLoadAd; the click handler needs it to start AdsService.
     */
    private Context mContext;

    /**
     * Replaced on every onLoadAd; the success callback reads the count and ads through this field.
     */
    private NativeAdsManager listNativeAdsManager;

    public static FaceBookAdMyStudioDef getInstace() {
        // Built on first use; every caller then shares this instance's list and counter.
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdMyStudioDef();
        }

        return mFaceBookNativeAd;
    }

    private NativeAd mNativeAd;

    public FaceBookAdMyStudioDef() {
    }

    private String getAdId(String id, String defaultId) {
        String adId;
        // Null or empty id gives the default; any other value is returned unchanged.
        if (id == null || id.equals("")) {
            adId = defaultId;
        } else {
            adId = id;
        }
        return adId;
    }

    /**
     * Stays null until the first successful batch and is refilled on each later one.
     */
    private List<NativeAd> nativeAds;

    public NativeAd getNextNativeAd() {
        NativeAd nativeAd = null;

        // Index is size minus remaining, e.g. with 4 ads: ad_number 4 gives index 0, then 1, 2 and
        // finally 3, so each ad is returned once in load order.
        if (ad_number > 0) {
            if (nativeAds.size() > 0) {
                nativeAd = nativeAds.get(nativeAds.size() - ad_number);
                ad_number--;
            }
        }

        // Null once the batch is used up or before any batch has loaded.
        if (nativeAd == null) {
            return null;
        }

        // Each hand-out sets a fresh listener on the ad; only the click callback acts beyond
        // logging.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                LogUtil.info(TAG, "facebook Ad failed to load");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                LogUtil.info(TAG, "facebook Ad onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad is clicked
                LogUtil.info(TAG, "facebook Ad Clicked");
                StatsTracker.track(
                        "ADS_MY_STUDIO_CLICK", "fb_def");

                // Every click starts AdsService with isIncentiveAd false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        return nativeAd;

    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Incremented on every batch result, success or failure.
     */
    private int loadAdNumber = 0;

    public void onLoadAd(Context context, int url, String placementId) {

        try {
            mContext = context;

            String placement = PLACEMENT_ID_NORMAL;
            // url 3 picks the lite default; other values keep the normal one.
            if (url == 3) {
                placement = PLACEMENT_ID_LITE;
            }

            if (mPalcementId.equals("")) {
                mPalcementId = getAdId(placementId, placement);
            }

            LogUtil.info(TAG, "facebook init");
            // Builds a new manager per call for AD_NUMBER ads at the cached placement id.
            listNativeAdsManager = new NativeAdsManager(context, mPalcementId, AD_NUMBER);
            listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    if (nativeAds == null) {
                        nativeAds = new ArrayList<>();
                    }

                    if (loadAdNumber > 0) {
                        VideoEditorApplication.getInstance();
                        int loadTimes = Tools.debugFlag;
                    }
                    loadAdNumber++;
                    // Old ads are dropped before refilling, and ad_number is overwritten, not
                    // added to.
                    nativeAds.clear();
                    // Can be less than AD_NUMBER, e.g. 2 when 5 were asked for, and the loop then
                    // pulls 2.
                    ad_number = listNativeAdsManager.getUniqueNativeAdCount();
                    LogUtil.info(TAG, "facebook success ad_number为" + ad_number);
                    setIsLoaded(true);
                    StatsTracker.track(
                            "ADS_MYVIDEO_INIT_FACEBOOK_SUCCESS", NetworkUtils.getNetworkType());
                    StatsTracker.track("ADS_MY_STUDIO_INIT_SUCCESS",
                            "fb_def");
                    // Pulls ad_number ads in order; one whose call throws is printed and left out.
                    for (int i = ad_number; i > 0; i--) {

                        try {
                            nativeAds.add(listNativeAdsManager.nextNativeAd());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    if (loadAdNumber > 0) {
                        VideoEditorApplication.getInstance();
                        int loadTimes = Tools.debugFlag;
                    }
                    loadAdNumber++;
                    material = null;
                    LogUtil.info(TAG,
                            "facebook Native ads manager failed to load" + adError.getErrorMessage());
                    setIsLoaded(false);
                    StatsTracker.track("ADS_MYVIDEO_INIT_FACEBOOK_FAILED",
                            adError.getErrorMessage() + "=" + NetworkUtils.getNetworkType());
                    StatsTracker.track("ADS_MY_STUDIO_INIT_FAILED",
                            "fb_def");
                    // Failure is handed to StudioAdHandle after the stats are sent.
                    StudioAdHandle.getInstance().onLoadAdHandle();
                }
            });

            // Loading is asynchronous; results arrive through the listener above.
            listNativeAdsManager.loadAds();

        } catch (Exception e) {
            // A setup exception is printed only; no callback fires and the earlier batch remains.
            e.printStackTrace();
        }
    }
}
