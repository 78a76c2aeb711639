/*
 * Screen where the user places one mosaic box over a preview of the edited video, plays that
 * preview with its sound, and hands the edited MediaDatabase back to EditorActivity. onCreate
 * reads the database and sizes from the intent and wires up the views. The first window focus
 * builds the VideoRenderController and TimelineDataLoader, then posts a runnable that loads the
 * timeline and, if a mosaic exists, rebuilds its box from the stored matrix. Click handlers and
 * the renderer drive playback through numbered messages to MosaicUiHandler, and sound comes from
 * an FxSoundService bound on first play. saveAndExit either restores the original mosaic flag or
 * writes the box back, then finishes with result code 19.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.MosaicTimelineView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.timeline.entity.FxFilterEntity;
import app.export.VideoRenderController;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.audio.FxManager;
import app.fx.FxConfig;
import app.capture.ui.Dimens;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util.LogFlagUtils;
import app.util.LogIntUtils;
import app.util3.DialogUtils;
import analytics3.DebugLog;
import app.listeners.MosaicClickListener;
import app.listeners.MosaicClickListener2;
import app.listeners.DialogDismissOnKeyListener;
import app.listeners.ConfigMosaicTouchListener;
import app.listeners.ConfigMosaicSeekRunnable;
import app.listeners.ConfigMosaicPlayRunnable;
import app.listeners.MosaicMatrixListener;
import app.listeners.NoopMosaicMatrixListener;
import app.listeners.ConfigMosaicThread;
import app.listeners.MosaicMessageCallback;
import app.listeners.IntLogAppender;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.config.AdGate;
import app.state.ActivityUtil;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

public class ConfigMosaicActivity extends BaseActivity implements MosaicTimelineView.TimelineListener {

    public FrameLayout previewContainer;
    public Button previewButton;
    public TextView lengthText;
    public TextView seekText;

    public MosaicTimelineView timelineView;
    public RelativeLayout glViewContainer;
    public boolean firstFocus;

    /**
     * Bound sound service; stays null until onServiceConnected runs and returns to null on
     * disconnect or in saveAndExit. Pausing it happens inside synchronized blocks on this
     * activity, the same lock that syncSoundService holds.
     */
    public FxSoundService soundService = null;
    /**
     * Preview length in milliseconds, set once the timeline data loads after first focus;
     * onTimelineSeek does nothing while it is still 0.
     */
    public int totalDurationMs;

    public Context context;

    public ImageButton addMusicButton;
    public ImageButton deleteMusicButton;
    public FrameLayout commonPreviewContainer;

    /**
     * Display width in pixels; onCreate also uses it as the preview container's height, so the
     * preview area is square.
     */
    public static int screenWidth;

    public VideoRenderController fxPlayer;
    public TimelineDataLoader clipManager;
    public MediaDatabase mediaDatabase;

    /**
     * Index of the clip the last time update fell in; -1 means no update has arrived yet, so the
     * first one always counts as a clip change.
     */
    public int currentClipIndex = -1;

    /**
     * Static, so a later instance uses these as the defaults when the intent carries no editor GL
     * size; first focus sets them to the measured view size.
     */
    public static int glViewWidth;
    public static int glViewHeight;

    public Toolbar toolbar;


    public Handler uiHandler;
    /**
     * Size of the GL preview view, also the bounds that the add handler clamps the touch point to.
     */
    public static int editorGlWidth;
    public static int editorGlHeight;

    /**
     * A point of exactly (0, 0) is read by the add handler as "no touch yet", and the box is then
     * centred instead.
     */
    public float touchX = 0;
    public float touchY = 0;
    public float mosaicX ;
    public float mosaicY ;

    /**
     * Editor playback position in seconds and the clip index it was in; first focus seeks the
     * preview here.
     */
    public float renderTime = 0;
    public int clipIndex = 0;

    public PuzzleItem currentToken;

    /**
     * Nine values of a 3x3 android.graphics.Matrix; saveAndExit copies them into
     * matrix_value_mosaic only when mosaicChanged is true.
     */
    public float[] mosaicMatrix;//马赛克的matrix值

    public ArrayList<MediaClip> clipList = new ArrayList<MediaClip>();

    /**
     * Restored into mediaDatabase.hasMosaic when the user leaves without saving.
     */
    public boolean originalHasMosaic;//原来状态是否为马赛克状态
    /**
     * 马赛克特效对象
     */
    public FxFilterEntity mosaicEntity;

    public boolean centerInitialized;//马赛克中心点是否已经初始化
    /**
     * Used as the puzzle item's flags and as the key passed to selectCell, so every place that
     * selects the box must use this same value.
     */
    public int filterId = 49;//默认马赛克效果

    /**
     * Boxed Boolean that onBackPressed unboxes; the constructor sets it to false so that read has
     * a value.
     */
    public Boolean mosaicChanged;//马赛克是否改变过
    /** Lets the first transform move the box back to its stored centre once. */
    public boolean isFirstMove;


    /**
     * Gives the matrix its nine slots and arms the one-time setup in onWindowFocusChanged.
     */
    public ConfigMosaicActivity() {
        mosaicChanged = false;
        mosaicMatrix = new float[9];
        firstFocus = true;
    }

    public FreePuzzleView puzzleView;

    /**
     * Sets up the views and listeners but creates no player; the player and clip loader are only
     * built on first window focus, so every handler checks fxPlayer and clipManager for null
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conf_mosaic);

        Logger.logInfo("ConfigFxActivity", "xxw onCreate===>");
        context = this;
        Intent intent = getIntent();
        // The database comes as a serializable extra, so this screen edits its own copy and sends
        // it back through the result intent in saveAndExit.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        // These four static Dimens slots carry the mosaic width, height and top-left corner for
        // this screen; saveAndExit copies them back with exactly this pairing, so both places must
        // change together.
        Dimens.cardWidth = mediaDatabase.mosaicCurrentWidth;
        Dimens.halfCardWidth = mediaDatabase.mosaicCurrentHeight;
        Dimens.cardHeight = mediaDatabase.mosaicTopleftX;
        Dimens.textSize = mediaDatabase.mosaicTopleftY;

        String loadType = intent.getStringExtra("load_type");


        // Falls back to the static sizes left by an earlier instance when the editor sent none.
        editorGlWidth = intent.getIntExtra("glWidthEditor", glViewWidth);
        editorGlHeight = intent.getIntExtra("glHeightEditor", glViewHeight);

        Dimens.referenceHeight = editorGlWidth;
        Dimens.referenceWidth = editorGlHeight;

        renderTime = intent.getFloatExtra("editorRenderTime", 0);
        clipIndex = intent.getIntExtra("editorClipIndex", 0);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        originalHasMosaic = mediaDatabase.hasMosaic;

        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        lengthText = (TextView) findViewById(R.id.conf_text_length);
        seekText = (TextView) findViewById(R.id.conf_text_seek);
        timelineView = (MosaicTimelineView) findViewById(R.id.conf_timeline_view);
        addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
        deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
        commonPreviewContainer = findViewById(R.id.fl_preview_container_common);
        // Height equals the screen width, which gives the square preview area.
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        previewContainer.setLayoutParams(previewLayoutParams);
        glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);

        ViewClickListener clickListener = new ViewClickListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.mosaic));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewContainer.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        addMusicButton.setOnClickListener(clickListener);
        deleteMusicButton.setOnClickListener(clickListener);

        // The renderer gets this handler on first focus, so its messages and the ones sent here
        // all arrive in MosaicUiHandler.
        uiHandler = new MosaicUiHandler();
        timelineView.setOnTimelineListener(this);
        seekText.setText("" + SystemUtility.getTimeMinSecFormt(0));

        puzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_conf_fx);
        puzzleView.listener = new ConfigMosaicTouchListener(this);

        // Handed to the timeline view after the timeline data loads in the first-focus runnable.
        callbackHandler = new Handler(new MosaicMessageCallback(this));

        // Deep-copies the database's clips into clipList on a background thread so the copy stays
        // off the UI thread.
        new Thread() {

            @Override
            public void run() {
                clipList.addAll(DownloadUtils.deepCopyList(mediaDatabase.getClipArray()));
            }
        }.start();

        Tools.loadFfmpegLibrary();
    }

    public Handler callbackHandler;

    /**
     * Handles the four buttons of the screen: add mosaic, play preview, delete mosaic, and tapping
     * the preview to pause.
     */
    public class ViewClickListener implements View.OnClickListener {

        /**
         * Add and delete change mediaDatabase.hasMosaic and the static
         * VideoRenderController.mosaicEnabled together and then send message 10, which in turn
         * reloads the clip data and swaps which of the add and delete buttons is shown.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.conf_add_music: {
                    if (fxPlayer == null | clipManager == null) {
                        return;
                    }
                    ConfigMosaicActivity.this.fxPlayer.markPaused();
                    DebugLog.log("MOSAICS_ADD_CLICK");
                    // Clamps the last touch into the GL view, e.g. touchX -20 becomes 0 and 900
                    // becomes 720 in a 720-wide view; with no touch the box goes to the centre,
                    // e.g. (360, 640) for 720x1280.
                    if (touchX != 0 || touchY != 0) {
                        if (touchX < 0) {
                            touchX = 0;
                        }
                        if (touchY < 0) {
                            touchY = 0;
                        }
                        if (touchX > editorGlWidth) {
                            touchX = editorGlWidth;
                        }
                        if (touchY > editorGlHeight) {
                            touchY = editorGlHeight;
                        }
                    } else {
                        touchX = editorGlWidth / 2;
                        touchY = editorGlHeight / 2;
                    }
                    mosaicX = touchX;
                    mosaicY = touchY;
                    puzzleView.setVisibility(View.VISIBLE);
                    puzzleView.setIsDrawShow(true);

                    puzzleView.setTokenList("FreePuzzleViewFxTextEntity");

                    // Starts the box at 500 by 250 and records that size in the Dimens slots that
                    // saveAndExit writes back as the mosaic width and height.
                    int[] viewPos = {0, 0, (int) 500.0F, (int) 250.0F};
                    Dimens.cardWidth = 500.0F;
                    Dimens.halfCardWidth = 250.0F;
                    puzzleView.pendingCenterX = touchX;
                    puzzleView.pendingCenterY = touchY;
                    // Type 5 matches the selectCell(5, filterId) calls used elsewhere to reselect
                    // this box.
                    PuzzleItem item = puzzleView.addCell("s", viewPos, 5, 0);
                    puzzleView.invalidate();
                    timelineView.isDragSelect = false;
                    int totalDurationMsec = mediaDatabase.getTotalDuration();
                    // The item spans from 0 to the whole project length in milliseconds, so the
                    // box applies for the entire video.
                    item.reserved = 0;
                    item.extra = totalDurationMsec;
                    item.flags = filterId;
                    // Transform changes of the newly added box are reported through
                    // MosaicMatrixListener.
                    item.transformCallback = new MosaicMatrixListener(ConfigMosaicActivity.this, item);

                    DebugLog.log("CLICK_FX_ADD_FX_U3D");

                    mediaDatabase.hasMosaic = true;
                    VideoRenderController.mosaicEnabled = true;

                    mosaicEntity = new FxFilterEntity();
                    mosaicEntity.startTime = 0;
                    // An end time of 1E10 seconds puts the end far past any real timeline, so the
                    // effect covers all of it.
                    mosaicEntity.endTime = 1E10F;
                    mosaicEntity.filterId = filterId;
                    timelineView.setCurFxU3DEntity(mosaicEntity);

                    Message msg = new Message();
                    msg.what = 10;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }

                    break;
                }
                // Starting playback hides the box; during a fast timeline scroll the scroll is
                // stopped first and the start is put off by 500 ms.
                case R.id.conf_btn_preview: {
                    if (fxPlayer == null) {
                        return;
                    }
                    int width = screenWidth;
                    if (fxPlayer.isPlaying() == false) {
                        puzzleView.setVisibility(View.GONE);
                        puzzleView.setIsDrawShowAll(false);

                        if (timelineView.getFastScrollMovingState()) {
                            timelineView.setFastScrollMoving(false);
                            if (uiHandler != null) {
                                // Posted on uiHandler, so it is dropped if onDestroy clears the
                                // handler within the 500 ms delay.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConfigMosaicActivity.togglePlayback(ConfigMosaicActivity.this, false);
                                    }
                                }, 500);
                            }
                        } else {
                            ConfigMosaicActivity.togglePlayback(ConfigMosaicActivity.this, false);
                        }
                        Logger.logInfo("togglePlay", "     11 togglePlay");
                    }
                    break;
                }

                // Deleting is refused with a toast while playing; only the currently touched cell
                // is removed, so with no touched cell just the flags and the timeline entity are
                // cleared.
                case R.id.conf_del_music: {
                    if (fxPlayer == null) {
                        return;
                    }
                    if (fxPlayer.isPlaying() == true) {
                        ToastHelper.showToastRes(R.string.voice_info1);
                        return;
                    }
                    DebugLog.log("MOSAICS_DELETE_CLICK");
                    mediaDatabase.hasMosaic = false;
                    VideoRenderController.mosaicEnabled = false;
                    timelineView.setCurFxU3DEntity(null);
                    PuzzleItem item = puzzleView.getTokenList().touchedCell;
                    if (item != null) {
                        puzzleView.getTokenList().removeCell(item);
                        puzzleView.setIsDrawShowAll(false);
                    }
                    Message msg = new Message();
                    msg.what = 10;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }
                    break;
                }
                // A tap on the preview only acts while playing: it pauses, then shows and
                // reselects the box so it can be edited again.
                case R.id.conf_preview_container: {
                    if (fxPlayer == null) {
                        return;
                    }
                    int width = screenWidth;
                    if (fxPlayer.isPlaying() == true) {
                        ConfigMosaicActivity.togglePlayback(ConfigMosaicActivity.this, true);
                        updatePreviewButtons();
                        puzzleView.setVisibility(View.VISIBLE);
                        puzzleView.getTokenList().selectCell(5, filterId);
                        puzzleView.setIsDrawShow(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows delete when a mosaic exists and add otherwise; does nothing before the player exists.
     */
    public final void updatePreviewButtons() {
        if (fxPlayer == null) {
            return;
        }
        if (mediaDatabase.hasMosaic) {
            addMusicButton.setVisibility(View.GONE);
            deleteMusicButton.setVisibility(View.VISIBLE);
        } else {
            addMusicButton.setVisibility(View.VISIBLE);
            deleteMusicButton.setVisibility(View.GONE);
        }
    }

    /**
     * status true pauses the player and the sound and shows the play button; status false hides
     * the button, starts the player, resets editMode to -1 and syncs the sound.
     */
    public static void togglePlayback(ConfigMosaicActivity activity, boolean status) {
        if (status) {
            // Locks the activity, the same monitor that syncSoundService holds, so this pause
            // cannot interleave with a sound start.
            synchronized (activity) {
                if (activity.soundService != null) {
                    activity.soundService.pausePlay();
                }
            }
            activity.fxPlayer.markPaused();
            activity.previewButton.setVisibility(View.VISIBLE);
            activity.updatePreviewButtons();
        } else {
            activity.previewButton.setVisibility(View.GONE);
            activity.fxPlayer.startPlayback();
            if (activity.fxPlayer.editMode != -1) {
                activity.fxPlayer.applyEditMode(-1);
            }
            activity.syncSoundService();
        }
    }

    /**
     * With a bound service it restarts audio at the player's time in milliseconds, e.g. 2.5 s
     * gives 2500; without one it only binds, and onServiceConnected then loads the sound list and
     * starts playing.
     */
    public final synchronized void syncSoundService() {
        if (soundService != null) {
            soundService.startPlay();
            soundService.previewView = fxPlayer;
            int timelinePosition = (int) (fxPlayer.getCurrentTime() * 1000);
            soundService.seekAudio(timelinePosition, fxPlayer.isPlaying());

        } else if (soundService == null) {
            Intent serviceIntent = new Intent(ConfigMosaicActivity.this, FxSoundService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * resumeOnCreate is set by onPause only when playback was running, so playback and sound
     * restart 800 ms after returning; setPaused(true) is called on each resume once the player
     * exists, and onStop passes false.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (resumeOnCreate) {
            resumeOnCreate = false;
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fxPlayer.startPlayback();
                        syncSoundService();
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800);
            }
        }
        if (fxPlayer != null) {
            fxPlayer.setPaused(true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public boolean resumeOnCreate = false;

    /**
     * Remembers whether playback was interrupted so onResume can start it again, and stops video,
     * the player's audio and the bound sound service.
     */
    @Override
    public void onPause() {
        super.onPause();

        //如果正在播放，先暂停
        if (fxPlayer != null && fxPlayer.isPlaying()) {
            resumeOnCreate = true;
            fxPlayer.markPaused();
            fxPlayer.stopAudioPlayer();
            synchronized (this) {
                if (soundService != null) {
                    soundService.pausePlay();
                }
            }
        } else {
            resumeOnCreate = false;
        }
    }

    /**
     * Clears HLRenderThread.sharedSurface only when FxConfig.disableFlagS is set and the player
     * has a view.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigFxActivity", "ConfigMusicActivity stopped");
        if (fxPlayer != null) {
            fxPlayer.setPaused(false);
            if (true == FxConfig.disableFlagS) {
                if (fxPlayer.getView() != null) {
                    HLRenderThread.sharedSurface = null;
                }
            }
        }
    }

    /**
     * Runs its setup only on the first focus gain, because the GL view and clip loader need the
     * window in place; later focus changes only call super.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            if (mediaDatabase != null) {
                if (fxPlayer != null) {
                    // Any earlier player is detached and stopped, and FxManager is released,
                    // before the new one is built.
                    glViewContainer.removeView(fxPlayer.getView());
                    fxPlayer.stopOfflineRender();
                    fxPlayer = null;
                }
                FxManager.release();
                clipManager = null;

                //创建主界面的GlView
                fxPlayer = new VideoRenderController(ConfigMosaicActivity.this, uiHandler);
                RelativeLayout.LayoutParams gLViewParams = new RelativeLayout.LayoutParams(editorGlWidth, editorGlHeight);
                fxPlayer.getView().setLayoutParams(gLViewParams);
                //设置画布的宽高
                FxManager.setScreenSize(editorGlWidth, editorGlHeight);
                fxPlayer.getView().setVisibility(View.VISIBLE);
                glViewContainer.removeAllViews();
                glViewContainer.addView(fxPlayer.getView());
                glViewContainer.setVisibility(View.VISIBLE);
                puzzleView.setVisibility(View.GONE);
                FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(editorGlWidth, editorGlHeight, Gravity.CENTER);
                commonPreviewContainer.setLayoutParams(pLayoutParams);

                IntLogger.logInt(new StringBuilder("changeGlViewSizeDynamic width:").
                        append(editorGlWidth).append(" height:"), editorGlHeight, "OpenGL");

                // A view not yet measured reports 0, so the editor's GL size is used instead.
                glViewWidth = fxPlayer.getView().getWidth() == 0 ? editorGlWidth : fxPlayer.getView().getWidth();
                glViewHeight = fxPlayer.getView().getHeight() == 0 ? editorGlHeight : fxPlayer.getView().getHeight();

                // clipManager was cleared just above, so on first focus this always runs: it seeks
                // to the editor's time, passes clipIndex and clipIndex + 1 to setRange, and asks
                // message 8 to load the clip data.
                if (clipManager == null) {
                    fxPlayer.seekTo(renderTime);
                    fxPlayer.setRange(clipIndex, clipIndex + 1);
                    //通过片段来进行预览
                    clipManager = new TimelineDataLoader(fxPlayer, uiHandler);
                    Message msg = new Message();
                    msg.what = 8;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }
                }
            }
            if (uiHandler != null)
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (clipManager != null) {
                            if (clipManager.getTimelineData() != null) {

                                float totalDuration = clipManager.getTimelineData().totalDuration;

                                Logger.logInfo("ConfigFxActivity", "视频片段的总时间：" + totalDuration);
                                // Seconds to milliseconds, e.g. 12.345 becomes 12345.
                                totalDurationMs = (int) (1000 * totalDuration);
                                timelineView.loadDatabase(mediaDatabase, totalDurationMs);
                                timelineView.setMEventHandler(callbackHandler);
                                lengthText.setText("" + SystemUtility.getTimeMinSecFormt(totalDurationMs));
                                Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->" + totalDuration);
                            }

                        }
                        // EditorActivity播放时的视频位置
                        MediaClip tmp = mediaDatabase.getClip(clipIndex);
                        if (tmp != null && tmp.mediaType == VideoEditData.VIDEO_TYPE) {
                            // Music offset is trim start plus the time into the clip, e.g. trim
                            // 2000, renderTime 5.5 and clip start 4.0 give 2000 + 1500 = 3500.
                            float timeStart = clipManager.getClipStartTime(clipIndex);
                            fxPlayer.seekMusic(tmp.getTrimStartTime() + (int) ((renderTime - timeStart) * 1000));
                        }

                        timelineView.setTimelineAt((int) (renderTime * 1000), false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt((int) (renderTime * 1000)));

                        // A centre of (0, 0) counts as not set, so the box centre is taken from
                        // the static last centre kept by FreePuzzleView.
                        if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                            LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                                    new StringBuilder("initTextFreePuzzleView centerX:").append(puzzleView.centerX)
                                            .append("  | centerY:"), puzzleView.centerY,
                                    "xxw2", "initTextFreePuzzleView centerTmpX:").append(FreePuzzleView.lastCenterX).
                                    append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "xxw2");

                            puzzleView.centerX = FreePuzzleView.lastCenterX;
                            puzzleView.centerY = FreePuzzleView.lastCenterY;
                            centerInitialized = true;
                        }
                        // Rebuilds an existing mosaic: a fresh full-length entity and a 500 by 250
                        // cell whose transform calls go to NoopMosaicMatrixListener rather than
                        // the listener used when adding.
                        if (mediaDatabase.hasMosaic) {

                            mosaicEntity = new FxFilterEntity();
                            mosaicEntity.startTime = 0;
                            mosaicEntity.endTime = 1E10F;
                            mosaicEntity.filterId = filterId;

                            puzzleView.setTokenList("FreePuzzleViewFxTextEntity");
                            puzzleView.setVisibility(View.VISIBLE);

                            int[] viewPos = {0, 0, (int) 500.0F, (int) 250.0F};

                            PuzzleItem puzzleItem = puzzleView.addCell("s", viewPos, 5, 0);
                            puzzleItem.flags = filterId;
                            int totalDurationMsec = mediaDatabase.getTotalDuration();
                            puzzleItem.reserved = 0;
                            puzzleItem.extra = totalDurationMsec;
                            puzzleItem.transformCallback = new NoopMosaicMatrixListener(ConfigMosaicActivity.this);
                            puzzleView.setResetLayout(false);
                            puzzleView.setBorder(viewPos);
                            puzzleView.resetLayout = false;

                            // The stored nine values replace the cell's matrix, and updateBounds
                            // then recomputes the box from it, restoring the saved position, size
                            // and rotation.
                            Matrix matrix = new Matrix();
                            float[] lastValue = mediaDatabase.matrix_value_mosaic;
                            matrix.setValues(lastValue);
                            puzzleItem.matrix.set(matrix);

                            puzzleItem.updateBounds();
                            puzzleView.getTokenList().selectCell(5, filterId);

                            if (uiHandler != null) {
                                // ConfigMosaicThread runs 250 ms later, once the restored cell is
                                // in place.
                                uiHandler.postDelayed(new ConfigMosaicThread(ConfigMosaicActivity.this), 250);
                            }
                        }
                    }
                });
        }
    }

    public class MosaicUiHandler extends Handler {
        /**
         * Drops every message until both the player and the clip loader exist. Codes: 0 playback
         * finished, 3 time update, 10 effect changed, 8 reload clip data, 26 video prepared.
         */
        @Override
        public void handleMessage(Message msg) {
            if (fxPlayer == null || clipManager == null) {
                return;
            }
            switch (msg.what) {
                case 0: // 预览播放完成
                    // At the end the player is reset, the box is shown and selected again, and
                    // sound is moved to 0 without playing.
                    fxPlayer.resetPlayback();
                    previewButton.setVisibility(View.VISIBLE);
                    puzzleView.setVisibility(View.VISIBLE);
                    puzzleView.getTokenList().selectCell(5, filterId);
                    puzzleView.setIsDrawShow(true);
                    timelineView.isDragSelect = false;
                    if (soundService != null) {
                        soundService.seekAudio(0, false);
                    }
                    break;
                case 3: // FX_STATE_PLAY_UPDATE_CURRENT_TIME
                    Bundle statusBundle = msg.getData();

                    float currentTime = statusBundle.getFloat("cur_time");
                    float totalLength = statusBundle.getFloat("total_time");

                    // Seconds to milliseconds; a position one below the total is snapped to the
                    // total, e.g. 9999 of 10000 shows as 10000, so the label reaches the end.
                    int timelinePosition = (int) (1000 * currentTime);
                    int totalLengthMs = (int) (1000 * totalLength);
                    if (timelinePosition == totalLengthMs - 1) {
                        timelinePosition = totalLengthMs;
                    }
                    if (soundService != null) {
                        soundService.timelinePosition = timelinePosition;
                    }
                    Logger.logInfo("ConfigFxActivity", "FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>" + currentTime + "--->" + timelinePosition);

                    seekText.setText("" + SystemUtility.getTimeMinSecFormt(timelinePosition));

                    // Time 0 is handled as a restart: sound stops if not playing, the timeline and
                    // label go to 0, and clip preparation runs again.
                    if (currentTime == 0) {
                        if (!fxPlayer.isPlaying()) {
                            if (soundService != null) {
                                soundService.stopPlay();
                            }
                        }
                        timelineView.setTimelineAt(0, false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt(0));

                        ConfigMosaicActivity.onPlaybackPrepared(ConfigMosaicActivity.this, currentTime);
                    } else if (fxPlayer.isPlaying()) {
                        timelineView.setTimelineAt(timelinePosition, false);
                    }

                    // On a clip change, video to image releases the shared preview renderer and
                    // resets frame time, image to image only resets frame time, and other pairs do
                    // nothing; both indexes must lie in the list before either is read.
                    Integer clipIndex = clipManager.getClipIndexAtTime(currentTime);
                    int tmpClipIndex = clipIndex.intValue();
                    if (currentClipIndex != tmpClipIndex) {
                        ArrayList<MediaClip2> clips = clipManager.getTimelineData().clipList;
                        if (currentClipIndex >= 0
                                && clips.size() - 1 >= currentClipIndex
                                && tmpClipIndex >= 0
                                && clips.size() - 1 >= tmpClipIndex) {
                            MediaClip2 cClip = clips
                                    .get(currentClipIndex);
                            MediaClip2 tmpClip = clips
                                    .get(tmpClipIndex);
                            if (cClip.type == SourceType.Video) {
                                if (tmpClip.type == SourceType.Image) {
                                    MediaPreviewRenderer.releaseInstance();
                                    fxPlayer.resetFrameTime();
                                }
                            } else if (cClip.type == SourceType.Image) {
                                if (tmpClip.type == SourceType.Image) {
                                    fxPlayer.resetFrameTime();
                                }
                            }
                        }
                        // Updated even when an index was out of range, so the next update compares
                        // against the newest index.
                        currentClipIndex = tmpClipIndex;
                    }
                    break;
                case 10: // FX_STATE_PLAY_SET_FILTER_EFFECT
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                    if (uiHandler != null) {
                        // Messages from the buttons leave arg1 at 0, so they cause only the
                        // reload; a positive arg1 also applies edit mode 1 after it.
                        uiHandler.sendEmptyMessage(8);
                    }
                    if (msg.arg1 > 0) {
                        if (uiHandler != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fxPlayer.applyEditMode(1);
                                }
                            });
                        }
                    }
                    break;
                case 8: // 重新加载片段数据
                    // Reloads from the current database so added or removed mosaic flags take
                    // effect, then sets edit mode 1 and refreshes the add and delete buttons.
                    clipManager.setMediaDatabase(mediaDatabase);
                    clipManager.updateView(true, 0, false);
                    fxPlayer.applyEditMode(1);
                    updatePreviewButtons();
                    break;
                case 26: // FX_STATE_PLAY_VIDEO_PREPARED
                    boolean isSeek = msg.getData().getBoolean("state");
                    // Uses the player's current time, so the source seek computed in
                    // onPlaybackPrepared matches where the player actually is.
                    ConfigMosaicActivity.onPlaybackPrepared(ConfigMosaicActivity.this, fxPlayer.getCurrentTime());
                    break;
            }
        }
    }

    /**
     * Seeks the player to its own current time and the music to the matching source offset, shows
     * and selects the box when a mosaic exists, and after 200 ms moves the sound to the player's
     * time and ends scrubbing, which onTimelineSeek had turned on.
     */
    public void onTimelineTouchUp(boolean touchOnClip, float timePosition) {

        LogFlagUtils.logFlag("onTouchTimelineUp:", touchOnClip, "xxw2");

        currentToken = null;
        if (fxPlayer != null) {
            float position = fxPlayer.getCurrentTime();
            if ((fxPlayer != null)) {
                fxPlayer.seekTo(position);

                // Maps the time to a clip so the music offset can be trim start plus time into the
                // clip, as at first focus.
                int seekIndex = clipManager.getClipIndexAtTime(position);

                MediaClip currentMediaClip = mediaDatabase.getClip(seekIndex);
                if ((currentMediaClip != null)
                        && (currentMediaClip.mediaType == VideoEditData.VIDEO_TYPE)) {
                    float clipptimeStart = clipManager.getClipStartTime(seekIndex);
                    fxPlayer.seekMusic(currentMediaClip.getTrimStartTime() + (int) ((position - clipptimeStart) * 1000));
                }
            }
        }
        if (mediaDatabase.hasMosaic) {
            puzzleView.setVisibility(View.VISIBLE);
            puzzleView.getTokenList().selectCell(5, filterId);
            puzzleView.setIsDrawShow(true);
            if (currentToken != null) {
                currentToken = puzzleView.getTokenList().touchedCell;
            }
        }

        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (soundService != null) {
                        soundService.seekAudio((int) (fxPlayer.getCurrentTime() * 1000), fxPlayer.isPlaying());
                    }
                    fxPlayer.scrubbing = false;
                }
            }, 200);
        }

    }

    /**
     * Moves the label and marks scrubbing on every drag, but only seeks when paused and the length
     * is known; a seek at the exact end steps back 1 ms, e.g. 10000 gives 9.999 s, and
     * findEntityAt runs in every case.
     */
    @Override
    public void onTimelineSeek(float timestamp) {
        int timePosition = this.timelineView.timelineToMsec(timestamp);
        Logger.logError("ConfigFxActivity", "================>" + timePosition);
        seekText.setText("" + SystemUtility.getTimeMinSecFormt(timePosition));

        if (fxPlayer != null) {
            fxPlayer.scrubbing = true;
        }

        if ((fxPlayer != null) && (clipManager != null)) {
            if (fxPlayer.isPlaying() == false && totalDurationMs != 0) {
                float position;
                if (timePosition == totalDurationMs) {
                    position = timePosition - 1;
                } else {
                    position = timePosition;
                }
                position = position / 1000;
                fxPlayer.seekTo(position);
                if (fxPlayer.editMode != -1) {
                    fxPlayer.applyEditMode(-1);
                }

                ArrayList<MediaClip2> clips = clipManager.getTimelineData().clipList;
                if (clips != null) {
                    // Find out which clip we're in
                    Integer clipIndex = clipManager.getClipIndexAtTime(position);
                    // For video clips the source time is position minus clip start plus trim, e.g.
                    // 6.0 - 4.0 + 1.5 = 3.5 s, sent as 3500 ms; a negative result is not sent.
                    MediaClip2 cClip = clips.get(clipIndex);
                    if (cClip.type == SourceType.Video) {
                        // Seek to the correct place in the source clip
                        float sourceTime = position - cClip.gVideoClipStartTime + cClip.trimStartTime;
                        if (sourceTime >= 0) {
                            int seekPosition = (int) (1000 * sourceTime);
                            fxPlayer.seekMusic(seekPosition);
                        }

                    }
                }

            }
        }

        timelineView.findEntityAt(timePosition);

    }

    /**
     * On connect the service gets the database's sound list, starts playing and is linked to the
     * player; a disconnect clears the field so later calls rebind through syncSoundService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo("ConfigFxActivity", "onServiceConnected =============绑定成功============");
            soundService = ((FxSoundService.FxBinder) service).getService();

            if (soundService != null) {
                soundService.setClips(mediaDatabase.getFxSoundEntityList());
                Logger.logInfo("ConfigFxActivity", "onServiceConnected====>" + timelineView.getMsecForTimeline());
                soundService.startPlay();
                soundService.previewView = fxPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            soundService = null;
            Logger.logInfo("ConfigFxActivity", "onServiceDisconnected=============断开绑定============");
        }
    };

    /**
     * For video clips this computes the time within the source file and, if more than 0.1 s in,
     * posts a seek to it before posting a play runnable; image clips post nothing, and either step
     * is skipped without the player, clip loader, clip list or handler.
     */
    public static void onPlaybackPrepared(ConfigMosaicActivity activity, float previewTimeStart) {

        if (activity.fxPlayer != null && activity.clipManager != null) {
            int tmpIndex = activity.clipManager.getClipIndexAtTime(previewTimeStart);
            ArrayList<MediaClip2> clips = activity.clipManager.getTimelineData().clipList;
            if (clips != null) {
                // The clip is fetched through ListLogHelper.getLoggedItem with the index found
                // above.
                MediaClip2 cClip = (MediaClip2) ListLogHelper.getLoggedItem(
                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:", tmpIndex,
                        "ClearVideoPath", clips, tmpIndex);

                if (cClip.type != SourceType.Image) {
                    float sourceTime = activity.fxPlayer.getCurrentTime()
                            - cClip.gVideoClipStartTime + cClip.trimStartTime;
                    StringBuilder builder = new StringBuilder("prepared===");
                    PlaybackTextAppender.appendPlaybackInfo(activity.fxPlayer, builder, "===");
                    FloatLogger.logFloat(builder.append(cClip.gVideoClipStartTime).append("==="),
                            cClip.trimStartTime, "ConfigFxActivity");
                    if (sourceTime > 0.1) {
                        if (activity.uiHandler != null) {
                            activity.uiHandler.postDelayed(new ConfigMosaicSeekRunnable(activity, sourceTime), 0);
                        }
                    }
                    if (activity.uiHandler != null) {
                        activity.uiHandler.postDelayed(new ConfigMosaicPlayRunnable(activity), 0);
                    }
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logInfo("ConfigFxActivity", "xxw onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
    }


    /**
     * Frames and bitmaps are recycled before super runs; both handlers are then emptied and set to
     * null, so delayed runnables such as the 800, 500, 250 and 200 ms ones never run after
     * destroy, and the null checks around uiHandler skip later sends.
     */
    @Override
    public void onDestroy() {
        if (timelineView != null) {
            timelineView.recycleFrames();
        }

        if (puzzleView != null) {
            puzzleView.recycleBitmaps();
        }

        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages((Object) null);
            uiHandler = null;
        }
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
    }

    /**
     * The tick item is only made visible here, after onCreateOptionsMenu inflates the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item1 = menu.findItem(R.id.action_next_tick);
        item1.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_config_editor_activity, menu);

        return true;
    }

    /**
     * Home goes through onBackPressed so unsaved changes still prompt; the tick saves and leaves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_next_tick) {
            saveAndExit(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With changes, a save prompt is shown and its listeners decide what happens; without changes
     * it leaves as a discard.
     */
    @Override
    public void onBackPressed() {

        if (mosaicChanged) {

            DialogUtils.createEditorTipsDialog(this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new MosaicClickListener(this),
                    new MosaicClickListener2(this),
                    new DialogDismissOnKeyListener(this),
                    true);
        } else {
            saveAndExit(false);
        }

    }

    /**
     * saved false restores the original mosaic flag; saved true with a mosaic may first open the
     * VIP purchase screen and return without finishing; otherwise the box is written back when
     * changed, playback and sound are released, and the database returns with result code 19.
     */
    public final void saveAndExit(boolean saved) {

        Intent intent = new Intent(ConfigMosaicActivity.this, EditorActivity.class);

        if (!saved) {
            mediaDatabase.hasMosaic = originalHasMosaic;
            VideoRenderController.mosaicEnabled = mediaDatabase.hasMosaic;

        } else {
            if (mediaDatabase.hasMosaic) {
                boolean showMosaic = false;

                //获取shareprefence里面存储内容
                if (context != null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    // The preference defaults to true, so without a stored value the purchase
                    // check applies.
                    showMosaic = sharedPreferences.getBoolean("mosaicBuy", true);
                }

                // Returning here leaves this screen open with nothing saved or released, so the
                // user can come back after the purchase screen.
                if (showMosaic && !ActivityUtil.isVip(context) && AdGate.isEnabled("", 32)) {
                    //打开购买VIP的界面
                    EditorUtils.startVipBuyActivity(this, "mosaic", 0);
                    return;
                }
                //保存马赛克的位置，大小，旋转角度
                if (mosaicChanged) {
                    // Same pairing of Dimens slots as in onCreate, read back into the database's
                    // mosaic size and top-left fields.
                    mediaDatabase.matrix_value_mosaic = mosaicMatrix;
                    mediaDatabase.mosaicCurrentWidth = Dimens.cardWidth;
                    mediaDatabase.mosaicCurrentHeight = Dimens.halfCardWidth;
                    mediaDatabase.mosaicTopleftX = Dimens.cardHeight;
                    mediaDatabase.mosaicTopleftY = Dimens.textSize;
                }
            }
        }
        if (fxPlayer != null) {
            MediaPreviewRenderer.releaseInstance();
            fxPlayer.stopOfflineRender();
        }
        glViewContainer.removeAllViews();

        // The field is cleared before unbinding, so nothing here uses the service after it stops;
        // any exception from stopping or unbinding is printed and the exit continues.
        if (soundService != null) {
            try {
                soundService.stopPlay();
                soundService = null;
                unbindService(serviceConnection);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        intent.putExtra("serializableImgData", mediaDatabase);

        // EditorActivity gets the edited database in the same serializableImgData extra it sent.
        setResult(19, intent);
        finish();
    }

}
