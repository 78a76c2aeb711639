/*
 * Receives a video handed in from another app through a share, multi-share, edit or view intent,
 * turns it into a file path, and checks it before passing it to TrimActivity in its
 * compress-and-send mode. All the work happens inside onCreate. The intent is first parsed into
 * videoPath and a canEditor flag. A chain of format, file and device checks then runs, and each
 * failure shows a toast, logs an event and closes the screen. Only when every check passes is
 * TrimActivity started with the path and this activity finished.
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
 * 从外部传入视频开始编辑压缩发送
 */
public class TrimCompressSendActivity extends BaseActivity {
    /**
     * Both context and activity refer to this same instance; context is used for path resolution,
     * app detection and ad setup, while activity is what closeActivity receives.
     */
    public Context context;
    /**
     * Created in onCreate on the thread that runs it, and used only by the ad initializer below.
     */
    public Handler handler;
    public Activity activity;
    /**
     * Starts as an empty string but can end up null after resolution; every later check reads this
     * field, so its value after parsing decides the outcome.
     */
    public String videoPath = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Clears any pendingData left on the application singleton before this entry point
        // continues.
        VideoEditorApplication.getInstance().pendingData = null;
        activity = this;
        context = this;
        handler = new Handler();
        // Application-wide preparation runs before any intent parsing or file checks.
        VideoEditorApplication.getInstance().prepareEnvironment();
        VideoEditorApplication.getInstance();
        VideoEditorApplication.isSettingOom();
        Intent intentV = getIntent();
        String action = intentV.getAction();
        // Stays false unless one of the parsing branches below ends with a non-null path.
        boolean canEditor = false;
        if (action != null) {
            // Share, multi-share and edit carry the video in EXTRA_STREAM; view carries it as the
            // intent data and is handled in its own branch.
            if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
                Bundle myBundle = intentV.getExtras();
                if (myBundle != null && myBundle.containsKey(Intent.EXTRA_STREAM)) {
                    boolean emptyStream = false;
                    try {
                        ArrayList<Uri> uriList = new ArrayList<Uri>();
                        // Multi-share delivers a list of URIs, while the single variants deliver
                        // one URI that is wrapped into a one-element list, so both go through the
                        // same loop.
                        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                            uriList = myBundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        } else {
                            Uri uri = (Uri) myBundle.getParcelable(Intent.EXTRA_STREAM);
                            if (null != uri) {
                                uriList.add(uri);
                            }
                        }
                        // A missing list and an empty list are treated alike; emptyStream marks
                        // this case so that no toast is shown for it.
                        if (null == uriList || 0 == uriList.size()) {
                            canEditor = false;
                            emptyStream = true;
                        } else {
                            // Each URI overwrites videoPath, so only the last one decides the
                            // result. With two URIs, where the first resolves to /sdcard/a.mp4 and
                            // the second resolves to nothing, the loop ends with videoPath null
                            // and canEditor false.
                            for (Uri uri : uriList) {
                                this.videoPath = FileUtils.getRealPathFromUri(context, uri);
                                // When the resolver finds no real path, the path part of a file or
                                // content URI is used instead; for a content URI this is the
                                // provider's path, not necessarily a file on disk.
                                if (this.videoPath == null) {
                                    if (uri.toString().contains("file://")) {
                                        this.videoPath = uri.getPath();
                                    } else if (uri.toString().contains("content://")) {
                                        this.videoPath = uri.getPath();
                                        uri.toString();
                                    }
                                    // A URI with neither scheme leaves the path null; continue
                                    // only skips the log line, and the field stays null unless a
                                    // later URI sets it.
                                    if (this.videoPath == null) {
                                        continue;
                                    }
                                }
                                Logger.logInfo("VIDEO EDITOR", "sendPath-->" + this.videoPath);
                            }
                            canEditor = this.videoPath != null;
                        }
                    } catch (Exception e) {
                        // Any exception while reading extras or resolving paths ends in failure,
                        // and the toast below is then shown.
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
                    // An intent without EXTRA_STREAM has nothing to edit and always fails with the
                    // unavailable-video toast.
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                    canEditor = false;
                }
            } else if (action.equals(Intent.ACTION_VIEW)) {
                // A view intent puts the URI in its data; a null URI fails with no toast.
                Uri uri = intentV.getData();
                if (uri != null) {
                    this.videoPath = FileUtils.getRealPathFromUri(context, uri);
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
                // Any other action shows the unavailable-video toast; a null action, below, fails
                // with no toast.
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                canEditor = false;
            }
        } else {
            canEditor = false;
        }
        if (canEditor) {

            // The static flag is set before initialisation, so ads are set up only once for this
            // class load even if several entry screens are opened.
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = true;
                AdsInitUtil.initAllAds(context, handler);
            }
            // canEditor excludes null, so this catches a resolver that returned an empty string.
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
                String videoName = this.videoPath;
                // Takes the part after the last slash, so "/sdcard/DCIM/clip.mp4" gives
                // "clip.mp4"; with no slash, lastIndexOf returns -1, the start is 0 and the whole
                // string is kept.
                videoName = videoName.substring(videoName.lastIndexOf("/") + 1, this.videoPath.length());
                // A name-based format check; a rejected name closes the screen through
                // closeActivity rather than finish.
                if (!SystemUtility.isSupVideoFormatPont(videoName)) {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", videoName);
                    VideoEditorApplication.closeActivity(activity);
                }
                else {
                    boolean need_return_res;
                    // A true result means the file is unusable and closes the screen with no toast
                    // from this method.
                    need_return_res = FileUtils.checkFileInvalid(context, this.videoPath, false);

                    if (need_return_res) {
                        VideoEditorApplication.closeActivity(activity);
                    } else {
                        // ffmpeg is loaded into the application only when modeW is 0.
                        if (FxConfig.modeW == 0) {
                            // 开始加载ffmpeg
                            ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                        }
                        // 视频支持主要分为两部分，一是格式，二是分辨率
                        boolean isSupport = DeviceUtil.isVideoSupported(videoPath);
                        // A failed device check shows the too-big toast, logs the reason and
                        // closes the screen.
                        if (!isSupport) {
                            ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                            CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP");
                            VideoEditorApplication.closeActivity(activity);
                        } else {
                            // loadFfmpegLibrary runs before getVideoInfo, whose size array is then
                            // passed to the encoder-format check.
                            Tools.loadFfmpegLibrary();
                            int[] videosize = Tools.getVideoInfo(videoPath);
                            if (!SystemUtility.isSupportVideoEnFormat(videoPath, videosize)) {
                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                                CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimCompressSendActivity");
                                VideoEditorApplication.closeActivity(activity);
                            } else {
                                if (!isSupport && videosize[0] * videosize[1] > (FxConfig.cacheWidth + 8) * (FxConfig.maxWidth + 8)) {
                                    ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "TOO_BIG_VIDEO");
                                    VideoEditorApplication.closeActivity(activity);
                                } else {
                                    // Hands off to TrimActivity. editor_type "compress_send"
                                    // selects its mode, selected 0 indexes the one-entry playlist,
                                    // and name and path repeat the same file.
                                    Intent intent1 = new Intent(TrimCompressSendActivity.this,
                                            TrimActivity.class);
                                    ArrayList<String> arrtemp = new ArrayList<String>();
                                    arrtemp.add(videoPath);
                                    intent1.putExtra("editor_type", "compress_send");
                                    intent1.putExtra("selected", 0);
                                    intent1.putExtra("playlist", arrtemp);
                                    intent1.putExtra("name", videoName);
                                    intent1.putExtra("path", videoPath);
                                    startActivity(intent1);
                                    DebugLog.log("TRIM_COMPRESS_ACTIVITY_ACTION_SEND");
                                    // Finishing removes this screen from the back stack, so going
                                    // back from TrimActivity does not return here.
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Every failed parse ends here: the failure is logged and the screen finished with no
            // further checks.
            DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes through the application's closeActivity helper instead of the default
        // finish.
        VideoEditorApplication.closeActivity(activity);
    }
}
