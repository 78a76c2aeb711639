/*
 * Loads one AdMob native ad, app-install or content, for the camera share screen through a second
 * placement pair, and keeps it in a singleton. onLoadAd returns early while an install ad is held.
 * Otherwise it fixes the placement id on first use, registers both format listeners and one
 * AdListener on a single builder, and passes the built loader to AdHelper.loadAd. Load outcomes go
 * to isLoaded, the ad fields and camera-specific stats events only. Failure does nothing beyond
 * logging and clearing the flag, and opening the ad starts AdsService.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.AdsService;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;

public class AdMobForShareInstallCameraAdDef {
    private static final String TAG = "ShareAdCamera";
    /**
     * AdMobForShareInstallCameraAdDef的上下文
     */
    private Context mContext;

    /**
     * Set by the callbacks, true on either format and false on failure; a failure does not clear
     * the ad fields.
     */
    private boolean isLoaded = false;
    /**
     * 原生APP安装广告实例
     */
    public NativeAppInstallAd mNativeAppInstallAd;
    /**
     * 原生内容广告实例
     */
    public NativeContentAd mNativeContentAd;

    /**
     * 广告位id
     */
    public String mPalcementId = "";

    /**
     * Chosen when VideoEditorApplication.U() returns true; the id below is chosen only when U() is
     * false and T() is true.
     */
    private String PLACEMENT_ID_NORMAL ="YOUR_SHARE_CAMERA_DEF_AD_UNIT_ID_NORMAL";
    private String PLACEMENT_ID_LITE="YOUR_SHARE_CAMERA_DEF_AD_UNIT_ID_LITE";

    private static AdMobForShareInstallCameraAdDef sAdMobForShare;

    /***
     * 单例模式
     *
     * @return AdMobForShareInstallCameraAdDef实例
     */
    public static AdMobForShareInstallCameraAdDef getInstance() {
        // The first call creates the instance and later calls reuse it, so the held ads are
        // shared.
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallCameraAdDef();
        }
        return sAdMobForShare;
    }

    /***
     * 获取原生APP安装广告实例
     *
     * @return 原生APP安装广告实例
     */
    public NativeAppInstallAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    /***
     * 获取原生内容广告实例
     *
     * @return 原生内容广告实例  NativeContentAd
     */
    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    /**
     * Falls back to adId when newAdId is null or empty; getAdId("", X) returns X.
     */
    private String getAdId(String newAdId, String adId) {
        if (newAdId != null && !newAdId.equals("")) {
            return newAdId;
        } else {
            return adId;
        }
    }

    /***
     * 发起一次广告请求
     *
     * @param context 上下文
     */
    public void onLoadAd(Context context,String adType) {
        // Updated even when the request is skipped below, so onAdOpened uses the latest context.
        this.mContext = context;
        // Only the install ad is checked; repeated calls while only a content ad is held send new
        // requests that can replace mNativeContentAd.
        if (mNativeAppInstallAd != null) {
            return;
        }

        // Left empty if neither U() nor T() returns true, so the id then depends on adType alone.
        String palcement_id_version = "";
        if(VideoEditorApplication.U())
        {
            palcement_id_version=PLACEMENT_ID_NORMAL;
        } else if(VideoEditorApplication.T())
        {
            palcement_id_version=PLACEMENT_ID_LITE;
        }
        // Fixed on the first call that finds mPalcementId empty; a non-empty adType takes
        // precedence over the flavor id at that moment only.
        mPalcementId = mPalcementId.equals("") ? getAdId(adType, palcement_id_version) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("AdMob palcementId=").append(mPalcementId).toString());

        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(
                    NativeAppInstallAd nativeAppInstallAd) {

                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");
                // Only the camera-specific event is tracked here, with a label that tells the
                // formats apart.
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_SUCCESS", "admob-def-install");
                setIsLoaded(true);
                mNativeAppInstallAd = nativeAppInstallAd;
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                LogUtil.info(TAG, "=========onContentAdLoaded========");
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_SUCCESS", "admob-def-content");
                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // The attached listener handles failures and opens for both registered formats.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdHelper.logValue("=========onAdFailedToLoad=======i=", i, TAG);
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_FAIL", "admob-def");
                // Leaves the ad fields as they were, so the install-ad guard still applies after a
                // failure.
                setIsLoaded(false);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.info(TAG, "=========onAdOpened========");
                StatsTracker.track("ADS_SHOOT_SHARE_ONCLICK_SUCCESS", "admob-def");
                // Starts AdsService with the context from the last onLoadAd call, marked
                // isIncentiveAd=false.
                Intent startService = new Intent(mContext, AdsService.class);
                startService.putExtra("isIncentiveAd", false);
                mContext.startService(startService);
            }
        }).build());
    }

    /***
     * 设置广告是否加载完成
     *
     * @param isLoaded
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /***
     * 判断广告是否加载完成
     *
     * @return 加载完成true
     */
    public boolean isLoaded() {
        return isLoaded;
    }
}
