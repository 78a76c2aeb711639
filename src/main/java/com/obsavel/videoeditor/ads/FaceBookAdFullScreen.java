/*
 * Loads one Facebook native ad for the full-screen slot and preloads its icon and cover image
 * through a single shared instance. onLoadAd fixes the placement id on its first call and starts a
 * fresh request. The shared listener marks the ad loaded or, on failure, asks FullScreenAdHandle
 * for the next load. getNextNativeAd hands out the current ad and at the same moment clears the
 * loaded flag and triggers another load, so each fetch begins a new cycle.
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
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.listeners.LogUtil;
import core.app.editor.stats.StatsTracker;
import base.support.common.helper.AdHelper;

public class FaceBookAdFullScreen {

	private Context mContext;
	public NativeAd ad;
	/** normal广告id */
	private final String PLACEMENT_ID_NORMAL = "YOUR_FB_FULL_SCREEN_NORMAL_PLACEMENT_ID";
	/** lite广告id */
	private final String PLACEMENT_ID_LITE = "YOUR_FB_FULL_SCREEN_LITE_PLACEMENT_ID";
	private  static FaceBookAdFullScreen mFaceBookNativeAd = null;
	private static final String TAG = "FullScreenAD";

	/**
	 * Set true when onAdLoaded accepts the current ad. It is set false by onError and by each
	 * getNextNativeAd call.
	 */
	private boolean isLoaded = false;
	/**
	 * Resolved only on the first onLoadAd. Later calls keep this value whatever reskey or
	 * placementId they pass.
	 */
	public String mPalcementId = "";

	private NativeAd mNativeAd;

	/**
	 * Returns placementId unless it is null or empty, in which case it returns the default id.
	 */
	private String getAdId(String placementId, String id){
		if(placementId == null || placementId.equals("")){
			return id;
		}else{
			return placementId;
		}
	}

	/**
	 * Creates the instance once and returns that same object afterwards.
	 */
	public static FaceBookAdFullScreen getInstace(){
		if(mFaceBookNativeAd == null){
			mFaceBookNativeAd = new FaceBookAdFullScreen();
		}

		return mFaceBookNativeAd;
	}
	
    /**
     * Every call replaces mNativeAd with a new request. Any response from an earlier request is
     * then ignored by onAdLoaded.
     */
    public void onLoadAd(Context context, int reskey, String placementId) {
    	
    	mContext = context;

		// reskey 3 selects the lite id, and every other value, including 1, uses the normal id.
		String id = PLACEMENT_ID_NORMAL;
		if(reskey == 1){
    		id = PLACEMENT_ID_NORMAL;
    	}else if(reskey == 3){
			id = PLACEMENT_ID_LITE;
    	}
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, id) : mPalcementId;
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
		LogUtil.error(TAG, "facebook success");
		StatsTracker.track("ADS_EXPORT_PAGE_INIT_SUCCESS", "facebook");
		setIsLoaded(true);

		// Keeps " " when the ad reports no cover image.
		String url = " ";
		if(mNativeAd.getAdCoverImage() != null ){
			url =  mNativeAd.getInternalNativeAd().getAdCoverImage().getUrl();
		}
		String finalUrl = url;
		// The cover image is preloaded only after the icon request finishes, whether that request
		// fails, completes or is cancelled.
		VideoEditorApplication.getInstance().loadImage(mNativeAd.getInternalNativeAd().getAdIcon().getUrl(), null, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadImage(finalUrl);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				loadImage(finalUrl);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

				loadImage(finalUrl);
			}
		});

		// Records the event after the image preloads have been started, on each accepted load.
		AdHelper.recordEvent("ad_full_screen_re", mContext);
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		StatsTracker.track("ADS_EXPORT_PAGE_INIT_FAIL", "facebook");
		setIsLoaded(false);
		LogUtil.error(TAG, "FaceBook onAdError errorCode:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMessage());
		FullScreenAdHandle.getInstance().onLoadAdHandle();
	}

	@Override
	public void onAdClicked(Ad ad) {
		StatsTracker.track("ADS_EXPORT_PAGE_ONCLICK_SUCCESS", "facebook");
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
	 * Preloads one image without reacting to its outcome. An empty or null URL is skipped.
	 */
	private void loadImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		VideoEditorApplication.getInstance().loadImage(url, null, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Marks the slot as not loaded and asks FullScreenAdHandle to load again before returning the
	 * ad it already holds. A caller therefore gets the current ad while the next request is
	 * already underway.
	 */
	public NativeAd getNextNativeAd(){
        setIsLoaded(false);
		FullScreenAdHandle.getInstance().onLoadAdHandle();
		return mNativeAd;
    }

	public boolean isLoaded(){
		return isLoaded;
	}
	
	public void setIsLoaded(boolean isLoaded){
		this.isLoaded = isLoaded;
	}
}
