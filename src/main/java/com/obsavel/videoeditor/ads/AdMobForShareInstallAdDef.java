/*
 * Loads one AdMob native ad, either app-install or content, for the share screen through a second
 * placement pair. A process-wide singleton keeps the result. onLoadAd returns at once when an
 * install ad is already held. Otherwise it resolves the placement id once, attaches both format
 * listeners and one AdListener to a single AdLoader.Builder, and passes the built loader to
 * AdHelper.loadAd. The callbacks update isLoaded and the ad fields that the getters expose. A
 * failure hands control to ExportShareAdHandle, and opening the ad starts AdsService.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.ExportShareAdHandle;
import com.obsavel.videoeditor.service.AdsService;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;


public class AdMobForShareInstallAdDef {
    private static final String TAG = "ShareAd";
    /**
     * AdMobForShareInstallAdDef的上下文
     */
    private Context mContext;

    /**
     * Set true by either load callback and false on failure; a failure leaves both ad fields
     * untouched.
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
     * 请求广告次数
     */
    private int loadAdNumber = 0;
    /**
     * 广告位id
     */
    public String mPalcementId = "";

    /**
     * Chosen when VideoEditorApplication.U() returns true; the id below is chosen only when U() is
     * false and T() is true.
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_SHARE_DEF_AD_UNIT_ID_NORMAL";
    private String PLACEMENT_ID_LITE="YOUR_SHARE_DEF_AD_UNIT_ID_LITE";

    private static AdMobForShareInstallAdDef sAdMobForShare;

    /***
     * 单例模式
     *
     * @return AdMobForShareInstallAdDef实例
     */
    public static AdMobForShareInstallAdDef getInstance() {
        // Lazily created on the first call; every later call returns the same instance, so loaded
        // ads survive between screens.
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallAdDef();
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
     * Prefers newAdId when it is non-null and non-empty, else returns adId; getAdId("", X) returns
     * X.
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
        // The context is replaced even when the guard below skips the request, so onAdOpened uses
        // the newest context.
        this.mContext = context;
        // Only a held install ad stops a new request; a held content ad alone does not, so
        // repeated calls can load more content ads and overwrite mNativeContentAd.
        if (mNativeAppInstallAd != null) {
            return;
        }
        // Remains empty when neither U() nor T() returns true.
        String palcement_id_version = "";
        if(VideoEditorApplication.U())
        {
            palcement_id_version=PLACEMENT_ID_NORMAL;
        } else if(VideoEditorApplication.T())
        {
            palcement_id_version=PLACEMENT_ID_LITE;
        }
        // Computed only on the first call that finds mPalcementId empty; after that, adType has no
        // effect on the id.
        mPalcementId = mPalcementId.equals("") ? getAdId(adType, palcement_id_version) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("==========palcement_id_version=").append(mPalcementId).toString());
        // Registering both formats on this one builder lets the network fill the request with
        // either ad type.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(
                    NativeAppInstallAd nativeAppInstallAd) {
                if (loadAdNumber > 0 && VideoEditorApplication.getInstance() == null) {
                }
                // Incremented on every success and every failure callback.
                loadAdNumber++;
                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "admob_def_in");
                setIsLoaded(true);
                mNativeAppInstallAd = nativeAppInstallAd;
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (loadAdNumber > 0 && VideoEditorApplication.getInstance() == null) {
                }
                loadAdNumber++;
                LogUtil.info(TAG, "=========onContentAdLoaded========");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "admob_def_co");
                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // The listener below covers both formats of this request, so any failure reaches
        // onAdFailedToLoad.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (loadAdNumber > 0 && VideoEditorApplication.getInstance() == null) {

                }
                loadAdNumber++;
                LogUtil.info(TAG, "=========onAdFailedToLoad=======" + "i=" + i);
                StatsTracker.track("ADS_SHARE_INIT_FAIL", "admob_def");
                // Clears only the flag; a previously loaded install ad still makes later onLoadAd
                // calls return early.
                setIsLoaded(false);
                // Failure handling continues in ExportShareAdHandle, which gets no error code.
                ExportShareAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.info(TAG, "=========onAdOpened========");
                StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS_ADMOB");
                StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS", "admob_def");
                // Passes isIncentiveAd=false to AdsService, using the context saved by the latest
                // onLoadAd call.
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
