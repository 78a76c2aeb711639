/*
 * Loads one AdMob native ad, either app-install or content, for the camera share screen. A
 * singleton stores it, and the getters return it. onLoadAd skips the request while an install ad
 * is held. Otherwise it fixes the placement id on the first call and registers both format
 * listeners plus one AdListener before AdHelper.loadAd sends the request. Success and failure are
 * recorded in isLoaded and in separate stats events. Unlike the share loaders, a failure triggers
 * no further handling here, and opening the ad starts AdsService.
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

public class AdMobForShareInstallCameraAd {
    private static final String TAG = "ShareAdCamera";
    /**
     * AdMobForShareInstallCameraAd的上下文
     */
    private Context mContext;

    /**
     * True after either format loads and false after a failure; the ad fields are not cleared on
     * failure.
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
     * Used when VideoEditorApplication.U() returns true; the next id only when U() is false and
     * T() is true.
     */
    private String PLACEMENT_ID_NORMAL ="YOUR_SHARE_CAMERA_AD_UNIT_ID_NORMAL";
    private String PLACEMENT_ID_LITE="YOUR_SHARE_CAMERA_AD_UNIT_ID_LITE";

    private static AdMobForShareInstallCameraAd sAdMobForShare;

    /***
     * 单例模式
     *
     * @return AdMobForShareInstallCameraAd实例
     */
    public static AdMobForShareInstallCameraAd getInstance() {
        // Created on the first call and shared afterwards, so the held ad and placement id persist
        // across callers.
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallCameraAd();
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
     * Returns newAdId when non-null and non-empty, otherwise adId; for example getAdId(null, X)
     * gives X.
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
        // Saved before the guard so onAdOpened always uses the most recent caller's context.
        this.mContext = context;
        // A held content ad alone does not stop another request.
        if (mNativeAppInstallAd != null) {
            return;
        }
        String palcement_id_version = "";
        if(VideoEditorApplication.U())
        {
            palcement_id_version=PLACEMENT_ID_NORMAL;
        } else if(VideoEditorApplication.T())
        {
            palcement_id_version=PLACEMENT_ID_LITE;
        }
        // A non-empty adType overrides the flavor id, but only on the first call that finds
        // mPalcementId empty; later calls reuse that id.
        mPalcementId = mPalcementId.equals("") ? getAdId(adType, palcement_id_version) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("AdMob palcementId=").append(mPalcementId).toString());

        // Registering both listeners on this builder lets one request return either format.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(
                    NativeAppInstallAd nativeAppInstallAd) {

                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");
                // Each success is tracked twice, once under a camera-specific event and once under
                // the general share event, labelled by format.
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_SUCCESS", "admob-install");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "admob-install");
                setIsLoaded(true);
                mNativeAppInstallAd = nativeAppInstallAd;
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                LogUtil.info(TAG, "=========onContentAdLoaded========");
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_SUCCESS", "admob-content");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "admob-content");
                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // This one AdListener reports failures and opens for whichever format the request returns.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdHelper.logValue("=========onAdFailedToLoad=======i=", i, TAG);
                StatsTracker.track("ADS_SHOOT_SHARE_INIT_FAIL", "admob");
                StatsTracker.track("ADS_SHARE_INIT_FAIL", "admob");
                // Only the flag changes; no fallback handler is called, unlike the export share
                // loaders.
                setIsLoaded(false);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.info(TAG, "=========onAdOpened========");
                StatsTracker.track("ADS_SHOOT_SHARE_ONCLICK_SUCCESS", "admob");
                // Starts AdsService with the stored context and isIncentiveAd=false.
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
