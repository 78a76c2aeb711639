/*
 * Loads one native ad for the material store screen and keeps it in a process-wide singleton until
 * a screen asks for it. onLoadAd picks a placement id and registers listeners for app-install and
 * content formats, plus an AdListener for failures and clicks. It then passes the built AdLoader
 * to AdHelper.loadAd and returns before any ad arrives. The success callbacks store the ad in a
 * public field and set isLoaded. The failure callback clears isLoaded and calls
 * MaterialStoreAdHandle.onLoadAdHandle.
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

public class AdMobMaterialStoreAd {

    private final static String TAG = "MaterialStore";

    public NativeAppInstallAd mNativeAppInstallAd;
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    /**
     * Shared instance behind getInstance. Because it lives as long as the process, any cached ad,
     * mPalcementId and counter carry over between calls.
     */
    private static AdMobMaterialStoreAd sAdMobForShare;
    /**
     * Set by the first onLoadAd call and kept after that, so later calls ignore their placement_id
     * argument.
     */
    public String mPalcementId = "";

    /* 正式发布版 */
    private String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000001";
    /* 精简版 */
    private String PLACEMENT_ID_LITE = "ca-app-pub-0000000000000000/0000000002";

    /**
     * True after either format loads and false after a failure, so it reflects only the latest
     * callback, not whether both ads exist.
     */
    private boolean isLoaded = false;
    private int loadAdNumber = 0;

    /**
     * Prefers a non-empty caller id over the build default: (null, d) and ("", d) give d, while
     * ("abc", d) gives "abc".
     */
    private String getAdId(String local, String configUrl) {
        String placement_id = configUrl;
        if (local != null && !local.equals("")) {
            placement_id = local;
        }
        return placement_id;
    }

    public static AdMobMaterialStoreAd getInstance() {
        if (null == sAdMobForShare) {
            sAdMobForShare = new AdMobMaterialStoreAd();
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

        // Stored before the guard, so even a skipped load replaces the context that onAdOpened
        // later uses to start AdsService.
        mContext = context;
        // Only a stored install ad stops a new request; a stored content ad alone lets the load
        // run again.
        if (mNativeAppInstallAd != null) {
            return;
        }

        String PLACEMENT_ID = "";
        if (VideoEditorApplication.isNormalVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_LITE;
        }

        // Example: on a normal build, a first call with placement_id null yields
        // PLACEMENT_ID_NORMAL. A later call passing "abc" keeps that value because the field is no
        // longer empty.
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

                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_SUCCESS", "admob_install");

                setIsLoaded(true);
                // Once this is set, every later onLoadAd call returns early.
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

                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_SUCCESS", "admob_content");

                setIsLoaded(true);
                // Storing a content ad leaves the early return in onLoadAd unaffected, because
                // that check reads only the install field.
                mNativeContentAd = nativeContentAd;
            }
        });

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

                StatisticsAgent.onEvent("ADS_MATERIAL_INIT_FAIL", "admob");

                // Clears the flag but keeps any ad stored earlier, then hands control to
                // MaterialStoreAdHandle.
                setIsLoaded(false);
                MaterialStoreAdHandle.getInstance().onLoadAdHandle();
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();

                LogUtil.info(TAG, "=========onAdOpened========");

                StatisticsAgent.onEvent("ADS_MATERIAL_ONCLICK", "admob");

                // Uses the context saved by the most recent onLoadAd call and sends isIncentiveAd
                // as false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);

            }
        }).build());
    }
}
