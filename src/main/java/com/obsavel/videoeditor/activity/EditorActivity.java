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

import app.material2.EffectItemAdapter;
import app.material2.SlidingThemeFilterAdapter;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.download.DownloadCallback;
import eventbus.Event;
import eventbus.EventListener;
import app.audio.ExportNotificationManager;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import widget.MultiDialogView;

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
                    // The outer activity is passed explicitly because refreshTimeBar is static.
                    EditorActivity.refreshTimeBar(EditorActivity.this);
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
    public MultiDialogView multiDialogView;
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
    public AudioClipService audioCutService = null;
    public VoiceClipService voiceService = null;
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

    public ServiceConnection audioConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioClipService.AudioBinder binder = (AudioClipService.AudioBinder) service;
            audioCutService = binder.getService();
            if (audioCutService != null) {
                // mediaDatabase is read here with no null check, so it must be set before this
                // service is bound.
                audioCutService.setSoundClips(mediaDatabase.getSoundList());
                if (videoPlayer != null) {
                    // The player's current time is multiplied by 1000 and truncated to an int, so
                    // 2.5 becomes 2500. If videoPlayer is null, renderTime keeps whatever value it
                    // already had, and previewView below is still set to null.
                    audioCutService.renderTime = (int) (videoPlayer
                            .getCurrentTime() * 1000.0F);
                }
                audioCutService.previewView = videoPlayer;
                // The clips, start position and preview view are all set before startPlay, so
                // playback starts with the current timeline state.
                audioCutService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference on disconnect lets other code detect that the service is gone
            // by checking for null.
            audioCutService = null;
        }
    };

    public ServiceConnection voiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VoiceClipService.VoiceBinder binder = (VoiceClipService.VoiceBinder) service;
            voiceService = binder.getService();
            if (voiceService != null) {
                // The same f_music value is passed for both volume arguments.
                voiceService.setVolume(mediaDatabase.f_music,
                        mediaDatabase.f_music);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                if (videoPlayer != null) {
                    // This uses the same seconds-to-int scaling as the audio connection, so 1.25
                    // becomes 1250.
                    voiceService.timelinePosition = (int) (videoPlayer
                            .getCurrentTime() * 1000.0F);
                }
                voiceService.playerView = videoPlayer;
                voiceService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceService = null;
        }
    };

    public ServiceConnection fxConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FxSoundService.FxSoundBinder binder = (FxSoundService.FxSoundBinder) service;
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
            Logger.d("test", "Shareactity has reached ");
            // Only the "ad_install_watermark" action is acted on, and any other action is ignored.
            if (intent.getAction().equals("ad_install_watermark")) {
                UserPrefs.markAdInstalled(context);
                EditorActivity activity = EditorActivity.this;
                if (UserPrefs.isWatermarkRemoved(activity.mContext)) {
                    activity.btnWatermark.setVisibility(View.GONE);
                    // Mode 0 is Context.MODE_PRIVATE. The flag is written only when it is not
                    // already true, which avoids a repeat write on every broadcast.
                    if (!activity.mContext.getSharedPreferences("user_info", 0).getBoolean("isMarkRemove", false)) {
                        SharedPrefsUtil.putBoolean(activity.mContext, "user_info", 0, "isMarkRemove", true);
                    }
                }
                // This runs for every matching broadcast, whether or not the button was hidden
                // above.
                UserPrefs.refreshWatermark(context);
            }
        }
    };
    public boolean hasFocusOnce = false;
    public boolean musicOrEffectModify = false;
}
