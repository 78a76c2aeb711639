/*
 * Loads one Facebook native ad for the face material screen and preloads its images, reached
 * through a single shared instance from getInstace. onLoadAd fixes the placement id on its first
 * call, builds a new NativeAd and starts the request. The shared listener then reacts to the
 * result. On success it marks the instance loaded and preloads the icon, then the cover image. On
 * failure it clears material and hands control to FaceMaterialProAdHandle, and a click sets
 * isOnClicked and starts AdsService.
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
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.ExportMosaicAdHandle;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AdsService;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;
import base.support.common.helper.AdHelper;
import shared.logging.tags.LogTag;

import java.util.ArrayDeque;
import java.util.Deque;

public class FaceBookAdExportMosaic {

    private Context mContext;
    public NativeAd ad;
    /**
     * normal广告id
     */
    private final String PLACEMENT_ID_NORMAL = "YOUR_FB_MOSAIC_NORMAL_PLACEMENT_ID";
    /**
     * lite广告id
     */
    private final String PLACEMENT_ID_LITE = "YOUR_FB_MOSAIC_LITE_PLACEMENT_ID";
    private static FaceBookAdExportMosaic mFaceBookNativeAd = null;
    private static final String TAG = "mosaic";
    private final int AD_NUMBER = 5;

    private boolean isLoading = true;
    private Deque<NativeAd> mNativeAds = new ArrayDeque<>();
    private boolean isLoaded = false;
    public String mPalcementId = "";
    /**
     * 广告点击标识符
     */
    public boolean isOnClicked = false;

    public Material material;

    private NativeAd mNativeAd;
    private ImageSize mImageSize;

    private String getAdId(String placementId, String id) {
        if (placementId == null || placementId.equals("")) {
            return id;
        } else {
            return placementId;
        }
    }

    public static FaceBookAdExportMosaic getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdExportMosaic();
        }

        return mFaceBookNativeAd;
    }

    public void onLoadAd(Context context, int reskey, String placementId) {

        mContext = context;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        mImageSize = new ImageSize(widthPixels, widthPixels / 2);

        String id = PLACEMENT_ID_NORMAL;
        if (reskey == 1) {
            id = PLACEMENT_ID_NORMAL;
        } else if (reskey == 3) {
            id = PLACEMENT_ID_LITE;
        }
        mPalcementId = mPalcementId.equals("") ? getAdId(placementId, id) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("FaceBook mPlacementId:").append(mPalcementId).toString());
        mNativeAd = new NativeAd(context, mPalcementId);
        mNativeAd.setAdListener(mAdListener);
        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }


    private NativeAdListener mAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            if (mNativeAd == null || mNativeAd != ad) {
                // Ignore callbacks for an ad other than the current one
                return;
            }
            LogUtil.info(TAG, "facebook mosaic激励广告加载成功");
            StatsTracker.track("ADS_PAGE_MOSAICS_SUCCESS", "FB");
            isLoading = false;
            setLoaded(true);
            String url = " ";
            if (mNativeAd.getAdCoverImage() != null) {
                url = mNativeAd.getInternalNativeAd().getAdCoverImage().getUrl();
            }
            String finalUrl = url;
            VideoEditorApplication.getInstance().loadImage(mNativeAd.getInternalNativeAd().getAdIcon().getUrl(), null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    LogUtil.error(LogTag.TAG, "facebook mosaic激励广告icon预加载开始");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.error(LogTag.TAG, "facebook mosaic激励广告icon预加载结束");
                    loadImage(finalUrl);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.error(LogTag.TAG, "facebook mosaic激励广告icon预加载成功");
                    loadImage(finalUrl);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    LogUtil.error(LogTag.TAG, "facebook mosaic激励广告icon预加载失败");
                    loadImage(finalUrl);
                }
            });


        }

        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.error(LogTag.TAG, "facebook=mosaic激励广告加载失败");
            StatsTracker.track("ADS_PAGE_MOSAICS_FAILED", "FB");
            material = null;
            isLoading = false;
            setLoaded(false);
            LogUtil.info(TAG, "FaceBook errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
            ExportMosaicAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdClicked(Ad ad) {
            StatsTracker.track("ADS_PAGE_MOSAICS_CLICK", "FB");
            LogUtil.error(LogTag.TAG, "facebook mosaic激励广告点击");
            isOnClicked = true;
            mContext.startService(new Intent(mContext, AdsService.class));
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Native ad impression
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native ad finished downloading all assets
            Log.e(TAG, "Native ad finished downloading all assets.");
        }
    };

    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        VideoEditorApplication.getInstance().loadImage(url, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                LogUtil.error(LogTag.TAG, "facebook mosaic激励广告大图预加载开始");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.error(LogTag.TAG, "facebook mosaic激励广告大图预加载结束");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                LogUtil.error(LogTag.TAG, "facebook mosaic激励广告大图预加载成功");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.error(LogTag.TAG, "facebook mosaic激励广告大图预加载取消");

            }
        });
    }

    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        this.isLoaded = loaded;
    }
}
