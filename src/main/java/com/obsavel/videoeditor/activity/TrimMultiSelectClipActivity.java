/*
 * Plays one video from a playlist on one of two surfaces and lets the user mark a trim range and
 * collect clips before opening a preview screen. Each player callback and a 50 ms timer task pack
 * their data into Message objects with fixed what codes and send them to messageHandler, which is
 * built with this activity. Showing a surface makes its callback build a player for
 * playlist.get(selectedIndex), and destroying it releases that player, so onCreate must fill
 * playlist and selectedIndex before initSurfaceViews. The timer task watches the play position
 * and, near trimEnd, seeks back to trimStart and pauses, so the chosen range plays in a loop.
 */
package com.obsavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.view.StoryBoardViewTrim;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import app.export2.StringLogger;
import app.listeners.TrimClipAddClickListener;
import app.listeners.TrimMultiSelectClickListener;
import app.listeners.TrimMultiSelectClickListener2;
import app.listeners.TrimMultiSelectHandler;
import app.listeners.TrimMultiSelectKeyListener;
import app.listeners.TrimPlayToggleListener;
import app.listeners.TrimPreviewClickListener;
import app.listeners.TrimSeekBarListener;
import app.capture.ui.Logger;
import app.audio.FileManager;
import app.util.StringConcat;
import app.util3.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.dradelor.videoeditor.database.MediaClipTrim;

/**
 * 点击一个视频文件进入的画面
 */
public class TrimMultiSelectClipActivity extends BaseActivity implements
        AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener,
        AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener,
        AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener,
        AbsMediaPlayer.OnVideoSizeChangedListener, View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener,
        StoryBoardViewTrim.OnDeleteClipListener {
    /**
     * Shown only for the extensions listed in updatePlayerVisibility; its callbacks build the
     * player with isDef false.
     */
    public SurfaceView vlcSurfaceView;
    public SurfaceView defSurfaceView;
    public SurfaceHolder vlcSurfaceHolder;
    public SurfaceHolder defSurfaceHolder;
    /**
     * Null whenever no player exists: prepareMediaPlayer creates it, while destroyMediaPlayer,
     * onDestroy and the preview menu action set it back to null, and onRestart checks for null to
     * decide whether to pick a surface again.
     */
    public AbsMediaPlayer mediaPlayer = null;
    public TrimToolSeekBar trimSeekBar;
    /**
     * Comes from the intent, or is a one-entry list built from the view data; selectedIndex
     * indexes it, and a null or empty list ends the activity in onCreate.
     */
    public ArrayList<String> playlist = null;
    public ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Stays -1 until onCreate reads the intent, and surface callbacks use it as an index into
     * playlist.
     */
    public int selectedIndex = -1;
    public Button previewButton;
    public boolean isReady;// 是否准备OK
    public boolean isPreviewPending = false;// 是否等待预览
    public boolean isPreviewReturn = false;
    /** Set when playback starts by itself; the next position update pauses and rewinds it. */
    public boolean boolFlag;
    public int playbackTime = -1;
    /**
     * Clip length in ms as reported by the player; the timer task refreshes it only while it
     * equals 0, and onPrepared sends the length separately in its message.
     */
    public int duration = -1;
    public int mRew = 0;
    public boolean isTrimSelecting = true;
    public String videoName;
    public String videoPath;
    public int currentPosition;
    public String editorType;
    public File trimDirectory;
    public File tempDirectory;
    /**
     * Clips gathered on this screen; the preview action passes the same list both through
     * VideoEditorApplication.mediaClipTrimList and as the clipList extra.
     */
    public ArrayList<MediaClipTrim> clipList = new ArrayList<MediaClipTrim>();
    public Context context;
    /**
     * Static handle set in onCreate so code outside this instance can reach the running screen.
     */
    public static TrimMultiSelectClipActivity activityInstance = null;
    public Boolean isOpenGLPlay = false;
    /**
     * Screen width in pixels; onCreate uses it for both sides of the square OpenGL container.
     */
    public static int screenWidth = 0;// 屏幕的宽度
    public Toolbar toolbar;

    public Boolean isRestarted = false;

    public RelativeLayout transOpenGlContainer;// OPenGLView容器

    public StoryBoardViewTrim storyBoardView;// 故事板容器

    public Handler messageHandler;
    public TextView addClipButton;

    /**
     * Decides what back does: false closes the screen at once, true opens the save dialog first.
     */
    public boolean hasUnsavedChanges = false;

    public TextView trimStartLabel;
    public TextView trimEndLabel;
    /**
     * Range bounds in ms. The timer task treats a trimEnd of 0 or less as the whole clip and
     * replaces it with duration.
     */
    public int trimStart;
    public int trimEnd;
    public boolean isSeeking;
    public boolean isTrimming = false;

    /**
     * Replaces trimStart with what Tools.getVideoKeyFrameTime returns for it, clamps a negative
     * result to 0, then raises trimEnd if needed so the range never ends before it starts.
     * Example: with trimStart moved to 4800 and trimEnd at 4500, trimEnd becomes 4800.
     */
    public Thread trimStartAdjustThread = new Thread(new Runnable() {
        @Override
        public void run() {
            trimStart = Tools.getVideoKeyFrameTime(videoPath, trimStart, Tools.KeyFrameMode.mode_closer);
            if (trimStart < 0) {
                trimStart = 0;
            }
            if (trimStart > trimEnd) {
                trimEnd = trimStart;
            }
        }
    });

    /**
     * Compares exact class names, so an instance of a subclass of DefMediaPlayer does not count as
     * the default player here.
     */
    public static boolean isDefMediaPlayer(Object instance) {
        return instance.getClass().getName()
                .compareTo(DefMediaPlayer.class.getName()) == 0;
    }

    /**
     * Builds a fresh player of the kind isDef selects and registers this activity for every
     * callback, so all player events come back through the message handler. prepareAsync returns
     * at once; the player is ready only when onPrepared fires.
     */
    public void prepareMediaPlayer(boolean isDef, String path,
            SurfaceHolder holder) {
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
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);

        // Volume 0 on both channels keeps the trim preview silent.
        float volume = 0.0f;
        mediaPlayer.setVolume(volume, volume);
        return;
    }

    /**
     * Each surface calls this with its own kind; the player is released only when its kind
     * matches, so destroying the hidden surface does not tear down the player drawing on the
     * visible one.
     */
    public void destroyMediaPlayer(boolean isDef) {
        Logger.logInfo("TEST", "$$$ destroyMediaPlayer");
        if (null == mediaPlayer) {
            return;
        }

        // The player's timer is stopped even when the kinds differ and the player itself is kept.
        mediaPlayer.setTimerStop(true);
        if (isDef != isDefMediaPlayer(mediaPlayer)) {
            return;
        }

        mediaPlayer.setDisplay(null);
        mediaPlayer.release();
        mediaPlayer = null;
        return;
    }

    public void initSurfaceViews() {
        // Callbacks stay registered across surface re-creation, so they are added only once.
        if (null != vlcSurfaceHolder) {
            return;
        }
        // First surface: its player is built with isDef false and the playlist entry at
        // selectedIndex.
        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        // setType is deprecated and ignored from API 11 on; the two types matter only on older
        // devices.
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.logVerbose("emmaplayer", "destroyMediaPlayer\n");
                destroyMediaPlayer(false);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Reads playlist at selectedIndex, so both must be set before the surface becomes
                // visible.
                prepareMediaPlayer(false, playlist.get(selectedIndex),
                        vlcSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {
                vlcSurfaceView.getVisibility();
                // Reattaches the current player to the holder whenever size or format change.
                mediaPlayer.setDisplay(holder);
            }
        });
        vlcSurfaceView.setOnTouchListener(this);

        /**
         * 视频窗口
         */
        defSurfaceView = (SurfaceView) this
                .findViewById(R.id.player_surface_def);
        // Second surface, for the default player; its callbacks mirror the first with isDef true.
        defSurfaceView.setOnTouchListener(this);
        defSurfaceHolder = defSurfaceView.getHolder();
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                destroyMediaPlayer(true);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                prepareMediaPlayer(true, playlist.get(selectedIndex),
                        defSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {
                mediaPlayer.setDisplay(holder);
            }
        });
    }

    /**
     * 跟据扩展名，判断是使用哪种播放器
     * 
     * @param path
     * @param isForceDef
     */
    public void updatePlayerVisibility(String path, boolean isForceDef) {
        // Picks the surface from the text after the last dot, lower-cased. Example: "clip.MKV"
        // gives ".mkv", so the first surface shows and the default one is gone; "clip.mp4" or a
        // path without a dot keeps the default surface.
        int idx = path.lastIndexOf('.');
        boolean isDef = true;
        if (idx != -1) {
            String ext = path.substring(idx).toLowerCase();
            if (ext.compareTo(".flv") == 0 || ext.compareTo(".hlv") == 0
                    || ext.compareTo(".m3u8") == 0
                    || ext.compareTo(".mkv") == 0 || ext.compareTo(".rm") == 0
                    || ext.compareTo(".rmvb") == 0) {
                isDef = false;
            }
        }

        // isForceDef overrides the extension test and always selects the default surface.
        if (isForceDef) {
            isDef = true;
        }

        // Exactly one surface is visible; showing it lets its surfaceCreated callback build the
        // player and hiding the other lets its surfaceDestroyed release it.
        defSurfaceView.setVisibility(isDef ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(isDef ? View.GONE : View.VISIBLE);
    }

    public boolean isFirstLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.loadFfmpegLibrary();

        setContentView(R.layout.trim_select_clip_activity);
        TrimMultiSelectClipActivity.activityInstance = this;
        context = this;

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        transOpenGlContainer = (RelativeLayout) findViewById(R.id.conf_rl_trans_openglview);
        // Width used for both sides makes the OpenGL container a square as wide as the screen.
        android.widget.FrameLayout.LayoutParams glLayoutParams = new FrameLayout.LayoutParams(
                screenWidth, screenWidth);
        transOpenGlContainer.setLayoutParams(glLayoutParams);

        // 底部显示的图标对应的故事板
        storyBoardView = (StoryBoardViewTrim) findViewById(R.id.choose_storyboard_view);
        addClipButton = (TextView) findViewById(R.id.btn_next_editor_choose);
        addClipButton.setText(R.string.bt_trim_clip_add);
        addClipButton.setVisibility(View.VISIBLE);
        addClipButton.setOnClickListener(new TrimClipAddClickListener(this));
        storyBoardView.setOnDeleteClipListener(this);
        // Taps on storyboard items come to onItemClick, and delete requests to this activity as
        // OnDeleteClipListener.
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);

        trimStartLabel = (TextView) findViewById(R.id.tx_trim_1);
        trimEndLabel = (TextView) findViewById(R.id.tx_trim_2);
        touchTipView = (TextView) findViewById(R.id.tv_touch_tip);

        trimSeekBar = (TrimToolSeekBar) findViewById(R.id.tool_video_seekbar);
        trimSeekBar.setSeekBarListener(new TrimSeekBarListener(this));
        trimSeekBar.setProgress(0.0f);

        // 选择时长按钮
        Button durationSelectionButton = (Button) findViewById(R.id.bt_duration_selection);
        durationSelectionButton
                .setOnClickListener(new TrimPreviewClickListener(this));

        // Consumed once in onWindowFocusChanged, where the storyboard is sized after layout has
        // given views their heights.
        isFirstLayout = true;

        Intent intent = getIntent();
        videoName = intent.getStringExtra("name");
        videoPath = intent.getStringExtra("path");
        editorType = intent.getStringExtra("editor_type");
        // The seek bar takes videoPath from the "path" extra, even when the playlist comes from
        // view data.
        trimSeekBar.setVideoPath(videoPath);

        pathList.add(videoPath);

        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        formatter.format(curDate);

        String str = getString(R.string.editor_triming);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("提示");
        progressDialog.setMessage(str);
        progressDialog.setIcon(android.R.drawable.ic_menu_upload);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(100);
        progressDialog.setCancelable(true);

        // Output and work folders for trimmed video are created here if they do not exist yet.
        trimDirectory = new File(FileManager.getOutputVideoDir(3));
        if (!trimDirectory.exists()) {
            trimDirectory.mkdirs();
        }

        tempDirectory = new File(FileManager.getVideoEditDir(3));
        if (!tempDirectory.exists()) {
            tempDirectory.mkdirs();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(
                R.string.title_trim_select_clip));
        setSupportActionBar(toolbar);
        ActionBar menuActionBar = getSupportActionBar();

        menuActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        previewButton = (Button) findViewById(R.id.img_video);
        previewButton.setOnClickListener(new TrimPlayToggleListener(this));

        // Created before the playlist and surfaces, so the handler exists by the time any player
        // callback sends a message.
        messageHandler = new TrimMultiSelectHandler(TrimMultiSelectClipActivity.this);
        intent = getIntent();
        String action = intent.getAction();
        // A view intent plays just its data string; an empty one ends the activity at once.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String path = intent.getDataString();
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }
            selectedIndex = 0;
            playlist = new ArrayList<String>();
            playlist.add(path);
        } else {
            // Otherwise the index and list come from extras, with index 0 by default.
            selectedIndex = intent.getIntExtra("selected", 0);
            playlist = intent.getStringArrayListExtra("playlist");
        }

        // Ends before initSurfaceViews so no surface callback can read an empty or absent
        // playlist.
        if (null == playlist || 0 == playlist.size()) {
            finish();
            return;
        }

        initSurfaceViews();
        String uri = playlist.get(selectedIndex);
        Logger.logInfo("cxs", "uri=" + uri);
        updatePlayerVisibility(uri, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_select_activity, menu);
        return true;
    }

    /**
     * Releases the seek bar, the player, the timer task and the timer in that order inside one
     * try; an exception skips the remaining steps, but super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (null != trimSeekBar) {
                trimSeekBar.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (playbackTimerTask != null) {
                playbackTimerTask.cancel();
                playbackTimerTask = null;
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touches on both surfaces unconsumed, so they go on to other
        // handlers.
        return false;
    }

    /**
     * Player callbacks only pack their arguments into a Message and send it, leaving the work to
     * messageHandler. Codes: 16385 buffering, 16386 completion, 16387 error, 16388 info, 16389
     * prepared, 16390 timer position, 16391 video size.
     */
    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16385;
        message.arg1 = percent;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onCompletion(AbsMediaPlayer mp) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16386;
        messageHandler.sendMessage(message);
    }

    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16387;
        message.arg1 = what;
        message.arg2 = extra;
        messageHandler.sendMessage(message);
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16388;
        message.arg1 = what;
        message.arg2 = extra;
        messageHandler.sendMessage(message);
        return true;
    }

    @Override
    public void onPrepared(AbsMediaPlayer mp) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16389;
        // The handler receives the clip length in arg2 of the prepared message.
        message.arg2 = mp.getDuration();
        messageHandler.sendMessage(message);
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int time, int length) {
        // Progress updates are logged only; the timer task is what reports position to the
        // handler.
        Logger.logInfo("TrimMultiSelectClipActivity", "onProgressUpdate time:" + time + " length:" + length);
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
                                           int height) {
        Message message = new Message();
        message.obj = mp;
        message.what = 16391;
        message.arg1 = width;
        message.arg2 = height;
        messageHandler.sendMessage(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_preview) {
            // With no clips gathered, a toast is shown and the screen stays.
            if (clipList.size() == 0) {
                VsCommunityToast.showToast(
                        context,
                        R.string.no_add_video_trim_clip_toast,
                        -1,
                        1);
                return true;
            }
            // The player is released before leaving. On return, the surface callbacks build it
            // again.
            try {
                // Pausing before stop, then releasing, leaves no player running while the preview
                // screen owns the video.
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
            VideoEditorApplication.mediaClipTrimList = clipList;
            Intent intent = new Intent(context,
                    TrimMultiClipPreviewActivity.class);
            ArrayList<String> list = new ArrayList<String>();
            list.add(videoPath);
            intent.putExtra("editor_type", editorType);
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", list);
            intent.putExtra("name", videoName);
            intent.putExtra("path", videoPath);
            intent.putExtra("clipList", clipList);
            // Request code 2 is what onActivityResult uses to pick a surface again after the
            // preview returns.
            startActivityForResult(intent, 2);
            isPreviewReturn = false;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo(
                "-------------",
                hasUnsavedChanges
                        + "");
        // Without unsaved changes the screen closes directly; otherwise a dialog with two click
        // listeners and a key listener decides.
        if (hasUnsavedChanges == false) {
            VideoEditorApplication.closeActivity(this);
        } else {
            String msg = getString(R.string.save_operation);
            DialogUtils.createMoreCutDialog(this, "", getString(R.string.save_operation), false, false, new TrimMultiSelectClickListener(this), new TrimMultiSelectClickListener2(this), new TrimMultiSelectKeyListener(this), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; request 1 just logs the path, start and end strings
        // from the extras.
        if (resultCode == RESULT_OK) {
            if (1 == requestCode) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        String mMusicPath = b.getString("path");
                        String startTimeString = b.getString("starttime");
                        String endTimeString = b.getString("endtime");
                        StringLogger
                                .logString(
                                        StringConcat.concat("musicPath=", mMusicPath,
                                                "---startTimeString=", startTimeString,
                                                "---endTimeString="),
                                        endTimeString,
                                        "cxs");

                    }
                }
            } else if (requestCode == 2) {
                // The holders already exist, so initSurfaceViews returns early and only the
                // surface choice is applied again.
                initSurfaceViews();
                String uri = playlist.get(selectedIndex);
                Logger.logInfo("cxs", "uri=" + uri);
                updatePlayerVisibility(uri, false);
            }
        }
    }

    /**
     * The shown surface is picked again only when the player was released while this screen was away.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // A null player means it was released while this screen was away, as the preview action
        // does.
        if (mediaPlayer == null) {
            isPreviewReturn = false;
            isRestarted = true;
            initSurfaceViews();
            String uri = playlist.get(selectedIndex);
            Logger.logInfo("cxs", "uri=" + uri);
            updatePlayerVisibility(uri, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pauses playback while hidden and sets the seek bar's trimming flag.
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            trimSeekBar.setTriming(true);
        }
    }

    public Timer playbackTimer = null;
    public VideoPlayerTimerTask playbackTimerTask = null;

    /**
     * Reuses one daemon Timer, purging its cancelled tasks, cancels any earlier task and schedules
     * a new one every 50 ms with no delay, so only one position task runs at a time.
     */
    public final void startPlaybackTimer() {
        if (null != playbackTimer) {
            playbackTimer.purge();
        } else {
            playbackTimer = new Timer(true);
        }

        if (null != playbackTimerTask) {
            try {
                playbackTimerTask.cancel();
                playbackTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        playbackTimerTask = new VideoPlayerTimerTask();
        playbackTimer.schedule(playbackTimerTask, 0, 50);
    }

    // 定时检查播放位置，到达裁剪终点时跳回裁剪起点并暂停
    public class VideoPlayerTimerTask extends TimerTask {
        @Override
        public void run() {

            Logger.logInfo("TrimMultiSelectClipActivity",
                    "VideoPlayerTimerTask running~");

            try {
                // The player can be released from another thread between ticks, so a null player
                // just skips the tick.
                if (mediaPlayer == null)
                    return;

                if (mediaPlayer.isPlaying()) {
                    int time = mediaPlayer.getCurrentPosition();

                    if (duration == 0) {// 获取视频文件的长度
                        duration = mediaPlayer.getDuration();
                    }

                    boolean isSeek = false;
                    // A negative position is replaced by trimStart, or 0 if that is negative too.
                    if (time < 0) {
                        time = trimStart;
                        if (time < 0)
                                time = 0;
                    }
                    playbackTime = time;

                    currentPosition = time;

                    Logger.logInfo("TrimMultiSelectClipActivity",
                            "VideoPlayerTimerTask time:" + time);

                    // No end set yet means the whole clip, so trimEnd becomes the current
                    // duration.
                    if (trimEnd <= 0) {
                        trimEnd = duration;
                        Logger.logInfo("TrimMultiSelectClipActivity",
                                "VideoPlayerTimerTask trim_end:" + trimEnd);
                    }
                    // The 50 ms lead equals the timer period, so playback stops before passing the
                    // end. Example: trimEnd 5000 and time 4960 give 5010, so it seeks to trimStart
                    // and pauses; time 4940 gives 4990 and keeps playing to the next tick.
                    if (time + 50 >= trimEnd) {
                        Logger.logInfo("TrimMultiSelectClipActivity",
                                "VideoPlayerTimerTask reach trim_end:"
                                        + trimEnd + " seekto trim_start:"
                                        + trimStart);
                        mediaPlayer.seekTo(trimStart);
                        mediaPlayer.pause();
                        isSeek = true;

                    }

                    // Tells the handler the position, the duration and whether this tick looped
                    // back to trimStart.
                    Message message = new Message();
                    message.obj = isSeek;
                    message.what = 16390;
                    message.arg1 = time;
                    message.arg2 = duration;
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    public TextView touchTipView;

    public float touchDownX = 0;
    public float touchDownY = 0;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * @param parent
     * @param view
     * @param position
     * @param id       功能描述 storyBoardView中GridView 的点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus change, when toolLayout has its measured height.
        if (isFirstLayout) {
            isFirstLayout = false;

            int extraHeight = getResources().getDimensionPixelSize(
                    R.dimen.actionbar_title_height);
            LinearLayout toolLayout = (LinearLayout) findViewById(R.id.lb_clip_tools);
            // 计算裁剪工具和底部视频剪辑工具之间的高度
            int storyboardViewHeight = VideoEditorApplication.screenHeight
                    - extraHeight - toolLayout.getHeight();

            // Clamped to at least 25 px so the storyboard never gets a zero or negative height.
            if (storyboardViewHeight < 25) {
                storyboardViewHeight = 25;
            }

            RelativeLayout.LayoutParams storyboardViewParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    storyboardViewHeight);
            // Pins the storyboard to the bottom of its parent below the trim tools.
            storyboardViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            storyBoardView.setAllowLayout(true);
            storyBoardView.setLayoutParams(storyboardViewParam);
            storyBoardView.setVisibility(View.VISIBLE);
        }
    }

}
