/*
 * Loads a batch of up to five Facebook native ads for the studio list through a NativeAdsManager
 * and hands them out one at a time. onLoadAd creates the manager with a listener. On success, the
 * listener refills nativeAds with the unique ads, sets ad_number to their count and marks the
 * instance loaded. On failure, it clears material and the loaded flag and calls StudioAdHandle.
 * getNextNativeAd then walks the list from front to back, attaching a listener whose click handler
 * records stats and starts AdsService with the context saved by onLoadAd.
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

import shared.logging.tags.LogTag;
import app.listeners.LogUtil;
import app.util3.NetworkUtils;
import core.app.editor.stats.StatsTracker;
import com.obsavel.videoeditor.ads.handle.StudioAdHandle;

import java.util.ArrayList;
import java.util.List;

public class FaceBookAdMyStudio {


    // 正式广告id
    private final String PLACEMENT_ID_NORMAL = "YOUR_PLACEMENT_ID_NORMAL";
    // Lite广告id
    private final String PLACEMENT_ID_LITE = "YOUR_PLACEMENT_ID_LITE";

    /**
     * Ads not yet handed out: set to the loaded count by onAdsLoaded and lowered by one per
     * getNextNativeAd call.
     */
    public int ad_number = 0;

    /**
     * Cleared to null whenever a batch fails to load.
     */
    public Material material;

    private Boolean isFirstShowAd = true;

    private static final String TAG = "MyStudioAd";
    private boolean isLoaded = false;
    /**
     * Filled on the first onLoadAd and kept, so later placement arguments are ignored once it is
     * non-empty.
     */
    public String mPalcementId = "";

    private static FaceBookAdMyStudio mFaceBookNativeAd;

    /**
     * Batch size requested from NativeAdsManager; the SDK may return fewer unique ads.
     */
    private final int AD_NUMBER = 5;

    /**
     * Saved by onLoadAd and used by the click handler to start AdsService.
     */
    private Context mContext;

    /**
     * Replaced on every onLoadAd; the success callback reads its count and ads through this field.
     */
    private NativeAdsManager listNativeAdsManager;

    public static FaceBookAdMyStudio getInstace() {
        // Created on first use, so all callers share the same list and counter.
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdMyStudio();
        }

        return mFaceBookNativeAd;
    }

    private NativeAd mNativeAd;

    public FaceBookAdMyStudio() {
    }

    private String getAdId(String id, String defaultId) {
        String adId;
        // Null or empty id falls back to the default; anything else is returned as given.
        if (id == null || id.equals("")) {
            adId = defaultId;
        } else {
            adId = id;
        }
        return adId;
    }

    /**
     * Null until the first successful load, then cleared and refilled on each later success.
     */
    private List<NativeAd> nativeAds;

    public NativeAd getNextNativeAd() {
        NativeAd nativeAd = null;

        // The index is size minus remaining: with 5 ads, ad_number 5 gives index 0, 4 gives 1,
        // down to index 4 at ad_number 1, so ads come out in load order with no repeats until the
        // next load.
        if (ad_number > 0) {
            if (nativeAds.size() > 0) {
                nativeAd = nativeAds.get(nativeAds.size() - ad_number);
                ad_number--;
            }
        }

        // Null once every ad has been handed out or before any batch loads.
        if (nativeAd == null) {
            return null;
        }

        // A new listener is set each time an ad is handed out, replacing any earlier one; only the
        // click callback does more than log.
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
                LogUtil.info(LogTag.TAG, "facebook工作室列表广告点击");
                LogUtil.info(TAG, "facebook Ad Clicked");
                StatsTracker.track(
                        "ADS_MY_STUDIO_CLICK", "fb");

                // Each click starts AdsService with isIncentiveAd false.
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
     * Counts every batch result, success or failure.
     */
    private int loadAdNumber = 0;

    public void onLoadAd(Context context, int url, String placementId) {

        try {
            mContext = context;

            String placement = PLACEMENT_ID_NORMAL;
            // url 3 selects the lite default; other values keep the normal one.
            if (url == 3) {
                placement = PLACEMENT_ID_LITE;
            }
            if (mPalcementId.equals("")) {
                mPalcementId = getAdId(placementId, placement);
            }


            LogUtil.info(TAG, "facebook init" + mPalcementId);
            // A new manager is built on every call, asking for AD_NUMBER ads under the cached
            // placement id.
            listNativeAdsManager = new NativeAdsManager(context, mPalcementId, AD_NUMBER);
            listNativeAdsManager.setListener(new NativeAdsManager.Listener() {

                @Override
                public void onAdsLoaded() {
                    if (nativeAds == null) {
                        nativeAds = new ArrayList<NativeAd>();
                    }

                    if (loadAdNumber > 0) {
                        VideoEditorApplication.getInstance();
                        int loadTimes = Tools.debugFlag;
                    }
                    loadAdNumber++;
                    // Clearing first drops any ads left from the previous batch, and ad_number is
                    // reset rather than added to.
                    nativeAds.clear();
                    // May be below AD_NUMBER, e.g. 3 when 5 were requested, and the loop below
                    // then pulls 3.
                    ad_number = listNativeAdsManager.getUniqueNativeAdCount();
                    LogUtil.info(TAG, "facebook success ad_number为" + ad_number);
                    setIsLoaded(true);
                    StatsTracker.track(
                            "ADS_MYVIDEO_INIT_FACEBOOK_SUCCESS", NetworkUtils.getNetworkType());
                    StatsTracker.track("ADS_MY_STUDIO_INIT_SUCCESS",
                            "fb");
                    // Pulls ad_number ads in order; a call that throws is printed and that ad is
                    // skipped.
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
                            "fb");
                    // Every failure is passed to StudioAdHandle after the stats are recorded.
                    StudioAdHandle.getInstance().onLoadAdHandle();

                }
            });

            // Returns at once; the outcome arrives later through the listener set above.
            listNativeAdsManager.loadAds();

        } catch (Exception e) {
            // A setup exception is only printed; no callback follows and the previous batch stays
            // in place.
            e.printStackTrace();
        }
    }
}
