/*
 * Receives a video from another app through a share, multi-share, edit or view intent, turns it
 * into a file path, and passes it to TrimActivity in its compress mode once it has been checked.
 * onCreate does everything in sequence. It parses the intent into videoPath and canEditor, then
 * runs format, file validity, device support and encoder checks. Each failing check shows a toast,
 * logs an event and closes the screen, and success starts TrimActivity and finishes this activity.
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

public class TrimCompressViewActivity extends BaseActivity {
    /**
     * Starts empty but can become null during parsing; the value left after parsing is what every
     * later check uses.
     */
    public String videoPath = "";
    /**
     * context and activity both refer to this instance; activity is the argument handed to
     * closeActivity.
     */
    public Context context;
    /**
     * Created in onCreate and used only for ad initialisation.
     */
    public Handler handler;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any pendingData held by the application singleton before this flow starts.
        VideoEditorApplication.getInstance().pendingData = null;
        activity = this;
        context = this;
        handler = new Handler();
        // Application preparation is done before the intent is read.
        VideoEditorApplication.getInstance().prepareEnvironment();
        VideoEditorApplication.getInstance();
        VideoEditorApplication.isSettingOom();
        Intent intentV = getIntent();

        // Only set to true when parsing leaves a non-null path.
        boolean canEditor = false;
        String action = intentV.getAction();
        if (action != null) {
            // Share, multi-share and edit carry the video in EXTRA_STREAM, while view uses the
            // intent data.
            if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
                Bundle myBundle = intentV.getExtras();
                if (myBundle != null && myBundle.containsKey(Intent.EXTRA_STREAM)) {
                    boolean emptyStream = false;
                    try {
                        ArrayList<Uri> uriList = new ArrayList<Uri>();
                        // Multi-share yields a list; a single URI is wrapped in a one-element list
                        // so one loop serves both.
                        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                            uriList = myBundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        } else {
                            Uri uri = (Uri) myBundle.getParcelable(Intent.EXTRA_STREAM);
                            if (null != uri) {
                                uriList.add(uri);
                            }
                        }
                        // A missing and an empty list are both failures; emptyStream suppresses
                        // the toast for this case only.
                        if (null == uriList || 0 == uriList.size()) {
                            canEditor = false;
                            emptyStream = true;
                        } else {
                            // Each iteration overwrites videoPath, so the final URI decides
                            // success. Example: a first URI that resolves and a last one that
                            // matches neither scheme leave videoPath null and canEditor false.
                            for (Uri uri : uriList) {
                                this.videoPath = FileUtils.getRealPathFromUri(context, uri);
                                // The log line records the resolver's result, including null,
                                // before any fallback is applied.
                                Logger.logInfo("VIDEO EDITOR", "sendPath-->" + this.videoPath);
                                // Falls back to the URI's own path for file and content URIs; a
                                // content URI's path is not necessarily a file on disk.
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
                        // Any exception during extraction or resolution counts as failure and
                        // leads to the toast below.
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
                    // A share or edit intent without EXTRA_STREAM always fails with the
                    // unavailable-video toast.
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                    canEditor = false;
                }
            } else if (action.equals(Intent.ACTION_VIEW)) {
                // For view intents the URI comes from getData; a null URI fails with no toast.
                Uri uri = intentV.getData();
                if (uri != null) {
                    // This event is logged only when a view intent carries a URI.
                    DebugLog.log("EDITOR_PREVIEW_ACTIVITY_ACTION_VIEW");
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
                // Any other action gets the unavailable-video toast, while a null action, below,
                // fails silently.
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                canEditor = false;
            }
        } else {
            canEditor = false;
        }
        if (canEditor) {
            // The static flag is set before the init call so that ad setup happens once for this
            // class load.
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = true;
                AdsInitUtil.initAllAds(context, handler);
            }
            // null is already excluded by canEditor, so this catches an empty resolved path.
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
                // Keeps the text after the last slash: "/storage/emulated/0/Movies/v.mkv" gives
                // "v.mkv", and a path with no slash is kept whole because the start index becomes
                // 0.
                videoName = videoName.substring(videoName.lastIndexOf("/") + 1, videoPath.length());
                // Rejects names whose format the name-based check does not accept, closing through
                // closeActivity.
                if (!SystemUtility.isSupVideoFormatPont(videoName)) {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", videoName);
                    VideoEditorApplication.closeActivity(activity);
                }
                else {
                    boolean need_return_res;
                    // A true result closes the screen without a toast from this method.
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
                        // On a failed device check the too-big toast is shown, then the screen is
                        // closed and the failure logged.
                        if (!isSupport) {
                            ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                            VideoEditorApplication.closeActivity(activity);
                            CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP");
                        } else {
                            // The ffmpeg library is loaded before the size is read, and the size
                            // array then feeds the encoder-format check.
                            Tools.loadFfmpegLibrary();
                            int[] videosize = Tools.getVideoInfo(videoPath);
                            // The encoder-format check receives both the path and the probed size.
                            if (!SystemUtility.isSupportVideoEnFormat(videoPath, videosize)) {
                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                                CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimCompressViewActivity");
                                VideoEditorApplication.closeActivity(activity);
                            } else {
                                if (!isSupport && videosize[0] * videosize[1] > (FxConfig.cacheWidth + 8) * (FxConfig.maxWidth + 8)) {
                                    ToastHelper.showToastResGravity(R.string.too_big_video, -1, 1);
                                    VideoEditorApplication.closeActivity(activity);
                                    CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", "TOO_BIG_VIDEO");
                                } else {
                                    // Starts TrimActivity with editor_type "compress"; selected 0
                                    // points at the only playlist entry, and name and path
                                    // describe the same file.
                                    Intent intent1 = new Intent(TrimCompressViewActivity.this, TrimActivity.class);
                                    ArrayList<String> arrtemp = new ArrayList<String>();
                                    arrtemp.add(videoPath);
                                    intent1.putExtra("editor_type", "compress");
                                    intent1.putExtra("selected", 0);
                                    intent1.putExtra("playlist", arrtemp);
                                    intent1.putExtra("name", videoName);
                                    intent1.putExtra("path", videoPath);
                                    startActivity(intent1);
                                    DebugLog.log("TRIM_COMPRESS_ACTIVITY_ACTION_VIEW");
                                    // Finishing keeps this screen out of the back stack once
                                    // TrimActivity is open.
                                    finish();
                                }
                            }

                        }
                    }
                }
            }
        } else {
            // All parsing failures end here with a logged event and finish.
            DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity rather than the default finish.
        VideoEditorApplication.closeActivity(activity);
    }
}
