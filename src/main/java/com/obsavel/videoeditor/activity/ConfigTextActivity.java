/*
 * Runs the text-overlay editor. It takes a MediaDatabase from its launching intent and removes any
 * appended head and tail clips. On first window focus it builds a VideoRenderController preview
 * and a TimelineDataLoader, then lays each saved TextEntity out as a PuzzleItem cell in a
 * FreePuzzleView over the preview. Timeline scrubbing, playback progress messages and cell
 * transform callbacks all change currentText, the shared selection that addOrUpdateText,
 * saveTextTitle, deleteSelectedText and the popup panel read and write. Text changes reach the
 * renderer as message 13 to PlaybackHandler, and three sound services are bound, paused, re-seeked
 * and unbound in step with the preview. Leaving restores the removed clips and returns the
 * database as the activity result, while startExport hands it to an export activity or service.
 */
package com.obsavel.videoeditor.activity;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.TimelineDataLoader;
import app.listeners.LabelUtils;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.TextSeekRunnable;
import app.listeners.TextUpdateRunnable;
import app.material2.EffectListAdapter;
import app.material2.FontAdapter;
import app.util3.NetworkStateCallback;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import hl.productor.fxlib.SourceType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.fx.FxConfig;
import app.util3.AppOpsChecker;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.listeners.ImageViewHelper;
import app.listeners.NotEnoughSpaceClickListener2;
import media.util.BitmapUtils;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.util.CommonUtils;
import org.dradelor.videoeditor.database.VideoEditData;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import app.fx.FxRender;
import app.listeners.TextInitThread;
import app.export2.FloatLogger;
import org.melvetor.danmaku.helper.SystemUtility;
import app.util.LogFlagUtils;
import android.text.TextUtils;
import app.export2.IntLogAndReset;
import app.export2.IntLogger;
import media.util.FileTextUtils;
import app.util.DownloadUtils;
import org.json.JSONObject;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import analytics3.DebugLog;
import app.data.MaterialDao;
import app.listeners.LogUtil;
import app.util.EditorUtils;
import hl.productor.fxlib.MediaPreviewRenderer;
import app.listeners.ConfigTextAlphaSeekListener;
import app.listeners.ConfigTextApplyListener;
import app.listeners.ConfigTextEmptyClickListener;
import app.listeners.DialogKeyListener;
import app.listeners.FontChangeTask;
import app.listeners.TextClickListener;
import app.listeners.TextClickListener2;
import app.listeners.TextColorSeekBarListener;
import app.listeners.TextDialogKeyListener;
import app.listeners.TextStyleLoader;
import app.audio.FxManager;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import java.io.File;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import app.export2.UserPrefs;
import app.listeners.ConfigTextCheckedListener;
import app.listeners.ConfigTextCleanupTask;
import app.listeners.ConfigTextClickListener;
import app.listeners.ConfigTextFontClickListener;
import app.listeners.AddFontClickListener;
import app.listeners.FontListFetchRunnable;
import app.listeners.TextInvalidateHandler;
import app.listeners.TextListRefresher;
import app.listeners.TextTouchListener;
import app.util.Utils;
import app.util3.TimeUtil;
import hl.productor.fxlib.HLRenderThread;
import java.util.Collections;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.service.FxBgExportService;
import app.listeners.ConfigTextShowThread;
import app.listeners.IntLogAppender;
import app.listeners.TextInitRunnable;
import app.listeners.TextPuzzleSelectListener;
import app.listeners.TextTapListener;
import app.listeners.EmptyMatrixListener;
import app.util.LogIntUtils;
import app.util.StringUtil;
import media.util.TextMeasure;
import app.util.ActivityLauncher;
import app.listeners.ConfigTextUpdateRunnable;
import app.audio.FileManager;
import android.app.Dialog;
import android.widget.EditText;
import app.capture.ui.BaseTimelineView;
import app.listeners.TextConfirmClickListener;
import app.editor.listeners.LogHelper;

/**
 * The timeline listener is registered in onCreate through setOnTimelineListener(this). The
 * DownloadCallback methods onProgress, onFinish and onError2 turn material download events into
 * mainHandler messages 5, 4 and 3, which update the effect list on the UI thread.
 */
public class ConfigTextActivity extends BaseActivity implements
        TextTimelineView.OnTimelineListener, DownloadCallback {
    /**
     * onCreate resets this static to false and sets it to true when the application language tag
     * starts with "ar-" or "fa-".
     */
    public static boolean isPlayingPreview;
    /**
     * Static, so it is shared across instances. It turns true whenever a text cell gets selected
     * on the puzzle view; addOrUpdateText, the GIF video back path and onDestroy set it back to
     * false.
     */
    public static boolean hasSelectedText;
    /**
     * onCreate stores the display width here and the display height in dragStartY. They are the
     * fallback GL sizes when the intent carries none, and the width also becomes the preview
     * container's height.
     */
    public static int dragStartX;
    public static int dragStartY;
    /**
     * Filled from the "glWidthEditor"/"glHeightEditor" extras and handed back on the GIF video
     * back path. syncFreeCellMatrix uses glHeightConfig, not glHeight, as the current vertical
     * size.
     */
    public static int glWidthConfig;
    public static int glHeightConfig;
    public TextView currentTimeView;
    public FontAdapter fontAdapter;
    public TextView durationText;
    public TextTimelineView timeline;
    public String currentFontName;
    public ImageButton backButton;
    public int selectedPosition;
    public ImageButton confirmButton;
    public int textColor;
    /**
     * A deep copy of the database's text list, filled on the executor in onCreate.
     * exitEditor(false) puts it back into the database, which undoes every text edit made in this
     * session.
     */
    public ArrayList<TextEntity> originalTextList;
    public boolean isTextChanged;
    public RelativeLayout editorLayout;
    public float savedTimeX;
    public FrameLayout previewContainer;
    public float savedTimeY;
    public VideoRenderController player;
    public boolean isTextSelected;
    /**
     * Created in onWindowFocusChanged with the player and PlaybackHandler. PlaybackHandler ignores
     * every message while this or the player is null, so nothing is rendered before first focus.
     */
    public TimelineDataLoader clipManager;
    public boolean isIvColorRemove;
    public Handler handler;
    /**
     * Set to this in onCreate; dialogs, adapters, intents and preference reads take it as their
     * Context.
     */
    public ConfigTextActivity activityContext;
    public PuzzleItem selectedItem;
    public FreePuzzleView puzzleView;
    public Button confirmButton2;
    public Button cancelButton;
    public boolean isColorChanged;
    public RobotoBoldButton boldButton;
    public RecyclerView effectRecycler;
    public EffectListAdapter effectAdapter;
    public ColorPickerSeekBar colorSeekBar;
    public ColorPickerOvalView colorPicker;
    /**
     * Message 13 clears this reference before it refreshes the texts.
     */
    public Thread playThread;
    public float textAlpha;
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public TextEntity currentText;
    public ImageView alignRightButton;
    public ImageView boldStyleButton;
    public ImageView skewButton;
    public ImageView shadowButton;
    public SeekBar alphaSeekBar;
    public PopupWindow popupWindow;
    public TextView alphaText;
    public ImageView colorPickerButton;
    /**
     * Built by loadFontList in this order: "more_font", "9", the entries of extraFontIds, the font
     * map keys other than "9", then downloaded font material ids not already present. onResume and
     * onActivityResult rebuild it only while it holds fewer than 100 entries.
     */
    public List<String> fontIdList;
    public List<String> extraFontIds;
    /**
     * Holds the first clip only if it was an append clip. onCreate removes that clip from the
     * list, and exitEditor inserts it back at index 0.
     */
    public MediaClip currentClip;
    /**
     * Holds the last clip only if it was an append clip. onCreate removes it, and exitEditor adds
     * it back at the end.
     */
    public MediaClip endClip;
    public ExecutorService executor;
    public Handler playHandler;
    public List<View> pageViews;
    public RadioGroup radioGroup;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public MediaDatabase mediaDatabase;
    public FrameLayout containerLayout;
    public List<String> pathList;
    public Button actionButton;
    public RecyclerView fontRecycler;
    /**
     * The clip index PlaybackHandler saw on its last progress update. The starting value of -1
     * means no clip yet, so the first update only records an index.
     */
    public int currentIndex = -1;
    public float startTime = 0.0F;
    public List<String> fontPaths = new ArrayList<>();
    public boolean isDirty = false;
    /**
     * Runs parallel to the effect adapter's items: position i in the list holds the template path
     * of item i. buildEffectItems replaces the whole list each time it runs, and the effect click
     * handler reads the path by position.
     */
    public ArrayList<String> exportPaths = new ArrayList<>();
    public int count = 0;
    /**
     * onWindowFocusChanged copies glHeight here, and GIF video mode 2 uses it as the fixed preview
     * height.
     */
    public int count2 = 0;
    /**
     * Starts true so that onWindowFocusChanged builds the player only on the first focus gain.
     * Later focus changes return early after setting hasSubtitleAnimation.
     */
    public boolean autoPlay = true;
    /**
     * Each service field is set in its connection's onServiceConnected and nulled on disconnect or
     * by unbindServices. A non-null value tells the bind and refresh methods to restart playback
     * instead of binding again.
     */
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    /**
     * onPause records here whether the preview was playing. onResume clears it and, 800 ms later,
     * restarts playback and the sound services.
     */
    public boolean isEditMode = false;
    /**
     * animateSlider starts the tab indicator's animation at this X and then stores the new tab's
     * left edge. Moving from a tab at 0 to one at 540 animates 0 to 540 and leaves 540 here.
     * copyTextValue also writes the selected text's color into this field.
     */
    public int colorIndex = -1;
    public String fontType = "9";
    public float DrawFrameX = 0.0F;
    public float DrawFrameY = 0.0F;
    public String currentFontPath = null;
    /**
     * onWindowFocusChanged copies glWidth here; GIF video mode 0 uses it as the preview width
     * before deriving the height.
     */
    public int effectIndex = -1;
    public float sizeValue = 50.0F;
    public float strokeValue = 50.0F;
    /**
     * The font click handler indexes this array by a numeric font id, and does so only when both
     * the list position and the id are below its length of ten.
     */
    public String[] fontTypeNames = new String[]{
            "AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY",
            "HELVETICA_NEUE_LT_PRO_BD", "UN_FINISHED", "FUTURA_MD_BT",
            "DIDOT", "BIRTH_OF_A_HERO", "HELVETICA_INSERAT_LT"
    };
    public float dragOffset = 0.0F;
    public int count3 = 0;
    public boolean isTimelineEnabled = true;
    public boolean isEditing = false;
    /**
     * Holds the "editorClipIndex" extra. onCreate clamps it to the last clip, the player is
     * limited to the range [mirrorMode, mirrorMode + 1], and the first music seek uses this clip's
     * start.
     */
    public int mirrorMode = 0;
    /**
     * Set when a text is added, moved, deleted or given a new effect. onBackPressed then asks
     * whether to save instead of leaving at once.
     */
    public Boolean hasDragged = Boolean.FALSE;
    /**
     * Duration of a removed head clip, or 0. Positions handed to the sound services add it,
     * because their clips are timed on the full timeline that still contains that head clip.
     */
    public int timeOffset = 0;
    /**
     * True from window focus until onPause. showPopupTip's delayed tip shows only while it is
     * still true.
     */
    public boolean hasSubtitleAnimation = false;
    /**
     * updatePreviewAtTime and deleteSelectedText set this when the playhead leaves every text or
     * the selected text's range. While it is true, onTouchTimelineUp locks the timeline and hides
     * the edit buttons; addOrUpdateText clears it.
     */
    public boolean isDragOutOfTimeline = false;
    public boolean isMoving = false;
    public boolean isTextEditMode = false;
    /**
     * Makes the first findTextEntityForRenderTime call read the timeline position instead of its
     * argument; that call clears it.
     */
    public boolean isAutoScroll = true;
    /**
     * True while a template text's preview runs. PlaybackHandler then stops playback near the
     * text's end and rewinds to its start.
     */
    public boolean hasRendered = false;
    public String currentPictureFile = "";
    public String desPictureFile = "";
    /**
     * While true, playback records a keyframe path. At the end of playback, dragEntity or
     * dragEntities are appended to the current text's moveDragList and all three fields are reset.
     */
    public boolean isMoveDrag = false;
    public FxMoveDragEntity dragEntity = null;
    public List<FxMoveDragEntity> dragEntities = null;

    /**
     * Bound by the instance startExport when exporting through FxBgExportService;
     * unbindExportService releases it.
     */
    public ServiceConnection messengerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Once bound, the music service gets the f_music volume for both channels and the database's
     * sound list, starts playing, and keeps the current player as its preview.
     */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = ((AudioClipService.AudioBinder) service).getService();
            if (audioService != null) {
                float volume = mediaDatabase.f_music;
                audioService.setVolume(volume, volume);
                audioService.setSoundClips(mediaDatabase.getSoundList());
                audioService.startPlay();
                audioService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    /**
     * On connect the voice service is seeked to the preview's position plus timeOffset: at 3.2 s
     * with a 2000 ms head clip it starts at 5200 ms, playing only if the preview plays.
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceService != null) {
                float volume = mediaDatabase.f_music;
                voiceService.setVolume(volume, volume);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                // getCurrentTime is in seconds, so it is scaled to milliseconds before timeOffset,
                // which is already in milliseconds, is added.
                voiceService.seekAndPlay((int) (player.getCurrentTime() * 1000) + timeOffset, player.isPlaying());
                voiceService.startPlay();
                voiceService.playerView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            voiceService = null;
        }
    };

    /**
     * On connect the effect-sound service receives the database's effect sound list and starts
     * from the preview's position in milliseconds.
     */
    public ServiceConnection fxConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            fxSoundService = ((FxSoundService.FxBinder) service).getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                // Without a player the service keeps whatever timeline position it had.
                if (player != null) {
                    fxSoundService.timelinePosition = (int) (player.getCurrentTime() * 1000);
                }
                fxSoundService.startPlay();
                fxSoundService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            fxSoundService = null;
        }
    };

    /**
     * Set at the end of onWindowFocusChanged. Message 8 is queued earlier in that method but
     * handled later on the same looper, so case 8 sees true and loads the database into
     * clipManager.
     */
    public boolean isResetPending = false;
    /** Player time when a text drag began, and the text's end time before it. */
    public float dragStartTime = 0.0F;
    public float originalEndTime = 0.0F;
    /** True when the UI is laid out right to left. */
    public static boolean isRtlLanguage;
    public float touchCenterX = 0.0F;
    public float touchCenterY = 0.0F;
    /**
     * copyTextValue fills these three from the selected text: isBold goes to isBoldText, isSkew to
     * isFocused and isShadow to isItalicText. addOrUpdateText passes them to addText in the order
     * isBoldText, isFocused, isItalicText.
     */
    public boolean isBoldText = false;
    public boolean isItalicText = false;
    public boolean isFocused = false;
    /**
     * copyTextValue puts the selected text's textAlpha in maxAlpha and an alignment in minAlpha:
     * the text's subtitleTextAlign when it differs from its initial value, otherwise 0. Both go to
     * addText as its last two arguments.
     */
    public int maxAlpha = 255;
    public int minAlpha = 0;

    @SuppressLint("HandlerLeak")
    public Handler mainHandler;

    /**
     * Builds mainHandler during construction, so the handler is bound to the thread that creates
     * the activity.
     */
    public ConfigTextActivity() {
        new ArrayList<>();
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The codes match the senders in this class: 3 from onError2, 4 from onFinish, 5
                // from onProgress.
                switch (msg.what) {
                    // Start of a material download
                    case 3:
                        // The bundle carries the SiteInfoBean under "item"; onError2 sets its
                        // state to 6 before sending.
                        SiteInfoBean siteInfo = (SiteInfoBean) msg.getData().getSerializable("item");
                        if (siteInfo == null) {
                            return;
                        }

                        if (effectAdapter != null) {
                            effectAdapter.notifyDataSetChanged();
                        }

                        // Not enough storage space left for the rest of the download
                        if (StorageUtils.getSdcardAvailableSize() < (siteInfo.fileSize - siteInfo.downloadLength)) {
                            ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.download_sd_full_fail, -1, 0);
                            return;
                        }

                        // A dropped network only adds a toast; the message is not handled further
                        // either way.
                        if (!NetworkStateCallback.connected) {
                            ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.network_bad, -1, 0);
                        }
                        break;
                    case 5:
                        // Update the material download progress
                        int materialID_5 = msg.getData().getInt("materialID");
                        int process_5 = msg.getData().getInt("process");
                        if (effectRecycler != null && process_5 != 0) { // No progress is shown at 0 percent
                            // Row views are found by tag, made of a prefix ("pb", "iv_down",
                            // "tv_process") plus the material id. The adapter's rows have to carry
                            // those tags, or the lookups return null and the update is skipped.
                            ProgressBar pb_5 = (ProgressBar) effectRecycler.findViewWithTag("pb" + materialID_5);
                            if (pb_5 != null) {
                                if (pb_5.getVisibility() != View.VISIBLE) {
                                    pb_5.setVisibility(View.VISIBLE);
                                }
                                // The bar is scaled 0 to 100 on each update because process_5 is a
                                // percentage.
                                pb_5.setMax(100);
                                pb_5.setProgress(process_5);
                            }

                            ImageView iv_down_5 = (ImageView) effectRecycler.findViewWithTag("iv_down" + materialID_5);
                            if (iv_down_5 != null && iv_down_5.getVisibility() != View.GONE) {
                                iv_down_5.setVisibility(View.GONE);
                            }

                            // Progress percentage
                            TextView tv_process = (TextView) effectRecycler.findViewWithTag("tv_process" + materialID_5);
                            if (tv_process != null) {
                                if (tv_process.getVisibility() != View.VISIBLE) {
                                    tv_process.setVisibility(View.VISIBLE);
                                }
                                LabelUtils.setLabel(process_5, "%", tv_process);
                            }
                        }
                        break;
                    case 4:
                        // Download finished
                        // 获取下载完成的素材ID
                        int materialId = msg.getData().getInt("materialID");
                        // After a download finishes, its row's progress bar and download icon are
                        // hidden.
                        if (effectRecycler != null) {
                            ProgressBar pb = (ProgressBar) effectRecycler.findViewWithTag("pb" + materialId);
                            if (pb != null && pb.getVisibility() != View.GONE) {
                                pb.setVisibility(View.GONE);
                            }
                            // 下载完成后，要隐藏显示下载状态的图标
                            ImageView iv_down = (ImageView) effectRecycler.findViewWithTag("iv_down" + materialId);
                            if (iv_down != null && iv_down.getVisibility() != View.GONE) {
                                iv_down.setVisibility(View.GONE);
                            }
                        }

                        // The adapter forgets its selected position (-1) and keeps the current
                        // text's template id instead. The items are then rebuilt, which also
                        // replaces exportPaths, so the new material shows up and its row and path
                        // stay at the same index.
                        if (effectAdapter != null) {
                            if (currentText != null) {
                                int selectedId = currentText.subtitleU3dId;
                                effectAdapter.selectedPosition = -1;
                                effectAdapter.selectedMaterialId = selectedId;
                            }
                            effectAdapter.items = buildEffectItems();
                            effectAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Called by PlaybackHandler at time 0 and on message 26. It finds the clip covering
     * currentTime and, for non-image clips, posts runnables that move the text view to the
     * matching source time. It returns early without a player, a timeline loader or a clip list.
     */
    public static void syncPreviewWithClip(ConfigTextActivity activity, float currentTime) {
        if (activity.player == null) return;
        TimelineDataLoader timeline = activity.clipManager;
        if (timeline == null) return;

        int clipIndex = timeline.getClipIndexAtTime(currentTime);

        ArrayList<MediaClip2> clips = timeline.getTimelineData().clipList;
        if (clips == null) return;

        MediaClip2 currentClip2 = (MediaClip2) ListLogHelper.getLoggedItem("EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:", clipIndex, "ClearVideoPath", clips, clipIndex);

        // Image clips need no source-time seek, so nothing is posted for them.
        if (currentClip2.type != SourceType.Image) {
            // Time inside the source file: a preview at 12.5 s in a clip that starts at 10.0 s
            // with a 1.0 s trim gives 3.5 s.
            float clipPlayTime = activity.player.getCurrentTime() - currentClip2.gVideoClipStartTime + currentClip2.trimStartTime;

            StringBuilder builder = new StringBuilder();
            builder.append("prepared===");
            PlaybackTextAppender.appendPlaybackInfo(activity.player, builder, "===");
            builder.append(currentClip2.gVideoClipStartTime).append("===")
                    .append(currentClip2.trimStartTime)
                    .append(" previewStatus ");

            BooleanLogger.logBoolean(builder, activity.hasRendered, "ConfigTextActivity");

            // The seek runnable is posted only past the first 0.1 s of source time and only when
            // no template preview is running.
            if (clipPlayTime > 0.1 && !activity.hasRendered) {
                if (activity.handler != null) {
                    activity.handler.postDelayed(new TextSeekRunnable(activity, clipPlayTime), 0L);
                }
            }

            if (activity.handler != null) {
                activity.handler.postDelayed(new TextUpdateRunnable(activity), 0L);
            }
        }
    }

    /**
     * true enters editing: the preview and sounds pause, and the text under the timeline position
     * is selected. false leaves editing: the overlay hides, sounds resume through the bind
     * methods, playback starts, and the player's edit mode returns to -1.
     */
    public static void setTextEditingState(ConfigTextActivity activity, boolean isEditing) {
        if (isEditing) {
            activity.actionButton.setVisibility(View.VISIBLE);
            activity.puzzleView.setVisibility(View.VISIBLE);

            // Pause playback
            activity.player.markPaused();
            activity.pauseAllServices();

            // Select the text at the current timeline position
            activity.timeline.curTextEntity = activity.timeline.findTextAtTime(activity.timeline.timelineToMsec(activity.timeline.timelinePosition));
            activity.timeline.invalidate();

            // timelineToMsec converts the timeline's scroll position to milliseconds; the text
            // found there becomes both the timeline's and the activity's selection.
            activity.currentText = activity.timeline.curTextEntity;
            activity.updateTextControls(activity.currentText);

            if (activity.currentText != null) {
                // Cells are keyed by TextId, the value written into each cell's flags.
                // syncFreeCellMatrix(true) also posts message 13 so the renderer picks up the
                // moved cell.
                activity.puzzleView.getTokenList().selectCell(0, activity.currentText.TextId);
                activity.syncFreeCellMatrix(true);
                activity.puzzleView.setIsDrawShow(true);
                activity.mediaDatabase.updateTextSort(activity.currentText);
            }

        } else {
            // Exit edit mode
            activity.actionButton.setVisibility(View.GONE);
            // Hiding the overlay leaves the video without editable cells while it plays.
            activity.puzzleView.setVisibility(View.GONE);
            activity.puzzleView.setIsDrawShowAll(false);

            activity.confirmButton2.setVisibility(View.GONE);
            activity.cancelButton.setVisibility(View.GONE);

            // Resume playback and sound services
            synchronized (activity) {
                // These run under the same monitor as the synchronized bind methods, which
                // re-enter it; each one restarts a bound service or binds a missing one.
                activity.bindAudioService();
                activity.bindVoiceService();
                activity.bindFxService();
            }

            // Playback restarts before the edit mode is reset.
            activity.player.startPlayback();
            VideoRenderController player = activity.player;
            // applyEditMode is called only when the mode differs, so a player already at -1 is
            // left untouched.
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }

            activity.timeline.curTextEntity = null;
            activity.timeline.invalidate();
        }
    }
	/**
	 * Preview (GL view) size. Static so the static helpers and BitmapUtils callers can read it;
	 * onCreate and onWindowFocusChanged set it.
	 */
	public static int glWidth;
	public static int glHeight;
	/**
	 * startExport uses the larger of these two as the output's long side and the smaller as its
	 * short side.
	 */
	public static int canvasWidth;
	public static int canvasHeight;
	public ImageButton playButton;
	/** GIF 导出类型 */
	public int gifExportType;
	public ImageView optionButton;
	public ImageView backIcon;
	/**
	 * Collects the subtitleTextPath of each subtitle bitmap that toggleMirror, saveTextTitle and
	 * addOrUpdateText save.
	 */
	public List<String> subtitlePaths = new ArrayList<String>();
	/**
	 * Passed unchanged to addText as the clip index of every new text.
	 */
	public int selectedClipIndex = -1;

	/**
	 * Although named as a position, defaultPositionX is the text size addText receives:
	 * copyTextValue sets it to a plain text's size, and addOrUpdateText may raise it to 100.
	 * defaultPositionY is the size used to re-measure saved texts on first focus.
	 */
	public float defaultPositionX = 50;
	public float defaultPositionY = 50;
	/** 精确时间提示是否已经弹出过 */
	public boolean popupTipShown = false;
	/**
	 * While true, updateTextControls skips the timing tip.
	 */
	public boolean exportInProgress = false;
	/**
	 * Passed to both export routes as the "editorType" extra.
	 */
	public String pendingTag = "";

	// ==================== 导出相关方法 ====================
	/**
	 * 启动导出过程
	 */
	public static void startExport(ConfigTextActivity activity, int model, ResolveInfo resolveInfo) {
		// Checks the clips, estimates output size against free storage (switching storage when a
		// second one suffices), picks encoder settings from earlier draft export results, and only
		// then calls the instance startExport. Without an image or video clip it shows a toast and
		// finishes the activity.
		CommonUtils.logPair("EXPORT_GIF_CLICK", "" + activity.gifExportType);
		// Both counters at zero means nothing is saved yet. The first call saves previewWidth and
		// exportWidth, and every call writes the saved values back, undoing changes made since.
		if (FxConfig.countN == 0 && FxConfig.countO == 0) {
			FxConfig.countN = FxConfig.previewWidth;
			FxConfig.countO = FxConfig.exportWidth;
		}
		FxConfig.previewWidth = FxConfig.countN;
		FxConfig.exportWidth = FxConfig.countO;

		Logger.logInfo("ConfigTextActivity", "checkFloatPermission is called~");
		Logger.logInfo("ConfigTextActivity", "isExportMediaDataValid is called~ showToast：true mMediaDB:"
				+ activity.mediaDatabase);

		MediaDatabase database = activity.mediaDatabase;
		int isMediaDataValid;
		// Only a database holding at least one "image/video" clip may be exported.
		if (database != null && database.getClipsSize("image/video") > 0) {
			isMediaDataValid = 1;
		} else {
			ToastHelper.showToastRes(R.string.toast_unexpected_error);
			isMediaDataValid = 0;
		}

		if (isMediaDataValid == 0) {
			activity.finish();
		} else {
			// The current hardware flags are copied into their partner fields before the checks
			// below may clear them; the log lines label M as the hardware encode flag and P as the
			// hardware decode flag.
			FxConfig.disableFlagN = FxConfig.disableFlagM;
			Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity isSWEncodeMode:"
					+ activity.mediaDatabase.isSWEncodeMode + " video_hw_encode_enable:" + FxConfig.disableFlagM);
			FxConfig.disableFlagQ = FxConfig.disableFlagP;
			Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity isSWDecodeMode:"
					+ activity.mediaDatabase.isSWDecodeMode + " video_hw_decode_enable:" + FxConfig.disableFlagP);

			Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is called~");

			// Fits the preview's aspect ratio inside the canvas. Canvas 1920x1080 with a 1080x1080
			// preview: ratio 1.0 is at most 1.78, so the width becomes 1080*1080/1080 = 1080
			// (1080x1080). A 1080x540 preview has ratio 2.0, so the height becomes 540*1920/1080 =
			// 960 (1920x960).
			int nOutwidth = Math.max(canvasWidth, canvasHeight);
			int nOutheight = Math.min(canvasWidth, canvasHeight);
			int width = ConfigTextActivity.glWidth;
			int height = ConfigTextActivity.glHeight;
			if (width * 1.0F / height <= nOutwidth * 1.0F / nOutheight) {
				nOutwidth = width * nOutheight / height;
			} else {
				nOutheight = height * nOutwidth / width;
			}

			// A loader without player or handler, used only to compute timeline data and the total
			// duration of the database.
			TimelineDataLoader clipMgr = new TimelineDataLoader(null, null);
			clipMgr.setMediaDatabase(activity.mediaDatabase);
			float span = clipMgr.getTimelineData().totalDuration;
			if (span == 0.0F) {
				span = clipMgr.getTimelineData().totalDuration;
			}
			// The export mode has to be set before computeExportSize, which reads it as a static.
			VideoRenderController.exportMode = activity.gifExportType;
			int[] targetSize = VideoRenderController.computeExportSize(clipMgr.getTimelineData(), nOutwidth,
					nOutheight);
			int outWidth = targetSize[0];
			int outHeight = targetSize[1];
			int clipCount = activity.mediaDatabase.getClipArray().size();
			// 预估导出所需空间（KB）
			long bitratesN = ((long) (outWidth * outHeight * span * 3.2) + (long) (span * 40960.0F)) / 1024L;
			// iPathType 2 selects the secondary storage when the application uses it, 1 the
			// primary one.
			int iPathType;
			if (VideoEditorApplication.useSecondaryStorage()) {
				iPathType = 2;
			} else {
				iPathType = 1;
			}
			// The estimate is (w*h*seconds*3.2 + seconds*40960)/1024 KB. A 1280x720 output lasting
			// 10 s gives (29491200 + 409600)/1024 = 29200 KB, compared here with the free KB.
			long sizeFreeKb = Tools.getSdCardFreeSizeKb(iPathType);
			VideoEditorApplication.getInstance();

			int isEnoughSpace;
			// Without a second storage a dialog shows the needed and free sizes and export stops.
			// With one, the other storage's free size is checked next.
			if (bitratesN > sizeFreeKb) {
				if (!VideoEditorApplication.hasSecondaryStorage) {
					String siezInfo = activity.getResources().getString(R.string.share_no_enough_space)
							+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
							+ FileUtils.formatSize(bitratesN << 10, 1073741824L) + ". "
							+ activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
							+ FileUtils.formatSize(sizeFreeKb << 10, 1073741824L) + ". "
							+ activity.getResources().getString(R.string.share_please_free_your);
					CommonUtils.logPair("NOT_ENOUGHSPACE_EX",
							"clipCount:" + clipCount + " model:" + Build.MODEL + ":" + siezInfo);
					NotEnoughSpaceClickListener2 listener = new NotEnoughSpaceClickListener2(activity);
					DialogUtils.createSdCardNotEnoughDialog(activity.activityContext, siezInfo, listener);
					Logger.logInfo("ConfigTextActivity", "siezInfo:" + siezInfo);
					isEnoughSpace = 0;
				} else {
					// When the first check was on type 1 the other storage is type 2 and
					// switchToFirstPath stays 1; when it was on type 2 the other is type 1 and the
					// flag becomes 0.
					int switchToFirstPath = 1;
					long otherSizeKb;
					int notEnoughTipInfoRes;
					if (iPathType == 1) {
						otherSizeKb = Tools.getSdCardFreeSizeKb(2);
						notEnoughTipInfoRes = R.string.export_not_enough_space_change_config_tip_sd_udisk;
					} else {
						otherSizeKb = Tools.getSdCardFreeSizeKb(1);
						notEnoughTipInfoRes = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						switchToFirstPath = 0;
					}
					if (bitratesN >= otherSizeKb) {
						String exportNotEnoughSpaceToastInfo = "Have two sd card~"
								+ activity.getResources().getString(R.string.noenough_space_ex) + ", "
								+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
								+ FileUtils.formatSize(bitratesN << 10, 1073741824L) + ", "
								+ activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ FileUtils.formatSize(otherSizeKb << 10, 1073741824L);
						CommonUtils.logPair("NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL
								+ ":" + exportNotEnoughSpaceToastInfo);
						ToastHelper.showToastWithOptions(exportNotEnoughSpaceToastInfo, -1, 6000);
						Logger.logInfo("ConfigTextActivity", "siezInfo:" + exportNotEnoughSpaceToastInfo);
						isEnoughSpace = 0;
					} else {
						// The other storage has room, so its choice is saved as the output path
						// type, paths are re-initialised and export continues after a tip toast.
						int outputPathType = switchToFirstPath == 1 ? 1 : 0;
						AppPrefs.setOutputPathType(VideoEditorApplication.appContext, outputPathType);
						VideoEditorApplication.initPaths();
						ToastHelper.showToastResGravity(notEnoughTipInfoRes, -1, 6000);
						Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is end~");
						isEnoughSpace = 1;
					}
				}
			} else {
				Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is end~");
				isEnoughSpace = 1;
			}

			if (isEnoughSpace == 0) {
				Logger.logInfo("ConfigTextActivity", "Export Video Space Is Not Enough~");
			} else {
				Logger.logInfo("ConfigTextActivity", "Export Video Space Is Enough~");
				MediaDatabase draftDatabase = activity.mediaDatabase;
				// Draft retry state: -1 becomes 0. At 0 the rate control id is switched to 2,
				// unless it already is 2, in which case software decode and encode are both turned
				// on.
				int isDraftExportSuccessful = draftDatabase.isDraftExportSuccessful;
				if (isDraftExportSuccessful == -1) {
					draftDatabase.isDraftExportSuccessful = 0;
				} else if (isDraftExportSuccessful == 0) {
					// 改为码率控制CBR
					if (FxConfig.getVideoRateControlId() != 2) {
						Logger.logInfo("ConfigTextActivity", "EXPORT_VIDEO_NOT_BITRATE_MODE_CBR");
						FxConfig.setVideoRateControlId(2);
					} else {
						// 改为修改硬解码/编码为软解码/编码
						MediaDatabase swDatabase = activity.mediaDatabase;
						swDatabase.isSWDecodeMode = true;
						swDatabase.isSWEncodeMode = true;
					}
				}

				MediaDatabase exportDatabase = activity.mediaDatabase;
				// Software decode or encode clears the matching hardware flag so the exporter does
				// not use it.
				if (exportDatabase.isSWDecodeMode) {
					FxConfig.disableFlagP = false;
				}
				if (exportDatabase.isSWEncodeMode) {
					FxConfig.disableFlagM = false;
				} else {
					ArrayList<MediaClip> mediaList = exportDatabase.getClipArray();
					// 检测硬编码分辨率：只要有一个素材不小于 176x144 即支持
					boolean isMinHWEncodeSupport;
					// The labelled block ends at the first clip whose long side is at least 176
					// and short side at least 144; reaching its end without one sets the result to
					// false.
					checkClips: {
						if (mediaList != null) {
							int mediaCount = mediaList.size();
							for (int i = 0; i < mediaCount; i++) {
								MediaClip mediaClip = mediaList.get(i);
								Logger.logInfo("ConfigTextActivity",
										"exportInFullScreenExportActivity cacheImagePath:" + mediaClip.cacheImagePath);
								int mediaW;
								int mediaH;
								// A clip with a cached picture is judged by the cached picture's
								// size instead of its original size.
								if (mediaClip.cacheImagePath != null) {
									mediaW = Math.max(mediaClip.getCachePictrueRealWidth(),
											mediaClip.getCachePictrueRealHeight());
									mediaH = Math.min(mediaClip.getCachePictrueRealWidth(),
											mediaClip.getCachePictrueRealHeight());
								} else {
									mediaW = Math.max(mediaClip.getWidthReal(), mediaClip.getHeightReal());
									mediaH = Math.min(mediaClip.getWidthReal(), mediaClip.getHeightReal());
								}
								int minHWEncodeWidth = Math.max(176, 144);
								int minHWEncodeHeight = Math.min(176, 144);
								Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity mediaWH["
										+ mediaW + "," + mediaH + "], supportWH[" + minHWEncodeWidth + ","
										+ minHWEncodeHeight + "]");
								// A 320x240 clip (long 320, short 240) passes; a 160x120 clip
								// fails both sides.
								if (mediaW >= minHWEncodeWidth && mediaH >= minHWEncodeHeight) {
									isMinHWEncodeSupport = true;
									break checkClips;
								}
							}
						}
						isMinHWEncodeSupport = false;
					}
					Logger.logInfo("ConfigTextActivity",
							"exportInFullScreenExportActivity minHWSupport:" + isMinHWEncodeSupport);
					// When no clip is large enough, hardware encode and decode are both cleared.
					if (!isMinHWEncodeSupport) {
						FxConfig.disableFlagM = false;
						FxConfig.disableFlagP = false;
					}
				}
				String manufacturer = DeviceUtil.androidId;
				// From API 23 on, enableFlagT is forced off, so export always goes straight to the
				// instance startExport.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					FxConfig.enableFlagT = false;
				}
				if (!FxConfig.enableFlagT) {
					activity.startExport(model, null);
				} else {
					int scaleMode = FxConfig.scaleMode;
					int video_export_background = AppPrefs.getOutputBackgroundType(activity.activityContext, 0);
					Logger.logInfo("ConfigTextActivity", "checkFloatPermission video_export_background:"
							+ video_export_background + " video_hw_encode_enable:" + FxConfig.disableFlagM);
					// The permission check only matters when the background type is not 1 and
					// hardware encoding is off; every other case exports at once.
					if (video_export_background != 1 && !FxConfig.disableFlagM) {
						boolean isAllowed;
						try {
							// A failing check counts as not allowed.
							isAllowed = AppOpsChecker.isOpAllowed(activity, 24);
						} catch (Exception e1) {
							e1.printStackTrace();
							isAllowed = false;
						}
						if (isAllowed) {
							activity.startExport(model, null);
						} else {
							String androidId = DeviceUtil.androidId;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								activity.startExport(model, null);
							}
						}
					} else {
						activity.startExport(model, null);
					}
				}
			}
		}
	}

	/**
	 * 刷新已连接的音频服务，未连接的则进行绑定
	 */
	public static void releaseServices(ConfigTextActivity activity) {
		// Synchronized on the activity like the bind methods. A bound service is restarted; a
		// missing one is bound, and its connection starts it once connected.
		synchronized (activity) {
			if (activity.audioService != null) {
				activity.audioService.startPlay();
			} else {
				activity.bindAudioService();
			}

			if (activity.voiceService != null) {
				activity.voiceService.startPlay();
			} else {
				activity.bindVoiceService();
			}

			if (activity.fxSoundService != null) {
				activity.fxSoundService.startPlay();
			} else {
				activity.bindFxService();
			}
		}
	}

	/**
	 * 镜像文本
	 */
	public static void toggleMirror(ConfigTextActivity activity) {
		// Steps the selected text's mirrorType through 0, 1, 2, 3 and back to 0; other values stay
		// unchanged. Without a selected text only the log call runs.
		CommonUtils.logPair("MIRROR_CLICK", "ConfigTextActivity");
		if (activity.currentText != null) {
			switch (activity.currentText.mirrorType) {
			case 0:
				activity.currentText.mirrorType = 1;
				break;
			case 1:
				activity.currentText.mirrorType = 2;
				break;
			case 2:
				activity.currentText.mirrorType = 3;
				break;
			case 3:
				activity.currentText.mirrorType = 0;
				break;
			default:
				break;
			}
			// Template texts (effectMode 1) are drawn from a saved bitmap, so the bitmap is saved
			// again for the new mirror state.
			if (activity.currentText.effectMode == 1) {
				BitmapUtils.saveSubtitleBitmap(activity.currentText, glWidth);
				activity.subtitlePaths.add(activity.currentText.subtitleTextPath);
			}
			// Message 13 with the effect mode makes PlaybackHandler reload template texts or
			// refresh plain ones.
			Message msg = new Message();
			msg.obj = activity.currentText.effectMode;
			msg.what = 13;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 删除选中的文本
	 */
	public static void deleteSelectedText(ConfigTextActivity activity, boolean isEditMode, boolean isSaveText) {
		// Removes the selected text from the database, optionally its cell, then selects whatever
		// text lies under the playhead. It always ends with the timeline locked and the delete
		// button hidden, even when nothing was deleted.
		TextEntity text = activity.currentText;
		if (text != null && activity.player != null) {
			// The effect mode is read before currentText is cleared, because the message sent at
			// the end still needs it.
			int effectMode = text.effectMode;
			activity.mediaDatabase.deleteText(text);

			activity.currentText = null;
			// Makes onBackPressed ask about saving.
			activity.hasDragged = true;

			// 从拼图视图中移除对应的元素
			if (!isEditMode) {
				// The touched cell is removed only when isEditMode is false; with true the cell
				// stays on the puzzle view.
				FreePuzzleView view = activity.puzzleView;
				if (view != null && view.getTokenList() != null) {
					PuzzleItem token = activity.puzzleView.getTokenList().touchedCell;
					if (token != null) {
						activity.puzzleView.getTokenList().removeCell(token);
						activity.puzzleView.setIsDrawShowAll(false);
					}
				}
			}

			// 选中当前时间点上的文本
			TextEntity entity = activity.currentText = activity.timeline.findTextAtSeconds(activity.player.getCurrentTime());
			// The timeline and the edit controls follow the newly selected text, which may be
			// null.
			activity.timeline.setCurTextEntity(entity);

			activity.updateTextControls(activity.currentText);
			if (activity.currentText != null && activity.puzzleView.getTokenList() != null) {
				activity.puzzleView.getTokenList().selectCell(0, activity.currentText.TextId);
				hasSelectedText = true;

				activity.puzzleView.setIsDrawShow(true);
				activity.syncFreeCellMatrix(false);
				activity.copyTextValue(activity.currentText);
			}

			FxConfig.useCacheFlagD0 = true;
			// Only callers that pass isSaveText ask the renderer to refresh.
			if (isSaveText) {
				Message msg = new Message();
				msg.obj = effectMode;
				msg.what = 13;
				Handler handler = activity.handler;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}

		// These steps run even when nothing was deleted: dragging is re-enabled on the view and
		// the touched cell, the timeline locks, and the drag-out flag is set.
		FreePuzzleView view = activity.puzzleView;
		if (view != null) {
			view.setTouchDrag(true);
			PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
			if (item != null) {
				item.isTouchDrag = true;
			}
		}

		activity.timeline.setLock(true);
		activity.timeline.invalidate();
		activity.isDragOutOfTimeline = true;

		activity.confirmButton.setVisibility(View.GONE);
	}

	/**
	 * 动画化滑块到选中位置
	 */
	public static void animateSlider(ConfigTextActivity activity, int position) {
		// The indicator slides from colorIndex to the target tab's left edge and stays there (fill
		// after); the new edge is stored as the next start.
		TranslateAnimation animation = new TranslateAnimation(activity.colorIndex, activity.radioGroup
				.getChildAt(position).getLeft(), 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(activity.getResources().getInteger(R.integer.slider_anim_duration));
		animation.setFillAfter(true);
		activity.backIcon.startAnimation(animation);
		activity.colorIndex = activity.radioGroup.getChildAt(position).getLeft();
	}

	/**
	 * 将预览定位到指定时间
	 * 
	 * @param renderTime
	 *            要定位的时间
	 * @return 该时间所在剪辑的索引
	 */
	public final int seekPreview(float renderTime) {
		// Without a player, 0 comes back, the same as the index of the first clip.
		if (player == null) {
			return 0;
		}

		player.seekTo(renderTime);
		int clipNum = clipManager.getClipIndexAtTime(renderTime);
		MediaClip clip = mediaDatabase.getClip(clipNum);
		// For video clips the music follows too: trim start plus milliseconds into the clip. At
		// 12.5 s in a clip starting at 10.0 s with a 3000 ms trim, the seek is 3000 + 2500 = 5500.
		if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
			float startTimestamp = clipManager.getClipStartTime(clipNum);
			Logger.logInfo("seekVideo", "renderTime:" + renderTime + "  previewStatus:" + hasRendered);
			player.seekMusic(clip.getTrimStartTime() + (int) ((renderTime - startTimestamp) * 1000.0F));
		}
		return clipNum;
	}

	/**
	 * 根据对齐方式更新左、中、右三个对齐按钮的图标
	 */
	public final void updateAlignButtons(int alignType) {
		// 1 presses the left icon, 2 the centre and 3 the right; 0 shows all three unpressed, and
		// any other value leaves them as they are.
		if (alignType != 0) {
			if (alignType != 1) {
				if (alignType != 2) {
					if (alignType == 3) {
						ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
						ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_right_press, alignRightButton);
						ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
					}
				} else {
					ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
					ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_center_press, alignCenterButton);
					ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_right, alignRightButton);
				}
			} else {
				ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_left_press, alignLeftButton);
				ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_right, alignRightButton);
				ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
			}
		} else {
			ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
			ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
			ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_right, alignRightButton);
		}
	}

	/**
	 * 显示弹出提示
	 */
	public final void showPopupTip() {
		// The tip is attempted once per activity instance, whatever the outcome.
		if (!popupTipShown) {
			popupTipShown = true;

			// The tip is scheduled only when this preference check returns true, after the
			// popup_delay_time resource delay.
			if (AppPrefs.isFastSettingPopShown(this)) {
				int delay = getResources().getInteger(R.integer.popup_delay_time);
				playHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// By the time the delay ends the activity may be finishing or out of
						// focus; in either case nothing is shown.
						if (!isFinishing() && hasSubtitleAnimation) {
							PopupTipsHelper.showTipsWithRelayout(ConfigTextActivity.this, confirmButton,
									R.string.set_precise_time, 3, null);
						}
					}
				}, delay);
			}
		}
	}

	// ==================== 服务绑定方法 ====================

	/**
	 * 绑定音频服务
	 */
	public final synchronized void bindAudioService() {
		// Synchronized, so two callers cannot both bind. A bound service is restarted and
		// re-pointed at the current player; otherwise the connection finishes setup when the bind
		// completes.
		if (audioService != null) {
			audioService.startPlay();
			audioService.previewView = player;
		} else {
			Intent bindIntent = new Intent(activityContext, AudioClipService.class);
			bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public synchronized void onError2(Exception t, String strMsg, Object data) {
		// A download error marks the bean with state 6 and forwards it with its message as
		// mainHandler message 3; a null bean is ignored.
		SiteInfoBean bean = (SiteInfoBean) data;
		if (bean == null) {
			return;
		}
		bean.state = 6;
		Bundle bundle = new Bundle();
		bundle.putString("msg", strMsg);
		bundle.putSerializable("item", bean);
		Message msg = Message.obtain();
		msg.setData(bundle);
		msg.what = 3;
		mainHandler.sendMessage(msg);
	}

	/**
	 * 绑定音效服务
	 */
	public final synchronized void bindFxService() {
		// Same pattern as bindAudioService for the effect-sound service; this bind uses the
		// activity itself as the Context.
		if (fxSoundService != null) {
			fxSoundService.startPlay();
			fxSoundService.previewView = player;
		} else {
			Intent bindIntent = new Intent(this, FxSoundService.class);
			bindService(bindIntent, fxConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 绑定语音服务
	 */
	public final synchronized void bindVoiceService() {
		// Same pattern for the voice service; a fresh bind seeks the voice track in
		// voiceConnection.
		if (voiceService != null) {
			voiceService.startPlay();
			voiceService.playerView = player;
		} else {
			Intent bindIntent = new Intent(activityContext, VoiceClipService.class);
			bindService(bindIntent, voiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
    public static int subtitleIndex;
    public int selectedMode;
    public PuzzleItem currentItem;

    /**
     * Stops, unbinds and clears each service in turn. Each step has its own try block, so a
     * failure in one does not skip the others; the inner synchronized blocks re-enter the method's
     * own monitor.
     */
    public final synchronized void unbindServices() {
        synchronized (this) {
            try {
                if (audioService != null) {
                    audioService.stopPlay();
                    unbindService(audioConnection);
                    audioService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            try {
                if (voiceService != null) {
                    voiceService.stopPlay();
                    unbindService(voiceConnection);
                    voiceService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            try {
                if (fxSoundService != null) {
                    fxSoundService.stopPlay();
                    unbindService(fxConnection);
                    fxSoundService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unbindExportService() {
        // Releases the export service connection and clears FxRender.useOffscreen.
        ServiceConnection connection = messengerConnection;
        if (connection != null) {
            unbindService(connection);
        }
        FxRender.useOffscreen = false;
    }

    @Override
    public void onFinish(Object imgpathObject) {
        //zip下载解压成功
        SiteInfoBean mSiteInfoBean = (SiteInfoBean) imgpathObject;
        // downloadLength is reset so a later download of this material starts from zero in the
        // space check.
        mSiteInfoBean.downloadLength = 0;
        Bundle bundle = new Bundle();
        // materialID is a numeric string; Integer.parseInt throws NumberFormatException for
        // anything else.
        bundle.putInt("materialID", Integer.parseInt(mSiteInfoBean.materialID));
        Message m = Message.obtain();
        m.setData(bundle);
        m.what = 4;
        mainHandler.sendMessage(m);
    }

    /**
     * 更改文字标题
     *
     * @param title
     */
    public void saveTextTitle(String title) {
        // Applies the selected text's title and style changes by rebuilding its puzzle cell: the
        // database entry is updated, template bitmaps are redrawn, the old cell is replaced, and
        // the new cell's transform callback restores position, rotation and size.
        if (currentText == null || player == null) {
            return;
        }
        currentText.title = title;
        // The size is read before updateText and written back in the transform callback, so the
        // text ends up with this value.
        float size = currentText.size;
        mediaDatabase.updateText(currentText);
        if (currentText.effectMode == 1) {
            BitmapUtils.saveSubtitleBitmap(currentText, glWidth);
            subtitlePaths.add(currentText.subtitleTextPath);

            // The startTime field briefly holds the template scale used for the width below.
            startTime = currentText.subtitleScale;
            // Template sizes are the scaled template size plus one pixel: width 400 at scale 1.5
            // gives 601.
            currentText.text_width = Math.round(currentText.subtitleWidth * startTime) + 1;
            currentText.text_height = Math.round(
                    currentText.subtitleHeight * currentText.subtitleScale) + 1;
            currentText.subtitleIsFadeShow = 1;
        }

        // 设置text_border_pos
        currentText.setBorder(new int[]{0, 0, currentText.text_width, currentText.text_height});
        if (puzzleView == null || puzzleView.getTokenList() == null) {
            return;
        }

        PuzzleItem item = puzzleView.getTokenList().touchedCell;
        float startAngle = 0;
        // For rotated texts, the angle of the old cell's bounds centre about its own centre, minus
        // its stored rotation, is kept. The new cell's callback replays it as its rotation.
        if (currentText.rotate_rest != 0 && item != null) {
            // 计算当前旋转角度与已记录角度之差
            puzzleView.center = item.getCenter();
            item.updateBounds();
            RectF bounds = item.bounds;
            startAngle = puzzleView.getAngle(bounds.centerX(), bounds.centerY(),
                    puzzleView.center) - item.rotation;
        }

        // The old cell goes before the new one is added, so only one cell carries this TextId.
        if (item != null) {
            puzzleView.getTokenList().removeCell(item);
        }

        // The new cell starts at the text's saved offset, with the border computed above.
        PuzzleItem cell = puzzleView.addCellAt(currentText.title, currentText.border,
                0, currentText.effectMode, currentText.offset_x, currentText.offset_y);

        // The tap and mirror listeners are static on FreePuzzleView, so they are set again each
        // time a cell is built.
        FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {

            @Override
            public void onTapAction(PuzzleItem cell) {
                showDeleteConfirm(cell);
            }
        };

        FreePuzzleView.mirrorTapListener = new FreePuzzleView.MirrorTapListener() {
            @Override
            public void onMirrorTap(PuzzleItem cell) {
                Log.d("scl", "-----------1111111-------4233");
                ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
            }
        };

        // Cell times are whole milliseconds: a start of 2.5 s becomes 2500.
        int startTime1 = (int) (currentText.startTime * 1000);
        int end = (int) (currentText.endTime * 1000);
        cell.reserved = startTime1;
        cell.extra = end;
        puzzleView.setResetLayout(false);
        puzzleView.setBorder(currentText.border);
        // The cell stays locked until its first transform callback unlocks it.
        cell.locked = true;
        cell.textPaint.setTextSize(size);
        cell.textPaint.setColor(currentText.color);
        cell.setFont(null, currentText.font_type);

        cell.flags = currentText.TextId;
        final float restRotation = startAngle;
        // On a transform, the cell's rotation is taken as the text's rotate_init and the cell is
        // moved to the text's position at the current time. It is then scaled 1:1 with the saved
        // rotation, and the resulting matrix and scaled size are copied back into the text before
        // a refresh is sent.
        cell.transformCallback = new PuzzleItem.TransformCallback() {

            @Override
            public void applyTransform(float[] value, Matrix matrix) {
                // The selection may have been cleared before the callback runs; then nothing is
                // written.
                if (currentText == null) {
                    return;
                }

                // 更新控制点
                puzzleView.center = cell.getCenter();
                cell.updateBounds();
                RectF bounds = cell.bounds;
                float angle = cell.rotation = puzzleView.getAngle(bounds.centerX(),
                        bounds.centerY(), puzzleView.center);
                cell.active = false;

                currentText.rotate_init = angle;

                float posX = currentText.offset_x;
                float posY = currentText.offset_y;
                // With keyframes, the position comes from the segment covering the current preview
                // time instead of the stored offset.
                float currentTime = player.getCurrentTime();
                // 计算位置
                if (currentText.moveDragList.size() > 0) {
                    FxMoveDragEntity moveDragEntity = findMoveDragAt(currentText, currentTime);
                    if (moveDragEntity != null) {
                        posX = moveDragEntity.posX;
                        posY = moveDragEntity.posY;
                    }
                }
                puzzleView.moveCellTo(posX, posY);

                // 设置缩放
                puzzleView.scaleAndRotateCell(1f, 1f, restRotation);
                // 赋值旋转、位移信息
                currentText.scale_sx = 1;
                currentText.scale_sy = 1;

                // matrix_value receives the cell's nine matrix values; later cell rebuilds restore
                // the cell from them.
                cell.matrix.getValues(currentText.matrix_value);
                PointF cellSize = cell.getScaledSize(cell.matrix);

                FloatLogger.logFloat(new StringBuilder().append("cellW:").append(cellSize.x).append("| cellH:"),
                        cellSize.y, "FreeCell");

                currentText.cellWidth = cellSize.x;
                currentText.cellHeight = cellSize.y;

                // The size read before updateText is put back, and the copied values become the
                // defaults for the next new text.
                currentText.size = size;
                cell.locked = false;

                Message message = new Message();
                message.obj = currentText.effectMode;
                message.what = 13;
                if (handler != null) {
                    handler.sendMessage(message);
                }

                copyTextValue(currentText);
            }
        };
    }

    @Override
    public void onProgress(Object imgpathObject) {

        // A null bean is ignored.
        SiteInfoBean siteInfoBean = (SiteInfoBean) imgpathObject;
        if (siteInfoBean == null) {
            return;
        }
        //下载完成百分比
        int percent = siteInfoBean.getProgress() / 10;
        // The raw progress is divided by 10 with integer division, so 455 becomes 45 percent.
        Message m = mainHandler.obtainMessage();
        m.getData().putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        m.getData().putInt("process", percent);
        m.what = 5;
        mainHandler.sendMessage(m);
    }

    public void onTouchTimelineUp(boolean up, float f) {
        // On release (up true) the text at time f is selected and the preview snaps to its nearer
        // boundary; without release the text under the current player time is selected. In both
        // cases the sounds are re-seeked 200 ms later and the scrubbing flag is cleared.
        LogFlagUtils.logFlag("onTouchTimelineUp:", up, "xxw2");
        if (up) {
            currentText = findTextEntityForRenderTime(f);
            if (currentText != null) {
                // The text's second-based times are rebuilt from its millisecond fields, so the
                // snap below uses the timeline's values.
                currentText.startTime = currentText.gVideoStartTime / 1000.0f;
                currentText.endTime = currentText.gVideoEndTime / 1000.0f;
                // Seek到离f较近的字幕边界
                float seekPos;
                // Snap example for a text from 2.0 to 6.0 s: f = 4.5 is past the midpoint 4.0, so
                // the seek goes to 5.999; f = 3.0 seeks to 2.001. The 0.001 s margin keeps the
                // playhead inside the text's half-open range.
                if (f >= (currentText.startTime + currentText.endTime) / 2.0f) {
                    //如果f超出了中点位置,则设置为字幕的endTime
                    seekPos = currentText.endTime - 0.001f;
                } else {
                    //否则的话,就设置为字幕的startTime
                    seekPos = currentText.startTime + 0.001f;
                }

                // The preview, the timeline and the time label are all moved to the same snapped
                // time.
                seekPreview(seekPos);
                timeline.seekTo((int) (seekPos * 1000), false);

                durationText.setText(SystemUtility.getTimeMinSecFormt((int) (seekPos * 1000)));

                this.currentItem = puzzleView.getTokenList().findCell(0, (int) (f * 1000));
            }
        } else {
            // Without a release, the selection follows the player time.
            currentItem = null;
            if (player != null) {
                float time = player.getCurrentTime();
                currentText = timeline.findTextAtSeconds(time);
            }
        }
        if (currentText != null) {
            // 此处需要调用更新textview
            updateTextControls(currentText);
            puzzleView.getTokenList().selectCell(0, currentText.TextId);
            hasSelectedText = true;
            puzzleView.setIsDrawShow(true);
            // A text without a matrix has never been laid out, so TextInitThread builds one;
            // otherwise the cell is synced to avoid a jump.
            if (currentText.matrix_value == null) {
                if (handler != null) {
                    handler.post(new TextInitThread(ConfigTextActivity.this));
                }
            } else {
                // 这里要同步字幕的matrix,防止界面抖动
                currentItem = puzzleView.getTokenList().touchedCell;
                if (currentItem != null) {
                    syncFreeCellMatrix(false);
                }
            }
            Message message = new Message();
            message.obj = currentText.effectMode;
            message.what = 13;
            if (handler != null) {
                handler.sendMessage(message);
            }

            mediaDatabase.updateTextSort(currentText);
        }

        updateTextControls(currentText);
        // Outside every text range the cell loses its handles, dragging is re-enabled, the
        // timeline locks and the set/duration buttons hide.
        if (isDragOutOfTimeline) {
            if (puzzleView != null) {
                PuzzleItem selected = puzzleView.getTokenList().touchedCell;
                if (selected != null) {
                    selected.hideHandles = true;
                }
                puzzleView.setTouchDrag(true);
            }
            timeline.setLock(true);
            cancelButton.setVisibility(View.GONE);
            confirmButton2.setVisibility(View.GONE);
            isDirty = false;
        }

        // The delay lets the seek settle before the three services jump to the player's
        // millisecond position. Clearing scrubbing ends the state updatePreviewAtTime began.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioService != null) {
                        audioService.seekAudio2((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    player.scrubbing = false;
                }
            }, 200);
        }

    }
    public String currentTitle;
    public int currentMode;
    public boolean initCellPending;
    public Handler uiHandler;
    public List<View> viewList;
    public FrameLayout playerLayout;
    /**
     * Upper bound for a text's end time when addOrUpdateText fits a template's duration;
     * findTextEntityForRenderTime also compares dragOffset with it.
     */
    public float maxDuration = 0.0F;
    /**
     * Font type given to the next new text; copyTextValue and the font panel change it.
     */
    public String defaultStyle = "9";
    /**
     * Centre position for the next new text in GL pixels; 0,0 means "centre it" to
     * addOrUpdateText.
     */
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    /**
     * copyTextValue stores the selected text's template path here and its TextId in
     * selectedFontIndex. addOrUpdateText's update path uses the id to find the text to copy.
     */
    public String lastSubtitlePath = null;
    public int selectedFontIndex = -1;
    /**
     * Start and end in seconds of the next text addOrUpdateText creates; the effect click handler
     * fills them from the text being replaced.
     */
    public float seekStartX = 0.0F;
    public float endTime = 0.0F;


    /**
     * Creates a text on the timeline with its puzzle cell and returns false only when the database
     * refuses it. With isUpdate and a remembered template path it clones the remembered text under
     * a new id; otherwise it adds a plain or template text through addText, laid out from the
     * template's config.json. Afterwards the new text is selected, the popup opens and the
     * timeline unlocks.
     */
    public final boolean addOrUpdateText(boolean isUpdate, int subtitleU3dId, String subtitleU3dPath, String title) {

        // The current selection's values become the defaults below before currentText is cleared.
        copyTextValue(currentText);

        // Center the text when no position is set, otherwise keep it inside the GL view
        if (offsetX == 0 && offsetY == 0) {
            // Offsets 0,0 mean centre: a 1080x1920 view gives 540,960. Integer division truncates,
            // so width 1081 also gives 540. Other offsets are clamped to the view.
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

        // The old selection is dropped and the view switches to the text token list; the new text
        // becomes currentText below.
        currentText = null;
        puzzleView.setVisibility(View.VISIBLE);
        puzzleView.setTokenList("FreePuzzleViewFxTextEntity");
        hasSelectedText = false;
        puzzleView.setIsDrawShow(true);

        // On screens whose short side is at least 1080, a short title raises the size from the
        // default 50 to 100. "Hi" is 2 bytes; non-ASCII titles count more bytes in the platform
        // charset.
        if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080 && defaultPositionX == defaultPositionY && title != null && title.getBytes().length <= 10) {
            defaultPositionX = 100;
        }

        TextEntity findText;
        // Update path: the text whose TextId matches selectedFontIndex is cloned; when none
        // matches, a new one is added.
        if (isUpdate && !TextUtils.isEmpty(lastSubtitlePath)) {
            findText = timeline.findTextById(selectedFontIndex);
            currentText = findText;
            if (findText != null) {
                // Deep copy, so later edits leave the found entity untouched. The copy takes a new
                // id (as addText gives one) and the current textSort as its order.
                currentText = (TextEntity) DownloadUtils.deepCopy(findText);
                // The database's text counter is increased and used as the new id, so the copy and
                // the original differ in TextId and in the id string.
                currentText.TextId = ++mediaDatabase.textCount;
                currentText.sort = mediaDatabase.textSort;
                currentText.id = String.valueOf(currentText.TextId);
                currentText.title = title;
                currentText.startTime = seekStartX;
                currentText.endTime = endTime;
                // Fit the end time to the template duration within the video length
                if (currentText.subtitleDuration != (endTime - seekStartX)) {
                    // Fitting the end to the template: start 2 s, end 4 s, template 3 s, maximum
                    // 10 s gives end 2 + 3 = 5. With a maximum of 4 s the end is clamped to 4, and
                    // with a maximum of at most 3 s the end equals the maximum.
                    if (maxDuration <= currentText.subtitleDuration) {
                        endTime = maxDuration;
                    } else {
                        endTime = seekStartX + currentText.subtitleDuration;
                        if (endTime > maxDuration) {
                            endTime = maxDuration;
                        }
                    }
                    currentText.endTime = endTime;
                }
                BitmapUtils.saveSubtitleBitmap(currentText, glWidth);
                subtitlePaths.add(currentText.subtitleTextPath);
                currentText.subtitleIsFadeShow = 1;
                // The sort counter grows by one for each inserted text; the copy took the old
                // value above.
                mediaDatabase.textSort++;
                mediaDatabase.getTextList().add(currentText);
                mediaDatabase.updateText(currentText);
                //puzzle 初始化
                PuzzleItem cell = puzzleView.addCellAt(currentText.title, currentText.border, 0,
                        currentText.effectMode, currentText.offset_x, currentText.offset_y);

                FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                    @Override
                    public void onTapAction(PuzzleItem tokenItem) {
                        showDeleteConfirm(tokenItem);
                    }
                };

                FreePuzzleView.mirrorTapListener = new FreePuzzleView.MirrorTapListener() {
                    @Override
                    public void onMirrorTap(PuzzleItem tokenItem) {
                        Log.d("scl", "-----------1111111-------3592");
                        ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                    }
                };

                // The cell carries the text's id and its time range in milliseconds, which the
                // view uses to match cells to texts.
                cell.flags = currentText.TextId;
                cell.reserved = (int) (currentText.startTime * 1000);
                cell.extra = (int) (currentText.endTime * 1000);
                puzzleView.setBorder(currentText.border);
                cell.locked = false;

                cell.textPaint.setTextSize(currentText.freeTextSize);
                cell.textPaint.setColor(currentText.color);

                cell.setFont(null, currentText.font_type);

                cell.reserved = (int) (currentText.startTime * 1000);
                cell.extra = (int) (currentText.endTime * 1000);

                if (currentText.rotate_init != 0) {
                    cell.rotation = currentText.rotate_init;
                    cell.active = false;
                }
                // The copy's stored matrix is applied to the new cell, so it appears where the
                // original was.
                Matrix matrix = new Matrix();
                matrix.setValues(currentText.matrix_value);
                cell.matrix.set(matrix);
                cell.updateBounds();
                // Transforms of the copy only mark a template preview, ask for a render refresh
                // and copy the values as defaults.
                cell.transformCallback = new PuzzleItem.TransformCallback() {
                    @Override
                    public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                        hasRendered = true;

                        Message message = new Message();
                        message.obj = currentText.effectMode;
                        message.what = 13;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        Logger.logInfo("xxw", new StringBuilder("cur myView.getRenderTime() : ")
                                .append(player.getCurrentTime()).toString());

                        copyTextValue(currentText);
                    }
                };

                // The effect list selects the copy's template, or -1 when its path is not in
                // exportPaths.
                if (effectAdapter != null && exportPaths != null && exportPaths.size() > 0) {
                    effectAdapter.selectPosition(exportPaths.indexOf(currentText.subtitleU3dPath));
                }

            } else {
                // The given template path wins; without one, the remembered path is used in
                // template mode (1) and its row in the effect list is selected.
                String u3dPath;
                int u3dMode;
                if (!TextUtils.isEmpty(subtitleU3dPath)) {
                    u3dPath = subtitleU3dPath;
                    u3dMode = 1;
                } else if (!isUpdate || TextUtils.isEmpty(lastSubtitlePath)) {
                    u3dPath = subtitleU3dPath;
                    u3dMode = 0;
                } else {
                    u3dPath = lastSubtitlePath;
                    if (effectAdapter != null && exportPaths != null && exportPaths.size() > 0) {
                        effectAdapter.selectPosition(exportPaths.indexOf(lastSubtitlePath));
                    }
                    u3dMode = 1;
                }

                // addText creates and stores the text from the cached defaults and the preview
                // view's position and size.
                currentText = mediaDatabase.addText(u3dMode, title, defaultPositionX, selectedClipIndex,
                        offsetX, offsetY, 0.0F, seekStartX, endTime, defaultStyle, player.getView().getX(), player.getView().getY(),
                        glWidth, glHeight, isBoldText, isFocused, isItalicText, maxAlpha, minAlpha);

                // addText returns null when it cannot add the text; the user sees a toast and
                // nothing else changes.
                if (currentText == null) {
                    ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.editor_text_info2, -1, 0);
                    return false;
                }

                if (u3dMode == 1) {
                    //视频模板 u3d
                    currentText.subtitleU3dPath = u3dPath;
                    currentText.subtitleU3dId = subtitleU3dId;

                    // 视频模板 引用config配置参数由playerview配置的宽高来决定是否缩放
                    int g_glWidth = glWidth;
                    if (currentText != null) {
                        try {
                            // The template folder path already ends with a separator
                            // (buildEffectItems ensures it), so "config.json" is appended
                            // directly.
                            String path = currentText.subtitleU3dPath + "config.json";
                            String config = FileTextUtils.readFileText(path);
                            if (config != null) {
                                JSONObject object = new JSONObject(config);
                                currentText.effectMode = 1;
                                // Missing keys fall back to duration 0, editor time 0, sizes 0,
                                // scale 1, gravity 5, isGravity 1 and text align 2; durations are
                                // read in milliseconds and stored in seconds. A read or parse
                                // failure is only printed.
                                currentText.subtitleDuration = object.has("duration") ? object.getInt("duration") / 1000f : 0f;
                                currentText.subtitleEditorTime = object.has("editorTime") ? object.getInt("editorTime") / 1000f : 0f;
                                currentText.subtitleWidth = object.has("width") ? (float) object.getDouble("width") : 0f;
                                currentText.subtitleHeight = object.has("height") ? (float) object.getDouble("height") : 0f;
                                currentText.subtitleTextWidth = object.has("textWidth") ? (float) object.getDouble("textWidth") : 0f;
                                currentText.subtitleTextHeight = object.has("textHeight") ? (float) object.getDouble("textHeight") : 0f;
                                currentText.subtitleInitScale = object.has("scale") ? (float) object.getDouble("scale") : 1f;
                                currentText.subtitleInitGravity = object.has("gravity") ? object.getInt("gravity") : 5;
                                currentText.subtitleInitIsGravity = object.has("isGravity") ? object.getInt("isGravity") : 1;
                                // An alignment already set on the text is kept; only 0 takes the
                                // template's value, which is also kept as the initial value.
                                if (currentText.subtitleTextAlign == 0) {
                                    currentText.subtitleTextAlign = object.has("textAlign") ? object.getInt("textAlign") : 2;
                                    currentText.subtitleTextAlignInit = currentText.subtitleTextAlign;
                                }
                                // The template is scaled to the view width: glWidth 1080, scale
                                // 0.5 and width 600 give 0.9, so a 600x300 template becomes a
                                // 540x270 text and cell.
                                currentText.subtitleScale = (g_glWidth * currentText.subtitleInitScale / currentText.subtitleWidth);
                                Logger.logInfo("", "textEntity.subtitleScale" + 1 + ":" + currentText.subtitleScale);

                                currentText.text_width = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                                currentText.text_height = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                                currentText.cellWidth = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                                currentText.cellHeight = Math.round(currentText.subtitleHeight * currentText.subtitleScale);

                                BitmapUtils.saveSubtitleBitmap(currentText, g_glWidth);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    subtitlePaths.add(currentText.subtitleTextPath);

                    // The end is fitted to the template duration in the same way as in the update
                    // path.
                    if (currentText.subtitleDuration != (endTime - seekStartX)) {
                        if (maxDuration <= currentText.subtitleDuration) {
                            endTime = maxDuration;
                        } else {
                            endTime = seekStartX + currentText.subtitleDuration;
                            if (endTime > maxDuration) {
                                endTime = maxDuration;
                            }
                        }
                        currentText.endTime = endTime;
                    }

                    // Template texts start with fade-show off; updateTextControls turns it on when
                    // the text is selected.
                    currentText.subtitleIsFadeShow = 0;

                    // 如果模板的offset_x,offset_y没有编辑过,使用默认值
                    if (isUpdate || currentText.subtitleInitIsGravity == 1) {
                        // Gravity 1-9 places the cell on a 3x3 grid of the GL view
                        switch (currentText.subtitleInitGravity) {
                            case 1: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = currentText.cellHeight / 2f;
                            }
                            break;
                            case 2: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = currentText.cellHeight / 2f;

                            }
                            break;
                            case 3: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = currentText.cellHeight / 2f;

                            }
                            break;
                            case 4: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 5: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 6: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 7: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                            case 8: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                            // Gravity 9 puts the cell in the bottom-right corner: in a 1080x1920
                            // view a 540x270 cell is centred at 810, 1785.
                            case 9: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                        }
                    }

                }

                // The border covers the text's own size starting at 0,0.
                int[] border = new int[4];
                border[0] = 0;
                border[1] = 0;
                border[2] = currentText.text_width;
                border[3] = currentText.text_height;


                IntLogger.logInt(IntLogAndReset.logIntAndReset(new StringBuilder("findText.startTime : ").append(currentText.startTime).append(" | ")
                        .append(currentText.endTime).append(" | findText.text_width:").append(currentText.text_width)
                        .append(" | findText.text_height:"), currentText.text_height, "xxw", "glViewWidth:")
                        .append(glWidth).append(" | glViewHeight:"), glHeight, "xxw");
                // The pending centre is set right before addCell; the callback's initCellPending
                // check moves the cell to the offset when its centre y does not match.
                int dirty = 0;
                puzzleView.pendingCenterX = currentText.offset_x;
                puzzleView.pendingCenterY = currentText.offset_y;
                PuzzleItem cell = puzzleView.addCell(title, border, dirty, u3dMode);



                FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                    @Override
                    public void onTapAction(PuzzleItem tokenItem) {
                       showDeleteConfirm(tokenItem);
                    }
                };
                FreePuzzleView.mirrorTapListener = new FreePuzzleView.MirrorTapListener() {
                    @Override
                    public void onMirrorTap(PuzzleItem tokenItem) {
                        Log.d("scl", "-----------1111111-------3741");
                        ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                    }
                };


                // The line count the cell computed is stored on the text, and the plain text size
                // becomes the size the cell paints with.
                currentText.hightLines = cell.lineCount;
                currentText.setBorder(border);
                currentText.freeTextSize = currentText.size;
                cell.textPaint.setTextSize(currentText.freeTextSize);
                cell.textPaint.setColor(currentText.color);
                cell.setFont(null, currentText.font_type);

                puzzleView.invalidate();
                timeline.isDragSelect = false;

                // The millisecond range is set on the text and on the cell, so the timeline and
                // the view agree on the new text's span.
                currentText.gVideoStartTime = (int) (seekStartX * 1000);
                currentText.gVideoEndTime = (int) (endTime * 1000);

                cell.reserved = currentText.gVideoStartTime;
                cell.extra = currentText.gVideoEndTime;

                cell.flags = currentText.TextId;

                // Each transform of a new text stores the matrix and centre back into it and asks
                // for a render refresh.
                cell.transformCallback = new PuzzleItem.TransformCallback() {
                    @Override
                    public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                        if (currentText == null) return;
                        hasDragged = true;

                        // While initCellPending is true and the cell's centre y differs from
                        // offset_y, the flag is cleared and the cell is moved to the text's
                        // offset.
                        if (initCellPending) {
                            if ((int) cell.getCenter().y != currentText.offset_y) {
                                initCellPending = false;
                                Logger.logDebug("xxw2", new StringBuilder("OnInitCell centerY:").append(cell.getCenter().y)
                                        .append("  | textPosY:").append(currentText.offset_y).toString());
                                puzzleView.moveCellTo((int) currentText.offset_x, (int) currentText.offset_y);
                            }
                        }

                        // The cell's matrix and centre become the text's saved transform and
                        // position.
                        cell.matrix.getValues(currentText.matrix_value);
                        PointF p = cell.getCenter();
                        currentText.offset_x = p.x;
                        currentText.offset_y = p.y;

                        // With at most one text and a newly added plain text, the preview is moved
                        // into the text's range 250 ms later if it lies outside, so the new text
                        // is visible.
                        if (mediaDatabase.getTextList().size() <= 1) {
                            FxConfig.useCacheFlagD0 = true;
                            if (!isUpdate && currentText.effectMode != 1) {
                                if (handler != null) {
                                    // Seek into the text's time range when the player is outside it
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (player != null) {
                                                if (!(player.getCurrentTime() >= currentText.startTime && player.getCurrentTime() < currentText.endTime)) {
                                                    seekPreview(currentText.startTime);
                                                }
                                            }
                                        }
                                    }, 250);
                                }
                            }
                        }
                        // Marks the preview as rendered for this text.
                        hasRendered = true;

                        Message message = new Message();
                        message.obj = currentText.effectMode;
                        message.what = 13;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        Logger.logInfo("xxw", new StringBuilder("cur myView.getRenderTime() : ")
                                .append(player.getCurrentTime()).toString());

                        copyTextValue(currentText);

                    }
                };

            }
        } else {

            // Not an update, or no template remembered: a plain text, or a template text when
            // subtitleU3dPath is given.
            String u3dPath;
            int u3dMode;
            if (!TextUtils.isEmpty(subtitleU3dPath)) {
                u3dPath = subtitleU3dPath;
                u3dMode = 1;
            } else {
                u3dPath = subtitleU3dPath;
                u3dMode = 0;
            }

            // Same addText call as above; a null result shows a toast and returns false.
            currentText = mediaDatabase.addText(u3dMode, title, defaultPositionX, selectedClipIndex,
                    offsetX, offsetY, 0.0F, seekStartX, endTime, defaultStyle, player.getView().getX(), player.getView().getY(),
                    glWidth, glHeight, isBoldText, isFocused, isItalicText, maxAlpha, minAlpha);
            if (currentText == null) {
                ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.editor_text_info2, -1, 0);
                return false;
            }
            // Template setup matches the update path's else branch: config.json sizes, scale,
            // duration fit and gravity placement.
            if (u3dMode == 1) {
                //视频模板 u3d
                currentText.subtitleU3dPath = u3dPath;
                currentText.subtitleU3dId = subtitleU3dId;

                // 视频模板 引用config配置参数由playerview配置的宽高来决定是否缩放
                int g_glWidth = glWidth;
                if (currentText != null) {
                    try {
                        String path = currentText.subtitleU3dPath + "config.json";
                        String config = FileTextUtils.readFileText(path);
                        if (config != null) {
                            JSONObject object = new JSONObject(config);
                            currentText.effectMode = 1;
                            currentText.subtitleDuration = object.has("duration") ? object.getInt("duration") / 1000f : 0f;
                            currentText.subtitleEditorTime = object.has("editorTime") ? object.getInt("editorTime") / 1000f : 0f;
                            currentText.subtitleWidth = object.has("width") ? (float) object.getDouble("width") : 0f;
                            currentText.subtitleHeight = object.has("height") ? (float) object.getDouble("height") : 0f;
                            currentText.subtitleTextWidth = object.has("textWidth") ? (float) object.getDouble("textWidth") : 0f;
                            currentText.subtitleTextHeight = object.has("textHeight") ? (float) object.getDouble("textHeight") : 0f;
                            currentText.subtitleInitScale = object.has("scale") ? (float) object.getDouble("scale") : 1f;
                            currentText.subtitleInitGravity = object.has("gravity") ? object.getInt("gravity") : 5;
                            currentText.subtitleInitIsGravity = object.has("isGravity") ? object.getInt("isGravity") : 1;
                            if (currentText.subtitleTextAlign == 0) {
                                currentText.subtitleTextAlign = object.has("textAlign") ? object.getInt("textAlign") : 2;
                                currentText.subtitleTextAlignInit = currentText.subtitleTextAlign;
                            }
                            currentText.subtitleScale = (g_glWidth * currentText.subtitleInitScale / currentText.subtitleWidth);
                            Logger.logInfo("", "textEntity.subtitleScale" + 1 + ":" + currentText.subtitleScale);
                            currentText.text_width = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                            currentText.text_height = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                            currentText.cellWidth = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                            currentText.cellHeight = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                            BitmapUtils.saveSubtitleBitmap(currentText, g_glWidth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                subtitlePaths.add(currentText.subtitleTextPath);

                // The end is fitted to the template duration as above.
                if (currentText.subtitleDuration != (endTime - seekStartX)) {
                    if (maxDuration <= currentText.subtitleDuration) {
                        endTime = maxDuration;
                    } else {
                        endTime = seekStartX + currentText.subtitleDuration;
                        if (endTime > maxDuration) {
                            endTime = maxDuration;
                        }
                    }
                    currentText.endTime = endTime;
                }

                currentText.subtitleIsFadeShow = 0;

                // 如果模板的offset_x,offset_y没有编辑过,使用默认值
                if (isUpdate || currentText.subtitleInitIsGravity == 1) {
                    // Gravity 1-9 places the cell on a 3x3 grid of the GL view
                    switch (currentText.subtitleInitGravity) {
                        case 1: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = currentText.cellHeight / 2f;
                        }
                        break;
                        case 2: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = currentText.cellHeight / 2f;

                        }
                        break;
                        case 3: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = currentText.cellHeight / 2f;

                        }
                        break;
                        case 4: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 5: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 6: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 7: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                        case 8: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                        case 9: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                    }
                }

            }

            // The border and cell setup below mirror the branch above.
            int[] border = new int[4];
            border[0] = 0;
            border[1] = 0;
            border[2] = currentText.text_width;
            border[3] = currentText.text_height;

            IntLogger.logInt(IntLogAndReset.logIntAndReset(new StringBuilder("findText.startTime : ").append(currentText.startTime).append(" | ")
                    .append(currentText.endTime).append(" | findText.text_width:").append(currentText.text_width)
                    .append(" | findText.text_height:"), currentText.text_height, "xxw", "glViewWidth:")
                    .append(glWidth).append(" | glViewHeight:"), glHeight, "xxw");

            // The pending centre is set right before addCell, as in the branch above.
            int dirty = 0;
            puzzleView.pendingCenterX = currentText.offset_x;
            puzzleView.pendingCenterY = currentText.offset_y;
            PuzzleItem cell = puzzleView.addCell(title, border, dirty, u3dMode);



            FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                @Override
                public void onTapAction(PuzzleItem tokenItem) {
                    showDeleteConfirm(tokenItem);
                }
            };
            FreePuzzleView.mirrorTapListener = new FreePuzzleView.MirrorTapListener() {
                @Override
                public void onMirrorTap(PuzzleItem tokenItem) {
                    Log.d("scl", "-----------1111111-------3741");
                    ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                }
            };

            currentText.hightLines = cell.lineCount;
            currentText.setBorder(border);
            currentText.freeTextSize = currentText.size;
            cell.textPaint.setTextSize(currentText.freeTextSize);
            cell.textPaint.setColor(currentText.color);
            cell.setFont(null, currentText.font_type);
            puzzleView.invalidate();
            timeline.isDragSelect = false;

            currentText.gVideoStartTime = (int) (seekStartX * 1000);
            currentText.gVideoEndTime = (int) (endTime * 1000);

            cell.reserved = currentText.gVideoStartTime;
            cell.extra = currentText.gVideoEndTime;

            cell.flags = currentText.TextId;

            // Same callback as the other new-text branch: stores the transform, may seek into a
            // single new text's range, and asks for a refresh.
            cell.transformCallback = new PuzzleItem.TransformCallback() {
                @Override
                public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                    if (currentText == null) return;
                    hasDragged = true;

                    if (initCellPending) {
                        if ((int) cell.getCenter().y != currentText.offset_y) {
                            initCellPending = false;
                            Logger.logDebug("xxw2", new StringBuilder("OnInitCell centerY:").append(cell.getCenter().y)
                                    .append("  | textPosY:").append(currentText.offset_y).toString());
                            puzzleView.moveCellTo((int) currentText.offset_x, (int) currentText.offset_y);
                        }
                    }

                    cell.matrix.getValues(currentText.matrix_value);
                    PointF p = cell.getCenter();
                    currentText.offset_x = p.x;
                    currentText.offset_y = p.y;

                    // Same single-text seek as in the branch above.
                    if (mediaDatabase.getTextList().size() <= 1) {
                        FxConfig.useCacheFlagD0 = true;
                        if (!isUpdate && currentText.effectMode != 1) {
                            if (handler != null) {
                                // Seek into the text's time range when the player is outside it
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player != null) {
                                            if (!(player.getCurrentTime() >= currentText.startTime && player.getCurrentTime() < currentText.endTime)) {
                                                seekPreview(currentText.startTime);
                                            }
                                        }
                                    }
                                }, 250);
                            }
                        }
                    }
                    hasRendered = true;

                    Message message = new Message();
                    message.obj = currentText.effectMode;
                    message.what = 13;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    Logger.logInfo("xxw", new StringBuilder("cur myView.getRenderTime() : ")
                            .append(player.getCurrentTime()).toString());

                    copyTextValue(currentText);

                }
            };

        }

        // For a new plain text, the timeline and preview jump to its start when the timeline
        // position lies outside [start, end) in milliseconds.
        if (!isUpdate && currentText.effectMode != 1) {
            if (timeline.getMsecForTimeline() < currentText.gVideoStartTime || timeline.getMsecForTimeline() >= currentText.gVideoEndTime) {
                seekPreview(seekStartX);
                timeline.setTimelineByMsec((int) ((seekStartX) * 1000));
            }
        }

        // The millisecond range is rebuilt from the final seconds, which covers the clone whose
        // fields were not set above.
        currentText.gVideoStartTime = (int) (currentText.startTime * 1000);
        currentText.gVideoEndTime = (int) (currentText.endTime * 1000);
        timeline.curTextEntity = currentText;
        timeline.invalidate();

        updateTextControls(currentText);

        // Opening the style popup right after adding lets the user style the new text.
        if (currentText != null) {
            if (confirmButton2 != null) {
                showPopup(confirmButton2);
            }
        }

        // Dragging is disabled on the view and the touched cell shows its handles again.
        if (puzzleView != null) {
            puzzleView.setTouchDrag(false);
            PuzzleItem tokenItem = puzzleView.getTokenList().touchedCell;
            if (tokenItem != null) {
                tokenItem.hideHandles = false;
            }
        }

        // Unlocking the timeline and clearing the drag-out flag undo the locked state that
        // deleteSelectedText and onTouchTimelineUp set.
        timeline.setLock(false);
        isDragOutOfTimeline = false;
        confirmButton2.setVisibility(View.VISIBLE);
        return true;

    }

    public final void updateTextControls(TextEntity text) {
        // For a selected text the set and duration buttons show unless the playhead is outside it
        // or the timeline is locked, and the timing tip may follow. Without a text both buttons
        // hide. The delete button is enabled in both cases.
        if (text != null) {

            text.subtitleIsFadeShow = 1;
            if (!isDragOutOfTimeline && !timeline.locked) {
                confirmButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            if (!exportInProgress) {
                showPopupTip();
            }


        } else {
            confirmButton2.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }



        // onCreate leaves the delete button disabled; the first call here enables it.
        if (!confirmButton.isEnabled()) {
            confirmButton.setEnabled(true);
        }

    }
    /**
     * onCreate sets it to the display width; the popup's height is half of it plus the tab bar
     * height.
     */
    public static int popupBaseHeight;
    public ColorPickerOvalView colorPanel;
    public ImageView boldButton2;
    public MediaClip lastClip;
    public int selectedIndex = 0;
    public boolean isItalic = false;

    public final void showPopup(final View anchorView) {
        // Does nothing without a player, loader or selected text, or while the preview plays.
        if (player == null || clipManager == null || currentText == null) {
            return;
        }

        if (player.isPlaying()) {
            return;
        }

        // The popup is built once and reused until dismissed; dismissal clears popupWindow so the
        // next call inflates it again.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout popupView = (LinearLayout) inflater.inflate(R.layout.popwindow_config_text, null);

            radioGroup = (RadioGroup) popupView.findViewById(R.id.toolbox_group_config_text);
            boldButton = (RobotoBoldButton) popupView.findViewById(R.id.btn_config_text_ok);

            backIcon = (ImageView) popupView.findViewById(R.id.editor_nav_indicator);
            // The tab indicator is a quarter of the screen wide, one quarter per tab: 270 px on a
            // 1080 px screen.
            int screenWidth = getResources().getDisplayMetrics().widthPixels / 4;
            int iconHeight = getResources().getDimensionPixelSize(R.dimen.slider_height);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(screenWidth, iconHeight);
            backIcon.setLayoutParams(iconParams);

            viewPager = (ViewPager) popupView.findViewById(R.id.emojis_pager);
            pageViews = new ArrayList<>();

            View effectPage = inflater.inflate(R.layout.layout_config_text_effect, null);
            View colorPage = inflater.inflate(R.layout.layout_config_text_color, null);
            View fontPage = inflater.inflate(R.layout.layout_config_text_my_font, null);
            View settingPage = inflater.inflate(R.layout.layout_config_text_setting, null);

            LinearLayout effectContent = (LinearLayout) effectPage.findViewById(R.id.layout_config_text_effect);
            effectRecycler = (RecyclerView) effectPage.findViewById(R.id.rv_effect);
            // Effects are shown five per row.
            effectRecycler.setLayoutManager(new GridLayoutManager(activityContext, 5));
            effectAdapter = new EffectListAdapter(activityContext, buildEffectItems(), true, 6);
            effectRecycler.setAdapter(effectAdapter);

            LinearLayout colorContent = (LinearLayout) colorPage.findViewById(R.id.layout_config_text_color);
            colorSeekBar = (ColorPickerSeekBar) colorPage.findViewById(R.id.cpsb_color_picker_seekbar);
            colorPanel = (ColorPickerOvalView) colorPage.findViewById(R.id.color_panel);
            colorSeekBar.setOnColorSeekbarChangeListener(new TextColorSeekBarListener(this));
            // The colour slider starts from the saved "fontColorProgress" preference, with 1791
            // when none is saved.
            int colorProgress = activityContext.getSharedPreferences("user_info", MODE_PRIVATE).getInt("fontColorProgress", 1791);
            colorSeekBar.setProgress(colorProgress);
            if (currentText != null) {
                colorPanel.setColor(currentText.color);
            }

            LinearLayout fontContent = (LinearLayout) fontPage.findViewById(R.id.layout_config_text_my_font);
            fontRecycler = (RecyclerView) fontPage.findViewById(R.id.rv_effect_text_font);
            // Fonts are shown three per row.
            fontRecycler.setLayoutManager(new GridLayoutManager(activityContext, 3));

            int itemSize = getResources().getDisplayMetrics().widthPixels / 5;
            fontAdapter = new FontAdapter(activityContext, popupWindow);
            fontRecycler.setAdapter(fontAdapter);

            RelativeLayout settingContent = (RelativeLayout) settingPage.findViewById(R.id.layout_config_setting_text);
            boldButton2 = (ImageView) settingPage.findViewById(R.id.iv_text_bold);
            skewButton = (ImageView) settingPage.findViewById(R.id.iv_text_skew);
            shadowButton = (ImageView) settingPage.findViewById(R.id.iv_text_shadow);
            alignLeftButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_left);
            alignCenterButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_center);
            alignRightButton = (ImageView) settingPage.findViewById(R.id.iv_text_align_right);
            alphaSeekBar = (SeekBar) settingPage.findViewById(R.id.seekbar_text_alpha);
            alphaText = (TextView) settingPage.findViewById(R.id.tv_text_alpha);
            // Each settings icon gets its own listener; the listener's onClick branches on the
            // view id.
            boldButton2.setOnClickListener(new TextStyleClickListener());
            skewButton.setOnClickListener(new TextStyleClickListener());
            shadowButton.setOnClickListener(new TextStyleClickListener());
            alignLeftButton.setOnClickListener(new TextStyleClickListener());
            alignCenterButton.setOnClickListener(new TextStyleClickListener());
            alignRightButton.setOnClickListener(new TextStyleClickListener());

            // The opacity slider covers the full 0 to 255 alpha range of textAlpha.
            alphaSeekBar.setMax(255);
            alphaSeekBar.setOnSeekBarChangeListener(new ConfigTextAlphaSeekListener(this));

            // Page order: effect, colour, font, settings. The tab ids and applyToolPanel's indexes
            // follow this order.
            pageViews.add(effectPage);
            pageViews.add(colorPage);
            pageViews.add(fontPage);
            pageViews.add(settingPage);
            // Pages are the prebuilt views, added to and removed from the pager container as it
            // asks.
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(pageViews.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // A swiped page moves the slider and checks the matching tab, keeping the tabs in step
            // with the pager.
            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    animateSlider(ConfigTextActivity.this, index);
                    viewPager.setCurrentItem(index);
                    switch (index) {
                        case 0:
                            radioGroup.check(R.id.toolbox_effect);
                            break;

                        case 1:
                            radioGroup.check(R.id.toolbox_color);
                            break;

                        case 2:
                            radioGroup.check(R.id.toolbox_font);
                            break;

                        case 3:
                            radioGroup.check(R.id.toolbox_setting);
                            break;
                    }
                }
            };
            viewPager.setOnPageChangeListener(pageChangeListener);

            // A checked tab moves the slider, sets up that panel and shows its page.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.toolbox_effect:
                            animateSlider(ConfigTextActivity.this, 0);
                            applyToolPanel(0, true);
                            viewPager.setCurrentItem(0);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_PRECISE_TIME");
                            break;

                        case R.id.toolbox_color:
                            animateSlider(ConfigTextActivity.this, 1);
                            applyToolPanel(1, true);
                            viewPager.setCurrentItem(1);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_COLOR");
                            break;

                        case R.id.toolbox_font:
                            animateSlider(ConfigTextActivity.this, 2);
                            applyToolPanel(2, true);
                            viewPager.setCurrentItem(2);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SET_DEFAULT_FONT");
                            break;

                        case R.id.toolbox_setting:
                            animateSlider(ConfigTextActivity.this, 3);
                            applyToolPanel(3, true);
                            viewPager.setCurrentItem(3);
                            DebugLog.log("CLICK_CONFIGTEXT_FONT_SETTING");
                            break;
                    }
                }
            });

            // Popup height is half the screen width plus the tab bar: 540 + tab height on a 1080
            // px screen.
            int popupHeight = popupBaseHeight / 2 + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            // On dismissal the popup reference is dropped, the tip may show, and the next menu
            // action is shown again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    showPopupTip();
                    isTimelineEnabled = true;
                    invalidateOptionsMenu();
                }
            });
            popupWindow.setAnimationStyle(R.style.sticker_popup_animation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background keeps the popup's own layout visible.
            ColorDrawable background = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(background);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // After showing, the effect panel is set up, and 400 ms later the next menu action is
        // hidden while the popup is open.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        applyToolPanel(0, true);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimelineEnabled = false;
                invalidateOptionsMenu();
            }
        }, 400);
    }

    public final void copyTextValue(TextEntity text) {
        // Copies the selected text's values into the defaults the next new text uses; a null text
        // leaves them as they are.
        if (text != null) {
            offsetX = text.offset_x;
            offsetY = text.offset_y;
            defaultStyle = text.font_type;
            colorIndex = text.color;
            // Only plain texts (effectMode 0) change the default size; template sizes come from
            // their template.
            if (text.effectMode == 0) {
                defaultPositionX = text.size;
            }
            lastSubtitlePath = text.subtitleU3dPath;
            // The id and template path let addOrUpdateText's update path find and clone this text.
            selectedFontIndex = text.TextId;
            isBoldText = text.isBold;
            isFocused = text.isSkew;
            isItalicText = text.isShadow;
            maxAlpha = text.textAlpha;
            int align = text.subtitleTextAlign;
            // An alignment changed by the user is kept: align 3 with initial 2 stores 3, while
            // equal values store 0.
            if (align != text.subtitleTextAlignInit) {
                minAlpha = align;
            } else {
                minAlpha = 0;
            }
            LogUtil.appendAndLog(new StringBuilder(" copyTextValue textAlign: "), minAlpha, "xxw");
        }
    }

    public final List<SimpleInf> buildEffectItems() {
        // Builds the effect list and a parallel exportPaths list. Position 0 opens the store (id
        // -2), position 1 is the default effect, then come the downloaded materials and finally
        // the 23 built-in effects.
        ArrayList<SimpleInf> effects = new ArrayList<SimpleInf>();
        // exportPaths is replaced here, so it always matches the list returned by this call.
        exportPaths = new ArrayList<String>();
        SimpleInf noneEffect = new SimpleInf();
        noneEffect.drawable = R.drawable.theme_down;
        noneEffect.text = getResources().getString(R.string.download_so_ok);
        noneEffect.id = -2;
        effects.add(noneEffect);
        exportPaths.add(EditorUtils.getSubtitleEffectString(0, 6));

        SimpleInf defaultEffect = new SimpleInf();
        int defaultIndex = 0;
        defaultEffect.drawable = EditorUtils.getSubtitleEffectInt(defaultIndex, 1);
        defaultEffect.text = getResources().getString(FxManager.getThemeIntValue(defaultIndex, 2).intValue());
        effects.add(defaultEffect);
        // The default entry shares the store entry's path, so indexOf on that path finds position
        // 0.
        exportPaths.add(EditorUtils.getSubtitleEffectString(0, 6));

        // Downloaded materials follow the two fixed entries: with two of them, built-in 800001
        // sits at position 4.
        List<Material> downloadedConfigTextEffects = (ArrayList<Material>) ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(8);
        for (int index = 0, size = downloadedConfigTextEffects.size(); index < size; ++index) {
            Material materialItem = downloadedConfigTextEffects.get(index);
            SimpleInf effectItem = new SimpleInf();
            effectItem.id = materialItem.getId();
            effectItem.drawable = 0;
            effectItem.path = materialItem.getSave_path();
            // Template folders get a trailing separator so callers can append "config.json"
            // directly.
            if (!effectItem.path.endsWith(File.separator)) {
                effectItem.path += File.separator;
            }
            effectItem.text = materialItem.getMaterial_name();
            effects.add(effectItem);
            exportPaths.add(effectItem.path);
        }

        // built-in subtitle effects 800001..800023
        List<Material> missingEffects = new ArrayList<Material>();
        for (int index = 0; index < 23; index++) {
            SimpleInf effectItem = new SimpleInf();
            int themeId = index + 1;
            // Maps each index to 800001 + index, e.g. index 4 to 800005.
            switch (themeId) {
                case 1:
                    themeId = 800001;
                    break;
                case 2:
                    themeId = 800002;
                    break;
                case 3:
                    themeId = 800003;
                    break;
                case 4:
                    themeId = 800004;
                    break;
                case 5:
                    themeId = 800005;
                    break;
                case 6:
                    themeId = 800006;
                    break;
                case 7:
                    themeId = 800007;
                    break;
                case 8:
                    themeId = 800008;
                    break;
                case 9:
                    themeId = 800009;
                    break;
                case 10:
                    themeId = 800010;
                    break;
                case 11:
                    themeId = 800011;
                    break;
                case 12:
                    themeId = 800012;
                    break;
                case 13:
                    themeId = 800013;
                    break;
                case 14:
                    themeId = 800014;
                    break;
                case 15:
                    themeId = 800015;
                    break;
                case 16:
                    themeId = 800016;
                    break;
                case 17:
                    themeId = 800017;
                    break;
                case 18:
                    themeId = 800018;
                    break;
                case 19:
                    themeId = 800019;
                    break;
                case 20:
                    themeId = 800020;
                    break;
                case 21:
                    themeId = 800021;
                    break;
                case 22:
                    themeId = 800022;
                    break;
                case 23:
                    themeId = 800023;
                    break;
            }

            effectItem.id = themeId;
            effectItem.drawable = EditorUtils.getSubtitleEffectInt(themeId, 1);
            effectItem.text = getResources().getString(
                    EditorUtils.getSubtitleEffectInt(themeId, 2).intValue());
            String path = EditorUtils.getSubtitleEffectString(themeId, 6);
            // State 1 drops to 0 when the effect's config.json already exists on disk.
            int state = EditorUtils.getSubtitleEffectInt(themeId, 5);
            if (state == 1 && FileUtils.fileExists(path + "config.json")) {
                state = 0;
            }
            // Effects still in state 1 also get a Material record and are gathered for
            // refreshMaterialStates.
            if (state == 1) {
                Material missingMaterial = new Material();
                missingMaterial.setId(effectItem.id);
                missingMaterial.setMaterial_name(effectItem.text);
                missingMaterial.setMaterial_type(11);
                missingMaterial.setMusic_id(effectItem.musicId);
                missingEffects.add(missingMaterial);
                effectItem.material = missingMaterial;
            }

            effectItem.progress = 0;
            effectItem.downloadState = state;
            effectItem.path = path;
            effects.add(effectItem);
            exportPaths.add(path);
        }

        StorageUtils.refreshMaterialStates(missingEffects);
        return effects;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 11 carries an int material id and starts TextStyleLoader; result 12 carries a
        // string id, rebuilds the font list and applies the font. Missing data or player ignores
        // both.
        Logger.logError("ConfigTextActivity", "xxw onActivityResult>> resultCode:" + resultCode);
        if (resultCode == 11) {
            if (player == null || data == null) {
                return;
            }

            // isItalic makes the following onResume skip its own font reload.
            isItalic = true;
            int appliedFontId = data.getIntExtra("apply_new_material_id", 0);
            new TextStyleLoader(this, appliedFontId).start();
        } else if (resultCode == 12) {
            if (player == null || data == null) {
                return;
            }

            isItalic = true;
            String appliedFontId = data.getStringExtra("apply_new_material_id");
            // The font adapter is told to refresh before the list is rebuilt.
            fontAdapter.needsRefresh = true;
            // loadFontList fills the list after 250 ms and FontChangeTask runs after 500 ms on the
            // same handler, so the font is applied to the rebuilt list.
            if (fontIdList != null && fontIdList.size() < 100) {
                loadFontList();
                Handler handlerRef = handler;
                if (handlerRef != null) {
                    handlerRef.postDelayed(new FontChangeTask(this, appliedFontId), 500);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Three exits. From the GIF video flow it stops the preview, unbinds the services and
        // returns result 2. From the GIF photo flow it asks about saving, and after edits a save
        // dialog appears. Otherwise it leaves without saving.
        if (currentFontName != null && currentFontName.equals("gif_video_activity")) {
            if (player != null) {
                MediaPreviewRenderer.stopPreview();
                player.stopOfflineRender();
            }

            // The preview view is removed and the services unbound before the result intent
            // carries the database back.
            editorLayout.removeAllViews();
            unbindServices();
            Intent openGifIntent = new Intent(ConfigTextActivity.this, GifTrimActivity.class);
            openGifIntent.putExtra("serializableImgData", mediaDatabase);
            openGifIntent.putExtra("glWidthConfig", glWidthConfig);
            openGifIntent.putExtra("glHeightConfig", glHeightConfig);
            openGifIntent.putExtra("isConfigTextEditor", false);
            openGifIntent.putExtra("isConfigStickerEditor", true);
            openGifIntent.putExtra("isConfigDrawEditor", true);
            // Result code 2 and the "isConfig*Editor" flags are what the caller receives for this
            // path.
            setResult(2, openGifIntent);
            ConfigTextActivity.hasSelectedText = false;
            finish();
            return;
        }

        // The dialog's listeners decide whether to save and leave.
        if (currentFontName != null && currentFontName.equals("gif_photo_activity")) {
            String saveOperation = getString(R.string.save_operation);
            DialogUtils.createMoreCutDialog(
                    ConfigTextActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new TextClickListener2(this),
                    new ConfigTextEmptyClickListener(this),
                    new TextDialogKeyListener(this),
                    true
            );
            return;
        }

        // Only changes made here trigger the save question; with none, exitEditor(false) restores
        // the original texts.
        if (hasDragged) {
            DialogUtils.createEditorTipsDialog(
                    ConfigTextActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new ConfigTextApplyListener(this),
                    new TextClickListener(this),
                    new DialogKeyListener(this),
                    true
            );
            return;
        }

        // Leaves without saving, which restores originalTextList and the removed clips.
        exitEditor(false);
    }
    public PuzzleItem puzzleItem;
    public boolean isBold = false;
    public float seekTime;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reads the database and preview size from the intent, strips append clips, snapshots the
        // text list, wires the views and listeners, and creates the handlers. The player itself
        // waits for onWindowFocusChanged.
        super.onCreate(savedInstanceState);
        activityContext = this;
        // The static RTL flag is read from the layout direction of the current configuration.
        isRtlLanguage = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // One chained assignment stores the display width as maxViewWidth, dragStartX and
        // popupBaseHeight; the next line does the same with the height.
        maxViewWidth = dragStartX = popupBaseHeight = dm.widthPixels;
        maxViewHeight = dragStartY = dm.heightPixels;
        isPlayingPreview = false;
        VideoEditorApplication.languageTag = DeviceUtil.getLocaleTagFor(activityContext);
        // right-to-left locales
        if (VideoEditorApplication.languageTag.startsWith("ar-") || VideoEditorApplication.languageTag.startsWith("fa-")) {
            // Right-to-left language tags turn the static isPlayingPreview flag on.
            isPlayingPreview = true;
        }
        setContentView(R.layout.activity_conf_text);


        Intent intent = getIntent();
        // The database arrives serialised under "serializableImgData"; later code assumes it is
        // present.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

        // The preview size falls back to the screen size when the intent has none.
        glWidth = glWidthConfig = intent.getIntExtra("glWidthEditor", dragStartX);
        glHeight = glHeightConfig = intent.getIntExtra("glHeightEditor", dragStartY);
        // The start time in seconds and the clip index come from the editor.
        dragOffset = intent.getFloatExtra("editorRenderTime", 0);
        mirrorMode = intent.getIntExtra("editorClipIndex", 0);
        // "editor_type" selects the GIF video, GIF photo or normal behaviour in the back, menu and
        // focus handlers.
        currentFontName = intent.getStringExtra("editor_type");

        // The executor runs the text list copy and the font list fetch off the UI thread.
        executor = Utils.createExecutor(4);

        ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();
        // The tail is checked first. With [intro, a, b, outro] where both ends are append clips,
        // endClip = outro and currentClip = intro, leaving [a, b].
        int clipIndex = clipList.size() - 1;
        if (clipIndex >= 0) {
            endClip = clipList.get(clipIndex);
            if (endClip.isAppendClip) {
                clipList.remove(clipIndex);
            } else {
                endClip = null;
            }
        }
        // After a head clip is removed, editing starts at 0 and timeOffset keeps the head's
        // duration.
        if (clipList.size() > 0) {
            currentClip = clipList.get(0);
            if (currentClip.isAppendClip) {
                clipList.remove(0);
                dragOffset = 0f;
                timeOffset = currentClip.duration;
            } else {
                currentClip = null;
            }


        }

        if (clipList.size() > 0) {
            // An editorClipIndex past the end of the list is clamped to the last clip. The position
            // then moves to 100 before the total duration, in seconds: a total of 10000 gives 9.9.
            if (mirrorMode >= clipList.size()) {
                mirrorMode = clipList.size() - 1;
                dragOffset = (mediaDatabase.getTotalDuration() - 100) / 1000.0f;
            }
        }

        // The snapshot is taken in the background, before any edit can reach the database.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                originalTextList = new ArrayList<TextEntity>();
                if ((mediaDatabase.getTextList()) != null) {
                    originalTextList.addAll(DownloadUtils.deepCopyList(mediaDatabase.getTextList()));
                }
            }
        });
        containerLayout = (FrameLayout) findViewById(R.id.fl_preview_container_conf_text);
        // The preview container is as tall as the screen is wide.
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dragStartX));
        // The chained assignments make btn_action_text and ib_add_text name the same buttons as
        // actionButton and backButton.
        btn_action_text = actionButton = (Button) findViewById(R.id.btn_preview_conf_text);
        currentTimeView = (TextView) findViewById(R.id.tv_length_conf_text);
        durationText = (TextView) findViewById(R.id.tv_seek_conf_text);
        timeline = (TextTimelineView) findViewById(R.id.timeline_view_conf_text);
        ib_add_text = backButton = (ImageButton) findViewById(R.id.ib_add_text_conf_text);//添加字幕
        confirmButton = (ImageButton) findViewById(R.id.ib_del_text_conf_text);

        editorLayout = (RelativeLayout) findViewById(R.id.rl_fx_openglview_conf_text);

        previewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        // One listener serves the preview tap area, the preview button, the delete button and the
        // add-text button.
        final BottomBarClickListener listener = new BottomBarClickListener();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        containerLayout.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);


        // Delete and add stay disabled until updateTextControls enables delete.
        confirmButton.setEnabled(false);
        backButton.setEnabled(false);


        // PlaybackHandler is created here, on the UI thread, before any player exists.
        handler = new PlaybackHandler();

        timeline.setOnTimelineListener(this);

        durationText.setText("" + SystemUtility.getTimeMinSecFormt(0));
        // The puzzle view's touch listener reports cell drags.
        puzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_conf_text);
        puzzleView.listener = new TextTouchListener(this);

        Button addButton = (Button) findViewById(R.id.bt_add_font);
        addButton.setOnClickListener(new AddFontClickListener(this));

        cancelButton = (Button) findViewById(R.id.bt_duration_selection);
        cancelButton.setOnClickListener(new ConfigTextClickListener(this));

        confirmButton2 = (Button) findViewById(R.id.bt_text_set);
        confirmButton2.setOnClickListener(new ConfigTextFontClickListener(this));


        // Font map keys in reverse key-set order; loadFontList appends them after the fixed
        // entries.
        pathList = new ArrayList<>();
        for (String key : VideoEditorApplication.getFontMap().keySet()) {
            pathList.add(key);
        }
        Collections.reverse(pathList);


        // playHandler is a separate handler; showPopupTip posts its delayed tip to it.
        playHandler = new TextInvalidateHandler(this);


        // The remote font list is fetched only when the preference holds none.
        if (TextUtils.isEmpty(UserPrefs.getFontList(activityContext))) {
            executor.execute(new FontListFetchRunnable(this));
        }
        getResources().getInteger(R.integer.popup_delay_time);
    }

    @Override
    public void onPause() {
        // A playing preview is paused with its audio and services, and isEditMode remembers to
        // resume it in onResume.
        super.onPause();
        hasSubtitleAnimation = false;
        if (null != player && player.isPlaying()) {
            isEditMode = true;
            player.markPaused();
            player.stopAudioPlayer();

            pauseAllServices();
        } else {
            isEditMode = false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like Back. The tick confirms: GIF flows pick a quality after a one-second
        // double-click guard, and every other flow saves and leaves.
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();

            return true;

        }

        if (id == R.id.action_next_tick) {

            // Only the GIF flows export from here; all others go back to the editor.
            if (currentFontName != null && currentFontName.equals("gif_video_activity") || (currentFontName != null && currentFontName.equals("gif_photo_activity"))) {

                // ignore clicks on the same view less than a second apart
                if (TimeUtil.instance == null) {
                    // TimeUtil keeps one shared instance with a record per view, created on first
                    // use.
                    TimeUtil.instance = new TimeUtil();
                }
                TimeUtil timeUtil = TimeUtil.instance;
                View actionView = item.getActionView();
                TimeUtil.ViewRecord record = timeUtil.viewRecords.get(actionView);
                long currentTimeMillis = System.currentTimeMillis();
                long lastClickTime;
                // A first click creates a record and counts as not fast. Clicks at t and t+600 ms:
                // the second is ignored and does not update the timestamp, so a third at t+1100 ms
                // (interval 1100) is accepted.
                if (record == null) {
                    record = timeUtil.new ViewRecord();
                    record.view = actionView;
                    record.timestamp = currentTimeMillis;
                    timeUtil.viewRecords.put(actionView, record);
                    lastClickTime = 0L;
                } else {
                    lastClickTime = record.timestamp;
                }
                long interval = currentTimeMillis - lastClickTime;
                Logger.logInfo("TimeUtil", "isFastDoubleClick timeDouble:" + interval);
                boolean isFastClick;
                if (0L < interval && interval < 1000L) {
                    Logger.logInfo("TimeUtil", "isFastDoubleClick " + actionView.getClass().getName()
                            + " is clicked too faster,please slower more....");
                    isFastClick = true;
                } else {
                    record.timestamp = currentTimeMillis;
                    isFastClick = false;
                }
                if (isFastClick) {
                    return true;
                }

                // The cleanup task runs on its own thread while the quality dialog shows.
                new Thread(new ConfigTextCleanupTask(this, true)).start();

                // The quality choice comes from the gif_quality array; the checked listener
                // continues the export.
                ConfigTextCheckedListener checkedListener = new ConfigTextCheckedListener(this);
                final String[] gif_quality = activityContext.getResources().getStringArray(R.array.gif_quality);
                DialogUtils.createRadioOptionDialog(
                        ConfigTextActivity.this,
                        getResources().getString(R.string.select_gif_resolution),
                        gif_quality,
                        -1,
                        checkedListener);


            } else {
                // Saving keeps the texts and returns to EditorActivity.
                exitEditor(true);
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The tick action is hidden while the popup is open; showPopup and its dismissal switch
        // isTimelineEnabled and call invalidateOptionsMenu.
        if (isTimelineEnabled) {
            menu.findItem(R.id.action_next_tick).setVisible(true);

        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onStop() {
        // When disableFlagS is set, the render thread's shared surface is dropped on stop.
        super.onStop();
        Logger.logInfo("ConfigTextActivity", "ConfigTextActivity stopped");
        if (player != null) {
            player.setPaused(false);
            if (true == FxConfig.disableFlagS) {
                if (null != player.getView()) {
                    HLRenderThread.sharedSurface = null;
                }
            }

        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Marks this as the application's current activity; a preview paused in onPause resumes
        // 800 ms later, together with its sounds.
        super.onResume();
        VideoEditorApplication.getInstance().currentActivity = this;
        if (player != null) {
            player.setPaused(true);
        }
        if (isEditMode) {
            isEditMode = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    player.startPlayback();
                    releaseServices(ConfigTextActivity.this);
                    actionButton.setVisibility(View.GONE);

                }
            }, 800);

        }
        // Returning from the font store already reloaded the list in onActivityResult, so isItalic
        // skips the reload and the effect-list refresh once.
        if (!isItalic) {
            if (fontIdList != null && fontIdList.size() < 100) {
                loadFontList();
            }

            // After a visit to the effect store the effect list is refreshed.
            if (openedEffectStore) {
                if (handler != null) {
                    handler.post(new TextListRefresher(this));
                }

            }
        }
        isItalic = false;
    }

    @Override
    public void onDestroy() {
        // Releases frames, bitmaps and the executor, then empties all three handlers' queues and
        // nulls them. Delayed runnables that check their handler field then do nothing.
        if (timeline != null) {
            timeline.recycleFrames();
        }
        if (puzzleView != null) {
            puzzleView.recycleBitmaps();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        hasSelectedText = false;
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }
    /**
     * Static; set true when a template text is selected or its preview ends, and false when the
     * preview button starts playback.
     */
    public static boolean isActivityRunning;
    /**
     * Screen size from onCreate; preview sizes are clamped to it and the fixed-ratio widths use
     * it.
     */
    public static int maxViewWidth;
    public static int maxViewHeight;
    public ImageView rotateButton;
    public FrameLayout contentFrame;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs its setup on the first focus gain only. It may recompute the preview size for GIF
        // flows, rebuilds the player and loader, seeks to the start position, and on the next loop
        // rebuilds every saved text's cell.
        super.onWindowFocusChanged(hasFocus);
        hasSubtitleAnimation = true;

        if (!autoPlay) {
            return;
        }

        autoPlay = false;

        // The current preview size is copied into count2 and effectIndex for the mode calculations
        // below.
        count2 = glHeight;
        effectIndex = glWidth;

        // The text under the start time is selected before the player exists.
        currentText = mediaDatabase.findTextByTime(dragOffset);

        if (currentText != null && currentText.effectMode == 1) {
            currentText.subtitleIsFadeShow = 1;
            isActivityRunning = true;
        }

        // GIF flows recompute the preview size from clip orientation, video mode and theme; other
        // flows keep the size from the intent.
        if ((currentFontName != null && currentFontName.equalsIgnoreCase("gif_photo_activity"))
                || (currentFontName != null && currentFontName.equalsIgnoreCase("gif_video_activity"))) {
            int[] result;
            // Without a database or clip list the size stays unchanged.
            if (mediaDatabase == null) {
                result = new int[] { 0, glWidth, glHeight };
            } else {
                ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
                if (clipArray == null) {
                    result = new int[] { 0, glWidth, glHeight };
                } else {
                    int glWidthTemp = glWidth;
                    int glHeightTemp = glHeight;
                    Object[] clipType = mediaDatabase.getClipType();
                    int videoTypeCode = (Integer) clipType[0];
                    ArrayList mediaBeans = (ArrayList) clipType[1];
                    int videoModeNew = mediaDatabase.videoMode;
                    // With no mode yet (-1), or a theme that lacks size 3, the mode comes from the
                    // clip type: 0 and 1 give mode 0, 2 gives 2, and 3 gives 1.
                    if (videoModeNew == -1 || (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !mediaDatabase.getIsThemeSupportSize(3))) {
                        if (videoTypeCode == 0 || videoTypeCode == 1) {
                            videoModeNew = 0;
                        } else if (videoTypeCode == 2) {
                            videoModeNew = 2;
                        } else if (videoTypeCode == 3) {
                            videoModeNew = 1;
                        }
                    }
                    // The derived mode is stored only when no theme, or a theme id of at most 0,
                    // is set.
                    if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0) {
                        mediaDatabase.videoMode = videoModeNew;
                    }

                    System.out.println(new StringBuilder("videoMode:").append(mediaDatabase.videoMode).toString());
                    clipArray.size();

                    float maxRatio = 0.0F;
                    // Mode 0 scales to the width.
                    if (videoModeNew == 0) {
                        // Type 2 uses a 16:9 strip of the screen width: 1080 gives 1080*9/16 =
                        // 607.
                        if (videoTypeCode == 2) {
                            glWidthTemp = maxViewWidth;
                            glHeightTemp = glWidthTemp * 9 / 16;
                        } else {
                            int configMode = FxConfig.scaleMode;
                            glWidthTemp = effectIndex;
                            int size = mediaBeans.size();
                            if (size != 0) {
                                int selectIndex = 0;
                                float landscapeRatio = 0.0F;
                                for (int k = 0; k < size; k++) {
                                    MediaClipBean bean = (MediaClipBean) mediaBeans.get(k);
                                    // The widest landscape clip (orientationType 0) sets the
                                    // height.
                                    if (bean.width != 0 && bean.orientationType == 0) {
                                        float tmpRatio = (bean.width * 1.0F) / bean.height;
                                        if (tmpRatio > landscapeRatio) {
                                            selectIndex = k;
                                            landscapeRatio = tmpRatio;
                                        }
                                    }
                                }
                                MediaClipBean bean = (MediaClipBean) mediaBeans.get(selectIndex);
                                if (bean.width != 0) {
                                    glHeightTemp = bean.height * glWidthTemp / bean.width;
                                }
                                // Too flat a result is raised to 9:16 of the screen width: a
                                // 1920x800 clip at width 1080 gives 450, ratio 0.42 < 0.5625, so
                                // 607.
                                if (((float) glHeightTemp) / glWidthTemp < 0.5625) {
                                    // 最小9:16
                                    glHeightTemp = maxViewWidth * 9 / 16;
                                }
                            }
                        }
                    } else if (videoModeNew == 1) {
                        // Mode 1 is square at screen width.
                        glWidthTemp = maxViewWidth;
                        int configMode = FxConfig.scaleMode;
                        FxConfig.disableFlagJ = true;
                        glHeightTemp = glWidthTemp;
                    } else if (videoModeNew == 2) {
                        // Mode 2 keeps the height and takes the widest clip's ratio: height 1920
                        // with a 1080x1920 clip gives width 1080.
                        int configMode = FxConfig.scaleMode;
                        glHeightTemp = count2;
                        int size = mediaBeans.size();
                        if (size != 0) {
                            int selectIndex = 0;
                            for (int k = 0; k < size; k++) {
                                MediaClipBean bean = (MediaClipBean) mediaBeans.get(k);
                                if (bean.height != 0) {
                                    float tmpRatio = (bean.width * 1.0F) / bean.height;
                                    if (tmpRatio > maxRatio) {
                                        selectIndex = k;
                                        maxRatio = tmpRatio;
                                    }
                                }
                            }
                            MediaClipBean bean = (MediaClipBean) mediaBeans.get(selectIndex);
                            if (bean.width != 0) {
                                glWidthTemp = bean.width * glHeightTemp / bean.height;
                            }
                        }
                    }

                    // Neither side may exceed the screen.
                    int maxWidth = maxViewWidth;
                    if (glWidthTemp > maxWidth) {
                        glWidthTemp = maxWidth;
                    }

                    int maxHeight = maxViewHeight;
                    if (glHeightTemp > maxHeight) {
                        glHeightTemp = maxHeight;
                    }

                    // With 3D effects, no title fold, square mode or mode 1, the ratio snaps to a
                    // bucket: at most 10/9 gives square, at most 14/9 gives 4:3, otherwise 16:9.
                    // 1080x810 (1.33) becomes 1080x810.
                    if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 1) {
                        if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
                            // Without 3D effects this branch keeps the size.
                            if (mediaDatabase.getFxU3DEntityList().size() > 0) {
                                float ratio = (float) glWidthTemp / glHeightTemp;
                                glWidthTemp = maxViewWidth;
                                if (ratio <= 10.0 / 9.0) {
                                    FxConfig.disableFlagJ = true;
                                    glHeightTemp = glWidthTemp;
                                } else if (ratio <= 14.0 / 9.0) {
                                    glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                    FxConfig.disableFlagJ = true;
                                } else {
                                    glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                                    FxConfig.disableFlagJ = true;
                                }
                            }
                        } else {
                            // A title with a fold size snaps the same way, checking the theme's
                            // folders for each ratio.
                            float ratio = (float) glWidthTemp / glHeightTemp;
                            glWidthTemp = maxViewWidth;
                            int flag = mediaDatabase.titleEntity.foldSize;
                            // Fold size 1 forces a square unless the size is already square.
                            if (flag == 1 && glWidthTemp != glHeightTemp) {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            } else if (ratio <= 10.0 / 9.0) {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            } else if (ratio <= 14.0 / 9.0) {
                                glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                FxConfig.disableFlagJ = true;
                                // fall back to square when the theme has no 3:4 folder
                                String path = StringUtil.concat(new StringBuilder(), mediaDatabase.titleEntity.themeFilePath, 4);
                                // Without that theme folder the 4:3 size falls back to square; the
                                // 16:9 case below does the same.
                                if (!new File(path).isDirectory()) {
                                    glHeightTemp = glWidthTemp;
                                }
                            } else {
                                glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                                FxConfig.disableFlagJ = true;
                                String path2 = StringUtil.concat(new StringBuilder(), mediaDatabase.titleEntity.themeFilePath, 16);
                                if (!new File(path2).isDirectory()) {
                                    glHeightTemp = glWidthTemp;
                                }
                            }
                        }
                    } else {
                        // Themed projects snap as well; a near-square size becomes 4:3 when the
                        // theme lacks size 3.
                        float ratio = (float) glWidthTemp / glHeightTemp;
                        glWidthTemp = maxViewWidth;
                        if (ratio <= 10.0 / 9.0) {
                            // Size 3 support keeps the square.
                            if (!mediaDatabase.getIsThemeSupportSize(3)) {
                                glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                FxConfig.disableFlagJ = true;
                            } else {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            }
                        } else if (ratio <= 14.0 / 9.0) {
                            glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                            FxConfig.disableFlagJ = true;
                        } else {
                            glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                            FxConfig.disableFlagJ = true;
                        }
                    }

                    System.out.println(new StringBuilder("after videoMode:").append(mediaDatabase.videoMode)
                            .toString());
                    result = new int[] { videoTypeCode, glWidthTemp, glHeightTemp };
                }
            }

            int videoTypeCodeFinal = result[0];
            // The recomputed size becomes the static preview size used by everything below.
            glWidth = result[1];
            glHeight = result[2];
        }

        // Any previous player is removed and stopped before the new one is built.
        if (player != null) {
            editorLayout.removeView(player.getView());
            player.stopOfflineRender();
            player = null;
        }

        // Effects are released and the loader dropped, so the block below always builds a new one.
        FxManager.release();
        clipManager = null;
        // The player and the loader both receive PlaybackHandler.
        player = new VideoRenderController(this, handler);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(glWidth, glHeight);
        player.getView().setLayoutParams(previewLayoutParams);
        FxManager.setScreenSize(glWidth, glHeight);
        player.getView().setVisibility(View.VISIBLE);
        editorLayout.removeAllViews();
        editorLayout.addView(player.getView());
        editorLayout.setVisibility(View.VISIBLE);
        puzzleView.setVisibility(View.VISIBLE);
        // The preview container takes the same size, centred.
        previewContainer.setLayoutParams(new FrameLayout.LayoutParams(glWidth, glHeight, Gravity.CENTER));

        if (clipManager == null) {
            player.seekTo(dragOffset);
            // The player starts at dragOffset, limited to clip mirrorMode.
            player.setRange(mirrorMode, mirrorMode + 1);
            clipManager = new TimelineDataLoader(player, handler);

            // Message 8 loads the database into clipManager once isResetPending is set at the end
            // of this method.
            Message message = new Message();
            message.what = 8;
            if (handler != null) {
                handler.sendMessage(message);
                // TextInitRunnable is queued after message 8.
                handler.post(new TextInitRunnable(this));
            }
        }

        if (handler != null) {
            // Queued after the loader setup, so clipManager exists when this runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MediaClip clip = mediaDatabase.getClip(mirrorMode);
                    if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float clipStartTime = clipManager.getClipStartTime(mirrorMode);
                        // A start 12.5 s into a clip beginning at 10.0 s seeks the music 2500 ms
                        // past the trim start.
                        int timeInClip = (int) ((dragOffset - clipStartTime) * 1000.0F);
                        player.seekMusic(clip.getTrimStartTime() + timeInClip);
                    }

                    // The timeline and the time label move to the same start in milliseconds.
                    timeline.seekTo((int) (dragOffset * 1000.0F), false);
                    durationText.setText(SystemUtility.getTimeMinSecFormt((int) (dragOffset * 1000.0F)));

                    // A view centre of 0,0 falls back to the static last centre.
                    if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                        LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                                new StringBuilder("initTextFreePuzzleView centerX:")
                                        .append(puzzleView.centerX).append("  | centerY:"),
                                puzzleView.centerY, "xxw2", "initTextFreePuzzleView centerTmpX:")
                                .append(FreePuzzleView.lastCenterX).append("  | centerTmpY:"),
                                FreePuzzleView.lastCenterY, "xxw2");
                        puzzleView.centerX = FreePuzzleView.lastCenterX;
                        puzzleView.centerY = FreePuzzleView.lastCenterY;
                        isTextSelected = true;
                    }

                    // Each saved text that already has a matrix gets its cell back, restored from
                    // the stored transform.
                    if (mediaDatabase.getTextList().size() > 0) {
                        FxConfig.useCacheFlagD0 = true;
                        puzzleView.setTokenList("FreePuzzleViewFxTextEntity");

                        for (TextEntity textEntity : mediaDatabase.getTextList()) {
                            // Texts without a matrix are skipped here; TextInitThread lays them
                            // out when they are selected.
                            if (textEntity.matrix_value == null) {
                                continue;
                            }

                            int[] border = textEntity.border;
                            // A border not starting at 0,0 is re-measured from the title, font and
                            // defaultPositionY size.
                            if (border[0] != 0 || border[1] != 0) {
                                int[] textSize = TextMeasure.measureTextSize(textEntity.title, defaultPositionY, textEntity.font_type);
                                textEntity.setBorder(new int[] { 0, 0, textSize[0], textSize[1] });
                            }

                            // Each cell starts at the text's offset and then takes its saved
                            // matrix.
                            PuzzleItem puzzleItem = puzzleView.addCellAt(textEntity.title, textEntity.border, 0,
                                    textEntity.effectMode, textEntity.offset_x, textEntity.offset_y);
                            // Rebuilt cells use listener classes instead of the inline ones used
                            // elsewhere.
                            FreePuzzleView.tapListener = new TextTapListener(ConfigTextActivity.this);
                            FreePuzzleView.mirrorTapListener = new TextPuzzleSelectListener(ConfigTextActivity.this);
                            // Flags and the millisecond range tie each cell to its text.
                            puzzleItem.flags = textEntity.TextId;
                            puzzleItem.reserved = (int) (textEntity.startTime * 1000.0F);
                            puzzleItem.extra = (int) (textEntity.endTime * 1000.0F);
                            puzzleItem.transformCallback = new EmptyMatrixListener(ConfigTextActivity.this);
                            puzzleView.setResetLayout(false);
                            puzzleView.setBorder(textEntity.border);
                            puzzleItem.locked = false;
                            puzzleItem.textPaint.setTextSize(textEntity.freeTextSize);
                            puzzleItem.textPaint.setColor(textEntity.color);
                            puzzleItem.setFont(null, textEntity.font_type);
                            puzzleItem.reserved = (int) (textEntity.startTime * 1000.0F);
                            puzzleItem.extra = (int) (textEntity.endTime * 1000.0F);

                            // A saved rotation marks the cell rotated and inactive.
                            if (textEntity.rotate_init != 0.0F) {
                                puzzleItem.rotation = textEntity.rotate_init;
                                puzzleItem.active = false;
                            }

                            // The stored values reproduce the text's scale, rotation and position.
                            Matrix matrix = new Matrix();
                            matrix.setValues(textEntity.matrix_value);
                            puzzleItem.matrix.set(matrix);
                            puzzleItem.updateBounds();

                            // Texts with sort above -1 feed the defaults, so the last such text in
                            // list order wins.
                            if (textEntity.sort > -1) {
                                copyTextValue(textEntity);
                            }
                        }

                        // The selection follows the player's real position after its seek.
                        float currentPosition = player.getCurrentTime();
                        currentText = findTextEntityForRenderTime(currentPosition);

                        if (currentText != null) {
                            currentText.subtitleIsFadeShow = 1;
                            isActivityRunning = true;

                            // A text without a matrix is laid out by TextInitThread; otherwise
                            // ConfigTextShowThread runs 250 ms later.
                            if (currentText.matrix_value == null) {
                                puzzleView.setIsDrawShow(true);
                                if (handler != null) {
                                    handler.post(new TextInitThread(ConfigTextActivity.this));
                                }
                            } else {
                                puzzleView.getTokenList().findCell(0, currentText.TextId);
                                if (handler != null) {
                                    handler.postDelayed(new ConfigTextShowThread(ConfigTextActivity.this, currentPosition), 250L);
                                }
                            }

                            copyTextValue(currentText);
                        }
                    }

                    // The edit controls reflect the selection, which may be null.
                    updateTextControls(currentText);
                }
            });
        }

        // Set last; message 8, handled after this method returns, reads it.
        isResetPending = true;
    }

    /**
     * Confirming passes the cell to ConfigTextActivity$TextItemClickListener. Cancelling only closes the dialog.
     */
    public void showDeleteConfirm(PuzzleItem pi) {
        DialogUtils.createSimpleTipsDialog(activityContext, getString(com.milelia.screenrecorder.capture.R.string.delete_subtitle_tips),
                new ConfigTextActivity$TextItemClickListener(this, pi),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                });
    }

    public final void startExport(int shareChannel, ResolveInfo resolveInfo) {
        // Three routes. Without enableFlagT, FullScreenExportActivity starts and this activity
        // finishes. With it and background type 0 while hardware encode is off, FxBgExportService
        // is bound. Otherwise type 0 is saved as 1 and FullScreenExportActivity starts.
        Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity showExportDialog---77777");

        if (FxConfig.disableFlagA0) {
            mediaDatabase.getTotalDuration();
        }

        // This route passes the editor type in both GIF extras.
        if (!FxConfig.enableFlagT) {
            Intent intent = new Intent(this, FullScreenExportActivity.class);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("glViewWidth", glWidth);
            intent.putExtra("glViewHeight", glHeight);
            intent.putExtra("exportvideoquality", gifExportType);
            intent.putExtra("name", currentFontPath);
            intent.putExtra("ordinal", 0);
            intent.putExtra("gif_video_activity", this.currentFontName);
            intent.putExtra("gif_photo_activity", this.currentFontName);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("tag", 0);
            if (resolveInfo != null) {
                intent.putExtra("paramResolveInfo", resolveInfo);
            }
            startActivity(intent);
            finish();
            return;
        }

        int type = AppPrefs.getOutputBackgroundType(activityContext, 0);
        // The background service gets the same data and reaches this activity through its static
        // field.
        if (type == 0 && !FxConfig.disableFlagM) {
            Intent intent = new Intent(this, FxBgExportService.class);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("glViewWidth", glWidth);
            intent.putExtra("glViewHeight", glHeight);
            intent.putExtra("exportvideoquality", gifExportType);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("editorType", pendingTag);
            intent.putExtra("name", currentFontPath);
            intent.putExtra("ordinal", 0);
            intent.putExtra("gif_video_activity", "gif_video_activity");
            intent.putExtra("gif_photo_activity", "gif_photo_activity");
            intent.putExtra("tag", 0);
            if (resolveInfo != null) {
                intent.putExtra("paramResolveInfo", resolveInfo);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The service reaches this activity through a static field.
            FxBgExportService.activity = this;
            bindService(intent, messengerConnection, BIND_AUTO_CREATE);
            return;
        }

        // Falling through with type 0 stores type 1, so later exports skip the background route.
        if (type == 0) {
            AppPrefs.setOutputBackgroundType(this, 1);
        }

        Intent intent = new Intent(this, FullScreenExportActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glViewWidth", glWidth);
        intent.putExtra("glViewHeight", glHeight);
        intent.putExtra("exportvideoquality", gifExportType);
        intent.putExtra("shareChannel", shareChannel);
        intent.putExtra("name", currentFontPath);
        intent.putExtra("gif_video_activity", "gif_video_activity");
        intent.putExtra("gif_photo_activity", "gif_photo_activity");
        intent.putExtra("ordinal", 0);
        intent.putExtra("editorType", pendingTag);
        intent.putExtra("tag", 0);
        if (resolveInfo != null) {
            intent.putExtra("paramResolveInfo", resolveInfo);
        }
        startActivity(intent);

        // Share channel 5 keeps this activity open under the export screen.
        if (shareChannel != 5) {
            finish();
        }
    }

    /**
     * 根据播放时间查找文字实体
     */
    public final TextEntity findTextEntityForRenderTime(float renderTime) {
        // The first call uses the timeline's position and may nudge dragOffset by 1 ms off a
        // text's end; later calls look up renderTime in milliseconds.
        Logger.logInfo("ConfigTextActivity", "====>findTextEntityForRenderTime");
        if (isAutoScroll) {
            isAutoScroll = false;
            TextTimelineView timelineView = timeline;
            TextEntity entityTmp = timelineView.findTextAtTime(timelineView.timelineToMsec(timelineView.timelinePosition));
            timelineView.curTextEntity = entityTmp;
            timelineView.invalidate();
            if (entityTmp != null) {
                // A start exactly at a text's end moves 1 ms forward while below maxDuration: 6.0
                // becomes 6.001 and the text at 6001 ms is returned. At the maximum it moves back
                // 1 ms and the found text is returned.
                if (dragOffset == entityTmp.endTime) {
                    if (dragOffset < maxDuration) {
                        dragOffset += 0.001F;
                        player.seekTo(dragOffset);
                        FloatLogger.logFloat(new StringBuilder().append("editorRenderTime="), dragOffset, "ConfigTextActivity");
                        return timeline.findTextAtTime((int) (dragOffset * 1000.0F));
                    }
                    dragOffset -= 0.001F;
                    FloatLogger.logFloat(new StringBuilder("editorRenderTime="), dragOffset, "ConfigTextActivity");
                    player.seekTo(dragOffset);
                }
            }
            return entityTmp;
        }
        return timeline.findTextAtTime((int) (renderTime * 1000.0F));
    }

    public static boolean editorFlag;
    public static boolean isSeekingPreview;
    public MediaClip firstClip;
    public float startOffset = 0.0f;
    public List<String> newTextPaths = new ArrayList<>();
    public int selectIndex = 0;

    public boolean openedEffectStore = false;
    public boolean isPaused = false;
    public FxMoveDragEntity currentDragEntity = null;
    public boolean isShadow = false;
    public boolean isSkew = false;

    public int savedAlpha = 255;
    public int savedAlign = 0;

    public final void exitEditor(final boolean saved) {
        // On a background thread, deletes the subtitle picture files in newTextPaths. When saving,
        // files still used by a template text in the database are kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String path : newTextPaths) {
                        boolean canDelete = true;
                        // Without saving, every file is deleted.
                        if (saved) {
                            // keep files still referenced by a saved text
                            for (TextEntity entity : mediaDatabase.getTextList()) {
                                if (entity.effectMode == 1 && entity.subtitleTextPath.equals(path)) {
                                    canDelete = false;
                                }
                            }
                        }
                        if (canDelete) {
                            // Entries are names under the subtitle style picture folder.
                            FileUtils.deleteFile(FileManager.getSubtitleStyleTextPicDir() + path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Without saving, the snapshot from onCreate replaces the edited text list.
        if (!saved) {
            mediaDatabase.setTextList(originalTextList);
        }
        // The clips are put back in this order so the head clip (currentClip) ends up at index 0
        // and the tail clip (endClip) after every other clip, including the first one.
        if (currentClip != null) {
            mediaDatabase.getClipArray().add(0, currentClip);
        }
        if (endClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), endClip);
        }
        // The preview renderer is released before the player's offline rendering stops.
        if (player != null) {
            // The preview media player is released before the player itself.
            MediaPreviewRenderer.releaseInstance();
            player.stopOfflineRender();
        }
        editorLayout.removeAllViews();
        unbindServices();
        // The result carries the database, the preview size and whether texts were saved.
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glWidthConfig", glWidth);
        intent.putExtra("glHeightConfig", glHeight);
        intent.putExtra("isConfigTextEditor", saved);
        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);
        // Result code 8 tells the caller the text editor finished.
        setResult(8, intent);
        isSeekingPreview = false;
        finish();
    }

    public final FxMoveDragEntity findMoveDragAt(TextEntity entity, float time) {
        // Returns the keyframe covering time. Before the first segment starts it is the first, at
        // or after the last's end the last, otherwise the first segment whose [previous end, own
        // end) contains time. A null or empty list gives null.
        if (entity != null) {
            int size = entity.moveDragList.size();
            if (size > 0) {
                FxMoveDragEntity first = entity.moveDragList.get(0);
                if (first != null) {
                    float startTime = first.startTime;
                    if (time <= startTime) {
                        return first;
                    }
                    FxMoveDragEntity last = entity.moveDragList.get(size - 1);
                    if (last != null && time >= last.endTime) {
                        return last;
                    }
                    // Ends 2, 4, 6 with the first starting at 0: time 3 fails [0,2), then matches
                    // [2,4) and returns the second keyframe.
                    for (FxMoveDragEntity dragEntity : entity.moveDragList) {
                        // A null entry ends the search with null.
                        if (dragEntity == null) {
                            return null;
                        }
                        if (time >= startTime && time < dragEntity.endTime) {
                            return dragEntity;
                        }
                        startTime = dragEntity.endTime;
                    }
                }
            }
        }
        return null;
    }

    public int indexOfFont(String fontId) {
        // Linear search with equals; -1 for a null id, a null or empty list, or no match.
        if (fontId != null) {
            List<String> ids = fontIdList;
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < fontIdList.size(); i++) {
                    if (fontIdList.get(i) != null && fontIdList.get(i).equals(fontId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public final void loadFontList() {
        // fontIdList is replaced with an empty list at once; the entries arrive 250 ms later on
        // the handler's thread.
        fontIdList = new ArrayList<>();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ConfigTextActivity.this.extraFontIds = new ArrayList<String>();

                // "more_font" is position 0 and opens the store; "9" follows so the default font
                // sits at position 1.
                ConfigTextActivity.this.fontIdList.add("more_font");
                ConfigTextActivity.this.fontIdList.add("9");
                ConfigTextActivity.this.fontIdList.addAll(extraFontIds);

                for (int i = 0; i < pathList.size(); i++) {
                    if (!pathList.get(i).equals("9")) {
                        ConfigTextActivity.this.fontIdList.add(pathList.get(i));
                    }
                }
                List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                        .getMaterialsByType(25);
                // Downloaded font ids are added unless already present.
                for (int i = 0; i < materials.size(); i++) {
                    if (!ConfigTextActivity.this.fontIdList.contains(String.valueOf(materials.get(i).getId()))) {
                        ConfigTextActivity.this.fontIdList.add(String.valueOf(materials.get(i).getId()));
                    }
                }
                // After filling the list, ConfigTextUpdateRunnable is posted.
                if (handler != null)
                    handler.post(new ConfigTextUpdateRunnable(ConfigTextActivity.this));
            }
        }, 250);
    }

    public void updatePreviewAtTime(float timelinePos) {
        // Converts a timeline position to milliseconds, updates the label, seeks the paused
        // preview and its music, and sets the drag-out flag when the playhead leaves the texts.
        isSeekingPreview = false;
        Logger.logInfo("BaseTimelineView", "BaseTimelineView.timelineToMsec timeline:" + timelinePos);
        // Pixels to milliseconds: position 300 with msecPerFrame 1000 and tickWidth 60 gives 5000
        // ms.
        float msec = timelinePos * 1.0f * BaseTimelineView.msecPerFrame / BaseTimelineView.tickWidth;
        int msecInt = (int) msec;
        StringBuilder append = new StringBuilder().append("================>").append(msec).append(" | ").append(msecInt).append(" | ");
        PlaybackTextAppender.appendPlaybackInfo(player, append, " previewStatus:");
        BooleanLogger.logBoolean(append, this.hasRendered, "ConfigTextActivity");
        durationText.setText(SystemUtility.getTimeMinSecFormt(msecInt));
        // Scrubbing stays on until onTouchTimelineUp's delayed runnable clears it.
        player.scrubbing = true;

        // Seeking happens only while paused.
        if (!player.isPlaying() && count != 0) {
            float timelineSec = (msecInt == count ? msecInt - 1 : msecInt) / 1000.0f;

            player.seekTo(timelineSec);

            // 加上临时歌词声音的拖动播放与暂停功能
            ArrayList<MediaClip2> list = clipManager.getTimelineData().clipList;

            if (list != null) {
                // The clip under the new time decides whether the music also seeks.
                MediaClip2 media = list.get(clipManager.getClipIndexAtTime(timelineSec));
                if (media.type == SourceType.Video) {
                    // Video source time: 12.5 s in a clip starting at 10.0 s with a 1.0 s trim
                    // gives 3.5 s, so a 3500 ms music seek.
                    float dt = timelineSec - media.gVideoClipStartTime + media.trimStartTime;
                    if (dt >= 0) {
                        player.seekMusic((int) (dt * 1000.0f));
                    }
                }
            }
        }
        Logger.logInfo("ConfigTextActivity", "================>" + player.getCurrentTime());

        // 判断拖动时区间是否在字幕内
        if (timeline.findTextAtTime(msecInt) == null) {
            // Only set here; addOrUpdateText clears it.
            isDragOutOfTimeline = true;
        }
        // Leaving the selected text's millisecond range also counts as dragging out.
        if (currentText != null &&
                (msec >
                        currentText.gVideoEndTime ||
                msec <
                        currentText.gVideoStartTime)) {
            isDragOutOfTimeline = true;
        }

        BooleanLogger.logBoolean(new StringBuilder("================>"), isDragOutOfTimeline, "isDragOutTimenline");
    }

    /**
     * 暂停所有的声音
     */
    public final synchronized void pauseAllServices() {
        // Pauses without unbinding, so releaseServices can restart the services in place.
        if (audioService != null) {
            audioService.pausePlay();
        }
        if (voiceService != null) {
            voiceService.pausePlay();
        }
        if (fxSoundService != null) {
            fxSoundService.pausePlay();
        }
    }

    public final void applyToolPanel(final int which, boolean first) {
        // Sets up popup panel which (0 effect, 1 colour, 2 font, 3 settings). first gates the
        // one-time setup of panels 0 to 2; panel 3 is refreshed on every call. Each panel wires
        // the close button to dismiss the popup.
        switch (which) {
            case 0:
                if (first) {
                    // Items are rebuilt only when the adapter is empty, so the positions keep
                    // matching exportPaths.
                    if (this.exportPaths == null || effectAdapter.getItemCount() == 0) {
                        final List<SimpleInf> list = buildEffectItems();
                        effectAdapter.replaceItems(list);
                    }

                    // With a template selected, its row is selected by path.
                    if (this.currentText != null && this.currentText.subtitleU3dPath != null) {
                        String cur3dpath = this.currentText.subtitleU3dPath;
                        // If the current effect path is not in exportPaths, indexOf passes -1
                        // here.
                        effectAdapter.selectPosition(this.exportPaths.indexOf(cur3dpath));
                    } else {
                        // Without a template, position 1, the default effect, is selected.
                        effectAdapter.selectPosition(1);
                    }
                    // A click opens the store at position 0, replays the current template, or
                    // replaces the selected text with one using the clicked effect.
                    this.effectAdapter.itemClickListener = new EffectListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // A template preview is stopped before a new choice is applied.
                            if (hasRendered) {
                                hasRendered = false;
                                if (player.isPlaying()) {
                                    player.markPaused();
                                    pauseAllServices();
                                }
                            }

                            // Positions past exportPaths are ignored.
                            if (position >= ConfigTextActivity.this.exportPaths.size()) return;
                            if (player == null) {
                                return;
                            }

                            // The store opens with request code 11, and onResume later refreshes
                            // the list.
                            if (position == 0) {
                                openedEffectStore = true;

                                Bundle b = new Bundle();
                                b.putInt("categoryIndex", 3);
                                b.putString("categoryTitle", activityContext.getString(R.string.config_text_toolbox_effect));
                                b.putInt("category_type", 1);
                                ActivityLauncher.startActivity(activityContext, MaterialCategoryActivity.class, b, 11);
                                return;
                            }
                            // Rows without a SimpleInf tag are ignored.
                            openedEffectStore = false;
                            final EffectListAdapter.ItemHolder holder = (EffectListAdapter.ItemHolder) view.getTag();
                            Object itemTag = holder.itemText.getTag();
                            if (itemTag == null) {
                                return;
                            }
                            SimpleInf simpleInf = (SimpleInf) itemTag;

                            final int _id = simpleInf.id;
                            // Items whose status is 1 are ignored.
                            if (simpleInf.status == 1) {
                                return;
                            }

                            if (EditorUtils.getSubtitleEffectInt(_id, 1).intValue() != 0) {
                                EditorUtils.getSubtitleEffectString(_id, 3);
                            } else {
                                new StringBuilder("CLICK_3DSUBTITLE_").append(simpleInf.id);
                            }

                            // Choosing the template the text already uses replays it from the
                            // text's start with the overlay hidden.
                            if (currentText != null && currentText.effectMode == 1 && currentText.subtitleU3dId == _id) {
                                hasRendered = true;
                                seekPreview(currentText.startTime);

                                player.startPlayback();
                                releaseServices(ConfigTextActivity.this);
                                puzzleView.setVisibility(View.GONE);
                                puzzleView.setIsDrawShow(false);
                                timeline.seekTo((int) (currentText.startTime * 1000), true);
                                return;
                            }
                            // Replacing an effect counts as an edit.
                            hasDragged = Boolean.TRUE;
                            effectAdapter.selectedPosition = position;
                            effectAdapter.selectedPosition = -1;
                            effectAdapter.notifyDataSetChanged();
                            // 点击特效删除上一个特效
                            if (position < ConfigTextActivity.this.exportPaths.size()) {
                                // The clicked path is read by position from exportPaths, which
                                // matches the adapter's items.
                                final String effectPath = exportPaths.get(position);
                                if (currentText != null) {
                                    String titleText = currentText.title;
                                    offsetX = currentText.offset_x;
                                    offsetY = currentText.offset_y;
                                    seekStartX = currentText.startTime;
                                    endTime = currentText.endTime;
                                    isBold = currentText.isBold;
                                    isShadow = currentText.isShadow;
                                    isSkew = currentText.isSkew;
                                    if (currentText.subtitleTextAlign != currentText.subtitleTextAlignInit) {
                                        savedAlign = currentText.subtitleTextAlign;
                                    } else {
                                        savedAlign = 0;
                                    }
                                    IntLogger.logInt(new StringBuilder("adapter_effectClickListener textAlign: "), savedAlign, "xxw");
                                    savedAlpha = currentText.textAlpha;
                                    // The old text is removed with a render refresh, then the
                                    // preview and timeline move to its start.
                                    deleteSelectedText(ConfigTextActivity.this, false, true);
                                    seekPreview(seekStartX);
                                    timeline.seekTo((int) (seekStartX * 1000), true);
                                    // The title, the time range and the remaining defaults build
                                    // the replacement text.
                                    addOrUpdateText(false, _id, effectPath, titleText);
                                }
                            }
                        }
                    };

                    // The close button dismisses the popup if it is showing.
                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;
            case 1:
                // The colour panel only wires the close button here.
                if (first) {
                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;
            case 2:
                if (first) {

                    // The font list and its listener are set up when missing or empty.
                    if (fontIdList == null || fontAdapter.getItemCount() == 0) {

                        // When VideoEditorApplication.isLoggedIn() is true the method returns
                        // here.
                        if (VideoEditorApplication.isLoggedIn()) {
                            return;
                        }
                        loadFontList();
                        fontAdapter.fontSelectListener = new FontAdapter.FontSelectListener() {
                            @Override
                            public void onFontSelected(int position, String fontId) {
                                // "more_font" opens the font store with request code 12.
                                if (fontId.equals("more_font")) {
                                    Bundle b = new Bundle();
                                    b.putInt("categoryIndex", 7);
                                    b.putString("categoryTitle", activityContext.getString(R.string.material_category_font));
                                    b.putInt("category_type", 1);
                                    ActivityLauncher.startActivity(activityContext, MaterialCategoryActivity.class, b, 12);
                                    return;
                                }
                                // Numeric ids are built-in fonts: the selection moves, the old and
                                // new rows are notified, and the text is rebuilt with the font.
                                if (Utils.isInteger(fontId)) {
                                    int oldPosition = fontAdapter.selectedPosition;
                                    if (position == oldPosition) {
                                        return;
                                    }
                                    fontAdapter.selectionActive = true;
                                    fontAdapter.notifyItemChanged(oldPosition);
                                    fontAdapter.selectionActive = false;
                                    fontAdapter.selectedPosition = position;
                                    fontAdapter.notifyItemChanged(position);
                                    defaultStyle = fontId;
                                    // Both the position and the id must be below ten before the
                                    // name array is indexed.
                                    if (position < fontTypeNames.length && Integer.parseInt(fontId) < fontTypeNames.length) {
                                        new StringBuilder("CLICK_CONFIGTEXT_FONT_TYPE_").append(fontTypeNames[Integer.valueOf(fontId).intValue()]);
                                    }

                                    // Without a text only the default changes.
                                    if (currentText != null) {
                                        if (defaultStyle == currentText.font_type) {
                                            return;
                                        }
                                        currentText.font_type = defaultStyle;
                                        saveTextTitle(currentText.title);
                                    }
                                    return;
                                }

                                // Other ids (downloaded fonts) select their row, refresh all rows
                                // and rebuild the text.
                                fontAdapter.selectedPosition = position;
                                fontAdapter.notifyDataSetChanged();
                                defaultStyle = fontId;

                                if (currentText != null && defaultStyle != currentText.font_type) {
                                    currentText.font_type = defaultStyle;
                                    saveTextTitle(currentText.title);
                                }
                            }
                        };

                    }
                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;

            case 3:
                // Settings shows the selected text's bold, skew and shadow icons, its alignment
                // and its opacity.
                if (currentText != null) {
                    if (currentText.isBold) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold_press, boldButton2);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold, boldButton2);
                    }

                    if (currentText.isSkew) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic_press, skewButton);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic, skewButton);
                    }

                    if (currentText.isShadow) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_shadow_press, shadowButton);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_shadow, shadowButton);
                    }

                    int effectMode = currentText.effectMode;
                    updateAlignButtons(currentText.subtitleTextAlign);

                    alphaSeekBar.setProgress(currentText.textAlpha);
                    // Opacity as a percentage: 128/255*100 rounds to 50%.
                    alphaText.setText(Math.round(currentText.textAlpha / 255.0F * 100.0F) + "%");
                } else {
                    // Without a text everything shows unpressed, left-aligned off, at 0%.
                    ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold, boldButton2);
                    ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic, skewButton);
                    shadowButton.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow));
                    updateAlignButtons(0);

                    alphaSeekBar.setProgress(0);
                    alphaText.setText("0%");
                }
                final RobotoBoldButton btnClose = this.boldButton;
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                break;
        }

    }
    public PuzzleItem curPuzzleItem;
    public FrameLayout fl_text_container;
    public SeekBar seekbar_alpha;
    public TextView tv_current_move_time;
    /**
     * Selected text index.
     */
    public int seletetextIndex = -1;
    public RecyclerView rv_select_text_font;
    public ImageButton ib_add_text;
    public Button btn_action_text;
    /**
     * TextStyleClickListener collects the subtitle bitmap paths it saves here.
     */
    public List<String> subtitlePath = new ArrayList<>();

    public ImageView raiseButton;

    /**
     * Handles the settings icons. Skew, bold and shadow toggle through saveTextTitle, which
     * rebuilds the cell; the alignment buttons set the text's alignment and refresh the render
     * directly.
     */
    public class TextStyleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            /**
             * 点击过快控制
             * true:不可点击
             * false:可以点击
             */
            VideoEditorApplication.getInstance();
            // Clicks are ignored when isFastClick reports true.
            if (VideoEditorApplication.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                // Toggling skew rebuilds the cell, then the icon follows the new state.
                case R.id.iv_text_skew:
                    if (currentText != null) {
                        currentText.isSkew = !currentText.isSkew;

                        saveTextTitle(currentText.title);
                        if (currentText.isSkew) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_italic_press, skewButton);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_italic, skewButton);
                        }
                    }
                    break;
                case R.id.iv_text_align_left:
                    if (currentText != null) {
                        // Choosing the current alignment does nothing.
                        if (currentText.subtitleTextAlign == 1) {
                            return;
                        }
                        currentText.subtitleTextAlign = 1;


                        // Template texts redraw their bitmap with the new alignment.
                        if (currentText.effectMode == 1){
                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        // Message 13 makes the renderer pick up the new alignment.
                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        handler.sendMessage(msg);

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                case R.id.iv_text_align_center:
                    if (currentText != null) {
                        if(currentText.subtitleTextAlign == 2){
                            return;
                        }
                        currentText.subtitleTextAlign = 2;

                        if (currentText.effectMode == 1){

                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                case R.id.iv_text_align_right:
                    if (currentText != null) {
                        if(currentText.subtitleTextAlign == 3){
                            return;
                        }
                        currentText.subtitleTextAlign = 3;

                        if (currentText.effectMode == 1){
                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                // Bold is toggled and applied through a full cell rebuild.
                case R.id.iv_text_bold:
                    if (currentText != null) {
                        currentText.isBold = !currentText.isBold;

                        saveTextTitle(currentText.title);
                        if (currentText.isBold) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_bold_press, boldButton2);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_bold, boldButton2);
                        }
                    }
                    break;
                // Shadow is toggled and applied the same way.
                case R.id.iv_text_shadow:
                    if (currentText != null) {
                        currentText.isShadow = !currentText.isShadow;

                        saveTextTitle(currentText.title);
                        if (currentText.isShadow) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_shadow_press, shadowButton);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_shadow, shadowButton);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the preview button, the preview area and the add-text button.
     */
    public class BottomBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The preview button starts playback out of edit mode while paused; no template
                // preview counts as running.
                case R.id.btn_preview_conf_text:
                    // 返回操作
                    if (player == null) {
                        return;
                    }
                    isActivityRunning = false;
                    hasRendered = false;
                    if (!player.isPlaying()) {
                        // When the timeline is still fast-scrolling, that is stopped and playback
                        // starts 500 ms later.
                        if (timeline.getFastScrollMovingState()) {
                            timeline.setFastScrollMoving(false);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setTextEditingState(ConfigTextActivity.this, false);
                                }
                            }, 500L);
                        } else {
                            setTextEditingState(ConfigTextActivity.this, false);
                        }
                    }
                    break;
                // Tapping the preview while it plays pauses it and enters editing.
                case R.id.fl_preview_container_conf_text:
                    if (player == null) {
                        return;
                    }
                    isActivityRunning = true;
                    if (player.isPlaying()) {
                        setTextEditingState(ConfigTextActivity.this, true);
                    }
                    break;
                // Add text: checks for timeline space and for fewer than five texts at the
                // playhead, then pauses and opens the title dialog.
                case R.id.ib_add_text_conf_text:
                    if (player == null) {
                        return;
                    }
                    // The button is disabled during the checks and re-enabled on every exit path.
                    ib_add_text.setEnabled(false);
                    if (player.isPlaying()) {
                        ib_add_text.setEnabled(true);
                    }
                    // The database decides whether the timeline has room from the current position
                    // and the duration.
                    if (!mediaDatabase.requestMultipleSpace(timeline.getMsecForTimeline(), timeline.getDurationMsec())) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        ib_add_text.setEnabled(true);
                        return;
                    }
                    // Count the texts shown at the current playback time
                    BaseTimelineView timelineView = timeline;
                    // Texts showing at the player time are counted over half-open ranges [start,
                    // end) in milliseconds.
                    int curTimeMs = (int) (player.getCurrentTime() * 1000.0F);
                    MediaDatabase database = timelineView.mediaDatabase;
                    int sum = 0;
                    if (database != null && database.getTextList() != null) {
                        for (TextEntity textEntity : timelineView.mediaDatabase.getTextList()) {
                            if (curTimeMs >= textEntity.gVideoStartTime && curTimeMs < textEntity.gVideoEndTime) {
                                sum++;
                            }
                        }
                    }
                    // Five or more refuse a new text. With four, sum+1 = 5 logs SAMETIME_5 and
                    // continues.
                    if(sum>=5){
                        ToastHelper.showToastRes(R.string.text_count_limit_info);
                        ib_add_text.setEnabled(true);
                        DebugLog.log("EDITOR_ADD_TEXT_SHOW_TOAST");
                        return;
                    }else if(sum+1==2){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_2");
                    }else if(sum+1==3){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_3");
                    }else if(sum+1==4){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_4");
                    }else if(sum+1==5){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_5");
                    }
                    // The preview pauses while the dialog is open; its OK listener receives the
                    // text field and the dialog.
                    player.markPaused();
                    Dialog newTextDialog = DialogUtils.createInputDialog(activityContext,null,null);
                    EditText dialog_edittext = (EditText) newTextDialog.findViewById(R.id.dialog_edit);
                    Button okButton = (Button) newTextDialog.findViewById(R.id.bt_dialog_ok);
                    okButton.setOnClickListener(new TextConfirmClickListener(ConfigTextActivity.this, okButton, dialog_edittext, newTextDialog));
                    Button button2 = (Button) newTextDialog.findViewById(R.id.bt_dialog_cancel);

                    button2.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                    ib_add_text.setEnabled(true);
                    btn_action_text.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rescales the touched cell and other keyframed texts from the view size they were edited in
     * to the current one, moves each cell to its position at the current time, and saves the
     * selected text's new size and matrix. With isEnterPuzzle it also asks for a render refresh.
     */
    public final void syncFreeCellMatrix(boolean isEnterPuzzle){
        // 设置自由拼图matrix
        PuzzleItem focusPuzzleItem=puzzleView.getTokenList().touchedCell;
        if (focusPuzzleItem != null && currentText != null) {
            // A modify size of 0 means the text has never been rescaled, so the current size
            // counts as its own.
            float currentTextModifyViewWidth=currentText.textModifyViewWidth;
            if(currentTextModifyViewWidth==0){
                currentTextModifyViewWidth=glWidth;
            }
            float currentTextModifyViewHeight=currentText.textModifyViewHeight;
            if(currentTextModifyViewHeight==0){
                currentTextModifyViewHeight=glHeightConfig;
            }
            // The scale is the smaller ratio: edited at 720x1280 and now 1080x1920 gives min(1.5,
            // 1.5) = 1.5.
            float fScale = Math.min((glWidth / currentTextModifyViewWidth),
                    (glHeightConfig / currentTextModifyViewHeight));
            float cur_time=player.getCurrentTime();
            // Other texts showing now with keyframes move to their keyframe position; the
            // selection is switched to each one for the move.
            for (TextEntity paint : mediaDatabase.getTextList()) {
                // Fade-show turns off for every text; only the selected one gets it back below.
                paint.subtitleIsFadeShow=0;
                if (paint.id == currentText.id) {
                    continue;
                }
                if(paint.moveDragList.size()==0){
                    continue;
                }
                if(cur_time<paint.startTime || cur_time>=paint.endTime){
                    continue;
                }
                // Cells are moved through the view's current selection, so each text is selected
                // before its move.
                puzzleView.getTokenList().selectCell(0, paint.TextId);
                float x=paint.offset_x;
                float y=paint.offset_y;
                if(paint.moveDragList.size()>0){
                    FxMoveDragEntity entity=findMoveDragAt(paint,cur_time);
                    if(entity!=null){
                        x=entity.posX;
                        y=entity.posY;
                    }
                }
                // Positions scale to the current view: x 360 edited at width 720 becomes 540 at
                // 1080.
                x=x*glWidth/currentTextModifyViewWidth;
                y=y*glHeightConfig/currentTextModifyViewHeight;
                PointF pf=focusPuzzleItem.getCenter();
                // A cell whose truncated centre already matches is not moved again.
                if((int)pf.x==(int)(x) && (int)pf.y==(int)(y))
                {
                    continue;
                }
                puzzleView.moveCellTo(x, y);
            }
            // The selected text is handled last, so the view ends with it selected.
            currentText.subtitleIsFadeShow=1;
            puzzleView.getTokenList().selectCell(0, currentText.TextId);
            float x=currentText.offset_x;
            float y=currentText.offset_y;
            FxMoveDragEntity entity=null;
            if(currentText.moveDragList.size()>0){
                entity=findMoveDragAt(currentText,cur_time);
                if(entity!=null){
                    x=entity.posX;
                    y=entity.posY;
                }
            }
            x=x*glWidth/currentTextModifyViewWidth;
            y=y*glHeightConfig/currentTextModifyViewHeight;
            boolean isSetMatrix=false;
            PointF pf=focusPuzzleItem.getCenter();
            if((int)pf.x==(int)x && (int)pf.y==(int)y)
            {
            }else {
                puzzleView.moveCellTo(x, y);
                isSetMatrix = true;
            }
            // A scale other than 1 also rescales the cell.
            if(fScale!=1.0f) {
                puzzleView.scaleAndRotateCell(fScale, fScale, 0f);
                isSetMatrix=true;
            }
            if(isSetMatrix){
                // After a rescale, size and template scale grow (40 becomes 60 at 1.5) and the
                // modify size becomes the current one, so the scale is not applied twice.
                if(currentText.textModifyViewWidth != glWidth || currentText.textModifyViewHeight != glHeightConfig){
                    currentText.size *= fScale;
                    if (currentText.effectMode == 1){
                        currentText.subtitleScale *= fScale;
                    }
                    currentText.textModifyViewWidth = glWidth;
                    currentText.textModifyViewHeight = glHeightConfig;
                }
                // The matrix is saved only when no keyframe set the position.
                if(entity==null){
                    focusPuzzleItem.matrix.getValues(currentText.matrix_value);
                }
            }

            // Entering the puzzle also asks the renderer for a refresh.
            if(isEnterPuzzle){
                Logger.logDebug("SubtitleByStyle","setFreeCellMatrix() findText.subtitleIsFadeShow:"+currentText.subtitleIsFadeShow);
                Message msg = new Message();
                msg.obj = currentText.effectMode;
                msg.what = 13;
                if(handler!=null){
                    handler.sendMessage(msg);
                }

            }
        }
    }
    public ImageView iconView;
    public TextView titleView;
    /**
     * Guards message 13 so a refresh does not start while another is marked running.
     */
    public boolean isBusy = false;

    /**
     * Receives the player's and loader's messages on the UI thread. 3 is playback progress, 0
     * playback end, 8 the first database load, 13 and 25 text refreshes, and 26 a clip resync.
     * Every message is ignored until both player and clipManager exist.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (player != null && clipManager != null) {
                switch (msg.what) {
                    case 3: // playback progress update
                        Bundle b = msg.getData();
                        float cur_time = b.getFloat("cur_time");
                        float total_time = b.getFloat("total_time");
                        int render_time = (int) (cur_time * 1000.0F);
                        int total = (int) (total_time * 1000.0F);

                        // A last frame one millisecond short is shown as the end: total 10000 ms
                        // with render 9999 becomes 10000.
                        if (render_time == total - 1) {
                            render_time = total;
                        }

                        // Services get positions that include timeOffset: music from the player
                        // time, voice and effects from the timeline's milliseconds.
                        int gVideoStartTime = timeline.getMsecForTimeline();
                        if (audioService != null) {
                            audioService.renderTime = gVideoStartTime + timeOffset;
                            audioService.renderTime = timeOffset + render_time;
                            audioService.timeline = clipManager;
                        }

                        if (voiceService != null) {
                            voiceService.timelinePosition = timeOffset + gVideoStartTime;
                        }

                        if (fxSoundService != null) {
                            fxSoundService.timelinePosition = gVideoStartTime + timeOffset;
                        }

                        durationText.setText(new StringBuilder("")
                                .append(SystemUtility.getTimeMinSecFormt(render_time)).toString());
                        int pl_cur_time = (int) (cur_time * 1000.0F);
                        LogHelper.appendAndLog(new StringBuilder().append("================>").append(cur_time).append("--->"),
                                render_time, "ConfigTextActivity");
                        // At time 0 the services stop if paused, the timeline and label reset, and
                        // the preview button shows only while paused.
                        if (cur_time == 0.0F) {
                            if (!player.isPlaying()) {
                                if (voiceService != null) {
                                    voiceService.stopPlay();
                                }

                                if (audioService != null) {
                                    audioService.stopPlay();
                                }

                                if (fxSoundService != null) {
                                    fxSoundService.stopPlay();
                                }
                            }

                            timeline.seekTo(0, false);
                            durationText.setText(SystemUtility.getTimeMinSecFormt(0));
                            if (player.isPlaying()) {
                                actionButton.setVisibility(View.GONE);
                            } else {
                                actionButton.setVisibility(View.VISIBLE);
                            }

                            syncPreviewWithClip(ConfigTextActivity.this, cur_time);
                        } else if (player.isPlaying()) {
                            Logger.logDebug("myView.isPlaying()", "myView.isPlaying()    is");
                            // A template preview stops 100 ms before the text's end (an end of
                            // 6000 ms stops at 5900), rewinds to the text's start and shows the
                            // overlay again.
                            if (hasRendered && currentText != null && cur_time * 1000.0F >= currentText.gVideoEndTime - 100) {
                                Logger.logDebug("myView.isPlaying()", "myView.isPlaying()   no");
                                hasRendered = false;
                                player.markPaused();
                                pauseAllServices();
                                isActivityRunning = true;
                                currentText.subtitleIsFadeShow = 1;
                                seekPreview(currentText.startTime);
                                timeline.seekTo((int) (currentText.startTime * 1000.0F), false);
                                System.out.println(currentText.startTime + " ================>SubtitleByStyle");
                                System.out.println(player.getCurrentTime() + " ================>SubtitleByStyle");
                                puzzleView.setVisibility(View.VISIBLE);
                                puzzleView.setIsDrawShow(true);
                                durationText.setText(new StringBuilder("")
                                        .append(SystemUtility.getTimeMinSecFormt((int) (currentText.startTime * 1000.0F))).toString());
                                updateTextControls(currentText);
                            } else {
                                Logger.logDebug("myView.isPlaying()", "myView.isPlaying()  isyes ");
                                // While recording keyframes, an end within 250 ms ahead is pulled
                                // back: at 5.8 s with an end of 6000 ms, 6050 > 6000 sets the end
                                // to 5800.
                                if (isMoveDrag) {
                                    float new_render_time2 = (cur_time + 0.25F) * 1000.0F;
                                    if (currentText != null && new_render_time2 > currentText.gVideoEndTime) {
                                        currentText.gVideoEndTime = pl_cur_time;
                                    }
                                }

                                // Otherwise the timeline and label follow playback.
                                timeline.seekTo(render_time, false);
                                Logger.logDebug("render_time11", render_time + "  render_time");
                                durationText.setText(new StringBuilder("")
                                        .append(SystemUtility.getTimeMinSecFormt(render_time)).toString());
                            }
                        }

                        // Outside template previews, clip changes are tracked to update audio.
                        if (!hasRendered) {
                            int clipIndex = Integer.valueOf(clipManager.getClipIndexAtTime(cur_time));
                            if (currentIndex != clipIndex) {
                                ArrayList<MediaClip2> tempMediaList2 = clipManager.getTimelineData().clipList;
                                if (tempMediaList2 != null) {
                                    if (currentIndex >= 0 && tempMediaList2.size() - 1 >= currentIndex && clipIndex >= 0 && tempMediaList2.size() - 1 >= clipIndex) {
                                        MediaClip2 clip = tempMediaList2.get(currentIndex);
                                        MediaClip2 clip_2 = tempMediaList2.get(clipIndex);
                                        // Video to image releases the preview resources and
                                        // updates audio; image to image only updates audio; other
                                        // changes only record the index.
                                        if (clip.type == SourceType.Video && clip_2.type == SourceType.Image) {
                                            MediaPreviewRenderer.releasePreviewResources();
                                            player.updateAudio();
                                        } else if (clip.type == SourceType.Image && clip_2.type == SourceType.Image) {
                                            player.updateAudio();
                                        }

                                        currentIndex = clipIndex;
                                    } else {
                                        // An out-of-range previous or new index is just recorded.
                                        currentIndex = clipIndex;
                                    }
                                }
                            }
                        }
                        break;
                    // At the end of playback a template preview rewinds to its text's start.
                    // Otherwise a keyframe recording is finished, the sounds and player rewind to
                    // 0, and the text at 0 is selected.
                    case 0: // playback reached the end
                        if (hasRendered && currentText != null) {
                            hasRendered = false;
                            player.markPaused();
                            pauseAllServices();
                            seekPreview(currentText.startTime);

                            final int startMs = (int) (currentText.startTime * 1000.0F);
                            timeline.seekTo(startMs, true);
                            durationText.setText(SystemUtility.getTimeMinSecFormt(startMs));
                            if (handler != null) {
                                // 250 ms later the timeline is re-seeked if it drifted from the
                                // start, and the controls refresh.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int timelineTime = timeline.getMsecForTimeline();
                                        if (timelineTime != startMs) {
                                            timeline.seekTo(startMs, false);
                                            updateTextControls(currentText);
                                        }

                                    }
                                }, 250L);
                            }

                        } else {
                            // Finishing a recording appends the keyframes, extends the text to
                            // just before the timeline's end, locks touch and updates the cell's
                            // range.
                            if (isMoveDrag) {
                                Logger.logDebug("isMoveDrag", isMoveDrag + "  是isMoveDrag");
                                isMoveDrag = false;
                                puzzleView.setVisibility(View.GONE);
                                // A list that already has keyframes gets the single dragEntity; an
                                // empty one gets all of dragEntities.
                                if (currentText.moveDragList.size() > 0) {
                                    currentText.moveDragList.add(dragEntity);
                                } else {
                                    currentText.moveDragList.addAll(dragEntities);
                                }

                                // The end sits 0.01 s before the timeline ends: 30.0 s gives 29.99
                                // s, or 29990 ms.
                                currentText.endTime = clipManager.getTimelineData().totalDuration - 0.01F;
                                currentText.gVideoEndTime = (int) (currentText.endTime * 1000.0F);
                                puzzleView.lockTouch();
                                PuzzleItem puzzleItem_move_dra = puzzleView.getTokenList().touchedCell;
                                if (puzzleItem_move_dra != null) {
                                    puzzleItem_move_dra.reserved = currentText.gVideoStartTime;
                                    puzzleItem_move_dra.extra = currentText.gVideoEndTime;
                                }

                                ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.move_drag_video_play_stop);
                                dragEntities = null;
                                dragEntity = null;
                            }

                            // All three services seek to 0 without playing.
                            if (audioService != null) {
                                audioService.seekAudio2(0, false);
                            }

                            if (voiceService != null) {
                                voiceService.seekAndPlay(0, false);
                            }

                            if (fxSoundService != null) {
                                fxSoundService.seekAudio(0, false);
                            }

                            hasRendered = false;
                            // The player resets, the overlay shows again, and the text at 0
                            // becomes the selection, or all cells hide when there is none.
                            player.resetPlayback();
                            puzzleView.setVisibility(View.VISIBLE);
                            currentText = timeline.findTextAtTime(0);
                            if (currentText != null) {
                                puzzleView.getTokenList().selectCell(0, currentText.TextId);
                                syncFreeCellMatrix(true);
                                isActivityRunning = true;
                                puzzleView.setIsDrawShow(true);
                            } else {
                                puzzleView.setIsDrawShowAll(false);
                            }

                            timeline.isDragSelect = false;
                            timeline.setCurTextEntity(currentText);
                            updateTextControls(currentText);
                        }
                        break;
                    // Loads the database into the loader and switches the player to edit mode 1,
                    // only once isResetPending is set.
                    case 8:
                        if (isResetPending) {
                            clipManager.setMediaDatabase(mediaDatabase);
                            clipManager.updateView(true, 0, false);
                            player.applyEditMode(1);
                        }
                        break;
                    // Refreshes the renderer's texts. A template change (obj 1) reloads the text
                    // list and, during a template preview, restarts playback with the overlay
                    // hidden; other values refresh the text effects.
                    case 13:
                        if (playThread != null) {
                            playThread = null;
                        }

                        if (!isBusy && clipManager != null) {
                            // obj must be a boxed int; every sender in this class passes the
                            // text's effectMode.
                            int deleteFlag = (Integer) msg.obj;
                            isBusy = true;
                            if (deleteFlag == 1) {
                                clipManager.reloadTextList(mediaDatabase);
                                if (hasRendered) {
                                    player.startPlayback();
                                    releaseServices(ConfigTextActivity.this);
                                    puzzleView.setVisibility(View.GONE);
                                    puzzleView.setIsDrawShow(false);
                                }
                            } else {
                                clipManager.refreshTextEffects(mediaDatabase);
                            }

                            isBusy = false;
                        }
                        break;
                    // Same refresh as 13, without the busy check and without playback.
                    case 25:
                        if (clipManager != null) {
                            isBusy = true;
                            int changeFlag = (Integer) msg.obj;
                            if (changeFlag == 1) {
                                clipManager.reloadTextList(mediaDatabase);
                            } else {
                                clipManager.refreshTextEffects(mediaDatabase);
                            }

                            isBusy = false;
                        }
                        break;
                    // Resyncs the preview with the clip at the player's current time.
                    case 26:
                        msg.getData().getBoolean("state");
                        syncPreviewWithClip(ConfigTextActivity.this, player.getCurrentTime());
                }

            }
        }
    }
}
