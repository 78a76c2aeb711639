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

/**
 * Screen for placing and styling text over the video timeline. It receives timeline callbacks and
 * material download callbacks, and it keeps the preview player and three sound services in step.
 */
public class ConfigTextActivity extends BaseActivity implements
        TextTimelineView.TimelineListener, DownloadCallback {
    public static boolean isPlayingPreview;
    public static boolean hasSelectedText;
    public static int dragStartX;
    public static int dragStartY;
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
    public ArrayList<TextEntity> originalTextList;
    public boolean isTextChanged;
    public RelativeLayout editorLayout;
    public float savedTimeX;
    public FrameLayout previewContainer;
    public float savedTimeY;
    public VideoRenderController player;
    public boolean isTextSelected;
    public TimelineDataLoader clipManager;
    public boolean isIvColorRemove;
    public Handler handler;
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
    public List<String> fontIdList;
    public List<String> extraFontIds;
    public MediaClip currentClip;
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
    public int currentIndex = -1;
    public float startTime = 0.0F;
    public List<String> fontPaths = new ArrayList<>();
    public boolean isDirty = false;
    public ArrayList<String> exportPaths = new ArrayList<>();
    public int count = 0;
    public int count2 = 0;
    public boolean autoPlay = true;
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    public boolean isEditMode = false;
    public int colorIndex = -1;
    public String fontType = "9";
    public float DrawFrameX = 0.0F;
    public float DrawFrameY = 0.0F;
    public String currentFontPath = null;
    public int effectIndex = -1;
    public float sizeValue = 50.0F;
    public float strokeValue = 50.0F;
    public String[] fontTypeNames = new String[]{
            "AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY",
            "HELVETICA_NEUE_LT_PRO_BD", "UN_FINISHED", "FUTURA_MD_BT",
            "DIDOT", "BIRTH_OF_A_HERO", "HELVETICA_INSERAT_LT"
    };
    public float dragOffset = 0.0F;
    public int count3 = 0;
    public boolean isTimelineEnabled = true;
    public boolean isEditing = false;
    public int mirrorMode = 0;
    public Boolean hasDragged = Boolean.FALSE;
    public int timeOffset = 0;
    public boolean hasSubtitleAnimation = false;
    public boolean isDragOutOfTimeline = false;
    public boolean isMoving = false;
    public boolean isTextEditMode = false;
    public boolean isAutoScroll = true;
    public boolean hasRendered = false;
    public String currentPictureFile = "";
    public String desPictureFile = "";
    public boolean isMoveDrag = false;
    public FxMoveDragEntity dragEntity = null;
    public List<FxMoveDragEntity> dragEntities = null;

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
     * On connect, the music volume from mediaDatabase.f_music is applied equally to both channels
     * before the sound list is loaded and playback starts. Disconnecting only drops the reference.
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
     * Unlike the fx connection, this dereferences player without a null check, so player must be
     * set before the voice service connects.
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceService != null) {
                float volume = mediaDatabase.f_music;
                voiceService.setVolume(volume, volume);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                // Converts the player's seconds to milliseconds and adds timeOffset. For example,
                // 2.5 s with timeOffset 300 seeks to 2800 ms. The current playing state is passed
                // along with it.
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

    public ServiceConnection fxConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            fxSoundService = ((FxSoundService.FxSoundBinder) service).getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                if (player != null) {
                    // The cast truncates toward zero, so 1.2349 s becomes 1234 ms. When player is
                    // null, timelinePosition keeps whatever value the service already had.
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

    public boolean isResetPending = false;
    public float touchCenterX = 0.0F;
    public float touchCenterY = 0.0F;
    public boolean isBoldText = false;
    public boolean isItalicText = false;
    public boolean isFocused = false;
    public int maxAlpha = 255;
    public int minAlpha = 0;

    /**
     * The anonymous Handler holds an implicit reference to this activity, and the lint warning for
     * that is suppressed here.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler;

    public ConfigTextActivity() {
        new ArrayList<>();
        // A Handler built with no Looper binds to the constructing thread's Looper, so this
        // constructor must run on a thread that has one. Message 3 starts a download, 5 reports
        // progress and 4 marks it finished.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Start of a material download
                    case 3:
                        // A message without an "item" bean is dropped before the adapter is
                        // refreshed.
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

                        // Being offline only shows a toast. Handling then ends at the same break
                        // as the online case.
                        if (!NetworkStateCallback.isNetworkConnected) {
                            ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.network_bad, -1, 0);
                        }
                        break;
                    case 5:
                        // Update the material download progress
                        int materialID_5 = msg.getData().getInt("materialID");
                        int process_5 = msg.getData().getInt("process");
                        if (effectRecycler != null && process_5 != 0) { // No progress is shown at 0 percent
                            // Row views are found by tag prefix plus material id, so material 12
                            // maps to "pb12", "iv_down12" and "tv_process12". If a row is not
                            // currently attached to the recycler, it is skipped.
                            ProgressBar pb_5 = (ProgressBar) effectRecycler.findViewWithTag("pb" + materialID_5);
                            if (pb_5 != null) {
                                if (pb_5.getVisibility() != View.VISIBLE) {
                                    pb_5.setVisibility(View.VISIBLE);
                                }
                                // A max of 100 makes the "process" value a percentage, which
                                // matches the "%" label below.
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

                        if (effectAdapter != null) {
                            if (currentText != null) {
                                int selectedId = currentText.subtitleU3dId;
                                // The old position is cleared and the selection is carried by the
                                // current text's subtitleU3dId, because buildEffectItems replaces
                                // the adapter's list. With no current text, both selection fields
                                // are left as they were.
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
     * This only does work for non-image clips. It returns quietly when the player, clipManager or
     * clipList is null.
     */
    public static void syncPreviewWithClip(ConfigTextActivity activity, float currentTime) {
        if (activity.player == null) return;
        TimelineDataLoader timeline = activity.clipManager;
        if (timeline == null) return;

        int clipIndex = timeline.getClipIndexAtTime(currentTime);

        ArrayList<MediaClip2> clips = timeline.getTimelineData().clipList;
        if (clips == null) return;

        MediaClip2 currentClip2 = (MediaClip2) ListLogHelper.getLoggedItem("EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:", clipIndex, "ClearVideoPath", clips, clipIndex);

        if (currentClip2.type != SourceType.Image) {
            // Maps global player time to time inside the clip's source. For example, player 12.0
            // with clip start 10.0 and trimStartTime 1.5 gives 3.5.
            float clipPlayTime = activity.player.getCurrentTime() - currentClip2.gVideoClipStartTime + currentClip2.trimStartTime;

            StringBuilder builder = new StringBuilder();
            builder.append("prepared===");
            PlaybackTextAppender.appendPlaybackInfo(activity.player, builder, "===");
            builder.append(currentClip2.gVideoClipStartTime).append("===")
                    .append(currentClip2.trimStartTime)
                    .append(" previewStatus ");

            BooleanLogger.logBoolean(builder, activity.hasRendered, "ConfigTextActivity");

            // A seek is queued only past 0.1 into the clip and only before the first render, so
            // small offsets near the clip start are not re-sought.
            if (clipPlayTime > 0.1 && !activity.hasRendered) {
                if (activity.handler != null) {
                    // A delay of 0 still queues the runnable behind the current message instead of
                    // running it inline.
                    activity.handler.postDelayed(new TextSeekRunnable(activity, clipPlayTime), 0L);
                }
            }

            if (activity.handler != null) {
                // The text update is queued for every video clip whether or not a seek was queued,
                // and it runs after any seek posted above.
                activity.handler.postDelayed(new TextUpdateRunnable(activity), 0L);
            }
        }
    }

    /**
     * Switches between text editing and playback. Both branches dereference actionButton,
     * puzzleView, player and timeline. The exit branch also needs confirmButton2 and cancelButton.
     */
    public static void setTextEditingState(ConfigTextActivity activity, boolean isEditing) {
        if (isEditing) {
            activity.actionButton.setVisibility(View.VISIBLE);
            activity.puzzleView.setVisibility(View.VISIBLE);

            // Pause playback
            activity.player.markPaused();
            activity.pauseAllServices();

            // Select the text at the current timeline position
            activity.timeline.curTextEntity = activity.timeline.findTextAtTime(activity.timeline.getTimeByPosition(activity.timeline.currentPosition));
            activity.timeline.invalidate();

            activity.currentText = activity.timeline.curTextEntity;
            activity.updateTextControls(activity.currentText);

            // Token selection, matrix sync and sort update happen only when a text was found at
            // the playhead.
            if (activity.currentText != null) {
                activity.puzzleView.getTokenList().selectToken(0, activity.currentText.TextId);
                activity.syncFreeCellMatrix(true);
                activity.puzzleView.setIsDrawShow(true);
                activity.mediaDatabase.updateTextSort(activity.currentText);
            }

        } else {
            // Exit edit mode
            activity.actionButton.setVisibility(View.GONE);
            activity.puzzleView.setVisibility(View.GONE);
            activity.puzzleView.setIsDrawShowAll(false);

            activity.confirmButton2.setVisibility(View.GONE);
            activity.cancelButton.setVisibility(View.GONE);

            // Resume playback and sound services
            synchronized (activity) {
                activity.bindAudioService();
                activity.bindVoiceService();
                activity.bindFxService();
            }

            // Playback restarts after the three services have been asked to bind.
            activity.player.startPlayback();
            VideoRenderController player = activity.player;
            // Edit mode is reset to -1 only when it differs, which avoids a redundant
            // applyEditMode call.
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }

            // Leaving edit mode clears the timeline's selected text and redraws, but currentText
            // is left unchanged.
            activity.timeline.curTextEntity = null;
            activity.timeline.invalidate();
        }
    }
}
