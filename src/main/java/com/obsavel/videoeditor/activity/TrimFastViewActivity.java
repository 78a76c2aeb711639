/*
 * Opens a video handed in by another app, through a share, multi-share, edit or view intent, in
 * the quick trim screen after checking that it can be edited. Everything happens in onCreate. The
 * intent is reduced to videoPath and canEditor, and then the name-based format check, file
 * validity, device support and encoder support are tested in that order. Each failure shows a
 * toast, logs an event and closes the screen, while success starts TrimQuickActivity and finishes
 * this activity.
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
import app.util3.DeviceUtil;
import app.util3.FileUtils;

/**
 * 从外部打开视频进行快速编辑
 */
public class TrimFastViewActivity extends BaseActivity {
    /**
     * Begins as an empty string and may become null while parsing; the value left afterwards
     * drives every later check.
     */
    public String videoPath = "";
    /**
     * context and activity both hold this instance, and closeActivity receives activity.
     */
    public Context context;
    /**
     * Created in onCreate and used only to initialise ads.
     */
    public Handler handler;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        handler = new Handler();
        // Application preparation runs before the intent is read.
        VideoEditorApplication.getInstance().prepareEnvironment();
        VideoEditorApplication.getInstance();
        VideoEditorApplication.isSettingOom();
        Intent intentV = getIntent();

        // Becomes true only when parsing ends with a non-null path.
        boolean canEditor = false;
        String action = intentV.getAction();
        if (action != null) {
            // EXTRA_STREAM carries the video for share, multi-share and edit; view intents use
            // getData instead.
            if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
                Bundle myBundle = intentV.getExtras();
                if (myBundle != null && myBundle.containsKey(Intent.EXTRA_STREAM)) {
                    boolean emptyStream = false;
                    try {
                        ArrayList<Uri> uriList = new ArrayList<Uri>();
                        // Multi-share returns a list, and a single URI is put in a one-element
                        // list so the same loop handles both.
                        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                            uriList = myBundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        } else {
                            Uri uri = (Uri) myBundle.getParcelable(Intent.EXTRA_STREAM);
                            if (null != uri) {
                                uriList.add(uri);
                            }
                        }
                        // A null or empty list fails, and emptyStream keeps the toast from showing
                        // in that case.
                        if (null == uriList || 0 == uriList.size()) {
                            canEditor = false;
                            emptyStream = true;
                        } else {
                            // Every URI overwrites videoPath, so the last one decides. Two URIs
                            // where only the first resolves leave videoPath null, so canEditor
                            // becomes false.
                            for (Uri uri : uriList) {
                                this.videoPath = FileUtils.getRealPathFromUri(context, uri);
                                // Logs the resolver's result, null included, before any fallback.
                                Logger.logInfo("VIDEO EDITOR", "sendPath-->" + this.videoPath);
                                // When the resolver finds nothing, the path part of a file or
                                // content URI is used; for content URIs that path may not name a
                                // real file.
                                if (this.videoPath == null) {
                                    if (uri.toString().contains("file://")) {
                                        this.videoPath = uri.getPath();
                                        continue;
                                    }
                                    if (uri.toString().contains("content://")) {
                                        this.videoPath = uri.getPath();
                                        uri.toString();
                                    }
                                }
                            }
                            canEditor = this.videoPath != null;
                        }
                    } catch (Exception e) {
                        // Any exception while reading extras or resolving paths is treated as
                        // failure and shows the toast below.
                        Logger.logError("VIDEO EDITOR", e.toString());
                        canEditor = false;
                    }
                    // an empty stream list fails without a toast
                    if (!canEditor && !emptyStream) {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                    }
                } else {
                    if (myBundle != null) {
                        myBundle.containsKey(Intent.EXTRA_TEXT);
                    }
                    // Without EXTRA_STREAM there is no video, and the unavailable-video toast is
                    // always shown.
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                    canEditor = false;
                }
            } else if (action.equals(Intent.ACTION_VIEW)) {
                // A view intent's URI comes from getData; a null URI fails without a toast.
                Uri uri = intentV.getData();
                if (uri != null) {
                    this.videoPath = FileUtils.getRealPathFromUri(context, intentV.getData());
                    if (this.videoPath == null) {
                        if (uri.toString().contains("file://")) {
                            this.videoPath = uri.getPath();
                        } else if (uri.toString().contains("content://")) {
                            this.videoPath = uri.getPath();
                            uri.toString();
                        }
                    }
                    if (this.videoPath != null) {
                        canEditor = true;
                    } else {
                        canEditor = false;
                    }
                } else {
                    canEditor = false;
                }
            } else {
                // Unknown actions get the toast, whereas a null action, below, fails with none.
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                canEditor = false;
            }
        } else {
            canEditor = false;
        }
        if (canEditor) {
            // The static flag is set before initialising, so ads are set up once for this class
            // load.
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = true;
                AdsInitUtil.initAllAds(context, handler);
            }
            // canEditor rules out null, so this catches an empty resolved path.
            if (TextUtils.isEmpty(this.videoPath)) {
                DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
                finish();
            } else if (Tools.isOtherVideoFormat(videoPath)) {
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                if (DownloadUtils.checkApkExist(context)) {
                    DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.obsavel.videocompress");
                    if (intent != null) {
                        startActivity(intent);
                    }
                    finish();
                } else {
                    DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                    VideoEditorApplication.getInstance().openUrl(context, "https://store.example/compress");
                }
                return;
            } else {
                String videoName = videoPath;
                // Keeps what follows the last slash: "/sdcard/Download/trip.mov" gives "trip.mov",
                // and with no slash the start index is 0 and the full string is kept.
                videoName = videoName.substring(videoName.lastIndexOf("/") + 1, videoPath.length());
                // A name rejected by the format check closes the screen through closeActivity.
                if (!SystemUtility.isSupVideoFormatPont(videoName)) {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", videoName);
                    VideoEditorApplication.closeActivity(activity);
                }
                else {
                    boolean need_return_res;
                    // A true result closes the screen with no toast from this method.
                    need_return_res = FileUtils.checkFileInvalid(context, this.videoPath, false);

                    if (need_return_res) {
                        VideoEditorApplication.closeActivity(activity);
                    } else {
                        // The application loads ffmpeg only when modeW is 0.
                        if (FxConfig.modeW == 0) {
                            // 开始加载ffmpeg
                            ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                        }
                        // 视频支持主要分为两部分，一是格式，二是分辨率
                        boolean isSupport = DeviceUtil.isVideoSupported(videoPath);
                        // On a failed device check the too-big toast is shown, then the screen is
                        // closed and the reason logged.
                        if (!isSupport) {
                            ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                            VideoEditorApplication.closeActivity(activity);
                            CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP");
                        } else {
                            // The ffmpeg library is loaded first, then the size array is read and
                            // passed to the encoder check.
                            Tools.loadFfmpegLibrary();
                            int[] videosize = Tools.getVideoInfo(videoPath);
                            if (!SystemUtility.isSupportVideoEnFormat(videoPath, videosize)) {
                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                                CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimFastViewActivity");
                                VideoEditorApplication.closeActivity(activity);
                            } else {
                                if (!isSupport && videosize[0] * videosize[1] > (FxConfig.cacheWidth + 8) * (FxConfig.maxWidth + 8)) {
                                    ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                                    VideoEditorApplication.closeActivity(activity);
                                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "TOO_BIG_VIDEO");
                                } else {
                                    //启动快速裁剪界面
                                    Intent quickIntent =  new Intent(TrimFastViewActivity.this,TrimQuickActivity.class);
                                    // The quick trim screen gets editor_type "trim", a one-entry
                                    // playlist with selected 0 pointing at it, and the file's name
                                    // and path.
                                    ArrayList<String> arrtemp = new ArrayList<String>();
                                    arrtemp.add(videoPath);
                                    quickIntent.putExtra("editor_type", "trim");
                                    quickIntent.putExtra("selected", 0);
                                    quickIntent.putExtra("playlist", arrtemp);
                                    quickIntent.putExtra("name", videoName);
                                    quickIntent.putExtra("path", videoPath);
                                    startActivity(quickIntent);
                                    DebugLog.log("TRIM_FAST_ACTIVITY_ACTION_VIEW");
                                    // Finishing keeps this screen out of the back stack once the
                                    // quick trim screen is open.
                                    finish();
                                }
                            }

                        }
                    }
                }
            }
        } else {
            // Every parsing failure ends here, logged and finished.
            DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes through closeActivity instead of the default finish.
        VideoEditorApplication.closeActivity(activity);
    }
}
