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
import com.obsavel.videoeditor.ads.handle.FaceMaterialProAdHandle;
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

public class FaceBookAdFacePro {

	private Context mContext;
	public NativeAd ad;
	/** normal广告id */
	private final String PLACEMENT_ID_NORMAL = "YOUR_FB_FACE_PRO_NORMAL_PLACEMENT_ID";
	/** lite广告id */
	private final String PLACEMENT_ID_LITE = "YOUR_FB_FACE_PRO_LITE_PLACEMENT_ID";
	/**
	 * Created on the first getInstace call and reused after that, so all callers share one
	 * placement id, one current ad and one set of flags.
	 */
	private  static FaceBookAdFacePro mFaceBookNativeAd = null;
	private static final String TAG = "faceProAd";
	private final int AD_NUMBER = 5;

	private boolean isLoading = true;
	private Deque<NativeAd> mNativeAds = new ArrayDeque<>();
	/**
	 * True only after onAdLoaded accepts the current ad, false after onError. It starts false, and
	 * getNextNativeAd does not reset it.
	 */
	private boolean isLoaded = false;
	/**
	 * Empty until the first onLoadAd. After that it stays fixed, so the reskey and placementId
	 * given to later calls are ignored.
	 */
	public String mPalcementId = "";
	/** 广告点击标识符  */
	public boolean isOnClicked = false;

	/** 广告素材 */
	public Material material;

	/**
	 * Holds the ad from the latest onLoadAd. Each call replaces it, and onAdLoaded compares
	 * against it to drop callbacks from earlier ads.
	 */
	private NativeAd mNativeAd;
	private ImageSize mImageSize;

	/**
	 * Prefers the caller's placementId and falls back to id when it is null or empty. For example,
	 * (null, lite id) gives the lite id.
	 */
	private String getAdId(String placementId, String id){
		if(placementId == null || placementId.equals("")){
			return id;
		}else{
			return placementId;
		}
	}

	/**
	 * Returns the same instance on every call after the first.
	 */
	public static FaceBookAdFacePro getInstace(){
		if(mFaceBookNativeAd == null){
			mFaceBookNativeAd = new FaceBookAdFacePro();
		}

		return mFaceBookNativeAd;
	}
	
    /**
     * Stores the context that onAdClicked later uses to start AdsService. Every call creates a
     * fresh NativeAd and request, even while an earlier one is still pending.
     */
    public void onLoadAd(Context context, int reskey, String placementId) {
    	
    	mContext = context;
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		// Half-height size from the screen width. For example, a width of 720 gives 720x360.
		mImageSize = new ImageSize(widthPixels, widthPixels / 2);

		// Any reskey other than 3 keeps the normal id, and 3 selects the lite id.
		String id = PLACEMENT_ID_NORMAL;
		if(reskey == 1){
    		id = PLACEMENT_ID_NORMAL;
    	}else if(reskey == 3){
			id = PLACEMENT_ID_LITE;
    	}
		// Only the first call resolves the id. If it passes reskey 1 and "", the normal id stays
		// fixed even when a later call passes a non-empty placementId.
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, id) : mPalcementId;
        LogUtil.info(TAG, AdHelper.newStringBuilder("FaceBookNativeAdFacePro.onLoadAd mPlacementId:").append(mPalcementId).toString());
		mNativeAd = new NativeAd(context, mPalcementId);
		mNativeAd.setAdListener(mAdListener);
		// mAdListener is attached before loadAd, so it receives the result of this request.
		mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}
    

	private NativeAdListener mAdListener = new NativeAdListener() {
	@Override
	public void onAdLoaded(Ad ad) {
		if (mNativeAd == null || mNativeAd != ad) {
			// Ignore callbacks for an ad other than the current one
			return;
		}
		LogUtil.info(TAG, "facebook拍摄素材激励广告加载成功");
		StatsTracker.track("ADS_PAGE_SHOOT_SUCCESS", "FB");
		isLoading = false;
		setLoaded(true);
		// Remains " " when the ad has no cover image.
		String url = " ";
		if(mNativeAd.getAdCoverImage() != null ){
			url =  mNativeAd.getInternalNativeAd().getAdCoverImage().getUrl();
		}


		// Copied into a local variable so the anonymous listener below can capture it.
		String finalUrl = url;
		// Preloads the icon first. Failure, completion and cancellation each go on to request the
		// cover image, so the cover preload does not depend on the icon succeeding.
		VideoEditorApplication.getInstance().loadImage(mNativeAd.getInternalNativeAd().getAdIcon().getUrl(), null, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				LogUtil.error(LogTag.TAG, "facebook拍摄素材激励广告icon预加载开始");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtil.error(LogTag.TAG, "facebook拍摄素材激励广告icon预加载结束");
				loadImage(finalUrl);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				LogUtil.error(LogTag.TAG, "facebook拍摄素材激励广告icon预加载成功");
				loadImage(finalUrl);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				LogUtil.error(LogTag.TAG, "facebook拍摄素材激励广告icon预加载失败");
				loadImage(finalUrl);
			}
		});

	}

	@Override
	public void onError(Ad ad, AdError adError) {
		StatsTracker.track("ADS_PAGE_SHOOT_FAILED", "FB");
		material = null;
		isLoading = false;
		setLoaded(false);
		LogUtil.info(TAG, "FaceBookNativeAdFacePro.onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
		FaceMaterialProAdHandle.getInstance().onLoadAdHandle();
	}

	@Override
	public void onAdClicked(Ad ad) {
		StatsTracker.track("ADS_PAGE_SHOOT_FAILED", "FB");
		LogUtil.info(LogTag.TAG, "facebook onAdClicked");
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

	/**
	 * Preloads a single image and only logs the outcome. A null or empty URL returns without
	 * loading.
	 */
	private void loadImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		VideoEditorApplication.getInstance().loadImage(url, null, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				LogUtil.error(LogTag.TAG, "facebook去水印激励广告大图预加载开始");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtil.error(LogTag.TAG, "facebook去水印激励广告大图预加载结束");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				LogUtil.error(LogTag.TAG, "facebook去水印激励广告大图预加载成功");
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				LogUtil.error(LogTag.TAG, "facebook去水印激励广告大图预加载取消");

			}
		});
	}

	/**
	 * Returns the latest requested ad whether or not it has finished loading. Before the first
	 * onLoadAd it returns null.
	 */
	public NativeAd getNextNativeAd(){
		return  mNativeAd;
    }

	public boolean isLoaded(){
		return isLoaded;
	}
	
	public void setLoaded(boolean isLoaded){
		this.isLoaded = isLoaded;
	}
}
