/*
 * Loads one Facebook native ad for the GIF export flow through a lazily created shared instance.
 * onLoadAd stores the context, fixes the placement on its first call and starts an asynchronous
 * request whose result goes to the shared listener. Success marks the instance loaded and preloads
 * the icon and then the cover image; failure clears the flag and material and calls
 * ExportGifAdHandle's onLoadAdHandle. Clicks are tracked separately for GIF mode and otherwise,
 * set isOnClicked and start AdsService.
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
import com.obsavel.videoeditor.ads.handle.ExportGifAdHandle;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AdsService;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;
import shared.logging.tags.LogTag;

import java.util.ArrayDeque;
import java.util.Deque;

public class FaceBookAdExportGif {
    private static final String TAG = "exportGifAd";
    private final String PLACEMENT_ID_NORMAL = "FB_PLACEMENT_ID_GIF_NORMAL";
    private final String PLACEMENT_ID_LITE = "FB_PLACEMENT_ID_GIF_LITE";
    private final int AD_NUMBER = 5;
    private ImageSize mImageSize;
    public Material material;
    public NativeAd ad;//Facebook广告实例

    /**
     * Created on the first getInstace call and returned unchanged afterwards, so the placement id,
     * flags and current ad carry over from one load to the next.
     */
    private static FaceBookAdExportGif sFaceBookNativeAdExportGif;

    private Context mContext;

    /**
     * Latest requested ad; onAdLoaded ignores callbacks for any other instance.
     */
    private NativeAd mNativeAd;
    private boolean isLoading = true;
    private Deque<NativeAd> mNativeAds = new ArrayDeque<NativeAd>();
    /**
     * Unlike the 1080p loader, onLoadAd does not reset this, so it keeps its previous value until
     * onAdLoaded or onError updates it.
     */
    private boolean isLoaded = false;
    /**
     * Once non-empty it is reused by every later onLoadAd, so the type and inputId of later calls
     * have no effect until it is set back to "".
     */
    public String mPalcementId = "";

    /**
     * Raised by onAdClicked; this class never lowers it.
     */
    public boolean isOnClicked = false;

    public static FaceBookAdExportGif getInstace() {
        if (sFaceBookNativeAdExportGif == null) {
            sFaceBookNativeAdExportGif = new FaceBookAdExportGif();
        }
        return sFaceBookNativeAdExportGif;
    }

    public void onLoadAd(Context inputContent, int type, String inputId) {

        this.mContext = inputContent;
        // type 为 3 时使用 LITE 广告位，其余使用 NORMAL 广告位
        String adId = PLACEMENT_ID_NORMAL;
        switch (type) {
            case 1:
                adId = PLACEMENT_ID_NORMAL;
                break;
            case 2:
                adId = PLACEMENT_ID_NORMAL;
                break;
            case 3:
                adId = PLACEMENT_ID_LITE;
                break;
            default:
                adId = PLACEMENT_ID_NORMAL;
                break;
        }
        // Width by half width: a 720-pixel-wide screen gives 720 x 360.
        mImageSize = new ImageSize(inputContent.getResources().getDisplayMetrics().widthPixels,
                inputContent.getResources().getDisplayMetrics().widthPixels / 2);
        // Example: a first call with type 2 and a null inputId stores the NORMAL placement via
        // getAdId; a later call with type 3 keeps NORMAL.
        if (mPalcementId.equals("")) {
            mPalcementId = getAdId(inputId, adId);
        }
        LogUtil.debug(TAG, "FaceBookNativeAdExportGif.onLoadAd mPlacementId:" + mPalcementId);
        // A new ad replaces the previous reference on every call, and MediaCacheFlag.ALL asks the
        // SDK to cache all media before onMediaDownloaded fires.
        mNativeAd = new NativeAd(inputContent, mPalcementId);
        mNativeAd.setAdListener(mAdListener);
        mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Falls back to defaultAdId for a null or empty adId; any other value, even whitespace, is
     * returned as given.
     */
    private String getAdId(String adId, String defaultAdId) {
        if (adId == null || adId.equals("")) {
            return defaultAdId;
        }
        return adId;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * May be an ad still loading or one that failed; isLoaded() tells which.
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    private NativeAdListener mAdListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            StatsTracker.track("ADS_PAGE_GIFMODE_INIT_FAILED",
                    "FB");
            material = null;
            isLoading = false;
            setLoaded(false);

            LogUtil.debug(TAG, "FaceBookNativeAdExportGif.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
            // Runs after the state is cleared, so the handle sees isLoaded() false if it queries
            // this instance.
            ExportGifAdHandle.getInstance().onLoadAdHandle();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Results for superseded requests are ignored so only the current ad can set the
            // loaded state.
            if (mNativeAd == null || mNativeAd != ad) {
                return;
            }
            LogUtil.debug(LogTag.TAG, "facebook gif导出激励广告加载成功");
            StatsTracker.track("ADS_PAGE_GIFMODE_INIT_SUCCESS",
                    "FB");

            isLoading = false;
            setLoaded(true);

            String ImageUrl = mNativeAd.getAdCoverImage() == null ? " " :
                    mNativeAd.getInternalNativeAd().getAdCoverImage().getUrl();

            // 先预加载图标，结束后再预加载大图
            VideoEditorApplication.getInstance().loadImage(mNativeAd.getInternalNativeAd().getAdIcon().getUrl(), null, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String url, View view) {
                    LogUtil.info(LogTag.TAG, "facebook gif导出激励广告icon预加载失败");
                    loadImage(ImageUrl);
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    LogUtil.info(LogTag.TAG, "facebook gif导出激励广告icon预加载成功");
                    loadImage(ImageUrl);
                }

                @Override
                public void onLoadingFailed(String url, View view,
                                            FailReason failReason) {
                    LogUtil.info(LogTag.TAG, "facebook gif导出激励广告icon预加载结束");
                    loadImage(ImageUrl);
                }

                @Override
                public void onLoadingStarted(String url, View view) {
                    LogUtil.info(LogTag.TAG, "facebook gif导出激励广告icon预加载开始");
                }
            });
        }

        @Override
        public void onAdClicked(Ad ad) {
            StatsTracker.track("ADS_PAGE_GIFMODE_CLICK",
                    "FB");
            // Splits click counts by the application's isGifMode flag, in addition to the overall
            // click event above.
            if (VideoEditorApplication.isGifMode) {
                StatsTracker.track("ADS_PAGE_GIFMODE_CLICK_GIFMODE",
                        "FB");
            } else {
                StatsTracker.track("ADS_PAGE_GIFMODE_CLICK_TOGIF",
                        "FB");
            }
            LogUtil.debug(LogTag.TAG, "facebook gif导出激励广告点击");
            isOnClicked = true;
            // Uses the context saved by the onLoadAd call that created this ad.
            mContext.startService(new Intent(mContext, AdsService.class));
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
     * Null or empty URLs are skipped; each listener callback only logs and changes no state.
     */
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoEditorApplication.getInstance().loadImage(url, null, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String url, View view) {
                LogUtil.info(LogTag.TAG, "facebook gif导出激励广告大图预加载取消");
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                LogUtil.info(LogTag.TAG, "facebook gif导出激励广告大图预加载成功");
            }

            @Override
            public void onLoadingFailed(String url, View view,
                                        FailReason failReason) {
                LogUtil.info(LogTag.TAG, "facebook gif导出激励广告大图预加载结束");
            }

            @Override
            public void onLoadingStarted(String url, View view) {
                LogUtil.info(LogTag.TAG, "facebook gif导出激励广告大图预加载开始");
            }
        });
    }
}
