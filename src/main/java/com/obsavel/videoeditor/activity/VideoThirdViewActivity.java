/*
 * Entry point for videos that other apps share or open here. The incoming intent is resolved to a
 * file path, and the path is checked for a supported format and for device support. On success the
 * path is passed to VideoPreviewActivity in compress mode and this activity finishes. Every
 * failure path shows a message or logs, then closes the activity through the application helper.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.fx.FxConfig;
import app.util.CommonUtils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;

public class VideoThirdViewActivity extends BaseActivity {

    /**
     * The path starts empty rather than null, so it only leads to a launch if a step below assigns
     * a real path.
     */
    public String videoPath = "";
    public Activity activity;
    public Context context;
    /**
     * The handler is created in onCreate and passed to the ad initialisation.
     */
    public Handler handler;


    @Override
    public void onBackPressed() {
        VideoEditorApplication.closeActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditorApplication.getInstance().refVideoEditorActivity = null;
        activity = this;
        context = this;
        handler = new Handler();
        // The environment and the video sort info are prepared before any path handling.
        VideoEditorApplication.getInstance().prepareEnvironment();
        VideoEditorApplication.getInstance().getVideoSortInfo();
        Intent intent = getIntent();
        String action = intent.getAction();
        // This is set only when a non-null path has been resolved; it gates ad setup and the
        // launch.
        boolean shouldLaunch = false;
        if (null != action) {
            // SEND, SEND_MULTIPLE and EDIT all read their media from EXTRA_STREAM.
            if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        ArrayList<Uri> arrayUris = new ArrayList<>();
                        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                            // The list from the extras may be null, which is checked just below.
                            arrayUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                        } else {
                            Uri uri;
                            uri = extras.getParcelable(Intent.EXTRA_STREAM);
                            if (uri != null) {
                                arrayUris.add(uri);
                            }
                        }
                        if (arrayUris != null && arrayUris.size() != 0) {
                            // Each pass overwrites videoPath, so only the last URI's path is kept.
                            for (Uri uri : arrayUris) {
                                String sendPath = FileUtils.getRealPathFromUri(context, uri);
                                Logger.logInfo("VIDEO EDITOR", "sendPath-->" + sendPath);
                                videoPath = sendPath;
                                if (videoPath == null) {
                                    if (uri.toString().contains("file://")) {
                                        videoPath = uri.getPath();
                                    } else if (uri.toString().contains("content://")) {
                                        videoPath = uri.getPath();
                                        uri.toString();
                                    }
                                }
                            }
                            // An empty string passes this null check but is rejected later by the
                            // isEmpty check, which closes the activity.
                            if (videoPath != null) {
                                shouldLaunch = true;
                            } else {
                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),
                                        -1, Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("VIDEO EDITOR", e.toString());
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),
                                -1, Toast.LENGTH_LONG);
                    }
                } else {
                    // Without EXTRA_STREAM the unavailable toast is shown whatever the other
                    // extras hold.
                    if (extras != null) {
                        if (extras.containsKey(Intent.EXTRA_TEXT)) {
                        }
                    }

                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),
                            -1, Toast.LENGTH_LONG);
                }
            } else if (action.equals(Intent.ACTION_VIEW)) {
                Uri originalUri = intent.getData();
                // A VIEW intent with no data shows no toast; it only reaches the final close.
                if (originalUri != null) {
                    DebugLog.log("EDITOR_PREVIEW_ACTIVITY_ACTION_VIEW");

                    // If resolution throws, videoPath keeps its previous value, "" at first. The
                    // null fallback is then skipped, shouldLaunch becomes true, and the isEmpty
                    // check below closes the activity.
                    try {
                        videoPath = FileUtils.getRealPathFromUri(context, intent.getData());
                    } catch (Throwable e) {
                        Logger.logException("VideoThirdViewActivity", e);
                    }
                    if (videoPath == null) {
                        if (originalUri.toString().contains("file://")) {
                            videoPath = originalUri.getPath();
                        } else if (originalUri.toString().contains("content://")) {
                            videoPath = originalUri.getPath();
                            originalUri.toString();
                        }
                    }
                    if (videoPath != null) {
                        shouldLaunch = true;
                    }
                }
            } else {
                // Any other action gets the toast; a null action skips every branch and just
                // closes.
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video),
                        -1, Toast.LENGTH_LONG);
            }
        }

        // The static flag means ads are initialised at most once, and only when a launch is due.
        if (shouldLaunch && !AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.initAllAds(context,handler);
        }
        if (shouldLaunch && !TextUtils.isEmpty(videoPath)) {
            // The name is the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4". A
            // path with no slash gives the whole path, because lastIndexOf returns -1.
            String name = videoPath.substring(videoPath.lastIndexOf("/") + 1,
                    videoPath.length());

            if (!SystemUtility.isSupVideoFormatPont(name)) {
                // Not support video format point
                Toast.makeText(context, R.string.unregnizeformat, Toast.LENGTH_LONG).show();
                CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL", name);
                VideoEditorApplication.closeActivity(activity, true);
                return;
            }

            // When FxConfig.modeW is 0, ffmpeg is loaded through the application before the device
            // support check.
            if (FxConfig.modeW == 0) {
                VideoEditorApplication app = (VideoEditorApplication) getApplicationContext();
                app.loadFfmpeg();
            }
            // An unsupported video gets a toast, a close and a logged failure, without starting
            // the preview.
            if (!DeviceUtil.isVideoSupported(videoPath)) {
                ToastHelper.showToastResGravity(R.string.play_large_error,-1, Toast.LENGTH_LONG);
                VideoEditorApplication.closeActivity(activity, true);
                CommonUtils.logPair("TRIM_ACTIVITY_ACTION_VIEW_FAIL",
                        "VIDEO_IS_SUPPORTED_OR_NOTBMP"
                );
            } else {
                Tools.loadFfmpegLibrary();
                // The video info array is passed on to the preview as "realSize".
                int[] realSize = Tools.getVideoInfo(videoPath);
                Intent startIntent = new Intent(VideoThirdViewActivity.this, VideoPreviewActivity.class);
                List<String> playlist = new ArrayList<>();
                playlist.add(videoPath);
                // These extra keys are what the preview activity is expected to read. The playlist
                // holds one entry, and "selected" indexes it at 0.
                startIntent.putExtra("editor_type", "compress");
                startIntent.putExtra("selected", 0);
                startIntent.putExtra("playlist", (Serializable) playlist);
                startIntent.putExtra("name", name);
                startIntent.putExtra("path", videoPath);
                startIntent.putExtra("realSize", realSize);
                startIntent.putExtra("thirdPart", true);
                VideoThirdViewActivity.this.startActivity(startIntent);
                DebugLog.log("TRIM_FAST_ACTIVITY_ACTION_VIEW");
                // This activity finishes after starting the preview, so it does not stay on the
                // back stack.
                VideoThirdViewActivity.this.finish();
            }
        } else {
            // Reached when no usable path was resolved.
            DebugLog.log("TRIM_ACTIVITY_ACTION_VIEW_FAIL");
            VideoEditorApplication.closeActivity(activity, true);
        }
    }
}
