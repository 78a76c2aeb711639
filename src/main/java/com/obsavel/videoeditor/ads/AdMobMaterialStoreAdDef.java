/*
 * Loads the material store's fallback native ad into its own singleton, separate from
 * AdMobMaterialStoreAd, with its own placement ids and state. onLoadAd chooses a placement id,
 * attaches listeners for app-install and content ads and a general AdListener, and starts the
 * request through AdHelper.loadAd. Results arrive asynchronously. A success stores the ad in a
 * public field and sets isLoaded. A failure clears the flag and calls
 * MaterialStoreAdHandle.onLoadAdHandle, the same handle the main material store ad uses. Analytics
 * labels carry a "def" marker so these events can be counted apart from the main ad's events.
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
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.service.AdsService;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import analytics2.StatisticsAgent;

/**
 * @desc 素材商店页面缺省展示区域
 */
public class AdMobMaterialStoreAdDef {

    private final static String TAG = "MaterialStore";

    public NativeAppInstallAd mNativeAppInstallAd;
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    /**
     * Lazily created by getInstance and never replaced, so its fields persist for the life of the
     * process.
     */
    private static AdMobMaterialStoreAdDef sAdMobForShare;
    /**
     * Stays empty until the first onLoadAd call; after that it is reused and the placement_id
     * argument has no effect.
     */
    public String mPalcementId = "";

    /* 正式版 */
    private String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000003";
    /* 精简版 */
    private String PLACEMENT_ID_LITE = "ca-app-pub-0000000000000000/0000000004";

    /**
     * Reflects the most recent callback: true after either format loads, false after a failure.
     */
    private boolean isLoaded = false;
    private int loadAdNumber = 0;

    /**
     * Returns local when it is non-null and non-empty, otherwise configUrl; for example, ("",
     * normalId) gives normalId.
     */
    private String getAdId(String local, String configUrl) {
        String placement_id = configUrl;
        if (local != null && !local.equals("")) {
            placement_id = local;
        }
        return placement_id;
    }

    public static AdMobMaterialStoreAdDef getInstance() {
        if (null == sAdMobForShare) {
            sAdMobForShare = new AdMobMaterialStoreAdDef();
        }
        return sAdMobForShare;
    }

    public NativeAppInstallAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void onLoadAd(Context context, String placement_id) {

        // Assigned even when the guard below returns, so a skipped call still updates the context
        // used for clicks.
        mContext = context;
        // Only the install-ad field is checked here; having just a content ad does not prevent
        // another request.
        if (mNativeAppInstallAd != null) {
            return;
        }

        // Empty on a build that is neither normal nor lite; the id is then usable only if
        // placement_id is non-empty.
        String PLACEMENT_ID = "";
        if (VideoEditorApplication.isNormalVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_LITE;
        }

        // Example: the first call on a lite build with placement_id null sets PLACEMENT_ID_LITE,
        // and every later call keeps it.
        mPalcementId = mPalcementId.equals("") ? getAdId(placement_id, PLACEMENT_ID) : mPalcementId;

        LogUtil.info(TAG, "==========palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int i = Tools.cpuArchVersion;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");

                // The label names the format, so install and content successes are counted
                // separately.
                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_SUCCESS", "admob_def_install");

                setIsLoaded(true);
                mNativeAppInstallAd = nativeAppInstallAd;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int i = Tools.cpuArchVersion;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onContentAdLoaded========");

                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_SUCCESS", "admob_def_content");

                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // The request is asynchronous; this listener covers failure and click events for both
        // formats.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int j = Tools.cpuArchVersion;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onAdFailedToLoad=======i=" + i);

                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_FAIL", "admob_def");

                // Leaves any previously stored ad in place, clears the flag, then defers to
                // MaterialStoreAdHandle.
                setIsLoaded(false);
                MaterialStoreAdHandle.getInstance().onLoadAdHandle();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                LogUtil.info(TAG, "=========onAdOpened========");

                StatisticsAgent.onEvent("ADS_MATERIAL_ONCLICK", "admob_def");

                // Starts AdsService from the context given to the latest onLoadAd call, with
                // isIncentiveAd set to false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);

            }
        }).build());
    }
}
