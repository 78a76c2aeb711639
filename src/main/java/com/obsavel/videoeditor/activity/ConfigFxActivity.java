package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.FxTimelineView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.view.RobotoBoldButton;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.material2.EffectListAdapter;
import analytics3.DebugLog;
import app.fx.FxConfig;
import app.data.MaterialDao;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogAndReset;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import media.util.FileTextUtils;
import app.audio.FxManager;
import app.audio.SoundDurationLoader;
import org.dradelor.videoeditor.database.SoundEntity;
import app.timeline.entity.SoundEntity2;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.LogFlagUtils;
import app.util.LogIntUtils;
import app.util.Utils;
import app.listeners.ConfigFxClickListener;
import app.listeners.ConfigFxDismissClickListener;
import app.listeners.ConfigFxFindThread;
import app.listeners.ConfigFxHandler;
import app.listeners.ConfigFxItemClickListener;
import app.listeners.ConfigFxKeyListener;
import app.listeners.ConfigFxLoadThread;
import app.listeners.ConfigFxMatrixListener;
import app.listeners.ConfigFxUpdateRunnable;
import app.listeners.DismissDialogTask;
import app.listeners.FxApplyClickListener;
import app.listeners.FxPanelCloseListener;
import app.listeners.FxPlayRunnable;
import app.listeners.FxPopupDismissListener;
import app.listeners.FxPuzzleListener;
import app.listeners.FxPuzzleListener2;
import app.listeners.FxSeekRunnable;
import app.listeners.LabelUtils;
import app.listeners.ListLogHelper;
import app.listeners.LogChain;
import app.listeners.PlaybackTextAppender;
import app.actions.PathBuilder;
import app.export.VideoRenderController;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Dimens;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;

/**
 * Receives timeline callbacks (onTimelineSeek while dragging, onTouchTimelineUp on release,
 * onFxEntitySelected), volume seek bar changes, and material download progress through
 * DownloadCallback. Many fields are public or static so that the listener classes built with this
 * activity can read and change the same state.
 */
public class ConfigFxActivity extends BaseActivity
        implements FxTimelineView.OnTimelineListener, SeekBar.OnSeekBarChangeListener, DownloadCallback {
    /**
     * Set to this activity in onCreate; used for the adapter, the grid layout manager, preferences
     * and MediaPlayer.create in addFxEntity.
     */
    public Context context;
    /**
     * Set while a library result is being applied and cleared when an add, a reload or a result
     * handler finishes.
     */
    public boolean busy;
    /**
     * Preview renderer; null until the first window focus calls reloadGlView, which is why most
     * handlers return early while it is null.
     */
    public VideoRenderController glPlayer;
    /**
     * Built together with glPlayer in reloadGlView and dropped with it; supplies the clip list,
     * total duration and the clip index for a time in seconds.
     */
    public TimelineDataLoader fxEditorController;
    /**
     * Total timeline length in milliseconds, set on first focus from totalDuration; onTimelineSeek
     * does not seek the player while it is 0.
     */
    public int durationMsec;
    /**
     * Position in seconds taken from the intent; after the preview is built, the player, the music
     * and the timeline are moved here, and addFxEntity resets it to a new effect's start before a
     * reload.
     */
    public float renderTime = 0.0F;
    /**
     * Clip the preview is built around; reloadGlView passes it to setRange as the range clipIndex
     * to clipIndex + 1.
     */
    public int clipIndex = 0;
    /**
     * Clip index seen by the previous time update; -1 means none yet, so the first change only
     * records the index.
     */
    public int lastIndex = -1;
    public Handler mainHandler;
    /**
     * Static so listener classes and later instances see it; true while the cell of a positioned
     * effect is shown for editing, reset in onDestroy.
     */
    public static boolean previewActive;
    /**
     * Static id of an effect preselected on first focus; most button actions and onDestroy set it
     * back to 0.
     */
    public static int addFxSelectedU3dEntityID;
    public Button previewButton;
    public Button durationSelectButton;
    public FrameLayout previewFrame;
    public Button muteButton;
    public TextView lengthText;
    public TextView seekTimeText;
    public LinearLayout volumeLayout;
    public TextView videoVolumeText;
    public TextView musicVolumeText;
    public SeekBar volumeSeekBar;
    public FxTimelineView timelineView;
    public ImageButton addMusicButton;
    public ImageButton deleteMusicButton;
    public ImageButton editorMusicButton;
    public ImageButton cancelMusicButton;
    public WheelProgressDialog loadingDialog;
    /**
     * Guards the reload cases of PlaybackHandler. Cases 48 and 49 set and clear it within one
     * call, so a request finds it set only while a case 50 background reload is running; such a
     * request sets refreshAgain instead, and that background run replays it once as message 50.
     */
    public boolean pendingRefresh = false;
    private boolean refreshAgain = false;
    /**
     * Records that onPause stopped running playback, so onResume restarts it 800 ms later.
     */
    public boolean pausedByUser = false;
    public RelativeLayout openGlLayout;
    public MediaDatabase mediaDatabase;
    /**
     * Set right after the first reloadGlView; message 8 is ignored until then.
     */
    public boolean timelineReady = false;
    public FrameLayout previewContainer;
    public Toolbar toolbar;

    public Button okButton;
    public PopupWindow popupWindow;
    public LinearLayout effectLayout;
    public RecyclerView effectRecycler;
    public EffectListAdapter effectAdapter;
    /**
     * Kept parallel to the list from buildMaterialList: entry i is the path of grid item i, so
     * indexOf on an effect path gives its adapter position.
     */
    public ArrayList<String> fxPathList = new ArrayList<String>();
    /**
     * The selected effect, read and replaced by nearly every method; updateFxControls assigns it
     * last so its comparison can still see the previous selection.
     */
    public SoundEntity2 curFx;
    /**
     * Null until onServiceConnected and again after exitEditor; every use checks it first.
     */
    public FxSoundService soundService = null;
    /**
     * Measured size of the GL view, falling back to glWidth and glHeight while the view has not
     * been laid out; sent back to the editor as glWidthConfig and glHeightConfig.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Display width in pixels; the preview frame height, the popup height and the first-effect
     * preview width are taken from it.
     */
    public static int screenWidth;
    /**
     * Pixel size of the GL preview, from the intent or the last measured view size; addFxEntity
     * may change it when the first effect is added, and effect positions are computed against it.
     */
    public static int glWidth;
    public static int glHeight;
    /**
     * Lets onWindowFocusChanged build the preview and restore the effect cells only once.
     */
    public boolean firstFocus = true;

    public FreePuzzleView puzzleView;

    /**
     * Cell found under the touch in onTouchTimelineUp; cleared when the release is not a press.
     */
    public PuzzleItem touchedToken;
    /**
     * Last effect center in preview pixels. New effects whose json has isGravity other than 1 are
     * placed here, and (0, 0) means unset, so they go to the preview center.
     */
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;

    public boolean wasPlaying;

    public float renderTime2, seekToTime;
    /**
     * Deep copy made on a background thread in onCreate so later edits to the entities cannot
     * reach it; exitEditor(false) puts it back into the database.
     */
    public ArrayList<SoundEntity2> fxEntityBackup;
    /**
     * Set on any window focus change and cleared in onPause; the delayed tip popup is shown only
     * while it is true.
     */
    public boolean activityVisible = false;
    /**
     * Starts FALSE and is set by edits; when true, back asks whether to save instead of leaving at
     * once.
     */
    public Boolean dirty = Boolean.FALSE;
    public boolean tipShown = false;
    public Handler tipHandler;
    /**
     * While false, every updateFxControls call with an effect tries scheduleTimeTip, which then
     * limits itself to one popup through tipShown.
     */
    public boolean fadeHintShown = false;
    public boolean menuNextVisible = true;
    /**
     * Set by onTimelineSeek when the scrubbed position lies outside every effect or outside curFx;
     * onTouchTimelineUp then locks the timeline and swaps the controls, and the editor button or a
     * library result clears it.
     */
    public boolean dragOutOfTimeline = false;
    /**
     * Toggled by the conf_editor_music button to switch between showing the edit button and the
     * delete button.
     */
    public boolean addingFromPopup = false;
    /**
     * Motion-path state: when playback resets (message 0) with moveDragPending set, movingEntity
     * is appended to curFx's path, or the backup list is restored if the path is empty, and both
     * are then cleared.
     */
    public FxMoveDragEntity movingEntity = null;
    public List<FxMoveDragEntity> moveDragBackup = null;
    public boolean moveDragPending;
    public float lastRenderTime;
    /** Set once the current effect was moved or scaled in the preview. */
    public boolean changed;
    /** Render time where a motion-path drag began, and the effect's end time before it. */
    public float dragStartX;
    public float dragStartY;
    /** Set while the material library is open; on return the effect list is rebuilt. */
    public boolean pendingSave;
    public float dragTimeOffset = 0.0F;

    /**
     * True while a newly added or picked effect plays as a preview. Add, delete, preview and
     * library results are ignored meanwhile, and time updates stop the preview at the effect's
     * end.
     */
    public boolean previewPlaying = false;
    public boolean lastFxIndex = false;
    /**
     * Set on first focus when the puzzle view had no center yet; the first transform of a new cell
     * then moves it back to curFx's stored offsets if its center differs.
     */
    public boolean initCellPending;

    /**
     * On connect the service gets the database's effect sound list and the preview player and
     * starts playing; bindSoundService binds it only when no service is held.
     */
    public ServiceConnection soundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo("ConfigFxActivity", "onServiceConnected =============绑定成功============");
            soundService = ((FxSoundService.FxBinder) service).getService();
            if (soundService != null) {
                soundService.setClips(mediaDatabase.getFxSoundEntityList());
                Logger.logInfo("ConfigFxActivity",
                        "onServiceConnected====>" + timelineView.getMsecForTimeline());
                soundService.startPlay();
                soundService.previewView = glPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            soundService = null;
            Logger.logInfo("ConfigFxActivity", "onServiceDisconnected=============断开绑定============");
        }
    };

    /**
     * Reads the database and start position from the intent, backs up the effects, wires views and
     * listeners and leaves the controls disabled; the preview itself is built later on first
     * window focus, when view sizes are known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_fx);
        Logger.logInfo("ConfigFxActivity", "dev onCreate===>");
        context = this;
        Intent intent = getIntent();
        // Every later step dereferences the database without a null check, so the caller must
        // always pass it.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        intent.getStringExtra("load_type");
        // Defaults are the static sizes from a previous instance, 0 if none was built.
        glWidth = intent.getIntExtra("glWidthEditor", viewWidth);
        glHeight = intent.getIntExtra("glHeightEditor", viewHeight);
        renderTime = intent.getFloatExtra("editorRenderTime", 0.0f);
        clipIndex = intent.getIntExtra("editorClipIndex", 0);

        // Back up the effects so that leaving without saving can restore them
        new Thread() {
            @Override
            public void run() {
                // Assigned on the background thread; exitEditor(false) restores only when the
                // field is already set.
                fxEntityBackup = new ArrayList<SoundEntity2>();
                if (mediaDatabase.getFxU3DEntityList() != null) {
                    fxEntityBackup.addAll(
                            DownloadUtils.deepCopyList(mediaDatabase.getFxU3DEntityList()));
                }
            }
        }.start();
        // The preview frame below is given this width as its height, so the preview area is
        // square.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        previewFrame = (FrameLayout) findViewById(R.id.conf_preview_container);

        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        muteButton = (Button) findViewById(R.id.bt_video_sound_mute);
        muteButton.setVisibility(View.INVISIBLE);
        lengthText = (TextView) findViewById(R.id.conf_text_length);
        volumeLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
        videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
        videoVolumeText.setText("0%");
        musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);
        volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);

        seekTimeText = (TextView) findViewById(R.id.conf_text_seek);
        timelineView = (FxTimelineView) findViewById(R.id.conf_timeline_view);
        addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
        deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
        editorMusicButton = (ImageButton) findViewById(R.id.conf_editor_music);
        cancelMusicButton = (ImageButton) findViewById(R.id.conf_cancel_music);

        LinearLayout.LayoutParams previewLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        previewFrame.setLayoutParams(previewLayoutParams);
        openGlLayout = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        previewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);

        ButtonClickListener btnClickListener = new ButtonClickListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_fx));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewFrame.setOnClickListener(btnClickListener);
        previewButton.setOnClickListener(btnClickListener);
        addMusicButton.setOnClickListener(btnClickListener);
        deleteMusicButton.setOnClickListener(btnClickListener);
        editorMusicButton.setOnClickListener(btnClickListener);
        cancelMusicButton.setOnClickListener(btnClickListener);

        volumeSeekBar.setOnSeekBarChangeListener(this);
        muteButton.setOnClickListener(btnClickListener);

        // volumeSeekBar and deleteMusicButton are enabled in the first-focus runnable,
        // addMusicButton by updateFxControls once the preview can react.
        addMusicButton.setEnabled(false);
        volumeSeekBar.setEnabled(false);
        deleteMusicButton.setEnabled(false);

        // Created before the preview exists; reloadGlView later passes this handler to the
        // renderer and the loader as their message target.
        mainHandler = new PlaybackHandler();
        timelineView.setOnTimelineListener(this);

        seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(0));

        durationSelectButton = (Button) findViewById(R.id.bt_duration_selection);
        durationSelectButton.setOnClickListener(new FxApplyClickListener(this));

        puzzleView = (FreePuzzleView) this.findViewById(R.id.freepuzzleview_conf_fx);
        puzzleView.listener = new FxPuzzleListener2(this);
        tipHandler = new ConfigFxHandler(this);
        getResources().getInteger(R.integer.popup_delay_time);
        Tools.loadFfmpegLibrary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    /**
     * The toolbar cross goes through onBackPressed so unsaved edits trigger the save prompt; the
     * tick keeps the edits through exitEditor(true).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_next_tick) {
            exitEditor(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing running playback also pauses the audio player and the effect sounds, and
     * pausedByUser tells onResume to restart them.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
        if (glPlayer != null && glPlayer.isPlaying()) {
            pausedByUser = true;
            glPlayer.markPaused();
            glPlayer.stopAudioPlayer();
            pauseSound();
        } else {
            pausedByUser = false;
        }
    }

    /**
     * The static flags are reset because they outlive this instance. The handlers are cleared and
     * nulled so delayed runnables that check for null do nothing after destruction.
     */
    @Override
    public void onDestroy() {
        if (timelineView != null) {
            timelineView.recycleFrames();
        }
        if (puzzleView != null) {
            puzzleView.recycleBitmaps();
        }
        previewActive = false;
        addFxSelectedU3dEntityID = 0;
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        if (tipHandler != null) {
            tipHandler.removeCallbacksAndMessages(null);
            tipHandler = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuNextVisible) {
            menu.findItem(R.id.action_next_tick).setVisible(true);
        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * The seek bar balances the video volume against the effect sound volume.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // A nested call from this setProgress runs first with fromUser false, then this call goes
        // on with 99. The effect share computed below therefore never drops to 0 percent.
        if (progress == 100) {
            progress--;
            volumeSeekBar.setProgress(progress);
        }
        // progress is the video share and percent the effect share; progress 30 labels video 30%
        // and effects 70%, and each effect sound volume becomes 0.7.
        int percent = 100 - progress;
        LabelUtils.setLabel(progress, "%", videoVolumeText);
        LabelUtils.setLabel(percent, "%", musicVolumeText);

        // With enableFlagB set, a programmatic setProgress, such as the one in
        // updateFxControls, does not overwrite the clip volumes. Only a user drag does.
        if (FxConfig.enableFlagB) {
            if (fromUser && curFx != null) {
                Iterator<SoundEntity> it = curFx.u3dFxSoundArr.iterator();
                while (it.hasNext()) {
                    it.next().volume = (percent / 100.0f);
                }
            }
        } else if (curFx != null) {
            // Without the flag, every change, including the one from updateFxControls, rewrites
            // the volume of every sound of curFx.
            Iterator<SoundEntity> it = curFx.u3dFxSoundArr.iterator();
            while (it.hasNext()) {
                it.next().volume = (percent / 100.0f);
            }
        }

        // The live player of the service gets the same value on both channels, clamped to 0 to 1,
        // so the change is heard before the reload.
        if (soundService != null) {
            float volume = percent / 100.0f;
            if (soundService.mediaPlayer != null) {
                // Clamp both channels to [0, 1]
                float leftVolume;
                if (volume < 0.0f) {
                    leftVolume = 0.0f;
                } else if (volume > 1.0f) {
                    leftVolume = 1.0f;
                } else {
                    leftVolume = volume;
                }
                if (volume < 0.0f) {
                    volume = 0.0f;
                } else if (volume > 1.0f) {
                    volume = 1.0f;
                }
                try {
                    Logger.logInfo(null, "AudioTest AudioCLipService setVolume volume2:" + leftVolume);
                    soundService.mediaPlayer.setVolume(leftVolume, volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a user drag marks the database as having adjusted volumes; dragging to 0 also shows
        // the mute tip.
        if (fromUser) {
            if (progress == 0)
                ToastHelper.showToastRes(R.string.video_mute_tip);
            mediaDatabase.isVideosMuteAdjustVolume = true;
        }
        // Message 48 makes PlaybackHandler reload the effects so the renderer picks up the new
        // volumes; it is skipped into refreshAgain if a background reload is running.
        Message msg = new Message();
        msg.what = 48;
        mainHandler.sendMessage(msg);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Registers itself as the application's current activity. The restart runnable can use
     * glPlayer without a check because pausedByUser is set only when a player existed.
     */
    @Override
    public void onResume() {
        super.onResume();
        VideoEditorApplication.getInstance().mActivity = this;
        if (pausedByUser) {
            pausedByUser = false;
            if (mainHandler != null)
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glPlayer.startPlayback();
                        bindSoundService();
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800);
        }
        if (glPlayer != null) {
            glPlayer.setPaused(true);
        }
        // Starts a ConfigFxLoadThread on every resume, not only the first.
        new ConfigFxLoadThread(this).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logInfo("ConfigFxActivity", "dev onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
    }

    /**
     * Synchronized with pauseSound so start and pause requests to the service do not interleave. A
     * connected service is restarted and moved to the player position in milliseconds, e.g. 2.5 s
     * gives seekAudio(2500, playing); otherwise binding starts and onServiceConnected starts
     * playback.
     */
    public final synchronized void bindSoundService() {
        if (soundService != null) {
            soundService.startPlay();
            soundService.previewView = glPlayer;
            soundService.seekAudio((int) (glPlayer.getCurrentTime() * 1000), glPlayer.isPlaying());
        } else if (soundService == null) {
            bindService(new Intent(this, FxSoundService.class), soundConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * With unsaved edits a dialog offers to save or discard through the three listener classes;
     * without edits the editor closes and the backup is restored.
     */
    @Override
    public void onBackPressed() {
        if (dirty) {
            DialogUtils.createEditorTipsDialog(this, "",
                    getString(R.string.save_operation), false, false,
                    new ConfigFxClickListener(this),
                    new FxPanelCloseListener(this),
                    new ConfigFxKeyListener(this), true);
        } else {
            exitEditor(false);
        }
    }

    /**
     * Result code 10 carries a material id from the library. The effect is added at the play
     * position, replacing the effect found there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntLogger.logInt(new StringBuilder("dev onActivityResult>> resultCode:"), resultCode, "ConfigFxActivity");
        int defaultLimit = 10;
        // Ignored while an effect preview is playing.
        if (resultCode == 10) {
            if (previewPlaying) {
                return;
            }
            busy = true;
            List<SoundEntity2> fxList = mediaDatabase.getFxU3DEntityList();
            // The effect count limit is 20 when isNewUser returns true and 10 otherwise, the same
            // limits as the add button.
            int maxNum = VideoEditorApplication.isNewUser() ? 20 : defaultLimit;
            if (fxList != null && fxList.size() >= maxNum) {
                if (VideoEditorApplication.isNewUser()) {
                    ToastHelper.showToastResGravity(R.string.fx_num_limit_pro, -1, Toast.LENGTH_LONG);
                } else {
                    ToastHelper.showToastResGravity(R.string.fx_num_limit, -1, Toast.LENGTH_LONG);
                }
                busy = false;
                return;
            }
            // The material id is looked up in the download database; its saved file path and id
            // give the folder that addFxEntity reads sound.json from.
            int materialId = data.getIntExtra("apply_new_material_id", 0);
            SiteInfoBean bean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                    .getSiteInfo(materialId);
            StringBuilder builder = new StringBuilder().append(bean.sFilePath);
            String separator = File.separator;
            String fxDir = PathBuilder.joinPath(builder.append(separator), bean.materialID, "material", separator);
            // Selecting the effect under the play position here is what lets removeCurrentFx
            // delete that effect before the new one is added.
            if (glPlayer != null) {
                curFx = mediaDatabase.findFxCell(glPlayer.getCurrentTime());
            }
            // The newly applied effect replaces the current one
            removeCurrentFx();
            // addFxEntity reads glPlayer's time, so the new effect starts where the replaced one
            // was found.
            addFxEntity(materialId, fxDir);
            if (puzzleView != null) {
                puzzleView.setTouchDrag(false);
            }
            timelineView.setLock(false);
            dragOutOfTimeline = false;
            busy = false;
        }
    }

    /**
     * success keeps the edits and lets the database update camera clip audio; otherwise the backup
     * list replaces the effect list. Both paths release the renderer and the sound service before
     * returning the database.
     */
    public final void exitEditor(boolean success) {
        if (!success) {
            if (fxEntityBackup != null)
                mediaDatabase.setFxU3DEntityList(fxEntityBackup);
        } else {
            mediaDatabase.upCameraClipAudio();
        }
        // Releases the shared preview renderer instance and stops offline rendering before the GL
        // views are removed.
        if (glPlayer != null) {
            MediaPreviewRenderer.releaseInstance();
            glPlayer.stopOfflineRender();
        }
        openGlLayout.removeAllViews();
        // The field is nulled before unbinding, and any exception from stopping or unbinding is
        // only printed so the result is still delivered.
        if (soundService != null) {
            try {
                soundService.stopPlay();
                soundService = null;
                unbindService(soundConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The three isConfig flags and the measured view size go back with the database; result
        // code 6 identifies this editor to the caller.
        Intent resultIntent = new Intent(this, EditorActivity.class);

        resultIntent.putExtra("serializableImgData", mediaDatabase);
        resultIntent.putExtra("isConfigTextEditor", true);
        resultIntent.putExtra("isConfigStickerEditor", true);
        resultIntent.putExtra("isConfigDrawEditor", true);
        resultIntent.putExtra("glWidthConfig", viewWidth);
        resultIntent.putExtra("glHeightConfig", viewHeight);

        setResult(6, resultIntent);
        finish();
    }

    /**
     * Dispatches on the clicked view id; one instance serves the preview area, the play button,
     * the mute button and the add, delete, edit and cancel buttons.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Opens the effect picker. It refuses during a preview, before the preview exists, at
            // the effect count limit, when the timeline has no room at the current position, or
            // while playback is still running.
            if (v.getId() == R.id.conf_add_music) {
                if (previewPlaying)
                    return;
                if (glPlayer == null || fxEditorController == null)
                    return;

                DebugLog.log("CLICK_FX_ADD_FX_U3D");

                List<SoundEntity2> fxList = mediaDatabase.getFxU3DEntityList();
                int maxNum = VideoEditorApplication.isNewUser() ? 20 : 10;
                if (fxList != null && fxList.size() >= maxNum) {
                    if (VideoEditorApplication.isNewUser()) {
                        DebugLog.log("FX_NUM_LIMIT_20");
                        ToastHelper.showToastResGravity(R.string.fx_num_limit_pro, -1, Toast.LENGTH_LONG);
                    } else {
                        DebugLog.log("FX_NUM_LIMIT_10_RC");
                        ToastHelper.showToastResGravity(R.string.fx_num_limit, -1, Toast.LENGTH_LONG);
                    }
                    return;
                }
                // Asks the database whether an effect fits between the current timeline
                // millisecond and the total duration; a false answer ends the click with a toast.
                if (!mediaDatabase.requestFxU3DSpace(timelineView.getMsecForTimeline(),
                        timelineView.getDurationMsec())) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    DebugLog.log("CLICK_FX_ADD_FX_U3D_NO_SPACE");
                    return;
                }
                // Playback is marked paused before the popup opens; if it still reports playing,
                // the click ends with a toast.
                glPlayer.markPaused();

                if (glPlayer == null || fxEditorController == null) {
                    addFxSelectedU3dEntityID = 0;
                    return;
                }

                if (glPlayer.isPlaying()) {
                    ToastHelper.showToastRes(R.string.voice_info1);
                    addFxSelectedU3dEntityID = 0;
                    return;
                }

                // The play button and time labels are hidden while the picker is open;
                // FxPopupDismissListener handles closing.
                previewButton.setVisibility(View.GONE);
                lengthText.setVisibility(View.GONE);
                seekTimeText.setVisibility(View.GONE);

                // Build the effect picker popup on first use
                if (popupWindow == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout layout = (LinearLayout) inflater.inflate(
                            R.layout.popwindow_config_fx, null);
                    okButton = (RobotoBoldButton) layout.findViewById(R.id.btn_config_text_ok);
                    DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_PRECISE_TIME");
                    int sw = ConfigFxActivity.screenWidth;
                    int offset = getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
                    // Height is the tab height plus half the screen width; on a 1080 px screen
                    // with a 150 px tab that gives 690 px.
                    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, offset + (sw / 2));
                    effectLayout = (LinearLayout) layout.findViewById(R.id.layout_config_fx_effect);
                    effectRecycler = (RecyclerView) layout.findViewById(R.id.rv_effect);
                    // Five items per row.
                    effectRecycler.setLayoutManager(new GridLayoutManager(context, 5));
                    List<SimpleInf> dataList = buildMaterialList();
                    effectAdapter = new EffectListAdapter(context, dataList, true, 7);
                    effectRecycler.setAdapter(effectAdapter);
                    popupWindow.setAnimationStyle(R.style.sticker_popup_animation);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A transparent background lets the focusable popup close on outside touches.
                    ColorDrawable dw = new ColorDrawable(0);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                // The dismiss listener is set on every opening, including when the popup is
                // reused.
                popupWindow.setOnDismissListener(
                        new FxPopupDismissListener(ConfigFxActivity.this));
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                effectLayout.setVisibility(View.VISIBLE);
                // Rebuilds the items when the grid has none, which also refreshes fxPathList to
                // match.
                if (fxPathList == null || effectAdapter.getItemCount() == 0) {
                    List<SimpleInf> dataList = buildMaterialList();
                    effectAdapter.replaceItems(dataList);
                }
                // The current effect's folder is looked up in fxPathList to preselect its grid
                // item; without one, position 1, the None item after the download entry, is
                // selected.
                if (curFx != null && curFx.u3dFxPath != null) {
                    effectAdapter.selectPosition(fxPathList.indexOf(curFx.u3dFxPath));
                } else {
                    // Default selected
                    effectAdapter.selectPosition(1);
                }
                busy = false;
                effectAdapter.itemClickListener = new ConfigFxItemClickListener(ConfigFxActivity.this);
                okButton.setOnClickListener(
                        new ConfigFxDismissClickListener(ConfigFxActivity.this));
                // The controls are refreshed 400 ms after the popup opens.
                volumeLayout.postDelayed(new ConfigFxUpdateRunnable(ConfigFxActivity.this), 400);
                addFxSelectedU3dEntityID = 0;
            } else if (v.getId() == R.id.conf_preview_container) {

                if (previewPlaying)
                    return;
                if (glPlayer == null)
                    return;

                // Tapping the preview while playing pauses it and selects the effect under the
                // play position; for an effect of fxType 2 its cell is shown and placed, and the
                // effect's sort order is updated.
                previewActive = true;
                addFxSelectedU3dEntityID = 0;
                if (glPlayer.isPlaying()) {
                    setPlaybackState(ConfigFxActivity.this, true);
                    curFx = timelineView.getCurrentFxEntity(true);
                    updateFxControls(curFx, false);
                    if (curFx != null && curFx.fxType == 2) {
                        puzzleView.setVisibility(View.VISIBLE);
                        puzzleView.getTokenList().selectCell(3, curFx.id);
                        updateFreeCellMatrix(true);
                        puzzleView.setIsDrawShow(true);
                        mediaDatabase.updateFxSort(curFx);
                    }
                }

            } else if (v.getId() == R.id.conf_btn_preview) {

                if (previewPlaying)
                    return;
                if (glPlayer == null)
                    return;

                previewActive = false;
                addFxSelectedU3dEntityID = 0;
                // Starts playback with the effect cells hidden. If the timeline is still
                // fast-scrolling, scrolling is stopped first and playback starts 500 ms later.
                if (!glPlayer.isPlaying()) {
                    puzzleView.setVisibility(View.GONE);
                    puzzleView.setIsDrawShowAll(false);
                    if (timelineView.getFastScrollMovingState()) {
                        timelineView.setFastScrollMoving(false);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPlaybackState(ConfigFxActivity.this, false);
                            }
                        }, 500);
                    } else {
                        setPlaybackState(ConfigFxActivity.this, false);
                    }
                    Logger.logInfo("togglePlay", "     11 togglePlay");
                }

            } else if (v.getId() == R.id.bt_video_sound_mute) {
                if (glPlayer == null)
                    return;
                // The mute button is disabled for one second to debounce taps; a tap while playing
                // pauses playback.
                muteButton.setEnabled(false);
                muteButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        muteButton.setEnabled(true);
                    }
                }, 1000);
                if (glPlayer.isPlaying()) {
                    setPlaybackState(ConfigFxActivity.this, true);
                }
            } else if (v.getId() == R.id.conf_del_music) {
                if (previewPlaying)
                    return;
                if (glPlayer == null)
                    return;
                if (glPlayer.isPlaying()) {
                    ToastHelper.showToastRes(R.string.voice_info1);
                    return;
                }

                // Deletion counts as an edit for the save prompt, and removeCurrentFx then selects
                // whatever effect lies under the play position.
                dirty = true;

                addFxSelectedU3dEntityID = 0;
                removeCurrentFx();

            } else if (v.getId() == R.id.conf_editor_music) {
                // Restores the cell handles and touch handling of curFx, then alternates the
                // button row between edit and delete; the edit branch is taken only when
                // addingFromPopup is set and the timeline is unlocked.
                if (curFx != null) {
                    puzzleView.setTouchDrag(false);
                    PuzzleItem customCell = puzzleView.getTokenList().touchedCell;
                    if (customCell != null) {
                        customCell.hideHandles = false;
                    }
                }
                if (addingFromPopup && !timelineView.locked) {
                    addingFromPopup = false;
                    addMusicButton.setVisibility(View.GONE);
                    deleteMusicButton.setVisibility(View.GONE);
                    editorMusicButton.setVisibility(View.VISIBLE);
                    editorMusicButton.setClickable(true);
                } else {
                    addingFromPopup = true;
                    addMusicButton.setVisibility(View.GONE);
                    deleteMusicButton.setVisibility(View.VISIBLE);
                    editorMusicButton.setVisibility(View.GONE);
                    deleteMusicButton.setClickable(true);
                }
                // Unlocking the timeline and clearing dragOutOfTimeline undo what
                // onTouchTimelineUp sets after a drag outside the effects.
                timelineView.setLock(false);
                timelineView.invalidate();
                durationSelectButton.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                dragOutOfTimeline = false;
            }
        }
    }

    /**
     * Calls setPaused(false) on the player; the surface handling below depends on the static flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigFxActivity", "ConfigMusicActivity stopped");
        if (glPlayer != null) {
            glPlayer.setPaused(false);
            // With disableFlagS set, the shared render surface is dropped when the
            // activity stops.
            if (FxConfig.disableFlagS && glPlayer.getView() != null) {
                HLRenderThread.sharedSurface = null;
            }
        }
    }

    /**
     * Runs on the main thread. The preview posts codes 3, 26 and 0, code 8 is sent when the
     * preview is rebuilt, and codes 48 to 51 request effect reloads from edits.
     */
    public class PlaybackHandler extends Handler {
        // Receives playback progress and editing notifications

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive before the preview and loader exist, or after a teardown, are
            // dropped.
            if (glPlayer == null || fxEditorController == null) {
                return;
            }
            switch (msg.what) {
                // Time update from the player, with cur_time and total_time in seconds in the
                // bundle.
                case 3:
                    int percentage;
                    Bundle bundle = msg.getData();
                    float cur_time = bundle.getFloat("cur_time");
                    float total_time = bundle.getFloat("total_time");

                    // Seconds become milliseconds, and a value one short of the total snaps to it;
                    // a total of 10.0 s gives 10000, and a time that truncates to 9999 is shown as
                    // 10000.
                    percentage = (int) (cur_time * 1000);
                    int total_duration = (int) (total_time * 1000);
                    if (percentage == total_duration - 1) {
                        percentage = total_duration;
                    }

                    if (soundService != null) {
                        soundService.timelinePosition = percentage;
                    }
                    Logger.logInfo("ConfigFxActivity", "FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>" + cur_time + "--->" + percentage);

                    seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(percentage));
                    // Time 0 means playback went back to the start. Sounds stop if the player is
                    // idle, and, unless an effect preview is running, the timeline, label and
                    // controls return to 0 and the video is synced through syncFxPlayback.
                    if (cur_time == 0f) {
                        if (!glPlayer.isPlaying() && soundService != null) {
                            soundService.stopPlay();
                        }

                        if (!previewPlaying || curFx == null) {
                            timelineView.seekToMsec(0, false);
                            seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
                            SoundEntity2 fxEntity = timelineView.getCurrentFxEntity(true);

                            updateFxControls(fxEntity, false);
                            syncFxPlayback(ConfigFxActivity.this, cur_time);
                        }
                    } else {

                        // While playing, the timeline follows the player, and the effect under the
                        // position drives the controls.
                        if (glPlayer.isPlaying()) {
                            timelineView.seekToMsec(percentage, false);
                            if (previewPlaying) {
                                if (curFx != null) {
                                    // Stop the effect preview at its end
                                    if (cur_time >= curFx.endTime || cur_time >= total_time - 0.1f) {
                                        // The preview ends at the effect's end time or within 0.1
                                        // s of the total; player and sounds pause and everything
                                        // returns to the effect's start, showing the cell again
                                        // for fxType 2.
                                        previewPlaying = false;
                                        glPlayer.markPaused();
                                        pauseSound();
                                        seekPlayerTo(curFx.startTime);
                                        timelineView.seekToMsec(
                                                (int) (curFx.startTime * 1000f), true);
                                        if (curFx.fxType == 2) {
                                            puzzleView.setVisibility(View.VISIBLE);
                                            puzzleView.setIsDrawShow(true);
                                            previewActive = true;
                                            curFx.fxIsFadeShow = 1;
                                        }
                                        busy = false;
                                        deleteMusicButton.setClickable(true);
                                    }
                                } else {
                                    SoundEntity2 currentEntity =
                                            timelineView.getCurrentFxEntity(false);
                                    updateFxControls(currentEntity, false);
                                }
                            } else {
                                SoundEntity2 currentEntity = timelineView.getCurrentFxEntity(false);
                                updateFxControls(currentEntity, false);
                            }
                        }
                    }
                    // When the clip index changes outside a preview, video-to-image switches
                    // release the preview renderer instance and update the audio, and
                    // image-to-image switches update the audio; other pairs only record the new
                    // index.
                    if (!previewPlaying) {
                        int currentIndex = fxEditorController.getClipIndexAtTime(cur_time);
                        if (lastIndex != currentIndex) {
                            ArrayList<MediaClip2> clips = fxEditorController.getTimelineData().clipList;
                            // Both indices must be valid positions in the clip list before either
                            // clip is read.
                            if (lastIndex >= 0 && clips.size() - 1 >= lastIndex) {
                                if (currentIndex >= 0 && clips.size() - 1 >= currentIndex) {
                                    MediaClip2 lastClip = clips.get(lastIndex);
                                    MediaClip2 currentClip = clips.get(currentIndex);
                                    if (lastClip.type == SourceType.Video
                                            && currentClip.type == SourceType.Image) {
                                        MediaPreviewRenderer.releaseInstance();
                                        glPlayer.updateAudio();
                                    } else if (lastClip.type == SourceType.Image
                                            && currentClip.type == SourceType.Image) {
                                        glPlayer.updateAudio();
                                    }
                                }
                            }
                            lastIndex = currentIndex;
                        }
                    }

                    break;
                // Resyncs the video clip at the player's current time.
                case 26:
                    msg.getData().getBoolean("state");
                    syncFxPlayback(ConfigFxActivity.this, glPlayer.getCurrentTime());
                    break;
                // Playback reached the end or was reset.
                case 0:
                    if (previewPlaying && curFx != null) {
                        // Effect preview finished: go back to the effect start
                        previewPlaying = false;
                        pauseSound();
                        seekPlayerTo(curFx.startTime);
                        final int msec = (int) (curFx.startTime * 1000f);
                        timelineView.seekToMsec(msec, true);
                        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(msec));
                        busy = false;
                        // 250 ms later the timeline is checked again; if it no longer shows the
                        // effect start, it is moved back and the controls refreshed.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int localMsec = timelineView.getMsecForTimeline();
                                if (localMsec != msec) {
                                    timelineView.seekToMsec(msec, false);
                                    updateFxControls(curFx, false);
                                }

                            }
                        }, 250);
                        break;
                    }

                    // Ends a motion-path recording: the pending segment is added, or the backup
                    // restored when the path is empty, and the cell is locked.
                    if (moveDragPending) {
                        moveDragPending = false;
                        puzzleView.setVisibility(View.GONE);
                        if (curFx.moveDragList.size() > 0) {
                            curFx.moveDragList.add(movingEntity);
                        } else {
                            curFx.moveDragList.addAll(moveDragBackup);
                        }
                        // Extend the effect to the end of the video
                        float duration = fxEditorController.getTimelineData().totalDuration;
                        // Stops 10 ms before the total duration; a 12.0 s video gives an end of
                        // 11.99 s and a millisecond end of 11990, which the touched cell also
                        // receives.
                        curFx.endTime = duration - 0.01f;
                        curFx.gVideoEndTime = (int) (curFx.endTime * 1000f);
                        puzzleView.lockTouch();
                        PuzzleItem curItem = puzzleView.getTokenList().touchedCell;
                        if (curItem != null) {
                            curItem.reserved = curFx.gVideoStartTime;
                            curItem.extra = curFx.gVideoEndTime;
                        }
                        ToastHelper.showToastRes(R.string.move_drag_video_play_stop);
                        moveDragBackup = null;
                        movingEntity = null;
                    }
                    previewPlaying = false;

                    // After a normal end the player resets, the play button returns, and the
                    // effect at time 0 becomes the selection.
                    glPlayer.resetPlayback();
                    previewButton.setVisibility(View.VISIBLE);
                    puzzleView.setVisibility(View.VISIBLE);

                    curFx = timelineView.getEntityAtTime(0);
                    // An effect of fxType 3 at time 0 gets its cell selected and placed; otherwise
                    // all cells are hidden.
                    if (curFx != null && curFx.fxType == 3) {

                        puzzleView.getTokenList().selectCell(3, curFx.id);
                        updateFreeCellMatrix(true);
                        previewActive = true;
                        puzzleView.setIsDrawShow(true);
                    } else {
                        puzzleView.setIsDrawShowAll(false);
                    }

                    timelineView.isDragSelect = false;

                    timelineView.setCurFxU3DEntity(curFx);
                    updateFxControls(curFx, true);
                    if (soundService != null) {
                        // Effect sounds go back to 0 without playing.
                        soundService.seekAudio(0, false);
                    }

                    break;
                // Sent by reloadGlView after a new preview is built; it hands the database to the
                // loader, builds the view and sets edit mode 1, then resumes a pending preview.
                case 8:
                    if (!timelineReady) {
                        return;
                    }
                    fxEditorController.setMediaDatabase(mediaDatabase);
                    fxEditorController.updateView(true, 0, false);
                    glPlayer.applyEditMode(1);
                    busy = false;
                    if (previewPlaying) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                glPlayer.startPlayback();
                                bindSoundService();
                            }
                        });
                    }
                    break;
                // Reloads the effects synchronously, keeping the track of curFx when one is
                // selected; a running background reload turns the request into refreshAgain.
                case 49:
                    if (!pendingRefresh) {
                        pendingRefresh = true;
                        if (curFx == null) {
                            fxEditorController.reloadFx(mediaDatabase);
                        } else {
                            fxEditorController.reloadFxWithTrack(mediaDatabase, curFx.id, false);
                        }
                        pendingRefresh = false;
                        busy = false;
                    } else {
                        refreshAgain = true;
                    }
                    break;
                // Same as 49 but always reloads every effect without tracking a selection.
                case 48:
                    if (!pendingRefresh) {
                        pendingRefresh = true;
                        fxEditorController.reloadFx(mediaDatabase);
                        pendingRefresh = false;
                        busy = false;
                    } else {
                        refreshAgain = true;
                    }
                    break;
                // Background reload with a progress dialog, used after adding or moving an effect.
                case 50:
                    if (pendingRefresh) {
                        refreshAgain = true;
                        break;
                    }
                    pendingRefresh = true;
                    if (loadingDialog == null) {
                        loadingDialog = WheelProgressDialog.show(ConfigFxActivity.this);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // The loader and selection are captured so the background run uses the values
                    // current when the message was handled.
                    final TimelineDataLoader controller = fxEditorController;
                    final SoundEntity2 fx = curFx;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (fx == null) {
                                controller.reloadFx(mediaDatabase);
                            } else {
                                controller.reloadFxWithTrack(mediaDatabase, fx.id, false);
                            }
                            busy = false;
                            // Clearing pendingRefresh is posted back to the main thread; a request
                            // made during the run is replayed once as a new message 50.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pendingRefresh = false;
                                    if (refreshAgain && mainHandler != null) {
                                        refreshAgain = false;
                                        mainHandler.sendEmptyMessage(50);
                                    }
                                }
                            });
                            // A preview waiting for this reload starts after it, on the main
                            // thread.
                            if (previewPlaying) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        glPlayer.startPlayback();
                                        bindSoundService();
                                    }
                                });

                            }
                            // The dialog is dismissed last, after the posts above.
                            mainHandler.post(new DismissDialogTask(ConfigFxActivity.this));
                        }
                    }).start();
                    break;
                // Sent by removeCurrentFx with the removed effect's id boxed as an Integer in obj;
                // it reloads tracking that id and clears pendingRefresh.
                case 51:
                    int msgObj = (Integer) msg.obj;
                    fxEditorController.reloadFxWithTrack(mediaDatabase, msgObj, true);
                    pendingRefresh = false;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Seeks the video inside the current source file and then plays it, through two runnables
     * posted in order so the seek runs first. Image clips need nothing.
     */
    public static void syncFxPlayback(ConfigFxActivity activity, float tmpTime) {
        if (activity.glPlayer != null && activity.fxEditorController != null) {
            int tmp_cur_clip_index = activity.fxEditorController.getClipIndexAtTime(tmpTime);
            ArrayList<MediaClip2> clipArray = activity.fxEditorController.getTimelineData().clipList;
            if (clipArray != null) {
                MediaClip2 old_clip = (MediaClip2) ListLogHelper.getLoggedItem(
                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                        tmp_cur_clip_index, "ClearVideoPath", clipArray, tmp_cur_clip_index);
                // d is the position inside the source file: player at 5.0 s, clip starting at 4.0
                // s and trimmed by 1.5 s gives 2.5 s. It is sought only when more than 0.1 s.
                if (old_clip.type != SourceType.Image) {
                    float d = activity.glPlayer.getCurrentTime() - old_clip.gVideoClipStartTime
                            + old_clip.trimStartTime;
                    StringBuilder builder = new StringBuilder("prepared===");
                    PlaybackTextAppender.appendPlaybackInfo(activity.glPlayer, builder, "===");
                    FloatLogger.logFloat(builder.append(old_clip.gVideoClipStartTime).append("==="),
                            old_clip.trimStartTime, "ConfigFxActivity");
                    if (d > 0.1 && activity.mainHandler != null) {
                        activity.mainHandler.postDelayed(new FxSeekRunnable(activity, d), 0L);
                    }
                    if (activity.mainHandler != null) {
                        activity.mainHandler.postDelayed(new FxPlayRunnable(activity), 0L);
                    }

                }
            }
        }
    }

    /**
     * Switches between paused (pause == true) and playing.
     */
    public static void setPlaybackState(ConfigFxActivity activity, boolean pause) {
        // Pausing stops sounds and player, shows the play button and reselects the effect at the
        // position. Playing clears the timeline selection, starts the player, resets edit mode to
        // -1 and starts or binds the sound service.
        if (pause) {
            activity.pauseSound();
            activity.glPlayer.markPaused();
            activity.previewButton.setVisibility(View.VISIBLE);
            activity.curFx = activity.timelineView.getCurrentFxEntity(true);
            activity.updateFxControls(activity.curFx, false);

        } else {
            activity.previewButton.setVisibility(View.GONE);
            activity.durationSelectButton.setVisibility(View.GONE);
            activity.timelineView.curFxU3DEntity = null;
            activity.timelineView.invalidate();
            activity.glPlayer.startPlayback();
            if (activity.glPlayer.editMode != -1) {
                activity.glPlayer.applyEditMode(-1);
            }
            activity.bindSoundService();
        }
    }

    /**
     * Seeks the video and, for a video clip, its music to the trim start plus the milliseconds
     * into the clip; 7.2 s in a clip starting at 5.0 s with a trim of 3000 gives 5200. Returns the
     * clip index, or 0 without a player.
     */
    public final int seekPlayerTo(float time) {
        if (glPlayer == null)
            return 0;
        glPlayer.seekTo(time);
        int clipIndex = fxEditorController.getClipIndexAtTime(time);
        MediaClip clip = mediaDatabase.getClip(clipIndex);
        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float base = fxEditorController.getClipStartTime(clipIndex);
            glPlayer.seekMusic(clip.getTrimStartTime() + (int) ((time - base) * 1000));
        }
        return clipIndex;
    }

    public final synchronized void pauseSound() {
        if (soundService != null) {
            soundService.pausePlay();
        }
    }

    /**
     * Tears down any existing preview and builds a new one at glWidth by glHeight, then sends
     * message 8 so the handler loads the database into it.
     */
    public final void reloadGlView() {
        if (mediaDatabase == null)
            return;
        // The old view is removed and offline rendering stopped before the effect manager is
        // released and the new controller built.
        if (glPlayer != null) {
            openGlLayout.removeView(glPlayer.getView());
            glPlayer.stopOfflineRender();
            glPlayer = null;
        }
        FxManager.release();
        fxEditorController = null;
        // The new controller reports to mainHandler, so its messages reach PlaybackHandler.
        glPlayer = new VideoRenderController(this, mainHandler);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(glWidth, glHeight);
        glPlayer.getView().setLayoutParams(layoutParams);
        FxManager.setScreenSize(glWidth, glHeight);
        glPlayer.getView().setVisibility(View.VISIBLE);

        openGlLayout.removeAllViews();
        openGlLayout.addView(glPlayer.getView());
        openGlLayout.setVisibility(View.VISIBLE);
        puzzleView.setVisibility(View.GONE);
        // The preview container is resized to the GL size and centered.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(glWidth, glHeight, Gravity.CENTER);
        previewContainer.setLayoutParams(params);
        IntLogger.logInt(new StringBuilder().append("changeGlViewSizeDynamic width:").append(glWidth)
                .append(" height:"), glHeight, "OpenGL");
        // Before layout the view reports a width and height of 0, so the requested size is used
        // instead.
        viewWidth = glPlayer.getView().getWidth() == 0
                ? glWidth
                : glPlayer.getView().getWidth();
        viewHeight = glPlayer.getView().getHeight() == 0
                ? glHeight
                : glPlayer.getView().getHeight();

        // With a mosaic, viewWidth becomes the reference height and viewHeight the reference
        // width.
        if (mediaDatabase != null && mediaDatabase.hasMosaic) {
            Dimens.referenceHeight = viewWidth;
            Dimens.referenceWidth = viewHeight;
        }
        // fxEditorController was set to null above, so this block runs on every call: it seeks to
        // renderTime, limits rendering to clipIndex and creates a new loader.
        if (fxEditorController == null) {
            previewActive = true;
            glPlayer.seekTo(renderTime);
            glPlayer.setRange(clipIndex, clipIndex + 1);

            fxEditorController = new TimelineDataLoader(glPlayer, mainHandler);
            Message msg = new Message();
            msg.what = 8;
            mainHandler.sendMessage(msg);
        }

    }

    /**
     * Brings the button row and volume controls in line with fx and makes it the selection. With
     * an effect, add is hidden and delete, duration and volume appear unless the scrub left the
     * effects; with null, only add is shown.
     */
    public final void updateFxControls(SoundEntity2 fx, boolean seek) {
        if (glPlayer == null) {
            return;
        }

        // Marks the effect as shown with fade.
        if (fx != null) {
            fx.fxIsFadeShow = 1;
            if (addMusicButton.getVisibility() != View.GONE) {
                addMusicButton.setVisibility(View.GONE);
            }
            if (deleteMusicButton.getVisibility() != View.VISIBLE) {
                if (dragOutOfTimeline) {
                    deleteMusicButton.setVisibility(View.GONE);
                    editorMusicButton.setVisibility(View.VISIBLE);
                } else {
                    deleteMusicButton.setVisibility(View.VISIBLE);
                }
            }
            if (editorMusicButton.getVisibility() != View.GONE) {
                editorMusicButton.setVisibility(View.GONE);
            }

            if (durationSelectButton.getVisibility() != View.VISIBLE) {
                if (dragOutOfTimeline) {
                    durationSelectButton.setVisibility(View.GONE);
                } else {
                    durationSelectButton.setVisibility(View.VISIBLE);
                }
            }
            if (!fadeHintShown) {
                scheduleTimeTip();
            }
            // The seek bar is reloaded only when forced, when hidden, or when fx differs from the
            // previous selection; this setProgress reaches onProgressChanged with fromUser false.
            if (fx.u3dFxSoundArr.size() > 0) {
                if (seek || volumeLayout.getVisibility() != View.VISIBLE
                        || !fx.equals(curFx)) {
                    // While the picker popup is open, the volume row stays hidden.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        volumeLayout.setVisibility(View.GONE);
                    }

                    // A first sound at volume 0.7 gives 70 for effects and progress 30 for the
                    // video.
                    int musicVolume = (int) (fx.u3dFxSoundArr.get(0).volume * 100);
                    volumeSeekBar.setProgress(100 - musicVolume);
                    LabelUtils.setLabel(musicVolume, "%", musicVolumeText);
                    LabelUtils.setLabel(100 - musicVolume, "%", videoVolumeText);
                }
            } else {
                // For effects without sound, a shown volume row stays visible unless the scrub
                // left the effects.
                if (volumeLayout.getVisibility() != View.GONE) {
                    if (dragOutOfTimeline) {
                        volumeLayout.setVisibility(View.GONE);
                    } else {
                        volumeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            addMusicButton.setVisibility(View.VISIBLE);
            addMusicButton.setClickable(true);
            deleteMusicButton.setVisibility(View.GONE);

            volumeLayout.setVisibility(View.GONE);

            durationSelectButton.setVisibility(View.GONE);
        }
        Logger.logInfo("mConf_editor_music", editorMusicButton.getVisibility()
                + "====mConf_editor_music.getVisibility()   " + addMusicButton.getVisibility()
                + "====btnAddMusic.getVisibility()   " + deleteMusicButton.getVisibility()
                + "===btnDelMusic.getVisibility()  "
                + volumeLayout.getVisibility() + "====ln_seek_volume.getVisibility()");
        // Assigned after the comparison above so that check saw the old selection.
        curFx = fx;
        // The add button is enabled the first time the controls are updated.
        if (!addMusicButton.isEnabled()) {
            addMusicButton.setEnabled(true);
        }
    }

    /**
     * Adds an effect at the current play position.
     *
     * @param u3dFxID  material id of the effect
     * @param u3dFxDir directory that holds the effect's sound.json
     */
    public void addFxEntity(int u3dFxID, String u3dFxDir) {
        // Without a preview nothing is added and busy is cleared.
        if (glPlayer == null) {
            busy = false;
            return;
        }
        previewPlaying = false;
        float currentTime = glPlayer.getCurrentTime();
        SoundEntity2 u3DSoundEntity = new SoundEntity2();
        u3DSoundEntity.fxId = u3dFxID;
        u3DSoundEntity.u3dFxPath = u3dFxDir;
        u3DSoundEntity.startTime = currentTime;
        Context context = this.context;
        // Any exception while reading or parsing the json leaves the fields set so far; an effect
        // whose duration is still 0 is dropped below.
        try {
            String jsonString = FileTextUtils
                    .readFileText(u3DSoundEntity.u3dFxPath + "sound.json");
            if (jsonString != null) {
                JSONObject jSONObject = new JSONObject(jsonString);
                // Missing keys fall back to duration 0, type 1, editor time 0, width 1, height 0,
                // scale 1, gravity 5 and isGravity 1.
                if (jSONObject.has("duration")) {
                    u3DSoundEntity.duration = jSONObject.getInt("duration");
                } else {
                    u3DSoundEntity.duration = 0;
                }
                int type = 1;
                if (jSONObject.has("type")) {
                    type = jSONObject.getInt("type");
                    u3DSoundEntity.fxType = type;
                } else {
                    u3DSoundEntity.fxType = type;
                }
                float editorTime = 0f;
                if (jSONObject.has("editorTime")) {
                    editorTime = (float) jSONObject.getInt("editorTime") / 1000f;
                    u3DSoundEntity.fxEditorTime = editorTime;
                } else {
                    u3DSoundEntity.fxEditorTime = editorTime;
                }
                float width = 1f;
                if (jSONObject.has("width")) {
                    width = (float) jSONObject.getDouble("width");
                    u3DSoundEntity.fxWidth = width;
                } else {
                    u3DSoundEntity.fxWidth = width;
                }
                float height = 0f;
                if (jSONObject.has("height")) {
                    height = (float) jSONObject.getDouble("height");
                    u3DSoundEntity.fxHeight = height;
                } else {
                    u3DSoundEntity.fxHeight = height;
                }
                float scale = 1f;
                int gravity = 5;
                int isGravity = 1;
                if (jSONObject.has("scale")) {
                    scale = (float) jSONObject.getDouble("scale");
                    u3DSoundEntity.fxInitScale = scale;
                } else {
                    u3DSoundEntity.fxInitScale = scale;
                }
                if (jSONObject.has("gravity")) {
                    gravity = jSONObject.getInt("gravity");
                    u3DSoundEntity.fxInitGravity = gravity;
                } else {
                    u3DSoundEntity.fxInitGravity = gravity;
                }
                if (jSONObject.has("isGravity")) {
                    isGravity = jSONObject.getInt("isGravity");
                    u3DSoundEntity.fxInitIsGravity = isGravity;
                } else {
                    u3DSoundEntity.fxInitIsGravity = isGravity;
                }
                // The publish width, or the effect manager's screen width when none is set, times
                // the initial scale gives the effect's width in pixels; fxScale maps json units to
                // it. Width 1080, scale 0.5 and json width 540 give a scale of 1.0 and a 540 px
                // wide cell.
                int publishWidth = VideoEditorApplication.publishWidth == 0
                        ? FxManager.screenWidth2
                        : VideoEditorApplication.publishWidth;
                float initTextSize = publishWidth * u3DSoundEntity.fxInitScale;
                float samePercent = initTextSize / u3DSoundEntity.fxWidth;
                u3DSoundEntity.fxScale = samePercent;
                u3DSoundEntity.fx_width = Math.round(u3DSoundEntity.fxWidth * samePercent);
                u3DSoundEntity.fx_height = Math.round(u3DSoundEntity.fxHeight * u3DSoundEntity.fxScale);
                u3DSoundEntity.cellWidth = Math.round(u3DSoundEntity.fxWidth * u3DSoundEntity.fxScale);
                u3DSoundEntity.cellHeight = Math.round(u3DSoundEntity.fxHeight * u3DSoundEntity.fxScale);
                // getJSONArray throws when the key is missing, which goes to the outer catch.
                JSONArray sounds = jSONObject.getJSONArray("sounds");
                if (sounds.length() > 0) {
                    // Only the first sound of the effect is used
                    String soundPath = u3DSoundEntity.u3dFxPath;
                    JSONObject sound = sounds.getJSONObject(0);
                    SoundEntity audioClip = new SoundEntity();
                    // The sound file lies in the effect folder, which is why material paths end
                    // with a separator.
                    audioClip.path = soundPath + sound.getString("file");
                    audioClip.fxStartTime = sound.getInt("start");
                    // Mode 1 loops the sound until the effect ends; other modes play it once.
                    audioClip.isLoop = sound.getInt("mode") == 1;
                    // start and volume are read as integers.
                    audioClip.volume = sound.getInt("volume");
                    if (sound.has("start_time")) {
                        audioClip.start_time = sound.getInt("start_time");
                    } else {
                        audioClip.start_time = 0;
                    }
                    if (sound.has("end_time")) {
                        audioClip.end_time = sound.getInt("end_time");
                    } else {
                        audioClip.end_time = 0;
                    }
                    if (sound.has("volume_fixed") && sound.getInt("volume_fixed") == 1) {
                        audioClip.volume_fixed = true;
                    } else {
                        audioClip.volume_fixed = false;
                    }
                    audioClip.fxDuration = u3DSoundEntity.duration;
                    // An end_time of 0 means the whole file; the measured duration replaces it
                    // below.
                    boolean autoSetTime = audioClip.end_time == 0;
                    // MediaPlayer.create returns null when it cannot prepare the file, so
                    // getDuration then throws and the second attempt with setDataSource and
                    // prepare runs.
                    try {
                        Logger.logInfo("MediaPlayer", "get u3DSoundEntity.duration begin");
                        MediaPlayer pMediaPlayer = MediaPlayer.create(context, Uri.parse(audioClip.path));
                        audioClip.duration = pMediaPlayer.getDuration();
                        pMediaPlayer.release();
                        if (autoSetTime) {
                            audioClip.end_time = audioClip.duration;
                        }
                        Logger.logInfo("MediaPlayer", "  u3DSoundEntity.duration = " + audioClip.duration + " ms");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            MediaPlayer pMediaPlayer = new MediaPlayer();
                            pMediaPlayer.setDataSource(audioClip.path);
                            pMediaPlayer.prepare();
                            audioClip.duration = pMediaPlayer.getDuration();
                            pMediaPlayer.release();
                            if (autoSetTime) {
                                audioClip.end_time = audioClip.duration;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } finally {
                        // Started in the finally block, so the loader thread runs whether or not
                        // either measurement succeeded.
                        new Thread(new SoundDurationLoader(audioClip, autoSetTime)).start();
                    }
                    int audiojni = Tools.cpuArchVersion;
                    u3DSoundEntity.u3dFxSoundArr.add(audioClip);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Effects whose json gave no duration, or that failed to parse early, are not added.
        if (u3DSoundEntity.duration == 0) {
            return;
        }
        boolean isAddTextSuccess = false;
        // The timeline is bound to the database and moved to the player position before the entry
        // is inserted.
        timelineView.setMediaDatabase(mediaDatabase);
        timelineView.setTimelineByMsec((int) (glPlayer.getCurrentTime() * 1000));

        // Put the effect on the timeline at the current position
        FxTimelineView timeline = timelineView;
        // Breaking out of this labeled block leaves isAddTextSuccess false, which leads to the
        // no-space toast.
        addToTimeline:
        if (timeline.mediaDatabase != null) {
            // The effect starts at the current timeline millisecond, not at the player time read
            // earlier.
            u3DSoundEntity.gVideoStartTime = timeline.getMsecForTimeline();
            // indexOf below finds where addFxU3DEntity placed the entry.
            timeline.mediaDatabase.addFxU3DEntity(u3DSoundEntity);
            timeline.seekToMsec(u3DSoundEntity.gVideoStartTime, false);
            List<SoundEntity2> fxList = timeline.mediaDatabase.getFxU3DEntityList();
            int index = fxList.indexOf(u3DSoundEntity);
            // endMsec is the millisecond at the full timeline width, the end of the timeline.
            int endMsec = timeline.timelineToMsec(timeline.timelineWidth);
            // The list entry after the new one is treated as the following effect. At least
            // clipMinMsec must remain before it, and the new end is capped at its start.
            // Starting at 4000 with a duration of 3000 and the next effect at 6000 gives an end of
            // 6000.
            if (fxList.size() != 1 && index != fxList.size() - 1) {
                SoundEntity2 nextEntity = fxList.get(index + 1);
                if (nextEntity.gVideoStartTime - timeline.getMsecForTimeline() < BaseTimelineView.clipMinMsec) {
                    fxList.remove(u3DSoundEntity);
                    break addToTimeline;
                }
                u3DSoundEntity.gVideoEndTime = u3DSoundEntity.gVideoStartTime + u3DSoundEntity.duration;
                if (u3DSoundEntity.gVideoEndTime > nextEntity.gVideoStartTime) {
                    u3DSoundEntity.gVideoEndTime = nextEntity.gVideoStartTime;
                }
            } else {
                // For the last entry the limit is the timeline end: start 8000, duration 3000 and
                // endMsec 10000 give an end of 10000, and fewer than clipMinMsec ms of room
                // removes the entry again.
                if (endMsec - timeline.getMsecForTimeline() < BaseTimelineView.clipMinMsec) {
                    fxList.remove(u3DSoundEntity);
                    break addToTimeline;
                }
                u3DSoundEntity.gVideoEndTime = u3DSoundEntity.gVideoStartTime + u3DSoundEntity.duration;
                if (u3DSoundEntity.gVideoEndTime > endMsec) {
                    u3DSoundEntity.gVideoEndTime = endMsec;
                }
            }
            IntLogger.logInt(new StringBuilder("addFxU3DEntity=").append(u3DSoundEntity.gVideoStartTime)
                    .append("---").append(u3DSoundEntity.gVideoEndTime).append("---"),
                    u3DSoundEntity.duration, "TimelineView");
            // Seconds are derived from the final millisecond range.
            u3DSoundEntity.startTime = u3DSoundEntity.gVideoStartTime / 1000.0F;
            u3DSoundEntity.endTime = u3DSoundEntity.gVideoEndTime / 1000.0F;
            if (u3DSoundEntity.u3dFxSoundArr.size() > 0) {
                for (SoundEntity audioClip : u3DSoundEntity.u3dFxSoundArr) {
                    audioClip.gVideoStartTime = u3DSoundEntity.gVideoStartTime + audioClip.fxStartTime;
                    // A one-shot sound runs from its offset for end_time minus start_time: effect
                    // start 4000, offset 500 and a 0 to 2000 range give 4500 to 6500.
                    if (!audioClip.isLoop) {
                        audioClip.gVideoEndTime = audioClip.end_time - audioClip.start_time
                                + audioClip.gVideoStartTime;
                        // curFxU3DEntity still holds the previous selection here, since the new
                        // entry becomes the selection only after this loop.
                        SoundEntity2 selected = timeline.curFxU3DEntity;
                        if (selected != null && audioClip.gVideoEndTime > selected.gVideoEndTime) {
                            audioClip.gVideoEndTime = u3DSoundEntity.gVideoEndTime;
                        }
                        continue;
                    }
                    // Looping sounds last until the effect ends.
                    audioClip.gVideoEndTime = u3DSoundEntity.gVideoEndTime;
                }
            }
            MediaDatabase database = timeline.mediaDatabase;
            // fxCount is bumped before use, so ids start at 1; sort takes fxSort before it is
            // bumped.
            u3DSoundEntity.id = ++database.fxCount;
            u3DSoundEntity.sort = database.fxSort++;
            timeline.curFxU3DEntity = u3DSoundEntity;
            timeline.invalidate();
            isAddTextSuccess = true;
        }

        if (isAddTextSuccess) {
            // The flag is set whenever an effect is added; it is also set on removal, on first
            // focus and on moves of a sole effect.
            FxConfig.useCacheFlagD0 = true;
            boolean reload = false;
            // Only when the list holds just this new entry can the preview size change.
            if (mediaDatabase.getFxU3DEntityList().size() == 1) {
                // The first effect fixes the preview size by the aspect ratio
                int newGlWidth = screenWidth;
                int newGlHeight;
                // A ratio up to 10/9 gives a square preview, up to 14/9 a 4:3 one, and above that
                // 16:9; 1920 by 1080 is 1.78, so a 1080 px screen gives 1080 by 607.
                double ratio1 = (float) glWidth / glHeight;

                if (ratio1 <= 1.1111111111111112) {
                    newGlHeight = newGlWidth;
                } else {
                    if (ratio1 <= 1.5555555555555556) {
                        newGlHeight = (int) (newGlWidth * 3.0 / 4.0);
                    } else {
                        newGlHeight = (int) (newGlWidth * 9.0 / 16.0);
                    }
                }
                if (newGlWidth != glWidth || newGlHeight != glHeight) {
                    // Clip zoom is cleared when the width changes after rounding down to a
                    // multiple of 16, when the height changes by 125 px or more, or when either
                    // size is square.
                    if (glWidth - glWidth % 16 != newGlWidth - newGlWidth % 16
                            || glHeight != newGlHeight && Math.abs(glHeight - newGlHeight) >= 125
                            || newGlWidth == newGlHeight || glWidth == glHeight) {
                        mediaDatabase.clearClipZoomValue();
                    }
                    glWidth = newGlWidth;
                    glHeight = newGlHeight;
                    reload = true;
                }
            }
            if (u3DSoundEntity.fxType == 2) {
                previewPlaying = true;
                previewActive = false;
                u3DSoundEntity.fxIsFadeShow = 0;
                if (u3DSoundEntity.fxInitIsGravity == 1) {
                    // Gravity 1..9: left/center/right by top/middle/bottom
                    switch (u3DSoundEntity.fxInitGravity) {
                        case 1:
                            u3DSoundEntity.offset_x = u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        case 2:
                            u3DSoundEntity.offset_x = glWidth / 2.0F;
                            u3DSoundEntity.offset_y = u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        case 3:
                            u3DSoundEntity.offset_x = glWidth - u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        case 4:
                            u3DSoundEntity.offset_x = u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight / 2.0F;
                            break;
                        case 5:
                            u3DSoundEntity.offset_x = glWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight / 2.0F;
                            break;
                        case 6:
                            u3DSoundEntity.offset_x = glWidth - u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight / 2.0F;
                            break;
                        case 7:
                            u3DSoundEntity.offset_x = u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight - u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        case 8:
                            u3DSoundEntity.offset_x = glWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight - u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        case 9:
                            u3DSoundEntity.offset_x = glWidth - u3DSoundEntity.cellWidth / 2.0F;
                            u3DSoundEntity.offset_y = glHeight - u3DSoundEntity.cellHeight / 2.0F;
                            break;
                        default:
                            break;
                    }
                } else {
                    // For effects positioned without the gravity grid, the last center is clamped
                    // into the preview; an unset center of (0, 0) goes to the middle, using
                    // integer halves.
                    if (offsetX == 0 && offsetY == 0) {
                        offsetX = glWidth / 2;
                        offsetY = glHeight / 2;
                    } else {
                        if (offsetX < 0) {
                            offsetX = 0;
                        }
                        if (offsetY < 0) {
                            offsetY = 0;
                        }
                        if (offsetX > glWidth) {
                            offsetX = glWidth;
                        }
                        if (offsetY > glHeight) {
                            offsetY = glHeight;
                        }
                    }
                    u3DSoundEntity.offset_x = offsetX;
                    u3DSoundEntity.offset_y = offsetY;
                }
            }
            curFx = u3DSoundEntity;
            // The service gets the new sound list right away.
            if (soundService != null) {
                soundService.setClips(mediaDatabase.getFxSoundEntityList());
            }
            // fxType 1 effects also start as a preview.
            if (curFx.fxType == 1) {
                previewPlaying = true;
            }
            // A size change rebuilds the preview at the effect start; when no preview follows, a
            // posted runnable then seeks music, timeline and controls. Otherwise a background
            // reload (50) refreshes the effects.
            if (reload) {
                renderTime = u3DSoundEntity.startTime;
                clipIndex = fxEditorController.getClipIndexAtTime(renderTime);
                reloadGlView();
                if (!previewPlaying && mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MediaClip clip = mediaDatabase.getClip(clipIndex);
                            if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                                float clipStart = fxEditorController.getClipStartTime(clipIndex);
                                glPlayer.seekMusic(clip.getTrimStartTime()
                                        + (int) ((renderTime - clipStart) * 1000));
                            }
                            timelineView.seekToMsec((int) (renderTime * 1000), false);
                            if (curFx == null) {
                                curFx = timelineView.getCurrentFxEntity(false);
                            }
                            updateFxControls(curFx, true);
                        }
                    });
                }
            } else {
                Message msg = new Message();
                msg.what = 50;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                if (curFx == null) {
                    curFx = timelineView.getCurFxU3DEntity();
                }
                updateFxControls(curFx, true);
            }

            // fxType 2 effects get a draggable cell; it stays hidden while the preview plays.
            if (u3DSoundEntity.fxType == 2) {
                previewPlaying = true;
                previewActive = false;
                u3DSoundEntity.fxIsFadeShow = 0;
                puzzleView.setVisibility(View.GONE);
                puzzleView.setIsDrawShow(false);
                puzzleView.setTokenList("FreePuzzleViewFxTextEntity");

                // The cell border is the effect's pixel size, centered at its offsets through
                // pendingCenterX and pendingCenterY.
                int[] borderRect = {0, 0, u3DSoundEntity.fx_width, u3DSoundEntity.fx_height};

                IntLogger.logInt(IntLogAndReset.logIntAndReset(new StringBuilder("fxU3DEntity.startTime : ")
                        .append(u3DSoundEntity.startTime).append(" | ").append(u3DSoundEntity.endTime)
                        .append(" | fxU3DEntity.text_width:").append(u3DSoundEntity.fx_width)
                        .append(" | fxU3DEntity.text_height:"), u3DSoundEntity.fx_height, "dev", "glViewWidth:")
                        .append(glWidth).append(" | glViewHeight:"), glHeight, "dev");
                puzzleView.pendingCenterX = u3DSoundEntity.offset_x;
                puzzleView.pendingCenterY = u3DSoundEntity.offset_y;
                final PuzzleItem customCell =
                        puzzleView.addCell("s", borderRect, 3, 2);

                FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                    @Override
                    public void onTapAction(PuzzleItem token) {
                    }
                };
                // The cell carries the effect's millisecond range in reserved and extra and its id
                // in flags, which later lookups by id and time use.
                puzzleView.resetTouchState();
                timelineView.isDragSelect = false;
                customCell.reserved = u3DSoundEntity.gVideoStartTime;
                customCell.extra = u3DSoundEntity.gVideoEndTime;
                customCell.flags = u3DSoundEntity.id;
                // Each move or scale copies the cell matrix and center into curFx, marks the edit
                // and requests a background reload.
                customCell.transformCallback = new PuzzleItem.TransformCallback() {
                    @Override
                    public void applyTransform(float[] matrix_value, Matrix matrix) {
                        if (curFx == null) {
                            return;
                        }
                        dirty = true;
                        // Runs only while initCellPending is set and the cell's center differs
                        // from the stored offsets; the cell is then moved back and the flag
                        // cleared.
                        if (initCellPending) {
                            float centerY = (int) customCell.getCenter().y;
                            if (centerY != curFx.offset_y) {
                                initCellPending = false;
                                Logger.logDebug("dev2", "OnInitCell centerY:" + customCell.getCenter().y
                                        + "  | textPosY:" + curFx.offset_y);
                                puzzleView.moveCellTo((int) curFx.offset_x, (int) curFx.offset_y);
                            }
                        }
                        customCell.matrix.getValues(curFx.matrix_value);
                        PointF center = customCell.getCenter();
                        curFx.offset_x = center.x;
                        curFx.offset_y = center.y;
                        // Like on add, the flag is set again when at most one effect exists.
                        if (mediaDatabase.getFxU3DEntityList().size() <= 1) {
                            FxConfig.useCacheFlagD0 = true;
                        }
                        Message msg = new Message();
                        msg.what = 50;
                        if (mainHandler != null) {
                            mainHandler.sendMessage(msg);
                        }
                        Logger.logInfo("dev", "cur myView.getRenderTime() : " + glPlayer
                                .getCurrentTime());
                    }
                };
            }

            seekTimeText.setText(SystemUtility.getTimeMinSecFormt(u3DSoundEntity.gVideoStartTime));
            busy = false;

            dirty = true;

            return;
        }

        // Reached when the timeline had no room; the toast is followed by a log of the duration,
        // position and every effect range.
        ToastHelper.showToastRes(R.string.timeline_not_space);
        String info = "dura=" + durationMsec + " - cur=" + timelineView.getMsecForTimeline() + "{";
        for (int i = 0; i < mediaDatabase.getFxU3DEntityList().size(); i++) {
            SoundEntity2 timelineItem = mediaDatabase.getFxU3DEntityList().get(i);
            info = info + "g0=" + timelineItem.gVideoStartTime + "-g1=" +
                    timelineItem.gVideoEndTime + " | ";
        }
        info = info + "}";
        System.out.println("====" + info);
        CommonUtils.logPair("CONFIG_FX_NO_SPACE_NEW", info);
    }

    /**
     * Marks the material failed with state 6 and hands the message and the material to
     * downloadHandler as message 3.
     */
    @Override
    public synchronized void onError2(Exception e, String inf, Object item) {
        SiteInfoBean si = (SiteInfoBean) item;
        if (si == null) {
            return;
        }
        si.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", inf);
        bundle.putSerializable("item", si);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 3;
        if (downloadHandler != null) {
            downloadHandler.sendMessage(msg);
        }
    }

    /**
     * Resets the downloaded length and forwards the material id as message 4.
     */
    @Override
    public void onFinish(Object item) {
        SiteInfoBean si = (SiteInfoBean) item;
        si.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(si.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        if (downloadHandler != null) {
            downloadHandler.sendMessage(msg);
        }
    }

    @Override
    public void onProgress(Object item) {
        SiteInfoBean si = (SiteInfoBean) item;
        if (si == null) {
            return;
        }
        int perM = si.getProgress();
        // Progress is divided by 10 to fit the 0 to 100 bar that message 5 fills; 735 gives 73.
        int per = perM / 10;
        Handler handler = downloadHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.getData().putInt("materialID", Integer.parseInt(si.materialID));
            message.getData().putInt("process", per);
            message.what = 5;
            downloadHandler.sendMessage(message);
        }

    }

    /**
     * Field-initialized when the activity is constructed, so it runs on that thread's looper and
     * may touch views. Codes 3, 4 and 5 match the download callbacks above.
     */
    @SuppressLint("HandlerLeak")
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    SiteInfoBean siErr = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (siErr == null) {
                        return;
                    }
                    if (effectAdapter != null) {
                        effectAdapter.notifyDataSetChanged();
                    }
                    // A failure with less free storage than the remaining bytes reports full
                    // storage; otherwise a lost network connection is reported.
                    final long sdSize = StorageUtils.getSdcardAvailableSize();
                    long downloadsize = siErr.fileSize - siErr.downloadLength;
                    if (sdSize < downloadsize) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
                    } else if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    }
                    break;
                // Hides the grid item's progress bar and download icon by tag, selects the current
                // effect's material id instead of a position, and rebuilds the list so the new
                // material appears.
                case 4:
                    int id = msg.getData().getInt("materialID");
                    if (effectRecycler != null) {
                        ProgressBar pb =
                                (ProgressBar) effectRecycler.findViewWithTag("pb" + id);
                        if (pb != null && pb.getVisibility() != View.GONE) {
                            pb.setVisibility(View.GONE);
                        }
                        ImageView iv_down =
                                (ImageView) effectRecycler.findViewWithTag("iv_down" + id);
                        if (iv_down != null && iv_down.getVisibility() != View.GONE) {
                            iv_down.setVisibility(View.GONE);
                        }
                    }
                    if (effectAdapter != null) {
                        if (curFx != null) {
                            effectAdapter.selectedPosition = -1;
                            effectAdapter.selectedMaterialId = curFx.fxId;
                        }

                        // Display newly downloaded materials
                        effectAdapter.items = buildMaterialList();
                        effectAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    int id2 = msg.getData().getInt("materialID");
                    int processValue = msg.getData().getInt("process");
                    // A progress of 0 is ignored; otherwise the item's bar and percent label are
                    // shown and filled and the download icon hidden.
                    if (effectRecycler != null && processValue != 0) {
                        ProgressBar pb =
                                (ProgressBar) effectRecycler.findViewWithTag("pb" + id2);
                        if (pb != null) {
                            if (pb.getVisibility() != View.VISIBLE) {
                                pb.setVisibility(View.VISIBLE);
                            }
                            pb.setMax(100);
                            pb.setProgress(processValue);
                        }
                        ImageView iv_down =
                                (ImageView) effectRecycler.findViewWithTag("iv_down" + id2);
                        if (iv_down != null && iv_down.getVisibility() != View.GONE) {
                            iv_down.setVisibility(View.GONE);
                        }
                        TextView tv_process =
                                (TextView) effectRecycler.findViewWithTag("tv_process" + id2);
                        if (tv_process != null) {
                            if (tv_process.getVisibility() != View.VISIBLE) {
                                tv_process.setVisibility(View.VISIBLE);
                            }
                            LabelUtils.setLabel(processValue, "%", tv_process);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the picker items and rebuilds fxPathList in the same order. Position 0 is the
     * download entry with id -2, position 1 the None item, then downloaded materials of type 10,
     * then recommended ones not yet downloaded.
     */
    public final List<SimpleInf> buildMaterialList() {
        ArrayList<SimpleInf> dataList = new ArrayList<>();
        fxPathList = new ArrayList<>();
        SimpleInf materialRc = new SimpleInf();
        materialRc.drawable = R.drawable.theme_down;
        materialRc.text = getResources().getString(R.string.download_so_ok);
        materialRc.id = -2;
        dataList.add(materialRc);
        // The two fixed entries share the same path value so fxPathList stays aligned with the
        // items.
        fxPathList.add(Utils.getInfoString(0, 6));

        // "None" item
        SimpleInf itemNone = new SimpleInf();
        itemNone.drawable = Utils.getInfoInt(0, 1);
        itemNone.text =
                getResources().getString(
                        Utils.getInfoInt(0, 2).intValue());
        dataList.add(itemNone);
        fxPathList.add(Utils.getInfoString(0, 6));

        // Downloaded materials of type 10 from the database, also kept in a map by id to match
        // recommendations.
        List<SimpleInf> materialDownloadedList = new ArrayList<>();
        List<Material> materialsDownloadedList =
                ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                        .getMaterialsByType(10);
        ArrayMap<Integer, SimpleInf> materialDownloadedBackupMap = new ArrayMap<>();
        SimpleInf inf = null;
        Material material = null;
        ArrayList<Material> materials = new ArrayList<>();
        int Size = materialsDownloadedList.size();
        if (Size > 0) {
            for (int i = 0; i < Size; i++) {
                material = materialsDownloadedList.get(i);
                inf = new SimpleInf();
                inf.id = material.getId();
                inf.musicId = material.getMusic_id();
                inf.drawable = 0;
                inf.path = material.getSave_path();
                // A trailing separator is added because addFxEntity appends sound.json directly to
                // this path.
                if (!inf.path.endsWith(File.separator)) {
                    inf.path += File.separator;
                }
                inf.text = material.getMaterial_name();
                inf.verCode = material.getVer_code();
                materialDownloadedList.add(inf);
                materialDownloadedBackupMap.put(inf.id, inf);
                Logger.logDebug("DownMaterial", "material: " + material.getMaterial_name()
                        + " | inf.verCode: " + inf.verCode);
            }

        }

        if (Size > 0) {
            for (SimpleInf mi : materialDownloadedList) {
                dataList.add(mi);
                fxPathList.add(mi.path);
            }
            materialDownloadedList.clear();

        }

        // The recommendation list is a JSON array string from preferences; read errors and an
        // empty value skip it.
        String jsonString;
        try {
            jsonString = AppPrefs.getPrefString(context, "fx_recommend_material_list_str");
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = null;
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                JSONObject jsonObject;
                int length = jsonArray.length();
                int materialId;
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    materialId = jsonObject.getInt("id");
                    // Recommendations already downloaded are not added again.
                    if (materialDownloadedBackupMap.containsKey(materialId)) {
                        // Already downloaded: use the data from the database
                        inf = materialDownloadedBackupMap.get(materialId);
                    } else {
                        inf = new SimpleInf();
                        inf.id = materialId;
                        inf.musicId = jsonObject.getInt("music_id");
                        inf.drawable = 0;
                        inf.path = jsonObject.getString("material_icon");
                        inf.text = jsonObject.getString("material_name");
                        inf.verCode = jsonObject.getInt("ver_code");
                        inf.isPro = jsonObject.getInt("is_pro");
                        inf.needDownload = 1;
                    }

                    // Items that still need downloading get a Material record attached for the
                    // adapter; their path is the icon address, which is what fxPathList receives.
                    if (inf.needDownload == 1) {
                        material = new Material();
                        material.setId(inf.id);
                        material.setMaterial_name(inf.text);
                        material.setMaterial_icon(inf.path);
                        material.setMaterial_type(10);
                        material.setMusic_id(inf.musicId);
                        material.setIs_pro(inf.isPro);

                        materials.add(material);
                        inf.material = material;
                    }

                    if (!materialDownloadedBackupMap.containsKey(inf.id)) {
                        dataList.add(inf);
                        fxPathList.add(inf.path);
                    }

                }
            } catch (Exception e) {
                // A parse error stops the remaining recommendations but keeps those already added.
                e.printStackTrace();
            }
        }

        return dataList;
    }

    /**
     * Deletes the current effect and selects the one at the play position.
     */
    public final void removeCurrentFx() {
        // Nothing happens without a selection.
        if (curFx == null) {
            return;
        }
        // An fxType 2 effect loses its touched cell and all cells are hidden.
        if (curFx.fxType == 2 && puzzleView.getTokenList() != null) {
            PuzzleItem curCell = puzzleView.getTokenList().touchedCell;
            if (curCell != null) {
                puzzleView.getTokenList().removeCell(curCell);
                puzzleView.setIsDrawShowAll(false);
            }
        }

        FxTimelineView timeline = timelineView;
        SoundEntity2 textItem = curFx;

        if (timeline.mediaDatabase != null && timeline.mediaDatabase.getFxU3DEntityList() != null) {

            timeline.mediaDatabase.getFxU3DEntityList().remove(textItem);

            timeline.curFxU3DEntity = null;
            // The timeline drops its selection and switches to edit state 1.
            timeline.editState = 1;
            timeline.invalidate();
        }

        // Message 51 reloads the renderer tracking the removed id.
        Message msg = new Message();
        msg.what = 51;
        msg.obj = curFx.id;
        if (mainHandler != null) {
            mainHandler.sendMessage(msg);
        }

        // Release the effect resources when no other entity uses the same effect
        boolean fxStillUsed = false;
        if (mediaDatabase.getFxU3DEntityList().size() > 0) {
            for (SoundEntity2 entity : mediaDatabase.getFxU3DEntityList()) {
                if (entity.fxId == curFx.fxId) {
                    fxStillUsed = true;
                    break;
                }
            }
        }
        // Effect resources are cleared only when no remaining entry has the same fxId.
        if (!fxStillUsed) {
            FxManager.clearSubtitleFxFromU3dPath(curFx.u3dFxPath);
        }

        // The effect under the play position becomes the new selection, and its sounds replace
        // those of the service.
        curFx = mediaDatabase.findFxCell(glPlayer.getCurrentTime());

        if (soundService != null) {
            soundService.setClips(mediaDatabase.getFxSoundEntityList());
        }

        timelineView.setCurFxU3DEntity(curFx);
        updateFxControls(curFx, true);

        // A newly selected fxType 2 effect gets its cell shown and positioned without a reload
        // request.
        if (curFx != null && curFx.fxType == 2 && puzzleView.getTokenList() != null) {
            puzzleView.getTokenList().selectCell(3, curFx.id);
            previewActive = true;
            puzzleView.setIsDrawShow(true);
            updateFreeCellMatrix(false);
        }
        FxConfig.useCacheFlagD0 = true;
    }

    /**
     * Shows at most one precise-time tip per activity, and only when the preference allows it,
     * after the configured delay.
     */
    public final void scheduleTimeTip() {
        if (tipShown) {
            return;
        }
        tipShown = true;
        boolean showTipPref = AppPrefs.isFastSettingPopShown(this);
        if (showTipPref) {
            int delay = getResources().getInteger(R.integer.popup_delay_time);
            tipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed popup is skipped when the activity is finishing or has lost
                    // visibility meanwhile.
                    if (!isFinishing() && activityVisible) {
                        PopupTipsHelper.showTipsWithRelayout(ConfigFxActivity.this,
                                durationSelectButton, R.string.set_precise_time, 3, null);
                    }
                }
            }, delay);
        }
    }

    /**
     * Called when a timeline touch ends. A press selects the effect under the touch time;
     * otherwise the effect under the player position is selected.
     */
    public void onTouchTimelineUp(boolean press, float touchTime) {
        LogFlagUtils.logFlag("onTouchTimelineUp:", press, "dev2");
        if (press) {
            curFx = mediaDatabase.findFxCell(touchTime);
            if (curFx != null && curFx.fxType == 2) {

                curFx.startTime = (float) curFx.gVideoStartTime / 1000;
                curFx.endTime = (float) curFx.gVideoEndTime / 1000;

                // Snap into the effect, next to the nearer edge
                float seekTime;
                // For an effect from 4.0 to 6.0 s, a touch at 5.3 s seeks to 5.999 and one at 4.2
                // s to 4.001, keeping the position just inside the effect.
                if (touchTime >= (curFx.startTime + curFx.endTime) / 2) {
                    seekTime = curFx.endTime - 0.001f;
                } else {
                    seekTime = curFx.startTime + 0.001f;
                }
                seekPlayerTo(seekTime);
                timelineView.seekToMsec((int) (seekTime * 1000), false);
                seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (seekTime * 1000)));

                // The cell is found by the touch time in milliseconds.
                touchedToken = puzzleView.getTokenList().findCell(3, (int) (touchTime * 1000));
            }
        } else {
            touchedToken = null;
            if (glPlayer != null) {
                float seekTime = glPlayer.getCurrentTime();
                curFx = mediaDatabase.findFxCell(seekTime);
                seekPlayerTo(seekTime);
            }
        }

        // A selected fxType 2 effect shows its cell, moves it if a cell was touched, requests a
        // tracked reload (49) and updates its sort order.
        if (curFx != null && curFx.fxType == 2) {
            puzzleView.setVisibility(View.VISIBLE);
            puzzleView.getTokenList().selectCell(3, curFx.id);
            previewActive = true;
            puzzleView.setIsDrawShow(true);
            if (touchedToken != null) {
                touchedToken = puzzleView.getTokenList().touchedCell;
                if (touchedToken != null) {
                    updateFreeCellMatrix(false);
                }
            }
            Message msg = new Message();
            msg.what = 49;
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
            mediaDatabase.updateFxSort(curFx);
        }
        // A touch ends any effect preview.
        previewPlaying = false;
        updateFxControls(curFx, true);
        Logger.logInfo("111111111111111", "   222");

        addFxSelectedU3dEntityID = 0;

        // After a scrub outside the effects, the cell handles are hidden, the timeline is locked,
        // the volume and duration rows hidden, and the row shows the edit button over an effect or
        // the add button otherwise.
        if (dragOutOfTimeline) {
            SoundEntity2 entity =
                    timelineView.getEntityAtTime((int) (glPlayer.getCurrentTime() * 1000));
            Logger.logInfo("fxU3DEntity", entity + "333333333333  fxU3DEntity");
            if (puzzleView != null) {
                PuzzleItem curCell = puzzleView.getTokenList().touchedCell;
                if (curCell != null) {
                    curCell.hideHandles = true;
                }
                puzzleView.setTouchDrag(true);
            }
            timelineView.setLock(true);
            volumeLayout.setVisibility(View.GONE);
            durationSelectButton.setVisibility(View.GONE);
            if (entity != null) {
                editorMusicButton.setVisibility(View.VISIBLE);
                editorMusicButton.setClickable(true);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
            } else {
                editorMusicButton.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setClickable(true);
                deleteMusicButton.setVisibility(View.GONE);
            }
        } else {
            deleteMusicButton.setClickable(true);
        }

        // 200 ms later the effect sounds follow the player and scrubbing ends.
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (soundService != null) {
                        soundService.seekAudio((int) (glPlayer.getCurrentTime() * 1000),
                                glPlayer.isPlaying());
                    }
                    glPlayer.scrubbing = false;
                }
            }, 200);
        }
    }

    /**
     * Finds the motion-path segment for time. Segments are taken as consecutive, each running from
     * the previous end to its own end, with the first starting at its startTime.
     */
    public final FxMoveDragEntity findMoveDragEntity(SoundEntity2 fxEntity, float time) {
        if (fxEntity != null) {
            int size = fxEntity.moveDragList.size();
            if (size > 0) {
                FxMoveDragEntity first = fxEntity.moveDragList.get(0);
                if (first != null) {
                    float startTime = first.startTime;
                    // Before the first segment the first one is used, and at or after the last end
                    // the last one.
                    if (time <= startTime) {
                        return first;
                    }
                    FxMoveDragEntity last = fxEntity.moveDragList.get(size - 1);
                    if (time >= last.endTime) {
                        return last;
                    }
                    // Segments ending at 2.0, 4.0 and 6.0 s with the first starting at 1.0 s give
                    // the second one for 3.5 s. Null entries are skipped, and null is returned
                    // without a path.
                    for (FxMoveDragEntity moveDragEntity : fxEntity.moveDragList) {
                        if (moveDragEntity != null) {
                            if (time >= startTime && time < moveDragEntity.endTime) {
                                return moveDragEntity;
                            }
                            startTime = moveDragEntity.endTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the controls for curFx without changing the selection.
     */
    public void onFxEntitySelected(SoundEntity2 fxEntity) {
        updateFxControls(curFx, false);
        Logger.logInfo("111111111111111", "   111");
    }

    /**
     * Called while scrubbing. Converts the timeline position to milliseconds, seeks a paused
     * player there and decides whether the scrub left the effects.
     */
    public void onTimelineSeek(float seekTime) {
        previewActive = false;
        int msec = timelineView.timelineToMsec(seekTime);
        IntLogger.logInt(new StringBuilder("================>"), msec, "ConfigFxActivity");
        seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(msec));
        if (glPlayer != null) {
            // scrubbing is cleared again 200 ms after the touch ends in onTouchTimelineUp.
            glPlayer.scrubbing = true;
        }

        if (glPlayer != null && fxEditorController != null) {
            if (!glPlayer.isPlaying()) {
                if (durationMsec != 0) {
                    // Seeking to the very end shows the last frame
                    int seekTo = msec == durationMsec ? msec - 1 : msec;
                    glPlayer.seekTo(seekTo / 1000.f);
                    if (glPlayer.editMode != -1) {
                        glPlayer.applyEditMode(-1);
                    }
                    ArrayList<MediaClip2> clipArray = fxEditorController.getTimelineData().clipList;
                    if (clipArray != null) {
                        int clipIndex = fxEditorController.getClipIndexAtTime(seekTo / 1000.f);
                        MediaClip2 mediaClip = clipArray.get(clipIndex);
                        // For a video clip the music seeks to the same point in the file: 7500 ms
                        // in a clip starting at 5.0 s with a trim of 1.0 s gives 3500 ms; negative
                        // offsets are skipped.
                        if (mediaClip.type == SourceType.Video) {
                            float offset = seekTo / 1000.f - mediaClip.gVideoClipStartTime + mediaClip.trimStartTime;
                            if (offset >= 0) {
                                glPlayer.seekMusic((int) (offset * 1000));
                            }
                        }
                    }

                }

            }
        }
        // The action buttons stay unclickable until the touch ends.
        editorMusicButton.setClickable(false);
        addMusicButton.setClickable(false);
        deleteMusicButton.setClickable(false);
        // The flag is set here but never cleared in this method; the edit button and library
        // results clear it.
        SoundEntity2 entity = timelineView.getEntityAtTime(msec);
        if (entity == null) {
            dragOutOfTimeline = true;
        }
        if (curFx != null) {
            if (msec > curFx.gVideoEndTime || msec < curFx.gVideoStartTime) {
                dragOutOfTimeline = true;
            }
        }
        BooleanLogger.logBoolean(new StringBuilder("================>"), dragOutOfTimeline, "isDragOutTimenline");
    }

    /**
     * Any focus change marks the activity visible. The first one builds the preview and, in a
     * posted runnable, loads the timeline and restores the cells of saved effects.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        activityVisible = true;
        if (firstFocus) {
            firstFocus = false;

            // The effect at the start position becomes the selection; an fxType 2 effect is also
            // preselected by id.
            curFx = mediaDatabase.findFxCell(renderTime);
            if (curFx != null && curFx.fxType == 2) {
                curFx.fxIsFadeShow = 1;
                addFxSelectedU3dEntityID = curFx.id;
            }
            reloadGlView();
            timelineReady = true;
            // Posted after the message 8 that reloadGlView queued, so it runs after the loader has
            // been given the database.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fxEditorController != null
                            && fxEditorController.getTimelineData() != null) {
                        float duration = fxEditorController.getTimelineData().totalDuration;
                        Logger.logInfo("ConfigFxActivity", "视频片段的总时间：" + duration);
                        durationMsec = (int) (duration * 1000);
                        timelineView.loadDatabase(mediaDatabase, durationMsec);
                        timelineView.setMEventHandler(tipHandler);
                        lengthText.setText("" + SystemUtility.getTimeMinSecFormt(durationMsec));
                        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->" + duration);
                    }
                    volumeSeekBar.setEnabled(true);
                    deleteMusicButton.setEnabled(true);
                    // For a video clip the music is moved to match renderTime, as in seekPlayerTo.
                    MediaClip clip = mediaDatabase.getClip(clipIndex);
                    if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float clipStart = fxEditorController.getClipStartTime(clipIndex);
                        glPlayer.seekMusic(clip.getTrimStartTime()
                                + (int) ((renderTime - clipStart) * 1000));
                    }
                    timelineView.seekToMsec((int) (renderTime * 1000), false);
                    seekTimeText.setText(SystemUtility.getTimeMinSecFormt(
                            (int) (renderTime * 1000)));
                    // An unset puzzle view center takes the last center stored statically by
                    // FreePuzzleView, and the first new cell is then corrected through
                    // initCellPending.
                    if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                        LogIntUtils.logAppendInt(LogChain.logIntAndStart(
                                new StringBuilder("initTextFreePuzzleView centerX:").append(puzzleView.centerX)
                                        .append("  | centerY:"), puzzleView.centerY, "dev2",
                                "initTextFreePuzzleView centerTmpX:").append(FreePuzzleView.lastCenterX)
                                .append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "dev2");
                        puzzleView.centerX = FreePuzzleView.lastCenterX;
                        puzzleView.centerY = FreePuzzleView.lastCenterY;
                        initCellPending = true;
                    }
                    if (mediaDatabase.getFxU3DEntityList().size() > 0) {
                        FxConfig.useCacheFlagD0 = true;
                        puzzleView.setTokenList("FreePuzzleViewFxTextEntity");
                        puzzleView.setVisibility(View.VISIBLE);
                        // Recreate the movable cells of the saved effects
                        for (SoundEntity2 fxEntity : mediaDatabase.getFxU3DEntityList()) {
                            // Effects of fxType 1 and those without a saved matrix get no cell.
                            if (fxEntity.fxType == 1) {
                                continue;
                            }
                            if (fxEntity.matrix_value == null) {
                                continue;
                            }

                            // Each cell is rebuilt at the effect's pixel size and center, carries
                            // the effect's id and millisecond range, and gets its saved matrix and
                            // any initial rotation.
                            int[] borderRect = {0, 0, fxEntity.fx_width, fxEntity.fx_height};

                            puzzleView.pendingCenterX = fxEntity.offset_x;
                            puzzleView.pendingCenterY = fxEntity.offset_y;
                            PuzzleItem customCell =
                                    puzzleView.addCell("s", borderRect, 3, 1);

                            FreePuzzleView.tapListener = new FxPuzzleListener(ConfigFxActivity.this);

                            // The last restored effect's center becomes the default for new ones.
                            offsetX = fxEntity.offset_x;
                            offsetY = fxEntity.offset_y;
                            customCell.flags = fxEntity.id;
                            int start = (int) (fxEntity.startTime * 1000f);
                            int end = (int) (fxEntity.endTime * 1000f);
                            customCell.reserved = start;
                            customCell.extra = end;
                            customCell.transformCallback = new ConfigFxMatrixListener(ConfigFxActivity.this);
                            puzzleView.setResetLayout(false);
                            puzzleView.setBorder(borderRect);

                            customCell.locked = false;
                            int btmp = (int) (fxEntity.startTime * 1000f);
                            int etmp = (int) (fxEntity.endTime * 1000f);
                            customCell.reserved = btmp;
                            customCell.extra = etmp;
                            if (fxEntity.rotate_init != 0) {
                                customCell.rotation = fxEntity.rotate_init;
                                customCell.active = false;
                            }
                            Matrix matrix = new Matrix();
                            matrix.setValues(fxEntity.matrix_value);
                            customCell.matrix.set(matrix);
                            customCell.updateBounds();

                        }
                        // The selected fxType 2 effect's cell is selected, and ConfigFxFindThread
                        // runs 250 ms later with the current player time.
                        float seekTime = glPlayer.getCurrentTime();
                        if (curFx != null && curFx.fxType == 2) {
                            curFx.fxIsFadeShow = 1;
                            previewActive = true;
                            puzzleView.getTokenList().selectCell(3, curFx.id);
                            mainHandler.postDelayed(
                                    new ConfigFxFindThread(ConfigFxActivity.this, seekTime), 250);
                            offsetX = curFx.offset_x;
                            offsetY = curFx.offset_y;
                        }

                    }
                    // Ends with a control refresh for the selection, or the add button when
                    // nothing is selected.
                    updateFxControls(curFx, false);
                    Logger.logInfo("111111111111111", "   555");
                }
            });

        }

    }

    /**
     * Places the selected effect's cell, and cells of other effects with motion paths active now,
     * at their positions rescaled from the view size they were edited in. isSetMarix also requests
     * a reload (48).
     */
    public final void updateFreeCellMatrix(boolean isSetMarix) {
        PuzzleItem currentCell = puzzleView.getTokenList().touchedCell;
        boolean isDifferent = false;
        if (currentCell == null || curFx == null) {
            return;
        }
        // Size of the view the effect was last edited in
        float sourceRefWidth =
                curFx.fxModifyViewWidth == 0 ? glWidth : curFx.fxModifyViewWidth;
        float sourceRefHeight =
                curFx.fxModifyViewHeight == 0 ? glHeight : curFx.fxModifyViewHeight;
        // The uniform factor is the smaller axis ratio; a cell edited at 720 by 720 and shown at
        // 1080 by 608 scales by min(1.5, 0.844) = 0.844.
        float scaleNum =
                Math.min((float) glWidth / sourceRefWidth, (float) glHeight / sourceRefHeight);
        float time = glPlayer.getCurrentTime();
        for (SoundEntity2 fxEntity : mediaDatabase.getFxU3DEntityList()) {
            float scaleX, scaleY;
            // Every effect, including the skipped ones, loses the fade flag first; only curFx gets
            // it back after the loop.
            fxEntity.fxIsFadeShow = 0;
            if (fxEntity.id == curFx.id || fxEntity.moveDragList.size() == 0) {
                continue;
            }
            // Other effects are moved only while the current time lies in their range; positions
            // scale per axis, so x = glWidth * posX / source width.
            if (time >= fxEntity.startTime && time < fxEntity.endTime) {
                puzzleView.getTokenList().selectCell(3, fxEntity.id);
                float posX = fxEntity.offset_x;
                float posY = fxEntity.offset_y;
                if (fxEntity.moveDragList.size() > 0) {
                    FxMoveDragEntity moveDragEntity = findMoveDragEntity(fxEntity, time);
                    if (moveDragEntity != null) {
                        posX = moveDragEntity.posX;
                        posY = moveDragEntity.posY;
                    }
                }
                // zoom location
                scaleX = (float) glWidth * posX / sourceRefWidth;
                scaleY = (float) glHeight * posY / sourceRefHeight;
                PointF centerF = currentCell.getCenter();
                if ((int) centerF.x != (int) scaleX || (int) centerF.y != (int) scaleY) {
                    puzzleView.moveCellTo(scaleX, scaleY);

                }
            }
        }
        // The selected effect uses its motion-path point at this time when it has one, otherwise
        // its stored offsets.
        curFx.fxIsFadeShow = 1;
        puzzleView.getTokenList().selectCell(3, curFx.id);
        float posX = curFx.offset_x;
        float posY = curFx.offset_y;
        FxMoveDragEntity moveDragEntity = null;
        if (curFx.moveDragList.size() > 0) {
            moveDragEntity = findMoveDragEntity(curFx, time);
            if (moveDragEntity != null) {
                posX = moveDragEntity.posX;
                posY = moveDragEntity.posY;
            }
        }
        float scaleX = (float) glWidth * posX / sourceRefWidth;
        float scaleY = (float) glHeight * posY / sourceRefHeight;

        // zoom location
        PointF center = currentCell.getCenter();
        if ((int) center.x != (int) scaleX || (int) center.y != (int) scaleY) {
            puzzleView.moveCellTo(scaleX, scaleY);
            isDifferent = true;
        }
        // Scaling is applied to the cell whenever the factor is not 1, even if the position
        // already matched.
        if (scaleNum != 1) {
            puzzleView.scaleAndRotateCell(scaleNum, scaleNum, 0f);
            isDifferent = true;
        }
        if (isDifferent) {
            // zoom
            if (curFx.fxModifyViewWidth != glWidth || curFx.fxModifyViewHeight != glHeight) {
                // Recording the current view size as the edit size makes the next call compute a
                // factor of 1 and not scale again.
                curFx.fxScale = curFx.fxScale * scaleNum;
                curFx.fxModifyViewWidth = glWidth;
                curFx.fxModifyViewHeight = glHeight;
            }
            // The matrix is saved only when the position did not come from a motion path.
            if (moveDragEntity == null) {
                currentCell.matrix.getValues(curFx.matrix_value);
            }
        }
        if (isSetMarix) {
            Logger.logInfo("SubtitleByStyle",
                    "setFreeCellMatrix() curFx.fxIsFadeShow:" + curFx.fxIsFadeShow);
            Message msg = new Message();
            msg.what = 48;
            mainHandler.sendMessage(msg);
        }
    }

}
