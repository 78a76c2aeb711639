/*
 * Runs a video export as an Android service that covers the screen with an overlay window showing
 * progress while an offscreen renderer encodes the edited timeline. init is called from both
 * onBind and onStart. It reads the timeline and export settings from the intent, works out the
 * view and export sizes, adds the overlay, builds the VideoRenderController and
 * TimelineDataLoader, and queues message 21 on handler. The handler drives the rest of the run: 52
 * starts encoding on a new thread, 22 maps each stage's progress into one 0–100 value, 23 marks a
 * user abort and forwards to 24, and 24 tears rendering down and then either deletes the output or
 * opens the screen chosen by shareChannel. Clients send home, resume and back-key events through
 * the Messenger to IncomingHandler, which shrinks or restores the overlay or calls stopExport.
 * Much of the state is shared through static fields on this class, VideoCreator,
 * VideoRenderController and FxConfig, and the end path and onDestroy reset them.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import analytics3.DebugLog;


import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareBackgroundActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.BezierImageView;
import com.obsavel.videoeditor.view.WaveLoadingView;

import app.export2.BooleanLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export2.VideoCreator;

import app.fx.FxConfig;
import app.fx.FxRender;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.VideoEncoder;

import java.io.File;

import app.listeners.LabelUtils;

import app.audio.ExportNotificationManager;
import app.audio.FxManager;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.VideoMuxer;
import org.dradelor.videoeditor.database.MediaDatabase;

import app.export.VideoRenderController;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

import app.util3.ExportCrashUtil;
import app.util3.FileUtils;
import app.util3.HomeKeyWatcher;
import app.util3.ScreenStateMonitor;

/**
 * @Description: 后台渲染导出服务类
 */
public class FxBgExportService extends Service {

    private static final String TAG = "FxBgExportService";

    /**
     * Message codes that clients send through messenger: IncomingHandler maps 0 to the home-key
     * path, 1 to the resume path and 2 to the back-key path.
     */
    static final int MSG_IS_ONSTOP = 0;
    static final int MSG_IS_RESUME = 1;
    static final int MSG_IS_ON_BACKKEY = 2;
    //是否在后台导出中
    public static boolean isBackgroundExporting = false;
    /**
     * Screen that started the export, held statically so the end and share paths can unbind and
     * finish it; onCreate also uses it as context when it is set. It is set back to null once that
     * screen is finished or the export is aborted.
     */
    public static BaseActivity activity = null;
    /**
     * Value of the "name" extra; it becomes the renderer's output name and, when not empty, flags
     * the finished video in addExportedVideo.
     */
    public String exportName = "";
    /**
     * Value of the "ordinal" extra, default 0, passed to addExportedVideo when the export
     * completes.
     */
    public int exportOrdinal = 0;
    /**
     * Intent kept by init; the success path reads its paramResolveInfo extra for the channels that
     * share through a chosen app.
     */
    public Intent startIntent = null;
    //屏幕宽度
    public int screenWidth = 0;
    //屏幕高度
    public int screenHeight = 0;
    //渲染时使用的view
    public RelativeLayout glContainer;
    //渲染控制类
    public VideoRenderController renderer = null;
    /**
     * Loader that feeds the timeline into the renderer; init creates it only while it is still
     * null, so a repeated init on the same instance neither builds a second loader nor queues a
     * second message 21.
     */
    public TimelineDataLoader exporter = null;
    /**
     * Timeline being exported, taken from the serializableImgData extra; the end path updates its
     * draft status and passes it to the share screens.
     */
    public MediaDatabase mediaDatabase = null;
    //上下文
    public Context context = null;
    //是否需要初始化渲染器
    public boolean needsInit = false;
    //任务栏通知消息管理类
    public ExportNotificationManager exportNotifier = null;
    //导出是否已被用户取消
    public boolean isExportAbortedByUser = false;
    //是否导出中
    public boolean isExporting = false;
    /**
     * 0：线程编码  1: MUXER编码
     */
    public int exportState = 0;
    //视频导出质量
    public int exportVideoQuality = 1;
    //导出是否结束
    public boolean isExportFinished = false;
    /**
     * Five images flown toward the wave view by the opening animation; they and waveLoadingView
     * are bound only when the screen is not 480x320, and the code that touches them checks the
     * same condition.
     */
    public BezierImageView leftFirstImage;
    public BezierImageView rightFirstImage;
    public BezierImageView leftSecondImage;
    public BezierImageView rightSecondImage;
    public BezierImageView middleImage;
    public WaveLoadingView waveLoadingView;
    public ProgressBar progressBar;
    public RelativeLayout exportLayout;
    public TextView progressText;
    public Button cancelButton;
    public Button backstageButton;
    /**
     * Tips from the text_full_context array, shown one at a time in fullContextText by message
     * 1000; tipIndex holds the next index to show.
     */
    public String[] tipTexts;
    public TextView tipsText;
    public TextView fullContextText;
    public int tipIndex = 0;
    /**
     * Home-key receiver wrapper, registered in onCreate and unregistered in onDestroy.
     */
    public HomeKeyWatcher homeKeyReceiver;
    /**
     * Screen on/off monitor registered in init and unregistered in onDestroy; its callbacks only
     * log.
     */
    public ScreenStateMonitor homeKeyWatcher;
    /**
     * Overlay root added through windowManager in init with windowParams; the home-key handlers
     * resize it by updating those same params, and onDestroy removes it.
     */
    public RelativeLayout exportWindowLayout;
    public WindowManager.LayoutParams windowParams;
    public WindowManager windowManager;
    //渲染导出过程中消息处理
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            IntLogger.logInt(new StringBuilder("ShareActivity.bgExportHandler.handleMessage msg.what:"), msg.what, TAG);
            switch (msg.what) {
                // Renderer ready (FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED in the log): the gif
                // settings are applied and startExport is called on a new thread, so the long
                // export call does not run on this handler's thread.
                case 52:
                    Logger.logInfo(TAG, "ShareActivity.bgExportHandler.handleMessage " +
                            "msg.what:FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing starts if the end path has already set renderer to null by
                            // the time this thread runs.
                            if (renderer != null) {
                                isBackgroundExporting = true;
                                //gif 图片检测
                                if (gifPhotoActivity != null &&
                                        gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
                                    VideoCreator.gifMode = true;
                                    VideoCreator.gifTrimStart = glExportWidth;
                                    VideoCreator.gifTrimEnd = glExportHeight;
                                } else if (gifVideoActivity != null &&
                                        gifVideoActivity.equalsIgnoreCase("gif_video_activity")) {
                                    VideoCreator.gifMode = true;
                                    VideoCreator.gifTrimStart = glExportWidth;
                                    VideoCreator.gifTrimEnd = glExportHeight;
                                } else {
                                    VideoCreator.gifMode = false;
                                }
                                //单个视频转gif
                                if (singleVideoToGif != null &&
                                        singleVideoToGif.equalsIgnoreCase("single_video_to_gif")) {
                                    VideoCreator.skipExport = true;
                                    VideoCreator.gifTrimStart = glExportWidth;
                                    VideoCreator.gifTrimEnd = glExportHeight;
                                } else {
                                    VideoCreator.skipExport = false;
                                }
                                // Encodes at the export size worked out in init, not at the
                                // on-screen view size.
                                renderer.startExport(exportVideoQuality, glExportWidth, glExportHeight);
                            }
                        }
                    }).start();
                    break;
                // Prepare step, queued by init right after the loader is set up: it fixes the
                // export mode, shows the progress layout and records the timeline through
                // ExportCrashUtil.
                case 21:
                    //导出准备
                    VideoCreator.setExportMode(4);
                    exportLayout.setVisibility(View.VISIBLE);
                    ExportCrashUtil.getInstance().exportFromEntity(renderer.mediaDatabase, 1);
                    break;
                case 22:
                    //更新进度
                    BooleanLogger.logBoolean(new StringBuilder("ShareActivity.bgExportHandler.handleMessage msg.what:" +
                            "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS isExporting:"), isExporting, TAG);
                    // Progress that arrives after the end path has cleared isExporting is dropped.
                    if (!isExporting) {
                        return;
                    }
                    Bundle exportBundle = msg.getData();
                    exportState = exportBundle.getInt("state");
                    int progress1 = exportBundle.getInt("progress");
                    Logger.logError(TAG, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress1:" + progress1);
                    // rate is the share of the bar given to stage 0, rateGif the share given to
                    // the gif stage, and stage 1 gets what remains. With disableFlagR false every
                    // mode uses 0.8; with it true, gif runs use 0.9 and other runs use 0.95.
                    float rate = 0.8f;
                    float rateGif = 0.0f;
                    if (!FxConfig.disableFlagR) {
                        rate = 0.8f;
                    } else if (VideoCreator.gifMode) {
                        rate = 0.9f;
                    } else {
                        rate = 0.95f;
                    }
                    // Gif runs give the rest of the bar to the gif stage. A non-gif skipExport run
                    // gives the whole bar to the gif formula and nothing to stage 0, so stage 0
                    // progress shows unchanged (50 stays 50).
                    if (VideoCreator.gifMode) {
                        rateGif = 1 - rate;
                    } else if (VideoCreator.skipExport) {
                        rateGif = 1.0f;
                        rate = 0.0f;
                    }
                    IntLogger.logInt(new StringBuilder().append("FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS rate:")
                            .append(rate).append(" rateGif:").append(rateGif).append(" state:"), exportState, TAG);
                    // Maps stage progress to the overall percent. Non-gif with rate 0.8: stage 0
                    // at 50 shows 40 and at 100 shows 80, which is where stage 1 starts. Gif with
                    // rate 0.8: stage 1's share, 1 - rate - rateGif, comes to 0, so stage 1 holds
                    // the bar at 80, and stage 2 adds rateGif times its progress on top of 80.
                    if (exportState == 1) {
                        progress1 = (int) (progress1 * (1 - rate - rateGif)) + (int) (100 * rate);
                    } else if (exportState == 0) {
                        if (!VideoCreator.skipExport) {
                            progress1 = (int) (progress1 * rate);
                        } else {
                            progress1 = (int) (progress1 * rateGif) + (int) (100 * (1.0f - rateGif));
                        }
                    } else if (exportState == 2) {
                        progress1 = (int) (progress1 * rateGif) + (int) (100 * (1.0f - rateGif));
                    }
                    // The mapped value is saved through ExportCrashUtil before the overlay is
                    // updated with it.
                    ExportCrashUtil.getInstance().saveExportingProgress(progress1 + "");
                    updateProgress(progress1);
                    Logger.logInfo(TAG, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress2:" + progress1);
                    // A notification is posted only when a notifier already exists, rendering is
                    // offscreen, or disableFlagS is set; the notifier is created from context on
                    // first use. Stage 1 carries the muxer tip, stage 0 the output title, and any
                    // other stage no tip.
                    if (exportNotifier != null || FxRender.useOffscreen || FxConfig.disableFlagS) {
                        ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                        exportNotifyBean.title = FxBgExportService.this.getResources().
                                getString(R.string.app_name);
                        exportNotifyBean.progress = progress1;
                        exportNotifyBean.speedStr = "";
                        exportNotifyBean.exportInfo = "";
                        if (1 == exportState) {
                            exportNotifyBean.tip = FxBgExportService.this.getString(R.string.export_output_muxer_tip);
                        } else if (exportState == 0) {
                            exportNotifyBean.tip = context.getString(R.string.export_output_title);
                        }
                        if (exportNotifier == null) {
                            exportNotifier = new ExportNotificationManager(context);
                        }
                        exportNotifier.showExportNotification(exportNotifyBean, false);
                    }
                    break;
                case 1000:
                    // The index wraps before it is read, so with three tips the order is 0, 1, 2,
                    // 0.
                    if (tipIndex >= tipTexts.length) {
                        tipIndex = 0;
                    }
                    fullContextText.setText(tipTexts[tipIndex]);
                    tipIndex++;
                    break;
                // End of export, reached on success or through case 23. The steps before the abort
                // check run in both cases; only the success path continues after it.
                case 24:
                    IntLogger.logInt(new StringBuilder("ShareActivity.bgExportHandler msg.what:FX_STATE_VIDEO_EXPORT_END " +
                            " isExportAbortByUser:").append(isExportAbortedByUser).append(" shareChannel:"),
                            shareChannel, TAG);
                    //恢复视频编码设置
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BooleanLogger.logBoolean(new StringBuilder("FX_STATE_VIDEO_EXPORT_END " +
                                    "FxConfig.video_hw_encode_enable:").append(FxConfig.disableFlagM)
                                    .append(" FxConfig.video_hw_encode_enable_bak:"), FxConfig.disableFlagN, TAG);
                            FxConfig.disableFlagM = FxConfig.disableFlagN;
                            BooleanLogger.logBoolean(new StringBuilder("FX_STATE_VIDEO_EXPORT_END " +
                                    "FxConfig.video_hw_decode_enable:").append(FxConfig.disableFlagP)
                                    .append(" FxConfig.video_hw_decode_enable_bak:"), FxConfig.disableFlagQ, TAG);
                            FxConfig.disableFlagP = FxConfig.disableFlagQ;
                            if (isExportAbortedByUser) {
                                // Only a draft whose status is still 0 is changed, to -1 when
                                // isExportAbortedByUser is set and to 1 otherwise, and a
                                // DraftUpdateThread is started for it; any other status is left
                                // alone and no thread starts.
                                if (mediaDatabase != null &&
                                        mediaDatabase.isDraftExportSuccessful == 0) {
                                    mediaDatabase.isDraftExportSuccessful = -1;
                                    DraftUpdateThread draftUpdateThread = new DraftUpdateThread(
                                            FxBgExportService.this);
                                    draftUpdateThread.start();
                                }
                            } else {
                                if (mediaDatabase != null &&
                                        mediaDatabase.isDraftExportSuccessful == 0) {
                                    mediaDatabase.isDraftExportSuccessful = 1;
                                    DraftUpdateThread draftUpdateThread = new DraftUpdateThread(
                                            FxBgExportService.this);
                                    draftUpdateThread.start();
                                }
                            }
                        }
                    }, 1000);

                    isBackgroundExporting = false;

                    // Encoder buffers are released and the saved export state is cleared on both
                    // the abort and the success paths.
                    VideoEncoder.ReleaseEncodingBuffer();
                    ExportCrashUtil.getInstance().clearExportState();

                    // Clears the colour and depth buffers to opaque black.
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    //恢复glview渲染模式
                    FxRender.renderMode = 1;
                    //停止渲染控制类
                    if (renderer != null) {
                        // Rendering is unpaused and the offline render stopped before the view is
                        // detached; with disableFlagS set, the shared surface is also cleared.
                        // Setting renderer to null afterwards also makes a pending case-52 thread
                        // skip its start.
                        renderer.setPaused(false);
                        renderer.stopOfflineRender();
                        //从容器中移除渲染画面
                        glContainer.removeView(renderer.getView());
                        if (true == FxConfig.disableFlagS && renderer.getView() != null) {
                            HLRenderThread.sharedSurface = null;
                        }
                        renderer = null;
                    }
                    //如果导出是被用户取消了的
                    if (isExportAbortedByUser) {
                        // Abort path: the partial output at VideoCreator.outputPath is deleted,
                        // the abort flag and the static export flags are reset, and the starting
                        // screen is unbound. The handler then returns without any share step.
                        FileUtils.deleteFile(VideoCreator.outputPath);
                        isExportAbortedByUser = false;
                        Logger.logInfo(TAG, "EditorActivityStatesEntity.FX_STATE_VIDEO_EXPORT_END");
                        FxConfig.disableFlagS = false;
                        VideoRenderController.exporting = false;
                        VideoRenderController.exportStarted = false;
                        int outPutMode = FxConfig.scaleMode;
                        BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----A = "),
                                VideoRenderController.exporting, TAG);
                        isExporting = false;
                        // ShareResultActivity is unbound through its own serviceConnection, which
                        // is checked for null first; ShareActivity and ConfigTextActivity use
                        // their unbindExportService. No unbind call is made for other screen
                        // types.
                        if (activity instanceof ShareActivity) {
                            ((ShareActivity) activity).unbindExportService();
                        } else if (activity instanceof ShareResultActivity) {
                            if (((ShareResultActivity) activity).serviceConnection != null) {
                                ((ShareResultActivity) activity).
                                        unbindService(((ShareResultActivity) activity).serviceConnection);
                            }
                            FxRender.useOffscreen = false;
                        } else if (activity instanceof ConfigTextActivity) {
                            ((ConfigTextActivity) activity).unbindExportService();
                        }
                        FxRender.useOffscreen = false;
                        activity = null;
                        return;
                    }
                    // A 100 percent completion notification, whose clsName points to the studio
                    // screen, is shown only when rendering is offscreen or disableFlagS is set and
                    // a notifier exists.
                    if ((FxRender.useOffscreen || FxConfig.disableFlagS) && exportNotifier != null) {
                        ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                        exportNotifyBean.title = FxBgExportService.this.getResources().
                                getString(R.string.app_name);
                        exportNotifyBean.progress = 100;
                        exportNotifyBean.speedStr = "";
                        exportNotifyBean.exportInfo = "";
                        exportNotifyBean.tip = FxBgExportService.this.getResources().
                                getString(R.string.export_output_complete);
                        exportNotifyBean.clsName = "activity.MyStudioActivity";
                        exportNotifier.showExportNotification(exportNotifyBean, false);
                    }
                    // Resets the same static export flags as the abort path.
                    VideoRenderController.exporting = false;
                    VideoRenderController.exportStarted = false;
                    int outPutMode = FxConfig.scaleMode;
                    BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----B = "), VideoRenderController.exporting, TAG);
                    isExporting = false;
                    FxConfig.disableFlagS = false;
                    FxRender.useOffscreen = false;
                    // outputPath is copied here before VideoCreator.outputPath is cleared below,
                    // and every later step uses this copy.
                    outputPath = VideoCreator.outputPath;
                    String time = "";
                    // The duration text stays empty when there is no timeline.
                    if (null != mediaDatabase) {
                        int duration = mediaDatabase.getTotalDuration();
                        time = SystemUtility.getTimeMinSecFormt(duration);
                    }
                    // Registers the finished file; the second argument is true only when a
                    // non-empty export name was given.
                    VideoEditorApplication.getInstance().addExportedVideo(outputPath,
                            !TextUtils.isEmpty(exportName), exportOrdinal, time);
                    //gif 导出时删除同名 mp4 文件
                    if (VideoCreator.gifMode) {
                        FileUtils.deleteFile(FileUtils.getParentPath(outputPath) + File.separator +
                                FileUtils.removeExtension(FileUtils.getFileName(outputPath)) + ".mp4");
                    }
                    VideoCreator.outputPath = null;
                    //导出结束事件
                    if (shareChannel == 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, ShareActivity.class);
                        intent.putExtra("path", outputPath);
                        intent.putExtra("exporttype", "4");
                        intent.putExtra("date", mediaDatabase);
                        intent.putExtra("isDraft", true);
                        intent.putExtra("enableads", true);
                        intent.putExtra("export2share", true);
                        intent.putExtra("shareChannel", shareChannel);
                        VideoEditorApplication.exportShareState = 0;
                        // NEW_TASK is required because context may be the application rather than
                        // an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // On this channel the starting screen is unbound and finished straight
                        // away.
                        if (activity != null &&
                                !activity.isFinishing()) {
                            if (activity instanceof ShareActivity) {
                                ((ShareActivity) activity).unbindExportService();
                            } else if (activity instanceof ConfigTextActivity) {
                                ((ConfigTextActivity) activity).unbindExportService();
                            }
                            activity.finish();
                            activity = null;
                        }
                        VideoCreator.outputPath = null;
                    } else if (shareChannel == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, ShareResultActivity.class);
                        VideoEditorApplication.exportShareState = 0;
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("export2share", true);
                        intent.putExtra("path", outputPath);
                        intent.putExtra("trimOrCompress", false);
                        intent.putExtra("date", mediaDatabase);
                        intent.putExtra("glViewWidth", glExportWidth);
                        intent.putExtra("glViewHeight", glExportHeight);
                        intent.putExtra("exportvideoquality", exportVideoQuality);
                        intent.putExtra("gif_video_activity", gifVideoActivity);
                        intent.putExtra("gif_photo_activity", gifPhotoActivity);
                        intent.putExtra("editor_mode", editorMode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // On this channel the starting screen is finished at once, and its unbind
                        // call is scheduled 1500 ms later on a new Handler.
                        if (activity != null &&
                                !activity.isFinishing()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity instanceof ShareActivity) {
                                        ((ShareActivity) activity).unbindExportService();
                                    } else if (activity instanceof ConfigTextActivity) {
                                        ((ConfigTextActivity) activity).unbindExportService();
                                    }
                                }
                            }, 1500);
                            activity.finish();
                            activity = null;
                        }
                    } else {
                        // Channels 15, 16, 2, 8, 9, 10, 13 and 14 share without a ResolveInfo; 3
                        // to 7 and 11 pass the paramResolveInfo taken from startIntent. None of
                        // them launches anything when outputPath is null.
                        if (shareChannel == 15) {
                            if (outputPath != null) {
                                startShareBackground(FxBgExportService.this, shareChannel, outputPath, null);
                            }
                        } else if (shareChannel == 16) {
                            if (outputPath != null) {
                                startShareBackground(FxBgExportService.this, shareChannel, outputPath, null);
                            }
                        } else if (shareChannel == 2 || shareChannel == 8
                                || shareChannel == 9 || shareChannel == 10
                                || shareChannel == 14 || shareChannel == 13) {
                            if (outputPath != null) {
                                startShareBackground(FxBgExportService.this, shareChannel, outputPath, null);
                            }
                        } else if (shareChannel == 3 || shareChannel == 4
                                || shareChannel == 5 || shareChannel == 6
                                || shareChannel == 11 || shareChannel == 7) {
                            if (outputPath != null) {
                                ResolveInfo info = startIntent.getParcelableExtra("paramResolveInfo");
                                startShareBackground(FxBgExportService.this, shareChannel, outputPath, info);
                            }
                        }
                    }
                    break;
                // Abort: cancels the notification, marks the run as aborted by the user and queues
                // message 24, so the cleanup runs in case 24 through its abort branch.
                case 23:
                    Logger.logInfo(TAG, "ShareActivity.bgExportHandler.handleMessage msg.what:" +
                            "FX_STATE_VIDEO_EXPORT_ABORT");
                    if (exportNotifier != null) {
                        exportNotifier.showExportNotification(null, true);
                    }
                    isExportAbortedByUser = true;
                    handler.sendEmptyMessage(24);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Value of the editor_mode extra, forwarded to ShareResultActivity.
     */
    public String editorMode;
    public String outputPath;
    /**
     * Size of the on-screen render view. init derives it from the intent and the screen size, and
     * it can end up with the opposite orientation to the export size.
     */
    public int glWidth;
    public int glHeight;
    /**
     * Set in init to the screen height, or to the screen width in the landscape branch that lays
     * the view out in portrait.
     */
    public int glViewHeightDefault;
    /**
     * Encoded output size, taken from the fitted view size and reduced further for gif runs.
     */
    public int glExportWidth;
    public int glExportHeight;
    /**
     * Last state reported by a client; it stays MSG_IS_RESUME until a home event arrives.
     */
    public int homeState = MSG_IS_RESUME;
    /**
     * Handles incoming messages from clients.
     */
    public final IncomingHandler incomingHandler = new IncomingHandler();
    /**
     * Binder handed out by onBind; messages clients send through it run on incomingHandler.
     */
    public final Messenger messenger = new Messenger(incomingHandler);
    /**
     * Destination after a successful export, from the shareChannel extra; 0 by default.
     */
    public int shareChannel = 0;
    /**
     * Marker extras. init and case 52 compare them to their marker strings ignoring case, while
     * the back-key path compares singleVideoToGif exactly.
     */
    public String gifVideoActivity;
    public String gifPhotoActivity;
    public String singleVideoToGif;

    public FxBgExportService() {
        String appName = VideoEditorApplication.appName;
    }

    /**
     * Called for the back key from IncomingHandler. When isExportFinished is false, it only shows
     * a toast and starts an ExitExportThread for this service. When it is true, it aborts the
     * stage given by exportState and sets isExportAbortedByUser; for stage 2 or any other value it
     * aborts nothing but still sets the flag.
     */
    public static void stopExport(FxBgExportService service) {
        BooleanLogger.logBoolean(new StringBuilder().append("stopExportTip() is called~  isfinished:"),
                service.isExportFinished, TAG);
        if (service.isExportFinished) {
            if (1 == service.exportState) {
                Logger.logInfo("JNIMsg", "VideoMuxer.nativeAbortTranscodingRunningInfo called");
                VideoMuxer.nativeAbortTranscodingRunningInfo();
            } else if (service.exportState == 0) {
                // In stage 0 with disableFlagM false, the encoder is aborted directly. Otherwise
                // encodingActive is cleared, and with disableFlagR also set, the native muxer is
                // aborted and exportActive is set.
                if (!FxConfig.disableFlagM) {
                    Logger.logInfo("JNIMsg", "VideoEncoder.AbortEncode called");
                    VideoEncoder.AbortEncode();
                } else {
                    Logger.logInfo("JNIMsg", "hw VideoEncoder.AbortEncode called");
                    VideoRenderController.encodingActive = false;
                    Logger.logInfo(TAG, new StringBuilder("Set encodeFrameIsNotEnded----1 = ")
                            .append(VideoRenderController.encodingActive).toString());
                    //解码编码异步锁
                    BooleanLogger.logBoolean(new StringBuilder().append("video_hw_decode_encode_asymutex_enable:"),
                            FxConfig.disableFlagR, TAG);
                    if (FxConfig.disableFlagR) {
                        VideoMuxer.nativeAbortTranscodingRunningInfo();
                        VideoCreator.exportActive = true;
                    }
                }
            }
            service.isExportAbortedByUser = true;
        } else {
            Logger.logInfo(TAG, "stopExportTip() press again to exit export.");
            ToastHelper.showToastWithOptions(service.context.getResources().
                    getString(R.string.stop_exporting_video_tip), -1, 1);
            new ExitExportThread(service).start();
        }
    }

    //后台导出界面
    public static void backToHome(FxBgExportService service, boolean finish) {
        // Shows the background-export toast unless it has already been shown often enough. The
        // count is stored as a string pref: empty becomes 0, and any other value except -1 is
        // increased and stored, with the toast skipped once the count reaches 5. For example, a
        // stored 4 becomes 5 and no toast shows; -1 is left unchanged and the toast keeps showing,
        // as it does when parsing fails.
        BaseActivity currentActivity = activity;
        String strPathFile = AppPrefs.moviesPath;
        int num = 0;
        try {
            String numString = AppPrefs.getPrefString(currentActivity, "background_export_tips");
            if ("".equals(numString)) {
                AppPrefs.setBackgroundExportTips(currentActivity, 0);
            } else {
                int count = Integer.parseInt(numString);
                if (count != -1) {
                    AppPrefs.setBackgroundExportTips(currentActivity, ++count);
                    if (count >= 5) {
                        num = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num == 0) {
            int duration = 5000;
            int gravity = Gravity.BOTTOM;
            ToastHelper.showToastResGravity(R.string.background_export_tips, gravity, duration);
        }
        //在导出时按home直接跳转到后台
        if (!finish) {
            // Home intent (only when finish is false), started from the starting screen when there
            // is one, otherwise from the service with NEW_TASK, which a non-activity context
            // needs.
            Intent home = new Intent();
            home.setAction(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            if (activity != null) {
                activity.startActivity(home);
            } else {
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(home);
            }
        }
        DebugLog.log("BG_EXPORT_ONCLICK_TO_HOME");
    }

    /**
     * Opens ShareBackgroundActivity for the finished file, adding the ResolveInfo only when one is
     * given, then unbinds and finishes the starting screen. GifTrimActivity is unbound through its
     * own exportServiceConnection, and useOffscreen is cleared for it.
     */
    public static void startShareBackground(FxBgExportService service, int type, String outputPath,
                                            ResolveInfo info) {
        Intent intent = new Intent();
        intent.setClass(service.context, ShareBackgroundActivity.class);
        intent.putExtra("shareChannel", type);
        intent.putExtra("path", outputPath);
        intent.putExtra("date", service.mediaDatabase);
        if (info != null) {
            intent.putExtra("paramResolveInfo", info);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.context.startActivity(intent);
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof ShareActivity) {
                ((ShareActivity) activity).unbindExportService();
            } else if (activity instanceof ConfigTextActivity) {
                ((ConfigTextActivity) activity).unbindExportService();
            } else if (activity instanceof GifTrimActivity) {
                if (((GifTrimActivity) activity).exportServiceConnection != null) {
                    ((GifTrimActivity) activity).unbindService(((GifTrimActivity) activity).exportServiceConnection);
                }
                FxRender.useOffscreen = false;
            }
            activity.finish();
            activity = null;
        }
    }

    /**
     * 图片从当前位置飞向波浪进度控件底部
     */
    public static void flyInImage(FxBgExportService service, final BezierImageView imageView, int duration) {
        //Point startPosition
        int[] startLocation = new int[2];
        // Start point: x is the view's left edge in window coordinates, and y is its vertical
        // centre from getTop and getBottom, which are relative to its parent.
        imageView.getLocationInWindow(startLocation);
        int startPositionX = startLocation[0];
        int startPositionY = imageView.getTop() + (imageView.getBottom() - imageView.getTop()) / 2;
        imageView.setStartPosition(new Point(startPositionX, startPositionY));

        //Point endPosition
        int[] endLocation = new int[2];
        service.waveLoadingView.getLocationInWindow(endLocation);

        // End point centres the image over the wave view and puts its bottom on the wave view's
        // bottom. A wave view with left 100 and right 500 and an image 40 wide give x = 100 + 200
        // - 20 = 280.
        int endPositionX = service.waveLoadingView.getLeft() +
                (service.waveLoadingView.getRight() - service.waveLoadingView.getLeft()) / 2
                - imageView.getWidth() / 2;
        int endPositionY = service.waveLoadingView.getBottom() - imageView.getHeight();
        imageView.setEndPosition(new Point(endPositionX, endPositionY));
        imageView.startMove(duration);
    }

    /***
     * 初始化导出服务
     * @param intent
     */
    public void init(Intent intent) {
        // Runs on every onBind and onStart. A null intent only resets isBackgroundExporting and
        // returns, leaving all other state as it was.
        Logger.logInfo(TAG, "FxBgExportService.init() is called~ intent:" + intent);
        isBackgroundExporting = false;
        if (intent == null) {
            return;
        }
        Logger.logInfo(TAG, "init begin");
        startIntent = intent;
        FxRender.useOffscreen = false;
        // The timeline arrives as a Serializable extra. Quality defaults to 1, and qualities 2 and
        // 3 keep FxConfig.previewWidth as the size base below.
        mediaDatabase = (MediaDatabase) startIntent.getSerializableExtra("serializableImgData");
        //导出质量 默认正常
        exportVideoQuality = startIntent.getIntExtra("exportvideoquality", 1);
        int glViewWidth = VideoEditorApplication.screenWidth;
        int glViewHeight = VideoEditorApplication.screenHeight;
        screenWidth = glViewWidth;
        screenHeight = glViewHeight;
        // Requested view size; each side falls back to the screen size when its extra is missing.
        glWidth = startIntent.getIntExtra("glViewWidth", glViewWidth);
        glViewHeightDefault = glViewHeight;
        glHeight = startIntent.getIntExtra("glViewHeight", glViewHeight);
        shareChannel = startIntent.getIntExtra("shareChannel", 0);
        //导出类型
        String exportType = startIntent.getStringExtra("exporttype");
        exportName = startIntent.getStringExtra("name");
        gifVideoActivity = startIntent.getStringExtra("gif_video_activity");
        gifPhotoActivity = startIntent.getStringExtra("gif_photo_activity");
        singleVideoToGif = startIntent.getStringExtra("singleVideoToGif");
        editorMode = startIntent.getStringExtra("editor_mode");
        exportOrdinal = startIntent.getIntExtra("ordinal", 0);
        if (exportType != null) {
            int value = Integer.valueOf(exportType);
        }

        String editorType = startIntent.getStringExtra("editorType");
        //==START== 重新设定导出视频分辩率
        boolean rotate90 = false;
        boolean flag = false;
        // A view wider than it is tall takes the landscape branch with rotate90 and flag set;
        // otherwise the portrait branch fits the view to the screen.
        if (glWidth > glHeight) {
            //横屏宽>高
            rotate90 = true;
        }
        if (rotate90) {
            flag = true;
        }
        if (flag) {
            // SIZE is FxConfig.previewWidth for qualities 2 and 3; otherwise it is 480 for a ratio
            // below 1.3, FxConfig.thumbWidth below 1.7 and FxConfig.thumbHeight above that.
            // curHeight is SIZE times ratio, rounded down to a multiple of 8: a SIZE of 720 with
            // ratio 16/9 gives 1280.
            float ratio = glWidth * 1.0f / glHeight;
            int SIZE = FxConfig.previewWidth;
            if (this.exportVideoQuality != 2 && this.exportVideoQuality != 3) {
                if (ratio < 1.3f) {
                    int outPutMode = FxConfig.scaleMode;
                    SIZE = 480;
                } else if (ratio < 1.7f) {
                    SIZE = FxConfig.thumbWidth;
                } else {
                    SIZE = FxConfig.thumbHeight;
                }
            }
            int curHeight = (int) (SIZE * ratio) / 8 * 8;
            int curWidth = SIZE / 8;
            int curGlViewWidth = VideoEditorApplication.screenWidth;
            int maxGlViewHeight = VideoEditorApplication.screenHeight;
            glViewHeightDefault = VideoEditorApplication.screenHeight;
            // When curHeight fits the screen width, the view stays landscape and is scaled to fit
            // it. A 1920x1080 request on a 1080x1920 screen gives newHeight 3413, which is too
            // wide, so the view becomes 1080 by 1080*1080/1920 = 607; rotate90 is cleared, so the
            // export stays 1080x607.
            if (curHeight <= curGlViewWidth) {
                int newHeight = 0;
                newHeight = glWidth * maxGlViewHeight / glHeight;
                if (newHeight > curGlViewWidth) {
                    glHeight = glHeight * curGlViewWidth / glWidth;
                    glWidth = curGlViewWidth;
                } else {
                    glWidth = newHeight;
                    glHeight = maxGlViewHeight;
                }
                flag = true;
                rotate90 = false;
            } else {
                flag = false;
                int newWidth = 0;
                glViewHeightDefault = VideoEditorApplication.screenWidth;
                newWidth = glHeight * maxGlViewHeight / glWidth;
                if (newWidth > VideoEditorApplication.screenWidth) {
                    glWidth = glWidth * VideoEditorApplication.screenWidth / glHeight;
                    glHeight = VideoEditorApplication.screenWidth;
                } else {
                    glHeight = newWidth;
                    glWidth = maxGlViewHeight;
                }
            }
        } else {
            // Portrait: the view fills the screen height unless that would make it wider than the
            // screen, in which case it fills the width. A 720x1280 request on a 1080x1920 screen
            // gives newWidth = 720*1920/1280 = 1080, so the view is 1080x1920.
            float ratio = glHeight * 1.0f / glWidth;
            int SIZE = FxConfig.previewWidth;
            if (this.exportVideoQuality != 2 && this.exportVideoQuality != 3) {
                if (ratio < 1.3f) {
                    int outPutMode = FxConfig.scaleMode;
                    SIZE = 480;
                } else if (ratio < 1.7f) {
                    SIZE = FxConfig.thumbWidth;
                } else {
                    SIZE = FxConfig.thumbHeight;
                }
            }
            int curHeight = (int) (SIZE * ratio) / 8;
            int curWidth = SIZE / 8;
            int curGlViewWidth = VideoEditorApplication.screenWidth;
            int maxGlViewHeight = VideoEditorApplication.screenHeight;
            glViewHeightDefault = VideoEditorApplication.screenHeight;
            int newWidth = 0;
            newWidth = glWidth * maxGlViewHeight / glHeight;
            if (newWidth > curGlViewWidth) {
                glHeight = glHeight * curGlViewWidth / glWidth;
                glWidth = curGlViewWidth;
            } else {
                glWidth = newWidth;
                glHeight = maxGlViewHeight;
            }
        }
        //==START== 重新设定导出视频分辩率 为720P 1080p标准分辨率
        IntLogger.logInt(new StringBuilder("onCreate formatExportSize befor glWidth:").append(glWidth).append(" glHeight:"),
                glHeight, TAG);
        // Sizes within 16 pixels of 720p or 1080p in either orientation snap to the exact size, so
        // 1074x1910 becomes 1080x1920.
        if (Math.abs(glWidth - 720) <= 16 && Math.abs(glHeight - 1280) <= 16) {
            glWidth = 720;
            glHeight = 1280;
        } else if (Math.abs(glHeight - 720) <= 16 && Math.abs(glWidth - 1280) <= 16) {
            glWidth = 1280;
            glHeight = 720;
        }
        if (Math.abs(glWidth - 1080) <= 16 && Math.abs(glHeight - 1920) <= 16) {
            glWidth = 1080;
            glHeight = 1920;
        } else if (Math.abs(glHeight - 1080) <= 16 && Math.abs(glWidth - 1920) <= 16) {
            glWidth = 1920;
            glHeight = 1080;
        }
        IntLogger.logInt(new StringBuilder("onCreate formatExportSize after glWidth:").append(glWidth).append(" glHeight:"),
                glHeight, TAG);

        // Export size from the view size: rotate90 gives a landscape export and sets the view to
        // portrait, flag alone gives a landscape export, and otherwise the export is portrait.
        // View and export share one pair of numbers and differ only in orientation.
        if (rotate90) {
            glExportWidth = Math.max(glWidth, glHeight);
            glExportHeight = Math.min(glWidth, glHeight);
            glWidth = glExportHeight;
            glHeight = glExportWidth;
        } else if (flag) {
            glExportWidth = Math.max(glWidth, glHeight);
            glExportHeight = Math.min(glWidth, glHeight);
        } else {
            glExportWidth = Math.min(glWidth, glHeight);
            glExportHeight = Math.max(glWidth, glHeight);
        }

        // Gif runs shrink the export so its longer side is 320 at quality 1, 480 at quality 2 and
        // 640 otherwise, keeping the ratio. Quality 1 turns 1920x1080 into 320x180, and quality 2
        // turns 1080x1920 into 270x480.
        if (gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
            int quality = exportVideoQuality;
            int curWidth = (int) 640f;
            switch (quality) {
                case 1:
                    curWidth = (int) 320f;
                    break;
                case 2:
                    curWidth = (int) 480f;
                    break;
            }
            int curHeight = glExportWidth;
            int curGlViewWidth = glExportHeight;
            float ratio = 0.0f;
            ratio = curHeight * 1.0f / curGlViewWidth;
            if (curHeight > curGlViewWidth) {
                glExportWidth = curWidth;
                glExportHeight = (int) (glExportWidth / ratio);
            } else {
                glExportHeight = curWidth;
                glExportWidth = (int) (glExportHeight * ratio);
            }
        } else if (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity")) {
            int quality = exportVideoQuality;
            int curWidth = (int) 640f;
            switch (quality) {
                case 1:
                    curWidth = (int) 320f;
                    break;
                case 2:
                    curWidth = (int) 480f;
                    break;
            }
            int curHeight = glExportWidth;
            int curGlViewWidth = glExportHeight;
            float ratio = 0.0f;
            ratio = curHeight * 1.0f / curGlViewWidth;
            if (curHeight > curGlViewWidth) {
                glExportWidth = curWidth;
                glExportHeight = (int) (glExportWidth / ratio);
            } else {
                glExportHeight = curWidth;
                glExportWidth = (int) (glExportHeight * ratio);
            }
        }
        homeKeyWatcher = new ScreenStateMonitor(this);
        homeKeyWatcher.register(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Logger.logInfo(TAG, "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Logger.logInfo(TAG, "onScreenOff");
            }
        });
        //FLAG_NOT_FOCUSABLE 该window内的控件不获取焦点，但是该window会收到事件
        FxBgExportService serviceActivity = FxBgExportService.this;
        // Full-screen, non-focusable system-alert overlay anchored bottom-right at the screen
        // size, which needs the overlay permission. The home-key handlers later shrink and restore
        // this same params object.
        windowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) serviceActivity.getApplication().getSystemService(
                Context.WINDOW_SERVICE);
        Logger.logInfo(TAG, new StringBuilder("mWindowManager--->").append(windowManager).toString());
        windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowParams.format = 1;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = screenWidth;
        windowParams.height = screenHeight;
        LayoutInflater inflater = LayoutInflater.from(serviceActivity.getApplication());
        int minScreenSize = VideoEditorApplication.getScreenWidth(context, true);
        //适配480x320分辨率的手机
        if (minScreenSize * VideoEditorApplication.screenHeight == 480 * 320) {
            exportWindowLayout = (RelativeLayout) inflater.
                    inflate(R.layout.activity_fullscreen_export_480x320, null);
        } else {
            exportWindowLayout = (RelativeLayout) inflater.
                    inflate(R.layout.activity_fullscreen_export, null);
        }
        windowManager.addView(exportWindowLayout, windowParams);
        exportWindowLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        glContainer = (RelativeLayout) exportWindowLayout.findViewById(R.id.rl_fx_openglview);
        needsInit = true;
        // FxManager is released before the new renderer is built and is then given the export
        // size. The renderer is built with handler, sized to the view size and made fully
        // transparent; its view is added to the container only when disableFlagM is false.
        FxManager.release();
        renderer = new VideoRenderController(this, handler);
        renderer.outputName = exportName;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(glWidth, glHeight);
        renderer.getView().setLayoutParams(params);
        renderer.getView().setVisibility(View.VISIBLE);
        FxManager.setScreenSize(glExportWidth, glExportHeight);
        renderer.getView().setAlpha(0f);
        if (!FxConfig.disableFlagM) {
            glContainer.addView(renderer.getView());
        }
        // exportLayout is made visible by message 21.
        exportLayout = (RelativeLayout) exportWindowLayout.findViewById(R.id.fm_export);
        // The animation images and wave view are bound only off 480x320, matching the layout
        // chosen above.
        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight
                != 480 * 320) {
            leftFirstImage = (BezierImageView) exportWindowLayout.findViewById(R.id.riv_left_first);
            rightFirstImage = (BezierImageView) exportWindowLayout.findViewById(R.id.riv_right_first);
            leftSecondImage = (BezierImageView) exportWindowLayout.findViewById(R.id.riv_left_second);
            rightSecondImage = (BezierImageView) exportWindowLayout.findViewById(R.id.riv_right_second);
            middleImage = (BezierImageView) exportWindowLayout.findViewById(R.id.riv_middle);
            waveLoadingView = (WaveLoadingView) exportWindowLayout.findViewById(R.id.waveLoadingView);
        }
        progressBar = (ProgressBar) exportWindowLayout.findViewById(R.id.ProgressBar_circular);
        progressText = (TextView) exportWindowLayout.findViewById(R.id.ProgressBar_circular_text);
        tipsText = (TextView) exportWindowLayout.findViewById(R.id.tv_export_tips);
        // At quality 3, gif runs keep the normal tips text, while other runs show the 1080p tip in
        // its place.
        if (exportVideoQuality == 3) {
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) ||
                    (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                TextView tvTip = (TextView) exportWindowLayout.findViewById(R.id.tv_export_1080p_tips);
                tvTip.setVisibility(View.INVISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                TextView tvTip = (TextView) exportWindowLayout.findViewById(R.id.tv_export_1080p_tips);
                tvTip.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.INVISIBLE);
            }
        }
        cancelButton = (Button) exportWindowLayout.findViewById(R.id.bt_export_cancel);
        backstageButton = (Button) exportWindowLayout.findViewById(R.id.bt_export_backstage);
        backstageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backstageButton.getPaint().setAntiAlias(true);
        int type = AppPrefs.getOutputBackgroundType(context, 0);
        if (type == 0) {
            backstageButton.setVisibility(View.VISIBLE);
        } else {
            backstageButton.setVisibility(View.GONE);
        }
        // Cancel and backstage listeners are both constructed with this service.
        CancelClickListener cancelClickListener = new CancelClickListener(this);
        cancelButton.setOnClickListener(cancelClickListener);
        backstageButton.setVisibility(View.GONE);
        BackstageClickListener backstageClickListener = new BackstageClickListener(this);
        backstageButton.setOnClickListener(backstageClickListener);
        fullContextText = (TextView) exportWindowLayout.findViewById(R.id.tv_full_context);
        //get array resources
        tipTexts = getResources().getStringArray(R.array.text_full_context);
        Logger.logDebug(TAG, tipTexts.length + "1");
        handler.post(new TipsRotateRunnable(this));
        // needsInit was set just above, so this block runs on each init that gets this far;
        // creating the loader inside it has its own null guard.
        if (needsInit) {
            needsInit = false;
            int cpuArchVersion = Tools.cpuArchVersion;
            int progress = 0;
            updateProgress(progress);

            // Puts the renderer in offline mode over the range 0 to 1, gives the loader the export
            // size and the timeline, calls updateView, marks the run as exporting and queues
            // message 21.
            if (exporter == null) {
                renderer.setRange(0, 1);
                renderer.updating = false;
                renderer.offlineMode = true;
                exporter = new TimelineDataLoader(renderer, handler);
                exporter.viewWidth = glExportWidth;
                exporter.viewHeight = glExportHeight;
                exporter.setMediaDatabase(mediaDatabase);
                exporter.updateView(true, 0, false);
                isExporting = true;
                Message msgNew = new Message();
                msgNew.what = 21;
                handler.sendMessage(msgNew);
            }
            int minScreenSizeB1 = VideoEditorApplication.getScreenWidth(context, true);
            if (minScreenSizeB1 * VideoEditorApplication.screenHeight != 480 * 320) {
                // Opening animation: the outer pair flies at 300 ms, the second pair at 800 ms and
                // the middle image at 1300 ms, each over 1500 ms. It is skipped on 480x320, where
                // these views are not bound.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftFirstImage.setVisibility(View.VISIBLE);
                        rightFirstImage.setVisibility(View.VISIBLE);
                        flyInImage(FxBgExportService.this, leftFirstImage, 1500);
                        flyInImage(FxBgExportService.this, rightFirstImage, 1500);
                    }
                }, 300);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftSecondImage.setVisibility(View.VISIBLE);
                        rightSecondImage.setVisibility(View.VISIBLE);
                        flyInImage(FxBgExportService.this, leftSecondImage, 1500);
                        flyInImage(FxBgExportService.this, rightSecondImage, 1500);
                    }
                }, 800);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        middleImage.setVisibility(View.VISIBLE);
                        flyInImage(FxBgExportService.this, middleImage, 1500);
                    }
                }, 1300);
            }
            IntLogger.logInt(new StringBuilder("onWindowFocusChanged glWidth:").append(renderer.getView().getWidth())
                    .append(" glHeight:").append(renderer.getView().getHeight())
                    .append(" glExportWidth:").append(glExportWidth).append(" glExportHeight:"),
                    glExportHeight, TAG);
        }
    }

    /**
     * Writes one value to the progress bar, to the wave view except on 480x320 where that view is
     * not bound, and to the percent label.
     */
    public final void updateProgress(int progress1) {
        progressBar.setProgress(progress1);
        int minScreenSize = VideoEditorApplication.getScreenWidth(context, true);
        if (minScreenSize * VideoEditorApplication.screenHeight != 480 * 320) {
            waveLoadingView.setProgressValue(progress1);
        }
        LabelUtils.setLabel(progress1, "%", progressText);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind runs init again with the bind intent and then returns the Messenger binder,
        // through which clients send the MSG_IS codes.
        Logger.logInfo(TAG, "FxBgExportService.onBind() is called~  intent:" + intent);
        init(intent);
        return messenger.getBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logInfo(TAG, "onConfigurationChanged begin");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // context is the static starting screen when one is set, else the application; init and
        // the handler use it for resources, prefs and starting activities. The home-key receiver
        // is registered only when HomeKeyWatcher supplies one.
        Logger.logInfo(TAG, "FxBgExportService.onCreate() is called~");
        super.onCreate();
        if (activity != null) {
            context = activity;
        } else {
            context = VideoEditorApplication.getInstance();
        }
        homeKeyReceiver = new HomeKeyWatcher(this);
        HomeKeyWatcher.HomeKeyCallback callback = new HomeKeyCallbackImpl(this);
        homeKeyReceiver.callback = callback;
        HomeKeyWatcher.HomeKeyReceiver receiver = homeKeyReceiver.receiver;
        if (receiver != null) {
            registerReceiver(receiver, homeKeyReceiver.filter);
        }
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(TAG, "FxBgExportService.onDestroy() is called~");
        // Resets the static renderer flags, removes the overlay and unregisters both watchers.
        VideoRenderController.exportStarted = false;
        VideoRenderController.exporting = false;
        VideoRenderController.encodingActive = false;
        int outPutMode = FxConfig.scaleMode;
        BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----9 = "), VideoRenderController.exporting, TAG);

        super.onDestroy();
        if (exportWindowLayout != null) {
            windowManager.removeView(exportWindowLayout);
        }
        exportWindowLayout = null;
        windowParams = null;
        if (homeKeyReceiver != null) {
            HomeKeyWatcher.HomeKeyReceiver receiver = homeKeyReceiver.receiver;
            if (receiver != null) {
                homeKeyReceiver.context.unregisterReceiver(receiver);
            }
        }
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
        //导出分享模块使用
        if (FxConfig.previewWidth == 1080 && FxConfig.countN != 0 && FxConfig.countO != 0) {
            FxConfig.previewWidth = FxConfig.countN;
            FxConfig.exportWidth = FxConfig.countO;
            FxConfig.countN = 0;
            FxConfig.countO = 0;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Logger.logInfo(TAG, "FxBgExportService.onStart() is called~ intent:"
                + intent + " startId:" + startId);
        // Deprecated start path; it also runs init, so a start and a bind each initialise the
        // service.
        super.onStart(intent, startId);
        init(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logInfo(TAG, "FxBgExportService.onUnbind() is called~  intent:" + intent);
        // Unbinding only logs; teardown is done by message 24 and onDestroy.
        return super.onUnbind(intent);
    }

    /**
     * Handler of incoming messages from clients.
     */
    public class IncomingHandler extends Handler {
        /**
         * homeState records home and resume events, which then resize the overlay. The back key
         * calls stopExport, except in single-video-to-gif runs, where it does nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IS_ONSTOP:
                    //回到home界面
                    homeState = MSG_IS_ONSTOP;
                    Logger.logInfo(TAG, "IncomingHandler.handleMessage msg.what:MSG_IS_ONSTOP");
                    onHomeKeyPressedHandler();
                    break;
                case MSG_IS_RESUME:
                    //切换到前台
                    homeState = MSG_IS_RESUME;
                    Logger.logInfo(TAG, "IncomingHandler.handleMessage msg.what:MSG_IS_RESUME");
                    onHomeKeyBackHandler();
                    break;
                case MSG_IS_ON_BACKKEY:
                    //后退按钮
                    Logger.logInfo(TAG, "IncomingHandler.handleMessage msg.what:MSG_IS_ON_BACKKEY");
                    if (singleVideoToGif != null && singleVideoToGif.equals("single_video_to_gif")) {
                        //单个视频转gif
                    } else {
                        stopExport(FxBgExportService.this);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * 主屏按钮按下处理,缩小并隐藏导出窗口
         */
        private void onHomeKeyPressedHandler() {
            BooleanLogger.logBoolean(new StringBuilder()
                    .append("FxBgExportService.onHomeKeyPressedHandler() is called~  isExporting:"), isExporting, TAG);
            // Only while exporting: switches rendering to offscreen and shrinks the overlay to a
            // transparent 1x1 window rather than removing it, so the view stays attached and the
            // same params can restore it.
            if (isExporting) {
                RelativeLayout windowLayout = exportWindowLayout;
                if (windowLayout != null) {
                    WindowManager.LayoutParams lp = windowParams;
                    if (lp != null) {
                        FxRender.useOffscreen = true;
                        lp.width = 1;//调小显示窗口尺寸为1像素;
                        lp.height = 1;
                        lp.alpha = 0;//透明
                        windowManager.updateViewLayout(windowLayout, lp);//设置更新参数;
                    }
                }
            }
        }

        /**
         * 主屏按钮再次返回处理,调整布局参数使界面显示加大
         */
        private void onHomeKeyBackHandler() {
            BooleanLogger.logBoolean(new StringBuilder()
                    .append("FxBgExportService.onHomeKeyBackHandler() is called~  isExporting:"), isExporting, TAG);
            // Restores the full screen size and opacity, then posts RestoreWindowRunnable to run
            // after 500 ms.
            if (isExporting) {
                RelativeLayout windowLayout = exportWindowLayout;
                if (windowLayout != null) {
                    WindowManager.LayoutParams lp = windowParams;
                    if (lp != null) {
                        lp.width = screenWidth;//设置还原尺寸;
                        lp.height = screenHeight;
                        lp.alpha = 1;//透明还原
                        windowManager.updateViewLayout(windowLayout, lp);
                        incomingHandler.postDelayed(new RestoreWindowRunnable(FxBgExportService.this), 500);
                    }
                }
            }
        }
    }

    /** The home-key callback; HomeKeyWatcher reads the service from it. */
    public static class HomeKeyCallbackImpl implements HomeKeyWatcher.HomeKeyCallback {
        public final FxBgExportService service;

        public HomeKeyCallbackImpl(FxBgExportService service) {
            this.service = service;
        }
    }
}
