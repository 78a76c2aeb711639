/*
 * Loads one Facebook Audience Network native ad for the material store and keeps it as the current
 * ad. getInstace hands out one lazily created instance, which holds the ad, a ready flag and the
 * context. onLoadAd builds a fresh NativeAd wired to a single shared listener and starts loading
 * it. That listener sets the flag on success and clears it on failure, passing failures on to
 * MaterialStoreAdHandle. It also records stats and starts AdsService on a click. getNextNativeAd
 * returns the latest ad whether or not it has finished loading, so isLoaded is what tells a caller
 * it is ready.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.service.AdsService;

import app.listeners.LogUtil;
import app.util3.NetworkUtils;
import core.app.editor.stats.StatsTracker;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Hashtable;

public class FaceBookAdMaterialStoreDef {

    // 正式广告id
    private final String PLACEMENT_ID_NORMAL = "YOUR_PLACEMENT_ID_NORMAL";
    // Lite广告id
    private final String PLACEMENT_ID_LITE = "YOUR_PLACEMENT_ID_LITE";

    private static final String TAG = "MaterialStore";

    /**
     * Set true only by onAdLoaded for the current ad and set false by onError; stays false until
     * the first success.
     */
    private boolean isLoaded = false;
    /**
     * Counts every load result the listener receives, success or failure alike.
     */
    private int loadAdNumber = 0;

    /**
     * Saved by onLoadAd and read by onAdClicked to start AdsService.
     */
    private Context mContext;

    /**
     * Created on the first getInstace call and reused afterwards.
     */
    private static FaceBookAdMaterialStoreDef sFaceBookNativeAdForMaterialStore;

    /**
     * Replaced on every onLoadAd call, so callbacks from earlier ads no longer match it and are
     * dropped by onAdLoaded.
     */
    private NativeAd mNativeAd;

    /**
     * One listener instance is attached to every NativeAd this object creates.
     */
    private NativeAdListener mAdListener;

    private Deque<NativeAd> mNativeAds = new ArrayDeque<>();

    /**
     * Returned as is by getAdsBitmap, so every caller shares this one table.
     */
    private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<>();

    /**
     * 获取广告ID
     */
    private String getAdId(String id, String defaultId) {
        String adId;
        // Null or empty id falls back to the default, e.g. getAdId(null, PLACEMENT_ID_LITE) gives
        // PLACEMENT_ID_LITE; any other string is returned unchanged.
        if (id == null || id.equals("")) {
            adId = defaultId;
        } else {
            adId = id;
        }
        return adId;
    }

    public FaceBookAdMaterialStoreDef() {
        mAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int loadTimes = Tools.cpuArchVersion;
                }
                loadAdNumber++;
                // A failure clears the flag, so an earlier success no longer counts as ready.
                setIsLoaded(false);
                LogUtil.info(TAG, "face book ad error" + error.getErrorMessage());
                StatsTracker.track(
                        "ADS_MATERIAL_STORE_INIT_FACEBOOK_FAILED", error.getErrorMessage() + "="
                                + NetworkUtils.getNetworkType());
                StatsTracker.track("ADS_MATERIAL_INIT_FAIL",
                        "fb_def");
                // Every failure is handed to MaterialStoreAdHandle after the stats are recorded.
                MaterialStoreAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // 广告加载成功
                // Race condition, load() called again before last ad was displayed

                if (mNativeAd == null || mNativeAd != ad) {
                    return;
                }

                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int loadTimes = Tools.cpuArchVersion;
                }
                loadAdNumber++;
                LogUtil.info(TAG, "Facebook init sucess");
                setIsLoaded(true);
                StatsTracker.track(
                        "ADS_MATERIAL_STORE_INIT_FACEBOOK_SUCCESS", NetworkUtils.getNetworkType());
                StatsTracker.track(
                        "ADS_MATERIAL_INIT_SUCCESS", "fb_def");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad is clicked
                LogUtil.info(TAG, " facebook click");
                StatsTracker.track("CLICK_MATERIAL_STORE_FACEBOOK_AD", NetworkUtils.getNetworkType());
                StatsTracker.track(
                        "ADS_MATERIAL_ONCLICK", "fb_def");

                // Each click starts AdsService with isIncentiveAd false, using the context from
                // the last onLoadAd.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
    }

    public static FaceBookAdMaterialStoreDef getInstace() {
        if (null == sFaceBookNativeAdForMaterialStore) {
            sFaceBookNativeAdForMaterialStore = new FaceBookAdMaterialStoreDef();
        }

        return sFaceBookNativeAdForMaterialStore;
    }

    public Hashtable<String, Bitmap> getAdsBitmap() {
        return mAdsBitmap;
    }

    public NativeAd getNextNativeAd() {
        if (mNativeAd == null) {
            return null;
        }

        // Null before the first onLoadAd; afterwards returns the newest ad even while it is still
        // loading or after it failed.
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Set only while still empty, so once filled, later url and placementId arguments no longer
     * change which placement is requested.
     */
    public String mPalcementId = "";

    /**
     * 加载广告
     */
    public void onLoadAd(Context context, int url, String placementId) {
        try {
            mContext = context;

            String placement = PLACEMENT_ID_NORMAL;
            // url 3 picks the lite default; any other value keeps the normal one.
            if (url == 3) {
                placement = PLACEMENT_ID_LITE;
            }
            if (mPalcementId.equals("")) {
                mPalcementId = getAdId(placementId, placement);
            }
            LogUtil.info(TAG, "mPlacementId:" + mPalcementId);
            // A new NativeAd is made on each call; loading with MediaCacheFlag.ALL asks the SDK to
            // cache all of the ad's media before onAdLoaded.
            mNativeAd = new NativeAd(context, mPalcementId);

            mNativeAd.setAdListener(mAdListener);

            mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {
            // A setup exception is only printed: no listener callback follows and isLoaded keeps
            // its old value.
            e.printStackTrace();
        }
    }


}
