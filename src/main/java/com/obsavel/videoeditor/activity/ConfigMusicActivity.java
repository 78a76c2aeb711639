/*
 * Lets the user place, trim, delete and set the volume of background music entries on a video's
 * timeline, previewing the result as it goes. onCreate reads the MediaDatabase from the intent,
 * keeps a deep-copied backup of its sound list and wires the views. The render controller and
 * timeline loader are built only on the first window focus; from then on PlaybackHandler turns the
 * player's messages into timeline, time-label and button updates. Music chosen in MusicActivityNew
 * comes back through onActivityResult and is fitted into free space by addMusicEntity, which
 * leaves the timeline in inertiaMoving placement mode until confirm, back or playback completion
 * ends it. Sound lists are pushed to a bound AudioClipService whenever they change, and exitEditor
 * either restores the backup or keeps the edits before returning the database with result code 6.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.audio.FxManager;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.fx.FxConfig;
import app.listeners.ConfigMusicClickListener;
import app.listeners.ConfigMusicKeyListener;
import app.listeners.LabelUtils;
import app.listeners.ListLogHelper;
import app.listeners.MusicClickListener;
import app.listeners.MusicDurationRunnable;
import app.listeners.MusicPlaybackTask;
import app.listeners.MusicSeekRunnable;
import app.listeners.MusicTrimClickListener;
import app.listeners.MusicViewRefresher;
import app.listeners.PlaybackTextAppender;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.StringUtils;
import app.util3.DialogUtils;
import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.tool.MusicTimelineView;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class ConfigMusicActivity extends BaseActivity implements MusicTimelineView.TimelineListener, SeekBar.OnSeekBarChangeListener {
    
    /**
     * Set in onCreate from the display width and used as the preview container's height, which
     * makes the preview area square.
     */
    public static int screenWidth = 0;
    /**
     * Static, so the GL sizes outlive one instance; onCreate falls back to the
     * glWidthConfig/glHeightConfig values left by an earlier instance when the intent carries no
     * editor size, and both start at 0.
     */
    public static int glWidthEditor = 0;
    public static int glHeightEditor = 0;
    /**
     * Filled in onWindowFocusChanged from the measured GL view (or the requested size while it
     * still measures 0) and returned to the editor by exitEditor.
     */
    public static int glWidthConfig = 0;
    public static int glHeightConfig = 0;
    /**
     * Last non-zero musicset_video seen by the mute button, restored to every entry when muting is
     * undone.
     */
    public int savedVolume = 0;

    
    /**
     * Created on the first window focus, so it is null before then; most handlers check it before
     * use.
     */
    public VideoRenderController player;
    public TimelineDataLoader clipController;
    /**
     * Sound entry under the playhead as last reported by timelineView; null when the playhead is
     * on empty timeline or while a new entry is being placed.
     */
    public SoundEntity currentSound;
    /**
     * Deep copy taken in onCreate; exitEditor(false) puts it back so a discarded session leaves
     * the sound list as it arrived.
     */
    public ArrayList<SoundEntity> soundListBackup;
    
    public Button muteButton, previewButton,durationButton;
    
    public TextView lengthText, seekTimeText, videoVolumeText, musicVolumeText;
    
    public MusicTimelineView timelineView;
    public FrameLayout previewContainer, previewContainerCommon;
    public RelativeLayout openGlContainer;
    public ImageButton addMusicButton, deleteMusicButton, cancelMusicButton,confirmMusicButton,
            editorMusicButton;
    public SeekBar volumeSeekBar;
    public LinearLayout volumeLayout;
    public MediaDatabase mediaDatabase;
    public Toolbar toolbar;

    /**
     * Receives the player's and loader's messages (both are given this handler) and runs the
     * delayed runnables below; nulled in onDestroy, which is why most sends check it first.
     */
    public Handler uiHandler;

    /**
     * Used only to delay the precise-time tip in showPrecisePopupTip.
     */
    public Handler popupHandler;
    /**
     * what-codes handled by PlaybackHandler; MESSAGE_PLAY_UPDATE_MUSIC_VOLUME is also sent from
     * this class whenever sound data or volume changes so the loader reloads the project.
     */
    private static final int MESSAGE_PLAY_UPDATE_CURRENT_TIME = 3;
    private static final int MESSAGE_PLAY_DISABLE_PLAY_BTN = 8;
    private static final int MESSAGE_PLAY_FIRST_FRAME = 26;
    private static final int MESSAGE_PLAY_COMPLETE = 0;
    private static final int MESSAGE_PLAY_UPDATE_MUSIC_VOLUME = 44;
    /**
     * Null until the service binds through serviceConnection and again after exitEditor unbinds
     * it.
     */
    public AudioClipService audioService = null;

    /**
     * Clip index seen by the previous time update; -1 means none yet, so the first update only
     * records the index and skips the type-transition check.
     */
    public int lastClipIndex = -1;

    /**
     * Set around loadPartialProject so a nested MESSAGE_PLAY_UPDATE_MUSIC_VOLUME arriving during
     * the load does not start a second reload.
     */
    public boolean isUpdatingClips = false;
    /**
     * 从编辑界面传入的预览时间份点(s)
     */
    public float editorRenderTime = 0f;
    /**
     * 从编辑界面传入的clip索引号
     */
    public int editorClipIndex = 0;
    /**
     * Makes the first time-update message refresh the current entry and controls even when the
     * player is not playing.
     */
    public boolean firstLoad = true;
    /**
     * True after any window focus change, false after onPause; the delayed tip checks it so it
     * does not pop over a paused screen.
     */
    public boolean isResumed = false;
    
    /**
     * While this stays 0, onTimelineSeek does not move the player.
     */
    public int durationMsec;
    
    /**
     * Set by add, delete and user volume changes; onBackPressed asks whether to save only when it
     * is true.
     */
    public Boolean hasChanges = false;
    /**
     * Makes showPrecisePopupTip a one-time call per activity instance.
     */
    public boolean popupShown = false;
    /**
     * Set by onTimelineSeek when the playhead leaves every entry or the current entry's range;
     * cleared only by the edit and confirm buttons.
     */
    public boolean isDraggedOut = false; // 标识是否拖出屏幕
    /** Set while a music boundary thumb is dragged on the timeline. */
    public boolean isThumbDragging = false;
    /**
     * Toggled by the edit button; leaving edit mode is allowed only while the timeline is
     * unlocked.
     */
    public boolean isEditorMode=false;
    /**
     * On connect the service gets the full sound list, starts playing and is told which player to
     * follow; resumeAudioService binds it lazily the first time playback starts.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Logger.logInfo("ConfigMusicActivity", "onServiceConnected =============绑定成功============");
            audioService = ((AudioClipService.AudioBinder) binder).getService();
            if (audioService != null) {
                audioService.setSoundClips(mediaDatabase.getSoundList());
                Logger.logInfo("ConfigMusicActivity", "onServiceConnected" + "====>" + timelineView.getMsecForTimeline());
                audioService.startPlay();
                audioService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            audioService = null;
            Logger.logInfo("ConfigMusicActivity", "onServiceDisconnected=============断开绑定============");
        }
    };
    /**
     * Recorded in onPause so onResume can restart playback that was running when the screen lost
     * the foreground.
     */
    public boolean wasPlayingOnPause = false;

    private static final String TAG = "ConfigMusicActivity";
    /**
     * A picked sound that could not be added yet because the player or loader did not exist;
     * onWindowFocusChanged adds it 800 ms after setup.
     */
    public SoundEntity pendingSound = null;
    /**
     * Gates MESSAGE_PLAY_DISABLE_PLAY_BTN so the loader is only pointed at the database once the
     * GL view is in place.
     */
    public boolean glViewReady = false;
    /**
     * onWindowFocusChanged builds the player only while this is true, so later focus changes do
     * not rebuild it.
     */
    public boolean firstFocus = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conf_music);
        Logger.logInfo(TAG, "xxw onCreate===>");
        Intent intent = getIntent();
        // The database is required: onCreate and later handlers dereference it without a null
        // check.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        intent.getStringExtra("load_type");
        // The defaults are the static config sizes, 0 on a fresh process.
        glWidthEditor = intent.getIntExtra("glWidthEditor", glWidthConfig);
        glHeightEditor = intent.getIntExtra("glHeightEditor", glHeightConfig);
        this.editorRenderTime = intent.getFloatExtra("editorRenderTime", 0f);
        this.editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        soundListBackup = new ArrayList<SoundEntity>();
        if (mediaDatabase.getSoundList() != null) {
            // A deep copy, so edits made to entries during the session do not reach the backup.
            soundListBackup.addAll(DownloadUtils.deepCopyList(mediaDatabase.getSoundList()));
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        muteButton = (Button) findViewById(R.id.bt_video_sound_mute);
        muteButton.setVisibility(View.INVISIBLE);
        lengthText = (TextView) findViewById(R.id.conf_text_length);
        volumeLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
        videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
        musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);
        volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);
        seekTimeText = (TextView) findViewById(R.id.conf_text_seek);
        timelineView = (MusicTimelineView) findViewById(R.id.conf_timeline_view);
        addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
        confirmMusicButton = (ImageButton) findViewById(R.id.conf_confirm_music);
        deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
        cancelMusicButton = (ImageButton) findViewById(R.id.conf_cancel_music);
        editorMusicButton = findViewById(R.id.conf_editor_music);
        // Height equals the screen width, giving a width-by-width preview box.
        LinearLayout.LayoutParams prviewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        previewContainer.setLayoutParams(prviewParam);
        openGlContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        previewContainerCommon = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        
        ControlClickListener clickListener = new ControlClickListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_multi_music));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewContainer.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        addMusicButton.setOnClickListener(clickListener);
        confirmMusicButton.setOnClickListener(clickListener);
        deleteMusicButton.setOnClickListener(clickListener);
        editorMusicButton.setOnClickListener(clickListener);
        cancelMusicButton.setOnClickListener(clickListener);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        muteButton.setOnClickListener(clickListener);

        // These controls start disabled; updateMusicControls enables the add button once it shows
        // a position with no entry, and addMusicEntity enables confirm.
        addMusicButton.setEnabled(false);
        
        volumeSeekBar.setEnabled(false);
        deleteMusicButton.setEnabled(false);
        confirmMusicButton.setEnabled(false);

        // Created before the player exists so the player and loader built later in
        // onWindowFocusChanged can be handed this handler.
        uiHandler = new PlaybackHandler();
        timelineView.setOnTimelineListener(this);
        seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(0));
        durationButton=findViewById(R.id.bt_duration_selection);
        durationButton.setOnClickListener(new MusicTrimClickListener(this));
        
        popupHandler = new MusicViewRefresher(this);
        
        getResources().getInteger(R.integer.popup_delay_time);

    }

    /**
     * Turns player and loader messages into UI and audio updates; every message is dropped until
     * both the player and the loader exist.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (player == null || clipController == null) {
                return;
            }
            switch (msg.what) {
                // On completion the player is reset and the audio is moved to 0 without playing;
                // if a new entry was being placed, placement ends with the end time set when it
                // was added, the controls refresh and a project reload is queued.
                case MESSAGE_PLAY_COMPLETE: // Playback complete message
                    player.resetPlayback(); // Reset playback

                    // Update audio service for completion
                    if (audioService != null) {
                        audioService.seekAudio2(0, false);
                    }

                    // Enable preview
                    previewButton.setVisibility(View.VISIBLE);

                    if (timelineView.inertiaMoving) {
                        timelineView.inertiaMoving = false;
                        if (currentSound != null) {
                            timelineView.invalidate();
                            updateMusicControls(currentSound);
                        }

                        Message updateutoast = new Message();
                        updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                        if (uiHandler != null) {
                            uiHandler.sendMessage(updateutoast);
                        }
                        invalidateOptionsMenu();
                    }

                    break;
                // Times arrive in seconds and are turned into milliseconds; when the current time
                // is exactly one millisecond short of the total (say 4999 against 5000) it is
                // snapped to the total so the end of the timeline reads as its full length.
                case MESSAGE_PLAY_UPDATE_CURRENT_TIME: {// 更新当前时间
                    Bundle bundle = msg.getData();
                    float curClipTime = bundle.getFloat("cur_time");
                    float curClipTotalTime = bundle.getFloat("total_time");
                    int tmp_seek2Msec = (int) (curClipTime * 1000);
                    int tmp_msec_totle = (int) (curClipTotalTime * 1000);
                    if (tmp_seek2Msec == (tmp_msec_totle - 1)) {
                        tmp_seek2Msec = tmp_msec_totle;
                    }
                    //set audio service current time
                    if (audioService != null) {
                        // The service is given the render time and loader on every tick so it can
                        // keep music aligned with the video.
                        audioService.renderTime = tmp_seek2Msec;
                        audioService.renderTime = tmp_seek2Msec;
                        audioService.timeline = clipController;
                    }
                    Logger.logInfo(TAG, "FX_STATE_PLAY_UPDATE_CURRENT_TIME" + "=======>" + curClipTime + "--->" + tmp_seek2Msec);
                    seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(tmp_seek2Msec));
                    // A time of 0 means playback (re)started from the beginning: audio is paused
                    // if the player is idle, the timeline and label go back to 0, and
                    // onPlayPrepared re-aligns the music with the first clip.
                    if (curClipTime == 0) {
                        if (!player.isPlaying())
                            pauseAudioService();
                        timelineView.seekToMsec(0, false);
                        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
                        currentSound = timelineView.updateCurSoundEntity(true);
                        updateMusicControls(currentSound);
                        onPlayPrepared(ConfigMusicActivity.this, curClipTime);
                    } else if (player.isPlaying()) {
                        // While a new entry is being placed, playback stops once it is within 100
                        // ms of that entry's end: with an end of 12000 and a time of 11950, 50 ≤
                        // 100, so playback pauses, placement ends and a reload is queued.
                        if (timelineView.inertiaMoving && currentSound != null
                                && timelineView.getCurSoundEntity() != null
                                && timelineView.getCurSoundEntity().gVideoEndTime - tmp_seek2Msec <= 100) {
                            timelineView.inertiaMoving = false;
                            togglePlayback(true);
                            timelineView.invalidate();
                            updateMusicControls(currentSound);
                            Message message = new Message();
                            message.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                            if (uiHandler != null) {
                                uiHandler.sendMessage(message);
                            }
                            invalidateOptionsMenu();
                        } else {
                            // Otherwise the timeline and selected entry simply follow the
                            // playhead.
                            timelineView.seekToMsec(tmp_seek2Msec, false);
                            seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(tmp_seek2Msec));
                            currentSound = timelineView.updateCurSoundEntity(false);
                            updateMusicControls(currentSound);
                        }
                    }
                    if (firstLoad) {
                        firstLoad = false;
                        currentSound = timelineView.updateCurSoundEntity(true);
                        updateMusicControls(currentSound);
                    }
                    // When playback crosses into another clip, both indices are bounds-checked
                    // against the clip list; a video-to-image change releases the shared
                    // MediaPreviewRenderer before refreshing audio, and an image-to-image change
                    // only refreshes audio.
                    int currClipIndex = clipController.getClipIndexAtTime(curClipTime);
                    if (lastClipIndex != currClipIndex) {
                        ArrayList<MediaClip2> tmp_clip_list_video = clipController.getTimelineData().clipList;
                        if (lastClipIndex >= 0 && tmp_clip_list_video.size() - 1 >= lastClipIndex && currClipIndex >= 0 && tmp_clip_list_video.size() - 1 >= currClipIndex) {
                            MediaClip2 clipFrom = tmp_clip_list_video.get(lastClipIndex);
                            MediaClip2 clipTo = tmp_clip_list_video.get(currClipIndex);
                            if (clipFrom.type == SourceType.Video && clipTo.type == SourceType.Image) {
                                MediaPreviewRenderer.releaseInstance();
                                player.updateAudio();
                            } else if (clipFrom.type == SourceType.Image && clipTo.type == SourceType.Image) {
                                player.updateAudio();
                            }
                        }
                        lastClipIndex = currClipIndex;
                    }
                    break;
                }

                // Queued once from onWindowFocusChanged before glViewReady is set there, but
                // handled afterwards on the same thread, so the flag is already true; it loads the
                // database into the loader, builds the view from time 0 and sets edit mode 1.
                case MESSAGE_PLAY_DISABLE_PLAY_BTN:
                    if (glViewReady) {
                        clipController.setMediaDatabase(mediaDatabase);
                        clipController.updateView(true, 0, false);
                        player.applyEditMode(1);
                    }
                    break;

                // The first rendered frame triggers the same music re-alignment as a restart,
                // using the player's current time.
                case MESSAGE_PLAY_FIRST_FRAME:
                    msg.getData().getBoolean("state");
                    onPlayPrepared(ConfigMusicActivity.this, player.getCurrentTime());
                    break;
                // Reloads the project from the database so volume and sound-list changes reach the
                // renderer.
                case MESSAGE_PLAY_UPDATE_MUSIC_VOLUME: {
                    if (!isUpdatingClips && clipController != null) {
                        isUpdatingClips = true;
                        clipController.loadPartialProject(mediaDatabase);
                        isUpdatingClips = false;
                    }
                    break;

                }
            }
        }
    }

    /**
     * Re-aligns music for the clip under the given time: image clips are skipped; for other clips
     * the offset into the source is current time − clip start + trim start, e.g. 7.5 − 5.0 + 1.2 =
     * 3.7 s. An offset above 0.1 s posts a MusicSeekRunnable with it, and a MusicPlaybackTask is
     * always posted after; both run after the current message because of the queue.
     */
    public static void onPlayPrepared(final ConfigMusicActivity activity, final float time) {
        if (activity.player == null || activity.clipController == null) {
            return;
        }
        final int index = activity.clipController.getClipIndexAtTime(time);
        ArrayList<MediaClip2> clipList = activity.clipController.getTimelineData().clipList;
        if (clipList == null) {
            return;
        }
        MediaClip2 clip = (MediaClip2) ListLogHelper.getLoggedItem("EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:", index, "ClearVideoPath", clipList, index);

        if (clip.type != SourceType.Image) {
            final float clipTime = activity.player.getCurrentTime() - clip.gVideoClipStartTime + clip.trimStartTime;
            StringBuilder builder = new StringBuilder("prepared===");
            PlaybackTextAppender.appendPlaybackInfo(activity.player, builder, "===");
            FloatLogger.logFloat(builder.append(clip.gVideoClipStartTime).append("==="), clip.trimStartTime, TAG);
            if (clipTime > 0.1) {
                Handler m_handler = activity.uiHandler;
                if (m_handler != null) {
                    m_handler.postDelayed(new MusicSeekRunnable(activity, clipTime), 0);
                }
            }
            Handler m_handler = activity.uiHandler;
            if (m_handler != null) {
                m_handler.postDelayed(new MusicPlaybackTask(activity), 0);
            }
        }
    }

    public static void createEmptyJson(ConfigMusicActivity activity) {
        Objects.requireNonNull(activity);
        new JSONObject();
    }

    /**
     * Places a picked sound at the playhead. It returns without change if the sound, database,
     * loader or player is missing, which is why callers keep it in pendingSound until the player
     * exists.
     */
    public void addMusicEntity(SoundEntity se) {
        if (se == null || mediaDatabase == null || clipController == null || player == null) {
            return;
        }
        // Enters placement mode with no selected entry, so updateMusicControls shows the confirm
        // button instead of delete and volume.
        timelineView.inertiaMoving = true;
        currentSound = null;
        timelineView.setCurSoundEntity(currentSound);
        timelineView.setMediaDatabase(this.mediaDatabase);
        // The player's time in seconds becomes the timeline position in milliseconds, e.g. 3.25 s
        // moves the timeline to 3250.
        float vtime = player.getCurrentTime() * 1000;
        int cur = (int) vtime;
        timelineView.setTimelineByMsec(cur);
        // Place the new sound at the timeline position, ending at the next sound or the timeline end
        boolean canadd = false;
        if (timelineView.mediaDatabase != null) {
            se.gVideoStartTime = timelineView.getMsecForTimeline();
            // If the playhead is inside an existing entry the new one starts 100 ms after it: with
            // an entry at 2000–6000 and the playhead at 3250, the new start is 6100.
            SoundEntity previous = timelineView.findSoundEntityAt(se.gVideoStartTime);
            if (previous != null) {
                se.gVideoStartTime = previous.gVideoEndTime + 100;
            }
            timelineView.mediaDatabase.addSoundEntity(se);
            // The index after insertion decides which entry, if any, counts as the next one.
            int index = timelineView.mediaDatabase.getSoundList().indexOf(se);
            // If the new entry is not last, it ends where the next entry starts. Otherwise it ends
            // at the timeline end. The room needed is measured from the new entry's start, and
            // must be at least BaseTimelineView.clipMinMsec or the entry is taken back out.
            int endMsec = timelineView.timelineToMsec(timelineView.timelineWidth);
            if (timelineView.mediaDatabase.getSoundList().size() != 1
                    && index != timelineView.mediaDatabase.getSoundList().size() - 1) {
                SoundEntity next = timelineView.mediaDatabase.getSoundList().get(index + 1);
                // The gap is measured from the new start, e.g. a next entry at 9000 and a start of
                // 6100 leave 2900 ms, which must be at least clipMinMsec for the entry to stay.
                if (next.gVideoStartTime - se.gVideoStartTime < BaseTimelineView.clipMinMsec) {
                    timelineView.mediaDatabase.getSoundList().remove(se);
                } else {
                    se.gVideoEndTime = next.gVideoStartTime;
                    canadd = true;
                }
            } else {
                if (endMsec - se.gVideoStartTime < BaseTimelineView.clipMinMsec) {
                    timelineView.mediaDatabase.getSoundList().remove(se);
                } else {
                    se.gVideoEndTime = endMsec;
                    canadd = true;
                }
            }
            if (canadd) {
                timelineView.curSoundEntity = se;
                IntLogger.logInt(new StringBuilder("addSoundEntity=").append(se.gVideoStartTime).append("---")
                        .append(se.gVideoEndTime).append("---").append(se.start_time).append("---"), se.end_time,
                        "TimelineView");
            }
        }
        // On success the service gets the new list, the session is marked changed and playback
        // starts if it was paused, so the entry is heard while it is placed.
        if (canadd) {

            seekTimeText.setText(SystemUtility.getTimeMinSecFormt(se.gVideoStartTime));

            if (audioService != null) {
                audioService.setSoundClips(this.mediaDatabase.getSoundList());
            }
            hasChanges=true;
            currentSound = timelineView.updateCurSoundEntity(false);
            updateMusicControls(currentSound);
            if (!player.isPlaying()) {
                togglePlayback(false);
            } else {
                previewButton.setVisibility(View.GONE);
            }

            confirmMusicButton.setEnabled(true);

            invalidateOptionsMenu();
        } else {
            timelineView.inertiaMoving = false;
            ToastHelper.showToastRes(R.string.timeline_not_space);
            String msg = "dura=" + durationMsec + " - cur=" + timelineView.getMsecForTimeline();
            msg += "{";
            for (int i = 0; i < this.mediaDatabase.getSoundList().size(); i++) {
                SoundEntity e0 = this.mediaDatabase.getSoundList().get(i);
                msg += "g0=" + e0.gVideoStartTime + "-g1=" + e0.gVideoEndTime + " | ";
            }

            msg = StringUtils.concat(msg, "}");
            System.out.println("====" + msg);
            CommonUtils.logPair("CONFIG_MUSIC_NO_SPACE_NEW", msg);
        }
    }
    
    /**
     * Shows one of three control sets: an entry under the playhead outside placement mode gives
     * delete, volume and duration (volume and duration hidden while dragged out); placement mode
     * gives only confirm; no entry gives an enabled add button.
     */
    public final void updateMusicControls(SoundEntity se) {
        currentSound = se;

        if (!timelineView.inertiaMoving && se != null) {
            addMusicButton.setVisibility(View.GONE);
            deleteMusicButton.setVisibility(View.VISIBLE);
            confirmMusicButton.setVisibility(View.GONE);
            if(isDraggedOut){
                volumeLayout.setVisibility(View.GONE);
                durationButton.setVisibility(View.GONE);
            }else{
                volumeLayout.setVisibility(View.VISIBLE);
                durationButton.setVisibility(View.VISIBLE);
            }

            // musicset_video is the video share of the mix and the music gets the rest: 30 shows
            // video 30% and music 70%.
            volumeSeekBar.setProgress(currentSound.musicset_video);
            videoVolumeText.setText(currentSound.musicset_video + "%");
            musicVolumeText.setText((100 - currentSound.musicset_video) + "%");

            showPrecisePopupTip();
        } else {
            if (timelineView.inertiaMoving) {
                addMusicButton.setVisibility(View.GONE);
                confirmMusicButton.setVisibility(View.VISIBLE);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                confirmMusicButton.setVisibility(View.GONE);
                if (!addMusicButton.isEnabled())
                    addMusicButton.setEnabled(true);
            }
            deleteMusicButton.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
            durationButton.setVisibility(View.GONE);
        }
    }


    /**
     * One listener serves all the control buttons and the preview area, dispatching on the view
     * id.
     */
    public class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Tapping the preview while playing pauses; taps during placement are ignored.
            if (id == R.id.conf_preview_container) {

                if (player == null) {
                    return;
                }
                if (timelineView.inertiaMoving) {
                    return;
                }
                // 当处于播放状态时，点击停止播放
                if (player.isPlaying()) {
                    togglePlayback(true);
                }

            } else if (id == R.id.conf_btn_preview) {

                if (player == null) {
                    return;
                }
                if (timelineView.inertiaMoving) {
                    return;
                }
                // A reload is queued before playback starts so the latest sound data is used.
                Message updateutoast = new Message();
                updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                if (uiHandler != null) {
                    uiHandler.sendMessage(updateutoast);
                }
                // 非播放状态才能播放
                if (!player.isPlaying()) {
                    // If the timeline is still fast-scrolling it is stopped first and playback
                    // starts 500 ms later.
                    if (timelineView.getFastScrollMovingState()) {
                        timelineView.setFastScrollMoving(false);
                        if (uiHandler != null) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    togglePlayback(false);
                                }
                            }, 500);
                        }
                    } else {
                        togglePlayback(false);
                    }
                }

            } else if (id == R.id.conf_editor_music) {
                // Leaves edit mode only when the timeline is unlocked; in either branch the
                // timeline is unlocked, the volume and duration controls are shown and the
                // dragged-out state is cleared.
                if(isEditorMode && !timelineView.locked){
                    isEditorMode=false;
                    addMusicButton.setVisibility(View.GONE);
                    deleteMusicButton.setVisibility(View.GONE);
                    editorMusicButton.setVisibility(View.VISIBLE);
                    editorMusicButton.setClickable(true);
                }else{
                    isEditorMode=true;
                    addMusicButton.setVisibility(View.GONE);
                    deleteMusicButton.setVisibility(View.VISIBLE);
                    editorMusicButton.setVisibility(View.GONE);
                }
                timelineView.setLock(false);
                timelineView.invalidate();
                 durationButton.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                isDraggedOut = false;
            } else if (id == R.id.conf_add_music) {

                if (player == null || mediaDatabase == null) {
                    return;
                }
                // At most 10 music entries are allowed; the limit is checked before asking the
                // database for free space at the playhead.
                if (mediaDatabase.getSoundList() != null && mediaDatabase.getSoundList().size() >= 10) {
                    ToastHelper.showText(String.format(getString(R.string.music_add_limit_tip), "10"));
                    DebugLog.log("MUSIC_10_TOAST_SHOW");
                    return;
                }
                if (!mediaDatabase.requestMusicSpace(timelineView.getMsecForTimeline(), timelineView.getDurationMsec())) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    return;
                }

                // The player is paused and the picker receives the current list, playhead time and
                // clip index; its answer returns through onActivityResult with request code 1.
                player.markPaused();
                Intent intent = new Intent(ConfigMusicActivity.this, MusicActivityNew.class);
                intent.putExtra("REQUEST_CODE", 1);
                intent.putExtra("RESULT_CODE", 1);
                if (mediaDatabase.getSoundList() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("soundList", mediaDatabase.getSoundList());
                    intent.putExtras(bundle);
                }
                if (clipController != null) {
                    float curRenderT = player.getCurrentTime();
                    Logger.logInfo(TAG, "xxw conf_add_music===>" + curRenderT);
                    intent.putExtra("editorRenderTime", curRenderT);
                    intent.putExtra("editorClipIndex", clipController.getClipIndexAtTime(curRenderT));
                }
                intent.putExtra("serializableImgData", mediaDatabase);
                startActivityForResult(intent, 1);
                previewButton.setVisibility(View.VISIBLE);
            } else if (id == R.id.conf_confirm_music) {
                // Confirm only has meaning in placement mode; it ends placement and cuts the
                // entry's end to the playhead.
                if (timelineView.inertiaMoving == false) {
                    return;
                }
                timelineView.inertiaMoving = false;
                if (player == null || clipController == null) {
                    return;
                }
                DebugLog.log("MULTI_MUSIC_PLAYING_CLICK_CONFIRM");
                if (player.isPlaying()) {
                    togglePlayback(true);
                } else {
                    previewButton.setVisibility(View.VISIBLE);
                }
                int tmp_cur_msec = timelineView.getMsecForTimeline();
                
                // If more than clipMinMsec + 100 ms of the entry lies past the playhead, the
                // playhead moves 100 ms further while the end is set to the old position: with an
                // end of 12000 and a playhead of 8000, the entry ends at 8000 and the playhead
                // sits at 8100.
                if (currentSound != null && currentSound.gVideoEndTime - tmp_cur_msec > BaseTimelineView.clipMinMsec + 100) {
                    int tmp_cur_msec_ = tmp_cur_msec + 100;
                    seekPlayerTo(tmp_cur_msec_ / 1000f);
                    timelineView.setTimelineByMsec(tmp_cur_msec_);
                }
                if (currentSound != null) {
                    currentSound.gVideoEndTime = tmp_cur_msec;
                }

                currentSound = timelineView.updateCurSoundEntity(true);
                updateMusicControls(currentSound);

                invalidateOptionsMenu();
                Message updateutoast = new Message();
                updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                if (uiHandler != null) {
                    uiHandler.sendMessage(updateutoast);
                }
                isDraggedOut = false;
                timelineView.setLock(false);

            } else if (id == R.id.conf_del_music) {
                // Deletes the selected entry, then refreshes the selection and stops the service's
                // player; a reload is queued only when no music or voice entries remain.
                if (player == null)
                    return;
                player.markPaused();
                hasChanges=true;
                if (timelineView.mediaDatabase != null && timelineView.mediaDatabase.getSoundList() != null) {
                    timelineView.mediaDatabase.getSoundList().remove(currentSound);
                    timelineView.curSoundEntity = null;
                    timelineView.editMode = 1;
                    timelineView.invalidate();
                }
                currentSound = timelineView.updateCurSoundEntity(false);
                updateMusicControls(currentSound);
                if (audioService != null) {
                    audioService.setSoundClips(mediaDatabase.getSoundList());
                    audioService.stopMediaPlayer();
                }
                boolean videoAudioIsEmpty = false;
                if (mediaDatabase.getVoiceList() != null) {
                    videoAudioIsEmpty = mediaDatabase.getVoiceList().size() == 0 && mediaDatabase.getSoundList().size() == 0;
                } else {
                    videoAudioIsEmpty = mediaDatabase.getSoundList().size() == 0;
                }
                if (videoAudioIsEmpty) {
                    Message updateutoast = new Message();
                    updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(updateutoast);
                    }
                }
            } else if (id == R.id.bt_video_sound_mute) {
                // The button is disabled for one second to absorb repeated taps, and playback
                // pauses and rewinds to 0.
                if (player == null)
                    return;
                muteButton.setEnabled(false);
                muteButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        muteButton.setEnabled(true);
                    }
                }, 1000);
                // 当处于播放状态时，点击停止播放
                if (player.isPlaying()) {
                    togglePlayback(true);
                }
                player.seekTo(0.0F);
                player.updateAudio();
                List<SoundEntity> list = mediaDatabase.getSoundList();
                // Not selected means not yet muted: the first entry's non-zero video share is
                // saved and every music and voice entry gets 0; when selected, every entry gets
                // savedVolume back. For example 40 is saved and all set to 0, then on the next tap
                // the first entry reads 0, savedVolume stays 40 and all return to 40.
                if (list != null && list.size() > 0) {
                    int musicVolume = list.get(0).musicset_video;
                    if (musicVolume != 0) {
                        savedVolume = musicVolume;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        SoundEntity soundEntity = list.get(i);
                        if (!muteButton.isSelected()) {
                            soundEntity.musicset_video = 0;
                        } else {
                            soundEntity.musicset_video = savedVolume;
                        }
                    }
                }
                List<SoundEntity> listVoice = mediaDatabase.getVoiceList();
                if (listVoice != null && listVoice.size() > 0) {
                    int musicVolume = listVoice.get(0).musicset_video;
                    if (musicVolume != 0) {
                        savedVolume = musicVolume;
                    }
                    for (int i = 0; i < listVoice.size(); i++) {
                        SoundEntity soundEntity = listVoice.get(i);
                        if (!muteButton.isSelected()) {
                            soundEntity.musicset_video = 0;
                        } else {
                            soundEntity.musicset_video = savedVolume;
                        }
                    }
                }
                // The selected state flips only after the entries are updated, so it always
                // reflects the state just applied.
                muteButton.setSelected(!muteButton.isSelected());

                // The project reload runs on a background thread here, not through the handler.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        clipController.loadPartialProject(mediaDatabase);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }

                }.execute();
            }
        }
    }

    /**
     * Called by the timeline after a drag or scroll ends. In placement mode it makes sure playback
     * runs; otherwise it takes the timeline's current entry as the selection.
     */
    @Override
    public void onTimelineChanged(boolean updateFromData, final float seconds) {

        if (timelineView.inertiaMoving) {
            if (!player.isPlaying()) {
                togglePlayback(false);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        } else {
            currentSound = timelineView.getCurSoundEntity();
            updateMusicControls(currentSound);
        }

        // 检查是否拖出屏幕，并处理相应的逻辑
        if (previewButton.getVisibility() == View.VISIBLE&& isDraggedOut) {
            SoundEntity SoundEntity = timelineView.findSoundEntityAt((int) (seconds*1000));
            Logger.logInfo("fxU3DEntity", SoundEntity + "333333333333  SoundEntity");
            timelineView.setLock(true);
            volumeLayout.setVisibility(View.GONE);
            durationButton.setVisibility(View.GONE);
            if(SoundEntity!=null){
                editorMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
            }else{

                editorMusicButton.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.GONE);
            }

        }

        // Audio follows 200 ms later at the new position and the scrubbing flag set by
        // onTimelineSeek is cleared at the same moment.
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioService != null) {
                        audioService.seekAudio2((int) (seconds * 1000), player.isPlaying());
                    }
                    player.scrubbing = false;
                }
            }, 200);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks the player and, for a video clip, the music to the matching offset in the source: at
     * 7.5 s in a clip starting at 5.0 s with a 1200 ms trim the music goes to 2500 + 1200 = 3700
     * ms. Returns the clip index, or 0 when there is no player.
     */
    public final int seekPlayerTo(float time) {
        if (player == null) {
            return 0;
        }
        player.seekTo(time);
        int seek2Index = clipController.getClipIndexAtTime(time);
        MediaClip clip = mediaDatabase.getClip(seek2Index);
        if (clip == null) {
            return seek2Index;
        }
        if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clipStartTime = clipController.getClipStartTime(seek2Index);
            int clipMsec = (int) ((time - clipStartTime) * 1000);
            clipMsec = clipMsec + clip.getTrimStartTime();
            player.seekMusic(clipMsec);
        }
        return seek2Index;
    }

    /**
     * Runs once per instance: popupShown is set before the preference check, so a false preference
     * also stops later attempts; the tip is shown after the resource delay only if the activity is
     * still resumed and not finishing.
     */
    public final void showPrecisePopupTip() {
        if (popupShown) {
            return;
        }
        popupShown = true;
        if (!com.obsavel.videoeditor.tool.AppPrefs.isFastSettingPopShown(this)) {
            return;
        }
        final int delayTime = getResources().getInteger(R.integer.popup_delay_time);
        popupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && isResumed) {
                    PopupTipsHelper.showTipsWithRelayout(ConfigMusicActivity.this,
                              durationButton, R.string.set_precise_time,
                            3, null);
                }
            }
        }, delayTime);
    }

    /**
     * Pausing stops service and player and re-selects the entry under the playhead. Playing hides
     * the preview and duration buttons, clears the timeline's selection outside placement mode,
     * resumes or binds the audio service, and switches the player to edit mode -1.
     */
    public final void togglePlayback(boolean pause) {
        if (pause) {
            pauseAudioService();
            player.markPaused();
            previewButton.setVisibility(View.VISIBLE);
            this.currentSound = timelineView.updateCurSoundEntity(true);
            updateMusicControls(currentSound);
        } else {
            previewButton.setVisibility(View.GONE);
            durationButton.setVisibility(View.GONE);
            if (!timelineView.inertiaMoving) {
                timelineView.curSoundEntity = null;
                timelineView.invalidate();
            }
            resumeAudioService();
            player.startPlayback();
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }
        }
    }

    /**
     * Called while the timeline is dragged: the label follows the position and the player is
     * flagged as scrubbing until onTimelineChanged clears it.
     */
    @Override
    public void onTimelineSeek(final int msec) {
        int soundMsec = timelineView.timelineToMsec(msec);
        Logger.logError(TAG, "================>" + soundMsec);
        seekTimeText.setText("" + SystemUtility.getTimeMinSecFormt(soundMsec));
        
        if (player != null) {
            player.scrubbing = true;
        }
        if (player != null && clipController != null
                && !player.isPlaying() && durationMsec != 0) {
            // At exactly the full duration the seek backs off one millisecond, e.g. 20000 becomes
            // 19.999 s, keeping the seek inside the last clip.
            float vtime = soundMsec;
            if (soundMsec == durationMsec)
                vtime = vtime - 1;
            vtime /= 1000f;
            player.seekTo(vtime);
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }
            ArrayList<MediaClip2> clipList = clipController.getTimelineData().clipList;
            if (clipList != null) {
                int clipIndex = clipController.getClipIndexAtTime(vtime);
                MediaClip2 clip = clipList.get(clipIndex);
                if (clip.type == SourceType.Video) {
                    // Music is only seeked for video clips and only when the offset into the
                    // source is not negative.
                    final float clipTime = vtime - clip.gVideoClipStartTime + clip.trimStartTime;
                    if (clipTime >= 0)
                        player.seekMusic((int) (1000 * clipTime));
                }
            }
        }

        // Leaving every entry, or the current entry's range, marks the drag as out; nothing in
        // this method sets it back to false.
        SoundEntity SoundEntity = timelineView.findSoundEntityAt(soundMsec);
        if (SoundEntity == null) {
            isDraggedOut = true; // 更新全局变量
        }

        if(currentSound!=null &&(soundMsec>currentSound.gVideoEndTime || soundMsec<currentSound.gVideoStartTime)){
            isDraggedOut = true; // 更新全局变量
        }
        BooleanLogger.logBoolean(new StringBuilder("================>"), isDraggedOut, "isDragOutTimenline");
    }


    /**
     * Codes 0 and 2 come from the music picker. Code 0 with no intent means the picker left its
     * choice, playhead and new sound list in its static fields; otherwise the sound is in the
     * "item" extra. The static fields are cleared after reading so a stale pick is not reused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logError(TAG, "xxw onActivityResult>> resultCode:" + resultCode);
        if (resultCode == 0 || resultCode == 2) {
            pendingSound = null;
            if (resultCode == 0 && intent == null) {
                if (MusicActivityNew.selectedSound != null) {
                    pendingSound = MusicActivityNew.selectedSound;
                    this.editorClipIndex = MusicActivityNew.editorClipIndex;
                    this.editorRenderTime = MusicActivityNew.editorRenderTime;
                    if (mediaDatabase != null) {
                        mediaDatabase.setSoundList(MusicActivityNew.soundList);
                    }
                }
            } else if (intent != null) {
                pendingSound = (SoundEntity) intent.getSerializableExtra("item");
            }
            MusicActivityNew.selectedSound = null;
            MusicActivityNew.soundList = null;
            if (pendingSound == null) {
                return;
            }
            // When the player is not built yet the pick stays in pendingSound for
            // onWindowFocusChanged.
            if (clipController == null || player == null) {
                return;
            }
            addMusicEntity(pendingSound);
            pendingSound = null;
        } else if (resultCode == 12) {
            if (intent == null) {
                return;
            }

            if (intent.getBooleanExtra("isVideosMuteFlag", false)) {
                mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                mediaDatabase.isVideosMute = intent.getBooleanExtra("isVideosMute", false);
                Message updateutoast = new Message();
                updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
                uiHandler.sendMessage(updateutoast);
                timelineView.setMediaDatabase(mediaDatabase);
                return;
            }

            if (intent.getBooleanExtra("cancelMusic", false)) {
                if (timelineView.mediaDatabase != null && timelineView.mediaDatabase.getSoundList() != null) {
                    timelineView.mediaDatabase.getSoundList().clear();
                    timelineView.curSoundEntity = null;
                    timelineView.editMode = 1;
                    timelineView.invalidate();
                    if (timelineView.timelineListener != null) {
                        timelineView.setTimelineByMsec(0);
                        // Calling onTimelineSeek directly updates the label, player and
                        // dragged-out state for the rewound position.
                        onTimelineSeek(timelineView.getTimeline());
                    }
                }
                return;
            }
            SoundEntity se = (SoundEntity) intent.getSerializableExtra("item");
            pendingSound = se;
            if (se == null) {
                return;
            }
            if (clipController == null || player == null) {
                return;
            }
            addMusicEntity(pendingSound);
            pendingSound = null;
        }
    }

    /**
     * In placement mode back cancels the placement by removing the current entry instead of
     * leaving; outside it, unsaved changes bring up the save dialog and otherwise the screen exits
     * discarding.
     */
    @Override
    public void onBackPressed() {
        if (timelineView.inertiaMoving) {
            timelineView.inertiaMoving = false;
            if (player == null || clipController == null) {
                return;
            }
            if (currentSound != null) {
                this.mediaDatabase.getSoundList().remove(currentSound);
            }

            if (player.isPlaying()) {
                togglePlayback(true);
            } else {
                previewButton.setVisibility(View.VISIBLE);
            }

            currentSound = timelineView.updateCurSoundEntity(true);
            updateMusicControls(currentSound);
            invalidateOptionsMenu();
            return;
        }
        
        if (hasChanges) {
            DialogUtils.createEditorTipsDialog(ConfigMusicActivity.this, "", this.getString(R.string.save_operation), false,
                    false, new MusicClickListener(ConfigMusicActivity.this), new ConfigMusicClickListener(ConfigMusicActivity.this),
                    new ConfigMusicKeyListener(ConfigMusicActivity.this), true);
        } else {
            exitEditor(false);
        }
        
    }


    /**
     * next false restores the sound list backup, next true keeps the edits and calls
     * upCameraClipAudio. Rendering is stopped, the GL views removed and the service stopped and
     * unbound before the database and config GL sizes go back with result code 6.
     */
    public final void exitEditor(boolean next) {
        if (!next) {
            mediaDatabase.setSoundList(soundListBackup);
        } else {
            mediaDatabase.upCameraClipAudio();
        }
        if (player != null) {
            MediaPreviewRenderer.releaseInstance();
            player.stopOfflineRender();
        }

        openGlContainer.removeAllViews();

        if (audioService != null) {
            try {
                audioService.stopPlay();
                audioService = null;
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(ConfigMusicActivity.this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("isConfigTextEditor", true);
        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);
        intent.putExtra("glWidthConfig", glWidthConfig);
        intent.putExtra("glHeightConfig", glHeightConfig);
        setResult(6, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (i == R.id.action_next_tick) {
            // Next is ignored during placement; onPrepareOptionsMenu also hides it then, refreshed
            // by the invalidateOptionsMenu calls above.
            if (timelineView.inertiaMoving) {
                return true;
            }
            exitEditor(true);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    /**
     * Synchronized with resumeAudioService so pause and resume calls run one at a time on the same
     * service reference.
     */
    public final synchronized void pauseAudioService() {
        if (audioService != null) {
            audioService.pausePlay();
        }
    }

    /**
     * Binding is only started here; once connected, serviceConnection starts playback and attaches
     * the player.
     */
    public final synchronized void resumeAudioService() {
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = player;
        } else if (audioService == null) {
            Intent audioserviceintent = new Intent(ConfigMusicActivity.this, AudioClipService.class);
            bindService(audioserviceintent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (timelineView.inertiaMoving) {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        } else {
            menu.findItem(R.id.action_next_tick).setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pending messages and the delayed runnables (500, 800 ms and others) are dropped so none run
     * after destruction, and nulling the handlers makes later checks skip their sends.
     */
    @Override
    public void onDestroy() {
        if (timelineView != null) {
            timelineView.recycleFrames();
        }
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (popupHandler != null) {
            popupHandler.removeCallbacksAndMessages(null);
            popupHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback interrupted by onPause restarts 800 ms after resuming.
        if (wasPlayingOnPause) {
            wasPlayingOnPause = false;
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.startPlayback();
                        resumeAudioService();
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800);
            }
        }
        if (player != null) {
            player.setPaused(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Only a screen that was actually playing is marked for restart; video, its audio player
        // and the music service are all paused.
        if (player != null && player.isPlaying()) {
            wasPlayingOnPause = true;
            player.markPaused();
            player.stopAudioPlayer();
            pauseAudioService();
        } else {
            wasPlayingOnPause = false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onSaveInstanceState(Bundle outInstanceState) {
        Logger.logInfo(TAG, "xxw onSaveInstanceState===>");
        super.onSaveInstanceState(outInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.logInfo("ConfigMusicActivity", TAG + " stopped");
        if (player != null) {
            player.setPaused(false);

            // With FxConfig.disableFlagS set, the shared render surface is dropped when the screen
            // stops.
            if (true == FxConfig.disableFlagS && player.getView() != null) {
                HLRenderThread.sharedSurface = null;
            }
        }
    }

    /**
     * The slider value is the video share. 100 is clamped to 99 so music never falls to zero;
     * setProgress re-enters this method with 99, and the outer call continues with 99 as well.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int curProgress, boolean fromUser) {
        if (curProgress == 100) {
            curProgress = 99;
            volumeSeekBar.setProgress(curProgress);
        }
        int musicProgress = 100 - curProgress;
        LabelUtils.setLabel(curProgress, "%", videoVolumeText);
        LabelUtils.setLabel(musicProgress, "%", musicVolumeText);
        // With FxConfig.enableFlagB only user moves change the selected entry; otherwise every
        // music and voice entry gets the value on any change.
        if (FxConfig.enableFlagB) {
            if (fromUser) {
                boolean isVideosMute = mediaDatabase.isVideosMute;
                if (currentSound != null) {
                    currentSound.musicset_video = curProgress;
                    currentSound.musicset_video_tmp = curProgress;
                }
            }

        } else {
            List<SoundEntity> list = mediaDatabase.getSoundList();
            if (list != null) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    SoundEntity localMedia = list.get(i);
                    if (localMedia != null) {
                        localMedia.musicset_video = curProgress;
                    }
                }
            }

            List<SoundEntity> listVoice = mediaDatabase.getVoiceList();
            if (listVoice != null) {
                int len = listVoice.size();
                for (int i = 0; i < len; i++) {
                    SoundEntity localMedia = listVoice.get(i);
                    if (localMedia != null) {
                        localMedia.musicset_video = curProgress;
                    }
                }
            }
        }

        // The service plays at the music share on both channels, e.g. a progress of 30 gives 0.7.
        if (audioService != null) {
            audioService.setVolume((float) (100 - curProgress) / 100, (float) (100 - curProgress) / 100);
        }
        // Only user moves mark the database and session as changed; a value of 0 shows the
        // video-mute tip.
        if (fromUser) {
            if (curProgress == 0) {
                ToastHelper.showToastRes(R.string.video_mute_tip);
            }
            mediaDatabase.isVideosMuteAdjustVolume = true;
            hasChanges = true;
        }
        Message updateutoast = new Message();
        updateutoast.what = MESSAGE_PLAY_UPDATE_MUSIC_VOLUME;
        uiHandler.sendMessage(updateutoast);
    }

    /**
     * isResumed becomes true on every focus change, but the player is built only on the first,
     * after the window has a size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isResumed = true;
        if (!firstFocus) return;
        firstFocus = false;
        if (player != null) {
            openGlContainer.removeView(player.getView());
            player.stopOfflineRender();
            player = null;
        }

        FxManager.release();
        // The loader is cleared just above, so the setup block below runs on each pass through
        // here.
        clipController = null;

        player = new VideoRenderController(this, uiHandler);
        android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
                glWidthEditor, glHeightEditor);
        player.getView().setLayoutParams(param);

        FxManager.setScreenSize(glWidthEditor, glHeightEditor);
        player.getView().setVisibility(View.VISIBLE);
        openGlContainer.removeAllViews();
        openGlContainer.addView(player.getView());
        previewContainerCommon.setLayoutParams(new FrameLayout.LayoutParams(
                glWidthEditor, glHeightEditor, Gravity.CENTER));
        IntLogger.logInt(new StringBuilder().append("changeGlViewSizeDynamic width:").append(glWidthEditor).append(" height:"), glHeightEditor, "OpenGL");
        // A view not laid out yet measures 0, so the requested size is recorded instead.
        glWidthConfig = player.getView().getWidth() == 0 ? glWidthEditor : player.getView().getWidth();
        glHeightConfig = player.getView().getHeight() == 0 ? glHeightEditor : player.getView().getHeight();
        if (clipController == null) {
            // The player starts at the editor's time and renders only the clip it came from,
            // [editorClipIndex, editorClipIndex + 1).
            player.seekTo(editorRenderTime);
            player.setRange(editorClipIndex, editorClipIndex + 1);

            clipController = new TimelineDataLoader(player, uiHandler);
            final Message message = new Message();
            message.what = MESSAGE_PLAY_DISABLE_PLAY_BTN;
            uiHandler.sendMessage(message);
            uiHandler.post(new MusicDurationRunnable(this));
        }
        glViewReady = true;
        
        // 设置显示当前播放时间
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaClip mediaClip = mediaDatabase.getClip(editorClipIndex);
                if (mediaClip != null && mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    float clipStartTime = clipController.getClipStartTime(editorClipIndex);
                    player.seekMusic(
                            mediaClip.getTrimStartTime() + (int) ((editorRenderTime - clipStartTime) * 1000));
                }
                timelineView.seekToMsec((int) (editorRenderTime * 1000), false);
                seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (editorRenderTime * 1000)));

                currentSound = timelineView.updateCurSoundEntity(false);
                updateMusicControls(currentSound);
                // A sound picked before the player existed is added 800 ms later through
                // addMusicEntity.
                if (pendingSound != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addMusicEntity(pendingSound);
                            pendingSound = null;
                        }
                    }, 800);
                }
            }
        });
    }
}
