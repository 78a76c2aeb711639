/*
 * Does the same job as the first full-screen manager, but it has its own shared instance, its own
 * placement ids and "admob_def" stats labels. It loads one AdMob native ad and keeps either an
 * app-install or a content ad, plus a loaded flag. Callers start a request with onLoadAd, poll
 * isLoaded and read the ad through the getters. The load callbacks set the flag and store the ad.
 * A failure clears the flag and notifies FullScreenAdHandle, the same handle the other manager
 * uses. Reading the install ad clears the flag and notifies that handle as well.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;

/**
 * fullscreen的admobAD管理类
 * 使用单例模式 
 * 当加载失败时会通知所有的handler处理其他逻辑 
 *
 */
public class AdMobForFullScreenInstallAdDef {
    private final static String TAG = "FullScreenAD";
    /**
     * Created on the first getInstance call and shared afterwards; it is separate from the non-def
     * manager's instance, so the two hold their ads and flags apart.
     */
    private static AdMobForFullScreenInstallAdDef sAdMobForShare;
    /**
     * True after either format loads; reset by a failure or by a read of the install ad.
     */
    private boolean isLoaded = false;

    private Context mContext;
    /**
     * 功能简述:AD的id
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_ADMOB_FULL_SCREEN_DEF_NORMAL_AD_UNIT_ID";
    /**
     * 功能简述:AD的id
     */
    private String PLACEMENT_ID_LITE = "YOUR_ADMOB_FULL_SCREEN_DEF_LITE_AD_UNIT_ID";
    /**
     * Decided on the first onLoadAd call and never changed afterwards, so the adId passed to later
     * calls has no effect.
     */
    public String mPalcementId = "";
    /**
     * 功能简述:
     * 1.描述安装安装广告对象
     * 2.描述内容广告对象
     */
    public NativeAppInstallAd mNativeAppInstallAd;
    public NativeContentAd mNativeContentAd;


    /**
     * 功能简述:获取管理类对象
     */
    public static AdMobForFullScreenInstallAdDef getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForFullScreenInstallAdDef();
        }
        return sAdMobForShare;
    }

    /**
     * Clears the flag and notifies the handle before it returns, so two reads in a row see
     * isLoaded false the second time, while the stored ad is still returned. It returns null when
     * only a content ad has arrived.
     */
    public NativeAppInstallAd getNativeAppInstallAd() {
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().onLoadAdHandle();
        return mNativeAppInstallAd;
    }

    /**
     * Has no side effects, unlike the install getter.
     */
    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    /**
     * 功能简述:是否加载成功
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 功能简述:开始加载fullscreennative广告
     */
    public void onLoadAd(Context context, String adId) {
        // Kept for the callbacks, which fire after this method has returned.
        mContext = context;
        // Stays empty for a build that is neither normal nor lite.
        String placementId = "";
        if (VideoEditorApplication.isNormalVersion()) {
            placementId = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            placementId = PLACEMENT_ID_LITE;
        }
        // An explicit adId wins over the version default, but only on the first call. Example:
        // adId "T" first gives "T", and a later adId "U" still leaves "T".
        mPalcementId = TextUtils.isEmpty(mPalcementId) ? getAdId(adId, placementId) : mPalcementId;

        LogUtil.info(TAG, AdHelper.newStringBuilder("====admob_def======palcement_id_version=").append(mPalcementId).toString());

        AdLoader.Builder builder = new AdLoader.Builder(mContext,
                mPalcementId);

        // Both format listeners share this builder, so a single response fills whichever field
        // matches its type.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                LogUtil.info(TAG, "====admob=====onAppInstallAdLoaded========");

                Context context = mContext;
                StatsTracker.track("ADS_EXPORT_PAGE_INIT_SUCCESS", "admob_def-install");

                // The flag is set before the ad is stored.
                setIsLoaded(true);
                mNativeAppInstallAd = appInstallAd;
                AdHelper.recordEvent("ad_full_screen_re", mContext);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                LogUtil.info(TAG, "=====admob_def====onContentAdLoaded========");

                Context context = mContext;
                StatsTracker.track("ADS_EXPORT_PAGE_INIT_SUCCESS", "admob_def-content");
                setIsLoaded(true);
                mNativeContentAd = contentAd;
                AdHelper.recordEvent("ad_full_screen_re", mContext);
            }

        });

        // Carries failure and open events for both formats.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdHelper.logValue("====admob_def=====onAdFailedToLoad=======i=", i, TAG);

                Context context = mContext;
                StatsTracker.track("ADS_EXPORT_PAGE_INIT_FAIL", "admob_def");

                // Cleared before the handle runs, so a handler that checks isLoaded sees the
                // failure.
                setIsLoaded(false);
                // 预加载fullscreen广告失败，通知所有监听的handle
                FullScreenAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.info(TAG, "=====admob_def====onAdOpened========");
                //one click ad
                Context context = mContext;
                // An open is recorded as a click under the def label.
                StatsTracker.track("ADS_EXPORT_PAGE_ONCLICK_SUCCESS", "admob_def");
            }
        });
        // No request happens until the built loader is handed over here.
        AdHelper.loadAd(builder.build());

    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * 功能简述:广告的id，如果第一个参数为空，就使用第二个参数ID。
     */
    private String getAdId(String testIdDefault, String adId) {
        // A null or empty first argument falls back to the second. Example: (null, "L") gives "L",
        // and ("T", "L") gives "T".
        return (testIdDefault == null || testIdDefault.equals("")) ? adId : testIdDefault;
    }

}
