/*
 * Keeps one shared Facebook native ad for a full-screen slot and loads it on request. onLoadAd
 * picks a placement id, builds a NativeAd and starts a load with every media asset cached, and one
 * shared listener reports the result. On success the loaded flag is set and the icon and then the
 * cover image are preloaded through the application image loader. On failure, and whenever
 * getNextNativeAd hands the ad out, the flag is cleared and FullScreenAdHandle.onLoadAdHandle() is
 * called. The placement id is fixed by the first onLoadAd call that finds mPalcementId empty.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;

import base.support.common.helper.AdHelper;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;

public class FaceBookAdFullScreenDef {

    private final static String TAG = "FullScreenAD";
    public NativeAd ad;
    private Context mContext;
    private NativeAd mNativeAd;
    /**
     * Fallback ids, used only when onLoadAd receives a null or empty page placement id.
     */
    private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_FULL_SCREEN_NORMAL";
    private final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_FULL_SCREEN_LITE";
    /**
     * Shared instance, created lazily by getInstace.
     */
    private static FaceBookAdFullScreenDef mFaceBookNativeAd;
    private boolean isLoaded = false;
    /**
     * Empty until the first onLoadAd resolves it; after that it is reused for every later load, so
     * a different pagePlacementId or version passed later has no effect unless this public field
     * is set back to empty.
     */
    public String mPalcementId = "";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FaceBookAdFullScreenDef getInstace() {
        if (mFaceBookNativeAd == null) {
            mFaceBookNativeAd = new FaceBookAdFullScreenDef();
        }
        return mFaceBookNativeAd;
    }

    /**
     * Returns the ad from the latest onLoadAd, clears the loaded flag and calls
     * FullScreenAdHandle.onLoadAdHandle(), so isLoaded() reads false right after the ad is taken;
     * the result is null if onLoadAd has never run.
     */
    public NativeAd getNextNativeAd() {
        isLoaded = false;
        FullScreenAdHandle.getInstance().onLoadAdHandle();
        return mNativeAd;
    }

    /**
     * Returns the page id unless it is null or empty, in which case the default is returned; for
     * example (null, NORMAL) gives NORMAL and ("abc", LITE) gives "abc".
     */
    private String getAdId(String placementId, String PLACEMENT_ID) {
        if (placementId == null || placementId.equals("")) {
            return PLACEMENT_ID;
        } else {
            return placementId;
        }
    }

    /**
     * True only between an accepted onAdLoaded for the current ad and the next error or
     * getNextNativeAd call.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    public void onLoadAd(Context mContext,
                         int placementVersion, String pagePlacementId) {
        // Kept for the event that onAdLoaded records, which needs a context.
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
        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(pagePlacementId, PLACEMENT_ID);
        }
        // Each call replaces mNativeAd, so a callback still pending for the previous ad is dropped
        // by the identity check in onAdLoaded.
        mNativeAd = new NativeAd(mContext, mPalcementId);
        mNativeAd.setAdListener(mAdListener);
        mNativeAd.loadAd(
                NativeAdBase.MediaCacheFlag.ALL);
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * One listener is shared by every NativeAd this class creates, which is why onAdLoaded
     * compares the ad it receives with mNativeAd.
     */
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
            // The failure path tracks the error, clears the flag and then makes the same
            // onLoadAdHandle call that getNextNativeAd makes.
            StatsTracker.track("ADS_EXPORT_PAGE_INIT_FAIL", "facebook_def");
            setIsLoaded(false);
            LogUtil.info(TAG, "FaceBook_def onAdError errorCode:" + adError.getErrorCode()
                    + " errorMsg:" + adError.getErrorMessage());
            FullScreenAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ignores a callback for any ad other than the current one, for example an earlier
            // request that finished after onLoadAd had already replaced mNativeAd.
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            LogUtil.info(TAG, "facebook_def success");
            StatsTracker.track("ADS_EXPORT_PAGE_INIT_SUCCESS", "facebook_def");
            setIsLoaded(true);
            // The cover URL is worked out once here and captured by the icon listener below, which
            // uses it whatever the icon's outcome.
            String ImageUrl = mNativeAd.getAdCoverImage() == null ? " " : mNativeAd.getInternalNativeAd()
                    .getAdCoverImage().getUrl();
            // Preload the icon first, then the cover image whatever the icon's outcome
            VideoEditorApplication.getInstance().loadImage(
                    mNativeAd.getInternalNativeAd()
                            .getAdIcon().getUrl(), null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loadImage(ImageUrl);
                        }
                    });
            // Recorded as soon as the icon request is queued, not after the images finish, using
            // the context from the latest onLoadAd.
            AdHelper.recordEvent("ad_full_screen_re", mContext);
        }

        @Override
        public void onAdClicked(Ad ad) {
            StatsTracker.track("ADS_EXPORT_PAGE_ONCLICK_SUCCESS", "facebook_def");
        }

    };

    private void loadImage(String ImageUrl) {

        // A null or empty URL skips the request; the listener below receives each outcome and
        // takes no action on it.
        if (TextUtils.isEmpty(ImageUrl)) {
            return;
        }
        VideoEditorApplication.getInstance().loadImage(
                ImageUrl, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }
}
