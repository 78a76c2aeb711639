/*
 * Runs a full-screen progress screen for tool exports, and for the "video_reverse" edit type it
 * drives the reverse transcode itself. On the first window focus, onWindowFocusChanged reads the
 * trim bundle, picks a temporary file, works out the output size and checks free space. It then
 * starts Tools.startReverseExport with messageHandler, or posts message 7 when the file already
 * exists, or message 9 when space runs out. messageHandler handles reverse progress, stop,
 * completion, no-space and tip rotation, while stateHandler, published through HandlerRegistry,
 * handles editor export states such as progress and completion. Both completion paths set
 * videoPath and pendingShare and then send the file to a share target chosen by shareChannel or
 * open a result screen. Static references on ShareActivity, TrimActivity, EditorActivity,
 * EditorClipActivity, Tools and VideoCreator are read and cleared along the way, so those classes
 * and this one depend on each other's state.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;

import shared.library.common.ExportHelper;
import app.listeners.LogUtil;
import app.util3.ScreenStateMonitor;
import app.util3.FileUtils;
import app.util3.ExportCrashUtil;
import app.audio.ExportNotificationManager;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.capture.ui.ToastHelper;
import app.util3.TimeUtil;
import app.util3.DeviceUtil;
import app.util.CommonUtils;
import app.material.update.MediaScanNotifier;
import app.audio.FileManager;
import shared.library.editor.event.HandlerRegistry;
import app.listeners.ExportToolsClickListener;
import app.listeners.BackstageClickListener;
import app.listeners.ExportMessageTickRunnable;

import shared.base.common.base.AdHelper;


import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public and mutable because helper listeners such as ExportToolsClickListener,
 * BackstageClickListener and ExportMessageTickRunnable receive this activity and may reach into
 * it. All state is kept per instance except the static instance reference.
 */
public class FullScreenExportToolsActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate and never cleared here. The Messenger share branches
     * pass it to MessengerUtils.shareToMessenger as the calling activity.
     */
    public static FullScreenExportToolsActivity instance;
    public String logTag = "FullScreenExportToolsActivity";
    /**
     * Filled with four resource strings only when editType is "video_reverse". Message 1000 shows
     * them in turn on tipTextView.
     */
    public String[] tipStrings;
    /**
     * Index of the next tip that message 1000 will show. It wraps to 0 once it reaches
     * tipStrings.length.
     */
    public int tipIndex = 0;
    public TextView tipTextView;
    public Context context = null;
    public RelativeLayout exportLayout;
    /**
     * Set true in onCreate and cleared on the first focus gain, so the export setup in
     * onWindowFocusChanged runs once per created activity even though focus can come and go many
     * times.
     */
    public boolean firstFocus = false;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView exportTipsView;
    public Button cancelButton;
    public Button backstageButton;
    public ExportNotificationManager exportNotifier = null;
    /**
     * Set by completion (messages 7 and 23) and by a confirmed second back press. onDestroy clears
     * the export notification only while this is still false.
     */
    public boolean exportFinished = false;
    /**
     * True while the reverse transcode runs. stateHandler drops progress message 22 while this is
     * false, and the stop thread and completion paths reset it.
     */
    public boolean exporting = false;
    /**
     * Last "state" value from message 22. In the shown code, 0 maps progress into the lower share
     * of the bar and 1 into the upper share; other values pass progress through unchanged.
     */
    public int encodeState = 0;
    /**
     * Stays 1 unless changed from outside. A value of 3 makes onCreate show the 1080p tip, and the
     * value is forwarded to the result screen as "exportvideoquality".
     */
    public int exportQuality = 1;
    public ScreenStateMonitor screenStateMonitor;
    public String videoPath;
    /**
     * True for about two seconds after a first back press; a second press inside that window stops
     * the export.
     */
    public boolean backPressPending = false;
    /**
     * Read from the intent extra "shareChannel", default 0. Value 1 opens ShareResultActivity, 15
     * skips any direct share, and the other numbers handled below each choose a share target. In
     * stateHandler, 0 opens ShareActivity instead.
     */
    public int shareChannel = 0;
    /**
     * Forwarded unchanged as the "exporttype" extra to the result screens.
     */
    public int exportType = -1;
    /**
     * Separate from editType. It is forwarded as the "editorType" extra, and "compress_send" also
     * counts as a compress export in message 7.
     */
    public String editorType = "";
    /**
     * When non-empty, addExportedVideo receives true for its second argument.
     */
    public String shareName = "";
    /**
     * Output size for the reverse transcode. It is set in onWindowFocusChanged from the bundle's
     * compress size, with the long side capped at 1280.
     */
    public int outputWidth;
    public int outputHeight;
    public ArrayList<String> inputPaths = null;
    public String editType = null;
    public int editTypeNew = 0;
    /**
     * Clip range in milliseconds. The duration buckets in message 7 use 30000 for 30 s. An endTime
     * of 0 means the clip runs to its end, so duration takes its place in length sums.
     */
    public int startTime = 0;
    public int endTime = 0;
    public int duration = 0;
    /**
     * Folder for the temporary reverse file. It can move to the other storage card when the first
     * one lacks space.
     */
    public String reverseTempDir;
    /**
     * Source video path from the bundle. It feeds the generated output file name when no
     * outputPath was given.
     */
    public String oldPath = "";
    /**
     * Final location of the reversed video. Taken from the bundle when set; otherwise a name is
     * generated in onWindowFocusChanged.
     */
    public String outputPath;
    /**
     * Temporary file that the transcoder writes. It is moved to outputPath on a clean finish and
     * deleted when the user stops.
     */
    public String reverseFilePath;
    /**
     * Screen wake lock acquired in onResume and released in onPause, so it is held only while the
     * activity is in the foreground.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Set when an export completes. onResume clears it and then opens ShareResultActivity, which
     * covers the user coming back from an external share target.
     */
    public boolean pendingShare = false;



    /**
     * 更新导出进度
     */
    public final void updateProgress(int progress, int max) {
        // The progress is clamped to max so the bar and text never pass 100%. For example, (150,
        // 100) shows 100%.
        int progressVal = progress;
        if (progressVal > max) {
            progressVal = max;
        }
        int maxVal = max;
        // A max of 0 becomes 1 so the percent division can't divide by zero. updateProgress(0, 0)
        // therefore shows 0%. With integer maths, (45, 60) gives 4500 / 60 = 75%.
        if (maxVal == 0) {
            maxVal = 1;
        }
        progressBar.setMax(maxVal);
        progressBar.setProgress(progressVal);
        progressText.setText((100 * progressVal) / maxVal + "%");
    }



    /**
     * This Handler is built with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the activity. Messages posted from the stop thread and from the
     * transcoder are therefore handled on that thread.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Reverse progress: arg1 is done, arg2 is total and obj is a Boolean that is true
                // on the final update. While a stop is in progress the bar is frozen, so it never
                // jumps after the user cancelled.
                case 5: {
                    // 倒放转码进度
                    int progress = message.arg1;
                    int total = message.arg2;
                    boolean encodeFinished = (Boolean) message.obj;
                    if (!EditorClipActivity.reverseStopping) {
                        updateProgress(progress, total);
                    }

                    // The file is only moved to outputPath once encoding finished without a stop,
                    // copied when the temp folder (app files) and outputPath are on other volumes.
                    // Then message 7 runs the same completion path as a file that already existed.
                    if (encodeFinished && !EditorClipActivity.reverseStopping) {
                        FileUtils.moveFile(reverseFilePath, outputPath);
                        Message msgComplete = new Message();
                        msgComplete.what = 7;
                        msgComplete.obj = outputPath;
                        if (messageHandler != null) {
                            messageHandler.sendMessage(msgComplete);
                        }
                    }
                    break;
                }
                // Out of space: marks ShareActivity.trimFinishing, finishes this screen and any
                // live ShareActivity, and drops the static ShareActivity reference so later code
                // sees it as gone.
                case 9:
                    // 空间不足，退出
                    ShareActivity.trimFinishing = true;
                    finish();
                    if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
                        ShareActivity.instance.finish();
                    }
                    ShareActivity.instance = null;
                    break;
                // Stop request, sent by a confirmed back press. Setting reverseStopping first
                // stops message 5 from updating the bar or moving the file, and it makes
                // handleBackPress ignore further presses.
                case 8: {
                    // 停止倒放转码
                    EditorClipActivity.reverseStopping = true;
                    CommonUtils.logInfo("REVERSE_TOOLS_STOP_ENCODING");
                    String mstopString = getString(R.string.editor_clip_ff_stop_encode_tip) + "...";
                    exportTipsView.setText(mstopString);
                    // Waiting for the native transcoder can take a while, so it runs on a worker
                    // thread rather than blocking the handler's thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // nativeAbortTranscoding is called again every 100 ms until
                                // Tools.reverseDone reports the transcoder finished. Only then is
                                // the temporary file deleted, so deletion never overlaps an active
                                // transcode.
                                while (!Tools.reverseDone) {
                                    LogUtil.debug(null, "ReverseVideo nativeVideoReverse delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100);
                                }
                                boolean deRes = FileUtils.deleteFile(reverseFilePath);
                                // Both flags are reset from the worker thread before the finish is
                                // posted, so a new reverse export can start once this screen is
                                // gone.
                                EditorClipActivity.reverseStopping = false;
                                exporting = false;
                                // The finishing of this screen and ShareActivity is posted back to
                                // messageHandler so it runs on the handler's thread and not on the
                                // worker.
                                messageHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        ShareActivity.trimFinishing = true;
                                        finish();
                                        if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
                                            ShareActivity.instance.finish();
                                        }
                                        ShareActivity.instance = null;
                                    }

                                });
                                LogUtil.debug(null, "ReverseVideo delete file result:" + deRes);
                            } catch (Exception e) {
                            }
                        }
                    }).start();

                    break;
                }
                // Reverse completion. obj holds the final path; it is outputPath both after a
                // fresh transcode and when the file already existed.
                case 7: {
                    // 倒放导出完成
                    exporting = false;
                    exportFinished = true;
                    String exportedPath = (String) message.obj;

                    // Clip length is (endTime, or duration when endTime is 0) minus startTime. For
                    // example, start 5000, end 0 and duration 40000 give 35000, which logs the 31
                    // to 60 second bucket. A length of zero or less logs no bucket.
                    int duration1 = (endTime == 0) ? duration : endTime;
                    int duration2 = duration1 - startTime;
                    if (duration2 > 0 && duration2 <= 30000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_1S_30S");
                    } else if (duration2 > 30000 && duration2 <= 60000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_31S_60S");
                    } else if (duration2 > 60000 && duration2 <= 90000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_61S_90S");
                    } else if (duration2 > 90000 && duration2 <= 120000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_91S_120S");
                    } else if (duration2 > 120000 && duration2 <= 180000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_121S_180S");
                    } else if (duration2 > 180000) {
                        CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_ABOVE_180S");
                    }

                    // 统计导出视频数量
                    if (!editType.equals("")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (editType.equals("trim")) {
                                jsonObject.put("快速剪切导出成功", "是");
                            } else if (editType.equals("mp3")) {
                                jsonObject.put("视频转MP3导出成功", "是");
                            } else if (editType.equals("compress") || editorType.equals("compress_send")) {
                                jsonObject.put("视频压缩导出成功", "是");
                            } else if (editType.equals("multi_trim")) {
                                jsonObject.put("多段剪切导出成功", "是");
                            } else if (editType.equals("video_reverse")) {
                                jsonObject.put("倒放导出成功", "是");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    CommonUtils.logInfo("EXPORT_VIDEO_SUCCESS");
                    LogUtil.debug(logTag, "EXPORT_VIDEO_SUCCESS---1");
                    CommonUtils.logInfo("EXPORT_VIDEO_SUCCESS_NEW_NORMAL");
                    LogUtil.debug(logTag, "EXPORT_VIDEO_SUCCESS_NEW_NORMAL TOOLS");
                    // The editor screen is finished and its static reference cleared, so returning
                    // from the share flow does not land back in the editor.
                    if (EditorActivity.currentInstance != null) {
                        EditorActivity.currentInstance.finish();
                        EditorActivity.currentInstance = null;
                    }
                    videoPath = exportedPath;
                    // The label lets the MediaStore failure paths in channels 6 and 7 leave the
                    // share code with break shareBlock. The cleanup after the block, which closes
                    // ShareActivity and TrimActivity, still runs in that case.
                    shareBlock:
                    {
                        // When the application has an exportRecord, the result goes back through
                        // ExportHelper with status 1, and the editor task is closed instead of any
                        // share being offered.
                        if (VideoEditorApplication.getInstance().exportRecord != null) {
                            ExportHelper.notifyExportSuccess(
                                    FullScreenExportToolsActivity.this,
                                    videoPath, 1, "video export ok");
                            finish();
                            ExportHelper.closeEditorTask(context);

                        } else {
                            // Chosen share target passed in by the caller. Channels 3, 4, 5, 6, 7,
                            // 8 and 11 read its activityInfo; channels 2, 9, 10, 13 and 14 don't
                            // use it.
                            ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra(
                                    "paramResolveInfo");
                            VideoEditorApplication.getInstance().addExportedVideo(videoPath,
                                    !TextUtils.isEmpty(shareName), 0,
                                    "");
                            // Media scan file
                            MediaScanNotifier mediaScanner = new MediaScanNotifier(context, new File(videoPath));
                            // Set before any share intent starts, so onResume opens
                            // ShareResultActivity when the user returns from the external app.
                            // VideoCreator.outputPath is cleared at the same time.
                            pendingShare = true;
                            VideoCreator.outputPath = null;
                            // Channel 1 goes straight to ShareResultActivity with trimOrCompress
                            // true and the edit metadata, then finishes this screen.
                            if (shareChannel == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, ShareResultActivity.class);
                                intent.putExtra("shareChannel", shareChannel);
                                intent.putExtra("export2share", true);
                                intent.putExtra("trimOrCompress", true);
                                intent.putExtra("path", videoPath);
                                intent.putExtra("exporttype", exportType);
                                intent.putExtra("editorType", editorType);
                                intent.putExtra("editTypeNew", editTypeNew);
                                intent.putExtra("oldPath", oldPath);
                                context.startActivity(intent);
                                finish();
                            } else if (shareChannel != 15) {
                                // Channel 2 targets a fixed package and activity, and it sends
                                // only when videoPath names an existing regular file.
                                if (shareChannel == 2) {
                                    if (videoPath != null) {
                                        Intent intentItem = new Intent();
                                        intentItem.setComponent(new ComponentName("com.tencent.mm",
                                                "com.tencent.mm.ui.tools.ShareImgUI"));
                                        intentItem.setAction(Intent.ACTION_SEND);
                                        intentItem.setType("video/*");
                                        File file = new File(videoPath);
                                        if (file.exists() && file.isFile()) {
                                            intentItem.setType("video/*");
                                            Uri uri1 = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intentItem.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                uri1 = FileProvider.getUriForFile(
                                                        context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                            }
                                            intentItem.putExtra(Intent.EXTRA_STREAM, uri1);
                                            startActivity(intentItem);
                                        }
                                    }
                                } else if (shareChannel == 3) {
                                    // Channel 3 sends to the exact component in paramResolveInfo,
                                    // and, like channel 2, only when the file exists.
                                    if (videoPath != null) {
                                        ComponentName componentName = new ComponentName(
                                                paramResolveInfo.activityInfo.applicationInfo.packageName,
                                                paramResolveInfo.activityInfo.name);
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("video/*");
                                        sharingIntent.setComponent(componentName);
                                        File file = new File(videoPath);
                                        if (file.exists() && file.isFile()) {
                                            sharingIntent.setType("video/*");
                                            Uri uri1 = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                uri1 = FileProvider.getUriForFile(
                                                        context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                            }
                                            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                                            startActivity(sharingIntent);
                                        }
                                    }
                                } else if (shareChannel == 4) {
                                    // Channel 4 does the same as channel 3 but sets the component,
                                    // action and type in a different order.
                                    if (videoPath != null) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(paramResolveInfo.activityInfo.applicationInfo.packageName, paramResolveInfo.activityInfo.name));
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setType("video/*");
                                        File file = new File(videoPath);
                                        if (file.exists() && file.isFile()) {
                                            intent.setType("video/*");
                                            Uri uri1 = Uri.fromFile(file);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                uri1 = FileProvider.getUriForFile(
                                                        context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                            }
                                            intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                            startActivity(intent);
                                        }
                                    }
                                } else if (shareChannel == 5) {
                                    // Channel 5 builds its intent through
                                    // AdHelper.createShareIntent with title, subject and text
                                    // extras. Unlike channels 2 to 4, it does not check that the
                                    // file exists first.
                                    if (videoPath != null) {
                                        // Before N this is the file's file:// URI.
                                        // From N on it is replaced by the FileProvider URI.
                                        Uri uri4 = Uri.fromFile(new File(videoPath));
                                        Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                                "video/*", new ComponentName(
                                                paramResolveInfo.activityInfo.applicationInfo.packageName,
                                                paramResolveInfo.activityInfo.name),
                                                Intent.EXTRA_TITLE, "Title");
                                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                        share.putExtra(
                                                Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri4 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        share.putExtra(Intent.EXTRA_STREAM, uri4);
                                        startActivity(share);
                                    }
                                } else if (shareChannel == 6) {
                                    ContentValues values = new ContentValues(4);
                                    // MediaStore DATE_ADDED is in seconds, hence the division of
                                    // the millisecond clock by 1000.
                                    values.put(MediaStore.Video.Media.DATE_ADDED,
                                            System.currentTimeMillis() / 1000);
                                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                    AdHelper.appendAndLog(new StringBuilder().append("share path = "), videoPath, "cxs");
                                    values.put(MediaStore.Video.Media.DATA, videoPath);
                                    Uri uri1 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    if (uri1 == null) {
                                        String video_URI = findVideoUri(context, videoPath);
                                        if (video_URI == null) {
                                            ToastHelper.showToastWithOptions(
                                                    context.getResources().getString(
                                                            R.string.share_info_error),
                                                    -1, 1);
                                            CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                            break shareBlock;
                                        }
                                        uri1 = Uri.parse(video_URI);
                                    }
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name),
                                            Intent.EXTRA_TITLE, "Title");
                                    share.putExtra(Intent.EXTRA_SUBJECT,
                                            "Created byMobi Recorder:http://recorder.example/free\n#Mobi Recorder");
                                    share.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri1);
                                    startActivity(share);
                                } else if (shareChannel == 8) {
                                    Uri uri1 = Uri.fromFile(new File(videoPath));
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name),
                                            Intent.EXTRA_TITLE, "Title");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    share.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri1);
                                    try {
                                        startActivity(share);
                                    } catch (Exception e) {
                                        LogUtil.error(logTag, e.toString());
                                    }

                                } else if (shareChannel == 9) {
                                    Uri uri1 = Uri.fromFile(new File(videoPath));
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName("com.whatsapp",
                                            "com.whatsapp.ContactPicker"),
                                            Intent.EXTRA_TITLE, "Title");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    share.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri1);
                                    try {
                                        startActivity(share);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (shareChannel == 10) {
                                    File outputVideo = new File(videoPath);
                                    Intent intent = new Intent(Intent.ACTION_SEND,
                                            Uri.parse("smsto:"));
                                    intent.putExtra("subject", outputVideo.getName());
                                    intent.setType("video/*");
                                    String sendToFriendSms = getResources()
                                            .getString(R.string.send_to_friend_sms);
                                    String replace = "V Recorder";
                                    sendToFriendSms = sendToFriendSms.replace(replace, " Mobi Recorder");
                                    intent.putExtra("body", sendToFriendSms);
                                    Uri uri1 = Uri.fromFile(outputVideo);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                    startActivity(intent);
                                } else if (shareChannel == 11) {
                                    Uri uri1 = Uri.fromFile(new File(videoPath));
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name),
                                            Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri1);
                                    startActivity(share);
                                } else if (shareChannel == 14) {

                                    Uri uri1 = Uri.parse(AdHelper.newStringBuilder("file://").append(videoPath).toString());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams
                                            .newBuilder(uri1, "video/mp4")
                                            .setMetaData("{ \"video\" : \"video\" }")
                                            .build();
                                    MessengerUtils.shareToMessenger(instance, 1, shareToMessengerParams);
                                } else if (shareChannel == 13) {
                                    File outputVideo = new File(videoPath);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra("subject", outputVideo.getName());
                                    intent.setType("video/*");
                                    String sendToFriendSms = getResources()
                                            .getString(R.string.send_to_friend_sms);
                                    String replace = "V Recorder";
                                    sendToFriendSms = sendToFriendSms.replace(replace, " Mobi Recorder");
                                    intent.putExtra("body", sendToFriendSms);
                                    Uri uri1 = Uri.fromFile(outputVideo);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                    startActivity(intent);
                                } else if (shareChannel == 7) {
                                    Uri uri1 = Uri.fromFile(new File(videoPath));
                                    if (!paramResolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
                                        LogUtil.info("shareDefault", AdHelper.newStringBuilder("packageName").append(paramResolveInfo.activityInfo.packageName).append("name").append(paramResolveInfo.activityInfo.name).toString());
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("video/*");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri1 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        shareIntent.setComponent(new ComponentName(paramResolveInfo.activityInfo.packageName, paramResolveInfo.activityInfo.name));
                                        startActivity(shareIntent);
                                    } else {
                                        ContentValues values = new ContentValues(4);
                                        values.put(MediaStore.Video.Media.DATE_ADDED,
                                                System.currentTimeMillis() / 1000);
                                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                        AdHelper.appendAndLog(new StringBuilder().append("share path = "), videoPath, "cxs");
                                        values.put(MediaStore.Video.Media.DATA, videoPath);
                                        Uri uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                        if (uri2 == null) {
                                            String video_URI = findVideoUri(context, videoPath);
                                            if (video_URI == null) {
                                                ToastHelper.showToastWithOptions(
                                                        context.getResources().getString(
                                                                R.string.share_info_error),
                                                        -1, 1);
                                                CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                                break shareBlock;
                                            }
                                            uri2 = Uri.parse(video_URI);
                                        }
                                        Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                                "video/*", new ComponentName(
                                                paramResolveInfo.activityInfo.applicationInfo.packageName,
                                                paramResolveInfo.activityInfo.name),
                                                Intent.EXTRA_TITLE, "Title");
                                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                        share.putExtra(Intent.EXTRA_TEXT,
                                                "#Mobi Recorderapp made with @Mobi Recorderapp");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri2 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        share.putExtra(Intent.EXTRA_STREAM, uri2);
                                        startActivity(share);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every share path, including the shareBlock breaks and the
                    // exportRecord path. It finishes ShareActivity and TrimActivity if they are
                    // still alive and clears both static references.
                    if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
                        ShareActivity.instance.finish();
                    }
                    ShareActivity.instance = null;
                    if (TrimActivity.activityInstance != null && !TrimActivity.activityInstance.finished) {
                        TrimActivity.activityInstance.finish();
                    }
                    TrimActivity.activityInstance = null;
                    break;
                }
                // Tip rotation. With four tips the text cycles 0, 1, 2, 3, 0, and so on; the index
                // is wrapped before use, so it never goes past the array.
                case 1000:
                    // 轮换显示提示文字
                    if (tipIndex >= tipStrings.length) {
                        tipIndex = 0;
                    }
                    tipTextView.setText(tipStrings[tipIndex]);
                    tipIndex++;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns a content URI string for an existing MediaStore video row whose _data matches
     * videoPath, or null when there is no row. On any exception it shows the share error toast,
     * logs the failure and returns whatever was built so far, which is normally null.
     */
    public static String findVideoUri(Context context, String videoPath) {
        ContentResolver contentResolver = context.getContentResolver();
        String videoUriStr = null;

        try {
            Uri videotable = MediaStore.Video.Media.getContentUri("external");
            String[] columns = new String[]{"_id"};
            // The path is used as the LIKE pattern, so it matches itself exactly unless it
            // contains % or _, which SQL treats as wildcards.
            Cursor cursor = contentResolver.query(videotable, columns,
                    "_data LIKE ?", new String[]{videoPath}, null);
            // The cursor is moved before the count check. On an empty result the method returns
            // null right away.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(columns[0]);
            LogUtil.info("cxs", "columnIndex=" + columnIndex);
            if (cursor.getCount() == 0) {
                return null;
            }
            long videoItemId = cursor.getLong(columnIndex);
            cursor.close();
            // The row id is appended to the table URI. For example, id 42 gives the external video
            // content URI followed by "/42".
            if (videoItemId != -1L) {
                videoUriStr = videotable.toString() + "/" + videoItemId;
            }

            LogUtil.debug("cxs", "videoUriStr=" + videoUriStr);
            return videoUriStr;
        } catch (Exception e) {
            ToastHelper.showToastWithOptions(context.getResources()
                    .getString(R.string.share_info_error), -1, 1);
            CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
            return videoUriStr;
        }
    }


    /**
     * 当状态改变时
     */
    public final Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.what;
            switch (state) {
                // State 52 is only logged; the error branch below also sends it after reporting a
                // hardware encoder failure.
                case 52:
                    LogUtil.debug(null, "Export FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED received~");
                    break;
                // Export error. obj, when present, is the error text. If that text names
                // MediaCodecRecorder or EncodeThread, the user is told the hardware encoder failed
                // and will switch to software, and a device summary is logged. Any other error
                // text is only logged.
                case -1:
                    if (msg.obj != null) {
                        String exInfo = (String) msg.obj;
                        LogUtil.debug(null, "FullScreenExportActivity exInfo:" + exInfo);
                        if (exInfo.contains("MediaCodecRecorder") || exInfo.contains("EncodeThread")) {
                            ToastHelper.showToastRes(R.string.export_hw_encoder_err_auto_change_to_sw);
                            CommonUtils.logInfo("HW_ENCODER_ERR");
                            ArrayMap<String, String> deviceInfoMap = new ArrayMap<>();
                            deviceInfoMap.put("osVersion", Build.VERSION.SDK_INT + " " + DeviceUtil.getAndroidVersionName());
                            deviceInfoMap.put("device", Build.MODEL);
                            DeviceUtil.getCpuInfoCache();
                            deviceInfoMap.put("cpuCommand", Build.CPU_ABI);
                            deviceInfoMap.put("cpuName", DeviceUtil.getCpuName());
                            deviceInfoMap.put("cpuCoreNum", "" + DeviceUtil.getCpuCoreCount());
                            // Total size of storage type 1, formatted in units of 1073741824 bytes
                            // (2^30, one GiB).
                            deviceInfoMap.put("romMemory", "" + FileUtils.formatSize(Tools.getSdCardTotalSize(1), 1073741824L));
                            deviceInfoMap.put("screenWH",
                                    VideoEditorApplication.getScreenWidth(context, true) + "*"
                                            + VideoEditorApplication.getScreenWidth(context, false));
                            CommonUtils.logPair("HW_ENCODER_ERR_DEVICE_INFO", deviceInfoMap.toString());
                            stateHandler.sendEmptyMessage(52);
                        }
                    }
                    break;
                // State 21 means foreground export is ready: export mode 4 is set on VideoCreator
                // and the progress layout is shown.
                case 21:
                    VideoCreator.setExportMode(4);
                    exportLayout.setVisibility(View.VISIBLE);
                    CommonUtils.logInfo("FG_EXPORT_PREPARED");
                    break;
                // Progress update. It is ignored unless exporting is set. The bundle carries
                // "state" and "progress", and the progress is mapped so that encoding and muxing
                // share one 0 to 100 bar.
                case 22: {
                    if (!exporting) {
                        break;
                    }
                    Bundle data = msg.getData();
                    encodeState = data.getInt("state");
                    int progress1 = data.getInt("progress");
                    AdHelper.logWithInt("FullScreenExportActivity FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress1:", progress1, logTag);
                    // Rate is the share of the bar given to encoding: 0.80 by default, 0.95 when
                    // FxConfig.disableFlagR is set.
                    float rate = 0.80f;
                    if (FxConfig.disableFlagR) {
                        rate = 0.95f;
                    }
                    LogUtil.debug(logTag, "FullScreenExportActivity rate:" + rate);
                    int progress2 = progress1;
                    if (1 == encodeState) {
                        //80 + （1-0.8）*20 = 84
                        progress2 = (int) ((1.0f - rate) * progress1) + (int) (100.0f * rate);
                    } else if (0 == encodeState) {
                        // Encoding fills the lower part of the bar. With rate 0.8, progress 50
                        // shows 40 and progress 100 shows 80, where the muxing range then starts.
                        progress2 = (int) (progress1 * rate);
                    }
                    // The mapped value is stored through ExportCrashUtil as a string, so the last
                    // known progress is kept.
                    ExportCrashUtil.getInstance().saveExportingProgress("" + progress2);
                    updateProgress(progress2, 100);
                    LogUtil.debug(null, "FullScreenExportActivity FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress2:" + progress2);
                    // The notification is updated only when FxConfig.disableFlagS or disableFlagM
                    // is set. Otherwise only the on-screen bar changes.
                    if (!FxConfig.disableFlagS && !FxConfig.disableFlagM) {
                        break;
                    }
                    ExportNotifyBean bean = new ExportNotifyBean();
                    bean.title = getResources().getString(R.string.app_name);
                    bean.progress = progress2;
                    bean.speedStr = "";
                    bean.exportInfo = "";
                    if (1 == encodeState) {
                        bean.tip = getString(R.string.export_output_muxer_tip);
                    } else if (encodeState == 0) {
                        bean.tip = context.getString(R.string.export_output_title);
                    }
                    // The notifier is created on first use and also published in
                    // VideoEditorApplication.exportNotificationManager, which is the reference
                    // onDestroy clears.
                    if (exportNotifier == null) {
                        exportNotifier = new ExportNotificationManager(context);
                        VideoEditorApplication.exportNotificationManager = exportNotifier;
                    }

                    // 更新全局通知栏提示
                    exportNotifier.showExportNotification(bean, false);
                    break;
                }
                // State 23 means export finished. The notifier gets the same (null, true) call
                // that onDestroy makes for an unfinished export, exportFinished is set, and state
                // 24 is queued to do the share step.
                case 23:
                    // 系统通知栏进度
                    if (exportNotifier != null) {
                        exportNotifier.showExportNotification(null, true);
                    }
                    exportFinished = true;
                    stateHandler.sendEmptyMessage(24);
                    break;
                case 24: {
                    // With either notification flag set and a notifier present, a completed
                    // notification at 100% is shown with "activity.MyStudioActivity" as its class
                    // name.
                    if ((FxConfig.disableFlagS || FxConfig.disableFlagM) && exportNotifier != null) {
                        ExportNotifyBean bean = new ExportNotifyBean();
                        bean.title = getResources().getString(R.string.app_name);
                        bean.progress = 100;
                        bean.speedStr = "";
                        bean.exportInfo = "";
                        bean.tip = getResources().getString(R.string.export_output_complete);
                        bean.clsName = "activity.MyStudioActivity";
                        exportNotifier.showExportNotification(bean, false);
                    }
                    exporting = false;
                    // disableFlagS is a static FxConfig flag, so resetting it here affects the
                    // next export too.
                    FxConfig.disableFlagS = false;
                    CommonUtils.logInfo("VIDEO_EXPORT_SUCCESS_FULLSCREEN");
                    pendingShare = true;
                    // The path must be read before VideoCreator.outputPath is cleared just below.
                    videoPath = VideoCreator.outputPath;
                    VideoEditorApplication.getInstance().addExportedVideo(videoPath,
                            !TextUtils.isEmpty(shareName), 0, "");
                    VideoCreator.outputPath = null;
                    // A nonzero shareChannel repeats the channel handling of message 7, but each
                    // branch reads paramResolveInfo itself. There the MediaStore failure paths
                    // return from handleMessage; nothing follows the switch, so the effect matches
                    // break shareBlock. A channel of 0 opens ShareActivity instead.
                    if (shareChannel != 0) {
                        if (shareChannel == 1) {
                            // Unlike the reverse path, this passes trimOrCompress false and the
                            // export quality, and it does not send editTypeNew or oldPath.
                            Intent intent = new Intent();
                            intent.setClass(context, ShareResultActivity.class);
                            intent.putExtra("shareChannel", shareChannel);
                            intent.putExtra("export2share", true);
                            intent.putExtra("path", videoPath);
                            intent.putExtra("trimOrCompress", false);
                            intent.putExtra("exporttype", exportType);
                            intent.putExtra("editorType", editorType);
                            intent.putExtra("exportvideoquality", exportQuality);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (shareChannel != 15) {
                            if (shareChannel == 2) {
                                if (videoPath != null) {
                                    Intent intentItem = new Intent();
                                    intentItem.setComponent(new ComponentName("com.tencent.mm",
                                            "com.tencent.mm.ui.tools.ShareImgUI"));
                                    intentItem.setAction(Intent.ACTION_SEND);
                                    intentItem.setType("video/*");
                                    File file = new File(videoPath);
                                    if (file.exists() && file.isFile()) {
                                        intentItem.setType("video/*");
                                        Uri uri1 = Uri.fromFile(file);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intentItem.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri1 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        intentItem.putExtra(Intent.EXTRA_STREAM, uri1);
                                        startActivity(intentItem);
                                    }
                                }
                            } else if (shareChannel == 3) {
                                ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                                if (videoPath != null) {
                                    ComponentName componentName = new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name);
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("video/*");
                                    sharingIntent.setComponent(componentName);
                                    File file = new File(videoPath);
                                    if (file.exists() && file.isFile()) {
                                        sharingIntent.setType("video/*");
                                        Uri uri1 = Uri.fromFile(file);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri1 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                                        startActivity(sharingIntent);
                                    }
                                }
                            } else if (shareChannel == 4) {
                                ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                                if (videoPath != null) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(paramResolveInfo.activityInfo.applicationInfo.packageName, paramResolveInfo.activityInfo.name));
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("video/*");
                                    File file = new File(videoPath);
                                    if (file.exists() && file.isFile()) {
                                        intent.setType("video/*");
                                        Uri uri1 = Uri.fromFile(file);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            uri1 = FileProvider.getUriForFile(
                                                    context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                        }
                                        intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                        startActivity(intent);
                                    }
                                }
                            } else if (shareChannel == 5) {
                                ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                                if (videoPath != null) {
                                    Uri uri4 = Uri.fromFile(new File(videoPath));
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name),
                                            Intent.EXTRA_TITLE, "Title");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    share.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri4 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri4);
                                    startActivity(share);
                                }
                            } else if (shareChannel == 6) {
                                // Same MediaStore registration and fallback as channel 6 in
                                // message 7. On failure, AdHelper.showResToast shows the error and
                                // the method returns.
                                ContentValues values = new ContentValues(4);
                                values.put(MediaStore.Video.Media.DATE_ADDED,
                                        System.currentTimeMillis() / 1000);
                                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                AdHelper.appendAndLog(new StringBuilder().append("share path = "), videoPath, "cxs");
                                values.put(MediaStore.Video.Media.DATA, videoPath);
                                Uri uri1 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                if (uri1 == null) {
                                    String video_URI = findVideoUri(context, videoPath);
                                    if (video_URI == null) {
                                        AdHelper.showResToast(context, R.string.share_info_error, -1, 1);
                                        CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                        return;
                                    }
                                    uri1 = Uri.parse(video_URI);
                                }
                                ActivityInfo activityInfo = ((ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo")).activityInfo;
                                Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                        "video/*", new ComponentName(
                                        activityInfo.applicationInfo.packageName,
                                        activityInfo.name),
                                        Intent.EXTRA_TITLE, "Title");
                                share.putExtra(Intent.EXTRA_SUBJECT,
                                        "Created byMobi Recorder:http://recorder.example/free\n#Mobi Recorder");
                                share.putExtra(Intent.EXTRA_TEXT,
                                        "#Mobi Recorderapp made with @Mobi Recorderapp");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                share.putExtra(Intent.EXTRA_STREAM, uri1);
                                startActivity(share);
                            } else if (shareChannel == 8) {
                                // Here the component uses activityInfo.packageName, where the
                                // other branches use activityInfo.applicationInfo.packageName.
                                Uri uri1 = Uri.fromFile(new File(videoPath));
                                ActivityInfo activityInfo = ((ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo")).activityInfo;
                                Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                        "video/*", new ComponentName(activityInfo.packageName, activityInfo.name),
                                        Intent.EXTRA_TITLE, "Title");
                                share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                share.putExtra(Intent.EXTRA_TEXT,
                                        "#Mobi Recorderapp made with @Mobi Recorderapp");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                share.putExtra(Intent.EXTRA_STREAM, uri1);
                                try {
                                    startActivity(share);
                                } catch (Exception e) {
                                    LogUtil.debug(logTag, e.toString());
                                }
                            } else if (shareChannel == 9) {
                                Uri uri1 = Uri.fromFile(new File(videoPath));
                                Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                        "video/*", new ComponentName("com.whatsapp",
                                        "com.whatsapp.ContactPicker"),
                                        Intent.EXTRA_TITLE, "Title");
                                share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                share.putExtra(Intent.EXTRA_TEXT,
                                        "#Mobi Recorderapp made with @Mobi Recorderapp");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                share.putExtra(Intent.EXTRA_STREAM, uri1);
                                try {
                                    startActivity(share);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (shareChannel == 10) {
                                File outputVideo = new File(videoPath);
                                Intent intent = new Intent(Intent.ACTION_SEND,
                                        Uri.parse("smsto:"));
                                intent.putExtra("subject", outputVideo.getName());
                                intent.setType("video/*");
                                String sendToFriendSms = getResources()
                                        .getString(R.string.send_to_friend_sms);
                                String replace = "V Recorder";
                                sendToFriendSms = sendToFriendSms.replace(replace, " Mobi Recorder");
                                intent.putExtra("body", sendToFriendSms);
                                Uri uri1 = Uri.fromFile(outputVideo);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                startActivity(intent);
                            } else if (shareChannel == 11) {
                                ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                                Uri uri1 = Uri.fromFile(new File(videoPath));
                                Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                        "video/*", new ComponentName(
                                        paramResolveInfo.activityInfo.applicationInfo.packageName,
                                        paramResolveInfo.activityInfo.name),
                                        Intent.EXTRA_TEXT,
                                        "#Mobi Recorderapp made with @Mobi Recorderapp");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                share.putExtra(Intent.EXTRA_STREAM, uri1);
                                startActivity(share);
                            } else if (shareChannel == 14) {
                                Uri uri1 = Uri.parse(AdHelper.newStringBuilder("file://").append(videoPath).toString());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams
                                        .newBuilder(uri1, "video/mp4")
                                        .setMetaData("{ \"video\" : \"video\" }")
                                        .build();
                                MessengerUtils.shareToMessenger(instance, 1, shareToMessengerParams);
                            } else if (shareChannel == 13) {
                                File outputVideo = new File(videoPath);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra("subject", outputVideo.getName());
                                intent.setType("video/*");
                                String sendToFriendSms = getResources()
                                        .getString(R.string.send_to_friend_sms);
                                String replace = "V Recorder";
                                sendToFriendSms = sendToFriendSms.replace(replace, " Mobi Recorder");
                                intent.putExtra("body", sendToFriendSms);
                                Uri uri1 = Uri.fromFile(outputVideo);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri1 = FileProvider.getUriForFile(
                                            context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, uri1);
                                startActivity(intent);
                            } else if (shareChannel == 7) {
                                ResolveInfo paramResolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                                Uri uri1 = Uri.fromFile(new File(videoPath));
                                if (!paramResolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
                                    LogUtil.info("shareDefault", AdHelper.newStringBuilder("packageName").append(paramResolveInfo.activityInfo.packageName).append("name").append(paramResolveInfo.activityInfo.name).toString());
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("video/*");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri1 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    shareIntent.setComponent(new ComponentName(paramResolveInfo.activityInfo.packageName, paramResolveInfo.activityInfo.name));
                                    startActivity(shareIntent);
                                } else {
                                    ContentValues values = new ContentValues(4);
                                    values.put(MediaStore.Video.Media.DATE_ADDED,
                                            System.currentTimeMillis() / 1000);
                                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                    AdHelper.appendAndLog(new StringBuilder().append("share path = "), videoPath, "cxs");
                                    values.put(MediaStore.Video.Media.DATA, videoPath);
                                    Uri uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    if (uri2 == null) {
                                        String video_URI = findVideoUri(context, videoPath);
                                        if (video_URI == null) {
                                            AdHelper.showResToast(context, R.string.share_info_error, -1, 1);
                                            CommonUtils.logInfo("SHARE_VIA_YOUTUBE_FAIL");
                                            return;
                                        }
                                        uri2 = Uri.parse(video_URI);
                                    }
                                    Intent share = AdHelper.createShareIntent(Intent.ACTION_SEND,
                                            "video/*", new ComponentName(
                                            paramResolveInfo.activityInfo.applicationInfo.packageName,
                                            paramResolveInfo.activityInfo.name),
                                            Intent.EXTRA_TITLE, "Title");
                                    share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    share.putExtra(Intent.EXTRA_TEXT,
                                            "#Mobi Recorderapp made with @Mobi Recorderapp");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri2 = FileProvider.getUriForFile(
                                                context, AdHelper.getFileProviderAuthority(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, uri2);
                                    startActivity(share);
                                }
                            }
                        }
                    } else {
                        // With no share channel, ShareActivity opens in draft mode with ads
                        // enabled and exporttype "4" as a string. VideoEditorApplication.shareMode
                        // is reset to 0 first, then this screen finishes.
                        Intent intent = new Intent();
                        intent.setClass(context, ShareActivity.class);
                        intent.putExtra("path", videoPath);
                        intent.putExtra("exporttype", "4");
                        intent.putExtra("isDraft", true);
                        intent.putExtra("enableads", true);
                        intent.putExtra("export2share", true);
                        intent.putExtra("shareChannel", shareChannel);
                        VideoEditorApplication.shareMode = 0;
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        VideoCreator.outputPath = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * The view turns from 0 to 270 degrees about its own centre in 10 ms. setFillAfter keeps it at
     * 270 degrees after the animation, so this sets a fixed rotated pose rather than a visible
     * spin.
     */
    public void showAnimation(View view) {
        // 显示旋转的动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 270,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }


    /**
     * 进行JavaScript和Android之间的交互
     */
    @JavascriptInterface
    public void add(String promptName) {
        Toast.makeText(context, "" + promptName, Toast.LENGTH_SHORT).show();
    }

    /**
     * 新建Activity
     */
    @Override
    public void onCreate(Bundle bn) {
        // context and instance are set before anything reads them. stateHandler is published
        // before the intent is parsed, so states can arrive from then on. The intent must carry
        // "trim_bundle", because its values are read without a null check.
        LogUtil.debug(logTag, "onCreate begin");
        super.onCreate(bn);
        context = this;
        instance = this;
        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible; the wake lock in
        // onResume does the same from the power manager side.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HandlerRegistry.handlerRef = new WeakReference<>(stateHandler);
        getPackageManager();

        Intent intent = getIntent();
        //==============================参数传入====================================
        editType = intent.getStringExtra("editorType");
        // A missing "editorType" extra becomes "", so the many editType.equals calls later never
        // run on null.
        if (editType == null) {
            editType = "";
        }
        shareChannel = intent.getIntExtra("shareChannel", 0);
        Bundle trimBundle = intent.getBundleExtra("trim_bundle");
        inputPaths = trimBundle.getStringArrayList("inputPathList");
        startTime = trimBundle.getInt("startTime", 0);
        endTime = trimBundle.getInt("endTime", 0);
        duration = trimBundle.getInt("duration", 0);
        oldPath = trimBundle.getString("oldPath", "");
        editTypeNew = trimBundle.getInt("editTypeNew", 0);
        outputPath = trimBundle.getString("outputPath", "");
        // The small-screen layout is chosen only when screen width times screenHeight equals
        // exactly 480 × 320 = 153600 pixels, so either orientation of that size matches.
        int screen_prop = VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight;
        int screen_prop_480x320 = 480 * 320;
        if (screen_prop == screen_prop_480x320) {
            setContentView(R.layout.activity_fullscreen_export_tools_480x320);
        } else {
            setContentView(R.layout.activity_fullscreen_export_tools);
        }
        firstFocus = true;

        exportLayout = (RelativeLayout) findViewById(R.id.fm_export);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_circular);
        progressBar.setProgress(0);
        progressText = (TextView) findViewById(R.id.ProgressBar_circular_text);
        progressText.setText("0%");
        exportTipsView = (TextView) findViewById(R.id.tv_export_tips);
        // exportQuality is still 1 unless set from outside before onCreate, so the 1080p tip shows
        // only for quality 3.
        if (exportQuality == 3) {
            // 是否为1080P
            TextView txt_1080p_tips = (TextView) findViewById(R.id.tv_export_1080p_tips);
            txt_1080p_tips.setVisibility(View.VISIBLE);
        }
        cancelButton = (Button) findViewById(R.id.bt_export_cancel);
        backstageButton = (Button) findViewById(R.id.bt_export_backstage);
        backstageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backstageButton.getPaint().setAntiAlias(true);
        // The "backstage" button is styled with underlined, anti-aliased text but starts hidden;
        // its listener gets this activity.
        backstageButton.setVisibility(View.GONE);
        View.OnClickListener cancelListener = new ExportToolsClickListener(this);
        cancelButton.setOnClickListener(cancelListener);
        backstageButton.setOnClickListener(new BackstageClickListener(this));

        tipTextView = (TextView) findViewById(R.id.tv_full_context);
        if (editType.equals("video_reverse")) {
            tipStrings = new String[4];
            tipStrings[0] = getString(R.string.reverse_text_full_context_0);
            tipStrings[1] = getString(R.string.reverse_text_full_context_1);
            tipStrings[2] = getString(R.string.reverse_text_full_context_2);
            tipStrings[3] = getString(R.string.reverse_text_full_context_3);
        }

        // ExportMessageTickRunnable is posted to messageHandler with this activity; the tip texts
        // are shown through message 1000 on the same handler.
        messageHandler.post(new ExportMessageTickRunnable(this));

        // The screen on/off listener only logs. The monitor is unregistered in onDestroy.
        screenStateMonitor = new ScreenStateMonitor(this);
        screenStateMonitor.register(new ScreenStateMonitor.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                LogUtil.debug(logTag, "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtil.debug(logTag, "onScreenOff");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LogUtil.debug(logTag, "onConfigurationChanged begin");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        LogUtil.debug(logTag, "onPause begin");
        // The wake lock is released and nulled here so that onResume acquires a fresh one each
        // time the screen returns to the foreground.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.debug(logTag, "onResume begin");
        super.onResume();
        // Acquired without a timeout, so it stays held until onPause releases it.
        if (wakeLock == null) {
            PowerManager myPowerManager = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = myPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "XYTEST");
            wakeLock.acquire();
        }
        // Reached when the user comes back, for example from an external share app. The flag is
        // cleared first so the result screen opens only once, and VideoCreator.outputPath is
        // cleared again afterwards.
        if (pendingShare) {
            pendingShare = false;

            Intent intent = new Intent();
            intent.setClass(context, ShareResultActivity.class);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("export2share", true);
            intent.putExtra("path", videoPath);
            intent.putExtra("trimOrCompress", false);
            intent.putExtra("exporttype", exportType);
            intent.putExtra("editorType", editorType);
            intent.putExtra("exportvideoquality", exportQuality);
            context.startActivity(intent);
            ((Activity) context).finish();
            VideoCreator.outputPath = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the screen directly; handleBackPress needs a second press
        // within two seconds.
        handleBackPress();
    }

    /**
     * 处理返回键：两秒内再按一次才停止导出
     */
    public final void handleBackPress() {
        // While a stop is already running, back presses are ignored, so message 8 is not sent
        // twice.
        boolean stopping = EditorClipActivity.reverseStopping;
        if (stopping) {
            return;
        }
        // On the second press within the window, exportFinished is set so onDestroy leaves the
        // notification alone, and message 8 starts the stop.
        if (backPressPending) {
            // 用于记录用户取消退出
            exportFinished = true;
            if (!stopping) {
                messageHandler.sendEmptyMessage(8);
            }
        } else {
            ToastHelper.showToastWithOptions(
                    context.getResources().getString(R.string.pressagain_stopexport),
                    -1, 1);
            // The first press shows a "press again" toast and opens a two-second window on a
            // background thread. The flag is cleared after 2000 ms unless the sleep is
            // interrupted.
            new Thread() {
                @Override
                public void run() {
                    backPressPending = true;
                    try {
                        Thread.sleep(2000);
                        backPressPending = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onStart() {
        LogUtil.debug(logTag, "onStart begin");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.debug(logTag, "onStop begin");
        super.onStop();
    }

    @Override
    public void onRestart() {
        LogUtil.debug(logTag, "onRestart begin");
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(logTag, "onDestroy begin");
        LogUtil.info("WebViewURLAd", "onDestroy");
        super.onDestroy();
        // The screen monitor registered in onCreate is released here.
        screenStateMonitor.unregister();
        // If the export did not complete, the shared notifier gets the (null, true) call and the
        // global reference is dropped, so no stale progress stays on the notification after this
        // screen goes away.
        if (!exportFinished && VideoEditorApplication.exportNotificationManager != null) {
            VideoEditorApplication.exportNotificationManager.showExportNotification(null, true);
            VideoEditorApplication.exportNotificationManager = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AdHelper.logWithBoolean("onWindowFocusChanged begin  hasFocus:", hasFocus, logTag);
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog or toast window, changes nothing. Only a gain of
        // focus can start the export.
        if (!hasFocus) {
            LogUtil.debug(logTag, "onWindowFocusChanged-wh hasFocus == false");
            return;
        }

        if (firstFocus) {
            // 0: 文件已存在, 1: 开始转码, 2: 空间不足, 3: 视频过短, 4: 转码中
            int resultReverse = 0;
            firstFocus = false;

            // With max 0 this shows 0%, because updateProgress treats a zero max as 1.
            updateProgress(0, 0);
            // 导出视频
            if (editType.equals("video_reverse")) {
                // A new reverse export clears any leftover stop flag and marks the export as
                // running before the state checks below.
                EditorClipActivity.reverseStopping = false;
                exporting = true;

                // Tools.reverseDone is false while an earlier reverse transcode is still running,
                // so no new one starts and result 4 only shows a toast.
                if (!Tools.reverseDone) {
                    resultReverse = 4;
                } else {
                    reverseTempDir = FileManager.getReverseTmpDir(3);
                    FileUtils.makeDirs(reverseTempDir);

                    String path;
                    // Without a given outputPath, the name is built from oldPath with the
                    // "_reversevideo_" marker through AdHelper.appendPair, followed by duration,
                    // start, end and 0. For example, duration 40000, start 5000 and end 0 end in
                    // "_40000_5000_0_0.mp4" inside the reverse export folder.
                    if (TextUtils.isEmpty(outputPath)) {
                        String reverseDir = FileManager.getReverseExportDir(3);
                        FileUtils.makeDirs(FileManager.getTempDir());
                        FileUtils.makeDirs(reverseDir);
                        StringBuilder sb = new StringBuilder();
                        AdHelper.appendPair(oldPath, sb, "_reversevideo_");
                        path = sb.append(duration).append("_").append(startTime).append("_").append(endTime)
                                .append("_").append(0).append(".mp4").toString();
                        outputPath = AdHelper.joinPath(reverseDir, path);
                    } else {
                        path = FileUtils.getFileName(outputPath);
                    }
                    // The temporary name is the final name plus "_", a formatted time and ".mp4",
                    // so it ends in ".mp4_<time>.mp4". The folder string is joined with no
                    // separator added, so it is used as a prefix exactly as getReverseTmpDir
                    // returns it.
                    reverseFilePath = reverseTempDir + path + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
                    AdHelper.appendAndLog(AdHelper.appendDebug(AdHelper.appendDebug(AdHelper.newStringBuilder("outFilePath:"), outputPath, "REVERSE", "outFilePathTmp:"), reverseFilePath, "REVERSE", "reverseTempDir:"), reverseTempDir, "REVERSE");
                    // When outputPath already exists, resultReverse stays 0 and the finished file
                    // is used again through message 7 without transcoding.
                    if (!FileUtils.fileExists(outputPath)) {
                        Bundle trimBundle = getIntent().getBundleExtra(
                                "trim_bundle");
                        int compressWidth = trimBundle.getInt("compressWidth", 0);
                        int compressHeight = trimBundle.getInt("compressHeight", 0);
                        // Working from the long and short sides, the long side is capped at 1280.
                        // The other side is scaled in proportion and rounded down to a multiple of
                        // 8. For example, 1920x1080 becomes 1280x720, and 1080x1920 becomes
                        // 720x1280. Sizes under 1280, such as 960x540, are kept, and missing sizes
                        // stay 0x0.
                        outputWidth = Math.max(compressHeight, compressWidth);
                        outputHeight = Math.min(compressHeight, compressWidth);
                        if (outputWidth >= 1280) {
                            if (outputWidth == compressWidth) {
                                outputWidth = 1280;
                                int scaledHeight = compressHeight * 1280 / compressWidth;
                                outputHeight = scaledHeight - scaledHeight % 8;
                            } else {
                                outputHeight = 1280;
                                int scaledWidth = compressWidth * 1280 / compressHeight;
                                outputWidth = scaledWidth - scaledWidth % 8;
                            }
                        } else {
                            outputWidth = compressWidth;
                            outputHeight = compressHeight;
                        }

                        // 计算大小
                        float pixelCount = compressWidth * compressHeight;
                        // This estimates the size in KB as seconds × source pixels × 2/3 bytes ÷
                        // 1024. For 10 s at 1280x720 (921600 px) that is 6,144,000 bytes, or 6000
                        // KB. The source size is used, not the capped output size. When endTime is
                        // 0 the clip runs to its full duration, so duration is used as the end.
                        long outSize = (long) (((endTime == 0 ? duration : endTime) - startTime) * 1.0f / 1000.0f * pixelCount * 2.0f / 3.0f) / 1024L;
                        // Storage type 2 is the secondary card and 1 the primary, and free sizes
                        // are compared in KB against the estimate. For example, 6000 KB needed
                        // with 4000 KB free is not enough.
                        int storageCardType = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                        long availableSpace = Tools.getSdCardFreeSize(storageCardType);
                        if (outSize > availableSpace) {
                            // With a second card, the temporary folder and file move to that card
                            // when it has room, a toast names the switch, and the transcode
                            // starts. outputPath itself is not changed.
                            if (VideoEditorApplication.hasSecondaryStorage) {
                                long otherSpace;
                                int resId;
                                int modeChange;
                                if (storageCardType == 1) {
                                    otherSpace = Tools.getSdCardFreeSize(2);
                                    resId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                    modeChange = 1;
                                } else {
                                    otherSpace = Tools.getSdCardFreeSize(1);
                                    resId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                    modeChange = 0;
                                }
                                // If the other card also lacks room, a five-second message gives
                                // the needed and free sizes in KB, and result 2 closes the screen
                                // through message 9.
                                if (outSize < otherSpace) {
                                    reverseTempDir = FileManager.getReverseTmpDir(storageCardType == 1 ? 2 : 1);
                                    FileUtils.makeDirs(reverseTempDir);
                                    reverseFilePath = reverseTempDir + path + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
                                    FileUtils.makeDirs(FileManager.getTempDir());
                                    EditorActivity.showStatusToast(resId, modeChange);
                                    resultReverse = 1;
                                } else {
                                    StringBuilder sb = AdHelper.newStringBuilder("Have two sd card~");
                                    sb.append(getResources().getString(R.string.noenough_space_ex));
                                    sb.append(", ");
                                    sb.append(getResources().getString(R.string.noenough_space_ex_need));
                                    AdHelper.appendLong(sb, " ", outSize, " KB, ");
                                    String errorInfo = AdHelper.appendLongToString(sb.append(getResources()
                                            .getString(R.string.noenough_space_ex_cur)).append(" "), otherSpace, " KB ");
                                    AdHelper.logNotEnoughSpace(AdHelper.newStringBuilder("model:"), Build.MODEL, ":", errorInfo, "NOT_ENOUGHSPACE_EX_REVERSE");
                                    ToastHelper.showToastWithOptions(errorInfo, -1, 5000);
                                    resultReverse = 2;
                                }
                            } else {
                                // With only one card, the message combines the no-space texts with
                                // the needed size and the free size of the current card, then
                                // result 2 follows.
                                StringBuilder sb = new StringBuilder();
                                sb.append(getResources().getString(R.string.share_no_enough_space));
                                sb.append(getResources().getString(R.string.noenough_space_ex));
                                sb.append(", ");
                                AdHelper.appendResString(getResources(), R.string.noenough_space_ex_need, sb, " ");
                                sb.append(outSize);
                                sb.append(" KB. ");
                                AdHelper.appendResString(getResources(), R.string.noenough_space_ex_cur, sb, " ");
                                String errorInfo = AdHelper.appendLongToString(sb, availableSpace, " KB. ");
                                AdHelper.logNotEnoughSpace(AdHelper.newStringBuilder("model:"), Build.MODEL, ":", errorInfo, "NOT_ENOUGHSPACE_EX_REVERSE");
                                ToastHelper.showToastWithOptions(errorInfo, -1, 5000);
                                resultReverse = 2;
                            }
                        } else {
                            resultReverse = 1;
                        }
                    }
                }


                // messageHandler is handed to the transcoder along with the temporary file, size
                // and folder. When both startTime and endTime are 0 the range is passed as (0, 0);
                // otherwise the stored range is used.
                if (resultReverse == 1) {
                    if (startTime == 0 && endTime == 0) {
                        Tools.startReverseExport(messageHandler, inputPaths, reverseFilePath, 0, 0, outputWidth, outputHeight, reverseTempDir);
                    } else {
                        Tools.startReverseExport(messageHandler, inputPaths, reverseFilePath, startTime, endTime, outputWidth, outputHeight, reverseTempDir);
                    }
                } else if (resultReverse == 0) {
                    Message msgChange = AdHelper.obtainMessage("REVERSE_ENCODE_FILE_EXIST");
                    msgChange.what = 7;
                    msgChange.obj = outputPath;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(msgChange);
                    }
                } else if (resultReverse == 2) {
                    Message msgChange = AdHelper.obtainMessage("REVERSE_ENCODE_NO_SPACE");
                    msgChange.what = 9;
                    msgChange.obj = outputPath;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(msgChange);
                    }
                } else if (resultReverse == 3) {
                    CommonUtils.logInfo("REVERSE_ENCODE_TOO_SHORT");
                } else if (resultReverse == 4) {
                    CommonUtils.logInfo("REVERSE_ENCODE_TRANSCOING");
                    ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
                }
            }
            LogUtil.debug(logTag, "onWindowFocusChanged glWidth:");
        }

    }

}
