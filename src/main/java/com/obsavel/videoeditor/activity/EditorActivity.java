package com.obsavel.videoeditor.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.obsavel.VsCommunity.Api.SharedPrefsUtil;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.HorizontalListView;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import app.timeline.entity.TextEntity2;
import app.material2.EffectItemAdapter;
import app.material2.SlidingThemeFilterAdapter;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.download.DownloadCallback;
import event.Event;
import event.EventListener;
import app.audio.ExportNotificationManager;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import hl.productor.fxlib.VideoEncoder;
import java.util.ArrayList;
import app.audio.FileManager;
import app.audio.FxManager;
import app.timeline.entity.EffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.MusicEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import app.util3.ExportCrashUtil;
import app.util3.FileUtils;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import analytics3.DebugLog;
import app.listeners.EditorChooseClickListener;
import app.listeners.EditorNewBlankClipClickListener;
import app.util.CommonUtils;
import com.obsavel.videoeditor.tool.AppPrefs;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import java.io.File;
import java.util.Iterator;
import org.dradelor.videoeditor.database.SoundEntity;
import app.listeners.RadioTextColorUtil;
import app.capture.ui.ThemeGuidePopup;
import app.capture.ui.ToastHelper;
import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.util.Utils;
import app.util3.DialogUtils;
import android.os.AsyncTask;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.Toast;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import app.listeners.BackgroundColorDialogListener;
import app.listeners.BatchDurationClickListener;
import app.listeners.BatchDurationRadioListener;
import app.listeners.BatchDurationSeekListener;
import app.listeners.DialogDismissListener;
import app.listeners.EditorDurationClickListener;
import app.listeners.EditorFilterItemClickListener;
import app.listeners.EditorItemClickListener;
import app.listeners.EditorItemClickListener2;
import app.listeners.EditorMusicClickListener;
import app.listeners.EditorThemeItemClickListener;
import app.listeners.EditorTipsRunnable;
import app.listeners.MusicSettingClickListener;
import app.listeners.ResolutionDialogClickListener;
import app.listeners.ToolboxTabCheckListener;
import app.listeners.VolumeSeekListener;
import app.capture.ui.PopupDropDown;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHolder;
import app.util.FormatUtils;
import java.util.List;
import app.listeners.EditorSeekRunnable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import java.io.Serializable;
import org.dradelor.videoeditor.database.FxTitleEntity;
import app.listeners.EditorAddClipListener;
import app.capture.ui.Dimens;
import app.util.ActivityLauncher;
import app.timeline.entity.FxGeometryEntity;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import draft.DraftBoxEntity;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.MenuItem;
import app.export2.IntLogger;
import event.EventBus;
import app.util3.DeviceUtil;
import hl.productor.fxlib.HLRenderThread;
import java.util.Map;
import com.obsavel.videoeditor.bean.MediaClipBean;
import app.util.StringUtil;
import app.capture.ui.DisplayUtils;
import android.os.Build;
import android.util.ArrayMap;
import android.view.MotionEvent;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import app.audio.ToolItems;
import app.data.MaterialDao;
import app.download.StorageUtils;
import org.json.JSONArray;
import org.dradelor.videoeditor.database.VideoEditData;
import app.material2.BackgroundSelectAdapter;
import app.listeners.EditorClickListener;
import app.listeners.EditorKeyListener;
import com.obsavel.videoeditor.view.ProgressPieView;
import app.editor.EditorCallback;

/**
 * 视频编辑界面
 */
public class EditorActivity extends BaseActivity implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DownloadCallback,
        View.OnClickListener {

    /**
     * Refreshes the time bar when a clip event of type 6 to 9 arrives.
     */
    public class ClipListener implements EventListener {

        public ClipListener() {
        }

        @Override
        public void onEvent(Event event) {
            // Types 6 to 9 fall through to a single refresh, and all other event types are
            // ignored.
            switch (event.type) {
                case 6:
                case 7:
                case 8:
                case 9:
                    // The outer activity is passed explicitly because refreshThemeAdapter is static.
                    EditorActivity.refreshThemeAdapter(EditorActivity.this);
                    break;
                default:
                    break;
            }
        }

    }

    public static int cur_themeid;
    public static int cur_fxid;
    public static EditorActivity instance;
    public static Bitmap preViewBitmap;

    /**
     * This array is parallel to effect_left_text: entry i here is the icon for text entry i. Keep
     * both arrays the same length and in the same order.
     */
    public static int[] effect_left_icon = {com.milelia.screenrecorder.capture.R.drawable.icon_music_local,
            com.milelia.screenrecorder.capture.R.drawable.icon_effect_none
    };

    public static int[] effect_left_text = {com.milelia.screenrecorder.capture.R.string.music_preload_loacal,
            com.milelia.screenrecorder.capture.R.string.effectnone
    };

    /**
     * There are ten transition names, and index 0 is the "none" entry. An index into this array
     * selects the name at that position, so reordering the array changes which name a given index
     * means.
     */
    public static String[] outputTransitionNames = {"OUTPUT_TRANS_NONE",
            "OUTPUT_TRANS_CLOCK", "OUTPUT_TRANS_IRIS_INOUT",
            "OUTPUT_TRANS_DISSOLUTION", "OUTPUT_TRANS_SHUTTERS",
            "OUTPUT_TRANS_DISSOLVE", "OUTPUT_TRANS_REDUCE",
            "OUTPUT_TRANS_RIGHT", "OUTPUT_TRANS_WHITE", "OUTPUT_TRANS_BLACK"
    };

    public static int clipStartOffset = 0;
    public static int clipEndOffset = 0;

    public static boolean FIsplay = true;

    /**
     * There are fourteen event names, split by the blank line into a group of eight and a group of
     * six. The spelling of each string is kept exactly as written, and an index picks its entry by
     * position.
     */
    public final static String[] advanceClickEventNames = {
            "CLICK_ADVACNE_EDIT", "CLICK_ADVACNE_TEXT",
            "CLICK_ADVANCE_MOSAICS", "CLICK_ADVACNE_FX_SOUND",
            "CLICK_ADVACNE_STICKER", "CLICK_ADVACNE_DRAW",
            "CLICK_ADVACNE_GIF", "CLICK_ADVACNE_FX_FILTER",

            "CLICK_ADVACNE_ADDCLIP", "CLICK_ADVACNE_VOICE",
            "CLICK_ADVACNE_SOUND", "CLICK_ADVACNE_TRANS",
            "CLICK_ADVACNE_MUSIC", "CLICK_ADVACNE_SORTING"
    };

    public LinearLayout transitionLayout;
    public RelativeLayout musicLayout;
    public LinearLayout bottomToolbar;
    public LinearLayout clipLayout;
    public LinearLayout fxToolLayout;
    public ClipListener clipListener;
    public int time_interval;
    public SlidingThemeFilterAdapter mAdapter;
    public RelativeLayout editorLayout;
    public EffectItemAdapter musicItemAdapter;
    public String mediaType;
    public RadioGroup editorTVScaleRG;
    public String exportFileName;
    public long lastClickTime;
    public ImageView imageview_preview;
    public boolean hasWindowFocus;
    public RelativeLayout bottombarlayout_content;
    public LinearLayout linerLayout_music;
    public LinearLayout linerLayout_clip;
    public LinearLayout linerLayout_effect;
    public int time_interval_True;
    public RelativeLayout btnlayout_bar;
    public int currentDuration;
    public int timeBeginPlay;
    public boolean isFullView;
    public int timeEndPlay;
    public RelativeLayout controlLayout;
    /** 时间轴的刻度 */
    public MSeekbarNew tlSeekBar;
    public TextView editorTextCurTime;
    public TextView editorTextSeekEnd;
    public PopupWindow popupWindow;
    public LinearLayout linerLayout_playerSeek;
    public Button btnPlay;
    public Button btnScreenShot;
    public android.view.View multiDialogView;
    public View topSplitView;
    public Button btnWatermark;
    public boolean fullscreenLocked;
    public Button btn_Add_Music;
    public LinearLayout editorLLBottom;
    public Button btn_Edit_Music;
    public TextView normalVolumeTitleTV;
    public SeekBar soundSeekbar;
    public boolean isActionGoneOrShow;
    public TextView voiceVolumeTitleTV;
    public boolean isPause;
    public SeekBar music_seekbar;
    public Handler mHandler;
    public WheelProgressDialog progressDialog;
    public SlidingThemeFilterAdapter mFxAdapter;
    public Button tv_back;
    public CallbackManager callbackManager;
    public boolean isPlaying;
    public ShareDialog shareDialog;
    public Context mContext;
    public boolean isPaused;
    public int videoEditorMode;
    public HorizontalListView musicListView;
    public HorizontalListView clipListView;
    public RadioButton editorTVScale169RB;
    public int baseWidth;
    public HorizontalListView effectListView;
    public RadioButton editorTVScale43RB;
    public int baseHeight;
    public HorizontalListView advanceList;
    public TextView editorTVExportFileName;
    public RadioButton editorTVScale11RB;
    public RadioButton editorTVScale916RB;
    public RadioButton editorTVScaleOriginRB;
    public RelativeLayout editor_top_layout;
    public Toolbar toolbar;
    public FrameLayout mStreamingMediaContainer;
    public LinearLayout toolbar_edit;
    public LinearLayout editor_tool;
    public TextView titleDurationTV;
    public View changeRecoderBg;
    public RelativeLayout bottomLayoutMusic;
    public TextView transitionTV;
    public LinearLayout export_layout;
    public boolean flag = false;
    public int playerModeType = 0;
    public boolean openEditorTransLayoutClick = false;
    public int currentClipIndex = 0;
    public int exportMode = 0;
    public int themeState = 0;
    public int fxState = 0;
    /**
     * This starts at -1, which lies outside any valid list index.
     */
    public int lastClickMusicPosition = -1;
    public Dialog loadingDialog = null;
    public SeekBar export_progress = null;
    public TextView activityTextView = null;
    public boolean showDialog = false;
    public boolean clipTypeFlag = false;
    public int exportType = 0;
    public boolean hasOtherClip = false;
    public boolean isExportDone = false;
    public FxSoundService fxSoundService = null;
    public int editorTitleType = 0;
    public VideoRenderController videoPlayer = null;
    public int exportState = 0;
    public boolean isAutoScroll = true;
    public float lastX = 0.0F;
    /**
     * The starting value -1 is distinct from any non-negative id.
     */
    public int contestId = -1;
    /**
     * There are eight event names, with the local and none entries first.
     */
    public String[] musicEventNames = {
            "CLICK_EDITOR_SCREEN_MUSIC_LOCAL",
            "CLICK_EDITOR_SCREEN_MUSIC_NONE",
            "CLICK_EDITOR_SCREEN_MUSIC_HOLIDAY",
            "CLICK_EDITOR_SCREEN_MUSIC_SMILE",
            "CLICK_EDITOR_SCREEN_MUSIC_HAPPY",
            "CLICK_EDITOR_SCREEN_MUSIC_REMEMBER",
            "CLICK_EDITOR_SCREEN_MUSIC_PARTY",
            "CLICK_EDITOR_SCREEN_MUSIC_LOVE"
    };
    public TimelineDataLoader clipIndexer = null;
    public MediaDatabase mediaDatabase = null;
    public MediaClip currentMediaClip = null;
    public int batchType = 0;
    /**
     * This is held as the string "false" rather than as a boolean, so comparisons must be made on
     * the text.
     */
    public String autoSplitFlag = "false";
    public PowerManager.WakeLock mWakeLock = null;
    public float eglWidth = 0.0F;
    public float eglHeight = 0.0F;
    public float wh_set = 0.0F;
    /**
     * The starting value -1 differs from any mode index of zero or more.
     */
    public int lastCurEncodeMode = -1;
    public boolean viewGone = false;
    public boolean hasAudioClip = false;
    /**
     * The empty string is the starting value, not null.
     */
    public String str_temp = "";
    public int musicTrackIndex = 0;
    public boolean canInvalidateMenu = false;
    public boolean isClipDeleted = false;
    public ExportNotificationManager mNotifyMgr = null;
    public int applyThemeId = 0;
    public boolean isDelayedLoadDone = false;
    /**
     * This starts at -1, which lies outside any valid list index.
     */
    public int lastClickPosition = -1;
    public boolean isRestoring = false;
    public boolean isRecordingDone = false;
    public boolean isAddOtherVideo = false;
    public int exportIndex = 0;
    public int exportOrdinal = 0;
    public int close_counts = 0;
    public boolean isFromEditorChoose = false;
    public boolean isMaterialLoaded = false;
    public boolean isExistPlayerInTimeline = false;

    public ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioClipService.AudioBinder binder = (AudioClipService.AudioBinder) service;
            audioClipService = binder.getService();
            if (audioClipService != null) {
                // mediaDatabase is read here with no null check, so it must be set before this
                // service is bound.
                audioClipService.setSoundClips(mediaDatabase.getSoundList());
                if (videoPlayer != null) {
                    // The player's current time is multiplied by 1000 and truncated to an int, so
                    // 2.5 becomes 2500. If videoPlayer is null, renderTime keeps whatever value it
                    // already had, and previewView below is still set to null.
                    audioClipService.renderTime = (int) (videoPlayer
                            .getCurrentTime() * 1000.0F);
                }
                audioClipService.previewView = videoPlayer;
                // The clips, start position and preview view are all set before startPlay, so
                // playback starts with the current timeline state.
                audioClipService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference on disconnect lets other code detect that the service is gone
            // by checking for null.
            audioClipService = null;
        }
    };

    public ServiceConnection voiceServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VoiceClipService.VoiceBinder binder = (VoiceClipService.VoiceBinder) service;
            voiceClipService = binder.getService();
            if (voiceClipService != null) {
                // The same f_music value is passed for both volume arguments.
                voiceClipService.setVolume(mediaDatabase.f_music,
                        mediaDatabase.f_music);
                voiceClipService.setSoundClips(mediaDatabase.getVoiceList());
                if (videoPlayer != null) {
                    // This uses the same seconds-to-int scaling as the audio connection, so 1.25
                    // becomes 1250.
                    voiceClipService.timelinePosition = (int) (videoPlayer
                            .getCurrentTime() * 1000.0F);
                }
                voiceClipService.playerView = videoPlayer;
                voiceClipService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceClipService = null;
        }
    };

    public ServiceConnection fxServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FxSoundService.FxBinder binder = (FxSoundService.FxBinder) service;
            fxSoundService = binder.getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                if (videoPlayer != null) {
                    // This uses the same scaling as the other two connections, and it is skipped
                    // when there is no player yet.
                    fxSoundService.timelinePosition = (int) (videoPlayer
                            .getCurrentTime() * 1000.0F);
                }
                fxSoundService.previewView = videoPlayer;
                fxSoundService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fxSoundService = null;
        }
    };

    /**
     * Hides the watermark button once the watermark ad has been installed.
     */
    public BroadcastReceiver watermarkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            // Only the "ad_install_watermark" action is acted on, and any other action is ignored.
            if (intent.getAction().equals("ad_install_watermark")) {
                UserPrefs.markAdInstalled(context);
                EditorActivity activity = EditorActivity.this;
                if (UserPrefs.isAdInstalledRecently(activity.mContext)) {
                    activity.btnWatermark.setVisibility(View.GONE);
                    // Mode 0 is Context.MODE_PRIVATE. The flag is written only when it is not
                    // already true, which avoids a repeat write on every broadcast.
                    if (!activity.mContext.getSharedPreferences("user_info", 0).getBoolean("isMarkRemove", false)) {
                        SharedPrefsUtil.putBoolean(activity.mContext, "user_info", 0, "isMarkRemove", true);
                    }
                }
                // This runs for every matching broadcast, whether or not the button was hidden
                // above.
                UserPrefs.getWatermarks(context);
            }
        }
    };
    public boolean hasFocusOnce = false;
    public boolean musicOrEffectModify = false;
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
    public LinearLayout audioToolLayout;
    public ClipListener eventListener;
    public int glHeight;
    public SlidingThemeFilterAdapter themeAdapter;
    public EffectItemAdapter effectAdapter;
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
    public LinearLayout seekBarLayout;
    public Button playButton;
    public LinearLayout volumeLayout;
    public Button addClipButton;
    public TextView musicVolumeText;
    public TextView voiceVolumeText;
    public boolean clipEditPending;
    public SeekBar volumeSeekBar;
    public Handler uiHandler;
    public SlidingThemeFilterAdapter fxAdapter;
    public CallbackManager facebookCallbackManager;
    public ShareDialog facebookShareDialog;
    public Context context;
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
    public FrameLayout previewContainer;
    public LinearLayout effectLayout;
    public TextView titleText;
    public View overlayView;
    public TextView volumeText;
    public LinearLayout advanceEditLayout;
    public boolean isAudioUpdating = false;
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
    public float dragStartTime = 0.0F;
    public int lastDragClipIndex = -1;
    public MediaClip currentClip = null;
    public int exportQualityLevel = 0;
    public PowerManager.WakeLock wakeLock = null;
    public float touchStartX = 0.0F;
    public float lastFxPlayCurTime = 0.0F;
    public float originalSeekPosition = 0.0F;
    public int lastEncodeMode = -1;
    public boolean adapterEnabled = false;
    public boolean isResetting = false;
    public ExportNotificationManager exportNotifier = null;
    public boolean isLoadingPreview = false;
    public int selectedTabIndex = -1;
    public boolean forceRecreate = false;
    public int musicOptionIndex = 0;
    public int downloadTime = 0;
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
                    onPlaybackPaused();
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
                    getTimeline(EditorActivity.this).setRealtimeMode(false);

                    //判断当前剪辑片段序号是否发生变化;
                    if (getSeekTarget(EditorActivity.this) != index) {
                        Logger.logInfo("ClearVideoPath", new StringBuilder("EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:")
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
                        Logger.logInfo("EDITORACTIVITY", new StringBuilder("cur_clip_index:")
                                .append(getSeekTarget(EditorActivity.this))
                                .append(",index:").append(index)
                                .append("clipCur.type=").append(clipCur.type.toString())
                                .toString());

                        //拖动进度条，需要实时更新预览视频的进度
                        if (bn.getInt("state") == 2) {
                            getVideoPlayer(EditorActivity.this).setSeekMode(true);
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
                            Logger.logInfo("ClearVideoPath", new StringBuilder("FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:")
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
                                bindPlaybackServices();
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
                        Logger.logInfo("ClearVideoPath", new StringBuilder("FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:")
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
                    refreshEditorView(EditorActivity.this);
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
                            clipIndexer.updateView(true, 0, true);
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
                        shareIntent.putExtra("glViewWidth", clipStartOffset);
                        shareIntent.putExtra("glViewHeight", clipEndOffset);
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
                                ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.mediaDatabase, 2);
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
                                ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.mediaDatabase, 1);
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
                        MediaClip clip = getMediaDatabase(EditorActivity.this).getClipArray().get(0);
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
                                        if (true == FxConfig.disableFlagS) {
                                            videoPlayer.getView().setVisibility(View.INVISIBLE);
                                        }
                                        videoPlayer.stopOfflineRender();
                                        startActivity(intent);
                                        VideoRenderController.exporting = false;
                                        VideoRenderController.exportStarted = false;
                                        BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----2 = "),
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
                                    ExportCrashUtil.getInstance().exportFromEntity(videoPlayer.mediaDatabase, 3);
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
                    if (FxConfig.disableFlagS) {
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
                    BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----4 = "),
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
                    if (FxConfig.disableFlagS && getExportNotifier(EditorActivity.this) != null) {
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
                    BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----5 = "),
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
                    if (FxConfig.disableFlagS && getExportNotifier(EditorActivity.this) != null) {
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
                    VideoEditorApplication.getInstance().addExportedVideo(VideoCreator.outputPath,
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

                    if (true == FxConfig.disableFlagS) {
                        getVideoPlayer(EditorActivity.this).getView().setVisibility(View.INVISIBLE);
                    }

                    getVideoPlayer(EditorActivity.this).stopOfflineRender();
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
                        Logger.logInfo("Seek", new StringBuilder("prepared: break; fx_play_cur_time:")
                                .append(getTouchStartX(EditorActivity.this))
                                .toString());
                        break;
                    }
                    setLastPreparedTime(EditorActivity.this, getTouchStartX(EditorActivity.this));
                    int tmpCurClipIndex = getTimeline(EditorActivity.this).getClipIndexAtTime(getVideoPlayer(EditorActivity.this).getCurrentTime());
                    ArrayList<MediaClip2> clipArr = getTimeline(EditorActivity.this).getTimelineData().getClipList();
                    Logger.logError("ClearVideoPath",
                            "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmpCurClipIndex);
                    if (clipArr != null && clipArr.size() != 0) {
                        MediaClip2 clipCur1 = clipArr.get(tmpCurClipIndex);
                        if (clipCur1.type != SourceType.Image) {
                            // Position inside the source video for the current timeline time. At
                            // 12.5 s, with clip start 10 s and trim 3 s, this gives 5.5 s, and the
                            // posted seek below uses 5510 ms.
                            final float localTime = getTouchStartX(EditorActivity.this)
                                    - clipCur1.gVideoClipStartTime + clipCur1.trimStartTime;
                            Logger.logInfo("Seek", new StringBuilder("prepared: fx_play_cur_time:")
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
                        getVideoPlayer(EditorActivity.this).markPaused();
                        getVideoPlayer(EditorActivity.this).stopMedia();
                        getPlayButton(EditorActivity.this).setBackgroundResource(R.drawable.btn_preview_play_select);
                        getBottomToolbar(EditorActivity.this).setVisibility(View.VISIBLE);
                    }

                    Logger.logError("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO trim_select_thumb=" + trimSelectThumb);
                    // Thumb 0 seeks to the trim start and thumb 1 to the trim end, both in ms.
                    // Other values do not seek.
                    if (trimSelectThumb == 0) {
                        Logger.logError("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimStartTime);
                        getVideoPlayer(EditorActivity.this).seekMusic(trimStartTime);
                    } else if (trimSelectThumb == 1) {
                        Logger.logError("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimEndTime);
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
                        getTimeline(EditorActivity.this).loadPartialProject(getMediaDatabase(EditorActivity.this));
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
                                        ArrayList<MusicEntity> sounds = timelineData.musicList;
                                        ArrayList<MusicEntity> musics = timelineData.blankMusicList;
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
                                        loader.buildClipList(clips);
                                        loader.timelineData.clipList = clips;
                                        // 片头追加片段有变化时需要重设字幕与贴图
                                        boolean appendChanged = clips.size() > 0
                                                && (clips.get(0).isAppendClip != isAppendClip
                                                || clips.get(0).isAppendClip && clips.get(0).duration != appendDuration);
                                        if (effects == null) {
                                            effects = new ArrayList<>();
                                        }
                                        loader.buildTransitionClips(effects, 0);
                                        loader.timelineData.effectList = effects;
                                        if (sounds == null) {
                                            sounds = new ArrayList<>();
                                        }
                                        loader.buildSoundList(sounds);
                                        loader.timelineData.musicList = sounds;
                                        if (musics == null) {
                                            musics = new ArrayList<>();
                                        }
                                        loader.buildMuteRanges(musics);
                                        loader.timelineData.blankMusicList = musics;
                                        Logger.logInfo("BLANKMUSIC", musics.toString());
                                        // Text, sticker and drawing layers are reloaded only when
                                        // the leading appended clip changed. Mark stickers and the
                                        // theme are always reloaded.
                                        if (appendChanged) {
                                            ArrayList<TextEntity2> texts = loader.timelineData.textList;
                                            if (texts == null) {
                                                texts = new ArrayList<>();
                                            }
                                            loader.buildSubtitleList(texts);
                                            MediaDatabase2 textData = loader.timelineData;
                                            textData.textList = texts;
                                            ArrayList<FxStickerEntity> stickers = textData.stickerList;
                                            if (stickers == null) {
                                                stickers = new ArrayList<>();
                                            }
                                            loader.buildStickerList(stickers, 5);
                                            MediaDatabase2 stickerData = loader.timelineData;
                                            stickerData.stickerList = stickers;
                                            ArrayList<FxStickerEntity> drawStickers = stickerData.drawStickerList;
                                            if (drawStickers == null) {
                                                drawStickers = new ArrayList<>();
                                            }
                                            loader.buildStickerList(drawStickers, 20);
                                            loader.timelineData.drawStickerList = drawStickers;
                                        }
                                        ArrayList<FxStickerEntity> markStickers = loader.timelineData.waterMarkStickerList;
                                        if (markStickers == null) {
                                            markStickers = new ArrayList<>();
                                        }
                                        loader.buildStickerList(markStickers, 21);
                                        MediaDatabase2 markData = loader.timelineData;
                                        markData.waterMarkStickerList = markStickers;
                                        markData.defaultTheme = database.getFxThemeU3DEntity();
                                        FxThemeU3DEntity themeEntity = loader.timelineData.defaultTheme;
                                        // Theme movement is enabled only for a theme whose
                                        // moveType is non-zero. A missing theme disables it.
                                        if (themeEntity != null && themeEntity.moveType != 0) {
                                            FxConfig.hasMotion = true;
                                        } else {
                                            FxConfig.hasMotion = false;
                                        }
                                        loader.updateView(true, 10, true);
                                        MediaDatabase2 exportData = loader.timelineData;
                                        Handler loaderHandler = loader.handler;
                                        // After the rebuild, the rebuilt timeline data and the
                                        // loader's handler are published in VideoCreator's static
                                        // fields for the export code to use.
                                        VideoCreator.editData = exportData;
                                        VideoCreator.progressHandler = loaderHandler;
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
                    // The preview has reloaded, so the loading dialog of a reset (cases 9 and 47)
                    // is closed.
                    if (getLoadingDialog(EditorActivity.this) != null && getLoadingDialog(EditorActivity.this).isShowing()) {
                        getLoadingDialog(EditorActivity.this).dismiss();
                    }
                    // Only reset types 0, 8 and 10 are handled. Type 8 skips resetEditorState, and
                    // all three refresh the preview, may auto-resume and then reselect the current
                    // clip.
                    if (resetType == 0 || resetType == 8 || resetType == 10) {
                        if (resetType != 8) {
                            resetPlaybackState(EditorActivity.this);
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
    public RelativeLayout musicNewLayout;

    public TextView counterVolumePercentText;
    public HorizontalListView fxList;
    public int glWidth;
    public boolean hasInited = false;

    public int toolboxMode = 0;

    public EffectItemAdapter editorPresenter;

    public FxGeometryEntity clipEditHelper;
    public float touchStartY = 0;
    public boolean isDragging = false;

    /**
     * Handles a tap on the toolbox list. Both videoPlayer and clipIndexer must be non-null,
     * because almost every branch reads the current render time and maps it to a clip index. A
     * null for either drops the tap.
     */
    public static void handleToolboxItemClick(EditorActivity activity, AdapterView<?> parent, View view, int position, long id) {
        if (activity.videoPlayer == null || activity.clipIndexer == null) {
            return;
        }
        // Swallow a few clicks while locked, then unlock
        if (activity.fullscreenLocked) {
            // While locked, taps are swallowed and counted. The check runs before the increment,
            // so starting from 0 the fourth swallowed tap clears the lock (counter 3 > 2). The
            // fifth tap is the first one handled.
            if (activity.clickCounter > 2) {
                activity.fullscreenLocked = false;
            }
            activity.clickCounter = activity.clickCounter + 1;
            return;
        }
        // The counter goes back to 0 only on a handled tap. The next lock therefore starts
        // counting from zero only if a normal tap happened in between.
        activity.clickCounter = 0;

        String toolboxKey = activity.editorPresenter.getItem(position).getKey();
        CommonUtils.logInfo(toolboxKey);
        // Only toolbox mode 2 keeps a visible selection on the tapped item.
        if (activity.toolboxMode == 2 && null != activity.editorPresenter) {
            activity.editorPresenter.setSelectedPosition(position);
        }

        JSONObject eventParams = new JSONObject();
        try {
            switch (toolboxKey) {
                case "CLICK_ADVACNE_ADDCLIP": {
                    eventParams.put("功能", "添加片段");
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View dialogView = inflater.inflate(R.layout.dialog_add_clip_select, null);

                    Dialog dialog = new Dialog(activity.context, R.style.fade_dialog_style);
                    dialog.setContentView(dialogView);

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The dialog sits at the bottom, spans the full width and is only as tall as
                    // its content.
                    params.gravity = Gravity.BOTTOM;
                    window.setAttributes(params);

                    LinearLayout selectClipLayout = dialogView.findViewById(R.id.rv_select_clips_editor);
                    LinearLayout addBlankClipLayout = dialogView.findViewById(R.id.rv_add_blank_clips_editor);

                    // Each listener gets the dialog, which lets it close the dialog itself.
                    selectClipLayout.setOnClickListener(new EditorChooseClickListener(activity, dialog));
                    addBlankClipLayout.setOnClickListener(new EditorNewBlankClipClickListener(activity, dialog));
                    // Showing a Dialog on a finishing activity can fail with a window token error.
                    // Without window focus the tap is dropped and the dialog is not shown.
                    if (!activity.isFinishing() && activity.hasWindowFocus) {
                        dialog.show();
                    }
                    break;
                }

                case "CLICK_ADVACNE_EDIT": {
                    eventParams.put("功能", "片段编辑");
                    // Set before the launch. autoResumePlay is static, so turning it off affects
                    // every EditorActivity instance until something sets it back.
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Intent intent = new Intent(activity.context, EditorClipActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent.putExtra("editorRenderTime", time);
                    // The index comes from the same time value passed as editorRenderTime, so the
                    // child screen gets a time and a clip index that agree. Reading the time twice
                    // could split them while playback runs.
                    intent.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent.putExtra("glWidthEditor", activity.glWidth);
                    intent.putExtra("glHeightEditor", activity.glHeight);
                    intent.putExtra("load_type", activity.mediaType);
                    intent.putExtra("startType", "tab_pro_edit");
                    intent.putExtras(bundle);
                    // Uses request code 10, the same code as the filter and transition screens.
                    // Most other tools use 2, sorting uses 20 and music uses 12.
                    activity.startActivityForResult(intent, 10);
                    break;
                }
                case "CLICK_ADVACNE_DRAW": {
                    eventParams.put("功能", "涂鸦");
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("cxs", "toolbox_draw");
                    Intent intent2 = new Intent(activity.context, ConfigDrawActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent2.putExtras(bundle2);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent2.putExtra("editorRenderTime", time);
                    intent2.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent2.putExtra("glWidthEditor", activity.glWidth);
                    intent2.putExtra("glHeightEditor", activity.glHeight);
                    activity.startActivityForResult(intent2, 2);
                    break;
                }
                case "CLICK_ADVACNE_MUSIC": {
                    eventParams.put("功能", "配乐");
                    CommonUtils.logInfo("CLICK_EDITOR_SCREEN_BG_MUSIC");

                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("cxs", "toolbox_music");
                    Intent intent3 = new Intent(activity.context, ConfigMusicActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent3.putExtra("load_type", activity.mediaType);
                    // Video and voice levels both start at 50 for the music screen. Mosaic, sound,
                    // FX and voice launches pass the same pair.
                    intent3.putExtra("musicset_video", 50);
                    intent3.putExtra("musicset_voice", 50);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent3.putExtra("editorRenderTime", time);
                    intent3.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent3.putExtra("glWidthEditor", activity.glWidth);
                    intent3.putExtra("glHeightEditor", activity.glHeight);
                    intent3.putExtras(bundle3);
                    activity.startActivityForResult(intent3, 2);
                    break;
                }
                case "CLICK_ADVACNE_SORTING":
                    eventParams.put("功能", "排序");
                    Intent intent4 = new Intent(activity.context, ConfigSortItemActivity.class);
                    // getItems() must really be an ArrayList of Parcelable items, or this cast
                    // throws at runtime. Unlike the other tools, sorting leaves clipEditPending
                    // and autoResumePlay unchanged.
                    intent4.putParcelableArrayListExtra("ConfigSortList", (ArrayList<? extends Parcelable>) activity.editorPresenter.getItems());
                    activity.startActivityForResult(intent4, 20);
                    break;
                case "CLICK_ADVACNE_GIF": {
                    eventParams.put("功能", "GIF");
                    CommonUtils.logInfo("CLICK_EDITOR_SCREEN_GIF");

                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("cxs", "toolbox_gif");
                    Intent intent5 = new Intent(activity.context, ConfigGifActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent5.putExtra("editorRenderTime", time);
                    intent5.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent5.putExtra("glWidthEditor", activity.glWidth);
                    intent5.putExtra("glHeightEditor", activity.glHeight);
                    intent5.putExtras(bundle4);
                    activity.startActivityForResult(intent5, 2);
                    break;
                }
                case "CLICK_ADVANCE_MOSAICS": {
                    eventParams.put("功能", "马赛克");
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("EditorActivity", "entry FX activity");
                    Intent intent6 = new Intent(activity.context, ConfigMosaicActivity.class);
                    Bundle bundle6 = new Bundle();
                    bundle6.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent6.putExtra("musicset_video", 50);
                    intent6.putExtra("musicset_voice", 50);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent6.putExtra("editorRenderTime", time);
                    intent6.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent6.putExtra("glWidthEditor", activity.glWidth);
                    intent6.putExtra("glHeightEditor", activity.glHeight);
                    intent6.putExtras(bundle6);
                    activity.startActivityForResult(intent6, 2);
                    // Mosaic, sound, FX and voice switch the player to edit mode 1 after the
                    // launch. The other tools leave the mode unchanged.
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.applyEditMode(1);
                    }
                    break;
                }
                case "CLICK_ADVACNE_SOUND": {
                    eventParams.put("功能", "音效");
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("EditorActivity", "entry record activity");
                    Intent intent7 = new Intent(activity.context, ConfigSoundEffectActivity.class);
                    Bundle bundle7 = new Bundle();
                    bundle7.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent7.putExtra("musicset_video", 50);
                    intent7.putExtra("musicset_voice", 50);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent7.putExtra("editorRenderTime", time);
                    intent7.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent7.putExtra("glWidthEditor", activity.glWidth);
                    intent7.putExtra("glHeightEditor", activity.glHeight);
                    intent7.putExtras(bundle7);
                    activity.startActivityForResult(intent7, 2);
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.applyEditMode(1);
                    }
                    break;
                }
                case "CLICK_ADVACNE_FX_SOUND": {
                    eventParams.put("功能", "特效");
                    CommonUtils.logInfo("CLICK_EDITOR_SCREEN_FX_SOUND");

                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("EditorActivity", "entry FX activity");
                    Intent intent8 = new Intent(activity.context, ConfigFxActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent8.putExtra("musicset_video", 50);
                    intent8.putExtra("musicset_voice", 50);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent8.putExtra("editorRenderTime", time);
                    intent8.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent8.putExtra("glWidthEditor", activity.glWidth);
                    intent8.putExtra("glHeightEditor", activity.glHeight);
                    intent8.putExtras(bundle8);
                    activity.startActivityForResult(intent8, 2);
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.applyEditMode(1);
                    }
                    break;
                }
                case "CLICK_ADVACNE_FX_FILTER": {
                    eventParams.put("功能", "滤镜");
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Intent intent9 = new Intent(activity.context, ConfigFilterActivity.class);
                    Bundle bundle9 = new Bundle();
                    bundle9.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent9.putExtra("editorRenderTime", time);
                    intent9.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent9.putExtra("glWidthEditor", activity.glWidth);
                    intent9.putExtra("glHeightEditor", activity.glHeight);
                    intent9.putExtras(bundle9);
                    activity.startActivityForResult(intent9, 10);
                    break;
                }
                case "CLICK_ADVACNE_STICKER": {
                    eventParams.put("功能", "表情");
                    CommonUtils.logInfo("CLICK_EDITOR_SCREEN_STICKER");

                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("cxs", "toolbox_sticker");
                    Intent intent11 = new Intent(activity.context, ConfigStickerActivity.class);
                    Bundle bundle11 = new Bundle();
                    bundle11.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent11.putExtra("editorRenderTime", time);
                    intent11.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent11.putExtra("glWidthEditor", activity.glWidth);
                    intent11.putExtra("glHeightEditor", activity.glHeight);
                    intent11.putExtras(bundle11);
                    activity.startActivityForResult(intent11, 2);
                    break;
                }
                case "CLICK_ADVACNE_TRANS": {
                    eventParams.put("功能", "转场");
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Intent intent12 = new Intent(activity.context, ConfigTransActivity.class);
                    Bundle bundle12 = new Bundle();
                    bundle12.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent12.putExtra("editorRenderTime", time);
                    intent12.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent12.putExtra("glWidthEditor", activity.glWidth);
                    intent12.putExtra("glHeightEditor", activity.glHeight);
                    intent12.putExtras(bundle12);
                    activity.startActivityForResult(intent12, 10);
                    break;
                }
                case "CLICK_ADVACNE_TEXT": {

                    eventParams.put("功能", "字幕");
                    CommonUtils.logInfo("CLICK_EDITOR_SCREEN_TEXT");
                    Logger.logInfo("cxs", "toolbox_text");
                    // Opening the text tool clears its one-time tip flag, so the tip is not shown
                    // again.
                    if (AppPrefs.isNewTextV2Tip(activity.context)) {
                        AppPrefs.setNewTextV2Tip(activity.context, false);
                    }
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Intent intent16 = new Intent(activity.context, ConfigTextActivity.class);
                    Bundle bundle16 = new Bundle();
                    bundle16.putSerializable("serializableImgData", activity.mediaDatabase);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent16.putExtra("editorRenderTime", time);
                    intent16.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent16.putExtra("glWidthEditor", activity.glWidth);
                    intent16.putExtra("glHeightEditor", activity.glHeight);
                    intent16.putExtra("editor_type", "editor_video_activity");
                    intent16.putExtras(bundle16);
                    activity.startActivityForResult(intent16, 2);
                    break;
                }
                case "CLICK_ADVACNE_VOICE": {
                    eventParams.put("功能", "配音");
                    // Opening the voice tool clears its one-time tip flag in the same way.
                    if (AppPrefs.isVoiceV2TipShown(activity.context)) {
                        AppPrefs.setVoiceV2Tip(activity.context, false);
                    }
                    activity.clipEditPending = true;
                    autoResumePlay = false;
                    Logger.logInfo("EditorActivity", "entry record activity");
                    Intent intent17 = new Intent(activity.context, ConfigVoiceActivity.class);
                    Bundle bundle17 = new Bundle();
                    bundle17.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent17.putExtra("musicset_video", 50);
                    intent17.putExtra("musicset_voice", 50);
                    float time = activity.videoPlayer.getCurrentTime();
                    intent17.putExtra("editorRenderTime", time);
                    intent17.putExtra("editorClipIndex", activity.clipIndexer.getClipIndexAtTime(time));
                    intent17.putExtra("glWidthEditor", activity.glWidth);
                    intent17.putExtra("glHeightEditor", activity.glHeight);
                    intent17.putExtras(bundle17);
                    activity.startActivityForResult(intent17, 2);
                    if (activity.videoPlayer != null) {
                        activity.videoPlayer.applyEditMode(1);
                    }
                    break;
                }

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the music picker. It marks an edit as pending, turns off auto-resume and calls
     * updateVolumeControls with null before leaving this screen.
     */
    public static void launchMusicEditor(EditorActivity activity) {
        JSONObject musicEvent = new JSONObject();

        DebugLog.log("CLICK_EDITOR_SCREEN_MUSIC");
        activity.clipEditPending = true;
        autoResumePlay = false;
        activity.updateVolumeControls(null);
        Intent musicIntent = new Intent(activity.context, MusicActivityNew.class);
        // The code 12 goes both in the extras and as the request code, so the picker can read it
        // from its intent.
        musicIntent.putExtra("REQUEST_CODE", 12);
        musicIntent.putExtra("RESULT_CODE", 12);
        musicIntent.putExtra("editor_mode", activity.editorMode);
        // Unlike the toolbox launches, the media database goes straight into the intent rather
        // than through a separate Bundle.
        musicIntent.putExtra("serializableImgData", activity.mediaDatabase);
        activity.startActivityForResult(musicIntent, 12);
    }

    public static TimelineDataLoader getTimeline(EditorActivity activity) {
        return activity.clipIndexer;
    }

    public static boolean isRestoring(EditorActivity activity) {
        return activity.isRestoring;
    }

    public static boolean isUserSeeking(EditorActivity activity) {
        return activity.isMaterialLoaded;
    }

    /**
     * Returns the stored value, so the call can be used inside an expression.
     */
    public static boolean setRestoring(EditorActivity activity, boolean value) {
        activity.isRestoring = value;
        return value;
    }

    /**
     * Writes isMaterialLoaded, the same field that isUserSeeking reads.
     */
    public static boolean setUserSeeking(EditorActivity activity, boolean value) {
        activity.isMaterialLoaded = value;
        return value;
    }

    /**
     * Resets the clip offsets, sets the current clip to 0 and raises hasInited and forceRecreate.
     * It also copies FxConfig.levelY into the database and picks defaultIdD to match.
     */
    public static void applyBackgroundColor(EditorActivity activity) {
        EditorActivity.clipStartOffset = 0;
        EditorActivity.clipEndOffset = 0;
        activity.hasInited = true;
        activity.forceRecreate = true;
        // Assigned before the colour is chosen. For example, with levelY 2, background_color
        // becomes 2 and defaultIdD becomes black.
        activity.mediaDatabase.background_color = FxConfig.levelY;
        activity.mediaDatabase.setCurrentClip(0);
        if (FxConfig.levelY == 1) {
            FxConfig.defaultIdD = Color.WHITE;
        } else if (FxConfig.levelY == 2) {
            FxConfig.defaultIdD = Color.BLACK;
        } else if (FxConfig.levelY == 3) {
            FxConfig.defaultIdD = Color.BLACK;
        } else {
            // Any levelY other than 1, 2 or 3 reads layerIndex as a colour resource id.
            // clipEditHelper must be non-null here.
            FxConfig.defaultIdD = activity.getResources().getColor(activity.clipEditHelper.layerIndex);
        }
        // Set last, after the database and the colour are both in place.
        FxConfig.disableFlagJ = true;
    }

    /**
     * Rebuilds the theme list and restores its selection. Nothing happens while no theme adapter
     * exists.
     */
    public static void refreshThemeAdapter(EditorActivity activity) {
        Logger.logDebug("DownMaterial", "refreshAdapterTheme() adapter_theme:" + null);
        SlidingThemeFilterAdapter adapter = activity.themeAdapter;
        if (adapter != null) {
            adapter.items = activity.buildItems(0);
            adapter.notifyDataSetChanged();
            // Selection order: a theme entity with id above 0 wins. Otherwise a title entity with
            // theme id 1 selects id 1. Otherwise position 1 is selected.
            if (activity.mediaDatabase.getFxThemeU3DEntity() != null && activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                activity.themeAdapter.setSelectedId(activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId);

            } else if (activity.mediaDatabase.getTitleEntity() != null && activity.mediaDatabase.getTitleEntity().fxThemeId == 1) {
                activity.themeAdapter.setSelectedId(1);
            } else {
                activity.themeAdapter.setSelectedPosition(1);
            }
        }
    }

    /**
     * Same reset as applyBackgroundColor, without touching background_color or defaultIdD.
     */
    public static void resetPlaybackState(EditorActivity activity) {
        EditorActivity.clipStartOffset = 0;
        EditorActivity.clipEndOffset = 0;
        activity.hasInited = true;
        activity.forceRecreate = true;
        activity.mediaDatabase.setCurrentClip(0);
        FxConfig.disableFlagJ = true;
    }

    public static void refreshEditorView(EditorActivity activity) {
        activity.refreshPreview();
    }


    public static MediaClip getSelectedClip(EditorActivity activity) {
        return activity.currentClip;
    }

    public static float getTouchStartX(EditorActivity activity) {
        return activity.touchStartX;
    }

    public static boolean isDragging(EditorActivity activity) {
        return activity.isDragging;
    }

    /**
     * Returns the stored value so it can be used inline.
     */
    public static float setTouchStartX(EditorActivity activity, float value) {
        activity.touchStartX = value;
        return value;
    }

    /**
     * Returns the stored value so it can be used inline.
     */
    public static boolean setDragging(EditorActivity activity, boolean value) {
        activity.isDragging = value;
        return value;
    }

    public static float getLastPreparedTime(EditorActivity activity) {
        return activity.touchStartY;
    }

    public static int sharedCounter;
    public EditorCallback editorListener;
    public RadioGroup modeRadioGroup;
    public boolean pendingRecording;
    public int batchDuration;
    public int timelineScrollOffset;
    public TextView totalTimeText;
    public SeekBar volumeSeekBar2;
    public HorizontalListView themeListView;
    public HorizontalListView filterListView;
    public HorizontalListView extraListView;
    public RelativeLayout musicPanel;
    public LinearLayout addMusicLayout;
    public LinearLayout musicInfoLayout;
    public TextView musicDurationText;
    public RelativeLayout deleteMusicLayout;
    public TextView musicNameText;
    public LinearLayout durationLayout;
    public float durationSeconds = 0.0F;
    /**
     * A no-op click listener handed to the effect adapter.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {}
    };
    public int playerStateCode = 0;
    public int cursorIndex = 0;
    public boolean isSeekBarTouch = false;

    public void updateClipSelection(int i, boolean flag)
    {
        // Only the upper bound is checked; a null current clip afterwards falls back to clip 0.
        if(mediaDatabase != null && i < mediaDatabase.getClipArray().size())
        {
            mediaDatabase.setCurrentClip(i);
            currentClip = mediaDatabase.getCurrentClip();
            if(currentClip == null)
            {
                mediaDatabase.setCurrentClip(0);
                currentClip = mediaDatabase.getCurrentClip();
            }
            // With flag false, the audio services are re-synced to the player position using -1,
            // which neither pauses nor starts them.
            if(!flag)
                syncAudioServices(-1);
            mediaDatabase.isExecution = true;
        }
    }

    public void show4kPurchaseDialog()
    {
        DebugLog.log("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
        String s = getString(com.milelia.screenrecorder.capture.R.string.setting_purchase);
        android.app.Dialog dialog = DialogUtils.createTipsDialogFull(this, getString(com.milelia.screenrecorder.capture.R.string.choose_4k_buypro_title), getResources().getString(com.milelia.screenrecorder.capture.R.string.choose_4k_buypro_content).replace("V Recorder", " Mobi Recorder"), true, false, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Context ctx = context;
                DebugLog.log("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                VideoEditorApplication.goToPurchase(context, "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
            }
        }, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                VideoEditorApplication.closeProDialog(EditorActivity.this);
            }
        }, new android.content.DialogInterface.OnKeyListener() {

            // Returning false leaves the key event to the dialog's default handling after the pro
            // dialog is closed.
            @Override
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                VideoEditorApplication.closeProDialog(EditorActivity.this);
                return false;
            }
        }, false);
        ((Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok)).setText(s);
        ((Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_cancel)).setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.bt_dialog_cancel_color));
    }

    /**
     * Each call starts a new thread and does not wait for it to finish, so the save can still be
     * running after this method returns.
     */
    public void saveDraftInBackground()
    {
        (new Thread() {

            @Override
            public void run()
            {
                VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(EditorActivity.this.mediaDatabase);
            }
        }).start();
    }

    public void showDurationDialog()
    {
        Dialog dialog = DialogUtils.createDurationSettingDialog(this, null);
        final EditText durationInput = (EditText)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.dialog_edit);
        ImageView minusBtn = (ImageView)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.iv_minus);
        ImageView plusBtn = (ImageView)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.iv_plus);
        Button okBtn = (Button)dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok);
        // Resets the tenths-of-a-second value before the dialog is used; 100 corresponds to 10 s,
        // the same default the input handlers use.
        exportType = 100;
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                // An empty field or a lone "." falls back to the 10 s default instead of being
                // parsed.
                if(TextUtils.isEmpty(durationInput.getText().toString()) || durationInput.getText().toString().trim().equals("."))
                    duration = 10F;
                else
                    duration = Float.parseFloat(durationInput.getText().toString());
                Logger.logError("EditorActivity", (new StringBuilder()).append("onClick duration\u4E3A").append(duration).toString());
                // Accepted range is 0.1 s to 3600 s inclusive. Anything outside shows a tip and
                // keeps the dialog open without changing any state.
                if(duration > 3600F || duration < 0.1F)
                {
                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.dialog_duration_more_setting_tip);
                    return;
                }
                int newTime;

                // Duration is stored in tenths of a second, then converted to milliseconds; for
                // example 2.5 s gives exportType 25 and batchDuration 25 * 1000 / 10 = 2500 ms.
                exportType = (int)(duration * 10F);
                batchDuration = exportType * 1000 / 10;
                // The new total is the per-item duration times playerStateCode, plus
                // timelineScrollOffset and cursorIndex; for example 3 * 2500 + 400 + 100 = 8000
                // ms.
                newTime = playerStateCode * batchDuration + timelineScrollOffset + cursorIndex;
                updateBatchDuration(EditorActivity.this, batchDuration, newTime, batchType, false);
                mediaDatabase.durationBatchType = batchType;
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(newTime));
                durationText.setText((new StringBuilder()).append(Utils.getTimeDecimal((float)batchDuration / 1000F)).append("s").toString());
                // The seek bar only covers exportType 1 to 101, so durations above 10.1 s leave
                // its position unchanged; for example 2.5 s sets progress 24.
                if(exportType <= 101)
                    volumeSeekBar.setProgress(exportType - 1);
                dialog.dismiss();
            }
        });
        minusBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                // As in the OK handler, a lone "." counts as the 10 s default.
                if(!TextUtils.isEmpty(durationInput.getText().toString()) && !durationInput.getText().toString().trim().equals("."))
                    duration = Float.parseFloat(durationInput.getText().toString());
                else
                    duration = 10F;
                // Decrement only from 1.2 s upward, so the field never drops below 0.2 s through
                // this button.
                if(duration >= 1.2F)
                {
                    duration = (Float.valueOf(duration).floatValue() - 1.0F);
                    durationInput.setText(String.valueOf(duration));
                }
            }
        });
        plusBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                float duration;
                // As in the OK handler, a lone "." counts as the 10 s default.
                if(!TextUtils.isEmpty(durationInput.getText().toString()) && !durationInput.getText().toString().trim().equals("."))
                    duration = Float.parseFloat(durationInput.getText().toString());
                else
                    duration = 10F;
                // No upper bound here; the OK handler rejects values over 3600 s.
                duration = (Float.valueOf(duration).floatValue() + 1.0F);
                durationInput.setText(String.valueOf(duration));
            }
        });
    }

    /**
     * Uses the same lock as the bind, sync and unbind methods, so service fields are not changed
     * mid-call.
     */
    public final synchronized void pauseServices()
    {
        if(audioClipService != null)
            audioClipService.pausePlay();
        if(voiceClipService != null)
            voiceClipService.pausePlay();
        if(fxSoundService != null)
            fxSoundService.pausePlay();
    }

    public final void updateToolboxTabs() {
        if(toolboxMode == 0)
        {
            lastEncodeMode = 0;
            // Tab 0 highlights aspectRadio2 and opens the edit panel 3 with its content visible.
            aspectRadio2.setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.theme_color));
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio3);
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio4);
            aspectRadio5.setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color));
            showToolboxPanel(3, true);
            aspectRadio2.setChecked(true);
            aspectRadio3.setChecked(false);
            aspectRadio4.setChecked(false);
            aspectRadio5.setChecked(false);
            return;
        }
        // Tab 2 highlights aspectRadio4 and opens panel 0 with its content visible.
        if(toolboxMode == 2)
        {
            lastEncodeMode = 0;
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.theme_color, aspectRadio4);
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio3);
            RadioTextColorUtil.setRadioTextColor(this, com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color, aspectRadio2);
            aspectRadio5.setTextColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.toolbox_edit_text_color));
            showToolboxPanel(0, true);
            aspectRadio4.setChecked(true);
            aspectRadio3.setChecked(false);
            aspectRadio2.setChecked(false);
            aspectRadio5.setChecked(false);
            // The indicator slides from its last x offset, held in currentClipIndex, to the first
            // tab's left edge. The new offset is then stored so the next animation starts from
            // there.
            android.view.animation.TranslateAnimation translateanimation = new android.view.animation.TranslateAnimation(currentClipIndex, modeRadioGroup.getChildAt(0).getLeft(), 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateanimation.setDuration(getResources().getInteger(com.milelia.screenrecorder.capture.R.integer.slider_anim_duration));
            translateanimation.setFillAfter(true);
            previewImage.startAnimation(translateanimation);
            currentClipIndex = modeRadioGroup.getChildAt(0).getLeft();
        }
    }

    /**
     * Also writes the result into adapterEnabled. Only themes with id above 1 are scanned, and the
     * scan stops at the first effect of type 3 or 4.
     */
    public boolean hasU3dEffect()
    {
        adapterEnabled = false;
        if(mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
        {
            for(Iterator iterator = mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr.iterator(); iterator.hasNext();)
            {
                int j = ((FxThemeU3DEffectEntity)iterator.next()).type;
                if(j == 3)
                {
                    adapterEnabled = true;
                } else
                if(j == 4)
                {
                    adapterEnabled = true;
                }
                if(adapterEnabled)
                    break;
            }

        }
        return adapterEnabled;
    }

    public final synchronized void syncAudioServices(int i)
    {
        // Service positions are in milliseconds while the player reports seconds; for example 1.5
        // s becomes 1500. Any bound service needs videoPlayer to be non-null.
        if(audioClipService != null)
            audioClipService.seekAudio2((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        if(voiceClipService != null)
            voiceClipService.seekAndPlay((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        if(fxSoundService != null)
            fxSoundService.seekAudio((int)(videoPlayer.getCurrentTime() * 1000F), videoPlayer.isPlaying());
        // 0 binds or starts the services, 1 pauses them; any other value only syncs positions.
        if(i != 0) {
            if(i == 1)
                pauseServices();
        }
        else {
            bindPlaybackServices();
        }
    }

    /**
     * Every panel is hidden first, so at most one panel is visible afterwards. flag controls
     * whether the selected panel is actually shown.
     */
    public final void showToolboxPanel(int mode, boolean flag)
    {
        themeListView.setVisibility(View.GONE);
        filterListView.setVisibility(View.GONE);
        extraListView.setVisibility(View.GONE);
        advanceListView.setVisibility(View.GONE);
        musicPanel.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        if(mode == 2 && flag)
        {
            new JSONObject();
            musicPanel.setVisibility(View.VISIBLE);
            // Only the first entry of the sound list is shown in the music panel.
            if(mediaDatabase != null && mediaDatabase.getSoundList() != null && mediaDatabase.getSoundList().size() > 0)
            {
                addMusicLayout.setVisibility(View.GONE);
                musicInfoLayout.setVisibility(View.VISIBLE);
                musicDurationText.setVisibility(View.VISIBLE);
                deleteMusicLayout.setVisibility(View.VISIBLE);
                SoundEntity musicEntity = mediaDatabase.getSoundList().get(0);
                musicNameText.setText(musicEntity.name);
                musicDurationText.setText(SystemUtility.getTimeMinSecFormt(musicEntity.duration));
                updateVolumeControls(musicEntity);
            } else
            {
                addMusicLayout.setVisibility(View.VISIBLE);
                musicInfoLayout.setVisibility(View.GONE);
                musicDurationText.setVisibility(View.GONE);
                deleteMusicLayout.setVisibility(View.GONE);
                updateVolumeControls(null);
            }
        } else
        {
            updateVolumeControls(null);
        }
        if(mode == 0)
        {
            // Adapters are built once, then reused on later calls; only the selection is
            // refreshed.
            if(themeAdapter == null)
            {
                // Must run before the adapter is built, because showCover is copied from the
                // adapterEnabled value it sets.
                hasU3dEffect();
                themeAdapter = new SlidingThemeFilterAdapter(context, buildItems(0), true, mode);
                themeAdapter.showCover = adapterEnabled;
                themeListView.setAdapter(themeAdapter);
            }
            if(flag)
                themeListView.setVisibility(View.VISIBLE);
            if(mediaDatabase.getFxThemeU3DEntity() != null)
            {
                int i = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
                // A positive theme id selects by id; otherwise position 1 is selected.
                if(i > 0)
                    themeAdapter.setSelectedId(i);
                else
                    themeAdapter.setSelectedPosition(1);
            } else
            if(mediaDatabase.getTitleEntity() != null && mediaDatabase.getTitleEntity().fxThemeId == 1)
                themeAdapter.setSelectedId(1);
            else
                themeAdapter.setSelectedPosition(1);
        } else
        if(mode == 1)
        {
            if(fxAdapter == null)
            {
                fxAdapter = new SlidingThemeFilterAdapter(context, buildItems(1), false, mode);
                filterListView.setAdapter(fxAdapter);
            }
            if(flag)
            {
                // -1 stays selected when the first clip or its filter is missing. A positive
                // filterId is mapped through FxManager; otherwise the stored index is used.
                int i = -1;
                MediaClip mediaClip = mediaDatabase.getClip(0);
                if(mediaClip != null)
                {
                    FxFilterEntity filterEntity = mediaClip.fxFilterEntity;
                    if(filterEntity != null)
                    {
                        int j = filterEntity.filterId;
                        if(j > 0)
                        {
                            i = FxManager.getFxIntValue(j, 0).intValue();
                        } else {
                            i = filterEntity.index;
                        }
                    }
                }
                fxAdapter.setSelectedPosition(i);
                filterListView.setVisibility(View.VISIBLE);
            }
        } else
        if(mode == 3)
        {
            if(editorPresenter == null)
            {
                editorPresenter = new EffectItemAdapter(context, buildItems(3), emptyClickListener, clickTouchListener);
                editorPresenter.highlightSelected = false;
                advanceListView.setAdapter(editorPresenter);
            }
            if(flag)
                advanceListView.setVisibility(View.VISIBLE);
        } else
        if(mode == 8 && flag)
            durationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each service is stopped and released in its own try block, so a failure on one does not stop
     * the others from being released.
     */
    public final synchronized void unbindPlaybackServices() {

        if(audioClipService != null)
        {
            try
            {
                audioClipService.stopPlay();
                audioClipService = null;
                unbindService(audioServiceConnection);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        if(voiceClipService != null)
        {
            try
            {
                voiceClipService.stopPlay();
                voiceClipService = null;
                unbindService(voiceServiceConnection);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        if(fxSoundService != null)
        {
            try
            {
                fxSoundService.stopPlay();
                fxSoundService = null;
                unbindService(fxServiceConnection);
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
            }
        }

    }

    public final void showProgressDialog() {
        try {
            // A dialog is never shown on a finishing activity, and is not shown twice if it is
            // already visible.
            if(isFinishing()) {
                return;
            }
            if(progressDialog != null) {
                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                    return;
                }
            }
        } catch(java.lang.Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showThemeGuidePopup() {
        Context ctx = context;
        String s = AppPrefs.getPrefString(ctx, "editor_theme_popbtn_window_fullscreen_flag");
        int popCount;
        // The counter is stored as a string; an empty or non-numeric value counts as zero.
        try {
            if(!s.equals(""))
                popCount = Integer.parseInt(s);
            else
                popCount = 0;
        } catch(Exception exception) {
            popCount = 0;
        }
        Logger.logError("Prefs", "pop count=" + popCount);
        // The guide is shown only once
        boolean shouldShow = popCount < 1;
        // The counter is raised before the popup is shown, so a show that is skipped below still
        // uses up the single display.
        if(shouldShow)
            AppPrefs.putStringPref(ctx, "editor_theme_popbtn_window_fullscreen_flag", "" + (popCount + 1));
        if(!shouldShow)
            return;
        // Passing true pauses playback before the popup appears.
        if(videoPlayer != null && videoPlayer.isPlaying())
            togglePlayback(videoPlayer.isPlaying());
        if(isFinishing())
            return;
        // A popup needs a window token from an attached window; without the check, showAtLocation
        // can fail while the window is detached. 80 is Gravity.BOTTOM.
        if(getWindow() != null && getWindow().getDecorView() != null
                && getWindow().getDecorView().getWindowToken() != null) {
            new ThemeGuidePopup(context, com.milelia.screenrecorder.capture.R.drawable.ic_themeedit_tips,
                    com.milelia.screenrecorder.capture.R.string.click_the_button_set_theme_prologue_epilogue)
                    .showAtLocation(getWindow().getDecorView(), 80, 0, 0);
        }
    }

    @Override
    public synchronized void onError2(java.lang.Exception exception, java.lang.String s, java.lang.Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        if(siteInfo == null)
            return;
        android.os.Message message;
        // The item is marked with state 6 and sent as message 3 so the handler, not this callback
        // thread, updates the UI.
        siteInfo.state = 6;
        android.os.Bundle bundle = new Bundle();
        bundle.putString("msg", s);
        bundle.putSerializable("item", siteInfo);
        message = android.os.Message.obtain();
        message.setData(bundle);
        message.what = 3;
        materialHandler.sendMessage(message);
    }

    @Override
    public void onFinish(Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        String s = (new StringBuilder()).append(siteInfo.sFileName).append(File.separator).toString();
        // Download length is reset before the finish message (4) is posted with the parsed
        // materialID.
        siteInfo.downloadLength = 0;
        android.os.Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(siteInfo.materialID));
        android.os.Message message = android.os.Message.obtain();
        message.setData(bundle);
        message.what = 4;
        materialHandler.sendMessage(message);
    }

    @Override
    public void onProgress(Object obj) {
        SiteInfoBean siteInfo = (SiteInfoBean)obj;
        if(siteInfo == null)
            return;
        int i = siteInfo.getProgress();
        // Reported progress is divided by ten with integer truncation; for example 567 becomes 56.
        i /= 10;
        // Progress updates go out as message 5 carrying materialID and process. materialID must
        // parse as an int, or this throws on the download thread.
        android.os.Message message = materialHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(siteInfo.materialID));
        message.getData().putInt("process", i);
        message.what = 5;
        materialHandler.sendMessage(message);
    }

    public final void bindPlaybackServices() {
        // The nested blocks lock the same monitor, so they re-enter without blocking. An already
        // bound service is restarted and given the current player; otherwise binding is requested
        // and completes asynchronously through its connection.
        synchronized(this) {
            synchronized(this) {
                if(audioClipService != null) {
                    audioClipService.startPlay();
                    audioClipService.previewView = videoPlayer;
                } else {
                    bindService(new Intent(this, AudioClipService.class), audioServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
            synchronized(this) {
                if(voiceClipService != null) {
                    voiceClipService.startPlay();
                    voiceClipService.playerView = videoPlayer;
                } else {
                    bindService(new Intent(this, VoiceClipService.class), voiceServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
            synchronized(this) {
                if(fxSoundService != null) {
                    fxSoundService.startPlay();
                    fxSoundService.previewView = videoPlayer;
                } else {
                    bindService(new Intent(this, FxSoundService.class), fxServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Starts or pauses the preview playback.
     * @param paused if true, pause the player; if false, start playback
     */
    public void togglePlayback(boolean paused) {
        Logger.logInfo("VIDEOSHOW", "$$$ click play/pause button");
        if(videoPlayer != null && clipIndexer != null) {
            if(paused) {
                // Show the action bar
                bottomToolbar.setVisibility(View.VISIBLE);
                pausePlayback();
                return;
            }
            // Hide the action bar
            bottomToolbar.setVisibility(View.GONE);
            videoPlayer.startPlayback();
            // The first start after a preview load skips resumeMusic and marks the restore state
            // instead.
            if(isLoadingPreview) {
                isLoadingPreview = false;
                isRestoring = true;
            } else {
                videoPlayer.resumeMusic();
            }
            // Any active edit mode is cleared before playback continues.
            if(videoPlayer.editMode != -1)
                videoPlayer.applyEditMode(-1);
            // The timeline duration is read lazily on the first play and cached in
            // durationSeconds.
            if(durationSeconds <= 0F)
                durationSeconds = clipIndexer.getTimelineData().totalDuration;
            // Services are only started when more than 0.1 s of the timeline remains; for example
            // at 9.95 s of a 10 s timeline they stay idle.
            if(videoPlayer.getCurrentTime() < durationSeconds - 0.1F) {
                bindPlaybackServices();
            }
        }
    }

    /**
     * Requires videoPlayer to be non-null. The player is paused before the audio services, and the
     * toolbar is shown again.
     */
    public final void pausePlayback() {
        videoPlayer.markPaused();
        videoPlayer.stopAudioPlayer();
        pauseServices();
        bottomToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * These static accessors set or read fields for outside callers; the setters return the value
     * they assigned.
     */
    public static float setLastPreparedTime(EditorActivity editoractivity, float f) {
        editoractivity.touchStartY = f;
        return f;
    }

    public static android.os.Handler getUiHandler(EditorActivity editoractivity) {
        return editoractivity.messageHandler;
    }

    public static float getTotalTime(EditorActivity editoractivity) {
        return editoractivity.durationSeconds;
    }

    public static float setTotalTime(EditorActivity editoractivity, float f) {
        editoractivity.durationSeconds = f;
        return f;
    }

    public static int getSeekTarget(EditorActivity editoractivity) {
        return editoractivity.currentMode;
    }

    public static int setSeekTarget(EditorActivity editoractivity, int i) {
        editoractivity.currentMode = i;
        return i;
    }
    public int glWidthEditor, glHeightEditor; // Editor mode layout
    public RelativeLayout bottomBarLayout;

    public TextView activeTextView = null;

    public boolean hasAdv = false;
    public boolean needRefresh;
    public LinearLayout overlayBottom;
    public LinearLayout audioTrackLayout;
    public LinearLayout effectLayout2;
    public HorizontalListView advanceListView;
    public HorizontalListView fxListView;

    public RelativeLayout exportLayout; // Video player
    public int defaultMusicSetVideo = 0;
    public TextView currentTimeText;
    public View dividerView;
    public Button clipEditShortcutButton;
    public Button playButton2; // Voice mute button
    public Button adButton;  // Preview full-screen button
    public Button batchDurationButton;
    // --------------------------------------------------

    public int getTotalTransDuration;
    public boolean previewLaunched; // fullscreen locked state
    public TextView currentTimeText2;
    public TextView durationText2;
    /////////////////////////////////////////////////music volume adjustment////////////////////////
    public TextView volumeDisplayVideo; // volume percent video
    public TextView volumeDisplayMusic; // volume percent music
    public SeekBar musicVolumeSeekbar2;
    public boolean isSaveRequested;

    /**
     * The uiHandler, context and editorMode fields must be set before this runs, because they are
     * dereferenced without a null check. A null mediaDatabase only skips the duration-entry
     * visibility here.
     */
    public void init() {
        Logger.logInfo("TimeTag", "EditorActivity.init() begin");
        getTransparentBitmap();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getText(R.string.editor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // canInvalidateMenu stays false for the first 2000 ms after init. It is then set and the
        // menu is rebuilt once more.
        canInvalidateMenu = false;
        invalidateOptionsMenu();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canInvalidateMenu = true;
                invalidateOptionsMenu();
            }
        }, 2000);
        aspectRadio1 = (RadioButton) findViewById(R.id.toolbox_preset_time);
        bottomBar = (RelativeLayout) findViewById(R.id.fm_float_container);
        overlayBottom = (LinearLayout) findViewById(R.id.editor_toolbox_container);
        effectLayout = (LinearLayout) findViewById(R.id.editor_toolbox_container_cloud_eye);
        clipLayout = (LinearLayout) findViewById(R.id.editor_toolbox_container_synmusic);
        // Cloud eye toolbox mode
        toolboxMode = 2;
        overlayBottom.setVisibility(View.GONE);
        clipLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.VISIBLE);

        // Hide the settings menu item
        if (toolbar != null && toolbar.getMenu().findItem(R.id.action_settings) != null) {
            toolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }

        previewImage = (ImageView) findViewById(R.id.editor_nav_indicator_cloud_eye);
        // The indicator is a quarter of the screen width, so 1080 px gives 270 px.
        int Twidth = getResources().getDisplayMetrics().widthPixels / 4;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
        params.width = Twidth;
        previewImage.setLayoutParams(params);


        durationLayout = transitionLayout = (LinearLayout) findViewById(R.id.ln_editor_settings_cloud_eye);
        advanceEditLayout = (LinearLayout) findViewById(R.id.ll_settings_duration_cloud_eye);
        // The duration setting is offered only when the project has no video. With no database its
        // visibility is left as the layout sets it.
        if (mediaDatabase != null) {
            if (mediaDatabase.hasVideo()) {
                advanceEditLayout.setVisibility(View.GONE);
            } else {
                advanceEditLayout.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout ln_settings_rate_cloud_eye = (LinearLayout) findViewById(R.id.ll_settings_resolution_cloud_eye);
        LinearLayout ln_settings_background_cloud_eye = (LinearLayout) findViewById(R.id.ll_settings_background_cloud_eye);
        LinearLayout ln_settings_music_cloud_eye = (LinearLayout) findViewById(R.id.ll_settings_music_cloud_eye);
        advanceEditLayout.setOnClickListener(new EditorDurationClickListener(this));
        ln_settings_rate_cloud_eye.setOnClickListener(new ResolutionDialogClickListener(this));
        ln_settings_background_cloud_eye.setOnClickListener(new BackgroundColorDialogListener(this));
        ln_settings_music_cloud_eye.setOnClickListener(new MusicSettingClickListener(this));

        themeListView = clipListView = (HorizontalListView) findViewById(R.id.ln_editor_theme_cloud_eye);
        LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.ln_editor_settings_cloud_eye);
        musicPanel = musicNewLayout = (RelativeLayout) findViewById(R.id.ln_editor_music_new_cloud_eye);
        filterListView = effectListView = (HorizontalListView) findViewById(R.id.ln_editor_fx_cloud_eye);
        extraListView = fxListView = (HorizontalListView) findViewById(R.id.ln_editor_music_cloud_eye);
        advanceListView = (HorizontalListView) findViewById(R.id.ln_editor_advance_cloud_eye);
        ImageView navIndicator = (ImageView) findViewById(R.id.editor_nav_indicator_cloud_eye);

        aspectRadio4 = (RadioButton) findViewById(R.id.toolbox_theme_cloud_eye);
        aspectRadio3 = (RadioButton) findViewById(R.id.toolbox_preset_music_cloud_eye);
        aspectRadio2 = (RadioButton) findViewById(R.id.toolbox_edit_cloud_eye);
        aspectRadio5 = (RadioButton) findViewById(R.id.toolbox_setting_cloud_eye);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_marker_editor_cloud_eye);
        bottomBarLayout.setVisibility(View.VISIBLE);
        // Show the editor tips once, on the first visit to this page
        if (Boolean.valueOf(context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getBoolean("is_first_into_editor_page", true))) {
            PreferenceBooleanWriter.putBoolean(context, "user_info", 4, "is_first_into_editor_page", false);
            Handler handler = messageHandler;
            if (handler != null) {
                handler.postDelayed(new EditorTipsRunnable(this), getResources().getInteger(R.integer.popup_delay_time) + 300);
            }
        }
        previewContainer = (FrameLayout) findViewById(R.id.editor_dynamic_toolbox_cloud_eye);

        /////////////////////////////////////////////////////////////////////////
        addMusicLayout = (LinearLayout) findViewById(R.id.ln_click_add_music_cloud_eye);
        musicInfoLayout = effectLayout2 = (LinearLayout) findViewById(R.id.ln_click_replace_music_cloud_eye);
        deleteMusicLayout = (RelativeLayout) findViewById(R.id.rl_delete_music_cloud_eye);
        musicNameText = currentTimeText2 = (TextView) findViewById(R.id.tv_music_name_cloud_eye);
        musicDurationText = durationText2 = (TextView) findViewById(R.id.tv_music_duration_cloud_eye);
        EditorMusicClickListener editorMusicClickListener = new EditorMusicClickListener(this);
        addMusicLayout.setOnClickListener(editorMusicClickListener);
        effectLayout2.setOnClickListener(editorMusicClickListener);
        deleteMusicLayout.setOnClickListener(editorMusicClickListener);
        modeRadioGroup = (RadioGroup) findViewById(R.id.toolbox_group_cloud_eye);
        // Setup menu bar related text display color
        RadioTextColorUtil.setRadioTextColor(this, R.color.theme_color, aspectRadio2);
        RadioTextColorUtil.setRadioTextColor(this, R.color.toolbox_edit_text_color, aspectRadio3);
        RadioTextColorUtil.setRadioTextColor(this, R.color.toolbox_edit_text_color, aspectRadio4);
        RadioTextColorUtil.setRadioTextColor(this, R.color.toolbox_edit_text_color, aspectRadio5);

        // The edit tab starts checked. The tab listener is attached after these setChecked calls
        // and showToolboxPage, so they do not trigger it.
        aspectRadio2.setChecked(true);
        aspectRadio3.setChecked(false);
        aspectRadio4.setChecked(false);
        aspectRadio5.setChecked(false);

        showToolboxPanel(3, true);
        modeRadioGroup.setOnCheckedChangeListener(new ToolboxTabCheckListener(this));

        clipListView.setOnItemClickListener(new EditorThemeItemClickListener(this));
        effectListView.setOnItemClickListener(new EditorFilterItemClickListener(this));
        fxListView.setOnItemClickListener(new EditorItemClickListener(this));
        advanceListView.setOnItemClickListener(new EditorItemClickListener2(this));
        controlLayout = (RelativeLayout) findViewById(R.id.rl_fx_openglview);
        // Mark initialization completed
        hasInited = true;
        // Setup video preview box
        editorLayout = (RelativeLayout) findViewById(R.id.fm_editor);

        // The preview box is as tall as the screen is wide, which makes it square at full width. A
        // 1080 px wide screen gives a 1080 x 1080 box.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, screenWidth);
        editorLayout.setLayoutParams(layoutParams1);
        editorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // A tap on the preview acts only while playing. It shows the controls and disables
                // play and clip edit for delay_response_time so a quick second tap is ignored.
                if (videoPlayer.isPlaying()) {
                    bottomToolbar.setVisibility(View.VISIBLE);
                    playButton.setEnabled(false);
                    clipEditShortcutButton.setEnabled(false);
                    if (messageHandler != null) {
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setEnabled(true);
                                clipEditShortcutButton.setEnabled(true);
                            }
                        }, getResources().getInteger(
                                R.integer.delay_response_time));
                    }
                    togglePlayback(videoPlayer.isPlaying());
                }

            }
        });
        // Initialize the textview (showing clip progress, total duration)
        exportLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
        currentTimeText = (TextView) findViewById(R.id.tx_bar_1);
        totalTimeText = (TextView) findViewById(R.id.tx_bar_2);
        // Initialize seekbar (controlling video progress state)

        timelineSeekBar = (MSeekbarNew) findViewById(R.id.editor_seekbar);
        timelineSeekBar.setTouchable(true);

        timelineSeekBar.setProgress(0.0f);
        // Touch up and dragging both post the same message with the progress in obj. "state" is 1
        // on release and 2 while dragging. Nothing is sent while messageHandler is null.
        timelineSeekBar.setmOnSeekBarChangeListener(new MSeekbarNew.SeekBarChangeListener() {
            @Override
            public void onSeekBarTouchUp(float progress) {
                isMaterialLoaded = false;
                Message msg = new Message();
                msg.what = 5;
                Bundle b = new Bundle();
                b.putInt("state", 1);
                msg.setData(b);
                msg.obj = progress;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onSeekBarTouchDown(float progress) {
                if (videoPlayer == null) {
                    return;
                }
                // isMaterialLoaded is set on every touch down once a player exists, even when it
                // is already paused, and cleared on touch up.
                isMaterialLoaded = true;
                if (videoPlayer.isPlaying()) {
                    // Only a drag that interrupts playback marks isSaveRequested and pauses.
                    isSaveRequested = true;
                    videoPlayer.markPaused();
                    videoPlayer.stopAudioPlayer();
                    pausePlayback();
                }
            }

            @Override
            public void onSeekBarProgress(float progress) {
                Logger.logInfo("cxs", "OnSeekBarChange value="
                        + progress);
                Message msg = new Message();
                msg.what = 5;
                Bundle b = new Bundle();
                b.putInt("state", 2);
                msg.setData(b);
                msg.obj = progress;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msg);
                }

            }
        });

        playButton2 = (Button) findViewById(R.id.bt_video_sound_mute);
        playButton2.setVisibility(View.INVISIBLE);
        addClipButton = (Button) findViewById(R.id.bt_video_fullscreen);
        addClipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // While locked, only count the clicks until the lock is released
                if (fullscreenLocked) {
                    int count = clickCounter;
                    if (count > 2) {
                        fullscreenLocked = false;
                    }
                    clickCounter = count + 1;
                    return;
                }
                // An unlocked click resets the counter, so the next lock starts counting from zero
                // again.
                clickCounter = 0;
                DebugLog.log("EDITOR_ACTIVITY_CLICK_FULLSCREEN_BUTTON");
                previewLaunched = true;
                Intent intent = new Intent(EditorActivity.this, EditorPreviewActivity.class);
                float renderTime = videoPlayer.getCurrentTime();
                intent.putExtra("editorRenderTime", renderTime);
                // The clip index is derived from the same render time passed above, so the preview
                // opens on the clip being shown. The result comes back under request code 15.
                intent.putExtra("editorClipIndex", clipIndexer.getClipIndexAtTime(renderTime));
                intent.putExtra("serializableImgData", mediaDatabase);
                intent.putExtra("glWidthEditor", glWidthEditor);
                intent.putExtra("glHeightEditor", glHeightEditor);
                if (videoPlayer != null) {
                    intent.putExtra("isPlaying", videoPlayer.isPlaying());
                } else {
                    intent.putExtra("isPlaying", false);
                }
                startActivityForResult(intent, 15);
            }
        });
        batchDurationButton = (Button) findViewById(R.id.bt_time_batch_editor);
        String type = mediaType;
        if (type != null && type.equals("image")) {
            batchDurationButton.setVisibility(View.VISIBLE);
            batchDurationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoPlayer == null) {
                        return;
                    }
                    Context ctx = context;
                    if (videoPlayer.isPlaying()) {
                        togglePlayback(videoPlayer.isPlaying());
                    }
                    // The dialog opens only when the player, indexer and database all exist.
                    // Otherwise the tap does nothing.
                    if (videoPlayer != null && clipIndexer != null && mediaDatabase != null) {
                        View dialogView = LayoutInflater.from(context)
                                .inflate(R.layout.dialog_duration_batch_editor, null);
                        ResizableDialog dialog = new ResizableDialog(context, R.style.fade_dialog_style);
                        dialog.setContentView(dialogView);
                        MediaDatabase database = mediaDatabase;
                        batchType = database.durationBatchType;
                        getTotalTransDuration = database.getTotalTransDuration();
                        int clipCount = mediaDatabase.getClipArray().size();
                        ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
                        int endDuration = 0;
                        // Appended clips at the start and end are not part of the batch
                        MediaClip firstClip = clipArray.get(0);
                        int startDuration;
                        if (firstClip.isAppendClip) {
                            startDuration = firstClip.duration;
                            clipCount--;
                        } else {
                            startDuration = 0;
                        }
                        MediaClip lastClip = mediaDatabase.getClipArray()
                                .get(mediaDatabase.getClipArray().size() - 1);
                        if (lastClip.isAppendClip) {
                            endDuration = lastClip.duration;
                            clipCount--;
                        }
                        int appendDuration = startDuration + endDuration;
                        String videoLabel = getString(R.string.duration_batch_video_char) + ": ";
                        String clipLabel = new StringBuilder("s ")
                                .append(getString(R.string.duration_batch_clip_char))
                                .toString();
                        int totalDuration = mediaDatabase.getTotalDuration();
                        // Per-clip duration in ms is the total minus transitions and appended
                        // clips, shared over the remaining clips. Example: 20000 total, 2000
                        // transitions, a 3000 first appended clip and 6 clips give (20000 - 2000 -
                        // 3000) / 5 = 3000 ms per clip.
                        batchDuration = Math.round((float) (totalDuration - getTotalTransDuration - appendDuration) / clipCount);
                        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_duration_title);
                        titleView.setText(new StringBuilder(videoLabel)
                                .append(SystemUtility.getTimeMinSecFormt(totalDuration)).append(" / ")
                                .append(FormatUtils.formatFloat(batchDuration / 1000.0F)).append(clipLabel).toString());
                        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_duration_batch);
                        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_group);
                        int durationBatchType = mediaDatabase.durationBatchType;
                        // Type 0 checks rb_0 and type 1 checks rb_1. Any other value leaves the
                        // group unchecked.
                        if (durationBatchType != 0) {
                            if (durationBatchType == 1) {
                                group.check(R.id.rb_1);
                            }
                        } else {
                            group.check(R.id.rb_0);
                        }
                        BatchDurationRadioListener radioListener = new BatchDurationRadioListener(EditorActivity.this,
                                clipCount, appendDuration, titleView, videoLabel, clipLabel, seekBar);
                        seekBar.setMax(100);
                        // Progress is in tenths of a second, so 3000 ms gives 30. With a max of
                        // 100 the bar spans 0 to 10 s.
                        seekBar.setProgress((int) (batchDuration / 1000.0F * 10.0F));
                        // The seek listener is attached only after setMax and setProgress, so
                        // setting the starting position does not trigger it.
                        seekBar.setOnSeekBarChangeListener(new BatchDurationSeekListener(EditorActivity.this, group,
                                clipCount, appendDuration, titleView, videoLabel, clipLabel));
                        group.setOnCheckedChangeListener(radioListener);
                        ((Button) dialog.findViewById(R.id.bt_dialog_ok))
                                .setOnClickListener(new BatchDurationClickListener(EditorActivity.this, clipCount,
                                        appendDuration, dialog));
                        ((Button) dialog.findViewById(R.id.bt_dialog_cancel))
                                .setOnClickListener(new DialogDismissListener(EditorActivity.this, dialog));
                        dialog.show();
                    }
                }
            });
        }
        batchDurationButton.setVisibility(View.GONE);
        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // The mute button is disabled for 1000 ms to absorb repeated taps.
                playButton2.setEnabled(false);
                playButton2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton2.setEnabled(true);
                    }
                }, 1000L);
                // Tips only appear when switching to muted, never when unmuting.
                if (!playButton2.isSelected()) {
                    EditorActivity activity = EditorActivity.this;
                    // The mute tips are shown at most twice
                    String countText = AppPrefs.getPrefString(activity, "click_to_video_mute_flag");
                    int popCount;
                    try {
                        if (!countText.equals("")) {
                            popCount = Integer.parseInt(countText);
                        } else {
                            popCount = 0;
                        }
                    } catch (Exception e) {
                        popCount = 0;
                    }
                    Logger.logError("Prefs", "pop count=" + popCount);
                    // The count is raised before the popup is attempted. A skipped popup
                    // (finishing, no focus, or a zero-size or hidden anchor) still uses up one of
                    // the two showings.
                    boolean showTips = popCount < 2;
                    if (showTips) {
                        AppPrefs.putStringPref(activity, "click_to_video_mute_flag", "" + (popCount + 1));
                    }
                    if (showTips) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    EditorActivity activity = EditorActivity.this;
                                    if (activity.hasWindowFocus) {
                                        View anchor = activity.playButton2;
                                        if (activity != null && !activity.isFinishing() && anchor != null
                                                && anchor.getVisibility() == View.VISIBLE && anchor.getWidth() != 0
                                                && anchor.getHeight() != 0) {
                                            float density = anchor.getResources().getDisplayMetrics().density;
                                            View popupView = LayoutInflater.from(activity)
                                                    .inflate(R.layout.popup_tips_center, null);
                                            TextView tipsText = (TextView) popupView.findViewById(R.id.textView_poptipscenter);
                                            tipsText.setBackgroundResource(R.drawable.pop_up_right);
                                            anchor.getResources().getDimensionPixelSize(R.dimen.pop_tips_lay_padding);
                                            tipsText.setBackgroundResource(R.drawable.pop_up_right);
                                            Spanned spanned = PopupTipsHelper.loadHtmlText(activity, R.string.click_to_video_mute);
                                            if (spanned != null) {
                                                tipsText.setText(spanned);
                                                int textLength = PopupTipsHelper.computeLineCount(spanned.toString(), tipsText);
                                                int textWidth = PopupTipsHelper.computeTextWidth(spanned.toString(), tipsText);
                                                spanned.toString();
                                                float lineHeight = PopupTipsHelper.measureTextHeight(tipsText);
                                                int textHeight = PopupTipsHelper.computePopupHeight(textLength, lineHeight, 0.0F);
                                                // The padding scales with density. At density 3.0 it
                                                // adds 40 px to the width and 70 px to the height.
                                                int popupWidth = (int) (20.0F * density / 1.5F) + textWidth;
                                                int popupHeight = (int) (35.0F * density / 1.5F) + textHeight;
                                                PopupWindow window = PopupTipsHelper.createPopupWindow(popupView,
                                                        popupWidth, popupHeight, null);
                                                System.out.println(new StringBuilder().append(">>>>>>>>>>>>").append(popupWidth)
                                                        .append("====").append(popupHeight).append("---").append(lineHeight).append("===")
                                                        .append(textHeight).toString());
                                                // This shifts the popup left so that a point 32 *
                                                // density / 1.5 px in from its right edge sits over
                                                // the anchor's horizontal centre. Example: width
                                                // 300, density 3, anchor 100 gives an x offset of
                                                // -(300 - 64 - 50) = -186.
                                                window.showAsDropDown(anchor,
                                                        -(int) (popupWidth - 32.0F * density / 1.5F - anchor.getWidth() / 2) + 0,
                                                        10);
                                                // PopupDropDown runs 10 ms after showing and gets
                                                // the same offsets (0, 10) as the first placement.
                                                anchor.postDelayed(new PopupDropDown(tipsText, textLength, window,
                                                        lineHeight, textWidth, density, popupView, popupWidth, anchor, 0,
                                                        10), 10L);
                                            }
                                        }
                                    }
                                }
                            }
                        }, getResources().getInteger(R.integer.popup_delay_time));
                    }
                }
                if (videoPlayer.isPlaying()) {
                    videoPlayer.markPaused();
                    videoPlayer.stopAudioPlayer();
                    pausePlayback();
                }
                // Playback is paused before rewinding, so the render restarts from 0 with the new
                // mute state.
                videoPlayer.seekTo(0.0F);
                videoPlayer.updateAudio();
                // The mute decision reads isSelected() before the toggle further down. A button
                // that is not yet selected means muting, which sets musicset_video to 0.
                ArrayList<SoundEntity> soundList = mediaDatabase.getSoundList();
                if (soundList != null && soundList.size() > 0) {
                    // A non-zero level on the first entry is remembered so unmuting can restore
                    // it. If every entry is already 0, the last remembered value is used, which
                    // starts at 0.
                    int musicsetVideo = soundList.get(0).musicset_video;
                    if (musicsetVideo != 0) {
                        defaultMusicSetVideo = musicsetVideo;
                    }
                    for (int i = 0; i < soundList.size(); i++) {
                        SoundEntity entity = soundList.get(i);
                        if (!playButton2.isSelected()) {
                            entity.musicset_video = 0;
                        } else {
                            entity.musicset_video = defaultMusicSetVideo;
                        }
                    }
                }
                List voiceList = mediaDatabase.getVoiceList();
                if (voiceList != null && voiceList.size() > 0) {
                    // The voice list's first entry can overwrite the default taken from the sound
                    // list. When both are non-zero the voice level wins.
                    int musicsetVideo = ((SoundEntity) voiceList.get(0)).musicset_video;
                    if (musicsetVideo != 0) {
                        defaultMusicSetVideo = musicsetVideo;
                    }
                    for (int i = 0; i < voiceList.size(); i++) {
                        SoundEntity entity = (SoundEntity) voiceList.get(i);
                        if (!playButton2.isSelected()) {
                            entity.musicset_video = 0;
                        } else {
                            entity.musicset_video = defaultMusicSetVideo;
                        }
                    }
                }
                EditorActivity activity = EditorActivity.this;
                // The selected state flips only after both lists are updated, and
                // updateSoundSettings then sees the new state.
                boolean mute = !activity.playButton2.isSelected();
                VideoEditorApplication application = VideoEditorApplication.instance;
                activity.mediaDatabase.getCurrentClip();
                if (mute) {
                    activity.playButton2.setSelected(true);
                } else {
                    activity.playButton2.setSelected(false);
                }
                activity.updateSoundSettings();
                // Re-indexing the database runs off the main thread. Play or pause is toggled
                // afterwards on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        clipIndexer.setMediaDatabase(mediaDatabase);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        togglePlayback(videoPlayer.isPlaying());
                    }
                }.execute(new Void[0]);
            }
        });

        // Layout containing audio and time
        bottomToolbar = (LinearLayout) findViewById(R.id.ll_video_control);
        playButton = (Button) findViewById(R.id.bt_video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // Pressing play clears both the preview-loading and restoring flags before the
                // state changes.
                isLoadingPreview = false;
                isRestoring = false;
                bottomToolbar.setVisibility(View.GONE);
                // Both buttons stay disabled for delay_response_time so a double tap is not taken
                // as play then pause.
                playButton.setEnabled(false);
                clipEditShortcutButton.setEnabled(false);
                togglePlayback(videoPlayer.isPlaying());
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playButton.setEnabled(true);
                            clipEditShortcutButton.setEnabled(true);
                        }
                    }, getResources().getInteger(
                            R.integer.delay_response_time));
                }
            }

        });

        dividerView = findViewById(R.id.view_line);
        clipEditShortcutButton = (Button) findViewById(R.id.bt_clip_edit_shortcut);
        clipEditShortcutButton.setOnClickListener(this);
        // editorMode must not be null. The match is case-insensitive, and only "editor_mode_pro"
        // shows the clip edit shortcut and its divider.
        if (editorMode.equalsIgnoreCase("editor_mode_pro")) {
            dividerView.setVisibility(View.VISIBLE);
            clipEditShortcutButton.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            clipEditShortcutButton.setVisibility(View.GONE);
        }

        adButton = (Button) findViewById(R.id.bt_watermark);
        adButton.setBackgroundResource(R.drawable.watermark_3d_btn);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                // Playback is stopped and the layout reset before opening the VIP purchase page
                // for the watermark.
                if (videoPlayer.isPlaying()) {
                    bottomToolbar.setVerticalGravity(0);
                    updatePlayButton(false);
                    pausePlayback();
                }
                Context ctx = context;
                DebugLog.log("SUB_PAGE_WATERMARK_CLICK");
                EditorUtils.startVipBuyActivity(context, "watermark", 0);
            }
        });
        // Share results reach the callback below only when the activity's results are passed on to
        // this callbackManager.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The toast is built once, on the application context, and cached in ToastHolder.
                // Later successes reuse it and only replace the text.
                if (ToastHolder.toast == null) {
                    LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(VideoEditorApplication.getInstance())
                            .inflate(R.layout.layout_toast_style, null);
                    ToastHolder.tv_save = (TextView) toastLayout.findViewById(R.id.tv_toast_content);
                    ImageView icon = new ImageView(VideoEditorApplication.getInstance());
                    icon.setImageResource(R.drawable.ic_theme_unlock);
                    toastLayout.addView(icon, 0);
                    ToastHolder.toast = new Toast(VideoEditorApplication.getInstance());
                    ToastHolder.toast.setView(toastLayout);
                }
                ToastHolder.toast.setGravity(17, 0, 0);
                ToastHolder.tv_save.setText(VideoEditorApplication.getInstance().getResources()
                        .getString(R.string.share_facebook_unlocked));
                ToastHolder.toast.setDuration(1);
                Toast toast = ToastHolder.toast;
                if (toast != null) {
                    // Any exception from show() is logged and swallowed, so the unlock flag below
                    // is still written.
                    try {
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The holiday theme unlock is saved before the theme list is refreshed, so the
                // refresh reflects it.
                PreferenceBooleanWriter.putBoolean(context, "user_info", 0, "is_theme_holiday_lock", true);
                refreshThemeAdapter(EditorActivity.this);
            }

            @Override
            public void onCancel() {
                ToastHelper.showToastRes(R.string.share_facebook_unlock_fail);
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.showToastRes(R.string.share_facebook_unlock_fail);
            }
        });

        // audio adjustment section
        audioTrackLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
        volumeDisplayVideo = (TextView) findViewById(R.id.conf_volume_video);
        volumeDisplayMusic = (TextView) findViewById(R.id.conf_volume_music);
        musicVolumeSeekbar2 = (SeekBar) findViewById(R.id.conf_volume_seek);
        musicVolumeSeekbar2.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        Logger.logInfo("TimeTag", "EditorActivity.init() end");
    }
    public Button addMediaButton;
    public boolean hasPendingState;
    /**
     * -1 means no clip is selected.
     */
    public int selectedClipIndex = -1;
    public int backgroundColorIndex = 0;
    public boolean optionFlag = false;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        Logger.logInfo("EditorActivity", "onActivityResult===========");
        // Forwarded before the switch, so the Facebook SDK sees every result whatever its request
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        // Clears the flag and rebuilds the menu right away. After 2000 ms on uiHandler it sets the
        // flag and rebuilds again, so uiHandler must already exist.
        canInvalidateMenu = false;
        invalidateOptionsMenu();
        // 两秒后重新允许刷新菜单
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canInvalidateMenu = true;
                invalidateOptionsMenu();
            }
        }, 2000);
        switch (requestCode) {
            case 10: {
                if (intent != null) {
                    // Old length in ms, taken before mediaDatabase is replaced. It prefers
                    // durationSeconds (8.2 s gives 8200) and falls back to the current database's
                    // total, or 0.
                    int oldTotalDuration = 0;
                    if (durationSeconds > 0) {
                        oldTotalDuration = (int) (durationSeconds * 1000);
                    } else {
                        if (mediaDatabase != null) {
                            oldTotalDuration = mediaDatabase.getTotalDuration();
                        } else {
                            oldTotalDuration = 0;
                        }
                    }
                    // When the extra is missing, the field becomes null and the method returns
                    // without touching the UI.
                    mediaDatabase = (MediaDatabase) intent.
                            getSerializableExtra("serializableImgData");

                    if (mediaDatabase == null) {
                        return;
                    }
                    Logger.logInfo("EditorActivity", "FILE_RESULT_EDITOR_CLIP list size = "
                            + mediaDatabase.getClipArray().size());
                    if (autoSplitFlag.equals("true")
                            && mediaDatabase.getClipArray().size() > 1) {
                        autoSplitFlag = "false";
                    }
                    if (mediaDatabase.getClipArray().size() > 0) {
                        // Standard reload: no selection, zero trim offsets, clip 0 current,
                        // timeline rebuilt.
                        autoResumePlay = true;
                        selectedClipIndex = -1;
                        hasInited = true;
                        clipEditPending = false;
                        clipStartOffset = 0;
                        clipEndOffset = 0;
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        int newTotalDuration = mediaDatabase.getTotalDuration();
                        // When the old length is unknown (0), it is treated as unchanged, so the
                        // theme-sound check below compares against the new total.
                        if (oldTotalDuration == 0) {
                            oldTotalDuration = newTotalDuration;
                        }
                        // The timeline works in seconds. A total of 65400 ms gives a max of 65.4.
                        timelineSeekBar.setMax((newTotalDuration / 1000f));
                        if (hasAudioClip && mediaDatabase != null && mediaDatabase.hasVideo()) {
                            if (aspectRadio1 != null) {
                                aspectRadio1.setText(R.string.clip);
                            }
                            if (lastEncodeMode == 1) {
                                updateToolboxTabs();
                            }
                        }

                        // 主题音乐原本覆盖到结尾时，延长到新的总时长
                        if ((null != mediaDatabase.getFxThemeU3DEntity() && (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0))
                                && null != mediaDatabase.getSoundList()
                                && (null != mediaDatabase.getSoundList() && mediaDatabase.getSoundList().size() == 1)
                                && (!mediaDatabase.getSoundList().get(0).isCamera)
                                && (mediaDatabase.getSoundList().get(0).isTheme)) {
                            // A theme sound that ends within 150 ms of the old total counts as
                            // running to the end and is stretched to the new total. With an old
                            // total of 10000, an end of 9900 passes (9900 >= 9850). An end of 9000
                            // is left alone.
                            if (mediaDatabase.getSoundList().get(0).gVideoEndTime
                                    >= (oldTotalDuration - 150)) {
                                mediaDatabase.getSoundList().get(0).gVideoEndTime = newTotalDuration;
                            }
                        }
                        // The label depends only on whether any clip is video. It covers both
                        // cases whatever hasAudioClip is.
                        if (mediaDatabase != null && mediaDatabase.hasVideo()) {
                            if (aspectRadio1 != null) {
                                aspectRadio1.setText(R.string.clip);
                            }
                        } else {
                            if (aspectRadio1 != null) {
                                aspectRadio1.setText(R.string.setting_clip_duration);
                            }
                        }

                        invalidateGLSV();
                    }

                }
                break;
            }
            case 11: {
                // Request 11 acts only when resultCode is also 11. Any other code leaves state
                // untouched.
                if (resultCode == 11) {
                    autoResumePlay = true;
                    mediaDatabase = (MediaDatabase) intent
                            .getSerializableExtra("serializableImgData");
                    invalidateGLSV();
                    if (mediaDatabase.getClipArray().size() > 0) {
                        selectedClipIndex = -1;
                        hasInited = true;
                        clipEditPending = false;
                        clipStartOffset = 0;
                        clipEndOffset = 0;
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        timelineSeekBar.setMax((mediaDatabase.getTotalDuration() / 1000f));
                        /*界面刷新成功后 即刷新视频画面*/
                        invalidateGLSV();
                    }
                }
                break;
            }
            case 12: {
                SoundEntity resultSoundEntity = null;
                if (intent != null) {
                    // Mute-only return: the database and the mute state are taken, but no new
                    // sound entity is taken.
                    if (intent.getBooleanExtra("isVideosMuteFlag", false)) {
                        mediaDatabase = (MediaDatabase) intent
                                .getSerializableExtra("serializableImgData");
                        mediaDatabase.isVideosMute = intent
                                .getBooleanExtra("isVideosMute", false);
                    } else {
                        resultSoundEntity = (SoundEntity) intent
                                .getSerializableExtra("item");
                        mediaDatabase = (MediaDatabase) intent
                                .getSerializableExtra("serializableImgData");
                    }
                } else if (resultCode == 0 && intent == null) {
                    if (MusicActivityNew.selectedSound != null) {
                        resultSoundEntity = MusicActivityNew.selectedSound;
                        MusicActivityNew.selectedSound = null;
                    }
                }
                if (mediaDatabase != null) {
                    // A newly chosen sound replaces every existing sound. upCameraClipAudio runs
                    // after the list is emptied.
                    if (mediaDatabase.getSoundList() != null && resultSoundEntity != null) {
                        mediaDatabase.getSoundList().clear();
                        mediaDatabase.upCameraClipAudio();
                    }
                    if (resultSoundEntity != null) {
                        SoundEntity soundEntity = resultSoundEntity;
                        // The new sound spans the whole project from 0. When the database reports
                        // a total of 0, the end comes from clipIndexer's timeline duration in
                        // seconds (x1000), then from durationSeconds. If neither is available, the
                        // end stays 0.
                        soundEntity.gVideoStartTime = 0;
                        soundEntity.gVideoEndTime = mediaDatabase
                                .getTotalDuration();
                        if (soundEntity.gVideoEndTime == 0) {
                            if (clipIndexer != null && clipIndexer.getTimelineData() != null) {
                                soundEntity.gVideoEndTime = (int) (clipIndexer
                                        .getTimelineData().totalDuration * 1000);
                            } else if (durationSeconds > 0) {
                                soundEntity.gVideoEndTime = (int) (durationSeconds * 1000);
                            }
                        }
                        mediaDatabase.addSoundEntity(soundEntity);
                    }
                }
                if (mediaDatabase != null
                        && mediaDatabase.getClipArray().size() > 0) {
                    autoResumePlay = true;
                    selectedClipIndex = -1;
                    hasInited = true;
                    clipEditPending = false;
                    clipStartOffset = 0;
                    clipEndOffset = 0;
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    /*数据获取成功，开始刷新界面*/
                    timelineSeekBar.setList(mediaDatabase);
                    timelineSeekBar.setMax((mediaDatabase.getTotalDuration() / 1000f));
                    /*界面刷新成功后 即刷新视频画面*/
                    invalidateGLSV();
                }
                // The volume controls follow the first sound. When no sound is left, null is
                // passed to reset them.
                if (mediaDatabase != null && mediaDatabase.getSoundList() != null
                        && mediaDatabase.getSoundList().size() > 0) {
                    this.updateVolumeControls(mediaDatabase.getSoundList().get(0));
                } else {
                    updateVolumeControls(null);
                }
                // editorMode must not be null here. The panel update below is skipped in
                // "editor_mode_easy".
                if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {

                    // The theme is reapplied at musicTrackIndex only when the chosen sound carries
                    // a non-empty musicTimeStamp.
                    if (resultSoundEntity != null
                            && resultSoundEntity.musicTimeStamp != null
                            && !resultSoundEntity.musicTimeStamp.equals("")) {
                        this.applyTheme(musicTrackIndex);
                    }
                    // The music panel shows the first sound's name, its min:sec duration and the
                    // delete control; otherwise it shows the add-music control. It is updated in
                    // every toolbox mode, so it is current when the music tab opens.
                    if (mediaDatabase != null && mediaDatabase.getSoundList() != null
                            && mediaDatabase.getSoundList().size() > 0) {
                        SoundEntity firstSound = mediaDatabase.getSoundList().get(0);
                        addMusicLayout.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.VISIBLE);
                        currentTimeText2.setText(firstSound.name);
                        durationText2
                                .setText(SystemUtility
                                        .getTimeMinSecFormt(firstSound.duration));
                        durationText2.setVisibility(View.VISIBLE);
                        deleteMusicLayout.setVisibility(View.VISIBLE);
                    } else {
                        addMusicLayout.setVisibility(View.VISIBLE);
                        effectLayout2.setVisibility(View.GONE);
                        durationText2.setVisibility(View.GONE);
                        deleteMusicLayout.setVisibility(View.GONE);
                    }
                }
                // Message 44 is posted on every return from request 12, whether or not a sound
                // changed. It is skipped only when messageHandler is null.
                Message msg = new Message();
                msg.what = 44;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msg);
                }
                break;
            }

            case 2: {
                // Results 2, 6, 7, 8, 9 and 19 all reload the project the same way. Any other
                // result code is ignored.
                if (resultCode == 2 || resultCode == 6 || resultCode == 7
                        || resultCode == 8 || resultCode == 9 || resultCode == 19) {
                    autoResumePlay = true;
                    // Cleared before the new database is taken, whether or not it holds clips.
                    FxConfig.useCacheFlagD0 = false;
                    mediaDatabase = (MediaDatabase) intent
                            .getSerializableExtra("serializableImgData");
                    if (mediaDatabase.getClipArray().size() > 0) {
                        selectedClipIndex = -1;
                        hasInited = true;
                        clipEditPending = false;
                        clipStartOffset = 0;
                        clipEndOffset = 0;
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        timelineSeekBar.setMax((mediaDatabase.getTotalDuration() / 1000f));
                        /*界面刷新成功后 即刷新视频画面*/
                        invalidateGLSV();
                    }
                }
                break;
            }
            case 13: {
                //这是一种友好的退出，点击了关闭设置回来
                if (intent == null || !intent.getBooleanExtra("is_complete_setting_video", false)) {
                    forceRecreate = false;
                    FxConfig.levelY = mediaDatabase.background_color;
                    break;
                }

                clipStartOffset = 0;
                clipEndOffset = 0;
                hasInited = true;
                forceRecreate = true;
                // Completed: the chosen FxConfig.levelY is copied into the database, and
                // forceRecreate marks that a rebuild is wanted.
                mediaDatabase.background_color = FxConfig.levelY;
                mediaDatabase.setCurrentClip(0);
                // levelY 1 gives -1, the int form of opaque white (Color.WHITE). Levels 2 and 3
                // give black. Any other level leaves defaultIdD unchanged.
                if (FxConfig.levelY == 1) {
                    FxConfig.defaultIdD = -1;
                } else if (FxConfig.levelY == 2) {
                    FxConfig.defaultIdD = Color.BLACK;
                } else if (FxConfig.levelY == 3) {
                    FxConfig.defaultIdD = Color.BLACK;
                }

                FxConfig.disableFlagJ = true;

                /*界面刷新成功后 即刷新视频画面*/
                invalidateGLSV();
                break;
            }
            case 3: {
                // 把选中的滤镜应用到所有片段
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // Bundle.getInt returns 0 when "filtermode" is absent. The mode is stored
                        // on the database and copied only to clips whose mediaType is 0; other
                        // clips keep their own filter.
                        int filterMode = extras.getInt("filtermode");
                        mediaDatabase.setmFilterMode(filterMode);
                        if (mediaDatabase != null) {
                            for (MediaClip clip : mediaDatabase.getClipArray()) {
                                if (clip.mediaType == 0) {
                                    clip.setFilterMode(filterMode);
                                }
                            }
                        }
                        ToastHelper.showToastResGravity(R.string.editor_fx_info, -1, 1);
                    }
                }
                break;
            }
            /*选取图片回来*/
            case 4: {
                if (intent != null) {
                    Logger.logInfo("cxs", "选取图片返回");
                    // Images chosen: the returned database replaces the current one. hasAudioClip
                    // comes from "isEditorToChooseToEditor" and defaults to false.
                    int oldTotalDuration = 0;
                    if (durationSeconds > 0) {
                        oldTotalDuration = (int) (durationSeconds * 1000);
                    } else {
                        if (mediaDatabase != null) {
                            oldTotalDuration = mediaDatabase.getTotalDuration();
                        } else {
                            oldTotalDuration = 0;
                        }
                    }
                    mediaDatabase = (MediaDatabase) intent.
                            getSerializableExtra("serializableImgData");
                    hasAudioClip = intent.getBooleanExtra("isEditorToChooseToEditor", false);
                    Logger.logInfo("cxs", "list size = "
                            + mediaDatabase.getClipArray().size());
                    if (autoSplitFlag.equals("true")
                            && mediaDatabase.getClipArray().size() > 1) {
                        autoSplitFlag = "false";
                    }

                    // In theme mode with a theme id above 0, the theme is rebuilt over the new
                    // clip list. The image flag is true only when mediaType is exactly "image".
                    if (EditorChooseActivityTab.isThemeMode && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                        boolean themeIsImage = false;

                        if (mediaType != null && mediaType.equals("image")) {
                            themeIsImage = true;
                        }
                        /*切换主题*/
                        mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, themeIsImage, false);
                    }
                    if (mediaDatabase.getClipArray().size() > 0) {
                        int newTotalDuration = mediaDatabase.getTotalDuration();
                        if (oldTotalDuration == 0) {
                            oldTotalDuration = newTotalDuration;
                        }

                        if (EditorChooseActivityTab.isThemeMode) {
                            // From here on mediaType is "image/video", so later theme rebuilds in
                            // this activity pass false for the image flag.
                            mediaType = "image/video";
                            mediaDatabase.load_type = mediaType;
                            // The editor's layouts hold no add-media button, so the field stays
                            // unset.
                            if (addMediaButton != null) {
                                addMediaButton.setVisibility(View.GONE);
                            }
                            if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                                    && null != mediaDatabase.getSoundList()
                                    && (null != mediaDatabase.getSoundList() && mediaDatabase.getSoundList().size() == 1)
                                    && (!mediaDatabase.getSoundList().get(0).isCamera)
                                    && (mediaDatabase.getSoundList().get(0).isTheme)) {
                                if (mediaDatabase.getSoundList().get(0).gVideoEndTime >= (oldTotalDuration - 150)) {
                                    mediaDatabase.getSoundList().get(0).gVideoEndTime = newTotalDuration;
                                }
                            }
                        }
                        if (mediaDatabase != null && mediaDatabase.hasVideo()) {
                            if (aspectRadio1 != null) {
                                aspectRadio1.setText(R.string.clip);
                            }
                            if (lastEncodeMode == 1) {
                                updateToolboxTabs();
                            }
                        } else {
                            if (aspectRadio1 != null) {
                                aspectRadio1.setText(R.string.setting_clip_duration);
                            }
                        }
                        // Unlike the other reload branches, selection and trim offsets are not
                        // reset here.
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;

                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        timelineSeekBar.setMax((newTotalDuration / 1000f));
                        /*界面刷新成功后 即刷新视频画面*/
                        invalidateGLSV();
                    }

                }
                break;
            }
            case 5: {
                if (intent != null) {
                    Logger.logInfo("cxs", "手绘图片返回");
                    int oldTotalDuration = 0;
                    if (durationSeconds > 0) {
                        oldTotalDuration = (int) (durationSeconds * 1000);
                    } else {
                        if (mediaDatabase != null) {
                            oldTotalDuration = mediaDatabase.getTotalDuration();
                        } else {
                            oldTotalDuration = 0;
                        }
                    }
                    // Drawn images: the returned database is not kept. Only its clips are
                    // appended, by path and clipType, to the current project, which must already
                    // hold at least one clip.
                    MediaDatabase serMediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                    Logger.logInfo("cxs", "list size = "
                            + serMediaDatabase.getClipArray().size());
                    // A trailing append clip is lifted off and put back after the new clips so it
                    // stays last. [A, B, End] plus [C, D] gives [A, B, C, D, End].
                    MediaClip cameraClip = null;
                    MediaClip lastMediaClip = mediaDatabase.getClipArray().get(
                            mediaDatabase.getClipArray().size() - 1);
                    if (lastMediaClip.isAppendClip) {
                        mediaDatabase.getClipArray().remove(
                                mediaDatabase.getClipArray().size() - 1);
                        cameraClip = lastMediaClip;
                    }

                    for (int i = 0; i < serMediaDatabase.getClipArray().size(); i++) {
                        mediaDatabase
                                .addClip(serMediaDatabase.getClip(i).path,
                                        serMediaDatabase.getClip(i).clipType);
                    }
                    // 把追加片段放回末尾
                    if (cameraClip != null) {
                        mediaDatabase.getClipArray().add(cameraClip);
                    }

                    if (autoSplitFlag.equals("true")
                            && mediaDatabase.getClipArray().size() > 1) {
                        autoSplitFlag = "false";
                    }

                    if (EditorChooseActivityTab.isThemeMode && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                        boolean themeIsImage = false;
                        if (mediaType != null && mediaType.equals("image")) {
                            themeIsImage = true;
                        }
                        /*切换主题*/
                        mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, themeIsImage, false);
                    }

                    if (mediaDatabase.getClipArray().size() > 0) {
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        int newTotalDuration = mediaDatabase.getTotalDuration();
                        if (oldTotalDuration == 0) {
                            oldTotalDuration = newTotalDuration;
                        }

                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        timelineSeekBar.setMax((newTotalDuration / 1000f));
                        // Same 150 ms stretch rule for the theme sound, applied only in theme
                        // mode.
                        if (EditorChooseActivityTab.isThemeMode && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                                && null != mediaDatabase.getSoundList()
                                && (null != mediaDatabase.getSoundList() && mediaDatabase.getSoundList().size() == 1)
                                && (!mediaDatabase.getSoundList().get(0).isCamera)
                                && (mediaDatabase.getSoundList().get(0).isTheme)) {
                            if (mediaDatabase.getSoundList().get(0).gVideoEndTime >= (oldTotalDuration - 150)) {
                                mediaDatabase.getSoundList().get(0).gVideoEndTime = newTotalDuration;
                            }
                        }
                        if (mediaDatabase != null && mediaDatabase.hasVideo()) {
                            // Unlike the other branches, aspectRadio1 is used without a null check
                            // here.
                            aspectRadio1.setText(R.string.clip);
                        } else {
                            aspectRadio1.setText(R.string.setting_clip_duration);
                        }

                        /*界面刷新成功后 即刷新视频画面*/
                        invalidateGLSV();
                    }
                }
                break;
            }
            // Replaces the database and marks a rebuild via forceRecreate. The timeline bar is not
            // refreshed in this branch.
            case 18: {
                if (intent != null) {
                    mediaDatabase = (MediaDatabase) intent
                            .getSerializableExtra("serializableImgData");
                    hasInited = true;
                    clipEditPending = false;
                    clipStartOffset = 0;
                    clipEndOffset = 0;
                    forceRecreate = true;
                    mediaDatabase.setCurrentClip(0);
                    FxConfig.disableFlagJ = true;
                    invalidateGLSV();
                }
                break;
            }
            case 14: {
                if (intent != null) {
                    // Returned theme id, defaulting to 0. If auto scroll is off and that theme is
                    // already applied, nothing reloads; only the play-state UI refreshes, and only
                    // when a player exists and is paused.
                    int oldThemeId = intent.getIntExtra("apply_new_theme_id", 0);
                    if (!isAutoScroll && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId == oldThemeId) {
                        if (videoPlayer != null && !videoPlayer.isPlaying()) {
                            updatePlayButton(videoPlayer.isPlaying());
                        }
                    } else {
                        // The adapter's position is cleared and the id set, so the selection is
                        // driven by the returned theme id.
                        if (themeAdapter != null) {
                            themeAdapter.selectedPosition = -1;
                            themeAdapter.selectedId = oldThemeId;
                            themeAdapter.notifyDataSetChanged();
                        }

                        // The progress dialog is created once and reused. It is shown before the
                        // worker thread starts the theme load.
                        if (progressDialog == null) {
                            progressDialog = WheelProgressDialog.show(this);
                        }
                        progressDialog.show();
                        new Thread(new EditorSeekRunnable(this, oldThemeId)).start();
                    }
                }
                // Cleared even when no intent came back.
                clipEditPending = false;
                break;
            }
            case 15: {
                // Same as request 11, except no video redraw follows.
                if (resultCode == 15) {
                    autoResumePlay = true;
                    mediaDatabase = (MediaDatabase) intent
                            .getSerializableExtra("serializableImgData");

                    if (mediaDatabase.getClipArray().size() > 0) {
                        selectedClipIndex = -1;
                        hasInited = true;
                        clipEditPending = false;
                        clipStartOffset = 0;
                        clipEndOffset = 0;
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        /*数据获取成功，开始刷新界面*/
                        timelineSeekBar.setList(mediaDatabase);
                        timelineSeekBar.setMax((mediaDatabase.getTotalDuration() / 1000f));
                    }
                }
                break;
            }
            case 20: {
                /*返回排列选中的结果列表数据*/
                if (intent != null) {
                    // The sorted list replaces the adapter's items wholesale. When there is no
                    // adapter, the list is dropped.
                    ArrayList itemlist = intent
                            .getParcelableArrayListExtra("SortResult");
                    if (editorPresenter != null) {
                        editorPresenter.items = itemlist;
                        editorPresenter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 16: {
                // A result with no intent counts as not finished. An intent without the
                // "exportend" extra counts as finished and closes this screen.
                boolean exportend = intent != null ? intent.getBooleanExtra("exportend", true) : false;
                if (exportend) {
                    this.finish();
                } else {
                    updateExportState(false);
                }
                break;
            }
        }
    }
    public static EditorActivity currentInstance;
    public static int[] effectIconIds = {
            R.drawable.icon_music_local,
            R.drawable.icon_effect_none};
    public boolean exportDialogShown = false;

    public boolean editorFlag;

    @Override
    public void onBackPressed() {
        DialogUtils.createDeleteConfirmDialog(context,
                getString(R.string.are_you_sure_exit_tips),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditorActivity.this.sendBroadcast(new Intent("imageDbRefresh"));
                        if (!AppPrefs.isFloatWindow(EditorActivity.this.context)) {
                            // 显示小窗口
                            FloatWindowHelper.showSmallWindow(EditorActivity.this.context);
                        }
                        VideoEditorApplication.exitToHome(EditorActivity.this);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return false;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_clip_edit_shortcut) {
            DebugLog.log("CLIP_EDIT_SHORTCUT_CLICK");
            if (videoPlayer != null && clipIndexer != null) {
                clipEditPending = true;
                autoResumePlay = false;
                Intent intent = new Intent(context,
                        EditorClipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", mediaDatabase);
                float renderTime = videoPlayer.getCurrentTime();
                intent.putExtra("editorRenderTime", renderTime);
                intent.putExtra("editorClipIndex", clipIndexer.getClipIndexAtTime(renderTime));
                intent.putExtra("glWidthEditor", glWidth);
                intent.putExtra("glHeightEditor", glHeight);
                intent.putExtra("load_type", mediaType);
                intent.putExtra("startType", "tab_duration");
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoRenderController.mosaicEnabled = false;
        VideoEditorApplication.getInstance().thirdPartBundle = null;
        Logger.logInfo("TimeTag", "EditorActivity.onCreate begin");
        currentInstance = this;
        VideoEditorApplication.getInstance().resetEditState();
        VideoEditorApplication.getInstance().clearEditCache();
        VideoEditorApplication.getInstance();
        VideoEditorApplication.initEditorConfig();
        DownloadUtils.logMemoryInfo("EditorActivity onCreate before:");
        uiHandler = new Handler();
        FxTitleEntity.getFxTitleEntityInstance().resetState();
        VideoEditorApplication.getInstance().getDraftBoxManager().draft = null;

        boolean drafBoxEdite = false;
        if (getIntent() != null) {
            Serializable tempDraftBoxEntity = getIntent().getSerializableExtra("draftboxentity");
            if (tempDraftBoxEntity != null) {
                DraftBoxEntity draftBoxEntity = (DraftBoxEntity) tempDraftBoxEntity;
                VideoEditorApplication.getInstance().getDraftBoxManager().draft = draftBoxEntity;
                mediaDatabase = draftBoxEntity.previewProjectDatabase;

                if (mediaDatabase != null && mediaDatabase.hasMosaic) {
                    VideoRenderController.mosaicEnabled = true;
                    Dimens.cardWidth = mediaDatabase.mosaicCurrentWidth;
                    Dimens.halfCardWidth = mediaDatabase.mosaicCurrentHeight;
                    Dimens.cardHeight = mediaDatabase.mosaicTopleftX;
                    Dimens.textSize = mediaDatabase.mosaicTopleftY;
                } else {
                    VideoRenderController.mosaicEnabled = false;
                }
                drafBoxEdite = true;
            }
        }
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            this.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, ":videoshow");
        }
        Tools.loadFfmpegLibrary();
        context = this;
        String clipType = getIntent().getStringExtra("isone_clip");
        Logger.logInfo("cxs", "one_clip="+clipType);
        if (!TextUtils.isEmpty(clipType))
            autoSplitFlag = clipType;
        contestId = getIntent().getIntExtra("contest_id", 0);
        applyThemeId = getIntent().getIntExtra("apply_new_theme_id", 0);
        exportFileName = getIntent().getStringExtra("name");
        exportOrdinal = getIntent().getIntExtra("ordinal", 0);
        if (mediaDatabase == null) {
            mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        }
        if (mediaDatabase != null && (!TextUtils.isEmpty(mediaDatabase.load_type))) {
            mediaType = mediaDatabase.load_type;
        } else {
            mediaType = getIntent().getStringExtra("load_type");
        }
        isFromEditorChoose = getIntent().getBooleanExtra("is_from_editor_choose", false);
        isClipDeleted = getIntent().getBooleanExtra("isClipDel", false);
        editorMode = getIntent().getStringExtra("editor_mode");
        if (mediaDatabase == null) {
            Intent intent = getIntent();
            mediaType = "image/video";
            boolean isInIt = false;
            int fileScanOpenType = intent.getIntExtra("fileScanOpenType", 0);
            if (fileScanOpenType == 1) {
                Serializable mMomentImages = getIntent().getSerializableExtra("momentImages");
                mediaDatabase = (MediaDatabase) mMomentImages;
                applyBackgroundColor(mediaDatabase.getFxThemeU3DEntity());
                isInIt = true;
            } else {
                String action = intent.getAction();
                if (null == action) {
                    finish();
                } else if (action.equals("com.obsavel.videoeditor.param.action.THIRD_PART_EDIT")) {
                    DebugLog.log("THIRD_PART_EDIT_ACTION");
                    // 第三方调用视频编辑传入的参数
                    try {
                        Bundle extraBundle = intent
                                .getBundleExtra("com.obsavel.videoeditor.param.data");
                        if (extraBundle == null) {
                            finish();
                        } else {
                            //第三方回传action
                            extraBundle.getString("com.obsavel.videoeditor.param.back_result_action");
                            String package_name = extraBundle.getString("com.obsavel.videoeditor.param.package_name");
                            //输入文件路径
                            ArrayList<String> input_files_path = extraBundle.getStringArrayList("com.obsavel.videoeditor.param.input_files_path");
                            //输出文件路径
                            String output_dir_path = extraBundle.getString("com.obsavel.videoeditor.param.output_dir_path");
                            //输出文件名称
                            String output_file_name = extraBundle.getString("com.obsavel.videoeditor.param.output_file_name");
                            //VS内部的中间路径
                            String temp_dir_path = extraBundle.getString("com.obsavel.videoeditor.param.temp_dir_path");
                            //回传额外的bundle以及需要输出的数据
                            extraBundle.getBundle("com.obsavel.videoeditor.param.reback_extra_bundle");


                            if (package_name != null) {
                                if (package_name.equalsIgnoreCase("com.thinkyeah.galleryvault")) {

                                    DebugLog.log("GALLERYVAULT_THIRD_PART_EDIT_ACTION");

                                }
                            }

                            //判断传入参数是否正确
                            if (input_files_path == null || input_files_path.size() == 0) {
                                finish();
                            } else {
                                String output_path = null;
                                if (output_dir_path == null) {
                                    output_path = FileManager.getOutputVideoDir(3);
                                } else {
                                    output_path = FileUtils.formatPath(output_dir_path);
                                    if (output_path != null && !output_path.equalsIgnoreCase(output_dir_path)) {
                                        extraBundle.putString("com.obsavel.videoeditor.param.output_dir_path", output_path);
                                    }
                                }
                                FileUtils.makeDirs(output_path);

                                String sd_temp_path = null;
                                if (temp_dir_path == null) {
                                    sd_temp_path = FileManager.getTempDir();
                                } else {
                                    sd_temp_path = temp_dir_path;
                                }
                                FileUtils.makeDirs(sd_temp_path);

                                int addInputToMedia = 1;
                                String errorInputType = "video export ok";
                                mediaDatabase = new MediaDatabase(output_path, sd_temp_path);
                                VideoEditorApplication.getInstance().thirdPartBundle = extraBundle;
                                mediaType = "image/video";
                                for (String inputPath : input_files_path) {
                                    Logger.logInfo("EditorActivity", "inputPath:" + inputPath);
                                    //判断路径不为空并且文件存在
                                    if (inputPath != null && (FileUtils.fileExists(inputPath))) {
                                        //判断是否为支持的视频或图片格式
                                        boolean is_unsupport_format = Tools
                                                .isOtherVideoFormat(inputPath);
                                        if (is_unsupport_format) {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            if (DownloadUtils
                                                    .checkApkExist(context)) {
                                                if (input_files_path.size() > 1) {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                                } else {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                                }
                                                //跳转到视频压缩软件
                                                Intent comImtent = getPackageManager().getLaunchIntentForPackage("com.obsavel.videocompress");
                                                if (comImtent != null) {
                                                    startActivity(comImtent);
                                                }
                                                finish();
                                                return;
                                            } else {
                                                if (input_files_path.size() > 1) {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                                } else {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                                }
                                                //安装软件
                                                VideoEditorApplication.getInstance().openUrl(context, "https://goo.gl/uWPD21");
                                                return;
                                            }
                                        } else {
                                            if (FxConfig.modeJ == 0) {
                                                ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                                            }
                                            boolean thirdBoolean = FileUtils.checkFileInvalid(context, inputPath, false);
                                            if (thirdBoolean) {
                                                finish();
                                                return;
                                            } else {
                                                //将文件加入到MediaDatabase中
                                                int addClipState = mediaDatabase.addClip(inputPath, mediaType, true, null);
                                                switch (addClipState) {
                                                    case 1: {
                                                        ToastHelper.showToastRes(R.string.too_big_video);
                                                        errorInputType = "video export error, video is too big";
                                                        addInputToMedia = -2;
                                                        break;
                                                    }
                                                    case 2: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                                        DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");

                                                        break;
                                                    }
                                                    case 3: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                                        DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");

                                                        break;
                                                    }
                                                    case 4: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                        break;
                                                    }
                                                    case 5: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                        break;
                                                    }
                                                    case 6: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                        break;
                                                    }
                                                    case 7: {
                                                        ToastHelper.showToastRes(R.string.too_big_video);
                                                        errorInputType = "video export error, video is too big";
                                                        addInputToMedia = -2;
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }

                                    }
                                }
                                isInIt = true;

                                if (addInputToMedia != 1) {
                                    //当不是发送成功时返回失败
                                    ActivityLauncher.sendResult(this, output_path
                                            + File.separator + output_file_name, addInputToMedia, errorInputType);
                                    finish();
                                    ActivityLauncher.finishLaunch(context);
                                }

                                if (mediaDatabase.getClipArray().size() <= 0) {
                                    isInIt = false;
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isInIt = false;
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                        finish();
                    }
                } else if (!action.equals("android.intent.action.SEND")
                        && !action.equals("android.intent.action.SEND_MULTIPLE")
                        && !action.equals("android.intent.action.EDIT")) {
                    if (action.equals("android.intent.action.VIEW")) {
                        Uri intentUri = intent.getData();
                        if (null == intentUri) {
                            finish();
                        } else {
                            DebugLog.log("EDITOR_ACTIVITY_ACTION_VIEW");
                            String path = FileUtils.getRealPathFromUri(context, intentUri);

                            if (path == null) {
                                Logger.logWarn("EditorActivity", "intent.getDataString is null!222");
                                if (intentUri.toString().contains("file://")) {
                                    path = intentUri.getPath();
                                } else if (intentUri.toString().contains("content://")) {
                                    path = intentUri.getPath();
                                    if (path != null) {
                                        path = FileUtils.getRealPathFromUri(EditorActivity.this, intentUri);
                                    }
                                }
                                if (path == null) {
                                    finish();
                                    isInIt = false;
                                }
                            }
                            if (path != null) {
                                boolean is_unsupport_format = Tools
                                        .isOtherVideoFormat(path);
                                if (is_unsupport_format) {
                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                    if (DownloadUtils.checkApkExist(context)) {
                                        DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                        //跳转到视频压缩软件
                                        Intent comImtent = getPackageManager().getLaunchIntentForPackage("com.obsavel.videocompress");
                                        if (comImtent != null) {
                                            startActivity(comImtent);
                                        }
                                        finish();
                                    } else {
                                        DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                        //安装软件
                                        VideoEditorApplication.getInstance().openUrl(context, "https://goo.gl/uWPD21");
                                    }
                                } else {
                                    String setPathString = FileManager.getOutputVideoDir(3);
                                    String tempPathString = VideoEditorApplication.tempDirPath;
                                    File setPathFile = new File(setPathString);
                                    if (!setPathFile.exists()) {
                                        setPathFile.mkdirs();
                                    }
                                    mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                    boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                    if (thirdBoolean) {
                                        finish();
                                        isInIt = false;
                                    } else {
                                        if (FxConfig.modeJ == 0) {
                                            ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                                        }
                                        int addInputToMedia = mediaDatabase.addClip(path, mediaType, true);

                                        switch (addInputToMedia) {
                                            case 0: {
                                                isInIt = true;
                                                break;
                                            }
                                            case 1: {
                                                ToastHelper.showToastRes(R.string.too_big_video);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 2: {
                                                ToastHelper.showToastRes(R.string.unregnizeformat);
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 3: {
                                                ToastHelper.showToastRes(R.string.unregnizeformat);
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 4: {
                                                ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 5: {
                                                ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 6: {
                                                if ("image".equals(mediaType))
                                                    ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                else if ("video".equals(mediaType)) {
                                                    ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                }
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 7: {
                                                show4kPurchaseDialog();
                                                break;
                                            }

                                            default:
                                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                        finish();
                    }
                } else {
                    if (action.equals("android.intent.action.SEND")) {
                        DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND_ALL");
                    } else {
                        DebugLog.log("EDITOR_ACTIVITY_ACTION_EDIT");
                    }
                    Bundle bundle = intent.getExtras();
                    if (bundle != null
                            && bundle.containsKey(Intent.EXTRA_STREAM)) {
                        try {
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                                DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND_MULTIPLE");
                                // 多个选择项
                                uris = bundle
                                        .getParcelableArrayList(Intent.EXTRA_STREAM);
                            } else {
                                DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND");
                                Uri pathUri = (Uri) bundle
                                        .getParcelable(Intent.EXTRA_STREAM);
                                if (pathUri != null) {
                                    uris.add(pathUri);
                                }
                            }
                            if (uris == null || uris.size() == 0) {
                                finish();
                            } else {
                                String setPathString = FileManager.getOutputVideoDir(3);
                                String tempPathString = VideoEditorApplication.tempDirPath;
                                File setPathFile = new File(setPathString);
                                if (!setPathFile.exists()) {
                                    setPathFile.mkdirs();
                                }
                                mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                int addInputToMedia = 1;
                                String path;
                                for (Uri uri : uris) {
                                    path = FileUtils.getRealPathFromUri(context, uri);
                                    Logger.logInfo("EditorActivity","sendPath-->"+path);
                                    if (path == null) {
                                        Logger.logWarn("EditorActivity", "intent.getDataString is null!222");
                                        if (uri.toString().contains("file://")) {
                                            path = uri.getPath();
                                        } else if (uri.toString().contains("content://")) {
                                            path = uri.getPath();
                                            if (path != null) {
                                                path = FileUtils.getRealPathFromUri(this, uri);
                                            }
                                        }
                                        if (path == null) {
                                            continue;
                                        }
                                    }
                                    boolean is_unsupport_format = Tools
                                            .isOtherVideoFormat(path);
                                    if (is_unsupport_format) {
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        if (DownloadUtils
                                                .checkApkExist(context)) {
                                            if (uris.size() > 1) {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                            } else {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                            }
                                            //跳转到视频压缩软件
                                            Intent comImtent = getPackageManager().getLaunchIntentForPackage("com.obsavel.videocompress");
                                            if (comImtent != null) {
                                                startActivity(comImtent);
                                            }
                                            finish();
                                            return;
                                        } else {
                                            if (uris.size() > 1) {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                            } else {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                            }
                                            //安装软件
                                            VideoEditorApplication.getInstance().openUrl(context, "https://goo.gl/uWPD21");
                                            return;
                                        }
                                    } else {
                                        boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                        if (thirdBoolean) {
                                            finish();
                                            return;
                                        } else {
                                            if (FxConfig.modeJ == 0) {
                                                ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                                            }
                                            addInputToMedia = mediaDatabase.addClip(path, mediaType, true);
                                            switch (addInputToMedia) {
                                                case 1: {
                                                    ToastHelper.showToastRes(R.string.too_big_video);
                                                    break;
                                                }
                                                case 2: {
                                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                    break;
                                                }
                                                case 3: {
                                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                    break;
                                                }
                                                case 4: {
                                                    ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                    break;
                                                }
                                                case 5: {
                                                    ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                    break;
                                                }
                                                case 6: {
                                                    if ("image".equals(mediaType))
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                    else if ("video".equals(mediaType)) {
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                    }
                                                    break;
                                                }
                                                case 7: {
                                                    show4kPurchaseDialog();
                                                    return;
                                                }

                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }

                                if (mediaDatabase.getClipArray().size() > 0) {
                                    isInIt = true;
                                } else {
                                    isInIt = false;
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            Logger.logWarn("EditorActivity", e.toString());
                            isInIt = false;
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                            finish();
                        }
                    } else {
                        // android.intent.extra.TEXT
                        if ((bundle == null || !bundle.containsKey(Intent.EXTRA_TEXT))
                                && intent.getData() != null
                                && intent.getData().getPath() != null) {
                            String path = FileUtils.getRealPathFromUri(context, intent.getData());
                            if (path == null) {
                                isInIt = false;
                                finish();
                            } else {
                                String setPathString = FileManager.getOutputVideoDir(3);
                                String tempPathString = VideoEditorApplication.tempDirPath;
                                File setPathFile = new File(setPathString);
                                if (!setPathFile.exists()) {
                                    setPathFile.mkdirs();
                                }
                                mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                if (thirdBoolean) {
                                    isInIt = false;
                                    finish();
                                } else {

                                    if (FxConfig.modeJ == 0) {
                                        ((VideoEditorApplication) getApplicationContext()).loadFfmpeg();
                                    }
                                    int addInputToMedia = mediaDatabase.addClip(path, mediaType, true);
                                    switch (addInputToMedia) {
                                        case 0: {
                                            isInIt = true;
                                            break;
                                        }
                                        case 1: {
                                            ToastHelper.showToastRes(R.string.too_big_video);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 2: {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 3: {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 4: {
                                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 5: {
                                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 6: {
                                            if ("image".equals(mediaType))
                                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                            else if ("video".equals(mediaType)) {
                                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                            }
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 7: {
                                            show4kPurchaseDialog();
                                            isInIt = false;
                                            break;
                                        }

                                        default:
                                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                    }
                                }
                            }
                        } else {
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                            finish();
                        }
                    }
                }
            }

            if (!isInIt) {
                return;
            }
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = Boolean.TRUE;
                AdsInitUtil.initAllAds(context, uiHandler);
            }
        }

        if (editorMode != null && !editorMode.equalsIgnoreCase("")) {
            if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {
                mediaDatabase.isEditorModeEasy = false;
            }
        } else {
            editorMode = "editor_mode_pro";
        }

        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 384000) {
            setContentView(R.layout.editor_activity_new_800x480);
        } else if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 153600) {
            setContentView(R.layout.editor_activity_new_480x320);
        } else {
            setContentView(R.layout.editor_activity_new);
        }

        try {
            FloatWindowHelper.hideSmallWindow(); // 隐藏小窗口
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if(mediaDatabase == null){
            FxConfig.levelY = 2;
            FxConfig.defaultIdD = -16777216;
        }else {
            if (isFromEditorChoose) {
                mediaDatabase.background_color = FxConfig.levelY;
            } else {
                if (mediaDatabase.background_color == 0) {
                    mediaDatabase.background_color = 2;
                    FxConfig.levelY = 2;
                } else {
                    FxConfig.levelY = mediaDatabase.background_color;
                }
            }

            if (FxConfig.levelY == 1) {
                FxConfig.defaultIdD = -1;
                FxConfig.enableFlagF = false;
            } else if (FxConfig.levelY == 2) {
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = false;
            } else if (FxConfig.levelY == 3) {
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = true;

            } else {
                FxConfig.defaultIdD = getResources().getColor(
                        VideoEditorApplication.getInstance().getBackgroundColors()
                                .get(FxConfig.levelY - 4).layerIndex);
                FxConfig.enableFlagF = false;
            }
        }


        EnjoyStaInternal.getInstance().eventReportNormal("EDIT_CLICK");

        if (applyThemeId > 0) {
            applyTheme(applyThemeId);
        }

        if (mediaDatabase != null && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId == 600001) {
            applyThemeId = 0;
            applyTheme(applyThemeId);
        }

        init();


        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_select_clips_editor, null);
        RelativeLayout rlPaint = (RelativeLayout) linearLayout.findViewById(R.id.rl_paint_clips_editor);
        RelativeLayout rlSelect = (RelativeLayout) linearLayout.findViewById(R.id.rl_select_clips_editor);

        int popupWidth = getResources().getDimensionPixelSize(R.dimen.select_clips_popup_width);
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.select_clips_popup_height);


        //通过一个View对象来初始化popupWindow
        popupWindow = new PopupWindow(linearLayout, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.select_clips_menu_animation);
        //点击弹出框外界，关闭弹出框
        //该属性跟setBackgroundDrawable()一起使用时，点击可以关闭PopupWindow弹出框，否则认为无响应
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        EditorAddClipListener editorAddClipListener = new EditorAddClipListener(this);

        rlPaint.setOnClickListener(editorAddClipListener);
        rlSelect.setOnClickListener(editorAddClipListener);

        String path = FileManager.getOutputVideoDir(3);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (mediaDatabase != null) {
            timelineSeekBar.setList(mediaDatabase);
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        clipStartOffset = 0;
        clipEndOffset = 0;

        DownloadUtils.logMemoryInfo("EditorActivity onCreate after:");

        if (!EditorUtils.shouldShowVipPrompt(context)) {
            int materialIndex = FxConfig.scaleMode;
            FxConfig.disableFlagA0 = false;
            adButton.setVisibility(View.GONE);
        } else {
            if (FxConfig.indexZ == 0) {
                FxConfig.disableFlagA0 = true;
            } else if (FxConfig.indexZ == 1) {
                int materialIndex = FxConfig.scaleMode;
                adButton.setVisibility(View.GONE);
            } else {
                adButton.setVisibility(View.GONE);
            }
        }

        MediaDatabase2 mediainfo = VideoCreator.editData;
        if (drafBoxEdite != true && mediaDatabase != null) {
            saveDraftInBackground();
        }
        Logger.logInfo("TimeTag", "EditorActivity.onCreate end");
        overlayView = findViewById(R.id.menuView);
    }
    public static Bitmap cachedBitmap;
    public boolean shouldReleasePlayer;
    public int editorState;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(
                "TimeTag", "EditorActivity.onDestroy begin");
        unbindPlaybackServices();
        MediaPreviewRenderer.releaseMediaPlayer();

        // cachedBitmap is static and shared by every instance; it is nulled so no later check sees
        // a recycled bitmap.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        hideProgressDialog();
        super.onDestroy();
        Logger.logInfo(
                "ClearVideoPath", "EditorActivity.onDestroy");
        // Resources are prepared again on destroy unless VideoCreator.exportMode is 4.
        if (VideoCreator.exportMode != 4) {
            MediaPreviewRenderer.prepareResources();
        }
        Logger.logInfo(
        "TimeTag", "EditorActivity.onDestroy end");
        // A listener is created if none exists, so unregister always gets a non-null argument even
        // when window focus never came and nothing was registered.
        if (eventListener == null) {
            eventListener = new ClipListener();
        }

        EventBus.getInstance().unregister(6, eventListener);

        EventBus.getInstance().unregister(7, eventListener);

        EventBus.getInstance().unregister(8, eventListener);

        EventBus.getInstance().unregister(9, eventListener);
        // The receiver is registered in onStart; unregisterReceiver throws
        // IllegalArgumentException when it is not registered.
        try {
            unregisterReceiver(watermarkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This also drops the 300 ms delayed load posted in onWindowFocusChanged, so it cannot run
        // after destroy.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_settings) {
            // The first settings tap stores the flag and swaps the icon; onPrepareOptionsMenu
            // reapplies that icon whenever the flag is set.
            if (!UserPrefs.getIsClickVideoSetting(context)) {
                PreferenceBooleanWriter.putBoolean(
                        context, "user_info",
                        Context.MODE_MULTI_PROCESS, "is_click_video_setting", true
                );
                item.setIcon(R.drawable.ic_edit_setting);
            }
            Intent intent = new Intent();
            // The extras named glViewWidth and glViewHeight carry the view size measured in
            // onWindowFocusChanged.
            intent.putExtra("glViewWidth", clipStartOffset);
            intent.putExtra("glViewHeight", clipEndOffset);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.setClass(EditorActivity.this, EditorSettingsActivity.class);
            startActivityForResult(intent, 18);
            return true;
        } else if (id == R.id.action_export) {
            if (null == videoPlayer) {
                return true;
            }

            if (mediaDatabase == null) {
                return true;
            }

            final long currentTimeMillis = System.currentTimeMillis();
            // Export taps less than 1000 ms after the last accepted one are dropped. For example,
            // an accepted tap at 10000 followed by one at 10600 gives a gap of 600, so the second
            // tap is ignored; a tap at 11100 gives 1100 and goes through. Only accepted taps move
            // lastClickTime, so rapid tapping does not extend the window.
            if (0 < (currentTimeMillis - lastClickTime) && (currentTimeMillis - lastClickTime) < 1000) {
                return true;
            } else {
                lastClickTime = currentTimeMillis;
            }

            // Playback is stopped before export by passing the current playing state to
            // togglePlay.
            if (videoPlayer.isPlaying()) {
                togglePlayback(videoPlayer.isPlaying());
            }
            int themeId = 0;
            if(mediaDatabase.getFxThemeU3DEntity() != null) {
                themeId = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
            }
            boolean hasAudio = mediaDatabase.hasAudio();
            exportIndex = AppPrefs.getExportType(context,0);
            saveDraftInBackground();
            Logger.logInfo("showExportDialog", "showExportDialog---77777");

            startExport();
            return true;
        }else {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("VIDEOEDIT", "EditorActivity onPause");
        hasWindowFocus = false;

        DownloadUtils.logMemoryInfo("EditorActivity onPause before:");

        // The export-dialog flag is consumed by the first onPause, which skips all teardown,
        // including the wake lock release. Since it is cleared here, the onStop that follows runs
        // normally.
        if (true == exportDialogShown) {
            exportDialogShown = false;
            return;
        }

        // A pending clip edit tears the player down and removes its view, while otherwise playback
        // is only paused. After teardown videoPlayer is null, so the block below is skipped.
        if (clipEditPending) {
            if (null != videoPlayer) {
                stopPreview();
                controlLayout.removeView(videoPlayer.getView());
                videoPlayer.stopOfflineRender();
                videoPlayer = null;
            }
            bottomToolbar.setVisibility(View.GONE);
        } else if (null != videoPlayer) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.markPaused();
                videoPlayer.stopAudioPlayer();
                onPlaybackPaused();
            }
        }

        try {
            // Releasing a lock that is not held throws, hence the isHeld check and the catch.
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != videoPlayer) {
            // setPaused is true only between onResume and the next onPause or onStop.
            videoPlayer.setPaused(false);
            if (isFinishing() || shouldReleasePlayer) {
                videoPlayer.stopOfflineRender();
            }
        }
        DownloadUtils.logMemoryInfo("EditorActivity onPause after:");

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Export stays disabled until canInvalidateMenu is set, and settings are hidden in toolbox
        // mode 2.
        if (canInvalidateMenu) {
            menu.findItem(R.id.action_export).setEnabled(true);
        } else {
            menu.findItem(R.id.action_export).setEnabled(false);
        }
        if (toolboxMode == 2) {
            menu.findItem(R.id.action_settings).setVisible(false);
        } else {
            menu.findItem(R.id.action_settings).setVisible(true);
        }

        if (UserPrefs.getIsClickVideoSetting(context)) {
            menu.findItem(R.id.action_settings).setIcon(R.drawable.ic_edit_setting);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        int selectKey = FxConfig.scaleMode;
        fullscreenLocked = false;
        VideoEditorApplication.getInstance().currentActivity = this;
        Logger.logInfo(
                "TimeTag", "EditorActivity.onResume begin");
        Logger.logInfo("EditorActivity",
                "onResume=====");
        DownloadUtils.logMemoryInfo("EditorActivity onResume before:");

        // While the export dialog flag is set, the wake lock is not acquired and playback is not
        // resumed.
        if (true == exportDialogShown) {
            return;
        }

        if (null != wakeLock) {
            wakeLock.acquire();
        }

        // Auto-play waits until onWindowFocusChanged has measured a non-zero view size, no clip
        // edit is pending, the activity is not in the isPaused state and G0 is clear.
        if (clipStartOffset != 0 && clipEndOffset != 0
                && !clipEditPending
                && !isPaused
                && !EditorChooseActivityTab.G0) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
            } else {
                if (null != clipIndexer) {

                } else {
                    if (null != videoPlayer) {
                        // The range covers every clip; an empty clip array gives 0 to -1. The
                        // loader is built only once per activity.
                        videoPlayer.setRange(0, mediaDatabase.getClipArray().size() - 1);
                        clipIndexer = new TimelineDataLoader(videoPlayer,messageHandler);
                    }

                }

                if (null != videoPlayer) {

                    if (false == exportDialogShown && autoResumePlay) {
                        if (false == videoPlayer.isPlaying()) {
                            togglePlayback(videoPlayer.isPlaying());
                        }

                    }
                }
            }
        }

        if (null != videoPlayer) {
            videoPlayer.setPaused(true);
        }
        // This path resumes playback even when autoResumePlay is false. The check at 322 excludes
        // isPaused, so only one of the two can start playback.
        if (isPaused) {
            if (null != videoPlayer) {
                if (false == videoPlayer.isPlaying()) {
                    togglePlayback(videoPlayer.isPlaying());
                }
            }

            isPaused = false;
        }

        DownloadUtils.logMemoryInfo("EditorActivity onResume after:");
        Logger.logInfo(
                "TimeTag", "EditorActivity.onResume end");
        if (UserPrefs.isAdInstalledRecently(context) || UserPrefs.getGooglePlaySub(context)) {
            adButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_install_watermark");
        intentFilter.addAction("ad_install_material");
        registerReceiver(watermarkReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        Logger.logInfo(
                "TimeTag", "EditorActivity.onStop begin");
        super.onStop();
        if (true == exportDialogShown) {
            return;
        }

        if (null != videoPlayer) {
            videoPlayer.setPaused(false);
            // With disableFlagS on, the static shared render surface is cleared on stop.
            if (true == FxConfig.disableFlagS) {
                if (null != videoPlayer.getView()) {
                    HLRenderThread.sharedSurface = null;
                }

            }
        }

        DownloadUtils.logMemoryInfo("EditorActivity onStop before:");
        Logger.logInfo(
                "VIDEOEDIT", "EditorActivity onStop");
        unbindPlaybackServices();
        Logger.logInfo(
                "ClearVideoPath", "EditorActivity.onStop");
        DownloadUtils.logMemoryInfo("EditorActivity onStop after:");
        Logger.logInfo(
                "TimeTag", "EditorActivity.onStop end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfo(
                "TimeTag", "onWindowFocusChanged begin");
        Logger.logInfo("EditorActivity",
                "onWindowFocusChanged==============" + hasFocus);
        hasWindowFocus = true;

        // 当ACTIVITY没有焦点时,不做任何事情

        if (hasFocus == false) {
            return;
        }
        // hasInited makes this block run once. baseWidth and baseHeight keep the container size,
        // while clipStartOffset and clipEndOffset are then overwritten by the player view's width
        // and height.
        if (true == hasInited) {
            hasInited = false;
            clipStartOffset = controlLayout.getWidth();
            baseHeight = clipEndOffset = controlLayout.getHeight();
            baseWidth = clipStartOffset;
            if (null != videoPlayer) {
                clipStartOffset = videoPlayer.getView().getWidth();
                clipEndOffset = videoPlayer.getView().getHeight();
            }
            hasFocusOnce = true;
            IntLogger.logInt(
                    new StringBuilder("onWindowFocusChanged glOriginWidth:").append(baseWidth)
                            .append(" glOriginHeight:"), baseHeight, "EditorActivity");
            // Theme ids above 1 request the themed GL view size.
            if (mediaDatabase.getFxThemeU3DEntity() != null &&
            mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1){
                updateGlViewSize(true);
            } else {
                updateGlViewSize(false);
            }

            VideoEditorApplication app = VideoEditorApplication.instance;

            // A non-null listener doubles as the registered flag, so the four event types are
            // registered only once.
            if (eventListener == null) {
                eventListener = new ClipListener();

                EventBus.getInstance().register(6, eventListener);

                EventBus.getInstance().register(7, eventListener);

                EventBus.getInstance().register(8, eventListener);

                EventBus.getInstance().register(9, eventListener);
            }
            if (isClipDeleted) {
                isClipDeleted = false;
                DialogUtils.createTipsDialog(context,
                        getString(R.string.draftbox_is_null_tip_revert),
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                dialog.dismiss();
                                return false;
                            }
                        });
            }
        } else {
            if (EditorChooseActivityTab.G0) {
                EditorChooseActivityTab.G0 = false;
                mediaDatabase.addCameraClipAudio();
                updateGlViewSize(false);
            }
        }
        // G0 is cleared on every focus gain, whether or not the branch above used it.
        EditorChooseActivityTab.G0 = false;
        Logger.logInfo(
                "TimeTag", "onWindowFocusChanged end");

        if (clipListView != null && clipListView.getVisibility() == View.VISIBLE) {
            themeAdapter.showCover = adapterEnabled;

            // isDelayedLoadDone is never reset here, so onDelayedLoad runs at most once per
            // activity instance.
            if (adapterEnabled && hasPendingSave) {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDelayedLoadDone) {
                                return;
                            }
                            isDelayedLoadDone = true;
                            showThemeGuidePopup();
                        }
                    }, 300);
                }
            }

            themeAdapter.notifyDataSetChanged();
        }
    }

    public final void applyTheme(int themeId) {
        if (mediaDatabase == null) {
            return;
        }
        mediaDatabase.titleEntity = null;
        musicTrackIndex = themeId;
        FxThemeU3DEntity fxU3dEntity = FxManager.loadThemeConfig(themeId,editorMode,mediaDatabase,context);
        boolean isImage = mediaType != null && mediaType.equals("image") ;
        mediaDatabase.initThemeU3D(fxU3dEntity,true,isImage,false);
        applyBackgroundColor(fxU3dEntity);
        mediaDatabase.setThemeU3dEntity(fxU3dEntity);
        ArrayList<SoundEntity> music = mediaDatabase.getSoundList();
        int musicVolume = 50;
        // No theme music is added when the user already has music other than a single theme track,
        // or when the theme has no music config. A lone theme track is then dropped, a lone
        // non-camera track is stretched to the new total duration, and anything else is rebuilt
        // from camera clip audio.
        if(music != null && music.size() != 0 && (music.size() != 1 || !music.get(0).isTheme) ||
                fxU3dEntity == null || TextUtils.isEmpty(fxU3dEntity.musicConfig)){
            if(music != null && music.size() > 0){
                if(music.size() == 1 && music.get(0).isTheme) {
                    mediaDatabase.getSoundList().clear();
                } else if (music.size() == 1 && !music.get(0).isCamera) {
                    mediaDatabase.getSoundList().get(0).gVideoEndTime = mediaDatabase.getTotalDuration();
                } else {
                    mediaDatabase.addCameraClipAudio();
                }
            }
            return ;
        }
        try {
            if (music != null) {
                if (music.size() >= 1 && !music.get(0).isCamera) {
                    // The new theme track inherits the volume of the first non-camera track it
                    // replaces; it is 50 when there is none and 0 when videos are muted outside
                    // sound areas.
                    musicVolume = music.get(0).musicset_video;//添加完主题之前的配乐音量
                }
                music.clear();
                mediaDatabase.upCameraClipAudio();
            }
            if (mediaDatabase.isVideosMuteExceptSoundArea) {
                musicVolume = 0;
            }
            int totalDuration = mediaDatabase.getTotalDuration();
            // A config wrapped in braces is JSON with a path relative to u3dThemePath; any other
            // value is a key into the preloaded theme music map.
            if (fxU3dEntity.musicConfig.startsWith("{") && fxU3dEntity.musicConfig.endsWith("}")) {
                try {
                    int duration = 0 ;
                    String musicSrc = "";
                    String musicName = "";
                    JSONObject jsonObject = new JSONObject(fxU3dEntity.musicConfig);
                    musicSrc = fxU3dEntity.u3dThemePath + jsonObject.getString("path");
                    if (!new File(musicSrc).exists()) {
                        // The sound list has already been cleared, so a missing file leaves the
                        // clip with no music.
                        return ;
                    }
                    String current_local = DeviceUtil.getLocaleTag();
                    String current_lang = DeviceUtil.getLanguage();
                    // Name lookup falls back from the full locale to the language, then to "en",
                    // then to an empty name.
                    if (!jsonObject.isNull(current_local)) {
                        musicName = jsonObject.getString(current_local);
                    } else {
                        if (!jsonObject.isNull(current_lang)) {
                            musicName = jsonObject.getString(current_lang);
                        } else {
                            if (!jsonObject.isNull("en")) {
                                musicName = jsonObject.getString("en");
                            }else {
                                musicName = "";
                            }
                        }
                    }
                    try {
                        Uri uri = Uri.parse(musicSrc);
                        // MediaPlayer.create can return null, and the NullPointerException that
                        // follows is caught, so the fallback below then probes the file with
                        // setDataSource and prepare.
                        final MediaPlayer player = MediaPlayer.create(context, uri);
                        duration = player.getDuration();
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            MediaPlayer fallbackPlayer = new MediaPlayer();
                            fallbackPlayer.setDataSource(musicSrc);
                            fallbackPlayer.prepare();
                            duration = fallbackPlayer.getDuration();
                            fallbackPlayer.release();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // A duration of 0 means neither probe worked, and no track is added.
                    if(duration > 0) {
                        mediaDatabase.addClipAudio(musicName, musicSrc,
                                0, duration,
                                duration, true, 0, totalDuration,
                                false,true);
                        mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;
                        if (null != audioClipService) {
                            audioClipService
                                    .setSoundClips(mediaDatabase.getSoundList());
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Map<String, String> map = (Map<String, String>) VideoEditorApplication.getPreloadMusicMap().get(fxU3dEntity.musicConfig);
            if (map != null) {
                String fileName = FileManager.getPreloadMusicDir() + map.get("fileName");
                File mfile = new File(fileName);
                if (mfile.exists()) {
                    // A missing or non-numeric duration throws here, and the outer catch leaves
                    // the clip without theme music.
                    int timestamp = Integer.valueOf(map.get("duration"));
                    mediaDatabase.addClipAudio(map.get("musicName"), fileName,
                            0, timestamp,
                            timestamp, true, 0, totalDuration,
                            false,true);
                    mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;

                    if (null != audioClipService) {
                        audioClipService.setSoundClips(mediaDatabase.getSoundList());
                    }
                } else {
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int selectedIndex = 0;
    public int lastPosition = 0;


    public final void applyBackgroundColor(FxThemeU3DEntity effectEntity) {
        if(effectEntity == null) {
            if(!FxConfig.enableFlagF) {
                mediaDatabase.background_color = 2;
                FxConfig.levelY = 2;
                // -16777216 is opaque black as an Android ARGB colour int.
                FxConfig.defaultIdD = -16777216;
                AppPrefs.setVideoBackground(context, FxConfig.levelY);
            }
        } else {
            if(!FxConfig.enableFlagF) {
                // Background levels are 1 white, 2 black and 3 black with enableFlagF set. Level 3
                // is kept only when enableFlagH is on and otherwise falls back to 2. Levels from 4
                // upward index the background colour list at levelY - 4, so level 5 uses entry 1.
                FxConfig.levelY = mediaDatabase.background_color = effectEntity.backgroundColor;
                FxConfig.enableFlagF = false;
                if(FxConfig.levelY == 1) {
                    FxConfig.defaultIdD = -1;
                } else if (FxConfig.levelY == 2) {
                    FxConfig.defaultIdD = -16777216;
                } else if (FxConfig.levelY == 3) {
                    FxConfig.defaultIdD = -16777216;
                    FxConfig.enableFlagF = true;
                    if (!FxConfig.enableFlagH) {
                        FxConfig.levelY = 2;
                        FxConfig.defaultIdD = -16777216;
                        FxConfig.enableFlagF = false;
                    }
                } else {
                    FxConfig.enableFlagF = false;
                    FxConfig.defaultIdD = getResources().getColor(VideoEditorApplication.getInstance().getBackgroundColors().get(FxConfig.levelY - 4).layerIndex);
                }
                AppPrefs.setVideoBackground(context, FxConfig.levelY);
            } else if(!FxConfig.enableFlagH) {
                FxConfig.levelY = 2;
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = false;
            }
        }

    }
	public SeekBar progressSeekBar = null;
	public boolean isSeeking = false;
	public boolean isInitialized = false;
	public boolean isSharing = false;
	public boolean isLoaded = false;
	public boolean hasFinished = false;

	/**
	 * Returns {clip type, width, height} for the preview. It also writes clipTypeFlag,
	 * selectedClipIndex and, without a theme, mediaDatabase.videoMode. It only ever sets
	 * FxConfig.keepFixedRatio to true.
	 */
	public final int[] computeViewSize() {
		int viewMode = 0;
		int width = 0;
		int height = 0;
		int nClipType = 0;
		// With no database or no clip array, the current size is returned with type 0.
		if (mediaDatabase == null) {
			return new int[] { viewMode, clipStartOffset, clipEndOffset };
		}
		ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
		if (clips == null) {
			return new int[] { viewMode, clipStartOffset, clipEndOffset };
		}
		width = clipStartOffset;
		height = clipEndOffset;

		Object[] clipType = mediaDatabase.getClipType();
		// getClipType must return the type, the bean list and the flag in this order, or these
		// casts throw.
		nClipType = (Integer) clipType[0];
		ArrayList<MediaClipBean> mcbList = (ArrayList<MediaClipBean>) clipType[1];
		clipTypeFlag = (Boolean) clipType[2];

		int videoRatio = mediaDatabase.videoMode;
		// Clip type 3 maps to ratio 1, type 2 to ratio 2, and types 0 and 1 to ratio 0. An unset
		// videoMode (-1) always takes this mapping.
		if (mediaDatabase.videoMode != -1) {
			// a theme without a 1:1 size falls back to the ratio of the clips
			if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId>1 && !mediaDatabase.getIsThemeSupportSize(3)){
				switch (nClipType) {
				case 3:
					videoRatio = 1;
					break;
				case 2:
					videoRatio = 2;
					break;
				case 0:
				case 1:
					videoRatio = 0;
					break;
				}
			}else {
				videoRatio = mediaDatabase.videoMode;
			}
		} else {
			switch (nClipType) {
			case 3:
				videoRatio = 1;
				break;
			case 2:
				videoRatio = 2;
				break;
			case 0:
			case 1:
				videoRatio = 0;
				break;
			}
		}
		// videoMode is written back only when there is no theme or its id is 0 or below.
		if (mediaDatabase.getFxThemeU3DEntity()==null || mediaDatabase.getFxThemeU3DEntity().fxThemeId<=0){
			mediaDatabase.videoMode = videoRatio;
		}
		System.out.println("videoMode:"+mediaDatabase.videoMode);
		int nClipCount = clips.size();

		switch (videoRatio) {
		case 0: 
			if (nClipType == 2) {
				width = screenWidth;
				height = width * 9 / 16;
			} else {
				int landscapeScaleMode = FxConfig.scaleMode;
				width = baseWidth;

				int bestIndex = 0;
				float bestAspect = 0.0f;
				int nSize = mcbList.size();
				if (nSize != 0) {
					for (int i = 0; i < nSize; i++) {
						int myWidth = mcbList.get(i).width;
						int myHeight = mcbList.get(i).height;
						if (myWidth == 0) {
						} else {
							// Only clips with orientationType 0 and a nonzero width compete; the
							// widest aspect wins.
							if (!(mcbList.get(i).orientationType == 0)) {
							} else {
								float nAspectTemp = myWidth * 1.0f / myHeight;
								if (nAspectTemp > bestAspect) {
									bestIndex = i;
									bestAspect = nAspectTemp;
								}
							}
						}
					}

					// If no clip qualified, bestIndex stays 0 and the first clip is used anyway. A
					// zero width leaves the height as it was.
					int myWidth = mcbList.get(bestIndex).width;
					int myHeight = mcbList.get(bestIndex).height;
					selectedClipIndex = -1;
					if (myWidth != 0) {
						height = myHeight * width / myWidth;
					}
					// A shape wider than 16:9 gets a height of 16:9 of screenWidth; 720 gives
					// 405.
					float nMyWHRatio = height * 1.0f / width;
					if (nMyWHRatio < 9.0f / 16.0f) {
						height = 9 * screenWidth / 16;
					}
				}
				
			}
			break;
		case 1:
			width = screenWidth;
			int squareScaleMode = FxConfig.scaleMode;
			FxConfig.keepFixedRatio = true;
			height = width;
			break;
		case 2:
			int portraitScaleMode = FxConfig.scaleMode;
			height = baseHeight;

			int bestIndex = 0;
			float bestAspect = 0.0f;
			int nSize = mcbList.size();
			if (nSize != 0) {
				for (int i = 0; i < nSize; i++) {
					int myWidth = mcbList.get(i).width;
					int myHeight = mcbList.get(i).height;
					// Clips with zero height are skipped. The widest one sets the width from
					// baseHeight.
					if (myHeight == 0) {
					} else {
						float nAspectTemp = myWidth * 1.0f / myHeight;
						if (nAspectTemp > bestAspect) {
							bestIndex = i;
							bestAspect = nAspectTemp;
						}
					}
				}

				int myWidth = mcbList.get(bestIndex).width;
				int myHeight = mcbList.get(bestIndex).height;
				selectedClipIndex = -1;
				if (myWidth != 0) {
					width = myWidth * height / myHeight;
				}

			}
			break;
		}

		// The size never exceeds screenWidth in width or screenHeight in height.
		if (width > screenWidth) {
			width = screenWidth;
		}
		if (height > screenHeight) {
			height = screenHeight;
		}

		if (mediaDatabase.getFxThemeU3DEntity()!=null && mediaDatabase.getFxThemeU3DEntity().fxThemeId>1){
			float ratio = width * 1.0f / height;
			width = screenWidth;
			// The aspect is snapped: up to 10/9 counts as square, up to 14/9 as 4:3, anything
			// wider as 16:9. A width of 720 gives a height of 720, 540 or 405. A height of 0 gives
			// an infinite ratio, so 16:9.
			if (ratio <= 1.1111111111111112) {
				if (mediaDatabase.getIsThemeSupportSize(3)) {
					FxConfig.keepFixedRatio = true;
					height = width;
				} else {
					height = (int) (width * 3.0 / 4.0);
					FxConfig.keepFixedRatio = true;
				}
			} else if (ratio <= 1.5555555555555556) {
				height = (int) (width * 3.0 / 4.0);
				FxConfig.keepFixedRatio = true;
			} else {
				height = (int) (width * 9.0 / 16.0);
				FxConfig.keepFixedRatio = true;
			}
		}else if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
			if (mediaDatabase.getFxU3DEntityList().size() > 0) {
				float ratio = width * 1.0f / height;
				width = screenWidth;
				if (ratio <= 1.1111111111111112) {
					FxConfig.keepFixedRatio = true;
					height = width;
				} else if (ratio <= 1.5555555555555556) {
					height = (int) (width * 3.0 / 4.0);
					FxConfig.keepFixedRatio = true;
				} else {
					height = (int) (width * 9.0 / 16.0);
					FxConfig.keepFixedRatio = true;
				}
			}
		} else {
			float ratio = width * 1.0f / height;
			width = screenWidth;
			// width was just set to screenWidth, so this compares the new width with the height
			// from before the snap.
			if (mediaDatabase.titleEntity.foldSize == 1 && width != height) {
				FxConfig.keepFixedRatio = true;
				height = width;
			} else if (ratio <= 1.1111111111111112) {
				FxConfig.keepFixedRatio = true;
				height = width;
			} else if (ratio <= 1.5555555555555556) {
				height = (int) (width * 3.0 / 4.0);
				FxConfig.keepFixedRatio = true;
				// without the title's 4:3 resources the view stays square
				if (!(new File(StringUtil.concat(new StringBuilder(),
						mediaDatabase.titleEntity.themeFilePath, 4))
						.isDirectory())) {
					height = width;
				}
			} else {
				height = (int) (width * 9.0 / 16.0);
				FxConfig.keepFixedRatio = true;

				// without the title's 16:9 resources the view stays square
				if (!(new File(StringUtil.concat(new StringBuilder(),
						mediaDatabase.titleEntity.themeFilePath, 16))
						.isDirectory())) {
					height = width;
				}
			}
		}

		System.out.println("after videoMode:" + mediaDatabase.videoMode);
		return new int[] { nClipType, width, height };
	}

	/**
	 * Recomputes the preview size and recreates the GL view when the clip type or a forced
	 * recreation requires it.
	 */
	public final void updateGlViewSize(boolean isInterruptVideo) {
		int[] viewSize = computeViewSize();
		int nClipType = viewSize[0];
		clipStartOffset = viewSize[1];
		clipEndOffset = viewSize[2];

		Dimens.referenceHeight = clipStartOffset;
		Dimens.referenceWidth = clipEndOffset;
		
		if (selectedClipIndex == nClipType) {
			MediaPreviewRenderer.prepareResources();
		}

		// The player is reused only when the clip type is unchanged and no recreation was forced.
		// computeViewSize sets selectedClipIndex to -1 whenever it measures clips for ratio 0 or
		// 2, so after such a pass this test fails and the player is rebuilt.
		if (!forceRecreate && selectedClipIndex == nClipType && (videoPlayer != null) ) {
			clipIndexer = null;
		} else {
			forceRecreate = false;
			if (videoPlayer != null) {
				// The old player is released, its view removed and offline rendering stopped
				// before it is dropped.
				stopPreview();
				controlLayout.removeView(videoPlayer.getView());
				videoPlayer.stopOfflineRender();
				videoPlayer = null;
			}

			Logger.logInfo("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
			FxManager.release();
			clipIndexer = null;

			videoPlayer = new VideoRenderController(this, messageHandler);
			Logger.logInfo("EditorActivity",
					"changeGlViewSizeDynamic myViewWidth2:" + clipStartOffset + " myViewHeight2:" + clipEndOffset);
			
			RelativeLayout.LayoutParams rl_openGLView = new RelativeLayout.LayoutParams(
					clipStartOffset, clipEndOffset);
			videoPlayer.getView().setLayoutParams(rl_openGLView);
			FxManager.setScreenSize(clipStartOffset, clipEndOffset);
			videoPlayer.getView().setVisibility(View.VISIBLE);
			// The add-clip button is placed only when screen width times screenHeight is at least
			// 384000.
			if (VideoEditorApplication.getScreenWidth(context, true)* VideoEditorApplication.screenHeight >= 384000) {

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						DisplayUtils.dpToPx(context, 28.0F),
						DisplayUtils.dpToPx(context, 28.0F));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The margin is half the space left by the preview inside screenWidth, plus a dp
				// inset. With screenWidth 720 and height 405 the bottom margin is 157 px plus 6
				// dp.
				params.setMargins(
						(screenWidth - clipStartOffset) / 2+ DisplayUtils.dpToPx(context, 7.0F),
						0,
						0,
						(screenWidth - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F));
				addClipButton.setLayoutParams(params);
			}

	    	if(!VideoEditorApplication.isVip() && FxConfig.indexZ == 0){
				Boolean showAd = FxConfig.disableFlagA0;
				if (showAd){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							DisplayUtils.dpToPx(context, 92.0F),
							DisplayUtils.dpToPx(context, 38.0F));
					// An exact product of 153600 puts the ad button top-right instead of
					// bottom-right.
					if(VideoEditorApplication.getScreenWidth(context, true)* VideoEditorApplication.screenHeight == 153600){
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(
								0,
								(screenWidth - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F) ,
								(screenWidth - clipStartOffset) / 2 + DisplayUtils.dpToPx(context, 7.0F),
								0);
					} else {
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(
								0,
								0,
								(screenWidth - clipStartOffset) / 2 + DisplayUtils.dpToPx(context, 7.0F),
								(screenWidth - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F));
					}
					adButton.setLayoutParams(params);
					adButton.setVisibility(View.VISIBLE);
				}
			}

			if (lastViewWidth!= 0 && mediaDatabase != null
					&& (lastViewWidth != clipStartOffset || frameCount != clipEndOffset)) {
				// Widths are compared in 16-pixel steps; 720 and 725 both give 720. Within one
				// step the zoom is cleared only if the height moved by 125 or more, or the new or
				// the old size is square. A different step always clears it.
				if ((lastViewWidth - lastViewWidth % 16) == (clipStartOffset - clipStartOffset % 16)) {
					if ((frameCount != clipEndOffset
							&& Math.abs(frameCount - clipEndOffset) >= 125)
							|| clipStartOffset == clipEndOffset || lastViewWidth == frameCount) {
						mediaDatabase.clearClipZoomValue();
					}
				} else {
					mediaDatabase.clearClipZoomValue();
				}
			}

			// The preview view is added after the layout is cleared, then the bars are raised so
			// the new view does not cover them.
			controlLayout.removeAllViews();
			controlLayout.addView(videoPlayer.getView());

			bottomBar.bringToFront();
			overlayBottom.bringToFront();

			selectedClipIndex = nClipType;
		}
		IntLogger.logInt(new StringBuilder("changeGlViewSizeDynamic width:").append(clipStartOffset)
				.append(" height:"), clipEndOffset, "OpenGL");
		// These are kept as the previous size for the zoom check on the next call.
		lastViewWidth = clipStartOffset;
		frameCount = clipEndOffset;
		// getWidth and getHeight are 0 until the view has been laid out, so the requested size is
		// used until then.
		glWidth = videoPlayer.getView().getWidth() == 0 ? clipStartOffset
				: videoPlayer.getView().getWidth();
		glHeight = videoPlayer.getView().getHeight() == 0 ? clipEndOffset
				: videoPlayer.getView().getHeight();
		// Both branches above null clipIndexer, so every call rebuilds the loader and sends
		// message 8, or 9 when isInterruptVideo is set.
		if (clipIndexer == null) {
			videoPlayer
					.setRange(0, mediaDatabase.getClipArray().size() - 1);
			clipIndexer = new TimelineDataLoader(videoPlayer,
					messageHandler);
			Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
			Message msg = new Message();
			if (!isInterruptVideo){
				msg.what = 8;
			}else{
				msg.what = 9;
			}
			if (messageHandler != null) messageHandler.sendMessage(msg);
		}
		
	}

	/**
	 * 更新音效滤镜音量的示教器
	 */
	public final void updateVolumeControls(SoundEntity mySoundEntity) {
		// A null entity hides the track. Each view is checked separately, so any of them may be
		// absent.
		if (mySoundEntity != null){

			if (audioTrackLayout !=null) audioTrackLayout.setVisibility(View.VISIBLE);
			if (volumeSeekBar2 !=null) volumeSeekBar2.setProgress(mySoundEntity.musicset_video);
			// The two labels always add up to 100%; 30 shows "30%" and "70%".
			if (titleText !=null) titleText.setText(mySoundEntity.musicset_video + "%");
			if (counterVolumePercentText !=null) counterVolumePercentText.setText(
					(100 - mySoundEntity.musicset_video) + "%");
		} else {
			if (audioTrackLayout !=null) audioTrackLayout.setVisibility(View.GONE);
		}

	}
    public ExportNotificationManager exportNotificationManager = null;
    public boolean isExportVideo = false;
    public int tempProgress = 0;
    public TextView tv_edit_export;
    public static int[] effectLabelIds = new int[]
            {
                    R.string.music_preload_loacal, R.string.effectnone
            };



    // Builds the item list for one panel. Type 0 is themes, in this order: the "more" entry (id
    // -2), the first built-in theme, recommended themes from prefs, the "none" entry (id 1), local
    // materials, then built-in themes 1 to 3. Type 1 is fx, type 2 is effects and type 3 is tools.
    // Any other type throws.
    public final List<SimpleInf> buildItems(int i) {
        List<SimpleInf> buildList = new ArrayList<>();
        int i2;
        if (i == 0) {
            SimpleInf downloadItem = new SimpleInf();
            downloadItem.drawable = R.drawable.ic_theme_download;
            downloadItem.text = this.getResources().getString(R.string.editor_theme_more);
            downloadItem.id = -2;
            buildList.add(downloadItem);
            SimpleInf firstThemeItem = new SimpleInf();
            firstThemeItem.drawable = FxManager.getThemeIntValue(0, 1);
            firstThemeItem.text = this.getResources().getString(FxManager.getThemeIntValue(0, 2).intValue());
            buildList.add(firstThemeItem);
            List arrayList = new ArrayList();
            List selectMaterialsByType = ((MaterialDao) VideoEditorApplication.getInstance()
                    .getDownloadManager().materialDao).getMaterialsByType(5);
            List type14Materials = ((MaterialDao) VideoEditorApplication.getInstance()
                    .getDownloadManager().materialDao).getMaterialsByType(14);
            // Materials of type 5 and type 14 are merged into one list and handled the same way.
            selectMaterialsByType.addAll(type14Materials);
            Map arrayMap = new ArrayMap();
            List downMaterialList = new ArrayList();
            int size = selectMaterialsByType.size();
            if (size > 0) {
                for (int i3 = 0;  i3 < size; i3++) {
                    Material material = (Material) selectMaterialsByType.get(i3);
                    SimpleInf materialItem = new SimpleInf();
                    materialItem.id = material.getId();
                    materialItem.musicId = material.getMusic_id();
                    materialItem.drawable = 0;
                    materialItem.path = material.getSave_path();
                    // The save path is made to end with a separator so the icon file names below
                    // can be appended directly.
                    if (!materialItem.path.endsWith(File.separator)) {
                        materialItem.path = materialItem.path + File.separator;
                    }
                    File file = new File(materialItem.path + "icon" + ".png");
                    // If neither icon.png nor _icon.png is in the save folder, the item's path is
                    // replaced by the material's icon value.
                    if (!file.exists()) {
                        file = new File(materialItem.path + "_icon.png");
                    }
                    if (!file.exists()) {
                        materialItem.path = material.getMaterial_icon();
                    }
                    materialItem.text = material.getMaterial_name();
                    materialItem.verCode = material.getVer_code();
                    arrayList.add(materialItem);
                    arrayMap.put(materialItem.id, materialItem);
                    Logger.logDebug("DownMaterial",
                            "material: " + material.getMaterial_name()
                                    + " | inf.verCode: " + materialItem.verCode);
                }
            }
            JSONArray jsonArray = null;
            String prefsName = AppPrefs.prefsName;
            String str = "";
            // Any failure reading the recommendation string is treated the same as an empty one.
            try {
                str = AppPrefs.getPrefString(context, "theme_recommend_material_list_str");
            } catch (Exception e){
                e.printStackTrace();
                str = null;
            }

            Map arrayMap2 = new ArrayMap();
            if (!TextUtils.isEmpty(str)) {
                try {
                    jsonArray = new JSONArray(str);

                    for (i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i2);
                        // The parameter i is reused as the item id here; the type branch has
                        // already been chosen, so this does not change which list is built.
                        i = jsonObject.getInt("id");
                        // A recommended id that already exists locally reuses that local item, so
                        // it is not rebuilt from the JSON. Only new entries are marked
                        // downloadState 1, which makes the block below queue them.
                        SimpleInf recommendItem = arrayMap.containsKey(i) ? (SimpleInf) arrayMap.get(i) : null;
                        if (recommendItem == null) {
                            recommendItem = new SimpleInf();
                            recommendItem.id = i;
                            recommendItem.musicId = jsonObject.getInt("music_id");
                            recommendItem.drawable = 0;
                            recommendItem.path = jsonObject.getString("material_icon");
                            recommendItem.text = jsonObject.getString("material_name");
                            recommendItem.verCode = jsonObject.getInt("ver_code");
                            recommendItem.isPro = jsonObject.getInt("is_pro");
                            recommendItem.downZipUrl = jsonObject.getString("down_zip_url");
                            recommendItem.downZipMusicUrl = jsonObject.getString("down_zip_music_url");
                            recommendItem.downloadState = 1;
                        }

                        if (recommendItem.downloadState == 1) {
                            Material recommendMaterial = new Material();
                            recommendMaterial.setId(recommendItem.id);
                            recommendMaterial.setMaterial_name(recommendItem.text);
                            recommendMaterial.setMaterial_icon(recommendItem.path);
                            // Queued recommended materials are always typed 5, even though the
                            // local list also holds type 14.
                            recommendMaterial.setMaterial_type(5);
                            recommendMaterial.setMusic_id(recommendItem.musicId);
                            recommendMaterial.setIs_pro(recommendItem.isPro);
                            recommendMaterial.setDown_zip_url(recommendItem.downZipUrl);
                            recommendMaterial.setDown_zip_music_url(recommendItem.downZipMusicUrl);
                            downMaterialList.add(recommendMaterial);
                            recommendItem.material = recommendMaterial;
                        }
                        buildList.add(recommendItem);
                        // These ids are recorded so the local-material loop below skips anything
                        // already listed as recommended.
                        arrayMap2.put(recommendItem.id, recommendItem.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SimpleInf noThemeItem = new SimpleInf();
            noThemeItem.id = 1;
            noThemeItem.drawable = FxManager.getThemeIntValue(1, 1);
            noThemeItem.text = this.getResources().getString(FxManager.getThemeIntValue(1, 2).intValue());
            noThemeItem.downloadState = 0;
            buildList.add(noThemeItem);
            if (size > 0) {
                i = 0;
                while (i < arrayList.size()) {
                    SimpleInf item = (SimpleInf) arrayList.get(i);
                    if (!arrayMap2.containsKey(item.id)) {
                        buildList.add(item);
                    }
                    i++;
                }
                arrayList.clear();
            }
            for (int themeIndex = 1; themeIndex <= 3; themeIndex++) {
                SimpleInf builtInItem = new SimpleInf();
                int themeId = FxManager.getThemeIdByType(themeIndex);
                builtInItem.id = themeId;
                builtInItem.musicId = FxManager.getThemeIntValue(themeId, 7);
                builtInItem.drawable = FxManager.getThemeIntValue(themeId, 1);
                builtInItem.text = this.getResources().getString(FxManager.getThemeIntValue(themeId, 2).intValue());
                String themePath = FxManager.getThemeResourceString(
                        themeId,
                        6);
                // The download state comes from the theme table. A state of 1 counts as already
                // present (0) once config.json exists in the theme folder, and only state 1 is
                // queued for download.
                i2 = FxManager.getThemeIntValue(themeId, 5);
                if (i2 == 1) {
                    if (FileUtils.fileExists(themePath + "config.json")) {
                        i2 = 0;
                    }
                }
                if (i2 == 1) {
                    Material builtInMaterial = new Material();
                    builtInMaterial.setId(builtInItem.id);
                    builtInMaterial.setMaterial_name(builtInItem.text);
                    builtInMaterial.setMaterial_type(6);
                    builtInMaterial.setMusic_id(builtInItem.musicId);
                    downMaterialList.add(builtInMaterial);
                    builtInItem.material = builtInMaterial;
                }
                builtInItem.progress = 0;
                builtInItem.downloadState = i2;
                builtInItem.path = themePath;
                buildList.add(builtInItem);
            }
            // All queued materials, recommended and built-in, are passed on in a single call after
            // the list is complete.
            StorageUtils.refreshMaterialStates(downMaterialList);
        } else {
            int[] labelIds;
            int[] iconIds;
            SimpleInf item;
            if (i == 1) {
                iconIds = new int[32];
                labelIds = new int[32];
                i = 0;

                // Exactly 32 fx entries are built, one for each filter type that
                // FxManager.toFxTypeId maps a list position to.
                while (i < 32) {
                    i2 = FxManager.toFxTypeId(i);
                    iconIds[i] = FxManager.getFxIntValue(i2, 1);
                    labelIds[i] = FxManager.getFxIntValue(i2, 2);
                    i++;
                }
                i = 0;

                while (i < iconIds.length) {
                    item = new SimpleInf();
                    item.drawable = iconIds[i];
                    item.text = this.getResources().getString(labelIds[i]);
                    // Each fx entry takes its own click event name from FxManager.
                    item.eventName = FxManager.getFxResourceString(FxManager.toFxTypeId(i), 3);
                    buildList.add(item);
                    i++;
                }
            } else if (i == 2) {
                iconIds = effectIconIds;
                labelIds = effectLabelIds;
                i = 0;
                while (i < iconIds.length) {
                    item = new SimpleInf();
                    item.drawable = iconIds[i];
                    item.text = this.getResources().getString(labelIds[i]);
                    item.eventName = advanceClickEventNames[i];
                    buildList.add(item);
                    i++;
                }
            } else {
                if (i == 3) {
                    List orderList = UserPrefs.getAdvanceEditSortList(context);
                    List removeIds = new ArrayList();
                    int size = orderList.size();
                    // The saved order is used only after the user has sorted the list and it holds
                    // 1 to 19 ids; otherwise it is rebuilt from ToolItems.orders.
                    if (Boolean.valueOf(getSharedPreferences(
                            "user_info",
                            0).getBoolean("sort_list_click", false)).booleanValue() && size > 0 && size < 20) {
                        for (i2 = 0; i2 < size; i2++) {
                            Integer num = (Integer) orderList.get(i2);
                            SimpleInf toolItem = ToolItems.getToolInfo(context, num);
                            if (toolItem != null) {
                                buildList.add(toolItem);
                            } else {
                                removeIds.add(num);
                            }
                        }
                        int m = 0;
                        while (m < removeIds.size()) {
                            // The ids are Integer objects, so this calls List.remove(Object) and
                            // drops the first matching id rather than removing by index.
                            orderList.remove(removeIds.get(m));
                            m++;
                        }
                        int orderSize = orderList.size();
                        if (orderSize < ToolItems.ids.length) {
                            // Tools missing from a shorter saved order are taken from the tail of
                            // ToolItems.ids and each is inserted at the front, so they end up
                            // reversed. With 10 saved ids and 12 known ids, the list starts
                            // ids[11], ids[10], then the saved order.
                            for (int i7 = orderSize; i7 < ToolItems.ids.length; i7++) {
                                SimpleInf toolItem = ToolItems.getToolInfo(context, ToolItems.ids[i7]);
                                if (toolItem != null) {
                                    buildList.add(0, toolItem);
                                    orderList.add(0, ToolItems.ids[i7]);
                                }
                            }
                        }
                    } else {
                        orderList.clear();
                        for (i2 = 0; i2 < ToolItems.orders.length; i2++) {
                            SimpleInf toolItem = ToolItems.getToolInfo(context, ToolItems.orders[i2]);
                            if (toolItem != null) {
                                buildList.add(toolItem);
                                // Tool 13 is kept out of the loop and appended once below, so the
                                // rebuilt saved order always ends with 13, even if createItem
                                // returned null for it.
                                if (ToolItems.orders[i2] != 13) {
                                    orderList.add(ToolItems.orders[i2]);
                                }
                            }
                        }
                        orderList.add(13);
                    }
                    // The order is written back on every call, including after ids were removed or
                    // prepended above.
                    UserPrefs.setAdvanceEditSortList(context, orderList);
                } else {
                    // other types have no icon and label arrays
                    throw new NullPointerException("No items for type " + i);
                }
            }
        }
        return buildList;
    }



    public final void hideProgressDialog() {
        try {
            // Dismissing is skipped while the activity is finishing, and any exception from
            // dismiss is caught, so a dialog whose window is already gone does not crash this
            // call.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    public final void startExport() {
        Logger.logInfo("showExportDialog", "showExportDialog---44444");
        Tools.loadFfmpegLibrary();
        if (mediaDatabase.isVideosMute) {
            DebugLog.log("EXPORT_VIDEO_REMOVE_ORIGINAL_VOICE");
        } else {
            DebugLog.log("EXPORT_VIDEO_REMAIN_ORIGINAL_VOICE");
        }
        // An open share screen is closed before a new export starts.
        if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
            ShareActivity.instance.finish();
        }
        boolean tooBig = false;
        // The export mode is set before the size check, so it stays set even when the export is
        // aborted.
        VideoCreator.setExportMode(4);
        //超大视频处理
        ArrayList<MediaClip> clipList = this.mediaDatabase.getClipArray();
        int clipListSize = clipList.size();
        for (int j = 0; j < clipListSize; j++) {

            MediaClip clip = clipList.get(j);
            if (clip.mediaType == VideoEditData.VIDEO_TYPE) {

                int wh = clip.getWidthReal() * clip.getHeightReal();
                int whLimit = FxConfig.scaleMode;

                // 4080 * 2048 = 8,355,840 pixels. This is the same area as the 2176 * 3840
                // reported below, so the limit applies to the real width times height in either
                // orientation.
                if (wh > 4080 * 2048) {
                    ArrayMap<String, String> analyticsMap = new ArrayMap<>();
                    analyticsMap.put("videowh",
                            clip.getWidthReal() + "*" + clip.getHeightReal());
                    analyticsMap.put("rotation", clip.getVideoRotation() + "");
                    analyticsMap.put("maxwh", 2176 + "*" + 3840);
                    analyticsMap.put("appver", "3.1.8.0");
                    analyticsMap.put("os:", DeviceUtil.getAndroidVersionName());
                    analyticsMap.put("cpuname", DeviceUtil.getCpuName());
                    analyticsMap.put("model", Build.MODEL);
                    analyticsMap.put("androidid", DeviceUtil.getAndroidId(context));
                    CommonUtils.logMap("TOO_BIG_VIDEO_EXPORT", analyticsMap);

                    tooBig = true;
                    // Only the first oversized clip is logged. One oversized clip is enough to
                    // abort the whole export.
                    break;
                }
            }
        }

        if (tooBig) {
            ToastHelper.showToastWithOptions(getResources().getString(R.string.too_big_video),
                    -1, 1);
            return;
        }


        // The pending index must be set before message 20 is posted, because the handler acts on
        // it. When messageHandler is null, nothing happens and no error is shown.
        VideoRenderController.exportMode = exportIndex;
        Logger.logInfo("EditorActivity", "showExportDialog---33333");
        Message what = new Message();
        what.what = 20;
        if (this.messageHandler != null) {
            this.messageHandler.sendMessage(what);
        }
    }


    public void remove(View view) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    /**
     * Set while a seek of the preview video is still owed: case 26 seeks once the player is
     * prepared and clears it.
     */
    public boolean needSeekVideo = false;
    /** True while a trimmed clip is previewed; the end of playback then rewinds only the video. */
    public boolean trimPreview = false;
    /** Set when message 40 should move the player; cleared once it has. */
    public boolean seekingPlayer = false;
    /** Render position in whole milliseconds, handed to the audio services. */
    public int renderTimeMs = 0;
    /** State of the music fade switch in the music settings dialog. */
    public boolean isMuted = false;
    /** Set when the music page is opened from the music list. */
    public boolean musicPageOpened = false;
    /** The background colour grid of the background dialog. */
    public BackgroundSelectAdapter materialItemListener;
    /** The radio group of the background dialog. */
    public RadioGroup radioGroup;
    /** New total time in ms chosen in the duration dialog. */
    public int lastVideoState = 0;
    /** Set when the 15 s fit had to fall back to a fixed share per image. */
    public boolean isClipMoved = false;

    /**
     * Material downloads report here: 3 a failure (with the message text), 4 a finished download
     * (the theme list is rebuilt) and 5 progress in percent for the item's pie.
     */
    @SuppressLint("HandlerLeak")
    public Handler materialHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    String text = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(text)) {
                        ToastHelper.showToastWithOptions(text, -1, 0);
                    }
                    if (themeAdapter != null) {
                        themeAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 4:
                    refreshThemeAdapter(EditorActivity.this);
                    break;
                case 5: {
                    int materialId = msg.getData().getInt("materialID");
                    int process = Math.min(msg.getData().getInt("process"), 100);
                    if (clipListView != null && process != 0) {
                        View pie = clipListView.findViewWithTag("process" + materialId);
                        if (pie instanceof ProgressPieView) {
                            ((ProgressPieView) pie).setProgress(process);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The tools row has a no-op click listener; a tap on an item is taken on touch up, with the
     * position the adapter keeps in the item's tag.
     */
    public View.OnTouchListener clickTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && view.getTag() instanceof Integer) {
                handleToolboxItemClick(EditorActivity.this, null, view, (Integer) view.getTag(), 0L);
            }
            return false;
        }
    };

    /** Shows the play or pause face of the play button. */
    public void updatePlayButton(boolean playing) {
        if (playButton != null) {
            playButton.setBackgroundResource(playing ? R.drawable.btn_preview_pause_select
                    : R.drawable.btn_preview_play_select);
        }
    }

    /**
     * The audio and UI side of a pause, for callers that have already paused the player: the
     * audio services pause, the toolbar shows and the play button returns to play.
     */
    public void onPlaybackPaused() {
        pauseServices();
        if (bottomToolbar != null) {
            bottomToolbar.setVisibility(View.VISIBLE);
        }
        updatePlayButton(false);
    }

    /** The audio and UI side of a start, for callers that have already started the player. */
    public void onPlaybackStarted() {
        if (bottomToolbar != null) {
            bottomToolbar.setVisibility(View.GONE);
        }
        updatePlayButton(true);
        bindPlaybackServices();
    }

    /** Stops the preview: the player pauses and the audio services are released. */
    public void stopPreview() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.markPaused();
            videoPlayer.stopAudioPlayer();
        }
        unbindPlaybackServices();
        updatePlayButton(false);
    }

    /** A clip edit has returned: the preview is built again for the edited project. */
    public void onClipEditFinished() {
        clipEditPending = false;
        updateGlViewSize(false);
    }

    /** Rebuilds the preview after the project changed (message 54 or a changed clip list). */
    public void refreshPreview() {
        if (clipIndexer != null) {
            durationSeconds = clipIndexer.getTimelineData().totalDuration;
        }
        if (mediaDatabase != null && timelineSeekBar != null) {
            timelineSeekBar.setList(mediaDatabase);
            timelineSeekBar.setMax(mediaDatabase.getTotalDuration() / 1000f);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (durationSeconds * 1000.0F)));
        }
        if (videoPlayer != null) {
            videoPlayer.requestRebuild();
        }
    }

    /** Rebuilds the preview from the current database, as after a change of its clips. */
    public void invalidateGLSV() {
        updateGlViewSize(false);
    }

    /** Runs before the timeline is rebuilt from the database: the first clip becomes current. */
    public void prepareMediaDatabase() {
        if (mediaDatabase != null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
    }

    /** The export menu is disabled while an export runs and enabled again after it. */
    public void updateExportState(boolean exporting) {
        canInvalidateMenu = !exporting;
        invalidateOptionsMenu();
    }

    /** The mute button's selected state is the project's video mute. */
    public void updateSoundSettings() {
        mediaDatabase.isVideosMute = playButton2.isSelected();
    }

    /** The small transparent bitmap kept while the editor lives; onDestroy recycles it. */
    public void getTransparentBitmap() {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            cachedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Storage for output runs short: the output goes to the other storage (type as stored by
     * AppPrefs) and the tip says so.
     */
    public static void showStatusToast(int tipResId, int outputPathType) {
        AppPrefs.setOutputPathType(VideoEditorApplication.appContext, outputPathType);
        VideoEditorApplication.initPaths();
        ToastHelper.showToastResGravity(tipResId, -1, 6000);
    }

    /**
     * The export progress dialog: its bar and text follow message 22, and stop or back cancels
     * the export.
     */
    public static void showExportDialog(EditorActivity activity) {
        View exportLayout = LayoutInflater.from(activity).inflate(R.layout.activity_export, null);
        activity.exportDialog = new ResizableDialog(activity, R.style.fade_dialog_style);
        activity.exportDialog.setContentView(exportLayout);
        WindowManager.LayoutParams layoutParams = activity.exportDialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.7f;
        activity.exportDialog.getWindow().setAttributes(layoutParams);
        activity.exportProgressBar = (SeekBar) exportLayout.findViewById(R.id.progressBar1);
        activity.exportProgressBar.setClickable(false);
        activity.exportProgressBar.setEnabled(false);
        activity.exportProgressBar.setFocusableInTouchMode(false);
        activity.exportProgressBar.setMax(100);
        activity.exportProgressBar.setProgress(0);
        activity.exportProgressText = (TextView) exportLayout.findViewById(R.id.textView1);
        Button stopButton = (Button) exportLayout.findViewById(R.id.bt_export_stop);
        stopButton.setOnClickListener(new EditorClickListener(activity));
        activity.exportDialog.setOnKeyListener(new EditorKeyListener(activity));
        activity.exportDialog.setCanceledOnTouchOutside(false);
        activity.exportDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            activity.exportDialog.show();
        }
    }

    /** Cancels a running export: the encoder stops and message 23 cleans up. */
    public static void stopExport(EditorActivity activity) {
        if (!activity.isExporting) {
            return;
        }
        if (activity.videoPlayer != null) {
            activity.videoPlayer.stopOfflineRender();
        }
        if (activity.messageHandler != null) {
            activity.messageHandler.sendEmptyMessage(23);
        }
    }

    /**
     * Gives every image clip (not an appended head or tail) the duration itemDuration, stores
     * the choice and rebuilds the preview for the new total time in ms.
     */
    public static void updateBatchDuration(EditorActivity activity, int itemDuration, int newTotalTime, int batchType, boolean isClipMoved) {
        MediaDatabase database = activity.mediaDatabase;
        if (database == null || database.getClipArray() == null) {
            return;
        }
        for (MediaClip clip : database.getClipArray()) {
            if (clip != null && clip.mediaType == VideoEditData.IMAGE_TYPE && !clip.isAppendClip) {
                clip.duration = itemDuration;
            }
        }
        database.durationBatchType = batchType;
        activity.isClipMoved = isClipMoved;
        activity.durationSeconds = newTotalTime / 1000.0F;
        if (activity.timelineSeekBar != null) {
            activity.timelineSeekBar.setList(database);
            activity.timelineSeekBar.setMax(newTotalTime / 1000.0F);
        }
        if (activity.messageHandler != null) {
            activity.messageHandler.sendEmptyMessage(8);
        }
    }

    /** Message 54 with the given reset type; types 0, 8 and 10 reset the preview. */
    public static void onEditStateChanged(EditorActivity activity, int resetType) {
        Message message = new Message();
        message.what = 54;
        message.obj = resetType;
        if (activity.messageHandler != null) {
            activity.messageHandler.sendMessage(message);
        }
    }

    /** The clip tapped on the timeline becomes the current clip. */
    public static void onClipSelected(EditorActivity activity, int index) {
        if (activity.mediaDatabase != null) {
            MediaClip clip = activity.mediaDatabase.getClip(index);
            if (clip != null) {
                activity.currentClip = clip;
            }
        }
    }

    public static VideoRenderController getVideoPlayer(EditorActivity activity) {
        return activity.videoPlayer;
    }

    public static MediaDatabase getMediaDatabase(EditorActivity activity) {
        return activity.mediaDatabase;
    }

    public static AudioClipService getAudioClipService(EditorActivity activity) {
        return activity.audioClipService;
    }

    public static VoiceClipService getVoiceClipService(EditorActivity activity) {
        return activity.voiceClipService;
    }

    public static FxSoundService getFxSoundService(EditorActivity activity) {
        return activity.fxSoundService;
    }

    public static TextView getCurrentTimeText(EditorActivity activity) {
        return activity.currentTimeText;
    }

    public static TextView getTotalTimeText(EditorActivity activity) {
        return activity.totalTimeText;
    }

    public static MSeekbarNew getTimelineSeekBar(EditorActivity activity) {
        return activity.timelineSeekBar;
    }

    public static Button getPlayButton(EditorActivity activity) {
        return activity.playButton;
    }

    public static LinearLayout getBottomToolbar(EditorActivity activity) {
        return activity.bottomToolbar;
    }

    public static ExportNotificationManager getExportNotifier(EditorActivity activity) {
        return activity.exportNotifier;
    }

    public static ExportNotificationManager setExportNotifier(EditorActivity activity, ExportNotificationManager notifier) {
        activity.exportNotifier = notifier;
        return notifier;
    }

    public static int getRenderTimeMs(EditorActivity activity) {
        return activity.renderTimeMs;
    }

    public static int setRenderTimeMs(EditorActivity activity, int value) {
        activity.renderTimeMs = value;
        return value;
    }

    public static boolean isNeedSeekVideo(EditorActivity activity) {
        return activity.needSeekVideo;
    }

    public static boolean setNeedSeekVideo(EditorActivity activity, boolean value) {
        activity.needSeekVideo = value;
        return value;
    }

    public static boolean isTrimPreview(EditorActivity activity) {
        return activity.trimPreview;
    }

    public static boolean setTrimPreview(EditorActivity activity, boolean value) {
        activity.trimPreview = value;
        return value;
    }

    /** Set when a drag interrupted playback, which resumes once the drag ends. */
    public static boolean isTranscoding(EditorActivity activity) {
        return activity.isSaveRequested;
    }

    public static boolean setTranscoding(EditorActivity activity, boolean value) {
        activity.isSaveRequested = value;
        return value;
    }

    public static boolean isSeekingPlayer(EditorActivity activity) {
        return activity.seekingPlayer;
    }

    public static boolean setSeekingPlayer(EditorActivity activity, boolean value) {
        activity.seekingPlayer = value;
        return value;
    }

    public static boolean setNeedsReload(EditorActivity activity, boolean value) {
        activity.needsRefresh = value;
        return value;
    }

    public static boolean setShareStarted(EditorActivity activity, boolean value) {
        activity.isSharing = value;
        return value;
    }

    public static int setLastDragIndex(EditorActivity activity, int value) {
        activity.lastDragClipIndex = value;
        return value;
    }

    public static String getExportName(EditorActivity activity) {
        return activity.exportFileName;
    }

    public static int getExportOrdinal(EditorActivity activity) {
        return activity.exportOrdinal;
    }

    public static int getContestId(EditorActivity activity) {
        return activity.contestId;
    }

    public static boolean isClip1080p(EditorActivity activity) {
        return activity.clip1080p;
    }

    public static String getEditorMode(EditorActivity activity) {
        return activity.editorMode;
    }

    public static int getExportQuality(EditorActivity activity) {
        return activity.exportQualityLevel;
    }

    public static Dialog getLoadingDialog(EditorActivity activity) {
        return activity.loadingDialog;
    }

    public static Dialog setLoadingDialog(EditorActivity activity, WheelProgressDialog dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }

    public static void showLoadingDialog(EditorActivity activity) {
        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing() && !activity.isFinishing()) {
            activity.loadingDialog.show();
        }
    }

    /** The preview is laid out once the window first had focus. */
    public static boolean isEditorReady(EditorActivity activity) {
        return activity.hasFocusOnce;
    }

    public static boolean isEditorFinishing(EditorActivity activity) {
        return activity.isFinishing();
    }

    public static void updateExportState(EditorActivity activity) {
        activity.updateExportState(activity.isExporting);
    }
}
