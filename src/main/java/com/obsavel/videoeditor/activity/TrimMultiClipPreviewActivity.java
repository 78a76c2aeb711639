/*
 * Previews a list of trimmed segments of one loaded media as a single continuous timeline, then
 * hands export off to ShareActivity. Every player callback becomes a Message with its own code in
 * `what`, sent to messageHandler (a TrimPreviewHandler), which does the follow-up work on its own
 * looper. A daemon Timer runs PlaybackTimerTask every 50 ms. Each tick maps the player position
 * onto the combined timeline through clipIndex and clipOffset, and seeks to the next segment's
 * start once the current one is within 50 ms of its end. The timer thread and the main thread
 * share mediaPlayer, duration, trimEnd, clipIndex and clipOffset. The export menu item checks the
 * estimated output size against free storage, then builds the bundle ShareActivity reads.
 */
package com.obsavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.MSeekbarNew;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.dradelor.videoeditor.database.MediaClipTrim;

import app.listeners.LogAppender;
import app.listeners.PlayPauseClickListener;
import app.listeners.SurfaceCallbackListener;
import app.listeners.TrimPreviewSurfaceCallback;
import app.listeners.TrimPreviewHandler;
import app.listeners.TrimSeekbarListener;

import app.util3.FileUtils;
import app.util.Utils;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.audio.FileManager;

public class TrimMultiClipPreviewActivity extends BaseActivity implements
        AbsMediaPlayer.OnBufferingUpdateListener,
        AbsMediaPlayer.OnCompletionListener,
        AbsMediaPlayer.OnPreparedListener,
        AbsMediaPlayer.OnVideoSizeChangedListener,
        AbsMediaPlayer.OnErrorListener,
        AbsMediaPlayer.OnProgressUpdateListener,
        AbsMediaPlayer.OnInfoListener,
        View.OnTouchListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Used instead of the default surface when the selected file's extension is one of those
     * listed in onCreate.
     */
    public SurfaceView vlcSurfaceView;
    public SurfaceHolder vlcSurfaceHolder;

    /**
     * Every release path sets this back to null, so later null checks skip a released player.
     */
    public AbsMediaPlayer mediaPlayer = null;
    /**
     * Filled from the intent in onCreate; selectedIndex picks the entry whose extension decides
     * which surface is shown.
     */
    public ArrayList<String> playlist = null;
    public int selectedIndex = -1;
    public boolean paused;
    public Handler messageHandler;
    public boolean exporting = false;
    public boolean shareReturned = false;
    /**
     * Written by the timer task on every tick while the player is playing.
     */
    public int currentPosition = -1;
    /**
     * The timer task reads the duration from the player only while this is 0; the export size
     * estimate divides by it.
     */
    public int duration = -1;
    public String outputFilePath = null;

    public SurfaceView defSurfaceView;
    public SurfaceHolder defSurfaceHolder;

    /**
     * Set in onCreate and read by PlaybackTimerTask.
     */
    public static TrimMultiClipPreviewActivity instance;
    public Context context;
    public ArrayList<MediaClipTrim> clipList = null;
    public Timer playbackTimer = null;
    public PlaybackTimerTask playbackTask = null;
    public Toolbar mToolbar;
    public String editorType;
    public TextView timeTextView;
    public MSeekbarNew seekBar;
    /**
     * When not yet positive, the timer task sets this to duration; it feeds the export size
     * estimate and the export end.
     */
    public int trimEnd;
    /**
     * Left at 0 until export, which then copies trimEnd into it.
     */
    public int exportEnd;

    public File outputDirectory, cacheDirectory;
    public String mediaName;
    public String mediaPath;
    /**
     * totalDuration is the sum of all segment durations; clipIndex is the segment being played;
     * clipOffset is the playback time already spent in earlier segments.
     */
    public int totalDuration = 0, clipIndex = 0, clipOffset = 0;
    public Button exportButton;

    /**
     * Compares exact class names, so a subclass of DefMediaPlayer yields false.
     */
    public static boolean isDefMediaPlayer(Object class_) {
        return class_.getClass().getName().compareTo(DefMediaPlayer.class.getName()) == 0;
    }

    /**
     * Holds only mediaPath, added once in onCreate, and is sent as inputPathList on export.
     */
    public ArrayList<String> inputPaths = new ArrayList<>();

    /**
     * Listeners are registered before prepareAsync so the prepared callback cannot arrive before
     * this activity is listening; onPrepared then posts code 16389 with the duration.
     */
    public void prepareMediaPlayer(boolean isDefMediaPlayer, String playPath, SurfaceHolder surfaceHolder) {
        mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDefMediaPlayer);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        mediaPlayer.reset();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setDataSource(playPath);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
    }

    /**
     * Pauses first when playing, then stops and releases. Exceptions are printed and swallowed, so
     * back and export continue even if the player is in a bad state.
     */
    public final void stopAndReleasePlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player's own timer, then releases only when the player is of the requested kind; a
     * player of the other kind stays alive.
     */
    public void destroyMediaPlayer(boolean isDefMediaPlayer) {
        Logger.logInfo("TEST", "$$$ destroyMediaPlayer");
        if (mediaPlayer == null) return;

        mediaPlayer.setTimerStop(true);
        if (isDefMediaPlayer == isDefMediaPlayer(mediaPlayer)) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reuses an existing Timer and replaces any earlier task, since a cancelled TimerTask cannot
     * be scheduled again. The Timer is a daemon, so it does not keep the process alive on its own.
     */
    public final void startPlaybackTimer() {
        // 利用timer定时获取当前播放到的时间
        if (playbackTimer != null) {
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
        // No delay, 50 ms period; this period matches the 50 ms look-ahead used in
        // PlaybackTimerTask to detect a segment's end.
        playbackTimer.schedule(playbackTask, 0, 50);
    }

    /**
     * Only request code 1 with RESULT_OK is handled; the returned path and times are logged and
     * nothing else is changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String musicPath = extras.getString("path");
                        String startTimeString = extras.getString("starttime");
                        String endTimeString = extras.getString("endtime");
                        StringLogger.logString(new StringBuilder().append("musicPath=").append(musicPath)
                                .append("---startTimeString=").append(startTimeString)
                                .append("---endTimeString="), endTimeString, "dbg");
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the player before finishing so playback does not outlive the screen.
        stopAndReleasePlayer();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBufferingUpdate(AbsMediaPlayer sender, int percent) {
        // Code 16385, with the buffering percentage in arg1.
        Message msg;
        msg = new Message();
        msg.obj = sender;
        msg.what = 16385;
        msg.arg1 = percent;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onCompletion(AbsMediaPlayer sender) {
        Message msg = new Message();
        msg.obj = sender;
        // Code 16386; the handler reads the sender from obj.
        msg.what = 16386;
        messageHandler.sendMessage(msg);
        return;
    }

    /**
     * Order matters: the segment list must exist before totalDuration and the end label can be
     * computed, and the activity finishes early when it is absent or the playlist is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoEditorApplication.getInstance().pendingClips = null;

        Tools.loadFfmpegLibrary();

        setContentView(R.layout.trim_clip_preview_activity);
        context = this;
        instance = this;

        // The list held by the application takes priority over the intent extra.
        clipList = VideoEditorApplication.mediaClipTrimList;


        if (clipList == null) {
            clipList = getIntent().getParcelableArrayListExtra("clipList");

        }
        // With no segments there is nothing to preview, so a toast is shown and the activity
        // closes.
        if (clipList == null) {
            ToastHelper.showToastWithOptions(context.getResources().getString(R.string.no_add_video_trim_clip_toast),
                    -1,
                    1);
            finish();
            return;
        }

        // For example, segments of 3000 ms and 2000 ms give totalDuration 5000, formatted into the
        // end-time label below.
        for (int i = 0; i < clipList.size(); i++) {
            totalDuration += clipList.get(i).duration;
        }
        RelativeLayout rl_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        timeTextView = findViewById(R.id.tx_bar_1);
        TextView tx2 = findViewById(R.id.tx_bar_2);
        tx2.setText("" + SystemUtility.getTimeMinSecFormt(totalDuration));
        seekBar = findViewById(R.id.editor_seekbar);
        seekBar.setTouchable(true);

        seekBar.setProgress(0.0F);
        // Seek changes go through TrimSeekbarListener, not through this class's SeekBar callbacks.
        seekBar.setmOnSeekBarChangeListener(new TrimSeekbarListener(this));

        mediaName = getIntent().getStringExtra("name");
        mediaPath = getIntent().getStringExtra("path");
        editorType = getIntent().getStringExtra("editor_type");
        inputPaths.add(mediaPath);
        new SimpleDateFormat("MMddHHmm").format(new java.util.Date());

        String triming = getString(R.string.editor_triming);
        ProgressDialog progressDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为长形，有刻度的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("提示");
        progressDialog.setMessage(triming);
        progressDialog.setIcon(android.R.drawable.ic_menu_upload);
        // 设置ProgressDialog 的进度条是否不明确
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(100);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(true);

        // Output and cache folders are created with their parents when absent.
        File appDir = new File(FileManager.getOutputVideoDir(3));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        outputDirectory = appDir;

        File vidTmpDir = new File(FileManager.getVideoEditDir(3));
        if (!vidTmpDir.exists()) {
            vidTmpDir.mkdirs();
        }
        cacheDirectory = vidTmpDir;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getText(R.string.title_preview));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);

        exportButton = (Button) findViewById(R.id.img_video);
        exportButton.setOnClickListener(new PlayPauseClickListener(this));

        // Must be set before prepareMediaPlayer runs, since every player callback sends to it.
        messageHandler = new TrimPreviewHandler(this);


        Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent plays its single data URI at index 0; otherwise the playlist and index
        // come from extras, and the index defaults to 0.
        if ((action != null) && (action.equals("android.intent.action.VIEW"))) {
            String uri = intent.getDataString();
            if (!TextUtils.isEmpty(uri)) {
                selectedIndex = 0;
                playlist = new ArrayList<String>();
                playlist.add(uri);
            }
        } else {
            selectedIndex = intent.getIntExtra("selected", 0);
            playlist = intent.getStringArrayListExtra("playlist");
        }

        // A VIEW intent with an empty URI also ends up here, because playlist stays null.
        if (playlist == null || playlist.size() == 0) {
            finish();
            return;
        }

        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new SurfaceCallbackListener(this));
        vlcSurfaceView.setOnTouchListener(this);

        defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurfaceView.setOnTouchListener(this);
        defSurfaceHolder = defSurfaceView.getHolder();
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defSurfaceHolder.addCallback(new TrimPreviewSurfaceCallback(this));
        boolean isDefMediaPlayer = true;
        String uri = playlist.get(selectedIndex);
        Logger.logInfo("dbg", "uri=" + uri);
        int index;
        // The part after the last dot is lower-cased, so "clip.MKV" gives ".mkv" and selects the
        // VLC surface; a path with no dot keeps the default player.
        if ((index = uri.lastIndexOf('.')) != -1) {
            String ext = uri.substring(index).toLowerCase();
            if (ext.compareTo(".flv") == 0 ||
                    ext.compareTo(".hlv") == 0 ||
                    ext.compareTo(".m3u8") == 0 ||
                    ext.compareTo(".mkv") == 0 ||
                    ext.compareTo(".rm") == 0 ||
                    ext.compareTo(".rmvb") == 0)
                isDefMediaPlayer = false;
        }

        // Exactly one of the two surfaces is visible, matching the player kind chosen above.
        defSurfaceView.setVisibility(isDefMediaPlayer ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(isDefMediaPlayer ? View.GONE : View.VISIBLE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_multiclip_preview_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Errors are caught so super.onDestroy still runs. The task is cancelled before the Timer
        // so no further tick is queued.
        try {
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
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        // Code 16387, with the player's what and extra in arg1 and arg2; returning true reports
        // the error as handled.
        msg.what = 16387;
        msg.arg1 = what;
        msg.arg2 = extra;
        messageHandler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        // Code 16388, carrying the info what and extra.
        msg.what = 16388;
        msg.arg1 = what;
        msg.arg2 = extra;
        messageHandler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_trim_multi_export:

                // Playback is paused before the space check so it does not keep running under the
                // toasts.
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.pause();

                // 用户试图导出视频，检查大小是否超过最大空间
                long sourceSize = FileUtils.getFileSize(mediaPath);
                // Estimates output size as the source size times 1.1, scaled by trimEnd/duration.
                // For example, 10,485,760 bytes with trimEnd 30000 and duration 60000 gives
                // 5,767,168 bytes, or 5632 KB after the division below. If duration is 0, the
                // float division yields infinity, which the cast turns into Long.MAX_VALUE; if
                // trimEnd is also 0 it yields NaN, which the cast turns into 0.
                long filesize = (long) (sourceSize * 1.1 * ((trimEnd + 0) * 1.0F / duration));
                filesize /= (long) 1024;
                // Volume 2 when secondary storage is in use, else 1; the free size is in KB, like
                // the estimate.
                int volume = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                long freeSize = Tools.getSdCardFreeSizeKb(volume);
                long videoSize = sourceSize / 1024;
                VideoEditorApplication.getInstance();
                // When the estimate does not fit and spaceCheckSkipped is set, the other volume is
                // tried. If it has room, a tip toast is shown and export still goes ahead; if not,
                // or when the flag is clear, a toast with needed and free KB is shown and export
                // stops.
                if (filesize > freeSize) {
                    if (VideoEditorApplication.spaceCheckSkipped) {
                        int targetStringID;
                        long evacuationFreeSize;
                        int anotherVolume;
                        // Volume 1 checks volume 2 and passes 1 to the tip; volume 2 checks volume
                        // 1 and passes 0.
                        if (volume == 1) {
                            evacuationFreeSize = Tools.getSdCardFreeSizeKb(2);
                            targetStringID = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            anotherVolume = 1;
                        } else {
                            evacuationFreeSize = Tools.getSdCardFreeSizeKb(1);
                            targetStringID = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                            anotherVolume = 0;
                        }
                        if (filesize < evacuationFreeSize) {
                            EditorActivity.showStatusToast(targetStringID, anotherVolume);
                        } else {
                            String status = "Have two sd card~" + getResources().getString(R.string.noenough_space_ex) + ", " + getResources().getString(R.string.noenough_space_ex_need) + " " + filesize + " KB, " + getResources().getString(R.string.noenough_space_ex_cur) + " " + evacuationFreeSize + " KB ";
                            LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", status, "NOT_ENOUGHSPACE_EX");
                            ToastHelper.showToastWithOptions(status, -1, 6000);
                            return true;
                        }
                    } else {
                        String status = getResources().getString(R.string.share_no_enough_space) + getResources().getString(R.string.noenough_space_ex) + ", " + getResources().getString(R.string.noenough_space_ex_need) + " " + filesize + " KB. " + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSize + " KB. ";
                        LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", status, "NOT_ENOUGHSPACE_EX");
                        ToastHelper.showToastWithOptions(status, -1, 6000);
                        return true;
                    }
                }

                // Recomputed and recreated here in case the folder was removed after onCreate.
                outputDirectory = new File(FileManager.getOutputVideoDir(3));
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                // The name is built from mediaName when its base name passes Utils.isWordString;
                // otherwise only its extension is passed.
                if (Utils.isWordString(FileUtils.getBaseName(mediaName))) {
                    outputFilePath = outputDirectory + "/" + FileManager.getOutputFileName(context, "." + mediaName, mediaName, 0);
                } else {
                    outputFilePath = outputDirectory + "/" + FileManager.getOutputFileName(context, "." + FileUtils.getExtension(mediaName), "");
                }

                Logger.logInfo("FileManager", "410outFilePath = " + outputFilePath);

                IntLogger.logInt(new StringBuilder().append("111 $$ readyForVideoExport start:").append(0).append(",trim_end:"), trimEnd, "TRIM_DEBUG");

                // For example, with exportEnd still 0 and trimEnd 30000, the bundle's endTime
                // becomes 30000; a nonzero exportEnd from an earlier export is kept.
                if (exportEnd == 0) {
                    exportEnd = trimEnd - 0;
                }
                int export_end = exportEnd + 0;

                // An open ShareActivity is finished first so only one export screen is running.
                ShareActivity shareActivity = ShareActivity.instance;
                if (shareActivity != null && !shareActivity.finished)
                    shareActivity.finish();

                // The player is released before ShareActivity starts, so returning here needs a
                // new player.
                stopAndReleasePlayer();

                // 直接导出给分享界面来处理
                Intent intent = new Intent();
                intent.setClass(context, ShareActivity.class);
                intent.putExtra("editorType", editorType);
                intent.putExtra("exporttype", "1");
                intent.putExtra("path", "");
                intent.putExtra("exportduration", 0);
                intent.putExtra("tag", 2);
                intent.putExtra("enableads", true);
                intent.putExtra("export2share", true);

                // editType 5, the segment count, the input paths and the output path, with start 0
                // and end export_end in ms; compress size 0 for both sides.
                Bundle bundle = new Bundle();
                bundle.putInt("editType", 5);
                bundle.putInt("ultraCutClipSize", clipList.size());
                bundle.putStringArrayList("inputPathList", inputPaths);
                bundle.putString("outputPath", outputFilePath);
                bundle.putString("outputPath2",
                        "");
                bundle.putInt("startTime", 0);
                bundle.putInt("endTime", export_end);
                bundle.putInt("compressWidth", 0);
                bundle.putInt("compressHeight", 0);
                intent.putExtra("trim_bundle", bundle);
                // Cleared so ShareActivity starts from offset 0.
                VideoEditorApplication.pendingStartOffset = 0;
                context.startActivity(intent);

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
    public void onPrepared(AbsMediaPlayer mp) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16389;
        msg.arg2 = mp.getDuration();
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int time, int length) {
        Logger.logInfo("TrimClipPreviewActivity", "onProgressUpdate time:" + time + " length:" + length);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After ShareActivity finishes a trim, the timeline restarts at the first segment; the
        // flag is cleared so this reset happens only once per export.
        if (ShareActivity.trimFinishing) {
            shareReturned = false;
            clipIndex = 0;
            clipOffset = 0;
            ShareActivity.trimFinishing = false;
        }
    }

    @Override
    public void onStop() {
        // Only pauses; the player is kept until back, export or destroy.
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Runs on the Timer's background thread and reads and writes activity fields that the main
     * thread also uses; results reach the UI only through message code 16390.
     */
    public class PlaybackTimerTask extends TimerTask {

        @Override
        public void run() {
            TrimMultiClipPreviewActivity mate = instance;
            Logger.logInfo("TrimClipPreviewActivity", "VideoPlayerTimerTask running~");

            int time = 0;
            // The player may have been released by back, export or destroy between ticks.
            if (mediaPlayer == null) {
                return;
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    time = mediaPlayer.getCurrentPosition();
                    if (duration == 0) {

                        duration = mediaPlayer.getDuration();
                    }
                    boolean loop = false;
                    // Negative positions are clamped to 0 before they are stored or mapped.
                    if (time < 0) {
                        time = 0;
                    }
                    currentPosition = time;
                    Logger.logInfo("TrimClipPreviewActivity", "VideoPlayerTimerTask time:" + time);
                    if (trimEnd <= 0) {
                        trimEnd = duration;
                        Logger.logInfo("TrimClipPreviewActivity", "VideoPlayerTimerTask trim_end:" + trimEnd);
                    }
                    // Bounds of the current segment in the player's own time, in ms.
                    int clipStart = clipList.get(clipIndex).startTime;
                    int clipEnd = clipList.get(clipIndex).endTime;
                    int offset = 0;
                    // Timeline position is time inside the segment plus clipOffset, capped at
                    // totalDuration. With segments 1000–4000 and 6000–9000, player time 2500 in
                    // segment 0 maps to 1500. After the jump to segment 1, time 6100 maps to 100 +
                    // 2960 = 3060. Before the segment start is reached, offset stays 0.
                    if (time - clipStart >= 0) {
                        offset = time - clipStart + clipOffset;
                        if (offset >= totalDuration) offset = totalDuration;
                    }
                    // near the end of the current clip: jump to the next one, or rewind to the first after the last
                    if (time + 50 >= clipEnd) {
                        // Adds the time actually played in this segment, 3960 − 1000 = 2960 in the
                        // example, not its nominal length.
                        clipOffset += time - clipStart;
                        clipIndex++;
                        // Past the last segment, index and offset reset, the player seeks to the
                        // first segment and pauses, and the loop flag tells the handler playback
                        // wrapped.
                        if (clipIndex >= clipList.size()) {
                            clipIndex = 0;
                            clipOffset = 0;
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(clipList.get(clipIndex).startTime);
                            }
                            mediaPlayer.pause();
                            loop = true;
                        } else {
                            // Pause, seek and resume, so playback continues straight into the next
                            // segment's start.
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(clipList.get(clipIndex).startTime);
                            mediaPlayer.start();
                        }
                    }
                    // Tick message: arg1 is the raw player time, arg2 the timeline position, obj
                    // the loop flag.
                    Message msg = new Message();
                    msg.obj = loop;
                    msg.what = 16390;
                    msg.arg1 = time;
                    msg.arg2 = offset;
                    messageHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
                                           int height) {
        // Code 16391, with the new width and height in arg1 and arg2.
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16391;
        msg.arg1 = width;
        msg.arg2 = height;
        messageHandler.sendMessage(msg);
    }

    /**
     * No-op; the button's clicks go to PlayPauseClickListener instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * No-op; the seek bar reports through TrimSeekbarListener, set in onCreate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Returns false so touches on either surface are not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
