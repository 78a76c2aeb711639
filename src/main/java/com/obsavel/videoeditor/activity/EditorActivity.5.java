package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.f0_2;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.HorizontalListView;
import analytics3.DebugLog;
import app.download.DownloadCallback;
import event.Event;
import event.EventListener;
import app.listeners.BackgroundColorDialogListener;
import app.listeners.BatchDurationClickListener;
import listeners.BatchDurationRadioListener;
import listeners.BatchDurationSeekListener;
import app.listeners.DialogDismissListener;
import app.listeners.EditorDurationClickListener;
import app.listeners.EditorFilterItemClickListener;
import app.listeners.EditorItemClickListener;
import app.listeners.EditorItemClickListener2;
import app.listeners.EditorMusicClickListener;
import app.listeners.EditorThemeItemClickListener;
import app.listeners.EditorTipsRunnable;
import app.listeners.MusicSettingClickListener;
import app.listeners.RadioTextColorUtil;
import app.listeners.ResolutionDialogClickListener;
import app.listeners.ToolboxTabCheckListener;
import app.listeners.VolumeSeekListener;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.capture.ui.Logger;
import app.capture.ui.PopupDropDown;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;
import app.capture.ui.ToastHolder;
import util.FormatUtils;
import util.VipBuyHelper;
import java.util.ArrayList;
import java.util.List;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

/**
 * Editor mode main page
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        DownloadCallback, View.OnClickListener {
    public static int downloadState; // Screen width
    public static int exportState; // Screen height

    public int currentIndex = 0;
    public boolean hasInited = false; // Set once init() has run
    public ImageView previewImage;
    public int glWidthEditor, glHeightEditor; // Screen edit video width and height
    public int frameCount = 0;

    public RelativeLayout editorLayout; // Editor mode layout
    public RelativeLayout bottomBarLayout; // Editor mode bottom toolbar mark
    public RelativeLayout controlLayout;
    public Dialog loadingDialog = null;
    public SeekBar exportProgressBar = null;

    public TextView activeTextView = null;
    public Toolbar toolbar; // Top menu bar
    // Mode selection button
    public RadioGroup modeRadioGroup;
    public RadioButton aspectRadio1;
    public RadioButton aspectRadio2;
    public RadioButton aspectRadio3;
    public RadioButton aspectRadio4;
    public RadioButton aspectRadio5;
    public boolean flag = false;

    public boolean hasAdv = false;
    public boolean needRefresh;

    public String editorMode;
    public int toolboxMode = 0;
    public LinearLayout effectLayout;
    public RelativeLayout musicNewLayout;
    public LinearLayout transitionLayout;
    public LinearLayout advanceEditLayout;
    public LinearLayout clipLayout;
    public RelativeLayout bottomBar;
    public LinearLayout overlayBottom;
    public LinearLayout audioTrackLayout;
    public LinearLayout effectLayout2;

    public LinearLayout addMusicLayout;
    public RelativeLayout deleteMusicLayout;

    public HorizontalListView clipListView;
    public HorizontalListView advanceListView;
    public HorizontalListView fxListView;
    public HorizontalListView effectListView;

    public RelativeLayout exportLayout;

    public FxSoundService fxSoundService = null;
    public VideoRenderController videoPlayer = null; // Video player
    public int defaultMusicSetVideo = 0;

    public TimelineDataLoader clipIndexer = null; // Video clip index details
    public MediaDatabase mediaDatabase = null;
    public String mediaType;

    // --------------------------------------------------
    public LinearLayout bottomToolbar;
    public MSeekbarNew timelineSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public Button playButton;
    public View dividerView;
    public Button clipEditShortcutButton;
    public Button playButton2; // Voice mute button
    public Button adButton; // Watermark button
    public Button addClipButton;  // Preview full-screen button
    public Button batchDurationButton;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    // --------------------------------------------------

    public int getTotalTransDuration; // Total trans duration
    public int batchType;
    public int batchDuration;
    public int clickCounter = 0;
    public boolean previewLaunched;

    public FrameLayout previewContainer;
    public boolean fullscreenLocked = false; // fullscreen locked state
    public TextView currentTimeText2;
    public TextView durationText2;
    /////////////////////////////////////////////////music volume adjustment////////////////////////
    public TextView volumeDisplayVideo; // volume percent video
    public TextView volumeDisplayMusic; // volume percent music
    public SeekBar musicVolumeSeekbar2;
    //////////////////////////////////////////////////////////////////////

    public boolean hasWindowFocus = false;
    public Context context;

    public ClipListener eventListener;
    public Handler uiHandler; // Delayed UI tasks
    public boolean canInvalidateMenu = false;
    public boolean isMaterialLoaded = false;
    public boolean isSaveRequested;
    public boolean isLoadingPreview = false;
    public boolean isRestoring = false;

    public class ClipListener implements EventListener {
        /**
         * Event ids 6 to 9 all refresh the theme list. Every other id is ignored.
         */
        @Override
        public void onEvent(Event ev) {
            switch (ev.id) {
                case 6:
                case 7:
                case 8:
                case 9:
                    refreshThemeAdapter(EditorActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The uiHandler, context and editorMode fields must be set before this runs, because they are
     * dereferenced without a null check. A null mediaDatabase only skips the duration-entry
     * visibility here.
     */
    public void init() {
        Logger.logInfo("TimeTag", "EditorActivity.init() begin");
        getTransparentBitmap();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        downloadState = dm.widthPixels;
        exportState = dm.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getText(R.string.editor));
        setSupportActionBar(toolbar);
        getSupportActionBar().m(true);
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


        transitionLayout = (LinearLayout) findViewById(R.id.ln_editor_settings_cloud_eye);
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

        clipListView = (HorizontalListView) findViewById(R.id.ln_editor_theme_cloud_eye);
        LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.ln_editor_settings_cloud_eye);
        musicNewLayout = (RelativeLayout) findViewById(R.id.ln_editor_music_new_cloud_eye);
        effectListView = (HorizontalListView) findViewById(R.id.ln_editor_fx_cloud_eye);
        fxListView = (HorizontalListView) findViewById(R.id.ln_editor_music_cloud_eye);
        advanceListView = (HorizontalListView) findViewById(R.id.ln_editor_advance_cloud_eye);
        ImageView navIndicator = (ImageView) findViewById(R.id.editor_nav_indicator_cloud_eye);

        aspectRadio4 = (RadioButton) findViewById(R.id.toolbox_theme_cloud_eye);
        aspectRadio3 = (RadioButton) findViewById(R.id.toolbox_preset_music_cloud_eye);
        aspectRadio2 = (RadioButton) findViewById(R.id.toolbox_edit_cloud_eye);
        aspectRadio5 = (RadioButton) findViewById(R.id.toolbox_setting_cloud_eye);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_marker_editor_cloud_eye);
        bottomBarLayout.setVisibility(View.VISIBLE);
        // Show the editor tips once, on the first visit to this page
        if (Boolean.valueOf(context.getSharedPreferences("user_info", 4).getBoolean("is_first_into_editor_page", true))) {
            PreferenceBooleanWriter.putBoolean(context, "user_info", 4, "is_first_into_editor_page", false);
            Handler handler = messageHandler;
            if (handler != null) {
                handler.postDelayed(new EditorTipsRunnable(this), getResources().getInteger(R.integer.popup_delay_time) + 300);
            }
        }
        previewContainer = (FrameLayout) findViewById(R.id.editor_dynamic_toolbox_cloud_eye);

        /////////////////////////////////////////////////////////////////////////
        addMusicLayout = (LinearLayout) findViewById(R.id.ln_click_add_music_cloud_eye);
        effectLayout2 = (LinearLayout) findViewById(R.id.ln_click_replace_music_cloud_eye);
        deleteMusicLayout = (RelativeLayout) findViewById(R.id.rl_delete_music_cloud_eye);
        currentTimeText2 = (TextView) findViewById(R.id.tv_music_name_cloud_eye);
        durationText2 = (TextView) findViewById(R.id.tv_music_duration_cloud_eye);
        EditorMusicClickListener editorMusicClickListener = new EditorMusicClickListener(this);
        addMusicLayout.setOnClickListener(editorMusicClickListener);
        effectLayout2.setOnClickListener(editorMusicClickListener);
        deleteMusicLayout.setOnClickListener(editorMusicClickListener);
        modeRadioGroup = (RadioGroup) findViewById(R.id.toolbox_group_cloud_eye);
        // Setup menu bar related text display color
        RadioTextColorUtil.setTextColor(this, R.color.theme_color, aspectRadio2);
        RadioTextColorUtil.setTextColor(this, R.color.toolbox_edit_text_color, aspectRadio3);
        RadioTextColorUtil.setTextColor(this, R.color.toolbox_edit_text_color, aspectRadio4);
        RadioTextColorUtil.setTextColor(this, R.color.toolbox_edit_text_color, aspectRadio5);

        // The edit tab starts checked. The tab listener is attached after these setChecked calls
        // and showToolboxPage, so they do not trigger it.
        aspectRadio2.setChecked(true);
        aspectRadio3.setChecked(false);
        aspectRadio4.setChecked(false);
        aspectRadio5.setChecked(false);

        showToolboxPage(3, true);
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
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, downloadState);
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
                    updatePlayButton(videoPlayer.isPlaying());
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
                // is already paused.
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
                float renderTime = videoPlayer.getRenderTime();
                intent.putExtra("editorRenderTime", renderTime);
                // The clip index is derived from the same render time passed above, so the preview
                // opens on the clip being shown. The result comes back under request code 15.
                intent.putExtra("editorClipIndex", clipIndexer.getClipIndex(renderTime));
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
                        updatePlayButton(videoPlayer.isPlaying());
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
                        MediaClip lastClip = (MediaClip) mediaDatabase.getClipArray()
                                .get(mediaDatabase.getClipArray().size() - 1);
                        if (lastClip.isAppendClip) {
                            endDuration = lastClip.duration;
                            clipCount--;
                        }
                        int appendDuration = startDuration + endDuration;
                        String videoLabel = getString(R.string.duration_batch_video_char) + ": ";
                        String clipLabel = android.support.v4.media.e_2.a("s ")
                                .append(getString(R.string.duration_batch_clip_char))
                                .toString();
                        int totalDuration = mediaDatabase.getTotalDuration();
                        // Per-clip duration in ms is the total minus transitions and appended
                        // clips, shared over the remaining clips. Example: 20000 total, 2000
                        // transitions, a 3000 first appended clip and 6 clips give (20000 - 2000 -
                        // 3000) / 5 = 3000 ms per clip.
                        batchDuration = Math.round((float) (totalDuration - getTotalTransDuration - appendDuration) / clipCount);
                        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_duration_title);
                        titleView.setText(android.support.v4.media.e_2.a(videoLabel)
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
                    String countText = AppPrefs.getString(activity, "click_to_video_mute_flag");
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
                    f0_2.a("pop count=", popCount, "Prefs");
                    // The count is raised before the popup is attempted. A skipped popup
                    // (finishing, no focus, or a zero-size or hidden anchor) still uses up one of
                    // the two showings.
                    boolean showTips = popCount < 2;
                    if (showTips) {
                        AppPrefs.putString(activity, "click_to_video_mute_flag", "" + (popCount + 1));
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
                                            Spanned spanned = PopupTipsHelper.getSpanned(activity, R.string.click_to_video_mute);
                                            if (spanned != null) {
                                                tipsText.setText(spanned);
                                                int textLength = PopupTipsHelper.getTextLength(spanned.toString(), tipsText);
                                                int textWidth = PopupTipsHelper.getTextWidth(spanned.toString(), tipsText);
                                                spanned.toString();
                                                float lineHeight = PopupTipsHelper.getLineHeight(tipsText);
                                                int textHeight = PopupTipsHelper.getTextHeight(textLength, lineHeight, 0.0F);
                                                // The padding scales with density. At density 3.0 it
                                                // adds 40 px to the width and 70 px to the height.
                                                int popupWidth = (int) (20.0F * density / 1.5F) + textWidth;
                                                int popupHeight = (int) (35.0F * density / 1.5F) + textHeight;
                                                PopupWindow window = PopupTipsHelper.createPopupWindow(popupView,
                                                        popupWidth, popupHeight, null);
                                                System.out.println(androidx.fragment.app.e0_2.a(">>>>>>>>>>>>", popupWidth,
                                                        "====", popupHeight, "---").append(lineHeight).append("===")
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
                videoPlayer.setRenderTime(0.0F);
                videoPlayer.refreshRender();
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
                // Re-indexing the database runs off the main thread. The play button is refreshed
                // afterwards on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        clipIndexer.updateMediaDatabase(mediaDatabase);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        updatePlayButton(videoPlayer.isPlaying());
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
                updatePlayButton(videoPlayer.isPlaying());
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
                    resetEditorLayout();
                    pausePlayback();
                }
                Context ctx = context;
                DebugLog.log("SUB_PAGE_WATERMARK_CLICK");
                VipBuyHelper.startVipBuyActivity(context, "watermark", 0);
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
                    ToastHolder.textView = (TextView) toastLayout.findViewById(R.id.tv_toast_content);
                    ImageView icon = new ImageView(VideoEditorApplication.getInstance());
                    icon.setImageResource(R.drawable.ic_theme_unlock);
                    toastLayout.addView(icon, 0);
                    ToastHolder.toast = new Toast(VideoEditorApplication.getInstance());
                    ToastHolder.toast.setView(toastLayout);
                }
                ToastHolder.toast.setGravity(17, 0, 0);
                ToastHolder.textView.setText(VideoEditorApplication.getInstance().getResources()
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
                ToastHelper.showToast(R.string.share_facebook_unlock_fail);
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.showToast(R.string.share_facebook_unlock_fail);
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
}
