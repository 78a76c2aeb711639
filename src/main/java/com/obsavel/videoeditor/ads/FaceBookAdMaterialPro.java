/*
 * Loads and tracks a single Facebook native ad for the material dialog through one lazily created
 * shared instance. onLoadAd logs the requested version, resolves the placement id, sizes a target
 * image area from the screen width and starts a load with all media cached. The shared listener
 * records statistics tagged with the network type. On success it sets the loaded flag and preloads
 * the icon and then the cover image, logging each step; on failure it clears the flag and the
 * material field and calls MaterialProAdHandle.onLoadAdHandle(). A click sets isOnClicked, records
 * which material section is active and starts AdsService with the context from the latest
 * onLoadAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AdsService;

import shared.logging.tags.LogTag;
import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import app.util3.NetworkUtils;
import core.app.editor.stats.StatsTracker;

public class FaceBookAdMaterialPro {
    private final static String TAG = "MaterialDialog";
    private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_PRO_NORMAL";
    private final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_PRO_LITE";

    /**
     * Set to false only by the constructor and to true by onAdClicked; within this class it stays
     * true after a click.
     */
    public boolean isOnClicked;
    /**
     * Public slot that callers fill; onError sets it back to null when a load fails.
     */
    public Material material;
    private boolean isLoaded = false;

    private NativeAd mNativeAd;
    private Context mContext;
    private static FaceBookAdMaterialPro mFaceBookNativeAd;
    /**
     * Target image size that onLoadAd derives from the screen width.
     */
    private ImageSize mImageSize;
    /**
     * Resolved once, on the first onLoadAd that finds it empty; later page ids or versions are
     * ignored while it holds a value.
     */
    public String mPalcementId = "";

    public NativeAd ad;

    public FaceBookAdMaterialPro() {
        isOnClicked = false;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FaceBookAdMaterialPro getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdMaterialPro();
        }

        return mFaceBookNativeAd;
    }

    /**
     * Unlike the full-screen loader, this returns the current ad without touching the loaded flag
     * or any handle; it returns null before the first onLoadAd.
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    /**
     * Returns the page id unless it is null or empty, in which case the default is returned; for
     * example ("", LITE) gives LITE.
     */
    private String getAdId(String placementId, String PLACEMENT_ID) {
        if (placementId == null || placementId.equals("")) {
            return PLACEMENT_ID;
        } else {
            return placementId;
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void onLoadAd(Context mContext,
                         int placementVersion, String pagePlacementId) {
        AdHelper.logValue("FaceBookAdMaterialPro.onLoadAd palcement_id_version:", placementVersion, TAG);
        // Stored for onAdClicked, which starts AdsService with this context, so onLoadAd has to
        // run before any click can be handled.
        this.mContext = mContext;
        // Version 3 selects the lite placement, every other version the normal one
        String PLACEMENT_ID = PLACEMENT_ID_NORMAL;
        switch (placementVersion) {
            case 1:
                PLACEMENT_ID = PLACEMENT_ID_NORMAL;
                break;
            case 3:
                PLACEMENT_ID = PLACEMENT_ID_LITE;
                break;
        }
        // For a 1080-pixel-wide screen this gives an ImageSize of 1080 by 540; integer division
        // drops the half on odd widths, so a 1081-pixel screen also gives 540.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mImageSize = new ImageSize(screenWidth,
                screenWidth / 2);
        // Keeps an id that is already set; only an empty field is resolved, from pagePlacementId
        // or from the version default.
        mPalcementId = mPalcementId.equals("") ? getAdId(pagePlacementId, PLACEMENT_ID) : mPalcementId;
        LogUtil.debug(TAG, AdHelper.newStringBuilder("FaceBookAdMaterialPro.onLoadAd mPlacementId:")
                .append(mPalcementId).toString());
        // Replacing mNativeAd here makes any callback still pending for the previous ad fail the
        // identity check in onAdLoaded.
        mNativeAd = new NativeAd(mContext, mPalcementId);
        mNativeAd.setAdListener(mAdListener);
        mNativeAd.loadAd(
                NativeAdBase.MediaCacheFlag.ALL);
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    private NativeAdListener mAdListener = new NativeAdListener() {

        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e(TAG, "Native ad finished downloading all assets.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Sends two failure events: one carries the error message joined to the network type
            // by "=", the other is tagged FB for the combined material totals.
            StatsTracker.track("ADS_PAGE_MATERIAL_FB_FAILED", adError.getErrorMessage() + "=" + NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_PAGE_MATERIAL_FAILED", "FB");
            // The material and the flag are reset before the handle is notified, so anything the
            // handle reads from this object already shows the failed state.
            material = null;
            setLoaded(false);
            LogUtil.debug(TAG, "FaceBookAdMaterialPro.onAdError errorCode:" + adError.getErrorCode()
                    + " errorMsg:" + adError.getErrorMessage());
            MaterialProAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Drops a callback for an ad that is no longer current, since one listener serves
            // every ad this class creates.
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }

            StatsTracker.track("ADS_PAGE_MATERIAL_FB_SUCCESS ", NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_PAGE_MATERIAL_SUCCESS", "FB");

            // The flag is set before the images are requested, so isLoaded() can be true while the
            // icon and cover are still downloading.
            setLoaded(true);
            LogUtil.debug(TAG, "FaceBookAdMaterialPro.onAdsLoaded");
            VideoEditorApplication.getInstance();
            int toolsValue = Tools.cpuArchVersion;
            // The cover URL is worked out once and captured by the icon listener, which passes it
            // to loadImage on failure, completion or cancellation alike.
            String ImageUrl = mNativeAd.getAdCoverImage() == null ? " " : mNativeAd.getInternalNativeAd()
                    .getAdCoverImage().getUrl();
            // Preload the icon first, then the cover image whatever the icon's outcome
            VideoEditorApplication.getInstance().loadImage(
                    mNativeAd.getInternalNativeAd()
                            .getAdIcon().getUrl(), null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            LogUtil.info(LogTag.TAG, "facebook素材激励广告icon预加载开始");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            LogUtil.info(LogTag.TAG, "facebook素材激励广告icon预加载结束");
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            LogUtil.info(LogTag.TAG, "facebook素材激励广告icon预加载成功");
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            LogUtil.info(LogTag.TAG, "facebook素材激励广告icon预加载失败");
                            loadImage(ImageUrl);
                        }
                    });
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.debug(TAG, "FaceBookAdMaterialPro onAdClicked");
            isOnClicked = true;
            VideoEditorApplication.getInstance();
            StatsTracker.track("ADS_PAGE_MATERIAL_FB_CLICK ", NetworkUtils.getNetworkType());
            StatsTracker.track("ADS_PAGE_MATERIAL_CLICK", "FB");
            // The first true flag decides the section: isMs, then isTheme, and otherwise the FX
            // event, so each click sends one of the three.
            if (VideoEditorApplication.isMs) {
                StatsTracker.track("ADS_PAGE_MATERIAL_CLICK_MS", "FB");
            } else if (VideoEditorApplication.isTheme) {
                StatsTracker.track("ADS_PAGE_MATERIAL_CLICK_THEME", "FB");
            } else {
                StatsTracker.track("ADS_PAGE_MATERIAL_CLICK_FX", "FB");
            }
            // Starts AdsService with no extras, unlike the material store click, which sets
            // isIncentiveAd.
            Intent intent = new Intent(mContext, AdsService.class);
            mContext.startService(intent);
        }

    };

    private void loadImage(String ImageUrl) {

        // A null or empty URL skips the cover request; otherwise each outcome of the load is only
        // logged.
        if (TextUtils.isEmpty(ImageUrl)) {
            return;
        }
        VideoEditorApplication.getInstance().loadImage(
                ImageUrl, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtil.info(LogTag.TAG, "facebook素材激励广告大图预加载开始");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        LogUtil.info(LogTag.TAG, "facebook素材激励广告大图预加载结束");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        LogUtil.info(LogTag.TAG, "facebook素材激励广告大图预加载成功");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.info(LogTag.TAG, "facebook素材激励广告大图预加载取消");
                    }
                });
    }
}
