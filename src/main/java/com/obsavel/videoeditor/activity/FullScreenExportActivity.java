/*
 * Runs a full-screen export of an edited timeline, then sends the finished file to a share screen
 * or another app. onCreate reads the MediaDatabase and options from the Intent, sizes a hidden
 * render view and the output, and builds a VideoRenderController on the main-thread handler. The
 * first window focus adds a TimelineDataLoader on that same handler. The handler drives the rest:
 * 52 starts encoding off the UI thread, 22 merges stage progress into one bar, -1 retries encoder
 * failures, and 24 cleans up and shares or returns to the editor. Static fields of VideoCreator,
 * VideoRenderController and FxConfig carry shared export state, set here and reset at the end and
 * in onDestroy.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.BezierImageView;
import com.obsavel.videoeditor.windowmanager.CrashHandler;

import app.ads.admob2.ExportChannel;
import app.ads.NativeAdHolder;
import ads.AdViewHelper;
import app.export2.BooleanLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.fx.FxRender;
import app.util3.DeviceUtil;
import app.util3.ExportCrashUtil;
import app.util3.FileUtils;
import app.util3.ScreenStateMonitor;
import app.listeners.BackstageClickListener;
import app.listeners.FullScreenAdAnimationListener;
import app.listeners.FullScreenAnimationListener;
import app.listeners.FullScreenExportClickListener;
import app.listeners.IntentFactory;
import app.listeners.LabelUtils;
import app.audio.ExportNotificationManager;
import app.audio.FileManager;
import app.audio.FxManager;
import app.state.ActivityUtil;
import app.export.VideoRenderController;
import app.util.CommonUtils;
import app.util.LogFlagUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.VideoEncoder;

import java.io.File;
import java.lang.ref.WeakReference;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.VideoMuxer;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Fields are public and are also reachable through the static accessors below. Helpers that hold
 * the activity therefore read and change the same export state the handler uses, and a change made
 * through an accessor is seen by the next message the handler processes.
 */
public class FullScreenExportActivity extends BaseActivity implements
        ExportListener {
    public String logTag = "FullScreenExportActivity";
    /**
     * Created in onCreate and handed the handler, so it can post to it. Message 24 sets it to null
     * after removing its view from the layout, and the handler's paths check for null before use
     * because an end message can arrive after that.
     */
    public VideoRenderController renderer = null;
    /**
     * Built once on the first window focus; the null check there keeps a later focus change from
     * starting a second loader.
     */
    public TimelineDataLoader exportTask = null;
    /**
     * Copied from VideoCreator.outputPath when the export ends, just before that static is
     * cleared. The share branches and onResume use this copy, so they still have the path after
     * the static is gone.
     */
    public String outputPath;
    public MediaDatabase mediaDatabase = null;
    public Context context = null;
    /**
     * Set true in onCreate and cleared on the first focus gain. The export setup in
     * onWindowFocusChanged therefore runs once, after the window is shown, and not again on later
     * focus changes.
     */
    public boolean pendingFocusInit = false;
    /**
     * On-screen size for the render view's layout params after onCreate fits the requested size to
     * the display; it can differ in shape from the output size below.
     */
    public int glWidth;
    public int glHeight;
    /**
     * Output size handed to FxManager, to the loader and to renderer.startExport. On the gif paths
     * it is also copied into VideoCreator.gifTrimStart and gifTrimEnd.
     */
    public int glExportWidth;
    public int glExportHeight;
    /**
     * These start as display metrics, but the landscape branch of onCreate can swap them. The ad
     * slide animations use screenWidth as their travel distance, so in that branch they travel the
     * long side.
     */
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout glViewLayout;
    public RelativeLayout exportContainer;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Set in onCreate to the newest activity; the Messenger share path passes it as the activity
     * that launches the share.
     */
    public static FullScreenExportActivity instance;
    public Button cancelButton;
    public Button backstageButton;
    public TextView tipsText;
    public TextView fullContextText;
    /**
     * Loaded from a string-array resource; message 1000 cycles fullContextText through it using
     * textIndex.
     */
    public String[] fullContextTexts;
    public RelativeLayout adContainer;

    /**
     * Created lazily by the first progress message that needs a notification, and also stored in
     * VideoEditorApplication.exportNotificationManager so that onDestroy can clear the
     * notification through the application.
     */
    public ExportNotificationManager notifier = null;

    /**
     * Set by confirmCancelExport or by message 23. Message 24 reads it to choose between deleting
     * the output and returning to the editor, or sharing the result; the cancel path resets it to
     * false.
     */
    public boolean cancelled = false;
    /**
     * Set true when the loader starts on first focus and false when message 24 finishes. Progress
     * messages that arrive while it is false are dropped.
     */
    public boolean exportRunning = false;

    /**
     * Stage reported with each progress message. 0 is the encoding stage, whose abort goes to the
     * encoder. 1 is the muxing stage, which aborts native transcoding and shows the muxer tip. 2
     * is the final stage, which gets the gif share of the bar.
     */
    public int exportState = 0;
    /**
     * Read from the "exportvideoquality" extra with a default of 1. Values 2 and 3 skip the size
     * table in onCreate, and the gif paths map 1, 2 and any other value to 320, 480 and 640.
     */
    public int exportQuality = 1;

    /**
     * Open window of the small-screen double-press cancel. A first press sets it for two seconds,
     * and only a second press inside that window aborts the export.
     */
    public boolean stopRequested = false;

    /**
     * Share target chosen before export, from the "shareChannel" extra. 0, the default, opens
     * ShareActivity; 1 opens ShareResultActivity; the other handled values send the file straight
     * to an outside app.
     */
    public int shareChannel = 0;
    /**
     * Given to the renderer as outputName. Whether it is empty is the flag passed to
     * addExportedVideo when the export succeeds.
     */
    public String exportName = "";
    public int ordinal = 0;
    public String editorType = "";
    public String gifVideoMode;
    public String gifPhotoMode;
    public String singleVideoToGif;
    public String editorMode;
    public String zoneCropMode;
    /**
     * Stays -1 when the "exporttype" extra is absent; a present value must parse as an integer.
     */
    public int exportType = -1;
    public ProgressBar waveProgress;
    public RelativeLayout stayLayout;
    public RelativeLayout nextAdLayout;
    public BezierImageView leftFirstImage, rightFirstImage, leftSecondImage,
            rightSecondImage, middleImage;
    /**
     * Next index into fullContextTexts for message 1000; it wraps to 0 once it reaches the array
     * length.
     */
    public int textIndex = 0;
    /**
     * Created only on the normal layout for users without the store subscription, so every use
     * checks for null first.
     */
    public BackstageAdController backstageHelper;
    /**
     * Records which of the two ad containers received the newest ad in onScrollAdView: true for
     * nextAdLayout, false for stayLayout.
     */
    public boolean adVisible = true;
    public Animation enterAnimation;
    public Animation exitAnimation;
    /**
     * Set true when a successful export hands the file to a share path. onResume then forwards to
     * ShareResultActivity once, which covers coming back from an outside app.
     */
    public boolean returnToShare = false;
    /**
     * Held only between onResume and onPause; both check and reset it, so the lock is never
     * acquired twice.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Back and cancel both come here. On the 480x320 layout cancelling needs two presses within
     * two seconds, with no dialog; on every other layout a yes/no dialog confirms. In both cases
     * the call that stops the export depends on exportState, and cancelled is set so that message
     * 24 later deletes the output and reopens the editor.
     */
    public final void confirmCancelExport() {
        // 153600 = 480 * 320, the small-screen layout
        if (VideoEditorApplication.getScreenWidth(context,
                true) * VideoEditorApplication.screenHeight == 153600) {
            // Second press inside the two-second window: abort the running stage now.
            if (stopRequested) {
                // State 1 stops native transcoding. State 0 calls the encoder's abort when
                // disableFlagM is false. Otherwise it clears encodingActive, and when disableFlagR
                // is set it also stops transcoding and sets skipExport. State 2 makes no abort
                // call; only cancelled is set.
                if (1 == exportState) {
                    Logger.logInfo("JNIMsg", "VideoMuxer.nativeAbortTranscodingRunningInfo called");
                    VideoMuxer.nativeAbortTranscodingRunningInfo();
                } else if (exportState == 0) {
                    if (!FxConfig.disableFlagM) {
                        Logger.logInfo("JNIMsg", "VideoEncoder.AbortEncode called");
                        VideoEncoder.AbortEncode();
                    } else {
                        Logger.logInfo("JNIMsg", "hw VideoEncoder.AbortEncode called");
                        VideoRenderController.encodingActive = false;
                        BooleanLogger.logBoolean(new StringBuilder("Set encodeFrameIsNotEnded----9 = "), VideoRenderController.encodingActive, logTag);
                        BooleanLogger.logBoolean(new StringBuilder("video_hw_decode_encode_asymutex_enable:"), FxConfig.disableFlagR, logTag);
                        if (FxConfig.disableFlagR) {
                            VideoMuxer.nativeAbortTranscodingRunningInfo();
                            VideoCreator.skipExport = true;
                        }
                    }
                }
                cancelled = true;
            } else {
                // First press: show a hint and open the window that the next press checks.
                String stopText = context.getResources().getString(R.string.stop_exporting_video_tip);

                ToastHelper.showToastWithOptions(stopText, -1, 1);

                // The window is timed on its own thread so the UI thread never sleeps.
                // stopRequested is set inside the thread, so a second press takes effect only
                // after the thread has started.
                new Thread() {
                    @Override
                    public void run() {
                        stopRequested = true;
                        try {
                            Thread.sleep(2000);
                            stopRequested = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else {
            // Normal layout: the same abort rules apply, but only after the user confirms in a
            // dialog.
            new androidx.appcompat.app.AlertDialog.Builder(
                    context).setMessage(R.string.quit_exporting_your_video)
                    .setPositiveButton(R.string.dialog_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    if (1 == exportState) {
                                        Logger.logInfo("JNIMsg", "VideoMuxer.nativeAbortTranscodingRunningInfo called");
                                        VideoMuxer.nativeAbortTranscodingRunningInfo();
                                    } else if (exportState == 0) {
                                        if (!FxConfig.disableFlagM) {
                                            Logger.logInfo("JNIMsg", "VideoEncoder.AbortEncode called");
                                            VideoEncoder.AbortEncode();
                                        } else {
                                            Logger.logInfo("JNIMsg", "hw VideoEncoder.AbortEncode called");
                                            VideoRenderController.encodingActive = false;
                                            BooleanLogger.logBoolean(new StringBuilder("Set encodeFrameIsNotEnded----9 = "), VideoRenderController.encodingActive, logTag);
                                            BooleanLogger.logBoolean(new StringBuilder("video_hw_decode_encode_asymutex_enable:"), FxConfig.disableFlagR, logTag);
                                            if (FxConfig.disableFlagR) {
                                                VideoMuxer.nativeAbortTranscodingRunningInfo();
                                                VideoCreator.skipExport = true;
                                            }
                                        }
                                    }
                                    // Besides marking the cancel, reset the full-screen ad list to
                                    // its first entry and release the backstage ad helper when one
                                    // exists, as onDestroy does.
                                    cancelled = true;
                                    FullScreenAdHandle.getInstance().setAdListIndex(0);
                                    if (backstageHelper != null) {
                                        backstageHelper.release();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.dialog_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Choosing no closes the dialog and leaves the export running.
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Single sink for progress display. The circular bar and its "N%" label are always updated.
     * The wave bar is touched only off the 480x320 layout, because onCreate looks it up only
     * there.
     */
    public final void setProgressViews(int progress) {
        progressBar.setProgress(progress);
        if (VideoEditorApplication.getScreenWidth(context,
                true) * VideoEditorApplication.screenHeight != 153600) {
            waveProgress.setProgress(progress);
        }
        LabelUtils.setLabel(progress, "%", progressText);

    }

    /**
     * Starts a curve movement for one decoration image. The start point is the view's left edge in
     * window x, at the vertical middle of its own top and bottom. The end point is centred above
     * the bottom of the wave progress bar. Example: wave left 100 and right 500 with a 40-pixel
     * image gives an end x of 100 + 200 - 20 = 280, and an end y of the wave's bottom minus the
     * image height.
     */
    public static void startBezierAnimation(
            FullScreenExportActivity activity, BezierImageView curView, int duration) {
        int[] startPosition = new int[2];
        curView.getLocationInWindow(startPosition);
        int left = startPosition[0];
        int top = curView.getTop();
        int bottom = curView.getBottom();
        Point startP = new Point(left, top + (bottom - top) / 2);
        curView.setStartPosition(startP);

        int[] endPosition = new int[2];
        activity.waveProgress.getLocationInWindow(endPosition);
        // Horizontal centre of the wave bar, moved left by half the image width so that the
        // image's centre lands on it.
        left = activity.waveProgress.getLeft() + (activity.waveProgress.getRight() - activity.waveProgress.getLeft()) / 2
                - curView.getWidth() / 2;
        top = activity.waveProgress.getBottom() - curView.getHeight();

        Point endP = new Point(left, top);
        curView.setEndPosition(endP);

        // Duration in milliseconds; the callers use 1500 for all five images.
        curView.startMove(duration);
    }

    /**
     * Created during construction on the main thread, so every message below runs on the UI
     * thread. The same instance goes to the renderer, the loader, the backstage helper and,
     * weakly, to CrashHandler, and message codes are shared with them.
     */
    public Handler handler =
            new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // background export init finished
                        case 52:
                            Logger.logInfo(null, "Export FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED received~");
                            // Starting the export can block, so it runs on a new thread. Each 52
                            // message, including the retry from the -1 branch, starts its own
                            // thread.
                            Thread thread =
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The renderer may already have been released by
                                            // message 24; if so the start is skipped.
                                            if (renderer != null) {
                                                Logger.logInfo(null, "Export BeginOutput start~");
                                                // The gif photo and gif video modes both switch
                                                // VideoCreator into gif mode and pass the output
                                                // size through the gif fields. Any other mode clears
                                                // gif mode, so a stale value from an earlier export
                                                // does not carry over.
                                                if ((gifPhotoMode != null) && gifPhotoMode.equalsIgnoreCase("gif_photo_activity")) {
                                                    VideoCreator.gifMode = true;
                                                    VideoCreator.gifTrimStart = glExportWidth;
                                                    VideoCreator.gifTrimEnd = glExportHeight;
                                                } else if ((gifVideoMode != null) && gifVideoMode.equalsIgnoreCase("gif_video_activity")) {
                                                    VideoCreator.gifMode = true;
                                                    VideoCreator.gifTrimStart = glExportWidth;
                                                    VideoCreator.gifTrimEnd = glExportHeight;
                                                } else {
                                                    VideoCreator.gifMode = false;
                                                }
                                                // Single-video-to-gif sets skipExport, which
                                                // bypasses the render controller. Any other mode
                                                // clears it, so message 22's weighting and message
                                                // 24's file cleanup both depend on this choice.
                                                if ((singleVideoToGif != null) && singleVideoToGif.equalsIgnoreCase("single_video_to_gif")) {
                                                    VideoCreator.skipExport = true;
                                                    VideoCreator.gifTrimStart = glExportWidth;
                                                    VideoCreator.gifTrimEnd = glExportHeight;
                                                } else {
                                                    VideoCreator.skipExport = false;
                                                }
                                                // With skipExport, VideoCreator.exportEntry converts
                                                // using the output directory and encode path from
                                                // FileManager. Otherwise the renderer encodes the
                                                // timeline at exportQuality and the output size.
                                                if (VideoCreator.skipExport) {
                                                    VideoCreator.exportEntry(context, FileManager.getOutputDirPath(), FileManager.getEncodeOutputPath(), 0, "");
                                                } else {
                                                    renderer.startExport(exportQuality, glExportWidth, glExportHeight);
                                                }
                                            }
                                        }
                                    });
                            thread.start();
                            break;
                        // export prepared
                        case 21:
                            // Loader prepared: reveal the export panel and record the export for
                            // crash reporting before any progress arrives.
                            VideoCreator.setExportMode(4);
                            exportContainer.setVisibility(View.VISIBLE);
                            /**
                             * 记录视频导出相关信息
                             */
                            ExportCrashUtil.getInstance().exportFromEntity(
                                    renderer.getMediaDatabase(), 1);
                            /**
                             * 导出视频统计参数
                             */
                            CommonUtils.logInfo("FG_EXPORT_PREPARED");
                            break;
                        // export progress update
                        case 22:
                            // Progress that arrives after the end message, or before the loader
                            // starts, would move the bar backwards, so it is dropped while no
                            // export is running.
                            if (!exportRunning) {
                                break;
                            }
                            Bundle data = msg.getData();
                            // Raw progress is 0 to 100 within the reported stage and is rescaled
                            // below into one overall value.
                            exportState = data.getInt("state");
                            int oldProgress = data.getInt("progress");

                            /**
                             * 导出进度区间加权
                             */
                            Logger.logError(logTag, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress1:" + oldProgress);
                            // 设置进度区间 编码进度：0-0.95;混合器进度：0.95-1
                            float rateEncoder = 0.8f;
                            // The encoder normally takes 80% of the bar. With disableFlagR it
                            // takes 90% in gif mode and 95% otherwise, leaving the rest to the
                            // later stages.
                            if (FxConfig.disableFlagR) {
                                if (VideoCreator.gifMode) {
                                    rateEncoder = 0.9f;
                                } else {
                                    rateEncoder = 0.95f;
                                }
                            }
                            // 设置gif进度区间;render-encode-gif
                            // rate;rate*rate_gif
                            float rateGif = 0.0f;
                            // In gif mode the final stage gets whatever the encoder does not use.
                            // With skipExport the encoder share is 0, so the gif stage owns the
                            // whole bar.
                            if (VideoCreator.gifMode) {
                                if (VideoCreator.skipExport) {
                                    rateEncoder = 0f;
                                    rateGif = 1 - rateEncoder;
                                } else {
                                    rateGif = 1 - rateEncoder;
                                }
                            }
                            Logger.logInfo(logTag, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS rate:"
                                    + rateEncoder + " rateGif:" + rateGif + " state:" + exportState);
                            // Rescale by stage. State 2 maps onto the top gif band. State 1 starts
                            // at the encoder share. State 0 scales into the encoder share, or with
                            // skipExport into the gif band. Example with the default 0.8 and no
                            // gif: encoder progress 50 shows 40, and muxer progress 0 shows 80.
                            // With skipExport in gif mode the band is 0 to 1, so progress 50 shows
                            // 50. Float truncation can lower a result by one.
                            if (2 == exportState) {
                                oldProgress = (int) ((1 - rateGif) * 100) + (int) (rateGif * oldProgress);
                            } else if (1 == exportState) {
                                oldProgress = (int) (rateEncoder * 100) + (int) ((1 - rateEncoder - rateGif) * oldProgress);
                            } else if (exportState == 0) {
                                if (!VideoCreator.skipExport) {
                                    oldProgress = (int) (rateEncoder * oldProgress);
                                } else {
                                    oldProgress = (int) ((1 - rateGif) * 100) + (int) (rateGif * oldProgress);
                                }
                            }
                            // The displayed value is saved as a string for crash reporting before
                            // the views change.
                            ExportCrashUtil.getInstance().saveExportingProgress(oldProgress + "");
                            setProgressViews(oldProgress);

                            Logger.logInfo(null, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress2:" + oldProgress);
                            // A system notification mirrors progress only when disableFlagS or
                            // disableFlagM is set. The tip reads the muxer text in state 1 and the
                            // export title in state 0, and stays unset in state 2.
                            if (FxConfig.disableFlagS
                                    || FxConfig.disableFlagM) {

                                ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                                exportNotifyBean.title = ((FullScreenExportActivity.this
                                        .getResources()
                                        .getString(R.string.app_name)));
                                exportNotifyBean.progress = oldProgress;
                                exportNotifyBean.speedStr = ("");
                                exportNotifyBean.exportInfo = ("");
                                if (1 == exportState) {
                                    exportNotifyBean.tip = (FullScreenExportActivity.this
                                            .getString(R.string.export_output_muxer_tip));
                                } else if (exportState == 0) {
                                    exportNotifyBean.tip = (context
                                            .getString(R.string.export_output_title));
                                }

                                // The notifier is built on first use and published on the
                                // application, so onDestroy can clear it even when it reaches it
                                // through the application rather than this field.
                                if (notifier == null) {
                                    notifier = new ExportNotificationManager(
                                            context);
                                    VideoEditorApplication.exportNotificationManager =
                                            notifier;
                                }
                                notifier.showExportNotification(
                                        exportNotifyBean, false);

                            }
                            break;
                        // export cancelled
                        case 23:
                            // Cancel reported: clear the notification through the same call
                            // onDestroy uses, mark the export cancelled, and let message 24 do all
                            // teardown, so there is a single cleanup path.
                            if (notifier != null) {
                                notifier.showExportNotification(null, true);

                            }
                            cancelled = true;
                            handler.sendEmptyMessage(24);
                            break;
                        // export runnable error
                        case -1:
                            // Error text arrives as a String in obj. Only text that names the
                            // MediaCodec recorder or the encode thread is handled; any other
                            // error, or a null obj, is ignored here.
                            Object obj = msg.obj;
                            if (obj != null) {
                                String exInfo = (String) obj;
                                Logger.logInfo(null, "FullScreenExportActivity exInfo:" + exInfo);
                                if (exInfo.contains("MediaCodecRecorder")
                                        || exInfo.contains("EncodeThread")) {
                                    ToastHelper.showToastRes(R.string.export_hw_encoder_err_auto_change_to_sw);

                                    CommonUtils.logInfo("HW_ENCODER_ERR");
                                    // Device details are collected into a map and sent once as one
                                    // logged pair. The storage size is divided by 1024^3, so it is
                                    // in gigabytes.
                                    ArrayMap<String, String> map = new ArrayMap<>();
                                    map.put("osVersion", android.os.Build.VERSION.SDK_INT + " " + DeviceUtil.getAndroidVersionName());
                                    DeviceUtil.getModel();
                                    map.put("device", android.os.Build.MODEL);
                                    DeviceUtil.logCpuAbi();
                                    map.put("cpuCommand", android.os.Build.CPU_ABI);
                                    map.put("cpuName", DeviceUtil.getCpuName());
                                    map.put("cpuCoreNum", DeviceUtil.getCpuCoreCount() + "");
                                    map.put("romMemory", FileUtils.divideSize(Tools.getSdCardTotalSize(1),
                                            1024L * 1024 * 1024) + "");
                                    map.put("screenWH", DeviceUtil.getLongSide(context) + "*" + DeviceUtil.getShortSide(context));
                                    CommonUtils.logPair("HW_ENCODER_ERR_DEVICE_INFO", map.toString());
                                    // The first failure only switches video rate control to mode 2
                                    // and retries. A failure that happens while mode 2 is already
                                    // set moves to software encoding, records the error and a tip
                                    // counter in AppPrefs, and sets background type 0.
                                    if (FxConfig.getVideoRateControlId() != 2) {
                                        Logger.logInfo(logTag, "EXPORT_VIDEO_NOT_BITRATE_MODE_CBR");
                                        CommonUtils.logInfo("EXPORT_VIDEO_NOT_BITRATE_MODE_CBR");
                                        FxConfig.setVideoRateControlId(2);
                                    } else {
                                        // 切换到软编模式
                                        AppPrefs.setHwEncoderErr(context, true);
                                        AppPrefs.setOutputBackgroundType(context, 0);
                                        AppPrefs.setHwEncoderErrTipCounter(context, AppPrefs.getHwEncoderErrTipCounter(context) + 1);
                                        // onCreate leaves the render view out of the layout while
                                        // disableFlagM is set. Because that flag is cleared next,
                                        // the view is added here so the layout matches what
                                        // onCreate does without the flag.
                                        if (FxConfig.disableFlagM) {
                                            glViewLayout.addView(renderer.getView());
                                        }
                                        FxConfig.disableFlagM = false;
                                        FxConfig.video_hw_encode_SW_mode = true;
                                        // The software mode is stored in the draft as well, so
                                        // reopening the draft keeps it.
                                        if (mediaDatabase != null) {
                                            mediaDatabase.isSWEncodeMode = true;
                                            saveDraft();
                                        }
                                    }
                                    // Re-runs the start step of message 52 with the changed
                                    // encoder settings, using the same renderer, whose failed
                                    // start no longer counts.
                                    VideoRenderController.exportStarted = false;
                                    handler.sendEmptyMessage(52);
                                }
                            }
                            break;
                        // export end
                        case 24:
                            // Draft status changes only while it is still 0. A cancel marks it -1
                            // and a finish marks it 1; a status that is already set is left alone,
                            // and only a change is saved.
                            if (cancelled) {
                                if (mediaDatabase != null && mediaDatabase.isDraftExportSuccessful == 0) {
                                    mediaDatabase.isDraftExportSuccessful = -1;
                                    saveDraft();
                                }
                            } else if (mediaDatabase != null && mediaDatabase.isDraftExportSuccessful == 0) {
                                mediaDatabase.isDraftExportSuccessful = 1;
                                saveDraft();
                            }
                            // After one second disableFlagM takes the value of disableFlagN and
                            // disableFlagP takes disableFlagQ. Any change made during this export,
                            // such as the software switch, is undone for the next one.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BooleanLogger.logBoolean(new StringBuilder("FX_STATE_VIDEO_EXPORT_END FxConfig.disableFlagM:")
                                            .append(FxConfig.disableFlagM)
                                            .append(" FxConfig.disableFlagN:"), FxConfig.disableFlagN, logTag);
                                    FxConfig.disableFlagM = FxConfig.disableFlagN;

                                    BooleanLogger.logBoolean(new StringBuilder("FX_STATE_VIDEO_EXPORT_END FxConfig.disableFlagP:")
                                            .append(FxConfig.disableFlagP)
                                            .append(" FxConfig.disableFlagQ:"), FxConfig.disableFlagQ, logTag);
                                    FxConfig.disableFlagP = FxConfig.disableFlagQ;
                                }
                            }, 1000);
                            // Teardown shared by the cancel and success paths: clear the crash
                            // record, free the encoder buffer, clear the GL frame, reset the
                            // render mode, then stop offline rendering and detach the view before
                            // the renderer reference is dropped.
                            ExportCrashUtil.getInstance().clearExportState();
                            VideoEncoder.ReleaseEncodingBuffer();
                            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                            GLES20.glClear(16640);
                            FxRender.setRenderMode(1);
                            if ((renderer != null)) {
                                renderer.setPaused(false);
                                renderer.stopOfflineRender();
                                glViewLayout.removeView(
                                        renderer.getView());
                                // The shared surface is cleared only when disableFlagS is set and
                                // the view exists; disableFlagS itself is reset further down in
                                // both paths.
                                if ((true == FxConfig.disableFlagS)
                                        && renderer.getView() != null) {
                                    HLRenderThread.clearSharedSurface();
                                }
                                renderer = null;
                            }
                            // Cancel path: delete the partial output, reset the static export
                            // flags and this activity's running state, and reopen EditorActivity
                            // with the same MediaDatabase and current draft. The break ends the
                            // message here, so none of the success steps run.
                            if (cancelled) {
                                FileUtils.deleteFile(VideoCreator.outputPath);
                                cancelled = false;
                                Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                                FxConfig.disableFlagS = false;
                                VideoRenderController.exporting = false;
                                VideoRenderController.exportStarted = false;

                                int socailCa = FxConfig.scaleMode;
                                BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----7 = "), VideoRenderController.exporting, logTag);
                                exportRunning = false;
                                Intent intent =
                                        new Intent(FullScreenExportActivity.this,
                                                EditorActivity.class);
                                intent.putExtra("serializableImgData", mediaDatabase);
                                intent.putExtra("draftboxentity",
                                        VideoEditorApplication.getInstance()
                                                .getDraftBoxManager().getDraft());
                                startActivity(intent);
                                FullScreenExportActivity.this.finish();
                                if (!FxConfig.disableFlagM) {
                                    CommonUtils.logInfo("EXPORT_SW_FG_CANCEL");
                                } else {
                                    CommonUtils.logInfo("EXPORT_HW_BG_CANCEL");
                                }
                                break;
                            }

                            // Success is logged by encoder mode. A hardware success is remembered
                            // in AppPrefs, and writing it only when it is not already set avoids a
                            // needless write.
                            if (!FxConfig.disableFlagM) {
                                CommonUtils.logInfo("EXPORT_SW_FG_SUCCESSFUL");
                            } else {
                                CommonUtils.logInfo("EXPORT_HW_BG_SUCCESSFUL");
                                if (!AppPrefs.isHwEncoderSuccessful(context)) {
                                    AppPrefs.setHwEncoderSuccessful(context, true);
                                }
                            }
                            // The final notification shows 100% and the completion tip, and only
                            // when a notifier was created during progress under the same flags.
                            if ((FxConfig.disableFlagS
                                    || FxConfig.disableFlagM)
                                    && notifier != null) {
                                ExportNotifyBean exportNotifyBean =
                                        new ExportNotifyBean();
                                exportNotifyBean.title =
                                        ((FullScreenExportActivity.this
                                                .getResources()
                                                .getString(R.string.app_name)));
                                exportNotifyBean.progress = 100;
                                exportNotifyBean.speedStr = ("");
                                exportNotifyBean.exportInfo = ("");
                                exportNotifyBean.tip =
                                        (FullScreenExportActivity.this
                                                .getResources()
                                                .getString(R.string.export_output_complete));
                                exportNotifyBean.clsName = ("activity.MyStudioActivity");
                                notifier.showExportNotification(
                                        exportNotifyBean, false);

                            }
                            // Static export flags are cleared before any share starts, so screens
                            // opened next do not see an export in progress.
                            VideoRenderController.exporting = false;
                            VideoRenderController.exportStarted = false;

                            int socailCa = FxConfig.scaleMode;
                            BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----8 = "), VideoRenderController.exporting, logTag);
                            exportRunning = false;
                            FxConfig.disableFlagS = false;
                            CommonUtils.logInfo("VIDEO_EXPORT_SUCCESS_FULLSCREEN");
                            // Set before the share branches so that coming back from an outside
                            // app reaches onResume and goes on to ShareResultActivity.
                            returnToShare = true;

                            // Take the path from the static before it is cleared below; everything
                            // after this uses the field.
                            outputPath = VideoCreator.outputPath;
                            String totalDuration = "";
                            if (mediaDatabase != null) {
                                totalDuration = SystemUtility
                                        .getTimeMinSecFormt(mediaDatabase.getTotalDuration());
                            }
                            // Total duration is formatted as minutes and seconds when a
                            // MediaDatabase exists, and stays empty otherwise.
                            VideoEditorApplication
                                    .getInstance().addExportedVideo(outputPath,
                                            !TextUtils.isEmpty(exportName),
                                            ordinal, totalDuration);

                            // A gif built from a full export leaves an intermediate video beside
                            // it. For /dir/clip.gif this deletes /dir/clip.mp4. With skipExport no
                            // such file is made, so nothing is deleted.
                            if (VideoCreator.gifMode && !VideoCreator.skipExport) {
                                String delOutputPath = FileUtils.getParentPath(outputPath) + File.separator + FileUtils.removeExtension(FileUtils.getFileName(outputPath)) + ".mp4";
                                FileUtils.deleteFile(delOutputPath);
                            }
                            // Cleared so a later export does not pick up this path; the share
                            // branches use the field copy.
                            VideoCreator.outputPath = null;

                            // Zero opens ShareActivity and finishes. One opens ShareResultActivity
                            // with all sizing and mode extras and finishes. The other handled
                            // values start an outside app directly and leave this activity open;
                            // value 15 does nothing; an unhandled value only sets the flag for
                            // onResume.
                            if (shareChannel != 0) {
                                // The extras mirror those sent from onResume, so
                                // ShareResultActivity gets the same data either way; the output
                                // size goes out as glViewWidth and glViewHeight.
                                if (shareChannel == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(context,
                                            ShareResultActivity.class);
                                    intent.putExtra("shareChannel",
                                            shareChannel);
                                    intent.putExtra("export2share", true);
                                    intent.putExtra("path", outputPath);
                                    intent.putExtra("trimOrCompress", false);
                                    intent.putExtra("exporttype", exportType);
                                    intent.putExtra("editorType", editorType);
                                    intent.putExtra("gif_video_activity", gifVideoMode);
                                    intent.putExtra("gif_photo_activity", gifPhotoMode);

                                    // 添加glview的宽和高
                                    intent.putExtra("glViewWidth",
                                            glExportWidth);
                                    intent.putExtra("glViewHeight",
                                            glExportHeight);
                                    intent.putExtra("date", mediaDatabase);
                                    intent.putExtra("exportvideoquality", exportQuality);
                                    intent.putExtra("editor_mode", editorMode);
                                    intent.putExtra("zone_crop_activity", zoneCropMode);

                                    VideoEditorApplication.shareState = 0;
                                    context.startActivity(intent);
                                    ((Activity) (context)).finish();
                                } else if (shareChannel == 15) {

                                } else if (shareChannel == 2) {
                                    // WeChat
                                    if (outputPath != null) {
                                        // Fixed package and activity instead of the ResolveInfo
                                        // extra. Nothing is sent if outputPath is null or the file
                                        // is missing.
                                        Intent intent = new Intent();
                                        ComponentName comp = new ComponentName(
                                                "com.tencent.mm",
                                                "com.tencent.mm.ui.tools.ShareImgUI");
                                        intent.setComponent(comp);

                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setType("video/*");
                                        File file =
                                                new File(outputPath);
                                        // Only an existing regular file is sent, so a failed
                                        // export opens no share screen.
                                        if (file.exists() && file.isFile()) {
                                            intent.setType("video/*");
                                            Uri u = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                u = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                                            }
                                            intent.putExtra(Intent.EXTRA_STREAM, u);
                                            startActivity(intent);
                                        }
                                    }
                                } else if (shareChannel == 3) {
                                    // The target component comes from the "paramResolveInfo"
                                    // extra, which must be present for this channel. Its
                                    // application package and activity name form the component.
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    if (outputPath != null) {
                                        ComponentName cn =
                                                new ComponentName(
                                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                                        resolveInfo.activityInfo.name);

                                        Intent intent =
                                                new Intent(Intent.ACTION_SEND);
                                        intent.setType("video/*");
                                        intent.setComponent(cn);
                                        File file = new File(outputPath);
                                        if (file.exists() && file.isFile()) {
                                            intent.setType("video/*");
                                            Uri u = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                u = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                                            }
                                            intent.putExtra(
                                                    Intent.EXTRA_STREAM, u);
                                            startActivity(intent);
                                        }
                                    }

                                } else if (shareChannel == 4) {
                                    // Same as the channel above, but the intent is built empty and
                                    // then given the component and ACTION_SEND; the ResolveInfo
                                    // extra is again required.
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    if (outputPath != null) {
                                        Intent intent = new Intent();
                                        ComponentName comp =
                                                new ComponentName(
                                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                                        resolveInfo.activityInfo.name);
                                        intent.setComponent(comp);

                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setType("video/*");
                                        File file =
                                                new File(outputPath);
                                        if (file.exists() && file.isFile()) {
                                            intent.setType("video/*");
                                            Uri u = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                u = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                                            }
                                            intent.putExtra(Intent.EXTRA_STREAM, u);
                                            startActivity(intent);
                                        }
                                    }
                                } else if (shareChannel == 5) {
                                    // The intent comes from IntentFactory.create with action, MIME
                                    // type, component and a title extra, and then gets a fixed
                                    // subject and text. The file URI is replaced by a FileProvider
                                    // URI on Android 7.0 and later.
                                    if (outputPath != null) {
                                        Uri videoFileUri =
                                                Uri.fromFile(new File(outputPath));
                                        ResolveInfo resolveInfo =
                                                (ResolveInfo) getIntent()
                                                        .getParcelableExtra("paramResolveInfo");
                                        ComponentName comp =
                                                new ComponentName(
                                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                                        resolveInfo.activityInfo.name);

                                        Intent facebookintent =
                                                IntentFactory.create(
                                                        Intent.ACTION_SEND,
                                                        "video/*", comp,
                                                        Intent.EXTRA_TITLE,
                                                        "Title");
                                        facebookintent.putExtra(
                                                Intent.EXTRA_SUBJECT, "Subject");
                                        facebookintent.putExtra(Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            facebookintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                        }
                                        facebookintent.putExtra(
                                                Intent.EXTRA_STREAM, videoFileUri);
                                        startActivity(facebookintent);
                                    }
                                } else if (shareChannel == 6) {
                                    // youtube
                                    Uri videoFileUri = null;
                                    // The file is first registered in MediaStore by its path, with
                                    // the current time in seconds and the video/mp4 type, to get a
                                    // content URI for the target app.
                                    ContentValues content =
                                            new ContentValues(4);
                                    content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
                                            System.currentTimeMillis() / 1000);
                                    content.put(
                                            MediaStore.Video.Media.MIME_TYPE,
                                            "video/mp4");
                                    Logger.logInfo("cxs", "share path = " + outputPath);
                                    content.put(MediaStore.Video.VideoColumns.DATA,
                                            outputPath);
                                    ContentResolver resolver = context.getContentResolver();

                                    videoFileUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                                    // If the insert returns null, which can happen when the path
                                    // is already indexed, look up the existing row's URI. If that
                                    // also fails, show an error toast and leave handleMessage with
                                    // returnToShare already set.
                                    if (videoFileUri == null) {
                                        String videoUriStr = queryVideoUri(
                                                context, outputPath);
                                        if (videoUriStr == null) {
                                            String tipText = context.getResources()
                                                    .getString(R.string.share_info_error);

                                            ToastHelper.showToastWithOptions(tipText, -1, 1);
                                            CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                            return;
                                        } else {
                                            videoFileUri = Uri.parse(videoUriStr);
                                        }
                                    }
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    ComponentName comp =
                                            new ComponentName(
                                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                                    resolveInfo.activityInfo.name);
                                    Intent shareIntent =
                                            IntentFactory.create(
                                                    Intent.ACTION_SEND,
                                                    "video/*", comp,
                                                    Intent.EXTRA_TITLE,
                                                    "Title");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                            "Created byMobi Recorder:http://share.example/free\n#Mobi Recorder");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    // On Android 7.0 and later the stream extra carries the
                                    // FileProvider URI instead of the MediaStore one.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                            videoFileUri);
                                    startActivity(shareIntent);
                                } else if (shareChannel == 8) {
                                    // Unlike the other ResolveInfo channels, the component uses
                                    // activityInfo.packageName. A failure to start the activity is
                                    // logged rather than thrown.
                                    Uri videoFileUri =
                                            Uri.fromFile(new File(outputPath));
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    ComponentName comp =
                                            new ComponentName(
                                                    resolveInfo.activityInfo.packageName,
                                                    resolveInfo.activityInfo.name);

                                    Intent facebookintent =
                                            IntentFactory.create(
                                                    Intent.ACTION_SEND,
                                                    "video/*", comp,
                                                    Intent.EXTRA_TITLE,
                                                    "Title");
                                    facebookintent.putExtra(
                                            Intent.EXTRA_SUBJECT, "Subject");
                                    facebookintent.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        facebookintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    facebookintent.putExtra(
                                            Intent.EXTRA_STREAM, videoFileUri);
                                    try {
                                        startActivity(facebookintent);
                                    } catch (Exception e) {
                                        Logger.logInfo(logTag, e.toString());
                                    }
                                } else if (shareChannel == 9) {
                                    // whatsapp
                                    Uri videoFileUri = Uri.fromFile(new File(outputPath));
                                    // Fixed package and contact-picker activity; if that app is
                                    // absent, startActivity throws and the exception is printed.
                                    ComponentName comp =
                                            new ComponentName(
                                                    "com.whatsapp",
                                                    "com.whatsapp.ContactPicker");

                                    Intent shareIntent =
                                            IntentFactory.create(
                                                    Intent.ACTION_SEND,
                                                    "video/*", comp,
                                                    Intent.EXTRA_TITLE,
                                                    "Title");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                            "Subject");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                            videoFileUri);
                                    try {
                                        startActivity(shareIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (shareChannel == 10) {
                                    // ACTION_SEND with an "smsto:" data URI, with the file name as
                                    // subject and the share text resource as body. The replace
                                    // call rewrites one product name in that text.
                                    File file = new File(outputPath);
                                    Intent intent = new Intent(Intent.ACTION_SEND,
                                            Uri.parse("smsto:"));
                                    intent.putExtra("subject", file.getName());
                                    intent.setType("video/*");
                                    Resources res = getResources();
                                    intent.putExtra("body",
                                            res.getString(R.string.send_to_friend_sms)
                                                    .replace("V Recorder", " Mobi Recorder"));
                                    Uri uri = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else if (shareChannel == 11) {
                                    // The intent carries only the hashtag text and the stream. It
                                    // is started only when resolveActivity finds a handler, so a
                                    // missing target app is skipped without an exception.
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    Uri videoFileUri =
                                            Uri.fromFile(new File(
                                                    outputPath));
                                    ComponentName comp =
                                            new ComponentName(
                                                    resolveInfo.activityInfo.applicationInfo.packageName,
                                                    resolveInfo.activityInfo.name);

                                    Intent facebookintent =
                                            IntentFactory.create(
                                                    Intent.ACTION_SEND,
                                                    "video/*", comp,
                                                    Intent.EXTRA_TEXT,
                                                    "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        facebookintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    facebookintent.putExtra(
                                            Intent.EXTRA_STREAM, videoFileUri);
                                    if (facebookintent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(facebookintent);
                                    }
                                } else if (shareChannel == 14) {
                                    Uri videoFileUri = Uri.parse("file://" + outputPath);
                                    ShareToMessengerParams shareToMessengerParams = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                        shareToMessengerParams =
                                                ShareToMessengerParams.newBuilder(
                                                        contentUri,
                                                        "video/mp4")
                                                        .setMetaData(
                                                                "{ \"video\" : \"video\" }")
                                                        .build();
                                    } else {
                                        shareToMessengerParams =
                                                ShareToMessengerParams.newBuilder(
                                                        videoFileUri,
                                                        "video/mp4")
                                                        .setMetaData(
                                                                "{ \"video\" : \"video\" }")
                                                        .build();
                                    }
                                    // Passed to the SDK as the request code for the launched
                                    // share.
                                    int resultCode = 1;
                                    MessengerUtils.shareToMessenger(instance,
                                            resultCode,
                                            shareToMessengerParams);

                                } else if (shareChannel == 13) {
                                    // Like the channel 10 branch, but without the smsto data URI,
                                    // so any ACTION_SEND handler for video can receive it.
                                    File file = new File(outputPath);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra("subject", file.getName());
                                    intent.setType("video/*");
                                    Resources res = getResources();
                                    intent.putExtra("body",
                                            res.getString(R.string.send_to_friend_sms)
                                                    .replace("V Recorder", " Mobi Recorder"));
                                    Uri uri = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(intent);
                                } else if (shareChannel == 7) {

                                    // Generic chosen-app share. Any package other than the one
                                    // checked below gets a plain ACTION_SEND with the stream and
                                    // text. That package takes the MediaStore registration path
                                    // used by channel 6.
                                    ResolveInfo resolveInfo =
                                            (ResolveInfo) getIntent()
                                                    .getParcelableExtra("paramResolveInfo");
                                    Uri videoFileUri = Uri.fromFile(new File(outputPath));

                                    if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
                                        Logger.logDebug("shareDefault",
                                                "packageName" + resolveInfo.activityInfo.packageName + "name"
                                                        + resolveInfo.activityInfo.name);
                                        Intent shareIntent = new Intent(
                                                Intent.ACTION_SEND);
                                        shareIntent.setType("video/*");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            videoFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                        }
                                        shareIntent.putExtra(
                                                Intent.EXTRA_STREAM, videoFileUri);
                                        shareIntent.putExtra(
                                                Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                        startActivity(shareIntent);
                                    } else {
                                        //youtube
                                        Uri videoUri = null;
                                        // Same MediaStore insert, query fallback and early return
                                        // as channel 6, so a failed lookup again ends the message
                                        // with a toast.
                                        ContentValues content = new ContentValues(
                                                4);
                                        content.put(
                                                MediaStore.Video.VideoColumns.DATE_ADDED,
                                                System.currentTimeMillis() / 1000);
                                        content.put(
                                                MediaStore.Video.Media.MIME_TYPE,
                                                "video/mp4");
                                        Logger.logInfo("cxs", "share path = " + outputPath);
                                        content.put(MediaStore.Video.VideoColumns.DATA,
                                                outputPath);
                                        ContentResolver resolver = context.getContentResolver();

                                        videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                                        if (videoUri == null) {
                                            String videoUriStr = queryVideoUri(
                                                    context, outputPath);
                                            if (videoUriStr == null) {
                                                String tipText = context
                                                        .getResources()
                                                        .getString(R.string.share_info_error);

                                                ToastHelper.showToastWithOptions(tipText, -1, 1);
                                                CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                                return;
                                            } else {
                                                videoUri = Uri.parse(videoUriStr);
                                            }
                                        }
                                        ComponentName cn =
                                                new ComponentName(
                                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                                        resolveInfo.activityInfo.name);
                                        Intent shareIntent =
                                                IntentFactory.create(
                                                        Intent.ACTION_SEND,
                                                        "video/*", cn,
                                                        Intent.EXTRA_TITLE,
                                                        "Title");
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                "Subject");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(outputPath));
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                                videoUri);
                                        startActivity(shareIntent);
                                    }
                                }
                            } else {
                                // Default path: ShareActivity receives the export type as the
                                // string "4" rather than exportType, and is marked as a draft with
                                // ads enabled. This activity then finishes.
                                Intent intent = new Intent();

                                intent.setClass(context,
                                        ShareActivity.class);
                                intent.putExtra("path",
                                        outputPath);
                                intent.putExtra("exporttype", 4 + "");

                                intent.putExtra("date",
                                        mediaDatabase);
                                intent.putExtra("isDraft", true);
                                intent.putExtra("enableads",
                                        true);
                                intent.putExtra("export2share", true);
                                intent.putExtra("shareChannel",
                                        shareChannel);
                                VideoEditorApplication.shareState = 0;
                                context.startActivity(intent);
                                ((Activity) (context)).finish();
                                VideoCreator.outputPath = null;
                            }
                            break;
                        // rotate the backstage tip text
                        case 1000:
                            // Rotating tip: wrap before indexing, then advance. With three texts
                            // the sequence shown is 0, 1, 2, 0 and so on. The array must not be
                            // empty, or the lookup fails.
                            if (textIndex >= fullContextTexts.length) {
                                textIndex = 0;
                            }
                            fullContextText.setText(fullContextTexts[textIndex]);
                            textIndex++;
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * The draft is written on its own thread to keep storage work off the UI thread. mediaDatabase
     * is read when the thread runs, so a later change to the field before then is what gets saved.
     */
    public void saveDraft() {
        new Thread() {
            @Override
            public void run() {
                VideoEditorApplication.getInstance()
                        .getDraftBoxManager().updateDraft(mediaDatabase);
            }
        }.start();
    }

    /**
     * The static helpers from here on expose fields to code that holds the activity. Each getter
     * returns the field as it is now, and each setter writes the field and returns the stored
     * value.
     */
    public static MediaDatabase getMediaDatabase(
            FullScreenExportActivity activity) {
        return activity.mediaDatabase;
    }

    public static String getSourceName(FullScreenExportActivity activity) {
        return activity.exportName;
    }

    public static int getOrdinal(FullScreenExportActivity activity) {
        return activity.ordinal;
    }

    /**
     * Finds an existing MediaStore video row for a file path and returns its content URI string,
     * such as the external video table URI followed by "/42" for row 42. It returns null when no
     * row matches or the id is -1. On any exception it shows an error toast and returns null.
     */
    public static String queryVideoUri(Context context, String path) {
        String videoUriStr = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri videoTable = MediaStore.Video.Media.getContentUri("external");
            String[] columns = new String[] { MediaStore.Video.Media._ID };
            Cursor cursor =
                    resolver.query(videoTable, columns,
                            MediaStore.Video.Media.DATA + " LIKE ?",
                            new String[] { path }, null);
            // The column index is read before the empty check; on an empty result the cursor is
            // closed and null returned without reading a value.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(columns[0]);
            Logger.logDebug("cxs", "columnIndex=" + columnIndex);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            long id = cursor.getLong(columnIndex);
            cursor.close();
            // An id of -1 leaves the result null, the same as no match.
            if (id != -1l) {
                videoUriStr = videoTable.toString() + "/" + id;
            }
            Logger.logInfo("cxs", "videoUriStr=" + videoUriStr);
        } catch (Exception e) {
            VsCommunityToast.showToast(context, R.string.share_info_error, -1, 1);
        }
        return videoUriStr;
    }

    public static String getLogTag(FullScreenExportActivity activity) {
        return activity.logTag;
    }

    public static Context getContext(FullScreenExportActivity activity) {
        return activity.context;
    }

    public static int getExportState(FullScreenExportActivity activity) {
        return activity.exportState;
    }

    /**
     * Returns the value just stored, so a caller can assign and test in one expression.
     */
    public static int setExportState(FullScreenExportActivity activity, int exportState) {
        activity.exportState = exportState;
        return exportState;
    }

    public static boolean isCancelled(FullScreenExportActivity activity) {
        return activity.cancelled;
    }

    public static boolean setCancelled(FullScreenExportActivity activity, boolean cancelled) {
        activity.cancelled = cancelled;
        return activity.cancelled;
    }

    public static VideoRenderController getRenderer(FullScreenExportActivity activity) {
        return activity.renderer;
    }

    public static VideoRenderController setRenderer(FullScreenExportActivity activity, VideoRenderController renderer) {
        activity.renderer = null;
        return activity.renderer;
    }

    public static RelativeLayout getGlViewLayout(FullScreenExportActivity activity) {
        return activity.glViewLayout;
    }

    public static String getGifPhotoMode(FullScreenExportActivity activity) {
        return activity.gifPhotoMode;
    }

    public static String getGifVideoMode(FullScreenExportActivity activity) {
        return activity.gifVideoMode;
    }

    public static int getGlExportWidth(FullScreenExportActivity activity) {
        return activity.glExportWidth;
    }

    public static int getGlExportHeight(FullScreenExportActivity activity) {
        return activity.glExportHeight;
    }

    public static int getExportQuality(FullScreenExportActivity activity) {
        return activity.exportQuality;
    }

    public static RelativeLayout getExportContainer(FullScreenExportActivity activity) {
        return activity.exportContainer;
    }

    public static boolean isExportRunning(FullScreenExportActivity activity) {
        return activity.exportRunning;
    }

    public static boolean setExportRunning(FullScreenExportActivity activity, boolean exportRunning) {
        activity.exportRunning = exportRunning;
        return activity.exportRunning;
    }

    public static void setProgressValue(FullScreenExportActivity activity, int progress) {
        activity.setProgressViews(progress);
    }

    public static ExportNotificationManager getNotifier(FullScreenExportActivity activity) {
        return activity.notifier;
    }

    public static ExportNotificationManager setNotifier(FullScreenExportActivity activity, ExportNotificationManager notifier) {
        activity.notifier = notifier;
        return activity.notifier;
    }

    public static String getEditorType(FullScreenExportActivity activity) {
        return activity.editorType;
    }

    public static String getEditorMode(FullScreenExportActivity activity) {
        return activity.editorMode;
    }

    public static String getZoneCropMode(FullScreenExportActivity activity) {
        return activity.zoneCropMode;
    }

    public static int getShareChannel(FullScreenExportActivity activity) {
        return activity.shareChannel;
    }

    public static int getTextIndex(FullScreenExportActivity activity) {
        return activity.textIndex;
    }

    public static int setTextIndex(FullScreenExportActivity activity, int textIndex) {
        activity.textIndex = textIndex;
        return activity.textIndex;
    }

    /**
     * Post-increment: returns the index before it advances, which matches message 1000's
     * read-then-increment order.
     */
    public static int incrementTextIndex(FullScreenExportActivity activity) {
        return activity.textIndex ++;
    }

    public static String[] getFullContextTexts(FullScreenExportActivity activity) {
        return activity.fullContextTexts;
    }

    public static TextView getFullContextText(FullScreenExportActivity activity) {
        return activity.fullContextText;
    }

    public static int getExportType(FullScreenExportActivity activity) {
        return activity.exportType;
    }

    public static boolean setReturnToShare(FullScreenExportActivity activity, boolean returnToShare) {
        activity.returnToShare = returnToShare;
        return activity.returnToShare;
    }

    public static String getOutputPath(FullScreenExportActivity activity) {
        return activity.outputPath;
    }

    public static String setOutputPath(FullScreenExportActivity activity, String outputPath) {
        activity.outputPath = outputPath;
        return activity.outputPath;
    }

    /**
     * super is never called, so back never closes this screen directly. Outside
     * single-video-to-gif mode it asks to cancel; in that mode back does nothing.
     */
    @Override
    public void onBackPressed() {
        if ((singleVideoToGif == null) || !singleVideoToGif.equals("single_video_to_gif")) {
            confirmCancelExport();
        }
    }

    /**
     * Exposed to WebView JavaScript. A null message shows as the text "null" because of the string
     * concatenation.
     */
    @JavascriptInterface
    public void add(String msg_info)
    {
        Toast.makeText(context, msg_info + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Setup order matters: the Intent is read first, then the render view and output sizes are
     * fixed, then the layout is chosen and views bound, and only then is the renderer built and
     * its view sized. The export itself waits for the first window focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(logTag, "onCreate begin");
        super.onCreate(savedInstanceState);

        context = this;

        instance = this;

        // Keep the screen from locking (and turning off).
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // CrashHandler gets a weak reference, so holding the handler there does not keep this
        // activity from being collected.
        CrashHandler.handlerRef = new WeakReference<>(handler);

        getPackageManager();

        Intent intent = getIntent();

        mediaDatabase =
                (MediaDatabase) getIntent().getSerializableExtra(
                        "serializableImgData");
        // The quality is read before sizing because the size table below is used only for values
        // other than 2 and 3.
        exportQuality = getIntent().getIntExtra("exportvideoquality", 1);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        // A missing size extra falls back to the screen size, which takes the portrait branch
        // whenever the screen is not wider than tall.
        glWidth = intent.getIntExtra("glViewWidth", screenWidth);
        glHeight = intent.getIntExtra("glViewHeight", screenHeight);

        shareChannel = intent.getIntExtra("shareChannel", 0);
        exportName = intent.getStringExtra("name");
        ordinal = intent.getIntExtra("ordinal", 0);

        gifVideoMode = intent.getStringExtra("gif_video_activity");
        gifPhotoMode = intent.getStringExtra("gif_photo_activity");
        singleVideoToGif = intent.getStringExtra("singleVideoToGif");
        editorMode = intent.getStringExtra("editor_mode");

        zoneCropMode = getIntent().getStringExtra("zone_crop_activity");

        // A non-numeric "exporttype" extra throws NumberFormatException from Integer.valueOf; a
        // missing one leaves exportType at -1.
        String sExportType = intent.getStringExtra("exporttype");
        if (sExportType != null) {
            exportType = Integer.valueOf(sExportType);
        }

        editorType = intent.getStringExtra("editorType");
        if (editorType == null) {
            editorType = "";
        }

        // Landscape means the requested width exceeds its height. The landscape branch can turn it
        // off and set isHeightFirst, which decides below which side of the fitted size becomes the
        // output width.
        boolean isLandscape = false;
        boolean isHeightFirst = false;
        if (glWidth > glHeight) {
            isLandscape = true;
        }
        // Ratio is long side over short side. The reference value h comes from FxConfig, or for
        // quality other than 2 and 3 from the ratio bands: below 1.3, below 1.7, or above. w, that
        // height times the ratio rounded down to a multiple of 8, decides whether the fit uses
        // screen width or height.
        if (isLandscape) {
            float ratio = glWidth * 1.0f / glHeight;
            int h = FxConfig.previewWidth;
            if (exportQuality != 2 && exportQuality != 3) {
                if (ratio < 1.3f) {
                    int socailCa = FxConfig.scaleMode;
                    h = 480;
                } else if (ratio < 1.7f) {
                    h = FxConfig.thumbWidth;
                } else {
                    h = FxConfig.thumbHeight;
                }
            }
            int w = (int) (h * ratio) / 8 * 8;
            h = h / 8;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // If w fits the screen width, fit to screen height and clamp to width. Example:
            // 1920x1080 on a 1080x2340 screen gives 1920*2340/1080 = 4160, which is over 1080, so
            // the view becomes 1080 by 1080*1080/1920 = 607. isHeightFirst then gives a 1080x607
            // output.
            if (w <= screenWidth) {// 显示宽度为宽边
                // 保持屏幕宽和glWidth一致
                int newGlWidth = glWidth * screenHeight / glHeight;
                if (newGlWidth > screenWidth) {
                    glHeight = glHeight * screenWidth / glWidth;
                    glWidth = screenWidth;
                } else {
                    glWidth = newGlWidth;
                    glHeight = screenHeight;
                }
                isHeightFirst = true;
                isLandscape = false;
            } else {// 高度为宽边
                // 保持屏幕宽和glHeight一致
                screenHeight = dm.widthPixels;
                screenWidth = dm.heightPixels;
                // Otherwise screen width and height are swapped and the view is fitted to the long
                // side. For 1920x1080 on 1080x2340: 1080*2340/1920 = 1316, which exceeds 1080, so
                // the view stays 1920x1080. Later the output is 1920x1080 while the view's layout
                // size becomes 1080x1920.
                int newGlHeight = glHeight * dm.heightPixels / glWidth;
                if (newGlHeight > dm.widthPixels) {
                    glWidth = glWidth * dm.widthPixels / glHeight;
                    glHeight = dm.widthPixels;
                } else {
                    glHeight = newGlHeight;
                    glWidth = dm.heightPixels;
                }
            }
        } else {
            // Portrait or square: fit to screen height and clamp to width. Example: 1080x1920 on a
            // 1080x2340 screen gives 1080*2340/1920 = 1316, which is over 1080, so the view
            // becomes 1080 by 1920*1080/1080 = 1920.
            float ratio = glHeight * 1.0f / glWidth;
            int h = FxConfig.previewWidth;
            if (exportQuality != 2 && exportQuality != 3) {
                if (ratio < 1.3f) {
                    int socailCa = FxConfig.scaleMode;
                    h = 480;
                } else if (ratio < 1.7f) {
                    h = FxConfig.thumbWidth;
                } else {
                    h = FxConfig.thumbHeight;
                }
            }
            int w = (int) (h * ratio) / 8;
            h = h / 8;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            int newGlwidth = glWidth * screenHeight / glHeight;
            if (newGlwidth > screenWidth) {
                glHeight = glHeight * screenWidth / glWidth;
                glWidth = screenWidth;
            } else {
                glWidth = newGlwidth;
                glHeight = screenHeight;
            }
        }

        IntLogger.logInt(new StringBuilder("onCreate formatExportSize befor glWidth:").append(glWidth)
                .append(" glHeight:"), glHeight, logTag);
        // Sizes within 16 pixels of 720x1280 or 1080x1920, in either orientation, snap to the
        // exact values. For example 712x1270 becomes 720x1280, so rounding in the fit above does
        // not leave odd output sizes.
        if (Math.abs(glWidth - 720) <= 16
                && Math.abs(glHeight - 1280) <= 16) {
            glWidth = 720;
            glHeight = 1280;
        } else if (Math.abs(glHeight - 720) <= 16
                && Math.abs(glWidth - 1280) <= 16) {
            glWidth = 1280;
            glHeight = 720;
        }
        if (Math.abs(glWidth - 1080) <= 16
                && Math.abs(glHeight - 1920) <= 16) {
            glWidth = 1080;
            glHeight = 1920;
        } else if (Math.abs(glHeight - 1080) <= 16
                && Math.abs(glWidth - 1920) <= 16) {
            glWidth = 1920;
            glHeight = 1080;
        }

        IntLogger.logInt(new StringBuilder("onCreate formatExportSize after glWidth:").append(glWidth)
                .append(" glHeight:"), glHeight, logTag);

        // Still landscape: the output uses the long side as width, and the view's layout swaps to
        // short by long. Otherwise isHeightFirst makes the output wide, and any other case makes
        // it tall.
        if (isLandscape) {
            glExportWidth = Math.max(glWidth, glHeight);
            glWidth = glExportHeight = Math.min(glWidth, glHeight);
            glHeight = glExportWidth;
        } else {
            // 保持屏幕宽和glWidth一致
            if (isHeightFirst) {
                glExportWidth = Math.max(glWidth, glHeight);
                glExportHeight = Math.min(glWidth, glHeight);
            } else {
                glExportHeight = Math.max(glWidth, glHeight);
                glExportWidth = Math.min(glWidth, glHeight);
            }

        }
        // Gif modes replace the output size. The longer side is set to 320, 480 or 640 by quality
        // and the other side is scaled by the ratio. Example: a 1080x1920 output at quality 1
        // becomes 180x320; a 1920x1080 one becomes 320x180.
        if ((gifPhotoMode != null) && gifPhotoMode.equalsIgnoreCase("gif_photo_activity")
                || (gifVideoMode != null) && gifVideoMode.equalsIgnoreCase("gif_video_activity")) {
            int exportHeight;
            if (exportQuality == 1) {
                exportHeight = 320;
            } else if (exportQuality == 2) {
                exportHeight = 480;
            } else {
                exportHeight = 640;
            }

            // 按exportHeight和ratio比例计算
            float height = (float) exportHeight;
            float ratio = glExportWidth * 1.0f / glExportHeight;
            if (glExportWidth > glExportHeight) {
                glExportWidth = exportHeight;
                glExportHeight = (int) (height / ratio);
            } else {
                glExportHeight = exportHeight;
                glExportWidth = (int) (height * ratio);
            }
        }
        // A 480x320 screen gets the compact layout, which has no wave bar, decoration images or ad
        // slide containers. Every lookup of those views repeats this check.
        if (VideoEditorApplication.getScreenWidth(context,
                true) * VideoEditorApplication.screenHeight == 153600) {
            setContentView(R.layout.activity_fullscreen_export_480x320);
        } else {
            setContentView(R.layout.activity_fullscreen_export);
        }
        glViewLayout =
                (RelativeLayout) findViewById(R.id.rl_fx_openglview);
        adContainer = (RelativeLayout) findViewById(R.id.rl_ad_container);
        // The export does not start here. It waits for the first focus, after the window and views
        // exist.
        pendingFocusInit = true;
        // FxManager is released before a new renderer is built, so state left from an earlier
        // session is not reused.
        FxManager.release();
        renderer = new VideoRenderController(this, handler);
        renderer.outputName = exportName;
        // The view gets the fitted on-screen size, while FxManager gets the output size.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(glWidth, glHeight);
        renderer.getView().setLayoutParams(params);
        renderer.getView().setVisibility(View.VISIBLE);
        FxManager.setScreenSize(glExportWidth, glExportHeight);
        // Fully transparent, so the render view takes part in layout but is not seen.
        renderer.getView().setAlpha(0.0F);
        // With disableFlagM set the view stays out of the layout; the -1 branch adds it when it
        // falls back to software encoding.
        if (!FxConfig.disableFlagM) {
            glViewLayout.addView(renderer.getView());
        }
        exportContainer =
                (RelativeLayout) findViewById(R.id.fm_export);
        // Decoration, wave bar and ad slide setup exist only on the normal layout. The slide
        // animations and backstage helper are further limited to users without the store
        // subscription.
        if (VideoEditorApplication.getScreenWidth(context,
                true) * VideoEditorApplication.screenHeight != 153600) {
            stayLayout = (RelativeLayout) findViewById(R.id.re_stay_in_this_page);
            nextAdLayout = (RelativeLayout) findViewById(R.id.re_next_ad);
            leftFirstImage =
                    (BezierImageView) findViewById(R.id.riv_left_first);
            rightFirstImage =
                    (BezierImageView) findViewById(R.id.riv_right_first);
            leftSecondImage =
                    (BezierImageView) findViewById(R.id.riv_left_second);
            rightSecondImage =
                    (BezierImageView) findViewById(R.id.riv_right_second);
            middleImage = (BezierImageView) findViewById(R.id.riv_middle);
            waveProgress = (ProgressBar) findViewById(R.id.waveLoadingView);
            if (!UserPrefs.getGooglePlaySub(context)) {
                enterAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
                enterAnimation.setDuration(3000);
                enterAnimation.setRepeatCount(0);
                enterAnimation.setFillAfter(true);
                enterAnimation.setAnimationListener(new FullScreenAdAnimationListener(this));

                exitAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
                exitAnimation.setDuration(3000);
                exitAnimation.setRepeatCount(0);
                exitAnimation.setFillAfter(true);
                exitAnimation.setAnimationListener(new FullScreenAnimationListener(this));

                // Given the same handler, so this helper shares the message channel with the
                // export.
                backstageHelper = new BackstageAdController(FullScreenExportActivity.this, handler, this);
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_circular);
        progressBar.setProgress(0);
        progressText =
                (TextView) findViewById(R.id.ProgressBar_circular_text);
        progressText.setText("0%");
        tipsText = (TextView) findViewById(R.id.tv_export_tips);

        // Quality 3 shows the 1080p tip only for non-gif exports; gif exports keep the general tip
        // instead. Other qualities leave both views as the layout defines them.
        if (exportQuality == 3) {
            if ((gifPhotoMode != null) && gifPhotoMode.equalsIgnoreCase("gif_photo_activity")) {
                TextView textView = (TextView) findViewById(R.id.tv_export_1080p_tips);
                textView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else if ((gifVideoMode != null) && gifVideoMode.equalsIgnoreCase("gif_video_activity")) {
                TextView textView = (TextView) findViewById(R.id.tv_export_1080p_tips);
                textView.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                TextView textView = (TextView) findViewById(R.id.tv_export_1080p_tips);
                textView.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.INVISIBLE);
            }
        }
        cancelButton = (Button) findViewById(R.id.bt_export_cancel);
        backstageButton = (Button) findViewById(R.id.bt_export_backstage);
        backstageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backstageButton.getPaint().setAntiAlias(true);
        // The backstage button starts hidden; it is only given its click listener here.
        backstageButton.setVisibility(View.GONE);
        FullScreenExportClickListener cancelExport = new FullScreenExportClickListener(this);

        cancelButton.setOnClickListener(cancelExport);
        backstageButton.setOnClickListener(new BackstageClickListener(this));
        fullContextText = (TextView) findViewById(R.id.tv_full_context);
        fullContextTexts = getResources().getStringArray(R.array.text_full_context);

        // Non-VIP users get either the loaded native ad or, when the holder has none loaded, a
        // banner.
        if (!ActivityUtil.isVip(this)) {
            NativeAdHolder holder = ExportChannel.INSTANCE;

            boolean isUseAdmob = holder.isLoaded;
            if (isUseAdmob) {
                if (null != holder.nativeAd) {
                    AdViewHelper.showNativeAd(this, adContainer, 7, logTag);
                }
            } else {
                AdViewHelper.showBannerAd(this, adContainer, 9, "ex+portDlg");
            }
        }
        // Screen on and off events are only logged. The monitor is unregistered in onDestroy.
        screenStateMonitor = new ScreenStateMonitor(this);
        screenStateMonitor.register(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Logger.logInfo(logTag, "onScreenOn");

            }

            @Override
            public void onScreenOff() {
                Logger.logInfo(logTag, "onScreenOff");
            }
        });

    }

    /**
     * Takes a screen-bright wake lock while visible, and after a finished export forwards to the
     * share result screen.
     */
    @Override
    public void onResume() {
        Logger.logInfo(logTag, "onResume begin");
        super.onResume();

        // onPause releases the lock and sets it to null, so each resume gets a fresh lock and
        // never holds two.
        if (wakeLock == null) {
            // keep the screen on
            PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ":XYTEST");
            wakeLock.acquire();
        }


        // Set only by a successful export that did not finish this activity, for example after an
        // outside app was opened. The flag is cleared first so that this forward happens once; it
        // sends the same extras as share channel 1 and then finishes.
        if (returnToShare) {
            returnToShare = false;
            Intent intent = new Intent();
            intent.setClass(context,
                    ShareResultActivity.class);
            intent.putExtra("gif_video_activity", gifVideoMode);
            intent.putExtra("gif_photo_activity", gifPhotoMode);
            intent.putExtra("shareChannel",
                    shareChannel);
            intent.putExtra("export2share", true);
            intent.putExtra("path", outputPath);
            intent.putExtra("trimOrCompress", false);
            intent.putExtra("exporttype", exportType);
            intent.putExtra("editorType", editorType);
            // 添加glview的宽和高
            intent.putExtra("glViewWidth", glExportWidth);
            intent.putExtra("glViewHeight", glExportHeight);
            intent.putExtra("date", mediaDatabase);
            intent.putExtra("exportvideoquality", exportQuality);
            intent.putExtra("editor_mode", editorMode);
            intent.putExtra("zone_crop_activity", zoneCropMode);
            context.startActivity(intent);
            ((Activity) (context)).finish();
            VideoCreator.outputPath = null;
        }
    }

    @Override
    public void onStart() {
        Logger.logInfo(logTag, "onStart begin");
        super.onStart();
    }

    /**
     * The wake lock is released before super.onPause, and the field is cleared so onResume takes a
     * new one.
     */
    @Override
    public void onPause() {
        Logger.logInfo(logTag, "onPause begin");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.logInfo(logTag, "onStop begin");
        super.onStop();
    }

    @Override
    public void onRestart() {
        Logger.logInfo(logTag, "onRestart begin");
        super.onRestart();
    }

    /**
     * Final cleanup. The ad index is reset, the backstage helper released, all three static export
     * flags cleared, the monitor unregistered, widths restored, and the notification cleared
     * unless the export was cancelled.
     */
    @Override
    public void onDestroy() {
        Logger.logInfo(logTag, "onDestroy begin");
        Logger.logDebug("WebViewURLAd", "onDestroy");
        FullScreenAdHandle.getInstance().setAdListIndex(0);
        if (backstageHelper != null) {
            backstageHelper.release();
        }
        // Leaving the screen mid-export leaves none of these static flags set for other screens.
        VideoRenderController.exportStarted = VideoRenderController.exporting
                = VideoRenderController.encodingActive = false;
        int scroialC = FxConfig.scaleMode;

        BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----6 = "), VideoRenderController.exporting, logTag);

        super.onDestroy();
        screenStateMonitor.unregister();
        // When preview width is 1080 and both saved values are nonzero, preview and export widths
        // take the saved values and the saved values are set to 0, so this restore happens at most
        // once.
        if (FxConfig.previewWidth == 1080
                && FxConfig.countN != 0
                && FxConfig.countO != 0) {
            FxConfig.previewWidth = FxConfig.countN;
            FxConfig.exportWidth = FxConfig.countO;
            FxConfig.countN = 0;
            FxConfig.countO = 0;
        }

        // On a cancel the notifier is left to message 23's path. Otherwise the application-wide
        // notifier is cleared and its reference dropped.
        if (!cancelled) {
            ExportNotificationManager exportNotificationManager =
                    VideoEditorApplication.exportNotificationManager;
            if (exportNotificationManager != null) {
                exportNotificationManager.showExportNotification(null, true);
                VideoEditorApplication.exportNotificationManager = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger.logInfo(logTag, "onConfigurationChanged begin");

        super.onConfigurationChanged(configuration);
    }

    /**
     * The first time the window gains focus, the export is started and the decoration animations
     * are scheduled. Later focus changes only log.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogFlagUtils.logFlag("onWindowFocusChanged begin  hasFocus:", hasFocus, logTag);
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Logger.logInfo(logTag, "onWindowFocusChanged-wh hasFocus == false");
            return;
        }
        // Cleared first, so a focus change during setup cannot start a second export.
        if (pendingFocusInit) {
            pendingFocusInit = false;
            int cpuArchVersion = Tools.cpuArchVersion;
            setProgressViews(0);
            if (exportTask == null) {
                // The renderer is put into offline mode over the range 0 to 1 and stops updating.
                // The loader gets the output size and the MediaDatabase, and updateView begins
                // loading the timeline.
                renderer.setRange(0, 1);
                renderer.updating = false;
                renderer.offlineMode = true;
                exportTask = new TimelineDataLoader(renderer, handler);
                exportTask.viewWidth = glExportWidth;
                exportTask.viewHeight = glExportHeight;
                exportTask.setMediaDatabase(mediaDatabase);
                exportTask.updateView(true, 0, false);
                // exportRunning must be true before any progress message is handled, or message 22
                // drops it; message 21 is sent right after.
                exportRunning = true;
                Message hardwareMessage = new Message();
                // export prepared
                hardwareMessage.what = 21;
                handler.sendMessage(hardwareMessage);
            }
            // Normal layout only: the decoration images are shown and moved in three waves at 300,
            // 800 and 1300 ms, two, two and then one, each moving for 1500 ms toward the wave bar.
            if (VideoEditorApplication.getScreenWidth(context,
                    true) * VideoEditorApplication.screenHeight != 153600) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftFirstImage.setVisibility(View.VISIBLE);
                        rightFirstImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(FullScreenExportActivity.this, leftFirstImage, 1500);
                        startBezierAnimation(FullScreenExportActivity.this, rightFirstImage, 1500);
                    }
                }, 300);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftSecondImage.setVisibility(View.VISIBLE);
                        rightSecondImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(FullScreenExportActivity.this, leftSecondImage, 1500);
                        startBezierAnimation(FullScreenExportActivity.this, rightSecondImage, 1500);
                    }
                }, 800);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        middleImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(FullScreenExportActivity.this, middleImage, 1500);
                    }
                }, 1300);
                UserPrefs.getGooglePlaySub(context).booleanValue();
            }
            IntLogger.logInt(new StringBuilder("onWindowFocusChanged glWidth:")
                    .append(renderer.getView().getWidth()).append(" glHeight:")
                    .append(renderer.getView().getHeight()).append(" glExportWidth:")
                    .append(glExportWidth).append(" glExportHeight:"), glExportHeight, logTag);
        }
    }

    /**
     * Turns the view 270 degrees about its own centre in 10 ms and holds the end state, so the
     * turn looks immediate.
     */
    public void showAnimation(View viewBanner) {
        boolean pivotXAbsolute = false;
        float pivotXValue = 0.5f;
        boolean pivotYAbsolute = false;
        float pivotYValue = 0.5f;
        RotateAnimation rotateAnimation =
                new RotateAnimation(0f, 270f,
                        pivotXAbsolute ? Animation.ABSOLUTE
                                : Animation.RELATIVE_TO_SELF, pivotXValue,
                        pivotYAbsolute ? Animation.ABSOLUTE
                                : Animation.RELATIVE_TO_SELF, pivotYValue);
        rotateAnimation.setDuration(10);
        rotateAnimation.setFillAfter(true);
        viewBanner.startAnimation(rotateAnimation);
    }

    /**
     * Shows a new ad by alternating two containers. When nextAdLayout is gone, the ad goes into it
     * and it slides in while stayLayout slides out; otherwise the roles swap. The method relies on
     * the normal layout and a non-subscriber, the only case where both containers and both
     * animations exist; a null ad is ignored.
     */
    public void onScrollAdView(View adView) {
        Logger.logInfo("FullScreenAD", "切换");
        if (adView == null) {
            return;
        }
        // This method does not change nextAdLayout's visibility, so the branch taken changes only
        // when that visibility is changed somewhere else.
        if (nextAdLayout.getVisibility() == View.GONE) {
            Logger.logDebug("ViewAD", "gone");
            adVisible = true;
            nextAdLayout.removeAllViews();
            nextAdLayout.addView(adView);
            stayLayout.startAnimation(exitAnimation);
            nextAdLayout.startAnimation(enterAnimation);
        } else {
            Logger.logDebug("ViewAD", "visible");
            adVisible = false;
            stayLayout.removeAllViews();
            stayLayout.addView(adView);
            nextAdLayout.startAnimation(exitAnimation);
            stayLayout.startAnimation(enterAnimation);
        }
    }

    /**
     * Created and registered in onCreate and unregistered in onDestroy after super.onDestroy.
     */
    public ScreenStateMonitor screenStateMonitor;

}
