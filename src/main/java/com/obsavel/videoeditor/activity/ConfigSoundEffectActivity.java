/*
 * Edits the sound-effect track of a video project: it loads a MediaDatabase from the launching
 * intent, lets the user add, drag, delete, mute and re-level effect clips on a VoiceTimelineView,
 * and hands the database back to EditorActivity with result code 6. The GL preview
 * (VideoRenderController plus TimelineDataLoader) is only built on the first window focus, so most
 * handlers first check that it exists. Effect audio plays through a bound VoiceClipService, which
 * is started, paused and seeked in step with the preview player. Player events and deferred work
 * reach the UI as uiHandler messages, while dialogHandler handles file deletion, voice-change
 * results and opening a recording. Leaving without saving puts back the deep copy of the voice
 * list taken at startup.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.VoiceTimelineView;

import app.audio.FxManager;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ThemeGuidePopup;
import app.capture.ui.ToastHelper;
import app.capture.ui.VoiceRecorder;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.fx.FxConfig;
import app.util.ActivityLauncher;
import app.listeners.ConfigSoundEffectClickListener;
import app.listeners.ConfigSoundEffectKeyListener;
import app.listeners.ConfigSoundEffectTouchListener;
import app.listeners.LabelUtils;
import app.listeners.SeekVideoTask;
import app.listeners.SoundEffectHandler;
import app.listeners.SoundEffectMuteRunnable;
import app.listeners.SoundEffectPlayClickListener;
import app.listeners.SoundEffectRunnable;
import app.listeners.SoundEffectSizeUpdater;
import app.listeners.SoundEffectStopClickListener;
import app.util.DownloadUtils;
import app.util.PackageNameUtils;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import analytics3.DebugLog;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * Acts as both the timeline listener and the volume SeekBar listener; its state is kept in public
 * fields so that the helper listeners and runnables from app.listeners, which receive this
 * activity, can read and change it.
 */
public class ConfigSoundEffectActivity extends BaseActivity implements VoiceTimelineView.OnTimelineListener,
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ConfigVoiceActivity";

    /**
     * Request code for the runtime RECORD_AUDIO permission prompt, handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_AUDIO = 1;
    /**
     * Request code for returning from the system app-settings screen; onActivityResult treats
     * every other request code as an audio-picker result.
     */
    private static final int REQUEST_CODE_RECORD = 2;

    // messages of the preview handler
    private static final int FX_STATE_PLAY_STOP = 0;
    /**
     * Sent by the player with a Bundle holding "cur_time" and "total_time" in seconds.
     */
    private static final int FX_STATE_PLAY_UPDATE_CURRENT_TIME = 3;
    /**
     * Also has the value 8, like MSG_DELETE_FILE, but the two go to different handlers (uiHandler
     * and dialogHandler), so they never meet in one switch.
     */
    private static final int MSG_APPLY_CHANGE = 8;
    private static final int FX_STATE_PLAY_VIDEO_PREPARED = 26;
    private static final int MSG_DRAG_END = 34;
    private static final int MSG_APPLY_CHANGE_RESTART = 44;

    // messages of the dialog handler
    private static final int MSG_PLAY_COMPLETE = 5;
    /**
     * dialogHandler messages carry a file path String in Message.obj where they need one.
     */
    private static final int MSG_PLAY_RECORD_FILE = 6;
    private static final int MSG_VOICE_CHANGE_DONE = 7;
    private static final int MSG_DELETE_FILE = 8;

    /**
     * Set in onCreate and used as the height of the square preview container.
     */
    public static int SCREEN_WIDTH;
    /**
     * These static sizes survive between launches: the editor sizes default to the last computed
     * config sizes, and the config sizes are measured on first focus and returned in the exit
     * intent.
     */
    public static int editorGlWidth;//正常编辑器界面的GlViewWidth
    public static int editorGlHeight;//正常编辑器界面的GlViewHeight
    public static int configGlWidth;
    public static int configGlHeight;

    public Toolbar mToolbar;
    /**
     * True after recreation from saved state; onActivityResult consumes it once to skip the
     * permission dialog on the first return from settings.
     */
    public boolean permissionRequested;

    /**
     * These two values serve both as recordState values and as uiHandler message codes; the
     * initial recordState equals neither, so the screen starts out not recording.
     */
    private static final int RECORD_ING = 2458;
    private static final int RECORD_DONE = 2459;
    /**
     * Passed to adjustCurSoundLength on each RECORD_ING message.
     */
    public int recordTimeLimit = 100;//单次录制的时间

    /**
     * Source path given to addRecordSound when a voice-changed clip replaces the current one.
     */
    public String recordPath = "";

    public boolean mIsSoundDirty = false;

    /**
     * Both stay null until onWindowFocusChanged creates them on the first focus; PreviewHandler
     * drops every message until both exist.
     */
    public TimelineDataLoader previewController;
    public VideoRenderController previewPlayer;

    /**
     * Every branch of updateSoundState hides it, and so does starting playback.
     */
    public Button durationSelectionButton;

    public ImageButton editorMusicButton;
    public Button muteButton;
    public ImageButton addMusicButton;
    public ImageButton deleteMusicButton;
    public Button changeVoiceButton;
    public Button addAudioButton;

    public Context context;

    public LinearLayout volumeSeekLayout;
    public ImageView musicVolumeIcon;
    public TextView videoVolumeText;
    public TextView musicVolumeText;
    public SeekBar volumeSeekBar;

    public Button previewButton;
    public TextView lengthText;

    public VoiceTimelineView voiceTimelineView;

    public TextView seekText;

    /**
     * Starts at -1 so that the first time update counts as a clip change, but the video/image
     * check needs both indices to be at least 0, so that first change never touches the audio.
     */
    public int lastClipIndex = -1;

    /**
     * seekPreviewTo does nothing while this is 0.
     */
    public int totalDuration;

    /**
     * Set by add, delete, drag, record and voice-change results; onBackPressed shows the save
     * prompt only when this is TRUE.
     */
    public Boolean hasUnsavedChanges = Boolean.FALSE;
    public MediaDatabase mediaDatabase;
    /**
     * Deep copy of the voice list taken in onCreate, put back by exitEditor(false) so that
     * cancelling drops every change.
     */
    public ArrayList<SoundEntity> originalVoiceList;
    public FrameLayout previewContainer;

    /**
     * Set to null in onDestroy, which is why posts to it are guarded by null checks.
     */
    public Handler uiHandler;

    public RelativeLayout openGLViewContainer;
    public FrameLayout flPreview;

    /**
     * Remembers the last non-zero musicset_video so that unmuting restores it instead of leaving
     * 0.
     */
    public int lastMusicVolume = 0;

    public Handler delayHandler;
    /**
     * Playback position in seconds and clip index received from the editor, used once on first
     * focus to place the preview and the timeline.
     */
    public float editorRenderTime = 0;
    public int editorClipIndex = 0;//相应的素材的集合collection的序号
    /**
     * Delay in milliseconds, read from resources, before the "record too short" tip is shown.
     */
    public int TIP_DELAY_TIME = 0;

    /**
     * Makes the first time update reselect the sound under the cursor once.
     */
    public boolean firstUpdate = true;

    /**
     * Dismissed on the main thread after a background file delete finishes.
     */
    public Dialog dialog;

    /**
     * When binding completes, the service gets the current voice list and starts playing, and only
     * then receives the player reference; the timeline time here is only logged.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo("ConfigVoiceActivity", "onServiceConnected=============绑定成功============");
            voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceService != null) {
                voiceService.setSoundClips(mediaDatabase.getVoiceList());//点击声音编辑器，向service传递输入的音频文件列表
                //得到当前的timelineView时间轴的时间
                int currentRenderTime = voiceTimelineView.getMsecForTimeline();
                Logger.logInfo(TAG, "onServiceConnected====>" + currentRenderTime);
                voiceService.startPlay();
                voiceService.playerView = previewPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceService = null;
            Logger.logInfo(TAG, "onServiceDisconnected=============断开绑定============");
        }
    };
    /**
     * Null until bound; startVoiceService binds when it is null, and exitEditor clears it before
     * unbinding.
     */
    public VoiceClipService voiceService = null;

    /**
     * 录音的状态
     */
    public int recordState = 2457;

    //当前的添加的音效的节点
    public SoundEntity currentSound;
    /**
     * Cleared in onPause and set on any focus change; the too-short tip is shown only while it is
     * true.
     */
    public boolean isWindowFocused = false;

    //下一步按钮的可见状态（是否显示）
    public boolean nextTickVisible = true;

    /**
     * Set once the GL preview exists; MSG_APPLY_CHANGE is ignored until then.
     */
    public boolean glInitialized = false;

    /**
     * Ensures the preview player is built only on the first focus, when the layout already has
     * real sizes.
     */
    public boolean firstWindowFocus = true;

    /**
     * Set by onPause when playback was running, so that onResume restarts it 800 ms later.
     */
    public boolean wasPlaying = false;

    //是否是拖动底部时间轴时间轴中没有音效文件了亮显音效编辑器
    public boolean isDragOut = false;

    /**
     * 是否是音效编辑器
     */
    public boolean isEditorMode = false;

    public ConfigSoundEffectActivity() {
        Double.valueOf(ActivityLauncher.calculate(2000000, 10).toString());
    }

    /**
     * Reads the project and editor position from the intent, copies the voice list for cancelling,
     * and wires the views. The preview player is not built here, and the add, volume and delete
     * controls start disabled until updateSoundState runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_voice);
        context = this;

        // A saved state means the activity was recreated, so the next settings return should not
        // show the permission dialog again.
        if (savedInstanceState != null) {
            permissionRequested = true;
        }

        Intent intent = getIntent();
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        editorGlWidth = intent.getIntExtra("glWidthEditor", configGlWidth);
        editorGlHeight = intent.getIntExtra("glHeightEditor", configGlHeight);
        editorRenderTime = intent.getFloatExtra("editorRenderTime", 0);
        editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        originalVoiceList = new ArrayList<>();
        // With no voice list the copy stays empty, so cancelling then sets an empty list rather
        // than null.
        if (mediaDatabase.getVoiceList() != null) {
            originalVoiceList.addAll(DownloadUtils.deepCopyList(mediaDatabase.getVoiceList()));
        }
        //得到屏幕的宽
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        // Height equals the screen width, so the preview area is square; a 1080 px wide screen
        // gives a 1080 x 1080 container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_WIDTH);
        previewContainer.setLayoutParams(params);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        flPreview = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        //音轨静音按钮
        muteButton = (Button) findViewById(R.id.bt_video_sound_mute);
        // The mute button keeps its listener but starts invisible.
        muteButton.setVisibility(View.INVISIBLE);
        //长度txt
        lengthText = (TextView) findViewById(R.id.conf_text_length);
        //进度txt
        seekText = (TextView) findViewById(R.id.conf_text_seek);
        //音轨占用情况时间轴控件
        voiceTimelineView = (VoiceTimelineView) findViewById(R.id.conf_timeline_view);
        //添加音频按钮
        addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
        addMusicButton.setImageResource(R.drawable.btn_conf_add_selector);
        //删除音频按钮
        deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
        //音乐编辑按钮
        editorMusicButton = (ImageButton) findViewById(R.id.conf_editor_music);
        //变声按钮
        changeVoiceButton = (Button) findViewById(R.id.conf_change_voice);
        //录音按钮
        addAudioButton = (Button) findViewById(R.id.conf_add_audio);

        // The record and voice-change buttons are hidden, but ControlClickListener still handles
        // their ids.
        addAudioButton.setVisibility(View.GONE);
        changeVoiceButton.setVisibility(View.GONE);
        openGLViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        volumeSeekLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
        videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
        musicVolumeIcon = (ImageView) findViewById(R.id.conf_volume_music_label);
        musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);
        musicVolumeIcon.setImageResource(R.drawable.ic_sound_volumn);
        volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);
        ControlClickListener controlClickListener = new ControlClickListener();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getText(R.string.toolbox_sound_effect));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_cross_white);


        previewContainer.setOnClickListener(controlClickListener);
        previewButton.setOnClickListener(controlClickListener);
        deleteMusicButton.setOnClickListener(controlClickListener);
        editorMusicButton.setOnClickListener(controlClickListener);
        changeVoiceButton.setOnClickListener(controlClickListener);
        addAudioButton.setOnClickListener(controlClickListener);
        addMusicButton.setOnClickListener(controlClickListener);
        muteButton.setOnClickListener(controlClickListener);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // Add is enabled again at the end of updateSoundState; volume and delete stay off here
        // until later code enables them.
        addMusicButton.setEnabled(false);
        volumeSeekBar.setEnabled(false);
        deleteMusicButton.setEnabled(false);
        uiHandler = new PreviewHandler();
        voiceTimelineView.setOnTimelineListener(this);
        seekText.setText(SystemUtility.getTimeMinSecFormt(0));



        durationSelectionButton = (Button) findViewById(R.id.bt_duration_selection);
        durationSelectionButton.setOnClickListener(new ConfigSoundEffectClickListener(this));
        delayHandler = new SoundEffectHandler(this);
        // Prunes invalid entries from the incoming list before anything is shown or copied to the
        // service.
        removeEmptySounds();
        TIP_DELAY_TIME = getResources().getInteger(R.integer.popup_delay_time);
    }

    /**
     * Walks the voice list backwards so that removing index i never shifts an entry still to be
     * visited. An entry with end 2000 and start 2000 goes because it has no length, and one with
     * duration 800 goes because it is under 1000, i.e. below one second.
     */
    public final void removeEmptySounds() {
        if (mediaDatabase != null) {
            ArrayList<SoundEntity> voiceList = mediaDatabase.getVoiceList();
            if (voiceList != null) {
                for (int i = voiceList.size() - 1; i >= 0; i--) {
                    SoundEntity sound = voiceList.get(i);
                    if (sound.gVideoEndTime <= sound.gVideoStartTime) {
                        //过滤掉时长为0的音效节点
                        voiceList.remove(i);
                    } else if (sound.duration < 1000) {
                        /*删除时长小于1s的音效节点*/
                        voiceList.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    /**
     * The tick item saves and exits; Home follows the same path as the back key, including the
     * unsaved-changes prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_next_tick: {
                exitEditor(true);
                return true;
            }
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only takes effect when the menu is prepared again, e.g. after invalidateOptionsMenu.
        if (nextTickVisible) {
            menu.findItem(R.id.action_next_tick).setVisible(true);
        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * One listener for all control buttons and the preview area, chosen by view id.
     */
    public class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.conf_add_music: {
                    // Adding is refused at 50 voice clips or when the timeline has no free span at
                    // the cursor. Otherwise a placeholder sound is inserted at the playhead and
                    // the audio picker opens; onActivityResult then fills the placeholder or
                    // removes it.
                    voiceTimelineView.setCurSound(true);
                    DebugLog.log("CLICK_VOICE_ADD_AUDIO");
                    if (mediaDatabase != null) {
                        if (mediaDatabase.getVoiceList() != null && mediaDatabase.getVoiceList().size() >= 50) {
                            ToastHelper.showToastRes(R.string.tip_config_sound_add_count_50);
                            return;
                        }
                    }
                    if (!mediaDatabase.requestAudioSpace(voiceTimelineView.getMsecForTimeline(),
                            voiceTimelineView.getDurationMsec())) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        DebugLog.log("CLICK_VOICE_ADD_AUDIO_NO_SPACE");
                        return;
                    }

                    int clipIndex;
                    /*获得的是当前播放的序号*/
                    clipIndex = previewController.getClipIndexAtTime(previewPlayer.getCurrentTime());
                    // The player time is in seconds and the timeline works in milliseconds, so 2.5
                    // s becomes 2500.
                    voiceTimelineView.setTimelineByMsec((int) (previewPlayer.getCurrentTime() * 1000));
                    previewController.getClip(clipIndex);
                    // A null placeholder means the timeline found no room, which is reported the
                    // same way as the space check.
                    currentSound = voiceTimelineView.addRecordSound(false, false, "",false,false);
                    if (currentSound == null) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        DebugLog.log("CLICK_VOICE_ADD_AUDIO_NO_SPACE");
                        return;
                    }
                    // Request code 0 sends the picker result down the non-settings branch of
                    // onActivityResult, where result code 1 means a file was chosen.
                    ActivityLauncher.startActivity(ConfigSoundEffectActivity.this,
                            AudioPickerActivity.class,
                            null, 0);
                    isDragOut = false;
                    voiceTimelineView.setLock(false);
                    break;
                }

                case R.id.conf_editor_music: {
                    // Leaves editor mode only when the timeline is unlocked; any other click
                    // enters it and shows delete. Both ways unlock the timeline and show the
                    // volume row.
                    if (isEditorMode && !voiceTimelineView.locked) {
                        isEditorMode = false;
                        addMusicButton.setVisibility(View.GONE);
                        deleteMusicButton.setVisibility(View.GONE);
                        editorMusicButton.setVisibility(View.VISIBLE);
                    } else {
                        isEditorMode = true;
                        addMusicButton.setVisibility(View.GONE);
                        deleteMusicButton.setVisibility(View.VISIBLE);
                        editorMusicButton.setVisibility(View.GONE);
                    }
                    voiceTimelineView.setLock(false);
                    voiceTimelineView.invalidate();
                    volumeSeekLayout.setVisibility(View.VISIBLE);
                    isDragOut = false;

                    break;
                }
                case R.id.conf_del_music: {
                    if (previewPlayer == null) {
                        return;
                    }
                    // Pauses before the confirmation dialog so that the timeline cannot move away
                    // from currentSound while the user decides.
                    previewPlayer.markPaused();
                    DialogUtils.createTipsDialogWithTitle(ConfigSoundEffectActivity.this,
                            getString(R.string.editor_text_dialog_title),
                            getString(R.string.sure_delete_file), false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hasUnsavedChanges = Boolean.TRUE;
                                    // After the delete, the sound under the cursor becomes
                                    // current; if both the voice and sound lists are now empty (or
                                    // the sound list is null and the voice list is empty), the
                                    // project is reloaded through MSG_APPLY_CHANGE_RESTART.
                                    voiceTimelineView.deleteSound(currentSound, true);
                                    currentSound = voiceTimelineView.getSoundAtCurrent(false);
                                    updateSoundState(currentSound, recordState);
                                    boolean isRemoveAll = false;
                                    if (mediaDatabase.getSoundList() != null) {
                                        if (mediaDatabase.getVoiceList().size() == 0 && mediaDatabase.getSoundList().size() == 0) {
                                            isRemoveAll = true;
                                        } else {
                                            isRemoveAll = false;
                                        }
                                    } else {
                                        if (mediaDatabase.getVoiceList().size() == 0) {
                                            isRemoveAll = true;
                                        } else {
                                            isRemoveAll = false;
                                        }
                                    }
                                    /* 所有音轨都没有音频时重新加载工程 */
                                    if (isRemoveAll) {
                                        {
                                            final Message mute = new Message();
                                            mute.what = MSG_APPLY_CHANGE_RESTART;
                                            uiHandler.sendMessage(mute);
                                        }
                                    }
                                }
                            });
                    // Shown as soon as the dialog opens, whether or not the user confirms.
                    previewButton.setVisibility(View.VISIBLE);
                    break;
                }

                case R.id.conf_btn_preview: {
                    // Starts playback only when stopped and not recording. A timeline still in a
                    // fast scroll is stopped first and playback waits 500 ms so the scroll cannot
                    // move the position again.
                    if (previewPlayer != null && recordState != RECORD_ING) {
                        if (!previewPlayer.isPlaying()) {
                            //当前timeline没有停在播放的过程中，先停止滑动然后再开始播放

                            if (voiceTimelineView.getFastScrollMovingState()) {
                                voiceTimelineView.setFastScrollMoving(false);
                                if (uiHandler != null) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toggleRecording(ConfigSoundEffectActivity.this, false);
                                        }
                                    }, 500);
                                }
                            } else {
                                toggleRecording(ConfigSoundEffectActivity.this, false);
                            }

                        }
                        break;
                    }
                    return;
                }

                case R.id.conf_preview_container: {
                    // Tapping the preview only pauses; it never starts playback.
                    if (previewPlayer != null && recordState != RECORD_ING) {
                        if (previewPlayer.isPlaying()) {
                            toggleRecording(ConfigSoundEffectActivity.this, true);
                        }
                        break;
                    }
                    return;
                }
                case R.id.bt_video_sound_mute: {
                    if (previewPlayer == null) {
                        return;
                    }
                    // Disabled for one second so that quick repeated taps cannot start overlapping
                    // reloads.
                    muteButton.setEnabled(false);
                    muteButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            muteButton.setEnabled(true);
                        }
                    }, 1000);
                    /*静音按钮*/
                    if (previewPlayer.isPlaying()) {
                        toggleRecording(ConfigSoundEffectActivity.this, true);
                    }
                    previewPlayer.seekTo(0);
                    previewPlayer.updateAudio();
                    ArrayList<SoundEntity> currentSoundlist = mediaDatabase.getSoundList();

                    if (currentSoundlist != null && currentSoundlist.size() > 0) {
                        // The first entry's non-zero volume is saved, then every entry in the list
                        // is set to 0 if the button was not selected, or back to lastMusicVolume
                        // if it was. E.g. volumes [60, 40] become [0, 0], and the next tap makes
                        // them [60, 60].
                        int tempVolume = currentSoundlist.get(0).musicset_video;
                        if (tempVolume != 0) {
                            lastMusicVolume = tempVolume;
                        }
                        for (int i = 0; i < currentSoundlist.size(); i++) {
                            SoundEntity sound = currentSoundlist.get(i);
                            if (!muteButton.isSelected()) {
                                sound.musicset_video = 0;

                            } else {
                                sound.musicset_video = lastMusicVolume;
                            }
                        }
                    }
                    List<SoundEntity> voiceList = mediaDatabase.getVoiceList();
                    if (voiceList != null && voiceList.size() > 0) {
                        int tempVolume = voiceList.get(0).musicset_video;
                        if (tempVolume != 0) {
                            lastMusicVolume = tempVolume;
                        }
                        for (int i = 0; i < voiceList.size(); i++) {
                            SoundEntity sound = voiceList.get(i);
                            if (!muteButton.isSelected()) {
                                sound.musicset_video = 0;
                            } else {
                                sound.musicset_video = lastMusicVolume;
                            }
                        }
                    }
                    // The selected state flips only after both lists are updated, because the
                    // loops read the state from before the tap.
                    muteButton.setSelected(!muteButton.isSelected());
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            // Reloads the project off the main thread so that the changed volumes
                            // take effect.
                            previewController.loadPartialProject(mediaDatabase);
                            return null;
                        }
                    }.execute();
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * 切换预览，录制状态
     *
     * @param voiceLock_state
     */
    public static void toggleRecording(ConfigSoundEffectActivity activity, boolean voiceLock_state) {
        // A true flag pauses the preview and service and reselects the sound under the cursor;
        // false clears the timeline's highlighted sound and starts the service and player
        // together, leaving edit mode -1.
        if (voiceLock_state) {
            activity.pauseVoiceService();
            //在播放的过程中的状态值进行切换
            activity.previewPlayer.markPaused();
            activity.previewButton.setVisibility(View.VISIBLE);
            activity.currentSound = activity.voiceTimelineView.getSoundAtCurrent(true);
            activity.updateSoundState(activity.currentSound, activity.recordState);
        } else {
            //播放停止的过程中的状态值进行切换
            VoiceTimelineView timelineView = activity.voiceTimelineView;
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 111");
            timelineView.curSoundEntity = null;
            timelineView.invalidate();
            activity.startVoiceService();
            activity.previewPlayer.startPlayback();
            if (activity.previewPlayer.editMode != -1){
                activity.previewPlayer.applyEditMode(-1);
            }
            activity.previewButton.setVisibility(View.GONE);
            activity.durationSelectionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchDown(VoiceTimelineView timelineView) {
        // Any touch on the timeline pauses a running preview so that dragging works on a still
        // frame.
        if (previewPlayer == null) return;
        if (previewPlayer.isPlaying()) {
            /*判断是否正在播放*/
            previewPlayer.markPaused();
            pauseVoiceService();
            previewButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSoundDragged(int action, SoundEntity sound) {
        // Action 0 means the start edge was dragged, anything else the end edge; the edge time in
        // ms becomes player seconds, e.g. gVideoStartTime 4500 gives 4.5.
        float seekToTime = 0;
        if (action == 0) {
            seekToTime = sound.gVideoStartTime / 1000.0f;

        } else {
            seekToTime = sound.gVideoEndTime / 1000.0f;
        }
        voiceTimelineView.setTimelinePosition((int) (seekToTime * 1000), false);
        updateSoundState(sound, recordState);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_DRAG_END);

        }
        seekToTime(seekToTime);
    }

    @Override
    public void onSoundDragEnd(int action, SoundEntity sound) {
        // Same edge selection as onSoundDragged, but it also updates the time label and marks the
        // project as changed.
        float seekToTime = 0;
        if (action == 0) {
            seekToTime = sound.gVideoStartTime / 1000.0f;
            seekToTime(seekToTime);
        } else {
            seekToTime = sound.gVideoEndTime / 1000.0f;
            seekToTime(seekToTime);
        }
        voiceTimelineView.setTimelinePosition((int) (seekToTime * 1000), false);
        seekText.setText(SystemUtility.getTimeMinSecFormt((int) (seekToTime * 1000)));
        updateSoundState(sound, recordState);
        hasUnsavedChanges = Boolean.TRUE;
        Message msg = new Message();
        msg.what = MSG_DRAG_END;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSoundSelected(SoundEntity sound) {
        updateSoundState(currentSound, recordState);
    }


    /**
     * Sets currentSound and lays out the controls for one of three cases: recording (add shown
     * selected, volume hidden), a sound under the cursor (delete and volume shown), or no sound
     * (add shown). Add is enabled at the end whatever the case.
     */
    public final void updateSoundState(SoundEntity sound, int state) {

        currentSound = sound;
        if (sound != null) {
            if (state == RECORD_ING) {
                addMusicButton.setSelected(true);

                addMusicButton.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.GONE);
                durationSelectionButton.setVisibility(View.GONE);
                volumeSeekLayout.setVisibility(View.GONE);
                // The seek bar shows the video share and the label shows the rest for music, so
                // musicset_video 30 gives "30%" and "70%".
                volumeSeekBar.setProgress(sound.musicset_video);
                videoVolumeText.setText(sound.musicset_video + "%");
                musicVolumeText.setText((100 - sound.musicset_video) + "%");

            } else {
                addMusicButton.setSelected(false);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.VISIBLE);
                // The voice-change guide appears only for unchanged voice clips, when the
                // preference allows it and the window still has a token, since showing a popup
                // without a window token fails.
                if (currentSound.isVoice && !currentSound.isVoiceChanged) {
                    if (AppPrefs.isVoiceChangePopShown(context)) {
                        if(!isFinishing()&&getWindow()!=null&&getWindow().getDecorView()!=null&&getWindow().getDecorView().getWindowToken()!=null){
                            new ThemeGuidePopup(context,
                                    R.drawable.icon_sound_change_tips,
                                    R.string.click_the_button_set_voice_change)
                                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                    }
                }
                durationSelectionButton.setVisibility(View.GONE);
                // After the cursor has left every sound, the volume row stays hidden until the
                // user acts again.
                if (isDragOut) {
                    volumeSeekLayout.setVisibility(View.GONE);
                } else {
                    volumeSeekLayout.setVisibility(View.VISIBLE);
                }

                volumeSeekBar.setProgress(sound.musicset_video);
                videoVolumeText.setText(sound.musicset_video + "%");
                musicVolumeText.setText((100 - sound.musicset_video) + "%");
            }
        } else {
            addMusicButton.setVisibility(View.VISIBLE);
            deleteMusicButton.setVisibility(View.GONE);
            durationSelectionButton.setVisibility(View.GONE);
            volumeSeekLayout.setVisibility(View.GONE);
            if (state == RECORD_ING) {
                addMusicButton.setSelected(true);
            } else {
                addMusicButton.setSelected(false);
            }
        }
        if (!addMusicButton.isEnabled()) {
            addMusicButton.setEnabled(true);
        }
    }

    @Override
    public void onTimeChanged(boolean scrolled, final float time) {
        // When the cursor has left the current sound, the timeline locks and shows either the edit
        // button (a sound is under the cursor) or the add button (none is).
        updateSoundState(voiceTimelineView.getCurSoundEntity(), recordState);
        if (isDragOut) {
            SoundEntity soundEntity = voiceTimelineView.getSoundAt((int) (1000 * time));
            Logger.logInfo("fxU3DEntity", soundEntity + "333333333333  SoundEntity");
            voiceTimelineView.setLock(true);
            volumeSeekLayout.setVisibility(View.GONE);
            if(soundEntity!=null){
                editorMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
            }else{
                editorMusicButton.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.GONE);
            }
        }
        if (uiHandler != null) {
            // Waits 200 ms before moving the service to the new position (e.g. time 3.2 becomes
            // 3200 ms) and ending the player's scrubbing flag, so that a burst of changes settles
            // first.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (time * 1000), previewPlayer.isPlaying());
                    }
                    previewPlayer.scrubbing = false;
                }
            }, 200);
        }
    }

    @Override
    public void onTimelineChanged(int timeOfTimeline) {
        // Converts timeline units to ms and seeks the preview while scrubbing is set. isDragOut
        // becomes true when there is no current sound or the time falls outside [start - 20, end]:
        // for a sound at 5000 to 8000, 4985 stays inside while 4970 and 8001 are outside.
        int newRenderTime = voiceTimelineView.timelineToMsec(timeOfTimeline);
        Logger.logInfo(TAG, TAG + " onTimeline msec:" + newRenderTime + " timeline:" + timeOfTimeline);

        seekText.setText(SystemUtility.getTimeMinSecFormt(newRenderTime));
        previewPlayer.scrubbing = true;
        seekPreviewTo(newRenderTime);
        if (previewPlayer.editMode != -1){
            previewPlayer.applyEditMode(-1);
        }
        if(currentSound==null){
            isDragOut = true;
        }
        if (currentSound != null && (newRenderTime > currentSound.gVideoEndTime || newRenderTime < (currentSound.gVideoStartTime - 20))) {
            isDragOut = true;
        }
        Logger.logInfo("isDragOutTimenline", "================>" + isDragOut + voiceTimelineView.getSoundAt(newRenderTime));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the settings screen: a grant shows a toast; a denial shows the dialog
        // again, except on the first return after recreation, which only clears
        // permissionRequested.
        if (requestCode == REQUEST_CODE_RECORD) {
            boolean isAllowed = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            if (isAllowed) {
                ToastHelper.showToastRes(R.string.user_permit_permission_audio_recorder_tip);
            } else {
                if (permissionRequested) {
                    permissionRequested = false;
                } else {
                    String message=getResources().getString(R.string.refuse_allow_audio_permission);
                    message=message.replace("V Recorder", " Mobi Recorder");
                    new AlertDialog.Builder(ConfigSoundEffectActivity.this)
                            .setMessage(message)
                            .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("AUTH_VOICE_ALLOW");
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, REQUEST_CODE_RECORD);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.log("AUTH_VOICE_REFUSE");
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
            return;
        }
        // Any result code but 1 means the picker was cancelled, so the placeholder sound is
        // removed and the timeline unlocked.
        if (resultCode != 1) {
            voiceTimelineView.setLock(false);
            isDragOut = false;
            voiceTimelineView.setCurSound(false);
            voiceTimelineView.removeCurSound();
            currentSound = null;
            return;
        }

        voiceTimelineView.setCurSound(false);

        String path = data.getStringExtra("extra_data");
        Logger.logInfo(TAG, "111111111111====>result:" + path + " render_time:" + voiceTimelineView.getMsecForTimeline());
        // The first element of the returned array tells the outcome: 2 means added, and the
        // service gets the new list; 1 means the clip was too short and is only logged.
        int[] stateList = voiceTimelineView.updateRecordedSound(this, path);//添加新的声音文件
        if (stateList[0] == 2) {
            if (voiceService != null) {
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
            }
            hasUnsavedChanges = Boolean.TRUE;

        } else if (stateList[0] == 1) {
            Logger.logInfo(TAG, "音效时长太短！");
        }
        voiceTimelineView.setLock(false);
        isDragOut = false;

    }


    @Override
    public void onBackPressed() {
        // With unsaved changes, the choice goes to a dialog whose listeners from app.listeners
        // decide between saving and discarding; otherwise the screen exits and keeps the original
        // list.
        if (hasUnsavedChanges) {

            DialogUtils.createEditorTipsDialog(ConfigSoundEffectActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new SoundEffectPlayClickListener(this),
                    new SoundEffectStopClickListener(this),
                    new ConfigSoundEffectKeyListener(this),
                    true);

        } else {
            exitEditor(false);
        }
    }

    public final void exitEditor(boolean needUpdateDatabase) {
        // false puts back the voice list copied at startup, discarding every edit made on this
        // screen.
        if (!needUpdateDatabase) {
            mediaDatabase.setVoiceList(originalVoiceList);
        }

        if (previewPlayer != null) {
            MediaPreviewRenderer.removeRender();
            previewPlayer.stopOfflineRender();
        }

        openGLViewContainer.removeAllViews();

        //停止service
        if (voiceService != null) {
            // unbindService throws when the connection is not bound, so the stop and unbind sit
            // inside the try.
            try {
                voiceService.stopPlay();
                voiceService = null;
                unbindService(serviceConnection);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        Intent intent = new Intent(ConfigSoundEffectActivity.this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("isConfigTextEditor", true);
        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);
        intent.putExtra("glWidthConfig", configGlWidth);
        intent.putExtra("glHeightConfig", configGlHeight);
        // Result code 6 carries the updated database and the measured GL sizes back to the editor.
        setResult(6, intent);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 100 is turned into 99, so the music share never drops to 0; setProgress(99) calls this
        // method again with fromUser false.
        if (progress == 100) {
            progress = 99;
            volumeSeekBar.setProgress(progress);
        }

        int int_progress = progress;
        LabelUtils.setLabel(int_progress, "%", videoVolumeText);
        LabelUtils.setLabel(100 - int_progress, "%", musicVolumeText);
        // With the flag set, only a user drag changes a value, and only on currentSound (both
        // musicset_video and its _tmp copy). Without it, every voice and sound entity gets the
        // value, even on programmatic changes.
        if (FxConfig.enableFlagB) {
            if (fromUser) {
                boolean isVideoMute = mediaDatabase.isVideosMute;
                if (currentSound != null) {
                    currentSound.musicset_video = int_progress;
                    currentSound.musicset_video_tmp = int_progress;
                }
            }
        } else {
            ArrayList<SoundEntity> soundList;
            soundList = mediaDatabase.getVoiceList();
            if (soundList != null) {
                int soundNum = soundList.size();
                for (int k = 0; k < soundNum; k++) {
                    SoundEntity sound = soundList.get(k);
                    if (sound != null) {
                        sound.musicset_video = int_progress;
                    }
                }
            }

            soundList = mediaDatabase.getSoundList();
            if (soundList != null) {
                int soundNum = soundList.size();
                for (int k = 0; k < soundNum; k++) {
                    SoundEntity sound = soundList.get(k);
                    if (sound != null) {
                        sound.musicset_video = int_progress;
                    }
                }
            }
        }

        if (voiceService != null) {
            // The service plays the music share: a progress of 25 gives a volume of 0.75 for both
            // channels.
            float volume = (100 - int_progress) / 100f;
            voiceService.setVolume(volume, volume);
        }

        if (fromUser) {
            if (progress == 0) {
                ToastHelper.showToastRes(R.string.video_mute_tip);
            }
            mediaDatabase.isVideosMuteAdjustVolume = true;
        }
        // Every progress change, user or programmatic, queues a project reload on uiHandler.
        Message msg = new Message();
        msg.what = MSG_APPLY_CHANGE_RESTART;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:"
                + Logger.joinObjects(permissions) + " grantResults:" + Logger.joinInts(grantResults));
        if (requestCode == REQUEST_CODE_PERMISSION_AUDIO) {
            // A grant shows a toast. A plain denial offers to ask again. A denial with no
            // rationale to show (e.g. "don't ask again") sends the user to the app settings with
            // startActivity, which does not come back through onActivityResult.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToastRes(R.string.user_permit_permission_audio_recorder_tip);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                String message = getResources().getString(R.string.refuse_allow_audio_permission);
                message = message.replace("V Recorder", " Mobi Recorder");
                new AlertDialog.Builder(ConfigSoundEffectActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.log("AUTH_VOICE_ALLOW");
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(ConfigSoundEffectActivity.this,
                                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PERMISSION_AUDIO);
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log("AUTH_VOICE_REFUSE");
                        dialog.dismiss();
                    }
                }).show();
            } else {
                String message = getResources().getString(R.string.refuse_allow_audio_permission);
                message = message.replace("V Recorder", " Mobi Recorder");
                new AlertDialog.Builder(ConfigSoundEffectActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.log("AUTH_VOICE_ALLOW");
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log("AUTH_VOICE_REFUSE");
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDestroy() {
        // Timeline frames are recycled before super.onDestroy, and then every handler is emptied
        // and set to null so that queued runnables cannot touch views of a destroyed activity.
        if (voiceTimelineView != null) {
            voiceTimelineView.recycleFrames();
        }
        super.onDestroy();
        // don't read message from uiHandler
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
            dialogHandler = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set even when focus is lost; only onPause clears it.
        isWindowFocused = true;
        if (firstWindowFocus) {
            firstWindowFocus = false;
            // Runs once, when views have real sizes: any old player is removed, the effect manager
            // is released, and a new player is built that reports to uiHandler and fills the
            // editor's GL size.
            float view_origin_y = openGLViewContainer.getY();
            if (previewPlayer != null) {
                openGLViewContainer.removeView(previewPlayer.getView());
                previewPlayer.stopOfflineRender();
                previewPlayer = null;
            }
            FxManager.release();
            previewController = null;
            previewPlayer = new VideoRenderController(ConfigSoundEffectActivity.this, uiHandler);
            RelativeLayout.LayoutParams lp_gl = new RelativeLayout.LayoutParams(editorGlWidth, editorGlHeight);
            previewPlayer.getView().setLayoutParams(lp_gl);
            FxManager.setScreenSize(editorGlWidth, editorGlHeight);
            previewPlayer.getView().setVisibility(View.VISIBLE);
            openGLViewContainer.removeAllViews();//保证openGLViewContainer下只有一个视图
            openGLViewContainer.addView(previewPlayer.getView());
            flPreview.setLayoutParams(new FrameLayout.LayoutParams(editorGlWidth, editorGlHeight, Gravity.CENTER));

            Logger.logInfo("OpenGL", "changeGlViewSizeDynamic width:" + editorGlWidth + " height:" + editorGlHeight);

            // Before layout the view reports 0, so the editor sizes are used as fallback for the
            // sizes sent back on exit.
            configGlWidth = previewPlayer.getView().getWidth() == 0 ? editorGlWidth : previewPlayer.getView().getWidth();
            configGlHeight = previewPlayer.getView().getHeight() == 0 ? editorGlHeight : previewPlayer.getView().getHeight();

            if (previewController == null) {
                // The preview starts at the editor's time, limited to the editor's clip and the
                // next index, before the loader is built on that player.
                previewPlayer.seekTo(editorRenderTime);
                previewPlayer.setRange(editorClipIndex, editorClipIndex + 1);
                previewController = new TimelineDataLoader(previewPlayer, uiHandler);
                // The message is queued, so it runs after this method returns, when glInitialized
                // is already true and the update is not skipped.
                Message message = new Message();
                message.what = MSG_APPLY_CHANGE;
                uiHandler.sendMessage(message);
                uiHandler.post(new SoundEffectSizeUpdater(this));
            }
            glInitialized = true;
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        MediaClip clip = mediaDatabase.getClip(editorClipIndex);
                        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                            // For a video clip, music is seeked to trim start plus the offset
                            // inside the clip: render time 12.5 s, clip start 10 s and trim 3000
                            // ms give 3000 + 2500 = 5500 ms.
                            float clipStartTime = previewController.getClipStartTime(editorClipIndex);
                            previewPlayer.seekMusic(clip.getTrimStartTime() + (int) ((editorRenderTime - clipStartTime) * 1000));
                        }

                        voiceTimelineView.setTimelinePosition((int) (editorRenderTime * 1000), false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt((int) (editorRenderTime * 1000)));
                        currentSound = voiceTimelineView.getSoundAtCurrent(false);
                        updateSoundState(currentSound, recordState);
                    }
                });

            }

        }

    }

    public final synchronized void startVoiceService() {
        // Resumes a bound service at once; otherwise it binds, and onServiceConnected starts
        // playback when the binder arrives. It shares the activity lock with pauseVoiceService.
        if (voiceService != null) {
            voiceService.startPlay();
            voiceService.playerView = previewPlayer;
        } else if (voiceService == null) {
            //当前服务未启动,绑定开启服务
            bindService(new Intent(ConfigSoundEffectActivity.this,
                    VoiceClipService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Main-thread handler that gets player events and the activity's own control messages;
     * RECORD_ING and RECORD_DONE are also message codes here.
     */
    public class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped until the preview player and loader both exist.
            if (previewPlayer == null || previewController == null) {
                return;
            }
            int type = msg.what;
            switch (type) {
                case FX_STATE_PLAY_UPDATE_CURRENT_TIME: {
                    Bundle bundle = msg.getData();
                    float curTime = bundle.getFloat("cur_time");
                    float totalTime = bundle.getFloat("total_time");
                    // Seconds become ms; a time one ms short of the end is moved to the end, so
                    // with total 10.0 s a cur_time of 9.999 shows as 10000.
                    int int_cur_time = (int) (curTime * 1000);
                    int int_total_time = (int) (totalTime * 1000);
                    if (int_cur_time == int_total_time - 1) {
                        int_cur_time = int_total_time;
                    }

                    int currentRenderTime = (int) (previewPlayer.getCurrentTime() * 1000);
                    if (voiceService != null) {
                        voiceService.timelinePosition = currentRenderTime;
                    }
                    Logger.logInfo(TAG, "FX_STATE_PLAY_UPDATE_CURRENT_TIME renderTime:" + curTime
                            + "--->currentRenderTime:" + currentRenderTime);
                    // A time of exactly 0 means playback returned to the start: the service pauses
                    // if the player stopped, the timeline resets, and the sound under the cursor
                    // is picked again 300 ms later.
                    if (curTime == 0) {

                        if (!previewPlayer.isPlaying()) {
                            pauseVoiceService();
                        }
                        voiceTimelineView.setTimelinePosition(0, false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt(0));
                        if (uiHandler != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentSound = voiceTimelineView.getSoundAtCurrent(true);
                                    updateSoundState(currentSound, recordState);
                                }
                            }, 300);
                        }

                        seekClipPreview(ConfigSoundEffectActivity.this, curTime);
                    } else if (previewPlayer.isPlaying()) {
                        // During playback the timeline and label follow the playhead, but not
                        // while recording.
                        if (recordState != RECORD_ING) {
                            currentSound = voiceTimelineView.getSoundAtCurrent(false);
                            updateSoundState(currentSound, recordState);
                            voiceTimelineView.setTimelinePosition(int_cur_time, false);
                            seekText.setText(SystemUtility.getTimeMinSecFormt(int_cur_time));
                        }
                    }
                    if (firstUpdate) {
                        firstUpdate = false;
                        currentSound = voiceTimelineView.getSoundAtCurrent(true);
                        updateSoundState(currentSound, recordState);
                    }
                    //取出当前的索引时间
                    int clipIndex = Integer.valueOf(previewController.getClipIndexAtTime(curTime));
                    if (lastClipIndex != clipIndex) {
                        ArrayList<MediaClip2> tmp_clip_list = previewController.getTimelineData().clipList;
                        // Both indices are bounds-checked before use; audio is refreshed only on a
                        // change between video and image clips, and a change from video to image
                        // also removes the renderer.
                        if (lastClipIndex >= 0 && tmp_clip_list.size() - 1 >= lastClipIndex && clipIndex >= 0 && tmp_clip_list.size() - 1 >= clipIndex) {
                            MediaClip2 lastClip = tmp_clip_list.get(lastClipIndex);
                            MediaClip2 curClip = tmp_clip_list.get(clipIndex);
                            if (lastClip.type == SourceType.Video && curClip.type == SourceType.Image) {
                                MediaPreviewRenderer.removeRender();

                                previewPlayer.updateAudio();
                            } else if (lastClip.type == SourceType.Image && curClip.type == SourceType.Video) {

                                previewPlayer.updateAudio();
                            }
                        }
                        lastClipIndex = clipIndex;
                    }
                    break;
                }
                case FX_STATE_PLAY_STOP:
                    Logger.logInfo(TAG, TAG+" PreviewHandler.handleMessage FX_STATE_PLAY_STOP");
                    // When playback ends during a recording, the recording is finished through
                    // RECORD_DONE and the timeline touch listener is reset; either way the service
                    // rewinds to 0 without playing.
                    previewPlayer.resetPlayback();
                    previewButton.setVisibility(View.VISIBLE);
                    if (recordState == RECORD_ING) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---555");
                        previewPlayer.playMode = 4;
                        previewPlayer.syncVideoTime = true;
                        if (uiHandler != null) {
                            uiHandler.post(new SoundEffectMuteRunnable(ConfigSoundEffectActivity.this));
                        }
                        if (recordState == RECORD_ING) {
                            Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---111");
                            recordState = RECORD_DONE;
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessage(RECORD_DONE);

                            }

                        }
                        voiceTimelineView.setOnTouchListener(new ConfigSoundEffectTouchListener(ConfigSoundEffectActivity.this
                                , false));
                    }

                    if (voiceService != null) {
                        voiceService.seekAndPlay(0, false);
                    }
                    break;
                case RECORD_ING: {
                    Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage RECORD_ING recordTime:0");
                    final float renderTime = previewPlayer.getCurrentTime();
                    // adjustCurSoundLength returns 0 for an error, 1 when the limit is reached and
                    // 2 while recording goes on; the recordState check makes sure RECORD_DONE is
                    // sent only once.
                    int state = voiceTimelineView.adjustCurSoundLength(recordTimeLimit);
                    Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage state:" + state);
                    switch (state) {
                        case 0:
                            Logger.logInfo(TAG, TAG+" PreviewHandler.handleMessage RECORD_ING record_ing error!");
                            if (recordState != RECORD_DONE) {
                                Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---333");
                                recordState = RECORD_DONE;
                                sendEmptyMessage(RECORD_DONE);
                            }
                            break;
                        case 1:
                            Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage RECORD_ING record_done!");
                            if (recordState != RECORD_DONE) {
                                Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---444");
                                recordState = RECORD_DONE;
                                sendEmptyMessage(RECORD_DONE);
                            }
                            break;
                        case 2:
                            Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage RECORD_ING recording...");
                            break;
                    }
                    break;
                }
                case RECORD_DONE: {
                    previewPlayer.syncVideoTime = true;
                    Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage RECORD_DONE");
                    long timeTmp = System.currentTimeMillis() - 0L;
                    // finishRecording returns 2 when the clip was kept (it is pushed to the
                    // service and marked unsaved), 1 when it was too short (the preview goes back
                    // to 0 and a tip appears), and 0 on error.
                    String path = VoiceRecorder.stopRecording();
                    int resultType = voiceTimelineView.finishRecording(ConfigSoundEffectActivity.this, path, timeTmp);
                    Logger.logInfo(TAG, TAG + " PreviewHandler.handleMessage type:" + resultType);
                    switch (resultType) {
                        case 2:
                            Logger.logInfo(TAG, TAG+" PreviewHandler.handleMessage RECORD_DONE recorded ok~");
                            if (voiceService != null) {
                                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                            }
                            hasUnsavedChanges = Boolean.TRUE;
                            ToastHelper.showToastRes(R.string.record_completed);
                            break;
                        case 1:
                            Logger.logWarn(TAG, TAG + " PreviewHandler.handleMessage RECORD_DONE recorded too short~");
                            currentSound = null;
                            voiceTimelineView.setTimelinePosition(0, true);

                            seekPreviewTo(0);
                            addMusicButton.setVisibility(View.VISIBLE);
                            deleteMusicButton.setVisibility(View.GONE);
                            addMusicButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The tip appears only if, after the delay, the activity is
                                    // not finishing and still has focus.
                                    if(!isFinishing()&&isWindowFocused){
                                        PopupTipsHelper.showTipsAtLocation(ConfigSoundEffectActivity.this,
                                                addMusicButton,
                                                R.string.record_too_short,
                                                0, 0, 0);
                                    }
                                }
                            }, TIP_DELAY_TIME);
                            break;
                        case 0:
                            Logger.logWarn(TAG, TAG+" PreviewHandler.handleMessage RECORD_DONE recorded error~");
                            break;
                    }
                    previewPlayer.markPaused();
                    previewButton.setVisibility(View.VISIBLE);
                    voiceTimelineView.setOnTouchListener(new ConfigSoundEffectTouchListener(ConfigSoundEffectActivity.this, false));
                    // Runs after every result, so a short or empty recording left on the timeline
                    // is removed again.
                    removeEmptySounds();
                    Logger.logInfo(TAG, TAG+" PreviewHandler.handleMessage recordTime=0  path="
                            + path + "<timeTmp--->" + timeTmp);
                    break;
                }
                case MSG_APPLY_CHANGE_RESTART:
                    // Full reload on the main thread; sent by volume changes and by deleting the
                    // last clip.
                    previewController.loadPartialProject(mediaDatabase);
                    break;

                case MSG_APPLY_CHANGE:
                    // Skipped until the GL preview exists; afterwards it gives the database to the
                    // loader, refreshes the view and switches the player to edit mode 1.
                    if (glInitialized) {
                        previewController.setMediaDatabase(mediaDatabase);
                        previewController.updateView(true, 0, false);
                        previewPlayer.applyEditMode(1);
                    }
                    break;
                case FX_STATE_PLAY_VIDEO_PREPARED:
                    msg.getData().getBoolean("state");
                    // Once a video is prepared, it is reseeked to the player's current position
                    // inside the clip.
                    seekClipPreview(ConfigSoundEffectActivity.this, previewPlayer.getCurrentTime());
                    break;

            }
        }

    }

    public static void seekClipPreview(final ConfigSoundEffectActivity activity, final float time) {
        // For a non-image clip the video is seeked to player time minus clip start plus trim
        // start: player 7.0 s, clip start 5.0 s, trim 1.5 s give 3.5 s. Offsets of 0.1 s or less
        // are not seeked, but SoundEffectRunnable is posted in both cases.
        if (activity.previewPlayer == null || activity.previewController == null) {

            return;
        }
        int tmp_cur_clip_index = activity.previewController.getClipIndexAtTime(time);
        ArrayList<MediaClip2> tmp_clip_list = activity.previewController.getTimelineData().clipList;
        if (tmp_clip_list != null) {
            Logger.logInfo("ClearVideoPath", "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmp_cur_clip_index);
            MediaClip2 clip = tmp_clip_list.get(tmp_cur_clip_index);
            if (clip.type != SourceType.Image) {
                float seekTime = activity.previewPlayer.getCurrentTime() - clip.gVideoClipStartTime + clip.trimStartTime;
                Logger.logInfo(TAG, "prepared===" + activity.previewPlayer.getCurrentTime() + "===" + clip.gVideoClipStartTime + "===" + clip.trimStartTime);
                if (seekTime > 0.1) {
                    if (activity.uiHandler != null) {
                        activity.uiHandler.postDelayed(new SeekVideoTask(activity, seekTime), 0);

                    }
                }
                if (activity.uiHandler != null) {
                    activity.uiHandler.postDelayed(new SoundEffectRunnable(activity), 0);
                }
            }
        }
    }


    /**
     * Main-thread handler for dialog results; the lint warning is suppressed, and onDestroy clears
     * it and sets it to null.
     */
    @SuppressLint("HandlerLeak")
    public Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_DELETE_FILE: {

                    // The worker thread polls every 100 ms, asking Tools to abort transcoding each
                    // time, until Tools.reverseDone is true; then it deletes the file and posts
                    // the dialog dismissal back to the main thread. Any exception ends the thread
                    // without a report.
                    final int tempSCREEN_WIDTH = SCREEN_WIDTH;
                    final String deletePath = (String) msg.obj;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                while (!Tools.reverseDone) {
                                    Logger.logInfo(null, "ReverseVideo nativeVideoReverse delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100);
                                }

                                boolean success = FileUtils.deleteFile(deletePath);
                                final int tempSCREEN_WIDTH = SCREEN_WIDTH;
                                if (dialogHandler != null) {
                                    dialogHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                                dialog = null;
                                            }
                                        }
                                    });
                                }
                                Logger.logInfo(null, "ReverseVideo delete file result:" + success);

                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
                    break;
                case MSG_VOICE_CHANGE_DONE: {
                    // Replaces currentSound with the voice-changed file. The old entry is deleted
                    // before the 50-clip and space checks run, so the space it held counts as
                    // free; a placeholder is then inserted at the playhead and filled from the
                    // path in msg.obj.
                    if (currentSound != null) {
                        ToastHelper.showToastRes(R.string.voice_change_done);
                        voiceTimelineView.setTimelinePosition(currentSound.gVideoStartTime, true);
                        seekPreviewTo(currentSound.gVideoStartTime);
                        hasUnsavedChanges = Boolean.TRUE;
                        voiceTimelineView.deleteSound(currentSound, true);
                        voiceTimelineView.setCurSound(true);

                        if (mediaDatabase != null) {
                            if (mediaDatabase.getVoiceList() != null && mediaDatabase.getVoiceList().size() >= 50) {
                                ToastHelper.showToastRes(R.string.tip_config_sound_add_count_50);
                                return;
                            }
                        }

                        if (!mediaDatabase.requestAudioSpace(voiceTimelineView.getMsecForTimeline(),
                                voiceTimelineView.getDurationMsec())) {
                            ToastHelper.showToastRes(R.string.timeline_not_space);
                            return;
                        }
                        int clipIndex;
                        clipIndex = previewController.getClipIndexAtTime(previewPlayer.getCurrentTime());

                        voiceTimelineView.setTimelineByMsec((int) (previewPlayer.getCurrentTime() * 1000));
                        previewController.getClip(clipIndex);
                        currentSound = voiceTimelineView.addRecordSound(true, true, recordPath,false,false);
                        if (currentSound == null) {
                            ToastHelper.showToastRes(R.string.timeline_not_space);
                            return;
                        }
                        voiceTimelineView.setCurSound(false);
                        String path = (String) msg.obj;
                        int[] stateList = voiceTimelineView.updateRecordedSound(context, path);//重新录制声音
                        if (stateList[0] == 2) {
                            if (voiceService != null) {
                                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                            }
                            hasUnsavedChanges = Boolean.TRUE;
                            updateSoundState(currentSound, recordState);
                        } else if (stateList[0] == 1) {
                            Logger.logInfo(TAG, "音效时长太短！");
                        }
                    }
                    break;
                }
                case MSG_PLAY_COMPLETE:
                    break;
                case MSG_PLAY_RECORD_FILE: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String filePath = (String) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(
                                FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"),
                                        new File(filePath)), "audio/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
                    }
                    startActivity(intent);

                    break;
                }
            }

        }
    };


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Restores the player's video-mute state and, if playback ran when the screen was paused,
        // restarts the player and service 800 ms later.
        super.onResume();
        if (previewPlayer != null) {
            previewPlayer.applyVideoMute(false, true);
        }
        if (wasPlaying) {
            wasPlaying = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewPlayer.startPlayback();
                    startVoiceService();
                    previewButton.setVisibility(View.GONE);
                }
            }, 800);
        }
    }

    @Override
    public void onPause() {
        // Focus is cleared so that delayed tips stay hidden; a running preview stops its audio and
        // the service, and wasPlaying records that it should resume.
        super.onPause();
        isWindowFocused = false;
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            wasPlaying = true;
            previewPlayer.markPaused();
            previewPlayer.stopAudioPlayer();
            pauseVoiceService();
        } else {
            wasPlaying = false;
        }
    }

    /*
     * Pause the voice service playback
     */
    public final synchronized void pauseVoiceService() {
        // Does nothing before the service is bound; it shares the lock with startVoiceService.
        if (voiceService != null) {
            voiceService.pausePlay();
        }
    }

    public final int seekToTime(float time) {
        // Seeks the player and, for a video clip, its music to the same point inside the clip, and
        // returns the clip index (0 when there is no player). Time 6.0 s with clip start 4.0 s and
        // trim 2000 ms seeks music to 4000 ms.
        if (previewPlayer == null) {
            return 0;
        }
        previewPlayer.seekTo(time);
        int clipIndex = previewController.getClipIndexAtTime(time);
        MediaClip mediaClip = mediaDatabase.getClip(clipIndex);
        if (mediaClip != null && mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clipStartTime = previewController.getClipStartTime(clipIndex);
            int duration = (int) ((time - clipStartTime) * 1000);
            previewPlayer.seekMusic(mediaClip.getTrimStartTime() + duration);
        }
        return clipIndex;
    }

    /**
     * 拖动音轨中每个音频文件时对应的预览区域的状态
     *
     * @param time
     */
    public final void seekPreviewTo(int time) {
        // Does nothing while playing, before the preview exists or while totalDuration is 0.
        if (previewPlayer == null || previewController == null || previewPlayer.isPlaying() || totalDuration==0) {
            return;
        }
        // A time equal to the total is moved back 1 ms so that the clip lookup stays inside the
        // last clip, e.g. 30000 becomes 29999.
        if (time == totalDuration) {
            time = time - 1;
        }

        float seekToTime = time / 1000f;

        // The preview does not move while a recording is running.
        if (recordState != RECORD_ING) {
            previewPlayer.seekTo(seekToTime);
            float audioMediaTime = seekToTime;

            ArrayList<MediaClip2> tmp_clip_list = previewController.getTimelineData().clipList;
            if (tmp_clip_list != null) {
                MediaClip2 part_clip_info = tmp_clip_list.get(previewController.getClipIndexAtTime(seekToTime));
                if (part_clip_info.type == SourceType.Video) {
                    // Music time is the offset inside the video clip plus its trim; a negative
                    // result means the time lies before the clip's audio, so no music seek
                    // happens.
                    audioMediaTime = seekToTime - part_clip_info.gVideoClipStartTime + part_clip_info.trimStartTime;
                    if (audioMediaTime >= 0) {
                        previewPlayer.seekMusic((int) (audioMediaTime * 1000));
                    }
                }
            }
        }
    }


}
