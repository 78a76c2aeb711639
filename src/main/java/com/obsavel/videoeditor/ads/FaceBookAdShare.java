/*
 * Loads one Facebook native ad for the export result (share) page and reports each outcome to
 * stats tracking. A single lazily created instance comes from getInstace. onLoadAd picks a
 * placement id, builds a NativeAd, attaches the shared listener and starts an asynchronous load
 * with all media cached. The listener sets the isLoaded flag, which callers read through isLoaded
 * before they take the ad from getNextNativeAd. A failed load is recorded and then passed to
 * ExportShareAdHandle's onLoadAdHandle, and a click starts AdsService with the context saved by
 * the last onLoadAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.ExportShareAdHandle;
import com.obsavel.videoeditor.service.AdsService;

import app.listeners.LogUtil;
import device.info.DeviceInfo;
import core.app.editor.stats.StatsTracker;


/**
 * 数据统计-导出结果页面facebook广告
 */
public class FaceBookAdShare {
    private static final String TAG = "ShareAd";
    private final String PLACEMENT_ID_NORMAL = "FB_SHARE_PLACEMENT_ID";
    private final String PLACEMENT_ID_LITE = "FB_LITE_PLACEMENT_ID";
    public NativeAd ad;
    /**
     * Empty until the first onLoadAd; once set, every later call reuses it, so a different adId or
     * package code passed afterwards does not change which placement is loaded.
     */
    public String mPalcementId = "";
    private boolean isLoaded = false;
    /**
     * Counts failed loads reported to onError; it only grows and is never reset.
     */
    private int loadAdNumber = 0;
    private static FaceBookAdShare mFaceBookNativeAd;
    private Context mContext;

    public FaceBookAdShare() {
    }

    /**
     * Returns the shared instance, creating it on first use; the public constructor still allows
     * separate instances, each with its own flags and ad.
     */
    public static FaceBookAdShare getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdShare();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Returns adId unless it is null or empty, in which case defAdId is used; for example
     * getAdId(null, PLACEMENT_ID_NORMAL) yields PLACEMENT_ID_NORMAL.
     */
    private String getAdId(String adId, String defAdId) {
        String mId;
        if (adId == null || adId.equals("")) {
            mId = defAdId;
        } else {
            mId = adId;
        }
        return mId;
    }

    /**
     * The ad from the latest onLoadAd; each call replaces it, and success callbacks only count
     * when they come from this exact object.
     */
    private NativeAd mNativeAd;

    public void onLoadAd(Context mContext, int mPackageCode, String adId) {
        this.mContext = mContext;
        String mPlacementId;
        // Package code 3 selects the lite placement; 1, 2 and any other value select the normal
        // one, so code 2 gives PLACEMENT_ID_NORMAL.
        if (mPackageCode == 1) {
            mPlacementId = PLACEMENT_ID_NORMAL;
        } else if (mPackageCode == 2) {
            mPlacementId = PLACEMENT_ID_NORMAL;
        } else if (mPackageCode == 3) {
            mPlacementId = PLACEMENT_ID_LITE;
        } else {
            mPlacementId = PLACEMENT_ID_NORMAL;
        }
        int dispalyWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        LogUtil.info(TAG, "FaceBookAdShare.onLoadAd mPlacementId:" + mPlacementId);

        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adId, mPlacementId);
        }

        // A fresh NativeAd is built on every call, while isLoaded keeps its previous value until
        // this load reports back.
        mNativeAd = new NativeAd(mContext, mPalcementId);

        mNativeAd.setAdListener(mAdListener);

        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

        return;
    }

    /**
     * 获取下一个广告
     */
    public NativeAd getNextNativeAd() {
        // Returns the ad from the last onLoadAd whether or not it has finished loading, and null
        // before any load has started.
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    private NativeAdListener mAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(Ad incentiveAd) {
            // The identity check ignores success callbacks from an ad that a later onLoadAd has
            // already replaced.
            if (mNativeAd != null && mNativeAd == incentiveAd) {
                LogUtil.info(TAG, "facebook导出结果页广告加载成功");
                StatsTracker.track("SHARE_RESULT_ADS_FACEBOOK_LOAD_SUCCESSFUL", DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));

                StatsTracker.track("ADS_SHARE_INIT_SUCCESS",
                        "fb");

                setIsLoaded(true);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // This handler does not check which ad failed, so an error from a replaced ad also
            // clears isLoaded and reaches ExportShareAdHandle.
            if (loadAdNumber > 0) {
                VideoEditorApplication.getInstance();
                int toolsFlag = Tools.cpuArchVersion;
            }
            loadAdNumber++;
            StatsTracker.track("SHARE_RESULT_ADS_FACEBOOK_LOAD_FAILED",
                    adError.getErrorMessage() + "=" + DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));

            StatsTracker.track("ADS_SHARE_INIT_FAIL",
                    "fb");

            setIsLoaded(false);

            //加载失败
            LogUtil.info(TAG, "FaceBookAdShare.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
            // Runs after isLoaded is cleared, so ExportShareAdHandle sees this loader as not
            // loaded when it takes over.
            ExportShareAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.info(TAG, "facebook导出结果页广告点击");
            StatsTracker.track("ADS_SHARE_RESULT_INIT_FACEBOOK_CLICK");
            StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS",
                    "fb");

            // Uses the context saved by the last onLoadAd; the extra tells AdsService that the
            // click came from a non-incentive ad.
            Intent mServiceIntent = new Intent(mContext, AdsService.class);
            mServiceIntent.putExtra("isIncentiveAd", false);
            mContext.startService(mServiceIntent);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e(TAG, "Native ad finished downloading all assets.");
        }
    };


}
