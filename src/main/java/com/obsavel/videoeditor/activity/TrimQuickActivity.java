/*
 * Previews one video from a playlist and exports either the chosen time range or the video with
 * that range removed. onCreate reads the intent, wires the views to listener objects built around
 * this activity, and shows one of two SurfaceViews chosen by file extension. The visible surface's
 * creation callback builds the media player, and every player callback is posted to messageHandler
 * as a Message with its own numeric what code. startPlayback runs PlaybackTimerTask on a
 * background Timer every 50 ms to loop playback inside trimStart..trimEnd. The export menu item
 * checks free space, builds an output path and calls exportVideo, whose success listener may
 * overwrite the source and then opens ShareResultActivity.
 */
package com.obsavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;

import app.listeners.LogAppender;
import app.listeners.StringBuilderUtil;
import app.listeners.TrimPlayListener;
import app.listeners.TrimQuickActivityHandler;
import app.listeners.TrimQuickExportClickListener;
import app.listeners.TrimQuickSettingsListener;
import app.listeners.TrimQuickSettingsListener2;
import app.listeners.TrimSeekBarListener2;

import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;

import app.util3.FileUtils;

import app.util.CommonUtils;
import app.util.StringConcat;
import app.util.Utils;

import app.audio.FileManager;

import app.export2.ContextValueAppender;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.export2.UserPrefs;
import app.export2.VideoCreator;

import app.util.ActivityLauncher;

import app.material.update.MediaScanNotifier;

import analytics3.DebugLog;

/**
 * Callbacks for buffering, completion, error, info, prepare and size changes do no work here
 * beyond posting a Message to messageHandler. The SeekBar, click and touch overrides are empty,
 * and onTouch returns false, so none of them consume anything.
 */
public class TrimQuickActivity extends BaseActivity implements
        AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener,
        AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener,
        AbsMediaPlayer.OnProgressUpdateListener, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, AbsMediaPlayer.OnVideoSizeChangedListener,
        View.OnTouchListener {
    /**
     * Null until a surface callback runs preparePlayer, which replaces it on each call. Only
     * onDestroy sets it back to null, and onRestart rebuilds the player only when it is null.
     */
    public AbsMediaPlayer mediaPlayer = null;
    public TrimToolSeekBar trimSeekBar;
    public TextView trimStartText;
    public TextView trimEndText;
    public TextView touchTipText;
    public SurfaceView vlcSurfaceView;
    public SurfaceView defSurfaceView;
    public SurfaceHolder vlcSurfaceHolder;
    public SurfaceHolder defSurfaceHolder;
    public Button videoButton;
    /**
     * Holds only videoPath, added in onCreate, and is passed to Tools.prepareExportData as the
     * export input list.
     */
    public ArrayList<String> inputPaths = new ArrayList<String>();
    public File outputDir;
    public File tempDir;
    public String fileName;
    public String videoPath;
    /**
     * Measured in the same units as mediaPlayer.getCurrentPosition, because PlaybackTimerTask
     * compares them directly and seeks to trimStart.
     */
    public int trimStart;
    /**
     * A value of 0 or less means no end has been chosen, and PlaybackTimerTask replaces it with
     * the whole duration on its next tick.
     */
    public int trimEnd;
    /**
     * Stays 0 until an export starts and is then filled with trimEnd - trimStart; a value that is
     * already non-zero is kept.
     */
    public int selectedDuration;
    public LinearLayout optionLayout;
    public Context context;
    public TextView cropModeText;
    public TextView exportModeText;

    public Handler messageHandler;
    /**
     * Comes from either the ACTION_VIEW data URI or the "playlist" extra; onCreate finishes the
     * activity when it is null or empty. selectedIndex is used without a range check.
     */
    public ArrayList<String> playlist = null;
    public int selectedIndex = -1;

    /**
     * startPlayback does nothing unless isPrepared is true and isStarted is false; onRestart and
     * onResume set isStarted back to false so playback can be started again.
     */
    public boolean isPrepared = false;
    public boolean isStarted = false;

    /**
     * Both start at -1. PlaybackTimerTask re-reads the duration from the player only when
     * videoDuration is exactly 0.
     */
    public int currentTime = -1;
    public int videoDuration = -1;
    public int displayPosition;

    public String outFilePath = null;
    public ImageView arrowImage;
    public LinearLayout optionLayoutExtra;
    public Boolean wasPlaying = false;
    /**
     * Set to true by onRestart when it finds no player and goes through surface setup again.
     */
    public Boolean wasRestarted = false;
    public String editorType;
    /**
     * Passed as the mode argument of the Tools export helper that exportVideo creates.
     */
    public int exportMode = 1;
    public Tools exportTools;
    public boolean isExporting;
    public boolean isFirstFocus = true;
    public Toolbar toolbar;
    /**
     * Created lazily as a daemon Timer in startPlayback, reused on later starts, and cancelled in
     * onDestroy together with playbackTask.
     */
    public Timer playbackTimer = null;
    public PlaybackTimerTask playbackTask = null;
    public boolean isSeekingEnabled;
    public float leftHandleOffset = 0f;
    public float rightHandleOffset = 0f;
    public boolean isSliding = false;
    public int pendingState;

    /**
     * Runs on the Timer thread, not the UI thread, and only works while the player is playing.
     * Example: with trimStart 2000 and trimEnd 5000, a position of 4960 gives 4960 + 50 = 5010 >=
     * 5000, so the player seeks to 2000, pauses, and the message carries isStop true.
     */
    public class PlaybackTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // onDestroy nulls mediaPlayer before it cancels this task, so a tick that is
                // already running can find no player.
                if (mediaPlayer == null)
                    return;

                if (mediaPlayer.isPlaying()) {
                    int time = mediaPlayer.getCurrentPosition();
                    Logger.logInfo("TrimQuickActivity", "getCurrentPosition:" + time + " trim_start:" + trimStart + " trim_end:" + trimEnd);
                    if (videoDuration == 0) {
                        videoDuration = mediaPlayer.getDuration();
                    }
                    // A negative position is replaced by trimStart, clamped to 0, so the position
                    // sent in the message is never negative.
                    if (time < 0) {
                        time = (trimStart < 0) ? 0 : trimStart;
                    }
                    currentTime = time;
                    displayPosition = currentTime;
                    Logger.logInfo("TrimQuickActivity", "VideoPlayerTimerTask time:" + currentTime);
                    // Example: trimEnd 0 and videoDuration 12000 give a loop end of 12000, which
                    // means the whole video plays.
                    if (trimEnd <= 0) {
                        trimEnd = videoDuration;
                        Logger.logInfo("TrimQuickActivity", "VideoPlayerTimerTask trim_end:" + trimEnd);
                    }
                    boolean isStop = false;
                    // The 50 margin equals the 50 ms timer period, so the stop fires on the last
                    // tick before the end is reached instead of up to one tick past it.
                    if (time + 50 >= trimEnd) {
                        isStop = true;
                        Logger.logInfo("TrimQuickActivity", "VideoPlayerTimerTask reach trim_end:" + trimEnd + " seekto trim_start:" + trimStart);
                        mediaPlayer.seekTo(trimStart);
                        mediaPlayer.pause();
                    }
                    // The message is built and sent on the Timer thread. obj is the Boolean stop
                    // flag, arg1 the current position and arg2 the duration; nothing is sent while
                    // the player is paused.
                    Message message = new Message();
                    message.obj = isStop;
                    message.what = 16390;
                    message.arg1 = currentTime;
                    message.arg2 = videoDuration;
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shareChannel decides where the user goes after success, and only 1 is handled. operation is
     * 0 when keeping the range and 3 when deleting it, as passed by onOptionsItemSelected, and it
     * selects the analytics label. editTypeNew and oldPath are only forwarded to
     * ShareResultActivity.
     */
    public final void exportVideo(int shareChannel, SerializeEditData serializeData, int operation, int editTypeNew, final String oldPath) {
        exportTools = new Tools(this, exportMode, null, serializeData, editorType);
        // When the prepared data has no input, a failure toast is shown and the activity finishes.
        // A pending EditorChooseActivityTab is finished and cleared only on the success branch,
        // just before the export dialog opens.
        if (exportTools.hasInput) {
            if (EditorChooseActivityTab.currentInstance != null) {
                if (EditorChooseActivityTab.currentInstance.finished != true) {
                    EditorChooseActivityTab.currentInstance.finish();
                }
                EditorChooseActivityTab.currentInstance = null;
            }
            exportTools.showExportDialog(this);
        } else {
            ToastHelper.showToastWithOptions(context.getResources().getString(R.string.export_output_faild), -1, 1);
            finish();
        }
        // The listener is assigned after showExportDialog returns, and this happens on both
        // branches.
        exportTools.listener = new Tools.MediaDatabaseListener() {

            // Runs after Tools reports a finished export. It may replace the source file, logs
            // analytics, then either hands the result back to a widget caller or registers the
            // file and opens the share screen. From here on videoPath points at the exported file.
            @Override
            public void onExportSuccess(String outputPath, MediaDatabase mediaDatabase) {
                // In overwrite mode the source's database entry and file are removed, the export
                // is copied to the source path, and the rest of this method works with the source
                // path. These steps run in this order: delete, then copy.
                if (AppPrefs.getTrimExportVideoWay(context) == 1) {
                    // Overwrite the source file with the exported one
                    VideoEditorApplication.getInstance().getMediaDB()
                            .deleteVideoFileByPath(videoPath);
                    FileUtils.deleteFile(videoPath);
                    FileUtils.copyFile(outputPath, videoPath);
                    outputPath = videoPath;
                }
                // One of four fixed labels is logged, chosen by operation (0 or 3) and by export
                // way (0 or 1). Other operations log nothing.
                if (editorType.equals("trim")) {
                    if (operation == 0) {
                        if (AppPrefs.getTrimExportVideoWay(context) == 0) {
                            CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "剪切-新建");
                        } else {
                            CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "剪切-覆盖");
                        }
                    } else if (operation == 3) {
                        if (AppPrefs.getTrimExportVideoWay(context) == 0) {
                            CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "删除-新建");
                        } else {
                            CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "删除-覆盖");
                        }
                    }
                }
                if (!editorType.equals("")) {
                    JSONObject jobExport = new JSONObject();
                    try {
                        if (editorType.equals("trim")) {
                            jobExport.put("快速剪切导出成功", "是");
                        } else if (editorType.equals("mp3")) {
                            jobExport.put("视频转MP3导出成功", "是");
                        } else if (editorType.equals("compress")
                                || editorType.equals("compress_send")) {
                            jobExport.put("视频压缩导出成功", "是");
                        } else if (editorType.equals("multi_trim")) {
                            jobExport.put("多段剪切导出成功", "是");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                DebugLog.log("EXPORT_VIDEO_SUCCESS");
                Logger.logInfo("TrimQuickActivity", "EXPORT_VIDEO_SUCCESS---3");

                DebugLog.log("EXPORT_VIDEO_SUCCESS_NEW_NORMAL");
                Logger.logInfo("TrimQuickActivity", "EXPORT_VIDEO_SUCCESS_NEW_NORMAL TOOLS");

                // Finishes and clears any open EditorActivity so it is not left behind the share
                // screen.
                if (EditorActivity.currentInstance != null) {
                    EditorActivity.currentInstance.finish();
                    EditorActivity.currentInstance = null;
                }

                // Updated before every later step, so the registration, the media scan, the size
                // probe and the share intent all use the exported file.
                videoPath = outputPath;
                // When the editor was opened from a widget, the path is returned to the launcher
                // and the activity finishes. That branch skips registration, the media scan and
                // the share screen.
                boolean isFromWidgetEditor = VideoEditorApplication.getInstance().widgetEditorSource != null;
                if (isFromWidgetEditor) {
                    ActivityLauncher.sendResult(TrimQuickActivity.this, videoPath, 1, "video export ok");
                    finish();
                    ActivityLauncher.finishLaunch(context);
                    return;
                }

                // Registers the new file with the application and triggers a media scan for it.
                VideoEditorApplication.getInstance().addExportedVideo(videoPath, false, 0, "");
                new MediaScanNotifier(context, new File(videoPath));

                List<ImageAlbum> fileList = MainActivity.fileList;
                // Clears the static VideoCreator output path before the size probe and the share
                // step.
                VideoCreator.outputPath = null;
                Tools.loadFfmpegLibrary();
                // Width and height stay 0 when Tools.getVideoInfo reports a non-positive value;
                // index 0 is used as width and index 1 as height.
                int width = 0;
                int height = 0;
                int[] wh = Tools.getVideoInfo(videoPath);
                if (wh[0] > 0) {
                    width = wh[0];
                }
                if (wh[1] > 0) {
                    height = wh[1];
                }
                // For any channel other than 1 the activity stays open with no further navigation.
                switch (shareChannel) {
                    case 1:
                        VideoEditorApplication.exportEntryType = 0;
                        Intent intent = new Intent();
                        intent.setClass(TrimQuickActivity.this.context, ShareResultActivity.class);
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("export2share", true);
                        intent.putExtra("trimOrCompress", true);
                        intent.putExtra("path", videoPath);
                        intent.putExtra("exporttype", "1");
                        intent.putExtra("editorType", editorType);
                        intent.putExtra("editTypeNew", editTypeNew);
                        intent.putExtra("glViewWidth", width);
                        intent.putExtra("glViewHeight", height);
                        intent.putExtra("oldPath", oldPath);
                        // The cast chooses the Serializable overload of putExtra, because a bare
                        // null would match several overloads and fail to compile.
                        intent.putExtra("date", (Serializable) null);
                        context.startActivity(intent);


                        finish();
                        break;

                }
            }
        };

    }

    // Snaps the trim start to the closest key frame
    public Thread trimStartThread = new Thread(new Runnable() {

        @Override
        public void run() {
            // The range is clamped after the key-frame lookup: a negative start becomes 0, and
            // trimEnd is raised to trimStart, so the range is never inverted. The fields are
            // written from this thread.
            trimStart = Tools.getVideoKeyFrameTime(videoPath, trimStart,
                    Tools.KeyFrameMode.mode_closer);
            if (trimStart < 0) {
                trimStart = 0;
            }
            if (trimStart > trimEnd) {
                trimEnd = trimStart;
            }
        }
    });

    /**
     * Compares the exact runtime class name, so a subclass of DefMediaPlayer returns false. A null
     * argument throws NullPointerException.
     */
    public static boolean isDefPlayer(Object inst) {
        return (inst.getClass().getName().compareTo(DefMediaPlayer.class.getName()) == 0);
    }

    /**
     * All seven listeners are registered before prepareAsync, so the prepared callback cannot fire
     * before it is registered. The order is reset, setDisplay, setDataSource, prepareAsync.
     * Frame-grab mode and zero volume are set after preparation begins, so the preview plays
     * silently.
     */
    public void preparePlayer(boolean isDef, String file, SurfaceHolder holder) {
        mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDef);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        mediaPlayer.reset();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setDataSource(file);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
        mediaPlayer.setVolume(0, 0);
    }

    /**
     * The player's timer is always stopped, but the display is detached and the player released
     * only when its kind matches isDefMode. Destroying the surface of the other kind therefore
     * leaves the current player intact. The field itself is not cleared.
     */
    public void releasePlayer(boolean isDefMode) {
        Logger.logInfo("TEST", "$$$ destroyMediaPlayer");
        if (mediaPlayer == null)
            return;
        mediaPlayer.setTimerStop(true);
        if (isDefMode == isDefPlayer(mediaPlayer)) {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);
            if (mediaPlayer != null)
                mediaPlayer.release();
        }
    }

    /**
     * Each surface's callbacks build a player of its own kind on that surface and release it when
     * the surface goes away. A SurfaceView set to GONE has no surface, so the visibility chosen by
     * setupSurfaceVisibility decides which callback builds the player.
     */
    public void initSurfaces() {
        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                vlcSurfaceView.getVisibility();
                // The player is rebound to the holder on every format or size change.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Reads playlist.get(selectedIndex), so playlist must be set before the surface
                // exists; onCreate sets it before it calls initSurfaces.
                preparePlayer(false, playlist.get(selectedIndex),
                        vlcSurfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.logVerbose("emmaplayer", "destroyMediaPlayer\n");
                releasePlayer(false);
            }
        });
        vlcSurfaceView.setOnTouchListener(this);

        defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurfaceView.setOnTouchListener(this);

        defSurfaceHolder = defSurfaceView.getHolder();
        // setType is deprecated and ignored on current Android versions, where the buffer type is
        // set automatically.
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                preparePlayer(true, playlist.get(selectedIndex),
                        defSurfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releasePlayer(true);
            }
        });
    }

    /**
     * The extension is taken from the last dot in the whole string. "clip.MKV" becomes ".mkv",
     * which selects the non-default surface; "clip.mp4" or a path with no dot selects the default
     * one. "/a.b/clip" yields ".b/clip", which is not in the list, so it also selects the default.
     * override always forces the non-default surface.
     */
    public void setupSurfaceVisibility(String url, boolean override) {
        boolean isDefaultMode = false;

        int pos = url.lastIndexOf('.');
        if (pos != -1) {
            String ext = url.substring(pos).toLowerCase();
            isDefaultMode = (ext.compareTo(".flv") == 0
                    || ext.compareTo(".hlv") == 0
                    || ext.compareTo(".m3u8") == 0
                    || ext.compareTo(".mkv") == 0 || ext.compareTo(".rm") == 0 ||
                    ext.compareTo(".rmvb") == 0) ? false : true;
        } else
            isDefaultMode = true;

        if (override)
            isDefaultMode = false;
        // Exactly one of the two surfaces is made visible; the other is set to GONE.
        defSurfaceView.setVisibility(isDefaultMode ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(isDefaultMode ? View.GONE : View.VISIBLE);
    }


    /**
     * The widget source is cleared first, so exportVideo takes the widget return path only if
     * something sets it again later. The "editor_type" extra is needed, because editorType.equals
     * throws NullPointerException when it is missing. Preference values other than 0 and 1 leave
     * the layout's default label text in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditorApplication.getInstance().widgetEditorSource = null;
        Tools.loadFfmpegLibrary();
        setContentView(R.layout.trim_quick_activity);
        context = this;

        trimStartText = (TextView) findViewById(R.id.tx_trim_1);
        trimEndText = (TextView) findViewById(R.id.tx_trim_2);
        touchTipText = findViewById(R.id.tv_touch_tip);
        trimSeekBar = (TrimToolSeekBar) findViewById(R.id.tool_video_seekbar);
        trimSeekBar.setSeekBarListener(new TrimSeekBarListener2(this));
        trimSeekBar.setProgress(0.0F);
        Button btn = (Button) findViewById(R.id.bt_duration_selection);
        btn.setOnClickListener(new TrimQuickExportClickListener(this));
        optionLayout = (LinearLayout) findViewById(R.id.ll_show_option);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_trim_mode);
        optionLayoutExtra = (LinearLayout) findViewById(R.id.ll_show_option_too);
        optionLayout.setOnClickListener(new TrimQuickSettingsListener(this));
        optionLayoutExtra.setOnClickListener(new TrimQuickSettingsListener2(this));
        cropModeText = (TextView) findViewById(R.id.tv_crop_mode_text);
        exportModeText = (TextView) findViewById(R.id.tv_export_mode_text);
        if (AppPrefs.getTrimVideoWay(context) == 0) {
            cropModeText.setText(R.string.trim_select_part);
        } else if (AppPrefs.getTrimVideoWay(context) == 1) {
            cropModeText.setText(R.string.delete_select_part);
        }
        if (AppPrefs.getTrimExportVideoWay(context) == 0) {
            exportModeText.setText(R.string.new_file);
        } else if (AppPrefs.getTrimExportVideoWay(context) == 1) {
            exportModeText.setText(R.string.cover_origin_file);
        }
        Intent intent = getIntent();
        fileName = intent.getStringExtra("name");
        videoPath = intent.getStringExtra("path");
        editorType = intent.getStringExtra("editor_type");
        trimSeekBar.setVideoPath(videoPath);
        inputPaths.add(videoPath);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmm");
        @SuppressWarnings("unused")
        String date = dateFormat.format(new Date());
        String msg = getString(R.string.editor_triming);
        ProgressDialog progressDialog = new ProgressDialog(TrimQuickActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("提示");
        progressDialog.setMessage(msg);
        progressDialog.setIcon(android.R.drawable.ic_menu_upload);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(100);
        progressDialog.setCancelable(true);

        // Both work directories are created when missing; the result of mkdirs is not checked.
        outputDir = new File(FileManager.getOutputVideoDir(3));
        if (!outputDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            outputDir.mkdirs();
        }
        tempDir = new File(FileManager.getVideoEditDir(3));
        if (!tempDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tempDir.mkdirs();
        }
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // Editor types other than the four listed keep the title from the layout.
        if (editorType.equals("trim")) {
            toolbar.setTitle(getResources()
                    .getText(R.string.editor_trim));
        } else if (editorType.equals("mp3")) {
            toolbar.setTitle(getResources()
                    .getText(R.string.main_mp3));
        } else if (editorType.equals("compress") || editorType.equals("compress_send")) {
            toolbar.setTitle(getResources()
                    .getText(R.string.main_video_compress));
        } else if (editorType.equals("video_reverse")) {
            toolbar.setTitle(getResources()
                    .getText(R.string.main_reverse));
        }
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        videoButton = (Button) findViewById(R.id.img_video);
        videoButton.setOnClickListener(new TrimPlayListener(this));
        // Created before the playlist and the surfaces are set up, because surface and player
        // callbacks post to it as soon as a player exists.
        messageHandler = new TrimQuickActivityHandler(this);

        Intent intent2 = getIntent();
        String action = intent2.getAction();
        // A view intent supplies a single URI as a one-item playlist. Any other intent supplies
        // the list and the index through the "playlist" and "selected" extras, with the index
        // defaulting to 0.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String uri = intent2.getDataString();
            if (!TextUtils.isEmpty(uri)) {
                playlist = new ArrayList<String>();
                playlist.add(uri);
                selectedIndex = 0;
            }
        } else {
            selectedIndex = intent2.getIntExtra("selected", 0);
            playlist = intent2.getStringArrayListExtra("playlist");
        }
        // The method returns before initSurfaces, so no surface callback ever reads an empty
        // playlist.
        if (playlist == null || playlist.size() == 0) {
            finish();
            return;
        }
        initSurfaces();
        String uri = playlist.get(selectedIndex);
        Logger.logInfo("cxs", "uri=" + uri);
        setupSurfaceVisibility(uri, false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The player is rebuilt by the surface callbacks only when no player exists. wasRestarted
        // marks that this happened after a restart.
        if (mediaPlayer == null) {
            isStarted = false;
            wasRestarted = true;
            // Surfaces are wired only once; later restarts reuse the existing holders and only
            // reset visibility.
            if (vlcSurfaceHolder == null)
                initSurfaces();
            String uri = playlist.get(selectedIndex);
            Logger.logInfo("cxs", "uri=" + uri);
            setupSurfaceVisibility(uri, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the static flag set by ShareActivity and clears it, allowing startPlayback to
        // run again on this instance.
        if (ShareActivity.trimFinishing) {
            isStarted = false;
            ShareActivity.trimFinishing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, with no confirmation even while an export is running.
        finish();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu items to ActionBar.
        getMenuInflater().inflate(R.menu.menu_trim_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_video_export:
                // 0 keeps the selected range and 1 deletes it. The two branches differ only in the
                // size estimate, the log line and the operation code sent to the export.
                int trimWay = AppPrefs.getTrimVideoWay(context);
                if (trimWay == 0) {
                    long fileSize = FileUtils.getFileSize(videoPath);
                    // The estimate is 1.1 × file size × the kept fraction. Example: a
                    // 104857600-byte file with the range 10000..40000 of 60000 gives 0.5 ×
                    // 115343360 = 57671680 bytes, which is 56320 KB. If videoDuration is 0 and the
                    // range is positive, the quotient is infinite, the cast gives Long.MAX_VALUE,
                    // and the no-space message is shown.
                    long newRatio = (long) (1.1 * fileSize * (1.0f * (trimEnd - trimStart) / videoDuration));
                    // 2 selects secondary storage and 1 primary; the same codes are passed to
                    // Tools.getSdCardFreeSizeKb.
                    int storageType = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                    long freeSize = Tools.getSdCardFreeSizeKb(storageType);
                    long needSize = newRatio / 1024;
                    long curSdSize = fileSize / 1024;
                    VideoEditorApplication.getInstance();
                    // When the current storage is short but the other storage has room, only a
                    // status toast suggests switching, and the export still continues. When
                    // neither storage has room, a message giving the sizes in KB is shown and the
                    // method returns without exporting.
                    if (needSize > freeSize) {
                        if (VideoEditorApplication.hasSecondaryStorage) {
                            int getOtherSZStytle = 1;
                            long freeSizeOhter;
                            int tipMessage;
                            if (storageType == 1) {
                                freeSizeOhter = Tools.getSdCardFreeSizeKb(2);
                                tipMessage = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            } else {
                                freeSizeOhter = Tools.getSdCardFreeSizeKb(1);
                                getOtherSZStytle = 0;
                                tipMessage = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                            }
                            if (needSize < freeSizeOhter) {
                                EditorActivity.showStatusToast(tipMessage, getOtherSZStytle);
                            } else {
                                StringBuilder errBuilder = new StringBuilder();
                                errBuilder.append("Have two sd card~");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex));
                                errBuilder.append(", ");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex_need));
                                errBuilder.append(" ");
                                errBuilder.append(needSize);
                                errBuilder.append(" KB, ");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex_cur));
                                errBuilder.append(" ");
                                errBuilder.append(freeSizeOhter);
                                errBuilder.append(" KB ");
                                String errMsg = errBuilder.toString();
                                LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", errMsg, "NOT_ENOUGHSPACE_EX");
                                ToastHelper.showToastWithOptions(errMsg, -1, 6000);
                                return true;
                            }
                        } else {
                            // With no secondary storage, a shortfall always shows the message and
                            // ends the export attempt.
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.share_no_enough_space));
                            sb.append(getResources().getString(R.string.noenough_space_ex));
                            sb.append(", ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_need));
                            sb.append(" ");
                            sb.append(needSize);
                            sb.append(" KB. ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_cur));
                            sb.append(" ");
                            sb.append(freeSize);
                            sb.append(" KB. ");
                            String msg = sb.toString();
                            LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", msg, "NOT_ENOUGHSPACE_EX");
                            ToastHelper.showToastWithOptions(msg, -1, 6000);
                            return true;
                        }
                    }
                    outputDir = new File(FileManager.getOutputVideoDir(3));
                    if (!outputDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        outputDir.mkdirs();
                    }
                    // In new-file mode the name comes from getOutputFileName when the base name
                    // passes Utils.isWordString, and from ContextValueAppender otherwise. In
                    // overwrite mode the output sits beside the source and is named from it plus
                    // "_new.mp4"; onExportSuccess later copies it over videoPath.
                    if (AppPrefs.getTrimExportVideoWay(context) == 0) {
                        boolean isWord = Utils
                                .isWordString(FileUtils.removeExtension(fileName));
                        if (isWord) {
                            outFilePath = outputDir + "/" + FileManager.getOutputFileName(context, ".mp4", fileName, 0);
                        } else {
                            StringBuilder outPathStrb = new StringBuilder();
                            outPathStrb.append(outputDir);
                            outPathStrb.append("/");
                            outFilePath = ContextValueAppender.append(context, ".mp4", "", outPathStrb);
                        }
                    } else {
                        outFilePath = FileUtils.removeExtension(videoPath) + "_new.mp4";
                    }
                    IntLogger.logInt(StringBuilderUtil.appendAndLog(new StringBuilder("410outFilePath = "), outFilePath, "FileManager",
                            "111 $$ readyForVideoExport start:").append(trimStart).append(",trim_end:"), trimEnd, "TRIM_DEBUG");
                    if (selectedDuration == 0) {
                        selectedDuration = trimEnd - trimStart;
                    }
                    // Operation 0 with the trim range builds the export data, and share channel 1
                    // makes the success listener open ShareResultActivity.
                    exportVideo(1, Tools.prepareExportData(TrimQuickActivity.this, 0, inputPaths, outFilePath, "", trimStart, trimEnd, 0, 0), 0, 0, outFilePath);
                } else if (trimWay == 1) {
                    long fileSize = FileUtils.getFileSize(videoPath);
                    // The estimate is 2.2 × file size × the remaining fraction. Example: the same
                    // 104857600-byte file with 10000..40000 removed from 60000 leaves 0.5, giving
                    // 115343360 bytes, which is 112640 KB. The larger factor makes the delete mode
                    // ask for twice the space of keeping the same share.
                    long newRatio = (long) (fileSize * 2.2 * ((videoDuration - (trimEnd - trimStart)) * 1.0f / videoDuration));
                    int storageType = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                    long freeSize = Tools.getSdCardFreeSizeKb(storageType);
                    long needSize = newRatio / 1024;
                    long curSdSize = fileSize / 1024;
                    VideoEditorApplication.getInstance();
                    // The shortage handling matches the keep branch: a toast only when the other
                    // storage has room, otherwise a message and an early return.
                    if (needSize > freeSize) {
                        if (VideoEditorApplication.hasSecondaryStorage) {
                            int getOtherSZStytle = 1;
                            long freeSizeOhter;
                            int tipMessage;
                            if (storageType == 1) {
                                freeSizeOhter = Tools.getSdCardFreeSizeKb(2);
                                tipMessage = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            } else {
                                freeSizeOhter = Tools.getSdCardFreeSizeKb(1);
                                getOtherSZStytle = 0;
                                tipMessage = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                            }
                            if (needSize < freeSizeOhter) {
                                EditorActivity.showStatusToast(tipMessage, getOtherSZStytle);
                            } else {
                                StringBuilder errBuilder = new StringBuilder();
                                errBuilder.append("Have two sd card~");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex));
                                errBuilder.append(", ");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex_need));
                                errBuilder.append(" ");
                                errBuilder.append(needSize);
                                errBuilder.append(" KB, ");
                                errBuilder.append(getResources().getString(R.string.noenough_space_ex_cur));
                                errBuilder.append(" ");
                                errBuilder.append(freeSizeOhter);
                                errBuilder.append(" KB ");
                                String errMsg = errBuilder.toString();
                                LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", errMsg, "NOT_ENOUGHSPACE_EX");
                                ToastHelper.showToastWithOptions(errMsg, -1, 6000);
                                return true;
                            }
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(getResources().getString(R.string.share_no_enough_space));
                            sb.append(getResources().getString(R.string.noenough_space_ex));
                            sb.append(", ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_need));
                            sb.append(" ");
                            sb.append(needSize);
                            sb.append(" KB. ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_cur));
                            sb.append(" ");
                            sb.append(freeSize);
                            sb.append(" KB. ");
                            String msg = sb.toString();
                            LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", msg, "NOT_ENOUGHSPACE_EX");
                            ToastHelper.showToastWithOptions(msg, -1, 6000);
                            return true;
                        }
                    }
                    outputDir = new File(FileManager.getOutputVideoDir(3));
                    if (!outputDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        outputDir.mkdirs();
                    }
                    if (AppPrefs.getTrimExportVideoWay(context) == 0) {
                        boolean isWord = Utils
                                .isWordString(FileUtils.removeExtension(fileName));
                        if (isWord) {
                            outFilePath = outputDir + "/" + FileManager.getOutputFileName(context, ".mp4", fileName, 0);
                        } else {
                            StringBuilder outPathStrb = new StringBuilder();
                            outPathStrb.append(outputDir);
                            outPathStrb.append("/");
                            outFilePath = ContextValueAppender.append(context, ".mp4", "", outPathStrb);
                        }
                    } else {
                        outFilePath = FileUtils.removeExtension(videoPath) + "_new.mp4";
                    }
                    StringLogger.logString(new StringBuilder("536outFilePath = "), outFilePath, "FileManager");
                    if (selectedDuration == 0) {
                        selectedDuration = trimEnd - trimStart;
                    }
                    // Operation 3 is passed both to prepareExportData and to exportVideo, where it
                    // selects the delete labels.
                    exportVideo(1, Tools.prepareExportData(TrimQuickActivity.this, 3, inputPaths, outFilePath, "", trimStart, trimEnd, 0, 0), 3, 0, outFilePath);
                }

                // The item is consumed even when the preference is neither 0 nor 1, in which case
                // nothing happens.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The player is paused but the timer keeps running. PlaybackTimerTask sends nothing while
        // the player is not playing, so it stays idle until playback resumes.
        super.onStop();
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            trimSeekBar.setTriming(true);
        }
    }

    @Override
    public void onDestroy() {
        // The player is stopped, released and nulled before the task and timer are cancelled.
        // Everything sits inside the try, so a failure during teardown still reaches
        // super.onDestroy.
        try {
            if (trimSeekBar != null) {
                trimSeekBar.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playbackTask != null) {
                playbackTask.cancel();
                playbackTask = null;
            }
            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(AbsMediaPlayer mp) {
        // Each player callback packs the reporting player into obj and its integer details into
        // arg1 and arg2 before posting.
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16386;
        messageHandler.sendMessage(msg);
    }

    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16387;
        msg.arg1 = what;
        msg.arg2 = extra;
        messageHandler.sendMessage(msg);
        // Returns true after posting, whatever the handler later does with the error.
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16388;
        msg.arg1 = what;
        msg.arg2 = extra;
        messageHandler.sendMessage(msg);
        return true;
    }

    @Override
    public void onPrepared(AbsMediaPlayer mp) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16389;
        // Only the duration is sent, in arg2; arg1 stays 0.
        msg.arg2 = mp.getDuration();
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
                                           int height) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16391;
        msg.arg1 = width;
        msg.arg2 = height;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int time, int length) {
        // Progress reports are only logged, because the timer task supplies the position updates.
        Logger.logInfo("TrimQuickActivity", "onProgressUpdate time:" + time + " length:" + length);
    }

    /**
     * Both radio groups are preselected from the stored preferences. OK stores both choices and
     * updates the two labels, while cancel only dismisses and leaves the preferences unchanged.
     * Dismissal after either path is the trigger for the one-time tip.
     */
    public final void showTrimOptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertDialogView = inflater.inflate(R.layout.layout_trim_option,
                null);
        final RadioGroup trimModeGroup = (RadioGroup) alertDialogView.findViewById(R.id.radiogroup1);
        if (AppPrefs.getTrimVideoWay(context) == 0) {
            trimModeGroup.check(R.id.radio_trim_select_part);
        } else {
            trimModeGroup.check(R.id.radio_delete_select_part);
        }
        final RadioGroup exportTypeGroup = (RadioGroup) alertDialogView.findViewById(R.id.radiogroup2);
        if (AppPrefs.getTrimExportVideoWay(context) == 0) {
            exportTypeGroup.check(R.id.radio_new_file);
        } else {
            exportTypeGroup.check(R.id.radio_cover_origin_file);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(alertDialogView)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (trimModeGroup.getCheckedRadioButtonId() == R.id.radio_trim_select_part) {
                            AppPrefs.setTrimVideoWay(context, 0);
                            cropModeText.setText(R.string.trim_select_part);
                        } else if (trimModeGroup.getCheckedRadioButtonId() == R.id.radio_delete_select_part) {
                            AppPrefs.setTrimVideoWay(context, 1);
                            cropModeText.setText(R.string.delete_select_part);
                        }
                        if (exportTypeGroup.getCheckedRadioButtonId() == R.id.radio_new_file) {
                            AppPrefs.setTrimExportVideoWay(context, 0);
                            exportModeText.setText(R.string.new_file);
                        } else if (exportTypeGroup.getCheckedRadioButtonId() == R.id.radio_cover_origin_file) {
                            AppPrefs.setTrimExportVideoWay(context, 1);
                            exportModeText.setText(R.string.cover_origin_file);
                        }
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The first-visit entry ("is_first_into_trimquick_page" in "user_info") is
                        // set to false before the tip is posted. The tip waits popup_delay_time
                        // plus 300 ms and is skipped when the activity is already finishing.
                        if (UserPrefs.isFirstIntoTrimquickPage(context)) {
                            PreferenceBooleanWriter.putBoolean(
                                    context, "user_info",
                                    4,
                                    "is_first_into_trimquick_page", false);
                            // 提醒用户可以在这里修改默认设置
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        PopupTipsHelper.showTipsWithRelayout(context,
                                                arrowImage,
                                                R.string.click_here_modify_default_setting, 3, null);
                                    }
                                }
                            }, getResources().getInteger(R.integer.popup_delay_time) + 300);
                        }
                    }
                });
        builder.show();

    }

    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        Message msg = new Message();
        msg.obj = mp;
        // Buffering percent goes in arg1 under its own what code.
        msg.what = 16385;
        msg.arg1 = percent;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Only successful results are read, and only request code 1 is handled. Its path and time
        // extras are logged but not used any further.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                if (null != intent) {
                    Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        String musicPath = bundle.getString("path");
                        String startTimeString = bundle.getString("starttime");
                        String endTimeString = bundle.getString("endtime");
                        StringLogger.logString(StringConcat.concat("musicPath=", musicPath, "---startTimeString=",
                                startTimeString, "---endTimeString="), endTimeString, "cxs");
                    }
                }

                break;
        }
    }

    /**
     * The guard allows only one start per prepared player until isStarted is reset. An existing
     * timer is purged and reused, the previous task is cancelled before a new one is scheduled, so
     * only one tick loop runs, at 0 ms delay and a 50 ms period. The daemon timer does not keep
     * the process alive.
     */
    public void startPlayback() {
        if (!isStarted && isPrepared && mediaPlayer != null) {
            mediaPlayer.start();
            isStarted = true;

            if (null != playbackTimer) {
                playbackTimer.purge();
            } else {
                playbackTimer = new Timer(true);
            }
            if (playbackTask != null) {
                try {
                    playbackTask.cancel();
                    playbackTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            playbackTask = new PlaybackTimerTask();
            playbackTimer.schedule(playbackTask, 0L, 50L);
            // The play button switches to the pause drawable only when playback actually starts.
            videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirstFocus limits this to the first focus gain of this instance, and the preference
        // limits it to visits where the first-visit flag is still set.
        if (UserPrefs.isFirstIntoTrimquickPage(context) && isFirstFocus) {
            isFirstFocus = false;
            showTrimOptionDialog();
        }
    }
}
