package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;

import app.capture.ui.Logger;
import app.download.DownloadCallback;
import app.export.VideoRenderController;
import app.export2.UserPrefs;
import app.fx.FxConfig;
import app.listeners.ConfigTextCheckedListener;
import app.listeners.ConfigTextCleanupTask;
import app.listeners.ConfigTextClickListener;
import app.listeners.ConfigTextFontClickListener;
import app.listeners.AddFontClickListener;
import app.listeners.FontListFetchRunnable;
import app.listeners.TextInvalidateHandler;
import app.listeners.TextListRefresher;
import app.listeners.TextTouchListener;
import app.util.DownloadUtils;
import app.util.Utils;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.TimeUtil;
import hl.productor.fxlib.HLRenderThread;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

/**
 * Screen for placing text on the clips of the MediaDatabase passed in the intent. It previews them
 * over a timeline, then saves, or for the GIF flows asks for a resolution first.
 */
public class ConfigTextActivity extends BaseActivity implements TextTimelineView.OnTimelineListener, DownloadCallback {

    public int currentIndex = -1;
    public boolean isEditMode = false;

    public int count2 = 0;
    public int effectIndex = 0;
    public int selectedFontIndex = -1;
    public float dragOffset = 0;
    public int mirrorMode = 0;
    public static int dragStartY;
    public static int glWidthConfig;
    public static int glHeightConfig;
    public boolean hasSubtitleAnimation = false;

    public TextTimelineView timeline;
    public ImageView boldButton2;
    public FrameLayout previewContainer;
    public RelativeLayout editorLayout;
    public ImageButton backButton;
    public VideoRenderController player;
    public PuzzleItem puzzleItem;
    public ArrayList<TextEntity> originalTextList;
    public FreePuzzleView puzzleView;
    public int timeOffset = 0;


    public Handler playHandler;
    public ExecutorService executor;
    public MediaDatabase mediaDatabase;
    public static boolean isPlayingPreview;
    public List<String> fontIdList;
    public MediaClip endClip;
    public MediaClip currentClip;
    public Button confirmButton2;
    public boolean isBold = false;
    public boolean isItalic = false;
    public TextView currentTimeView, durationText;
    public boolean exportInProgress = false;
    public FrameLayout containerLayout;
    public Button actionButton;
    public ImageButton confirmButton;

    public static int dragStartX;
    public boolean isTimelineEnabled = true;
    public Handler handler;
    public ConfigTextActivity activityContext;

    public Toolbar toolbar;
    public String currentFontName;
    public boolean isItalicText = false;
    public List<String> pathList;
    public static boolean hasSelectedText = false;

    public SeekBar alphaSeekBar;
    public int maxAlpha = 255;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler;

    public Button cancelButton;

    public int startTime;
    public float seekTime;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activityContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width and height in pixels. They are the defaults for the GL size extras and set
        // the preview height below.
        dragStartX = dm.widthPixels;
        dragStartY = dm.heightPixels;
        // These fields are static, so they are reset here rather than carried over from an earlier
        // instance.
        isPlayingPreview = false;
        VideoEditorApplication.languageTag = DeviceUtil.getLocaleTagFor(activityContext);
        // right-to-left locales
        if (VideoEditorApplication.languageTag.startsWith("ar-") || VideoEditorApplication.languageTag.startsWith("fa-")) {
            isPlayingPreview = true;
        }
        setContentView(R.layout.activity_conf_text);


        Intent intent = getIntent();
        // The intent must carry this extra, because the clip list is read from it straight away.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

        glWidthConfig = intent.getIntExtra("glWidthEditor", dragStartX);
        glHeightConfig = intent.getIntExtra("glHeightEditor", dragStartY);
        dragOffset = intent.getFloatExtra("editorRenderTime", 0);
        mirrorMode = intent.getIntExtra("editorClipIndex", 0);
        currentFontName = intent.getStringExtra("editor_type");

        executor = Utils.createExecutor(4);

        ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();
        // With an empty clip list this index is -1, so neither clip is taken and endClip and
        // currentClip stay null.
        int clipIndex = clipList.size() - 1;
        if (clipIndex >= 0) {
            endClip = clipList.get(clipIndex);
            // A trailing append clip is kept in endClip and taken out of the list being edited.
            // Any other last clip leaves endClip null.
            if (endClip.isAppendClip) {
                clipList.remove(clipIndex);
            } else {
                endClip = null;
            }
        }
        if (clipList.size() > 0) {
            currentClip = clipList.get(0);
            // A leading append clip is taken out too. Its duration goes into timeOffset and the
            // start position resets to 0.
            if (currentClip.isAppendClip) {
                clipList.remove(0);
                dragOffset = 0f;
                timeOffset = currentClip.duration;
            } else {
                currentClip = null;
            }


        }

        if (clipList.size() > 0) {
            // An editorClipIndex past the end of the list is clamped to clipIndex, which was taken
            // before any clip was removed. The position then moves to 100 before the total
            // duration, in seconds: a total of 10000 gives 9.9.
            if (mirrorMode >= clipList.size()) {
                mirrorMode = clipIndex;
                dragOffset = (mediaDatabase.getTotalDuration() - 100) / 1000.0f;
            }
        }

        // originalTextList stays null until this task runs on the executor. It then holds deep
        // copies, so later edits to the database text list leave it unchanged.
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
        // Using the screen width as the height makes the preview square.
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dragStartX));
        actionButton = (Button) findViewById(R.id.btn_preview_conf_text);
        currentTimeView = (TextView) findViewById(R.id.tv_length_conf_text);
        durationText = (TextView) findViewById(R.id.tv_seek_conf_text);
        timeline = (TextTimelineView) findViewById(R.id.timeline_view_conf_text);
        backButton = (ImageButton) findViewById(R.id.ib_add_text_conf_text);//添加字幕
        confirmButton = (ImageButton) findViewById(R.id.ib_del_text_conf_text);

        editorLayout = (RelativeLayout) findViewById(R.id.rl_fx_openglview_conf_text);

        previewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        final BottomBarClickListener listener = new BottomBarClickListener();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().m(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        containerLayout.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);


        // Both buttons start disabled.
        confirmButton.setEnabled(false);
        backButton.setEnabled(false);


        handler = new PlayerHandler();

        timeline.setOnTimelineListener(this);

        durationText.setText("" + SystemUtility.getTimeMinSecFormt(0));
        puzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_conf_text);
        puzzleView.listener = new TextTouchListener(this);

        Button addButton = (Button) findViewById(R.id.bt_add_font);
        addButton.setOnClickListener(new AddFontClickListener(this));

        cancelButton = (Button) findViewById(R.id.bt_duration_selection);
        cancelButton.setOnClickListener(new ConfigTextClickListener(this));

        confirmButton2 = (Button) findViewById(R.id.bt_text_set);
        confirmButton2.setOnClickListener(new ConfigTextFontClickListener(this));


        pathList = new ArrayList<>();
        for (String key : VideoEditorApplication.getFontMap().keySet()) {
            pathList.add(key);
        }
        // The font keys are listed in reverse of the font map's iteration order.
        Collections.reverse(pathList);


        playHandler = new TextInvalidateHandler(this);


        // The font list is fetched only when no cached list exists, whether it is null or empty.
        if (TextUtils.isEmpty(UserPrefs.getCachedFontList(activityContext))) {
            executor.execute(new FontListFetchRunnable(this));
        }
        getResources().getInteger(R.integer.popup_delay_time);
    }

    @Override
    public void onPause() {
        super.onPause();
        hasSubtitleAnimation = false;
        if (null != player && player.isPlaying()) {
            // isEditMode records that playback was running when the activity paused, so onResume
            // knows to restart it.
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
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();

            return true;

        }

        if (id == R.id.action_next_tick) {

            // Only the two GIF editor types show the resolution dialog. Every other type,
            // including a null type, saves and finishes.
            if (currentFontName != null && currentFontName.equals("gif_video_activity") || (currentFontName != null && currentFontName.equals("gif_photo_activity"))) {

                // ignore clicks on the same view less than a second apart
                if (TimeUtil.instance == null) {
                    TimeUtil.instance = new TimeUtil();
                }
                TimeUtil timeUtil = TimeUtil.instance;
                View actionView = item.getActionView();
                TimeUtil.ClickRecord record = timeUtil.clickRecords.get(actionView);
                long currentTimeMillis = System.currentTimeMillis();
                long lastClickTime;
                // The first click on a view counts as a last click at 0. The interval is then the
                // full current time, so a first click is never treated as fast.
                if (record == null) {
                    record = timeUtil.new ClickRecord();
                    record.view = actionView;
                    record.lastClickTime = currentTimeMillis;
                    timeUtil.clickRecords.put(actionView, record);
                    lastClickTime = 0L;
                } else {
                    lastClickTime = record.lastClickTime;
                }
                long interval = currentTimeMillis - lastClickTime;
                Logger.logInfo("TimeUtil", "isFastDoubleClick timeDouble:" + interval);
                boolean isFastClick;
                // The time is stored only when a click is accepted, so a run of quick clicks is
                // measured from the last accepted one. If a click is accepted at 5000, one at 5600
                // is ignored and one at 6200 goes through.
                if (0L < interval && interval < 1000L) {
                    Logger.logInfo("TimeUtil", "isFastDoubleClick " + actionView.getClass().getName()
                            + " is clicked too faster,please slower more....");
                    isFastClick = true;
                } else {
                    record.lastClickTime = currentTimeMillis;
                    isFastClick = false;
                }
                if (isFastClick) {
                    return true;
                }

                // Cleanup starts on its own thread before the resolution dialog is shown.
                new Thread(new ConfigTextCleanupTask(this, true)).start();

                ConfigTextCheckedListener checkedListener = new ConfigTextCheckedListener(this);
                final String[] gif_quality = activityContext.getResources().getStringArray(R.array.gif_quality);
                DialogUtils.createSingleOptionDialog(
                        ConfigTextActivity.this,
                        getResources().getString(R.string.select_gif_resolution),
                        gif_quality,
                        -1,
                        checkedListener);


            } else {
                saveAndFinish(true);
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The tick follows isTimelineEnabled each time the menu is prepared.
        if (isTimelineEnabled) {
            menu.findItem(R.id.action_next_tick).setVisible(true);

        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigTextActivity", "ConfigTextActivity stopped");
        if (player != null) {
            player.setPaused(false);
            // The shared render surface is cleared on stop only when disableFlagS is set and the
            // player has a view.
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
        super.onResume();
        VideoEditorApplication.getInstance().currentActivity = this;
        if (player != null) {
            player.setPaused(true);
        }
        if (isEditMode) {
            isEditMode = false;
            // Playback restarts 800 ms after resume rather than at once.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    player.startPlayback();
                    releaseServices(ConfigTextActivity.this);
                    actionButton.setVisibility(View.GONE);

                }
            }, 800);

        }
        // A true isItalic skips the font reload and text refresh for exactly one resume, because
        // it is cleared below every time.
        if (!isItalic) {
            // The font list reloads only when it exists and has fewer than 100 entries.
            if (fontIdList != null && fontIdList.size() < 100) {
                loadFontList();
            }

            if (isBold) {
                if (handler != null) {
                    handler.post(new TextListRefresher(this));
                }

            }
        }
        isItalic = false;
    }

    @Override
    public void onDestroy() {
        if (timeline != null) {
            timeline.recycleFrames();
        }
        if (puzzleView != null) {
            puzzleView.recycleBitmaps();
        }
        if (executor != null) {
            // shutdownNow drops queued tasks, such as a pending font list fetch, and interrupts
            // running ones.
            executor.shutdownNow();
        }
        hasSelectedText = false;
        super.onDestroy();
        // Handlers are emptied and set to null so that late callbacks find nothing queued, and so
        // that null checks like the one in onResume skip them.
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


}
