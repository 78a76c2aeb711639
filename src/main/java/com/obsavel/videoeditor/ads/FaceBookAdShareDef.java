/*
 * Loads one Facebook native ad for the export result page from its own pair of placement ids and
 * tags its stats with the source label "facebook_def". getInstace hands out one lazily created
 * instance. onLoadAd chooses the placement, creates a NativeAd, attaches the shared listener and
 * starts an asynchronous load with all media cached. The listener's result is exposed through
 * isLoaded, and the ad itself through getNextNativeAd. Failures are tracked and then passed to
 * ExportShareAdHandle's onLoadAdHandle, and clicks are tracked and start AdsService.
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

import shared.logging.tags.LogTag;
import app.listeners.LogUtil;
import device.info.DeviceInfo;
import core.app.editor.stats.StatsTracker;


/**
 * 数据统计-导出结果页面facebook广告
 */
public class FaceBookAdShareDef {
    private static final String TAG = "ShareAd";
    private final String PLACEMENT_ID_NORMAL = "FB_SHARE_DEF_PLACEMENT_ID";
    private final String PLACEMENT_ID_LITE = "FB_SHARE_DEF_LITE_PLACEMENT_ID";
    public NativeAd ad;
    /**
     * Fixed by the first onLoadAd that finds it empty; later calls keep that id even if they pass
     * another adId or package code.
     */
    public String mPalcementId = "";
    private boolean isLoaded = false;
    /**
     * Incremented on each onError and never reset.
     */
    private int loadAdNumber = 0;
    private static FaceBookAdShareDef mFaceBookNativeAd;
    private Context mContext;

    public FaceBookAdShareDef() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FaceBookAdShareDef getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdShareDef();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Falls back to defAdId when adId is null or the empty string; for example getAdId("",
     * PLACEMENT_ID_LITE) returns PLACEMENT_ID_LITE.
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
     * Replaced by each onLoadAd; the listener compares incoming ads against it to accept only the
     * current load.
     */
    private NativeAd mNativeAd;

    public void onLoadAd(Context mContext, int mPackageCode, String adId) {
        this.mContext = mContext;
        String mPlacementId;
        // Only package code 3 maps to the lite placement; codes 1, 2 and every other value map to
        // the normal one.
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
        LogUtil.info(TAG, "FaceBookAdShareDef.onLoadAd mPlacementId:" + mPlacementId);

        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adId, mPlacementId);
        }

        // Each call starts a new load without resetting isLoaded, so the flag keeps the last
        // result until the new ad reports.
        mNativeAd = new NativeAd(mContext, mPalcementId);

        mNativeAd.setAdListener(mAdListener);

        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

        return;
    }

    /**
     * 获取下一个广告
     */
    public NativeAd getNextNativeAd() {
        // Returns the latest NativeAd, loaded or not, and null before the first onLoadAd.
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
            // Success from an older, replaced ad fails this identity check and leaves isLoaded
            // unchanged.
            if (mNativeAd != null && mNativeAd == incentiveAd) {
                LogUtil.info(LogTag.TAG, "facebook导出结果页广告加载成功");
                StatsTracker.track("SHARE_RESULT_ADS_FACEBOOK_LOAD_SUCCESSFUL", DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));

                StatsTracker.track("ADS_SHARE_INIT_SUCCESS",
                        "facebook_def");

                setIsLoaded(true);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // No identity check here, so a failure from any ad this listener is attached to clears
            // isLoaded and calls the handler.
            if (loadAdNumber > 0) {
                VideoEditorApplication.getInstance();
                int toolsFlag = Tools.cpuArchVersion;
            }
            loadAdNumber++;
            StatsTracker.track("SHARE_RESULT_ADS_FACEBOOK_LOAD_FAILED",
                    adError.getErrorMessage() + "=" + DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));

            StatsTracker.track("ADS_SHARE_INIT_FAIL",
                    "facebook_def");

            setIsLoaded(false);

            //加载失败
            LogUtil.info(TAG, "FaceBookAdShareDef.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
            // The flag is cleared before this call, so ExportShareAdHandle sees this loader as not
            // loaded.
            ExportShareAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.info(LogTag.TAG, "facebook导出结果页广告点击");
            StatsTracker.track("ADS_SHARE_RESULT_INIT_FACEBOOK_CLICK");
            StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS",
                    "facebook_def");

            // Relies on the context stored by the last onLoadAd; isIncentiveAd is passed as false
            // to AdsService.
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
