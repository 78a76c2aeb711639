package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.e_2;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.f0_2;

import app.material2.EffectItemAdapter;
import app.material2.SlidingThemeFilterAdapter;
import app.download.DownloadCallback;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.HorizontalListView;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.TimelineDataLoader;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import hl.productor.fxlib.VideoEncoder;
import java.util.ArrayList;
import app.audio.ExportNotificationManager;
import app.audio.FileManager;
import app.audio.FxManager;
import app.timeline.entity.EffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.TextEntity2;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import app.util3.ExportCrashUtil;
import app.util3.FileUtils;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        DownloadCallback, View.OnClickListener {
    public static int videoWidth;
    public static int videoHeight;
    // 屏幕宽高
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Static, so the value is shared by every instance of this activity. It allows one automatic
     * resume of playback after a timeline reset.
     */
    public static boolean autoResumePlay = true;
    public LinearLayout editToolLayout;
    public LinearLayout fxToolLayout;
    public LinearLayout audioToolLayout;
    public LinearLayout clipLayout;
    public ClipListener eventListener;
    public int glHeight;
    public SlidingThemeFilterAdapter themeAdapter;
    public RelativeLayout editorLayout;
    public EffectItemAdapter effectAdapter;
    public String mediaType;
    public String editorMode;
    public ImageView previewImage;
    public boolean clip1080p;
    public RelativeLayout previewLayout;
    public LinearLayout bottomMenuLayout;
    public int currentMode;
    public boolean needsRefresh;
    public MSeekbarNew timelineSeekBar;
    public TextView playTimeText;
    public TextView durationText;
    public PopupWindow popupWindow;
    public LinearLayout seekBarLayout;
    public Button playButton;
    public LinearLayout volumeLayout;
    public Button addClipButton;
    public TextView musicVolumeText;
    public boolean clipTypeFlag;
    public TextView voiceVolumeText;
    public boolean clipEditPending;
    public SeekBar volumeSeekBar;
    public Handler uiHandler;
    public WheelProgressDialog loadingDialog;
    public SlidingThemeFilterAdapter fxAdapter;
    public CallbackManager facebookCallbackManager;
    public ShareDialog facebookShareDialog;
    public Context context;
    public int contestId;
    public HorizontalListView clipListView;
    public HorizontalListView effectListView;
    public RadioButton aspectRadio1;
    // 视频播放宽
    public int glViewWidth;
    public RadioButton aspectRadio2;
    // 视频播放高
    public int glViewHeight;
    public RadioButton aspectRadio3;
    public TextView tipText;
    public RadioButton aspectRadio4;
    public RadioButton aspectRadio5;
    public RelativeLayout bottomBar;
    public Toolbar toolbar;
    public FrameLayout previewContainer;
    public LinearLayout transitionLayout;
    public LinearLayout effectLayout;
    public TextView titleText;
    public View overlayView;
    public RelativeLayout musicLayout;
    public TextView volumeText;
    public LinearLayout advanceEditLayout;
    public boolean isAudioUpdating = false;
    /**
     * Last export state reported by the encoder. 1 means muxing.
     */
    public int exportState = 0;
    public boolean isFromEditorChoose = false;
    public int baseHeight = 0;
    public int baseWidth = 0;
    public int frameCount = 0;
    public int lastViewWidth = 0;
    public int exportWidth = -1;
    public Dialog exportDialog = null;
    public SeekBar exportProgressBar = null;
    public TextView exportProgressText = null;
    /**
     * Set only by case 23 and read by case 24 to decide between cleanup and the share screen.
     */
    public boolean isExportCanceled = false;
    /**
     * True from export start (case 20) until case 23, 24 or the file-copy completion resets it.
     */
    public boolean isExporting = false;
    public int currentIndex = 0;
    public boolean isBackPressed = false;
    public boolean hasPendingSave = false;
    //音频片段服务
    public AudioClipService audioClipService = null;
    public VoiceClipService voiceClipService = null;
    public FxSoundService fxSoundService = null;
    public int applyThemeId = 0;
    public VideoRenderController videoPlayer = null;
    public float dragStartTime = 0.0F;
    public int lastDragClipIndex = -1;
    public TimelineDataLoader clipIndexer = null;
    public MediaDatabase mediaDatabase = null;
    public MediaClip currentClip = null;
    public int exportQualityLevel = 0;
    public String autoSplitFlag = "false";
    public PowerManager.WakeLock wakeLock = null;
    public float touchStartX = 0.0F;
    public float lastFxPlayCurTime = 0.0F;
    public float originalSeekPosition = 0.0F;
    public int lastEncodeMode = -1;
    public boolean isDelayedLoadDone = false;
    public boolean adapterEnabled = false;
    public String exportFileName = "";
    public int exportOrdinal = 0;
    public boolean hasWindowFocus = false;
    public boolean isResetting = false;
    public ExportNotificationManager exportNotifier = null;
    public int musicTrackIndex = 0;
    public boolean isLoadingPreview = false;
    public int selectedTabIndex = -1;
    public boolean forceRecreate = false;
    public int musicOptionIndex = 0;
    public int downloadTime = 0;
    public boolean hasAudioClip = false;
    public boolean isEditing = false;
    public int clickCounter = 0;

    // 播放、拖动、裁剪、导出等状态消息
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case needs both the player and the timeline. Messages that arrive before they
            // exist, or after release, are dropped.
            if (getVideoPlayer(EditorActivity.this) == null || getTimeline(EditorActivity.this) == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // 播放结束，回到开头
                    if (isUserSeeking(EditorActivity.this)) {
                        break;
                    }
                    clearPlaybackState(EditorActivity.this);
                    setTouchStartX(EditorActivity.this, 0.0F);
                    setSeekTarget(EditorActivity.this, -1);
                    updateClipSelection(0, true);
                    getTimelineSeekBar(EditorActivity.this).setProgress(0.0F);
                    if (getAudioClipService(EditorActivity.this) != null) {
                        getAudioClipService(EditorActivity.this).seekAudio2(0, false);
                    }
                    if (getVoiceClipService(EditorActivity.this) != null) {
                        getVoiceClipService(EditorActivity.this).seekAndPlay(0, false);
                    }
                    if (getFxSoundService(EditorActivity.this) != null) {
                        getFxSoundService(EditorActivity.this).seekAudio(0, false);
                    }
                    // After a trim preview, only the video rewinds and music goes back to the
                    // selected clip's trim start. Otherwise the whole playback is reset.
                    if (isTrimPreview(EditorActivity.this)) {
                        setTrimPreview(EditorActivity.this, false);
                        getVideoPlayer(EditorActivity.this).seekTo(0.0F);
                        getVideoPlayer(EditorActivity.this).seekMusic(getSelectedClip(EditorActivity.this).getTrimStartTime());
                    } else {
                        getVideoPlayer(EditorActivity.this).resetPlayback();
                    }
                    break;
                }

                case 3: {
                    if (isUserSeeking(EditorActivity.this)) {
                        break;
                    }
                    Bundle bn = msg.getData();
                    setTouchStartX(EditorActivity.this, bn.getFloat("cur_time"));
                    setTotalTime(EditorActivity.this, bn.getFloat("total_time"));
                    // Player time in seconds becomes whole milliseconds for the audio services.
                    // 12.345 s gives 12345.
                    setRenderTimeMs(EditorActivity.this, (int) (getVideoPlayer(EditorActivity.this).getCurrentTime() * 1000.0F));
                    if (getAudioClipService(EditorActivity.this) != null) {
                        getAudioClipService(EditorActivity.this).setRenderTime(getRenderTimeMs(EditorActivity.this));
                        getAudioClipService(EditorActivity.this).bindTimeline(getTimeline(EditorActivity.this), getRenderTimeMs(EditorActivity.this));
                    }

                    if (getVoiceClipService(EditorActivity.this) != null) {
                        getVoiceClipService(EditorActivity.this).setTimelinePosition(getRenderTimeMs(EditorActivity.this));
                    }

                    if (getFxSoundService(EditorActivity.this) != null) {
                        getFxSoundService(EditorActivity.this).setTimelinePosition(getRenderTimeMs(EditorActivity.this));
                    }

                    // Within 50 ms of the end, the total time is shown so the counter does not
                    // stop just short. At total 10.00 s and current 9.96 s, 40 ms is left, so the
                    // total is shown.
                    if ((getTotalTime(EditorActivity.this) - getTouchStartX(EditorActivity.this)) * 1000.0F < 50.0F) {
                        getCurrentTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt(
                                (int) (getTotalTime(EditorActivity.this) * 1000.0F)));
                    } else {
                        getCurrentTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt(
                                (int) (getTouchStartX(EditorActivity.this) * 1000.0F)));
                    }

                    getTimelineSeekBar(EditorActivity.this).setMax(getTotalTime(EditorActivity.this));
                    getTimelineSeekBar(EditorActivity.this).setProgress(getTouchStartX(EditorActivity.this));

                    int index = getTimeline(EditorActivity.this).getClipIndexAtTime(getTouchStartX(EditorActivity.this));
                    getTimeline(EditorActivity.this).setDragMode(false);

                    //判断当前剪辑片段序号是否发生变化;
                    if (getSeekTarget(EditorActivity.this) != index) {
                        Logger.logInfo("ClearVideoPath", e_2.a("EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:")
                                .append(getSeekTarget(EditorActivity.this))
                                .append("index:").append(index)
                                .append("fx_play_cur_time:").append(getTouchStartX(EditorActivity.this))
                                .toString());
                        ArrayList<MediaClip2> clipArr = getTimeline(EditorActivity.this).getTimelineData().getClipList();
                        if (getSeekTarget(EditorActivity.this) >= 0 && clipArr != null && clipArr.size() - 1 >= getSeekTarget(EditorActivity.this)
                                && index >= 0 && clipArr.size() - 1 >= index) {
                            try {
                                MediaClip2 clipCur = clipArr.get(getSeekTarget(EditorActivity.this));
                                MediaClip2 clipNext = clipArr.get(index);
                                if (clipCur != null && clipNext != null
                                        && clipCur.type == SourceType.Video && clipNext.type == SourceType.Image) {
                                    getVideoPlayer(EditorActivity.this).stopMedia();
                                    getVideoPlayer(EditorActivity.this).updateAudio();
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        // Always records the new clip index, even when the bounds check above
                        // failed.
                        setSeekTarget(EditorActivity.this, index);
                    }
                    break;
                }

                case 4: {
                    setTotalTime(EditorActivity.this, (Float) msg.obj);
                    getCurrentTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
                    getTotalTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt(
                            (int) (getTotalTime(EditorActivity.this) * 1000.0F)));
                    getTimelineSeekBar(EditorActivity.this).setMax(getTotalTime(EditorActivity.this));
                    break;
                }

                case 5: {
                    Bundle bn = msg.getData();
                    getVideoPlayer(EditorActivity.this).applyEditMode(-1);
                    setTouchStartX(EditorActivity.this, (Float) msg.obj);

                    int fxTimeInMS = (int) (getTotalTime(EditorActivity.this) * 1000.0F);
                    int curTimeInMS = (int) (getTouchStartX(EditorActivity.this) * 1000.0F);
                    // Snaps the drag position to 0 when it sits within 2% of the start; integer
                    // division makes this total/current >= 50. With total 10000 ms, 150 ms gives
                    // 66 and snaps, 250 ms gives 40 and stays. The curTimeInMS != 0 test keeps the
                    // division from dividing by zero.
                    if (curTimeInMS != 0 && fxTimeInMS / curTimeInMS >= 50) {
                        setTouchStartX(EditorActivity.this, 0.0F);
                    }

                    // Uses curTimeInMS from before the snap, so a position snapped to 0 near the
                    // start still goes through this end-of-clip check with its old value.
                    if (fxTimeInMS - curTimeInMS < 50) {
                        getCurrentTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (getTotalTime(EditorActivity.this) * 1000.0F)));
                    } else {
                        getCurrentTimeText(EditorActivity.this).setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (getTouchStartX(EditorActivity.this) * 1000.0F)));
                    }

                    getVideoPlayer(EditorActivity.this).getCurrentTime();
                    getVideoPlayer(EditorActivity.this).seekTo(getTouchStartX(EditorActivity.this));
                    setLastDragIndex(EditorActivity.this, -1);

                    int index = getTimeline(EditorActivity.this).getClipIndexAtTime(getTouchStartX(EditorActivity.this));
                    ArrayList<MediaClip2> clipArr = getTimeline(EditorActivity.this).getTimelineData().getClipList();

                    if (clipArr == null) {
                        break;
                    }

                    // With no clip recorded yet, the clip under the player's current time is used.
                    if (getSeekTarget(EditorActivity.this) < 0) {
                        setSeekTarget(EditorActivity.this,
                                getTimeline(EditorActivity.this).getClipIndexAtTime(getVideoPlayer(EditorActivity.this).getCurrentTime()));
                    }
                    int clipArraySize = clipArr.size();
                    if (getSeekTarget(EditorActivity.this) < clipArraySize && index < clipArraySize) {
                        MediaClip2 clipCur = clipArr.get(getSeekTarget(EditorActivity.this));
                        MediaClip2 clipNext = clipArr.get(index);
                        Logger.logInfo("EDITORACTIVITY", e_2.a("cur_clip_index:")
                                .append(getSeekTarget(EditorActivity.this))
                                .append(",index:").append(index)
                                .append("clipCur.type=").append(clipCur.type.toString())
                                .toString());

                        //拖动进度条，需要实时更新预览视频的进度
                        if (bn.getInt("state") == 2) {
                            getVideoPlayer(EditorActivity.this).setScrubbing(true);
                        } else if (getUiHandler(EditorActivity.this) != null) {
                            getUiHandler(EditorActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VideoRenderController player = EditorActivity.this.videoPlayer;
                                    if (player != null) {
                                        player.scrubbing = false;
                                    }
                                }
                            }, 200L);
                        }
                        // While the preview player is not prepared and the drag stays inside one
                        // clip (state 2), only needSeekVideo is set, for case 26 to act on. The
                        // break also skips setDragging(false) and the transcoding resume below.
                        if (!MediaPreviewRenderer.playerPrepared
                                && getSeekTarget(EditorActivity.this) == index
                                && bn.getInt("state") == 2) {
                            setNeedSeekVideo(EditorActivity.this, true);
                            break;
                        }
                        if (getSeekTarget(EditorActivity.this) != index
                                && clipCur.type == SourceType.Video && clipNext.type == SourceType.Image) {
                            getVideoPlayer(EditorActivity.this).stopMedia();
                            getVideoPlayer(EditorActivity.this).updateAudio();
                        } else if (getSeekTarget(EditorActivity.this) == index && clipCur.type == SourceType.Video) {
                            float clipCurTrimStartTime = clipCur.trimStartTime;
                            // Maps timeline time to a position inside the source file: timeline
                            // position minus the clip's global start plus its trim start. At 12.5
                            // s on the timeline, with the clip starting at 10 s and trimmed by 3
                            // s, this gives 5.5 s, so seekMusic(5500).
                            float seekTime = getTouchStartX(EditorActivity.this) - clipCur.gVideoClipStartTime + clipCurTrimStartTime;
                            Logger.logInfo("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seekTime);
                            getVideoPlayer(EditorActivity.this).seekMusic((int) (seekTime * 1000.0F));
                        }
                        // Crossing a clip boundary while dragging releases the shared preview
                        // renderer. A video target then needs a seek once prepared (case 26). An
                        // image target rebuilds the frame.
                        if (getSeekTarget(EditorActivity.this) != index) {
                            Logger.logInfo("ClearVideoPath", e_2.a("FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:")
                                    .append(getSeekTarget(EditorActivity.this))
                                    .append(" index").append(index).toString());
                            MediaPreviewRenderer.releaseInstance();
                            if (clipNext.type == SourceType.Video) {
                                setNeedSeekVideo(EditorActivity.this, true);
                                Logger.logInfo("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                getVideoPlayer(EditorActivity.this).updateAudio();
                            } else {
                                getVideoPlayer(EditorActivity.this).requestRebuild();
                            }
                            setSeekTarget(EditorActivity.this, index);
                            updateClipSelection(index, true);
                        }

                        if (isTranscoding(EditorActivity.this)) {
                            setTranscoding(EditorActivity.this, false);
                            getVideoPlayer(EditorActivity.this).startPlayback();
                            getVideoPlayer(EditorActivity.this).resumeMusic();
                            // The preview state is updated only when more than 0.1 s remains
                            // before the end.
                            if (getTouchStartX(EditorActivity.this) < getTotalTime(EditorActivity.this) - 0.1F) {
                                updatePreviewState(EditorActivity.this);
                            }
                        }
                        setDragging(EditorActivity.this, false);
                    }
                    break;
                }

                case 6: {
                    int autoFocus = msg.arg1;
                    int index = (Integer) msg.obj;
                    ArrayList<MediaClip2> clipArr = getTimeline(EditorActivity.this).getTimelineData().getClipList();
                    if (clipArr != null && clipArr.size() > 0) {
                        // An index past the end of the list falls back to the first clip. An empty
                        // or null list skips this case entirely.
                        if (index >= clipArr.size()) {
                            index = 0;
                        }
                        Logger.logInfo("ClearVideoPath", e_2.a("FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:")
                                .append(getSeekTarget(EditorActivity.this))
                                .append(" index:").append(index).append(" auto:")
                                .append(autoFocus).toString());

                        // Compared before seekTarget is overwritten, so audio is refreshed only
                        // when a different clip is tapped.
                        boolean sameClip = getSeekTarget(EditorActivity.this) == index;
                        setSeekTarget(EditorActivity.this, index);
                        MediaClip2 clipCur = clipArr.get(getSeekTarget(EditorActivity.this));
                        // arg1 0 means the user tapped the clip. 1 means the automatic reselect
                        // posted after a reset. Only a tap changes edit mode, forces a video seek
                        // and moves the player to the clip start.
                        if (autoFocus == 0) {
                            getVideoPlayer(EditorActivity.this).applyEditMode(1);
                        }
                        if (clipCur.type == SourceType.Video) {
                            if (autoFocus == 0) {
                                setNeedSeekVideo(EditorActivity.this, true);
                                Logger.logInfo("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                if (!sameClip) {
                                    getVideoPlayer(EditorActivity.this).updateAudio();
                                }
                            }

                            float clipCurTrimStartTime = clipCur.trimStartTime;
                            if (clipCurTrimStartTime == 0.0F) {
                                getVideoPlayer(EditorActivity.this).seekMusic((int) clipCur.gVideoClipStartTime);
                            } else {
                                float seekTime = getTouchStartX(EditorActivity.this) - clipCur.gVideoClipStartTime + clipCurTrimStartTime;
                                getVideoPlayer(EditorActivity.this).seekMusic((int) (seekTime * 1000.0F));
                            }
                        } else {
                            getVideoPlayer(EditorActivity.this).stopMedia();
                            if (autoFocus == 0) {
                                getVideoPlayer(EditorActivity.this).updateAudio();
                            }
                            getVideoPlayer(EditorActivity.this).requestRebuild();
                        }
                        //非自动播放，说明是手动点击的
                        if (autoFocus == 0) {
                            getVideoPlayer(EditorActivity.this).seekTo(getTimeline(EditorActivity.this).getClipStartTimeDirect(index));
                        }
                        // The play position is read back from the player, after the optional seek,
                        // rather than from the tapped clip.
                        setTouchStartX(EditorActivity.this, getVideoPlayer(EditorActivity.this).getCurrentTime());
                        updateClipSelection(index, autoFocus == 1);
                        getTimeline(EditorActivity.this).setRealtimeMode(true);
                        onClipSelected(EditorActivity.this, getSeekTarget(EditorActivity.this));
                    }
                    break;
                }

                case 7: {
                    Bundle bn = msg.getData();
                    int position = bn.getInt("position");
                    // The path extra is read but not used. Only the position decides which clip is
                    // removed.
                    bn.getString("path");
                    getTimeline(EditorActivity.this).removeClip(position, true);
                    updateClipViews(EditorActivity.this);
                    break;
                }

                case 8: {
                    // Both guards end the case with no effect, whether through break or return.
                    if (!isEditorReady(EditorActivity.this)) {
                        break;
                    }
                    if (isEditorFinishing(EditorActivity.this)) {
                        return;
                    }
                    getMediaDatabase(EditorActivity.this).deleteWaterMarkSticker("WaterMark");
                    getTimeline(EditorActivity.this).setMediaDatabase(getMediaDatabase(EditorActivity.this));
                    getTimeline(EditorActivity.this).updateView(true, 0);
                    //返回后自动播放
                    StringBuilder builder = new StringBuilder()
                            .append(String.format("!isExporting=%s,canAutoPlay=%s,!myView.isPlaying()=%s",
                                    Boolean.toString(!isExporting),
                                    Boolean.toString(autoResumePlay),
                                    Boolean.toString(!getVideoPlayer(EditorActivity.this).isPlaying())))
                            .append("@");
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", builder.append(Boolean.toString(
                            !isExporting && autoResumePlay && !getVideoPlayer(EditorActivity.this).isPlaying())).toString());

                    // Playback resumes only when no export is running, auto-resume is allowed and
                    // the player is not already playing. togglePlayback therefore always receives
                    // false here.
                    if (!isExporting && autoResumePlay && !getVideoPlayer(EditorActivity.this).isPlaying()) {
                        togglePlayback(getVideoPlayer(EditorActivity.this).isPlaying());
                    }
                    // autoResumePlay is static and consumed by one reset. Case 18 clears it to
                    // suppress auto-play once, and it is always set back to true here.
                    autoResumePlay = true;
                    if (getUiHandler(EditorActivity.this) != null) {
                        // After 200 ms, case 6 is sent with arg1 = 1 (automatic) for the clip
                        // under the current play time. This reselects it without seeking the
                        // player. messageHandler is read at run time and may be null by then.
                        getUiHandler(EditorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 6;
                                message.obj = clipIndexer.getClipIndexAtTime(touchStartX);
                                message.arg1 = 1;
                                Handler handler = EditorActivity.this.messageHandler;
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            }
                        }, 200L);
                    }
                    break;
                }

                case 9: {
                    if (!isEditorReady(EditorActivity.this)) {
                        break;
                    }
                    if (isEditorFinishing(EditorActivity.this)) {
                        return;
                    }
                    // The loading dialog is created once and reused for later resets.
                    if (getLoadingDialog(EditorActivity.this) == null) {
                        setLoadingDialog(EditorActivity.this, WheelProgressDialog.show(EditorActivity.this));
                    }
                    showLoadingDialog(EditorActivity.this);
                    // The database is prepared and the timeline rebuilt off the UI thread.
                    // isResetting is cleared when that work finishes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            prepareMediaDatabase();
                            mediaDatabase.deleteWaterMarkSticker("WaterMark");
                            clipIndexer.setMediaDatabase(mediaDatabase);
                            clipIndexer.rebuildView(true, 0, true);
                            isResetting = false;
                        }
                    }).start();
                    break;
                }

                case 10: {
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    }
                    break;
                }

                case 11: {
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_TRANS_EFFECT");
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    }
                    break;
                }

                case 18: {
                    // Disables the next auto-resume only. Case 8 restores autoResumePlay to true.
                    autoResumePlay = false;
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    }
                    break;
                }

                case 19: {
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_HIDE_RECORD_UI");
                    getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    break;
                }

                case 20: {
                    Logger.logInfo("showExportDialog", "showExportDialog---22222");
                    isExportCanceled = false;
                    //标识开始导出
                    isExporting = true;
                    updateExportState(EditorActivity.this);
                    // Preview playback is paused before export starts.
                    if (getVideoPlayer(EditorActivity.this).isPlaying()) {
                        togglePlayback(getVideoPlayer(EditorActivity.this).isPlaying());
                    }
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(21);
                    }
                    break;
                }

                case 21: {
                    Logger.logInfo("showExportDialog", "showExportDialog---11111");
                    // Export mode 4 opens the share screen straight away without an export dialog
                    // and does not encode here. The other modes show the dialog first.
                    if (VideoCreator.getExportMode() != 4) {
                        showExportDialog(EditorActivity.this);
                    }
                    if (VideoCreator.getExportMode() == 4) {
                        setShareStarted(EditorActivity.this, true);
                        Intent shareIntent = new Intent(EditorActivity.this, ShareActivity.class);
                        shareIntent.putExtra("serializableImgData", getMediaDatabase(EditorActivity.this));
                        shareIntent.putExtra("glViewWidth", glViewWidth);
                        shareIntent.putExtra("glViewHeight", glViewHeight);
                        shareIntent.putExtra("exportvideoquality", getExportQuality(EditorActivity.this));
                        shareIntent.putExtra("exporttype", "4");
                        shareIntent.putExtra("videoLength", SystemUtility.getTimeMinSecFormt((int) (getTotalTime(EditorActivity.this) * 1000.0F)));
                        shareIntent.putExtra("exportVideoTotalTime", getTotalTime(EditorActivity.this));
                        shareIntent.putExtra("tag", 2);
                        shareIntent.putExtra("contest_id", getContestId(EditorActivity.this));
                        shareIntent.putExtra("isClip1080p", isClip1080p(EditorActivity.this));
                        shareIntent.putExtra("name", getExportName(EditorActivity.this));
                        shareIntent.putExtra("ordinal", getExportOrdinal(EditorActivity.this));
                        shareIntent.putExtra("editor_mode", getEditorMode(EditorActivity.this));
                        VideoEditorApplication.shareSource = 0;
                        startActivity(shareIntent);
                        break;
                    }
                    // Mode 0 stops the preview's offline render and runs the full encoder on a
                    // worker thread, passing 100.
                    if (VideoCreator.getExportMode() == 0) {
                        if (getVideoPlayer(EditorActivity.this) != null) {
                            getVideoPlayer(EditorActivity.this).stopOfflineRender();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.project, 2);
                                VideoCreator.exportEntry(VideoEditorApplication.getInstance(), FileManager.getOutputDirPath(),
                                        FileManager.getEncodeOutputPath(), 100, exportFileName);
                            }
                        }).start();
                        break;
                    }
                    // Mode 3 exports through the preview player, at the preview view's current
                    // width and height.
                    if (VideoCreator.getExportMode() == 3) {
                        if (getVideoPlayer(EditorActivity.this) != null) {
                            getVideoPlayer(EditorActivity.this).stopOfflineRender();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.project, 1);
                                VideoRenderController player = videoPlayer;
                                player.startExport(exportQualityLevel, player.getView().getWidth(),
                                        videoPlayer.getView().getHeight());
                            }
                        }).start();
                        break;
                    }
                    // Mode 2 copies the first clip's file unchanged to the output path instead of
                    // encoding.
                    if (VideoCreator.getExportMode() == 2) {
                        MediaClip clip = (MediaClip) getMediaDatabase(EditorActivity.this).getClipArray().get(0);
                        if (clip != null) {
                            final Handler progressHandler = new Handler() {
                                @Override
                                public void handleMessage(Message message) {
                                    // Progress handler for the file-copy export. what 0 carries
                                    // progress and what 1 means the copy is done. Other codes are
                                    // ignored here.
                                    int what = message.what;
                                    if (what == 0) {
                                        Bundle data = message.getData();
                                        // Multiplies before dividing, in long, so large byte
                                        // counts neither truncate to 0 nor overflow int.
                                        // 50,000,000 of 200,000,000 gives 25.
                                        int progress = (int) (data.getLong("progress") * 100L / data.getLong("total"));
                                        exportProgressBar.setProgress(progress);
                                        exportProgressBar.setMax(100);
                                    } else if (what == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, ShareActivity.class);
                                        intent.putExtra("path", VideoCreator.outputPath);
                                        intent.putExtra("exporttype", "2");
                                        intent.putExtra("date", mediaDatabase);
                                        intent.putExtra("isDraft", true);
                                        intent.putExtra("enableads", true);
                                        intent.putExtra("export2share", false);
                                        intent.putExtra("tag", 1);
                                        intent.putExtra("contest_id", contestId);
                                        intent.putExtra("isClip1080p", clip1080p);
                                        intent.putExtra("name", exportFileName);
                                        intent.putExtra("ordinal", exportOrdinal);
                                        intent.putExtra("editor_mode", editorMode);
                                        VideoEditorApplication.shareSource = 0;
                                        // In background export the preview view is hidden before
                                        // the player is released.
                                        if (true == FxConfig.backgroundExport) {
                                            videoPlayer.getView().setVisibility(View.INVISIBLE);
                                        }
                                        videoPlayer.release();
                                        startActivity(intent);
                                        VideoRenderController.exporting = false;
                                        VideoRenderController.exportStarted = false;
                                        BooleanLogger.logBoolean(e_2.a("Set MyView.outPutMode----2 = "),
                                                VideoRenderController.exporting, "EditorActivity");
                                        //重置为false
                                        isExporting = false;
                                        ExportCrashUtil.getInstance().clearExportState();
                                        Dialog dialog = exportDialog;
                                        if (dialog != null && dialog.isShowing()) {
                                            exportDialog.dismiss();
                                        }
                                        exportDialog = null;
                                        finish();
                                    }
                                }
                            };
                            final String srcPath = clip.path;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.project, 3);
                                    String outputDir = FileManager.getOutputDirPath();
                                    // The output path is stored in the static
                                    // VideoCreator.outputPath because the completion branch above
                                    // reads it from there to build the share intent.
                                    String outputPath = VideoCreator.outputPath = outputDir
                                            + FileManager.getOutputFileName(EditorActivity.this, ".mp4", exportFileName);
                                    if (FileUtils.copyFile(srcPath, outputPath, progressHandler)) {
                                        progressHandler.sendEmptyMessage(1);
                                    } else {
                                        progressHandler.sendEmptyMessage(2);
                                    }
                                }
                            }).start();
                        }
                    }
                    break;
                }

                case 22: {
                    // 导出进度
                    if (!isExporting) {
                        break;
                    }
                    Bundle bn = msg.getData();
                    // State 1 marks the muxing phase and switches the dialog text to the muxer
                    // tip.
                    exportState = bn.getInt("state");
                    int progress = bn.getInt("progress");
                    // Progress is saved through ExportCrashUtil so a later run can see how far
                    // this export got.
                    ExportCrashUtil.getInstance().saveExportingProgress("" + progress);
                    if (exportProgressBar != null && exportProgressText != null) {
                        exportProgressBar.setProgress(progress);
                        exportProgressText.setText(getResources().getString(R.string.export_output_title)
                                + String.format("   %d/100", Integer.valueOf(progress)));
                    }
                    if (1 == exportState && exportProgressText != null) {
                        exportProgressText.setText(R.string.export_output_muxer_tip);
                    }
                    if (FxConfig.backgroundExport) {
                        ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                        exportNotifyBean.title = getResources().getString(R.string.app_name);
                        exportNotifyBean.progress = progress;
                        exportNotifyBean.speedStr = "";
                        exportNotifyBean.exportInfo = "";
                        if (1 == exportState && exportProgressText != null) {
                            exportProgressText.setText(R.string.export_output_muxer_tip);
                            exportNotifyBean.tip = getString(R.string.export_output_muxer_tip);
                        } else if (exportState == 0) {
                            exportNotifyBean.tip = getString(R.string.export_output_title);
                        }

                        // The notification manager is created on the first background progress
                        // update and reused after that.
                        if (getExportNotifier(EditorActivity.this) == null) {
                            setExportNotifier(EditorActivity.this, new ExportNotificationManager(EditorActivity.this));
                        }
                        getExportNotifier(EditorActivity.this).showExportNotification(exportNotifyBean, false);
                    }
                    break;
                }

                case 23: {
                    VideoRenderController.exporting = false;
                    VideoRenderController.exportStarted = false;
                    BooleanLogger.logBoolean(e_2.a("Set MyView.outPutMode----4 = "),
                            VideoRenderController.exporting, "EditorActivity");
                    //重置为false
                    isExporting = false;
                    setTouchStartX(EditorActivity.this, 0.0F);
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    exportDialog = null;

                    // Passing null with true replaces the progress notification when a background
                    // export is cancelled.
                    if (FxConfig.backgroundExport && getExportNotifier(EditorActivity.this) != null) {
                        getExportNotifier(EditorActivity.this).showExportNotification(null, true);
                    }

                    // Restores the effect manager's screen size to the device values stored in the
                    // static fields.
                    FxManager.setScreenSize(screenWidth, screenHeight);
                    // Flags the export as cancelled so that case 24, sent next, takes its
                    // cleanup-and-reload branch.
                    isExportCanceled = true;
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(24);
                    }
                    break;
                }

                case 24: {
                    VideoRenderController.exporting = false;
                    VideoRenderController.exportStarted = false;
                    BooleanLogger.logBoolean(e_2.a("Set MyView.outPutMode----5 = "),
                            VideoRenderController.exporting, "EditorActivity");
                    //重置为false
                    isExporting = false;
                    ExportCrashUtil.getInstance().clearExportState();
                    VideoEncoder.ReleaseEncodingBuffer();
                    Logger.logInfo("showExportDialog", "showExportDialog---00000");
                    // The dialog is dismissed only while the activity is not finishing. The
                    // reference is cleared either way.
                    if (exportDialog != null && exportDialog.isShowing() && !isFinishing()) {
                        Logger.logInfo("showExportDialog", "showExportDialog---aaaaa");
                        exportDialog.dismiss();
                    }
                    exportDialog = null;
                    // isExportCanceled is set only by case 23 before it forwards here. A cancelled
                    // export deletes the partial output, rewinds the preview and reloads the
                    // timeline through message 8, instead of opening the share screen.
                    if (isExportCanceled) {
                        setTouchStartX(EditorActivity.this, 0.0F);
                        getVideoPlayer(EditorActivity.this).resetPlayback();
                        FileUtils.deleteFile(VideoCreator.outputPath);
                        isExportCanceled = false;
                        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                        //恢复先前状态值
                        if (getUiHandler(EditorActivity.this) != null) {
                            getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                        }
                        break;
                    }
                    if (FxConfig.backgroundExport && getExportNotifier(EditorActivity.this) != null) {
                        ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                        exportNotifyBean.title = getResources().getString(R.string.app_name);
                        exportNotifyBean.progress = 100;
                        exportNotifyBean.speedStr = "";
                        exportNotifyBean.exportInfo = "";
                        exportNotifyBean.tip = getResources().getString(R.string.export_output_complete);
                        exportNotifyBean.clsName = "activity.ShareActivity";
                        getExportNotifier(EditorActivity.this).showExportNotification(exportNotifyBean, false);
                    }
                    // The second argument is true only when a non-empty export name was set.
                    VideoEditorApplication.getInstance().addExportedFile(VideoCreator.outputPath,
                            !TextUtils.isEmpty(getExportName(EditorActivity.this)), getExportOrdinal(EditorActivity.this), "");

                    Intent intent = new Intent();
                    intent.setClass(context, ShareActivity.class);
                    intent.putExtra("path", VideoCreator.outputPath);
                    intent.putExtra("exporttype", "3");
                    intent.putExtra("serializableImgData", getMediaDatabase(EditorActivity.this));
                    intent.putExtra("tag", 1);
                    intent.putExtra("isDraft", true);
                    intent.putExtra("enableads", true);
                    intent.putExtra("export2share", true);
                    intent.putExtra("contest_id", getContestId(EditorActivity.this));
                    intent.putExtra("isClip1080p", isClip1080p(EditorActivity.this));
                    intent.putExtra("name", getExportName(EditorActivity.this));
                    intent.putExtra("ordinal", getExportOrdinal(EditorActivity.this));
                    intent.putExtra("editor_mode", getEditorMode(EditorActivity.this));
                    VideoEditorApplication.shareSource = 0;
                    startActivity(intent);
                    ((Activity) context).finish();

                    if (true == FxConfig.backgroundExport) {
                        getVideoPlayer(EditorActivity.this).getView().setVisibility(View.INVISIBLE);
                    }

                    getVideoPlayer(EditorActivity.this).release();
                    // Cleared after the path has been put into the share intent and registered
                    // above.
                    VideoCreator.outputPath = null;
                    break;
                }

                case 25: {
                    getTimeline(EditorActivity.this).loadPartialProject(getMediaDatabase(EditorActivity.this));
                    break;
                }

                case 26: {
                    if (isUserSeeking(EditorActivity.this)) {
                        break;
                    }
                    boolean forcePrepare = msg.getData().getBoolean("state");
                    // Nothing is re-seeked when no seek is pending, the time matches the last
                    // prepare and the "state" extra does not force it. This keeps repeated
                    // prepared callbacks at one position from seeking again.
                    if (!isNeedSeekVideo(EditorActivity.this)
                            && getLastPreparedTime(EditorActivity.this) == getTouchStartX(EditorActivity.this) && !forcePrepare) {
                        Logger.logInfo("Seek", e_2.a("prepared: break; fx_play_cur_time:")
                                .append(getTouchStartX(EditorActivity.this))
                                .toString());
                        break;
                    }
                    setLastPreparedTime(EditorActivity.this, getTouchStartX(EditorActivity.this));
                    int tmpCurClipIndex = getTimeline(EditorActivity.this).getClipIndexAtTime(getVideoPlayer(EditorActivity.this).getCurrentTime());
                    ArrayList<MediaClip2> clipArr = getTimeline(EditorActivity.this).getTimelineData().getClipList();
                    f0_2.a("EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                            tmpCurClipIndex, "ClearVideoPath");
                    if (clipArr != null && clipArr.size() != 0) {
                        MediaClip2 clipCur1 = clipArr.get(tmpCurClipIndex);
                        if (clipCur1.type != SourceType.Image) {
                            // Position inside the source video for the current timeline time. At
                            // 12.5 s, with clip start 10 s and trim 3 s, this gives 5.5 s, and the
                            // posted seek below uses 5510 ms.
                            final float localTime = getTouchStartX(EditorActivity.this)
                                    - clipCur1.gVideoClipStartTime + clipCur1.trimStartTime;
                            Logger.logInfo("Seek", e_2.a("prepared: fx_play_cur_time:")
                                    .append(getTouchStartX(EditorActivity.this))
                                    .append(" clipCur1.gVideoClipStartTime:")
                                    .append(clipCur1.gVideoClipStartTime)
                                    .append(" clipCur1.trimStartTime:")
                                    .append(clipCur1.trimStartTime).toString());
                            Logger.logInfo("Seek", "prepared: local_time:" + localTime
                                    + " needSeekVideo:" + isNeedSeekVideo(EditorActivity.this));
                            // A seek is needed only for trimmed clips or when a seek is pending.
                            // needSeekVideo is cleared here even when the 0.1 s test below skips
                            // posting the seek.
                            if (clipCur1.trimStartTime > 0.0F || isNeedSeekVideo(EditorActivity.this)) {
                                if ((localTime > 0.1 || isNeedSeekVideo(EditorActivity.this))
                                        && getUiHandler(EditorActivity.this) != null) {
                                    // The seek and the resume below are both posted with zero
                                    // delay to the same handler, so they run in order: seek first,
                                    // then resume. The player field is read again at run time
                                    // because it may have been released by then.
                                    getUiHandler(EditorActivity.this).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                            VideoRenderController player = EditorActivity.this.videoPlayer;
                                            if (player == null) {
                                                return;
                                            }
                                            player.seekMusic((int) (localTime * 1000.0F) + 10);
                                        }
                                    }, 0L);
                                }
                                setNeedSeekVideo(EditorActivity.this, false);
                            }
                            if (getUiHandler(EditorActivity.this) != null) {
                                getUiHandler(EditorActivity.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        VideoRenderController player = EditorActivity.this.videoPlayer;
                                        if (player == null) {
                                            return;
                                        }
                                        player.resumeMusic();
                                    }
                                }, 0L);
                            }
                        }
                    }
                    break;
                }

                case 27: {
                    if (isUserSeeking(EditorActivity.this)) {
                        break;
                    }
                    if (getSeekTarget(EditorActivity.this) < 0) {
                        setSeekTarget(EditorActivity.this,
                                getTimeline(EditorActivity.this).getClipIndexAtTime(getVideoPlayer(EditorActivity.this).getCurrentTime()));
                    }
                    int seekComplete = msg.getData().getInt("cur_time_seek_complete");
                    ArrayList<MediaClip2> clipSort = getTimeline(EditorActivity.this).getTimelineData().getClipList();
                    if (clipSort != null && clipSort.size() != 0) {
                        if (getSeekTarget(EditorActivity.this) >= clipSort.size()) {
                            setSeekTarget(EditorActivity.this,
                                    getTimeline(EditorActivity.this).getClipIndexAtTime(getVideoPlayer(EditorActivity.this).getCurrentTime()));
                        }
                        float trimStartTime = clipSort.get(getSeekTarget(EditorActivity.this)).trimStartTime;
                        // Inverse of the mapping used when seeking. The player-local time in ms
                        // becomes timeline seconds. With 5500 ms, trim 3 s and clip start 10 s,
                        // this gives 12.5 s. The result is only logged.
                        float newTimeFloat = seekComplete / 1000.0F - trimStartTime
                                + getTimeline(EditorActivity.this).getClipStartTime(getSeekTarget(EditorActivity.this));
                        FloatLogger.logFloat(new StringBuilder()
                                .append("seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=")
                                .append(seekComplete).append(" trimStartTime=")
                                .append(trimStartTime)
                                .append(" new_time_float="), newTimeFloat, "Seek");
                    }
                    break;
                }

                case 29: {
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_VIDEO_TRIM_OK");
                    String picEnd = msg.getData().getString("state");
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    }
                    //播放重新裁剪的片段
                    if (picEnd.equals("play")) {
                        if (getUiHandler(EditorActivity.this) != null) {
                            getUiHandler(EditorActivity.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    videoPlayer.applyEditMode(1);
                                    videoPlayer.seekTo(0.0F);
                                    videoPlayer.startPlayback();
                                    onPlaybackStarted();
                                }
                            });
                        }
                    } else if (picEnd.equals("exit") && getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).post(new Runnable() {
                            @Override
                            public void run() {
                                videoPlayer.updateAudio();
                                videoPlayer.applyEditMode(-1);
                                videoPlayer.seekTo(0.0F);
                            }
                        });
                    }
                    break;
                }

                case 30: {
                    Bundle bn = msg.getData();
                    int trimStartTime = bn.getInt("trim_start_time");
                    int trimEndTime = bn.getInt("trim_end_time");
                    int trimSelectThumb = bn.getInt("trim_select_thumb");
                    // Playback is paused while a trim handle moves, and the play button and bottom
                    // toolbar return to their idle state.
                    if (getVideoPlayer(EditorActivity.this) != null && getVideoPlayer(EditorActivity.this).isPlaying()) {
                        getVideoPlayer(EditorActivity.this).pausePlayer();
                        getVideoPlayer(EditorActivity.this).stopMedia();
                        getPlayButton(EditorActivity.this).setBackgroundResource(R.drawable.btn_preview_play_select);
                        getBottomToolbar(EditorActivity.this).setVisibility(View.VISIBLE);
                    }

                    f0_2.a("seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO trim_select_thumb=", trimSelectThumb, "Seek");
                    // Thumb 0 seeks to the trim start and thumb 1 to the trim end, both in ms.
                    // Other values do not seek.
                    if (trimSelectThumb == 0) {
                        f0_2.a("seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=", trimStartTime, "Seek");
                        getVideoPlayer(EditorActivity.this).seekMusic(trimStartTime);
                    } else if (trimSelectThumb == 1) {
                        f0_2.a("seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=", trimEndTime, "Seek");
                        getVideoPlayer(EditorActivity.this).seekMusic(trimEndTime);
                    }
                    break;
                }

                case 37: {
                    onClipEditFinished();
                    break;
                }

                case 38: {
                    onEditStateChanged(EditorActivity.this, 10);
                    break;
                }

                case 40: {
                    // Only acts while a player seek is pending, and clears that flag afterwards.
                    if (isSeekingPlayer(EditorActivity.this)) {
                        int seekTimeMs = msg.arg1;
                        // A negative arg1 seeks to the start of the target clip. Otherwise arg1 is
                        // a time in ms, so 2500 seeks to 2.5 s.
                        float seekTime = seekTimeMs >= 0 ? seekTimeMs / 1000.0F
                                : getTimeline(EditorActivity.this).getClipStartTime(getSeekTarget(EditorActivity.this));
                        getVideoPlayer(EditorActivity.this).seekTo(seekTime);
                        setSeekingPlayer(EditorActivity.this, false);
                    }
                    break;
                }

                case 41: {
                    onEditStateChanged(EditorActivity.this, 12);
                    break;
                }

                case 42: {
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_THEME_EFFECT");
                    if (getUiHandler(EditorActivity.this) != null) {
                        getUiHandler(EditorActivity.this).sendEmptyMessage(8);
                    }
                    break;
                }

                case 44: {
                    // The flag keeps a nested 44 message from reentering while the audio state is
                    // being updated. Video tracks are unmuted before the timeline refresh.
                    if (!isAudioUpdating && getTimeline(EditorActivity.this) != null) {
                        isAudioUpdating = true;
                        getMediaDatabase(EditorActivity.this).isVideosMute = false;
                        getTimeline(EditorActivity.this).updateAudioState(getMediaDatabase(EditorActivity.this));
                        isAudioUpdating = false;
                    }
                    break;
                }

                case 45: {
                    setNeedsReload(EditorActivity.this, true);
                    break;
                }

                case 46:
                case 47: {
                    // The restoring flag blocks a second restore. Only case 54 clears it.
                    if (!isRestoring(EditorActivity.this) && getTimeline(EditorActivity.this) != null) {
                        setRestoring(EditorActivity.this, true);
                        if (msg.what == 47) {
                            if (getLoadingDialog(EditorActivity.this) == null) {
                                setLoadingDialog(EditorActivity.this, WheelProgressDialog.show(EditorActivity.this));
                            }
                            showLoadingDialog(EditorActivity.this);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the UI thread. Each timeline list is replaced by an
                                    // empty list when null, then handed to the loader and written
                                    // back into timelineData, so later code never sees a null
                                    // list.
                                    TimelineDataLoader loader = clipIndexer;
                                    MediaDatabase database = mediaDatabase;
                                    MediaDatabase2 timelineData = loader.timelineData;
                                    if (timelineData != null) {
                                        loader.mediaDatabase = database;
                                        ArrayList<MediaClip2> clips = timelineData.clipList;
                                        ArrayList<EffectEntity> effects = timelineData.effectList;
                                        ArrayList<MusicEntity> sounds = timelineData.soundList;
                                        ArrayList<MusicEntity> musics = timelineData.musicList;
                                        if (clips == null) {
                                            clips = new ArrayList<>();
                                        }
                                        float appendDuration = 0.0F;
                                        boolean isAppendClip;
                                        if (clips.size() > 0) {
                                            isAppendClip = clips.get(0).isAppendClip;
                                            if (isAppendClip) {
                                                appendDuration = clips.get(0).duration;
                                            }
                                        } else {
                                            isAppendClip = false;
                                        }
                                        loader.setClips(clips);
                                        loader.timelineData.clipList = clips;
                                        // 片头追加片段有变化时需要重设字幕与贴图
                                        boolean appendChanged = clips.size() > 0
                                                && (clips.get(0).isAppendClip != isAppendClip
                                                || clips.get(0).isAppendClip && clips.get(0).duration != appendDuration);
                                        if (effects == null) {
                                            effects = new ArrayList<>();
                                        }
                                        loader.setEffects(effects, 0);
                                        loader.timelineData.effectList = effects;
                                        if (sounds == null) {
                                            sounds = new ArrayList<>();
                                        }
                                        loader.setSounds(sounds);
                                        loader.timelineData.soundList = sounds;
                                        if (musics == null) {
                                            musics = new ArrayList<>();
                                        }
                                        loader.setMusics(musics);
                                        loader.timelineData.musicList = musics;
                                        Logger.logInfo("BLANKMUSIC", musics.toString());
                                        // Text, sticker and drawing layers are reloaded only when
                                        // the leading appended clip changed. Mark stickers and the
                                        // theme are always reloaded.
                                        if (appendChanged) {
                                            ArrayList<TextEntity2> texts = loader.timelineData.textList;
                                            if (texts == null) {
                                                texts = new ArrayList<>();
                                            }
                                            loader.setTexts(texts);
                                            MediaDatabase2 textData = loader.timelineData;
                                            textData.textList = texts;
                                            ArrayList<FxStickerEntity> stickers = textData.stickerList;
                                            if (stickers == null) {
                                                stickers = new ArrayList<>();
                                            }
                                            loader.setStickers(stickers, 5);
                                            MediaDatabase2 stickerData = loader.timelineData;
                                            stickerData.stickerList = stickers;
                                            ArrayList<FxStickerEntity> drawStickers = stickerData.drawStickerList;
                                            if (drawStickers == null) {
                                                drawStickers = new ArrayList<>();
                                            }
                                            loader.setStickers(drawStickers, 20);
                                            loader.timelineData.drawStickerList = drawStickers;
                                        }
                                        ArrayList<FxStickerEntity> markStickers = loader.timelineData.markStickerList;
                                        if (markStickers == null) {
                                            markStickers = new ArrayList<>();
                                        }
                                        loader.setStickers(markStickers, 21);
                                        MediaDatabase2 markData = loader.timelineData;
                                        markData.markStickerList = markStickers;
                                        markData.themeEntity = database.getFxThemeU3DEntity();
                                        FxThemeU3DEntity themeEntity = loader.timelineData.themeEntity;
                                        // Theme movement is enabled only for a theme whose
                                        // moveType is non-zero. A missing theme disables it.
                                        if (themeEntity != null && themeEntity.moveType != 0) {
                                            FxConfig.themeMoveEnabled = true;
                                        } else {
                                            FxConfig.themeMoveEnabled = false;
                                        }
                                        loader.rebuildView(true, 10, true);
                                        MediaDatabase2 exportData = loader.timelineData;
                                        Handler loaderHandler = loader.handler;
                                        // After the rebuild, the rebuilt timeline data and the
                                        // loader's handler are published in VideoCreator's static
                                        // fields for the export code to use.
                                        VideoCreator.exportTimeline = exportData;
                                        VideoCreator.exportHandler = loaderHandler;
                                    }
                                    // isResetting is cleared even when there was no timeline data
                                    // to load.
                                    isResetting = false;
                                }
                            }).start();
                        } else {
                            getTimeline(EditorActivity.this).loadProject(getMediaDatabase(EditorActivity.this));
                            Message resetMessage = new Message();
                            resetMessage.what = 54;
                            // Type 8 asks case 54 to refresh without calling resetEditorState.
                            resetMessage.obj = 8;
                            if (getUiHandler(EditorActivity.this) != null) {
                                getUiHandler(EditorActivity.this).sendMessage(resetMessage);
                            }
                        }
                    }
                    break;
                }

                case 54: {
                    int resetType = (Integer) msg.obj;
                    // Only reset types 0, 8 and 10 are handled. Type 8 skips resetEditorState, and
                    // all three refresh the preview, may auto-resume and then reselect the current
                    // clip.
                    if (resetType == 0 || resetType == 8 || resetType == 10) {
                        if (resetType != 8) {
                            resetEditorState(EditorActivity.this);
                        }
                        refreshPreview();
                        if (!isExporting && autoResumePlay && !getVideoPlayer(EditorActivity.this).isPlaying()) {
                            togglePlayback(getVideoPlayer(EditorActivity.this).isPlaying());
                        }
                        autoResumePlay = true;
                        if (getUiHandler(EditorActivity.this) != null) {
                            getUiHandler(EditorActivity.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 6;
                                    message.obj = clipIndexer.getClipIndexAtTime(touchStartX);
                                    message.arg1 = 1;
                                    Handler handler = EditorActivity.this.messageHandler;
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                }
                            }, 200L);
                        }
                        // The only place that clears the restoring flag set by cases 46 and 47.
                        setRestoring(EditorActivity.this, false);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
