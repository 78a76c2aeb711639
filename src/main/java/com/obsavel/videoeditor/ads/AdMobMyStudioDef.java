/*
 * Loads the my studio screen's fallback native ad into a singleton of its own, with placement ids
 * and state kept apart from AdMobMyStudio. onLoadAd resolves the placement id and registers
 * app-install and content listeners plus an AdListener. It then starts the request through
 * AdHelper.loadAd and returns at once. A success stores the ad and sets isLoaded. A failure clears
 * the flag and calls StudioAdHandle.onLoadAdHandle, the same handle AdMobMyStudio uses. Analytics
 * labels carry a "def" marker to separate these events from the main studio ad.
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

/**
 * @desc mystudio页面缺省
 */
public class AdMobMyStudioDef {

    private final static String TAG = "MyStudioAd";

    public NativeAppInstallAd mNativeAppInstallAd;
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    /**
     * Created on the first getInstance call and reused afterwards, so stored ads outlive
     * individual screens.
     */
    private static AdMobMyStudioDef sAdMobMyStudioDef;
    /**
     * The first non-empty value wins; later onLoadAd calls keep it whatever placement_id they
     * pass.
     */
    public String mPalcementId = "";

    /* 正式发布版 */
    private String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000007";
    /* 精简版 */
    private String PLACEMENT_ID_LITE = "ca-app-pub-0000000000000000/0000000008";

    /**
     * Mirrors the latest callback only: true on either format's success, false on failure.
     */
    private boolean isLoaded = false;

    private int loadAdNumber = 0;

    /**
     * A non-empty local id overrides the build default; null or "" falls back, for example (null,
     * d) returns d.
     */
    private String getAdId(String local, String configUrl) {
        String placement_id = configUrl;
        if (local != null && !local.equals("")) {
            placement_id = local;
        }
        return placement_id;
    }

    public static AdMobMyStudioDef getInstance() {
        if (null == sAdMobMyStudioDef) {
            sAdMobMyStudioDef = new AdMobMyStudioDef();
        }
        return sAdMobMyStudioDef;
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

        // Updated before the guard, so even a call that loads nothing changes the context used by
        // onAdOpened.
        mContext = context;
        // Only the install ad blocks a reload; a content ad alone does not.
        if (mNativeAppInstallAd != null) {
            return;
        }

        // With neither build flag set this stays empty and only a non-empty placement_id yields an
        // id.
        String PLACEMENT_ID = "";
        if (VideoEditorApplication.isNormalVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            PLACEMENT_ID = PLACEMENT_ID_LITE;
        }

        // Example: the first call on a lite build with placement_id "abc" sets "abc"; a second
        // call with null keeps "abc".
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
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_SUCCESS", "am_def_install");
                setIsLoaded(true);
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
                // The format label distinguishes install from content successes for this fallback
                // ad.
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_SUCCESS", "am_def_content");
                setIsLoaded(true);
                mNativeContentAd = nativeContentAd;
            }
        });

        // The request completes later on the SDK's callbacks; this listener handles failure and
        // clicks for both formats.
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
                StatisticsAgent.onEvent("ADS_MY_STUDIO_INIT_FAILED", "am_def");
                // Clears the flag without discarding an earlier ad, then passes control to
                // StudioAdHandle.
                setIsLoaded(false);
                StudioAdHandle.getInstance().onLoadAdHandle();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                LogUtil.info(TAG, "=========onAdOpened========");
                StatisticsAgent.onEvent("ADS_MY_STUDIO_CLICK", "am_def");
                // Starts AdsService from the last saved context with isIncentiveAd false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);

            }
        }).build());

    }

}
