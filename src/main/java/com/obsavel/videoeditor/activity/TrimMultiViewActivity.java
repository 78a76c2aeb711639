/*
 * Takes a video that another app shares or opens with this app, turns it into a file path, screens
 * it, and hands it to the multi-clip trim screen. onCreate reads the intent action. SEND,
 * SEND_MULTIPLE and EDIT take their Uris from EXTRA_STREAM, VIEW takes the intent data, and any
 * other non-null action shows an "unavailable" toast. A resolved path is kept in videoPath and
 * sets checkValid. The path then goes through a chain of checks in a fixed order: file format,
 * file validity, device support, and encoder support. Each failure shows a toast or logs, then
 * closes the activity. Formats that Tools marks as other formats are sent to another app instead.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;

import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.fx.FxConfig;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util3.FileUtils;
import app.util3.DeviceUtil;

public class TrimMultiViewActivity extends BaseActivity {
	/**
	 * Stays "" when no branch assigns a path, so the TextUtils.isEmpty test below stops the
	 * screening chain.
	 */
	public Context context;
	public Activity activity;
	public Handler handler;
	public String videoPath = "";

	/**
	 * Back closes through the application helper instead of relying on the default back handling.
	 */
	@Override
	public void onBackPressed() {
		VideoEditorApplication.closeActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		handler = new Handler();
		VideoEditorApplication.getInstance().prepareEnvironment();
		VideoEditorApplication.getInstance().prepareEnvironment();
		// Set only when a non-null path was resolved; it gates both ad setup and the screening
		// chain.
		boolean checkValid = false;
		Intent intent = getIntent();
		String action = intent.getAction();
		if(action != null) {
			if(action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) 
				|| action.equals(Intent.ACTION_EDIT)) {
				Bundle extras = intent.getExtras();
				if(extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
					// An empty or missing stream list ends without a toast
					boolean noStream = false;
					try {
						ArrayList<Uri> mediaUris = new ArrayList<Uri>();
						// SEND_MULTIPLE carries a list of Uris. SEND and EDIT carry one Uri, which
						// is wrapped in a one-item list so both cases share the loop below.
						if(action.equals(Intent.ACTION_SEND_MULTIPLE)) {
							mediaUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
						} else {
							Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
							if (uri != null) {
								mediaUris.add(uri);
							}
						}
						// getParcelableArrayList can return null, and a null list is treated like
						// an empty one: noStream is set and no toast is shown.
						if(mediaUris !=null && mediaUris.size()!=0) {
							// Each Uri overwrites videoPath, so only the last stream counts. With
							// three shared videos, the third one's path is kept. If that last Uri
							// fails to resolve, the path is null even when earlier ones resolved.
							for(Uri uri : mediaUris) {
								videoPath =FileUtils.getRealPathFromUri(context, uri);
								
								if(videoPath==null){
									Logger.logError("VIDEO EDITOR", "intent.getDataString is null!222");
									if(uri.toString().contains("file://")){
										videoPath = uri.getPath();
									}else if(uri.toString().contains("content://")){
										videoPath = uri.getPath();
										uri.toString();
									}
								}
								
								 
							}
							if(videoPath!=null){
								checkValid = true;
							}
						} else {
							noStream = true;
						}
					} catch (Exception e) {
						Logger.logError("VIDEO EDITOR", e.toString());
					}
					if(!checkValid && !noStream) {
						ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),-1, 1);
					}
				} else {
					if(extras!=null && extras.containsKey(Intent.EXTRA_TEXT)) {
					}
					// SEND or EDIT without EXTRA_STREAM always shows the toast, whether or not
					// EXTRA_TEXT is present.
					ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),-1, 1);
				}
							
			} else if(action.equals(Intent.ACTION_VIEW)) {
				Uri vieUri = intent.getData();
				if(vieUri != null) {
					videoPath =FileUtils.getRealPathFromUri(context, vieUri);
					if( videoPath==null ){
						if(vieUri.toString().contains("file://")){
							videoPath = vieUri.getPath();
						}
					}
					if(videoPath!=null){
						checkValid = true;
					}
				}
			}
			else {
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
			}
		}
		

		if(checkValid){
			// The static flag is set before the ads are initialised, so later launches in the same
			// process skip the setup.
			if (!AdsInitUtil.is_ads_init){
						AdsInitUtil.is_ads_init = true;
						AdsInitUtil.initAllAds(context, handler);
					}
		}
		// isEmpty covers both a null path and the initial "".
		if(checkValid && !TextUtils.isEmpty(videoPath)) {
			if(Tools.isOtherVideoFormat(videoPath)) {
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),-1, 1);
				// If the other app is installed, it is launched and this activity finishes. If
				// not, a web page is opened and the activity is left open; both branches return.
				if(DownloadUtils.checkApkExist(context)) {
					DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
					Intent it = getPackageManager().getLaunchIntentForPackage("com.example.compressor");
					if (it != null) {
						startActivity(it);
					}
					finish();
				} else {
					DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
					VideoEditorApplication.getInstance().openUrl(context, "https://apps.example/compressor");
				}
				return;
			}
			// The name is the text after the last slash, so "/sdcard/DCIM/a.mp4" gives "a.mp4". A
			// path with no slash gives lastIndexOf -1, and the whole string is used.
			String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1,videoPath.length());
			
			if(!SystemUtility.isSupVideoFormatPont(videoName)){
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),-1, 1);	
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL",videoName);
				VideoEditorApplication.closeActivity(activity);
				return;
			}
			// A true result means the file is invalid. The activity closes here without a toast of
			// its own.
			if (FileUtils.checkFileInvalid(context, videoPath, false)) {
				VideoEditorApplication.closeActivity(activity);
				return;
			}
			if(FxConfig.modeJ==0)
				((VideoEditorApplication) getApplicationContext()).initAppInfo();
			
			// A device that cannot handle the file gets the too-big toast and a logged reason.
			boolean isSupported = DeviceUtil.isVideoSupported(videoPath);
			if ( !isSupported ) {
				ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
				VideoEditorApplication.closeActivity(activity);
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP");
				return;
			}
            // 支持的视频格式或分辨率
			Tools.loadFfmpegLibrary();
			// The library is loaded before getVideoInfo reads the video. The returned width and
			// height are passed to the encoder-format check.
			int[] rWdAndHt = Tools.getVideoInfo(videoPath);
			if(!SystemUtility.isSupportVideoEnFormat(videoPath,rWdAndHt)){
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),-1, 1);
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimMultiViewActivity");
				VideoEditorApplication.closeActivity(activity);
				return;
			}
			/** 
			 * Ultra Trim Video
			 * */
			if(!isSupported){
				int videoWidthAndHeight = rWdAndHt[0]*rWdAndHt[1];
				if(videoWidthAndHeight > (FxConfig.maxWidthK+8)*(FxConfig.maxHeightL+8)){
					ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
					VideoEditorApplication.closeActivity(activity);
					CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL","TOO_BIG_VIDEO");
					return;
				}
			}
			
			// The trim screen receives a one-item playlist, selected index 0, the file name and
			// the path. This activity then finishes, so going back from the trim screen does not
			// return here.
			Intent intent2 = new Intent(context, TrimMultiSelectClipActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent2.putExtra("editor_type", "multi_trim");// 类型分为单个编辑和多个进行编辑拼接，还原else
			intent2.putExtra("selected", 0);// 单个编辑项或者对于拼接中默认选择的项
			intent2.putExtra("playlist", playlist);
			intent2.putExtra("name", videoName);
			intent2.putExtra("path", videoPath);
			startActivity(intent2);
			DebugLog.log("Video_outactivity_click_Ultracut");
			finish();
			
		} else {
			// This is reached with a null action, an unresolved Uri, or a missing stream. The
			// activity finishes with no further toast.
			DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
		}

	}
}
