/*
 * Loads one AdMob native ad for the power screen and keeps an app-install or content ad in one
 * shared instance. A PowerAdClickCallback registered with setListener is cast to
 * PowerContScreenStatusAdActivity. That activity is told through onPowerAdLoaded when either
 * format arrives, and it is finished when the ad is opened. Once an install ad is held, onLoadAd
 * starts no new request. A failed load clears the flag and notifies PowerAdHandle, so the
 * listening handlers can take over.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.PowerAdHandle;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;
import base.library.editor.listener.PowerAdClickCallback;


/**
 * 电量自然成分息屏的admobAD管理类 使用单例模式 当加载失败时会通知所有的handler处理其他逻辑
 */
public class AdMobForPowerInstallAd {
    private final static String TAG = "AdMobForPower";
    /**
     * Created lazily and shared, so the registered screen and the stored ads persist across
     * callers.
     */
    private static AdMobForPowerInstallAd sAdMobForShare;
    private boolean isLoaded = false;

    private Context mContext;
    /**
     * 功能简述:AD的id
     */
    private String PLACEMENT_ID_NORMAL = "YOUR_ADMOB_POWER_NORMAL_AD_UNIT_ID";
    /**
     * 功能简述:AD的id
     */
    private String PLACEMENT_ID_LITE = "YOUR_ADMOB_POWER_LITE_AD_UNIT_ID";
    /**
     * Fixed by the first onLoadAd call that gets past the early return; later calls reuse it.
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
     * Overwritten on every onLoadAd call, even one that returns early; it is not read in this
     * class.
     */
    public int mIsIncentive = 0;//是否开启激励

    /**
     * 电量界面，息屏界面监听者实现，加载好广告后通知界面
     */
    private PowerAdClickCallback mPowerAdClickImp;

    public static AdMobForPowerInstallAd getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForPowerInstallAd();
        }
        return sAdMobForShare;
    }

    /**
     * Unlike the full-screen managers, this getter changes neither the flag nor any handle.
     */
    public NativeAppInstallAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }


    public boolean isLoaded() {
        return isLoaded;
    }

    public void onLoadAd(Context context, String adId, int isIncentive) {
        mContext = context;
        mIsIncentive = isIncentive;
        // A held install ad blocks new requests, but a held content ad alone does not, so a
        // content-only result lets the next call load again. The context and the incentive value
        // above are still updated.
        if (mNativeAppInstallAd != null) {
            return;
        }
        String placementId = "";
        // placementId stays empty when the build is neither normal nor lite.
        if (VideoEditorApplication.isNormalVersion()) {
            placementId = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            placementId = PLACEMENT_ID_LITE;
        }
        long startTime = System.currentTimeMillis();
        // Example: on the normal version with adId "", the first call stores PLACEMENT_ID_NORMAL,
        // and later calls keep it.
        mPalcementId = TextUtils.isEmpty(mPalcementId) ? getAdId(adId, placementId) : mPalcementId;
        LogUtil.debug(TAG, AdHelper.newStringBuilder("==========palcement_id_version=").append(mPalcementId).toString());

        AdLoader.Builder builder = new AdLoader.Builder(mContext,
                mPalcementId);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                LogUtil.debug(TAG, "=========onAppInstallAdLoaded========");

                Context context = mContext;
                StatsTracker.track("ADS_CHARGE_INIT_SUCCESS_ADMOB", "install");
                setIsLoaded(true);
                try {
                    VideoEditorApplication.getInstance();
                    int mTmpIsDrawSpread = Tools.cpuArchVersion;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ad is stored before the screen is notified, so onPowerAdLoaded can already
                // reach it through the getter.
                mNativeAppInstallAd = appInstallAd;
                // Skipped when no screen is registered; a screen set later is not told about an ad
                // that has already arrived.
                if (mPowerAdClickImp != null) {
                    ((PowerContScreenStatusAdActivity) mPowerAdClickImp).onPowerAdLoaded();
                }
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                LogUtil.debug(TAG, "=========onContentAdLoaded========");
                Context context = mContext;
                StatsTracker.track("ADS_CHARGE_INIT_SUCCESS_ADMOB", "content");
                setIsLoaded(true);
                try {
                    VideoEditorApplication.getInstance();
                    int mTmpIsDrawSpread = Tools.cpuArchVersion;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Content ads follow the same order: store the ad, then notify the screen.
                mNativeContentAd = contentAd;
                if (mPowerAdClickImp != null) {
                    ((PowerContScreenStatusAdActivity) mPowerAdClickImp).onPowerAdLoaded();
                }
            }

        });

        // Carries the failure and open events for both formats.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdHelper.logValue("=========onAdFailedToLoad=======i=", i, TAG);
                Context context = mContext;
                // The error code is sent as text; for example, code 3 becomes "3".
                StatsTracker.track("ADS_CHARGE_INIT_FAIL_ADMOB", i + "");

                // The flag is cleared before the handle runs, so handlers that check isLoaded see
                // false.
                setIsLoaded(false);
                try {
                    VideoEditorApplication.getInstance();
                    int mTmpIsDrawSpread = Tools.cpuArchVersion;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 预加载电量界面广告失败，通知所有监听的handle
                PowerAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.debug(TAG, "=========onAdOpened========");
                //one click ad
                Context context = mContext;
                StatsTracker.track("ADS_CHARGE_ONCLICK_SUCCESS_ADMOB");
                // Opening the ad closes the registered screen, and the isFinishing check skips
                // finish when the screen is already closing.
                if (mPowerAdClickImp != null) {
                    PowerContScreenStatusAdActivity mPowerContScreenStatusAdActivity = (PowerContScreenStatusAdActivity) mPowerAdClickImp;
                    if (!mPowerContScreenStatusAdActivity.isFinishing()) {
                        //广告点击后，直接关闭界面。
                        mPowerContScreenStatusAdActivity.finish();
                    }
                }
            }
        });
        // The request starts only here, after all the listeners are attached.
        AdHelper.loadAd(builder.build());

    }


    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * 功能简述:广告的id，如果第一个参数为空，就使用第二个参数ID。
     */
    private String getAdId(String testIdDefault, String adId) {
        // A null or empty first argument falls back to the second. Example: ("", "N") gives "N",
        // and ("T", "N") gives "T".
        return (testIdDefault == null || testIdDefault.equals("")) ? adId : testIdDefault;
    }

    /**
     * The callbacks read this field when they fire, so replacing it redirects later load and open
     * events; passing null stops them from touching any screen.
     */
    public void setListener(PowerAdClickCallback callback) {
        mPowerAdClickImp = callback;
    }
}
