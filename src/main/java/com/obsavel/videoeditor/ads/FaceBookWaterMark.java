/*
 * Loads a Facebook native ad for the watermark-removal page and preloads its images through the
 * application's image loader. getInstace returns one lazily created instance. onLoadAd picks a
 * placement id, derives an image size from the screen width and starts an asynchronous NativeAd
 * load with the shared listener. On success the listener records stats, clears isLoading, sets
 * isLoaded and chains two image requests: the icon first, then the cover image once the icon
 * request ends. On failure it clears material and both flags and calls WaterMarkAdHandle's
 * onLoadAdHandle, and a click sets isOnClicked and starts AdsService.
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
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AdsService;

import shared.logging.tags.LogTag;
import app.listeners.LogUtil;
import device.info.DeviceInfo;
import core.app.editor.stats.StatsTracker;

import java.util.Objects;

public class FaceBookWaterMark {
    private static final String TAG = "WaterMark";
    private final String PLACEMENT_ID_NORMAL = "FB_WATERMARK_PLACEMENT_ID";
    private final String PLACEMENT_ID_LITE = "FB_LITE_PLACEMENT_ID";
    private final int AD_NUMBER = 5;
    /**
     * Starts true and becomes false on the first load result, success or failure; onLoadAd never
     * sets it back to true.
     */
    private boolean isLoading = true;
    private boolean isLoaded = false;
    /**
     * Set by the first onLoadAd that finds it empty and reused unchanged by every later call.
     */
    public String mPalcementId = "";
    /**
     * Reset to null when a load fails.
     */
    public Material material;
    private ImageSize mImageSize;
    /**
     * Set true on a click and never reset within this class.
     */
    public boolean isOnClicked = false;
    /**
     * Counts load results of both kinds, since onAdLoaded and onError each add one.
     */
    private int loadAdNumber = 0;
    private static FaceBookWaterMark mFaceBookNativeAd;
    private Context mContext;

    public FaceBookWaterMark() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static FaceBookWaterMark getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookWaterMark();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Uses adId when it is non-null and non-empty, otherwise the fallback id; for example
     * getAdId(null, PLACEMENT_ID_NORMAL) gives PLACEMENT_ID_NORMAL.
     */
    private String getAdId(String adId, String mPalcementId) {
        String AD_ID;
        if (adId == null || adId.equals("")) {
            AD_ID = mPalcementId;
        } else {
            AD_ID = adId;
        }
        return AD_ID;
    }

    private NativeAd mNativeAd;

    public void onLoadAd(Context mContext, int mPackageCode, String adId) {
        this.mContext = mContext;
        String mPlacementId;
        // Package code 3 selects the lite placement; codes 1, 2 and any other value select the
        // normal watermark placement.
        if (mPackageCode == 1) {
            mPlacementId = PLACEMENT_ID_NORMAL;
        } else if (mPackageCode == 2) {
            mPlacementId = PLACEMENT_ID_NORMAL;
        } else if (mPackageCode == 3) {
            mPlacementId = PLACEMENT_ID_LITE;
        } else {
            mPlacementId = PLACEMENT_ID_NORMAL;
        }
        int dispalyWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half as tall as the screen is wide, so a 1080-pixel-wide display gives an ImageSize of
        // 1080 by 540.
        mImageSize = new ImageSize(dispalyWidth, dispalyWidth / 2);
        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(adId, mPlacementId);
        }
        LogUtil.info(TAG, mPalcementId + "=Facebook init=" + adId);

        // A new NativeAd replaces the previous one on every call; isLoaded keeps its old value
        // until this load reports.
        mNativeAd = new NativeAd(mContext, mPalcementId);

        mNativeAd.setAdListener(mAdListener);

        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

        return;
    }

    /**
     * 获取下一个广告
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    private NativeAdListener mAdListener = new NativeAdListener() {


        @Override
        public void onAdLoaded(Ad incentiveAd) {
            // Only the ad from the latest onLoadAd counts here; a success from a replaced ad is
            // ignored.
            if (mNativeAd != null && mNativeAd == incentiveAd) {
                if (loadAdNumber > 0) {
                    VideoEditorApplication.getInstance();
                    int toolsFlag = Tools.cpuArchVersion;
                }
                loadAdNumber++;

                StatsTracker.track("ADS_PAGE_WATERMARK_FB_SUCCESS", DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));


                StatsTracker.track("ADS_PAGE_WATERMARK_SUCCESS", "FB"
                );


                isLoading = false;
                setLoaded(true);
                LogUtil.info(TAG, "facebook SUCCESS");
                VideoEditorApplication.getInstance();
                int toolsFlag = Tools.cpuArchVersion;
                // The cover URL falls back to a single space when the ad reports no cover image.
                String ImageUrl = mNativeAd.getAdCoverImage() == null ? " " : mNativeAd.getInternalNativeAd().getAdCoverImage().getUrl();
                // The icon is requested first, and a failed, completed or cancelled icon request
                // each go on to request the cover, so the two downloads run one after the other.
                VideoEditorApplication.getInstance().loadImage(mNativeAd.getInternalNativeAd().getAdIcon().getUrl(), null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtil.trace(LogTag.TAG, "facebook去水印激励广告icon预加载开始");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtil.trace(LogTag.TAG, "facebook去水印激励广告icon预加载结束");
                        loadImage(ImageUrl);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.trace(LogTag.TAG, "facebook去水印激励广告icon预加载成功");
                        loadImage(ImageUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.trace(LogTag.TAG, "facebook去水印激励广告icon预加载取消");
                        loadImage(ImageUrl);
                    }
                });

            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // No identity check is made here, so a failure from any ad using this listener updates
            // the state and calls the handler.
            if (loadAdNumber > 0) {
                VideoEditorApplication.getInstance();
                int toolsFlag = Tools.cpuArchVersion;
            }
            loadAdNumber++;

            StatsTracker.track("ADS_PAGE_WATERMARK_FB_FAILED",
                    adError.getErrorMessage() + "=" + DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()));

            // Clears material and both flags before WaterMarkAdHandle runs, so it sees this loader
            // as neither loading nor loaded.
            material = null;
            isLoading = false;
            setLoaded(false);

            LogUtil.info(TAG, "FaceBookNativeAdShareDialog.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());

            StatsTracker.track("ADS_PAGE_WATERMARK_FAILED", "FB");


            WaterMarkAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.info(TAG, "facebook去水印激励广告点击");
            isOnClicked = true;
            // Throws if the application instance is null, before any service is started.
            Objects.requireNonNull(VideoEditorApplication.getInstance());
            String appTag = VideoEditorApplication.appName;
            // Starts AdsService with the context stored by the last onLoadAd and passes no extras.
            Intent mServiceIntent = new Intent(mContext, AdsService.class);
            mContext.startService(mServiceIntent);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e(TAG, "Native ad finished downloading all assets.");
        }
    };

    /**
     * Requests imageUrl through the application's loadImage with no target view and only logs how
     * it ends; null or empty URLs are skipped.
     */
    private void loadImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        VideoEditorApplication.getInstance().loadImage(imageUrl, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.trace(LogTag.TAG, "facebook去水印激励广告大图预加载开始");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.trace(LogTag.TAG, "facebook去水印激励广告大图预加载结束");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil.trace(LogTag.TAG, "facebook去水印激励广告大图预加载成功");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.trace(LogTag.TAG, "facebook去水印激励广告大图预加载取消");
            }
        });
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * The argument is written to isLoaded; isLoading is left unchanged despite the parameter's
     * name.
     */
    public void setLoaded(boolean isLoading) {
        this.isLoaded = isLoading;
    }


}
