/*
 * Loads one Facebook native ad for the material store through a lazily created shared instance.
 * onLoadAd resolves the placement id and starts a load with every media asset cached; any
 * exception during that setup is printed and dropped. The shared listener counts each finished
 * attempt, sets or clears the loaded flag and records statistics tagged with the network type. On
 * failure it also calls MaterialStoreAdHandle.onLoadAdHandle(). A click starts AdsService with
 * isIncentiveAd set to false, and unlike the other loaders nothing here preloads images on
 * success.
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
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

public class FaceBookAdMaterialStore {
    private final static String TAG = "MaterialStore";
    private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_STORE_NORMAL";
    private final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_STORE_LITE";
    private boolean isLoaded = false;
    private Context mContext;
    private static FaceBookAdMaterialStore sFaceBookNativeAdForMaterialStore;
    private ImageSize mImageSize;
    /**
     * Raised by every error and every accepted success over the life of the shared instance;
     * nothing here resets it.
     */
    private int loadAdNumber = 0;

    private NativeAd mNativeAd;

    private Deque<NativeAd> mNativeAds = new ArrayDeque<>();

    /**
     * Hashtable does not accept null keys or values; getAdsBitmap hands this same object to every
     * caller.
     */
    private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<>();

    public String mPalcementId = "";

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FaceBookAdMaterialStore getInstace() {
        if (sFaceBookNativeAdForMaterialStore == null) {
            sFaceBookNativeAdForMaterialStore = new FaceBookAdMaterialStore();
        }

        return sFaceBookNativeAdForMaterialStore;
    }

    /**
     * Returns the live table rather than a copy, so a change made by one caller is seen by every
     * other caller.
     */
    public Hashtable<String, Bitmap> getAdsBitmap() {
        return mAdsBitmap;
    }

    /**
     * Returns the current ad whether or not it has loaded; it is null before the first onLoadAd.
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    private String getAdId(String placementId, String PLACEMENT_ID) {
        if (placementId == null || placementId.equals("")) {
            return PLACEMENT_ID;
        } else {
            return placementId;
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void onLoadAd(Context mContext,
                         int placementVersion, String pagePlacementId) {
        // An exception from resolving the id or starting the load is printed and dropped, so no
        // callback follows and isLoaded keeps its previous value.
        try {
            this.mContext = mContext;
            // Version 3 selects the lite placement, every other version the normal one
            String PLACEMENT_ID = PLACEMENT_ID_NORMAL;
            switch (placementVersion) {
                case 1:
                    PLACEMENT_ID = PLACEMENT_ID_NORMAL;
                    break;
                case 3:
                    PLACEMENT_ID = PLACEMENT_ID_LITE;
                    break;
            }

            // An id that is already set is kept; only an empty field is resolved from
            // pagePlacementId or the version default.
            mPalcementId = mPalcementId.equals("") ? getAdId(pagePlacementId, PLACEMENT_ID) : mPalcementId;
            LogUtil.debug(TAG, "mPlacementId:" + mPalcementId);
            mNativeAd = new NativeAd(mContext, mPalcementId);
            mNativeAd.setAdListener(mAdListener);
            mNativeAd.loadAd(
                    NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    private NativeAdListener mAdListener = new NativeAdListener() {

        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e(TAG, "Native ad finished downloading all assets.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (loadAdNumber > 0) {
                VideoEditorApplication.getInstance();
                int toolsValue = Tools.cpuArchVersion;
            }
            // Both callbacks raise loadAdNumber, so after one failure and one accepted success it
            // reads 2.
            loadAdNumber++;
            setIsLoaded(false);
            LogUtil.debug(TAG, "face book ad error" + adError.getErrorMessage());
            StatsTracker.track("ADS_MATERIAL_STORE_INIT_FACEBOOK_FAILED", adError.getErrorMessage() + "=" + NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_MATERIAL_INIT_FAIL", "fb");

            // Called after the flag and the failure statistics are updated, so the handle sees the
            // failed state.
            MaterialStoreAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A callback for a replaced ad returns here before loadAdNumber is raised, so stale
            // results are not counted.
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            if (loadAdNumber > 0) {
                VideoEditorApplication.getInstance();
                int toolsValue = Tools.cpuArchVersion;
            }
            loadAdNumber++;
            LogUtil.debug(TAG, "Facebook init sucess");
            setIsLoaded(true);
            StatsTracker.track("ADS_MATERIAL_STORE_INIT_FACEBOOK_SUCCESS", NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_MATERIAL_INIT_SUCCESS", "fb");
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.debug(TAG, " facebook click");
            StatsTracker.track("CLICK_MATERIAL_STORE_FACEBOOK_AD", NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_MATERIAL_ONCLICK", "fb");
            Intent intent = new Intent(mContext, AdsService.class);
            // Marks this click as coming from a non-incentive ad; the dialog loader starts the
            // same service with no extras.
            intent.putExtra("isIncentiveAd", false);
            mContext.startService(intent);
        }

    };
}
