/*
 * Takes a video shared or opened from another app, resolves it to a file path, and opens the trim
 * screen in reverse mode. onCreate handles SEND, SEND_MULTIPLE and EDIT through EXTRA_STREAM and
 * VIEW through the intent data, storing the result in videoPath and setting checkValid. A valid
 * path goes through file-format, file-validity, device-support and encoder-support checks in that
 * order. Each failure shows a toast or logs, then closes the activity. Unlike the multi-view flow,
 * unusual formats are not redirected elsewhere, and the hand-off goes to TrimActivity with
 * editor_type "video_reverse".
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
import app.util3.FileUtils;
import app.util3.DeviceUtil;

public class TrimReverseViewActivity extends BaseActivity {
	public Context context;
	public Activity activity;
	public Handler handler;
	/**
	 * Stays "" when no branch assigns a path, which the isEmpty test below treats as no video.
	 */
	public String videoPath = "";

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
		// Becomes true only after a non-null path is resolved; it gates ad setup and every later
		// check.
		boolean checkValid = false;
		Intent intent = getIntent();
		String action = intent.getAction();
		if(action != null) {
			if(action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) 
				|| action.equals(Intent.ACTION_EDIT)) {

				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
					// An empty or missing stream list ends without a toast
					boolean noStream = false;
					try {
						ArrayList<Uri> mediaUris = new ArrayList<Uri>();
						// A single-Uri share is wrapped in a one-item list so both share kinds use
						// the same loop.
						if(action.equals(Intent.ACTION_SEND_MULTIPLE)) {
							mediaUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
						} else {
							Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
							if (uri != null) {
								mediaUris.add(uri);
							}
						}
						if(mediaUris !=null && mediaUris.size()!=0) {
							// Each Uri overwrites videoPath and logs it, so only the last stream's
							// path survives the loop.
							for(Uri uri : mediaUris) {
								videoPath =FileUtils.getRealPathFromUri(context, uri);
								Logger.logInfo("VIDEO EDITOR", "sendPath-->"+videoPath);
								if(videoPath==null){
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
					// An exception or an unresolved path with a stream present shows the toast. An
					// empty or null stream list does not.
					if(!checkValid && !noStream) {
						ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),-1, 1);
					}
				} else {
					if(extras!=null && extras.containsKey(Intent.EXTRA_TEXT)) {

					}
					// A send without EXTRA_STREAM always toasts, whatever EXTRA_TEXT holds.
					ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),-1, 1);
				}
			} else if(action.equals(Intent.ACTION_VIEW)) {
				Uri vieUri = intent.getData();
				if(vieUri != null) {
					videoPath =FileUtils.getRealPathFromUri(context, intent.getData());
					if( videoPath==null ){
						if(vieUri.toString().contains("file://")){
							videoPath = vieUri.getPath();
						}
					}else{
						if(vieUri.toString().contains("content://")){
							Logger.logInfo("VIDEO EDITOR", "viewPath-->"+videoPath);
							vieUri.toString();
						}
					}
					if(videoPath!=null){
						checkValid = true;
					}
				}
			} else {
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
			}
		}

		if(checkValid){
			// The static flag makes ad setup happen once per process across launches.
			if (!AdsInitUtil.is_ads_init){
						AdsInitUtil.is_ads_init = true;
						AdsInitUtil.initAllAds(context, handler);
					}
		}
		if(checkValid && !TextUtils.isEmpty(videoPath)) {

			// Takes the file name after the last slash; "/x/clip.mov" gives "clip.mov".
			String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1,videoPath.length());
			
			if(!SystemUtility.isSupVideoFormatPont(videoName)){
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),-1, 1);	
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL",videoName);
				VideoEditorApplication.closeActivity(activity);
				return;
			}
			// A true result means the file is invalid, and the activity closes without a toast
			// here.
			if (FileUtils.checkFileInvalid(context, videoPath, false)) {
				VideoEditorApplication.closeActivity(activity);
				return;
			}
			if(FxConfig.modeJ==0)
				((VideoEditorApplication) getApplicationContext()).initAppInfo();
			
			boolean isSupported = DeviceUtil.isVideoSupported(videoPath);
			if ( !isSupported ) {
				ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
				VideoEditorApplication.closeActivity(activity);
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP");
				return;
			}
            // 支持的视频格式或分辨率
			Tools.loadFfmpegLibrary();
			// getVideoInfo runs after the library is loaded, and its width and height feed the
			// encoder-format check.
			int[] rWdAndHt = Tools.getVideoInfo(videoPath);
			if(!SystemUtility.isSupportVideoEnFormat(videoPath,rWdAndHt)){
				ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat),-1, 1);
				CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimReverseViewActivity");
				VideoEditorApplication.closeActivity(activity);
				return;
			}

			if(!isSupported){
				int videoWidthAndHeight = rWdAndHt[0]*rWdAndHt[1];
				if(videoWidthAndHeight > (FxConfig.maxWidthK+8)*(FxConfig.maxHeightL+8)){
					ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
					VideoEditorApplication.closeActivity(activity);
					CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL","TOO_BIG_VIDEO");
					return;
				}
			}
			// The path goes to the trim screen as a one-item playlist with index 0, name and path.
			// This activity then finishes so it is not returned to.
			Intent intent2 = new Intent(context, TrimActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent2.putExtra("editor_type", "video_reverse");// 类型分为单个编辑和多个进行编辑拼接，还原else
			intent2.putExtra("selected", 0);// 单个编辑项或者对于拼接中默认选择的项
			intent2.putExtra("playlist", playlist);
			intent2.putExtra("name", videoName);
			intent2.putExtra("path", videoPath);
			startActivity(intent2);
			DebugLog.log("TRIM_COMPRESS_ACTIVITY_ACTION_SEND");
			finish();
		} else {
			DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
		}

	}
}
