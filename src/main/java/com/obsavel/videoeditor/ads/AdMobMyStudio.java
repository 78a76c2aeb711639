/*
 * Loads one native ad for the my studio screen and caches it in a singleton for the screen to read
 * later. onLoadAd resolves a placement id and builds an AdLoader with app-install and content
 * listeners and an AdListener. It hands the loader to AdHelper.loadAd and returns without waiting.
 * A success stores the ad in a public field and sets isLoaded. A failure clears isLoaded and calls
 * StudioAdHandle.onLoadAdHandle. An ad click starts AdsService from the context saved in mContext.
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
import com.obsavel.videoeditor.service.AdsService;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import analytics2.StatisticsAgent;
import com.obsavel.videoeditor.ads.handle.StudioAdHandle;

public class AdMobMyStudio {

    private final static String TAG = "MyStudioAd";

    public NativeAppInstallAd mNativeAppInstallAd;
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    /**
     * Single shared instance; because it persists, the cached ad and chosen placement id survive
     * across screens.
     */
    private static AdMobMyStudio sAdMobMyStudio;
    /**
     * Fixed after the first onLoadAd call; a later call's placement_id is ignored once this is
     * non-empty.
     */
    public String mPalcementId = "";

    /* 正式版 */
    private String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000005";
    /* 精简版 */
    private String PLACEMENT_ID_LITE = "ca-app-pub-0000000000000000/0000000006";

    /**
     * Set true by either success listener and false by the failure listener, so it tracks only the
     * last outcome.
     */
    private boolean isLoaded = false;

    private int loadAdNumber = 0;

    /**
     * Uses the caller's id when non-null and non-empty, else the build default: ("abc", d) gives
     * "abc", (null, d) gives d.
     */
    private String getAdId(String local, String configUrl) {
        String placement_id = configUrl;
        if (local != null && !local.equals("")) {
            placement_id = local;
        }
        return placement_id;
    }

    public static AdMobMyStudio getInstance() {
        if (null == sAdMobMyStudio) {
            sAdMobMyStudio = new AdMobMyStudio();
        }
        return sAdMobMyStudio;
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

    public void onLoadAd(final Context context, String placement_id) {

        // Saved before the early return so a repeat call still refreshes the context used when the
        // ad is opened.
        mContext = context;
        // Guard checks only the install ad, so a cached content ad does not block a reload.
        if (mNativeAppInstallAd != null) {
            return;
        }

        // Left empty if the build is neither normal nor lite.
        String PLACEMENT_ID = "";
        if (VideoEditorApplication.isNormalVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_LITE;
        }

        // Example: the first call on a normal build with placement_id "" picks
        // PLACEMENT_ID_NORMAL; later calls leave it unchanged.
        mPalcementId = mPalcementId.equals("") ? getAdId(placement_id, PLACEMENT_ID) : mPalcementId;
        LogUtil.info(TAG, "==========palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int i = Tools.debugFlag;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onAppInstallAdLoaded========");
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_SUCCESS", "am_install");
                setIsLoaded(true);
                // After this assignment, onLoadAd returns early on every later call.
                mNativeAppInstallAd = nativeAppInstallAd;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int i = Tools.debugFlag;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onContentAdLoaded========");
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_SUCCESS", "am_content");
                setIsLoaded(true);
                // Does not affect the guard in onLoadAd, which reads only mNativeAppInstallAd.
                mNativeContentAd = nativeContentAd;
            }
        });

        // Loading runs asynchronously, so callers must check isLoaded or the getters later rather
        // than right after onLoadAd.
        AdHelper.loadAd(builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int j = Tools.debugFlag;
                }

                loadAdNumber++;

                LogUtil.info(TAG, "=========onAdFailedToLoad=======i=" + i);
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_FAILED", "am");
                // Any ad stored earlier is kept; the flag is cleared and StudioAdHandle takes
                // over.
                setIsLoaded(false);
                StudioAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                LogUtil.info(TAG, "=========onAdOpened========");
                StatisticsAgent.onEvent("ADS_MY_STUDIO_CLICK", "am");
                // Relies on mContext from the latest onLoadAd call; isIncentiveAd is passed as
                // false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);

            }
        }).build());

    }

}
