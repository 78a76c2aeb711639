package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.download.DownloadCallback;
import app.editor.ClipEditHelper;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.fx.FxConfig;
import app.listeners.EditorChooseClickListener;
import app.listeners.EditorNewBlankClipClickListener;
import app.material2.EffectItemAdapter;
import app.material2.SlidingThemeFilterAdapter;
import app.util.CommonUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.HorizontalListView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Main editor screen. The static helpers take the activity as a parameter and read or change its
 * fields.
 */
public class EditorActivity extends BaseActivity
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DownloadCallback, View.OnClickListener {
    public RelativeLayout editorLayout;
    public RelativeLayout musicNewLayout;
    public Toolbar toolbar;
    public Context context;

    public TextView counterVolumePercentText;
    public TextView durationText;

    public HorizontalListView effectListView;
    public HorizontalListView clipListView;
    public HorizontalListView advanceList;
    public HorizontalListView fxList;
    public int glWidth;
    public int glHeight;

    public RadioButton aspectRadio1;
    public RadioButton aspectRadio2;
    public RadioButton aspectRadio3;
    public RadioButton aspectRadio4;
    public RadioButton aspectRadio5;

    public View overlayView;
    public FrameLayout previewContainer;
    /**
     * Static, so the offset is shared by every instance. The reset helpers set it back to 0.
     */
    public static int clipStartOffset = 0;

    public static int clipEndOffset = 0;

    /**
     * Static. Each tool launch turns this off, and the flag stays off across instances until code
     * sets it back.
     */
    public static boolean autoResumePlay = true;

    public int currentIndex = 0;
    public boolean hasInited = false;
    public int musicTrackIndex = 0;
    public boolean flag = false;

    public int toolboxMode = 0;
    public int contestId;
    public AudioClipService audioClipService = null;
    public String editorMode;
    public String mediaType;

    public VideoRenderController videoPlayer = null;
    public boolean isPaused;
    public boolean isAutoScroll = true;
    public float dragStartTime = 0f;

    public EffectItemAdapter editorPresenter;

    public SlidingThemeFilterAdapter themeAdapter;

    public ClipEditHelper clipEditHelper;

    public TimelineDataLoader clipIndexer = null;
    public MediaDatabase mediaDatabase = null;
    public MediaClip currentClip = null;
    public float touchStartX = 0;
    public float touchStartY = 0;
    public boolean isDragging = false;

    public static int exportState;
    public boolean needsRefresh = false;
    public int lastEncodeMode = -1;
    public int exportOrdinal = 0;
    public boolean hasWindowFocus = false;
    /**
     * While true, toolbox taps are counted in clickCounter instead of being handled.
     */
    public boolean fullscreenLocked = false;
    public boolean isMaterialLoaded;
    public boolean hasAudioClip;
    public boolean forceRecreate = false;
    public boolean isRestoring = false;
    /**
     * Raised whenever a tool screen is launched from the toolbox or the music picker.
     */
    public boolean clipEditPending;
    public int batchType;
    /**
     * Counts taps swallowed while fullscreenLocked is set. It resets to 0 on the next handled tap.
     */
    public int clickCounter = 0;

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
        activity.runBatch();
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

    public static float getTouchStartY(EditorActivity activity) {
        return activity.touchStartY;
    }

}
