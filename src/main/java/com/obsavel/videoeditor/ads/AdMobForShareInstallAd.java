/*
 * Loads one AdMob native ad for the share screen, accepting either an app-install or a content ad,
 * and keeps it in a singleton shared by every caller. onLoadAd picks the placement id and
 * registers both format listeners and one AdListener on a single AdLoader.Builder. It then passes
 * the built loader to AdHelper.loadAd. The callbacks record the outcome in isLoaded and the two ad
 * fields, which callers read through the getters. A failure hands control to ExportShareAdHandle,
 * and opening the ad starts AdsService with the context stored by onLoadAd.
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


public class AdMobForShareInstallAd {
    private static final String TAG = "ShareAd";
    /**
     * AdMobForShareInstallAd的上下文
     */
    private Context mContext;

    /**
     * Either load callback sets this to true and a failure sets it to false; a failure does not
     * clear the ad fields, so an earlier ad can still be set while this is false.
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
     * Used when VideoEditorApplication.U() returns true; the id below is used only when U() is
     * false and T() is true.
     */
    private String PLACEMENT_ID_NORMAL ="YOUR_SHARE_AD_UNIT_ID_NORMAL";
    private String PLACEMENT_ID_LITE="YOUR_SHARE_AD_UNIT_ID_LITE";

    private static AdMobForShareInstallAd sAdMobForShare;

    /***
     * 单例模式
     *
     * @return AdMobForShareInstallAd实例
     */
    public static AdMobForShareInstallAd getInstance() {
        // Created on the first call and returned on every later call, so ad state and the cached
        // placement id are shared by all callers.
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallAd();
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
     * Returns newAdId unless it is null or empty, otherwise adId; for example getAdId(null, X) and
     * getAdId("", X) both return X.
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
        // Stored for onAdOpened, which runs after this method returns and starts AdsService with
        // this context.
        this.mContext = context;
        // Stays empty if neither U() nor T() returns true; the request then gets an empty id
        // unless adType is non-empty.
        String palcement_id_version = "";
        if(VideoEditorApplication.U())
        {
            palcement_id_version=PLACEMENT_ID_NORMAL;
        } else if(VideoEditorApplication.T())
        {
            palcement_id_version=PLACEMENT_ID_LITE;
        }
        // Resolved only while mPalcementId is empty: a non-empty adType wins over the flavor id,
        // and once set, the id is reused by every later call, whatever adType is passed then.
        mPalcementId = mPalcementId.equals("") ? getAdId(adType, palcement_id_version) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("==========palcement_id_version=").append(mPalcementId).toString());
        // One request can be filled by either format, because both listeners are registered on
        // this same builder.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(
                    NativeAppInstallAd nativeAppInstallAd) {
                if (loadAdNumber > 0 && VideoEditorApplication.getInstance() == null) {

                }
                // Counts every callback, success or failure, across all requests made through this
                // singleton.
                loadAdNumber++;
                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS_ADMOB", "am_install");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "am_install");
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
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS_ADMOB", "am_content");
                StatsTracker.track("ADS_SHARE_INIT_SUCCESS", "am_content");
                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // Because one AdListener is attached to the loader, these failure and open callbacks cover
        // both ad formats.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (loadAdNumber > 0 && VideoEditorApplication.getInstance() == null) {
                }
                loadAdNumber++;
                LogUtil.info(TAG, "=========onAdFailedToLoad=======" + "i=" + i);
                // The numeric error code is sent as a string label; the second event records only
                // the network.
                StatsTracker.track("ADS_SHARE_INIT_FAIL_ADMOB", "" + i);
                StatsTracker.track("ADS_SHARE_INIT_FAIL", "am");
                setIsLoaded(false);
                // After the failure is recorded, control passes to ExportShareAdHandle without the
                // error code.
                ExportShareAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.info(TAG, "=========onAdOpened========");
                StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS_ADMOB");
                StatsTracker.track("ADS_SHARE_ONCLICK_SUCCESS", "am");
                // Uses the context from the most recent onLoadAd call and passes
                // isIncentiveAd=false to AdsService.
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
