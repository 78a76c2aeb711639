/*
 * Lets the user pick a transition (and, through the same helpers, a filter) for each clip of a
 * MediaDatabase passed in by the editor, preview it in an OpenGL view, and return the edited
 * database. onCreate strips the editor's appended head and tail clips and builds the storyboard
 * and transition list. onWindowFocusChanged sizes the preview once, and resizeGlView then creates
 * the renderer and timeline loader. Nearly all later work is driven through PlaybackHandler
 * messages: applyTransition and applyFx change the clips and post a reload, and time updates from
 * the renderer keep the storyboard, the transition highlight and three bound audio services in
 * step. finishEditing puts the head and tail clips back and returns the database with result code
 * 11.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.StoryBoardView;

import app.audio.FileManager;
import app.audio.FxManager;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.fx.FxConfig;
import app.listeners.ConfigTransClickListener2;
import app.listeners.ConfigTransKeyListener;
import app.listeners.TransClickListener;
import app.listeners.TransClipLoadThread;
import app.listeners.TransItemClickListener;
import app.material2.SlidingThemeFilterAdapter;
import app.material2.SortClipAdapter;
import app.timeline.entity.FxFilterEntity;
import app.util.Interpolator2;
import app.util.LogIntUtils;
import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.util3.FileUtils;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.File;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.FxTransEntityNew;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * Acts as the storyboard's item-click, move and clip listener. Clip selection, reordering and
 * transition choice all end in messages to messageHandler, so changes reach the preview in message
 * order rather than immediately.
 */
public class ConfigTransActivity extends BaseActivity implements AdapterView.OnItemClickListener, StoryBoardView.MoveListener, StoryBoardView.ClipListener {
    
    /**
     * The activity itself, stored so listeners and service intents can use it as a Context.
     */
    public Context context;
    public HorizontalListView transListView;
    public SlidingThemeFilterAdapter transAdapter;
    
    /**
     * The project being edited. It is read from the launching intent and changed in place, and the
     * same object is sent back in finishEditing.
     */
    public MediaDatabase mediaDatabase;
    
    public Button previewButton;
    public FrameLayout previewContainer;
    /**
     * Renderer for the preview. It is null until resizeGlView runs from the first focus change,
     * and PlaybackHandler drops every message until both it and playController exist.
     */
    public VideoRenderController glView;
    /**
     * Maps timeline times to clip indexes and clip start times, and reloads the database into
     * glView. resizeGlView rebuilds it whenever it is set to null.
     */
    public TimelineDataLoader playController;
    public RelativeLayout glContainer;
    
    /**
     * Preview size in pixels, worked out in onWindowFocusChanged from the editor's size and capped
     * by the free height; resizeGlView uses it for the new view.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    
    public Toolbar toolbar;
    
    /**
     * Index of the clip the preview is currently in, or -1 when not yet known. Handler cases
     * compare it with clipIndex to notice clip changes.
     */
    public int currentClipIndex = -1;
    /**
     * Set by onPause when playback was running, so onResume restarts it.
     */
    public boolean resumePending = false;
    
    /**
     * Start time in seconds of the clip whose transition is being previewed. Captured in
     * applyTransition and used by message 8 to seek there and by message 3 to stop once the
     * transition length has passed.
     */
    public float clipStartTime = 0f;
    /**
     * Trim start of that clip in seconds (zero for images), used to line the music up with the
     * clip's source position.
     */
    public float clipTrimStartTime = 0f;
    /**
     * Last time for which message 26 resynced the video. A repeated prepared event at the same
     * time is ignored unless a seek is pending.
     */
    public float lastRenderTime = 0f;
    
    /**
     * Base sizes copied from the editor's preview size on the first focus change. resizeGlView
     * subtracts the current editor size from them to get the centering offsets.
     */
    public int glViewTopBase = 0;
    public int glViewWidthBase = 0;
    public float glOriginY = 0f;
    /**
     * True until the first onWindowFocusChanged, which does the one-time layout and then clears
     * it.
     */
    public boolean firstLayout = false;
    
    /**
     * Clip that transition and filter choices apply to. It is kept in step with the database's
     * current clip by selectClip and onItemClick.
     */
    public MediaClip currentClip;
    public StoryBoardView storyBoardView;
    
    public FxFilterEntity currentFilter;
    public int currentTimeMs;
    public Handler messageHandler;
    /**
     * Clip index under the play head, boxed because message 6 casts it straight from msg.obj.
     */
    public Integer clipIndex;
    
    /**
     * Icon for each transition in list order; entry i of this, transNameIds, transDurations and
     * transIds all describe the same transition, and each array holds 24 entries.
     */
    public static int[] transIconIds = new int[] {
            R.drawable.icon_trans_90001, R.drawable.icon_trans_90002, R.drawable.icon_trans_90003,
            R.drawable.icon_trans_90004, R.drawable.icon_trans_90005, R.drawable.icon_trans_90006,
            R.drawable.icon_trans_90007, R.drawable.icon_trans_90008,R.drawable.icon_trans_90009,
            R.drawable.icon_trans_90010, R.drawable.icon_trans_90011,R.drawable.icon_trans_90012,
            R.drawable.icon_trans_90013, R.drawable.icon_trans_90014,R.drawable.icon_trans_90015,
            R.drawable.icon_trans_90016,  R.drawable.icon_trans_90017,
            R.drawable.icon_trans_90018, R.drawable.icon_trans_90019, R.drawable.icon_trans_90020,
            R.drawable.icon_trans_90021, R.drawable.icon_trans_90022,R.drawable.icon_trans_90023,
            R.drawable.icon_trans_90024
          };
    
    /**
     * String resource for each transition's label, paired with transIconIds by index when onCreate
     * builds the list.
     */
    public static int[] transNameIds = new int[] {
            R.string.trans_new_90001, R.string.trans_new_90002, R.string.trans_new_90003,
            R.string.trans_new_90004, R.string.trans_new_90005, R.string.trans_new_90006,
            R.string.trans_new_90007, R.string.trans_new_90008,R.string.trans_new_90009,
            R.string.trans_new_90010, R.string.trans_new_90011,R.string.trans_new_90012,
            R.string.trans_new_90013, R.string.trans_new_90014,R.string.trans_new_90015,
            R.string.trans_new_90016,  R.string.trans_new_90017,
            R.string.trans_new_90018, R.string.trans_new_90019, R.string.trans_new_90020,
            R.string.trans_new_90021, R.string.trans_new_90022,R.string.trans_new_90023,
            R.string.trans_new_90024
          };

    
    /**
     * Transition length in milliseconds by list position; applyTransition divides by 1000, so
     * position 2 gives a 2.0 second transition and position 0 gives 0.
     */
    public static int[] transDurations = new int[] {
            0, 1000, 2000,
            3000, 2000, 1000,
            3000, 3000, 3000,
            3000, 2000,2000,
            1000,  3000, 2000,
            1000,  1000,
            1000, 1000, 1000,
            1000, 1000,
            3000,3000
          };
    
    /**
     * Numeric transition ids by list position. applyTransition builds the material folder path
     * from them, so position 2 gives the trans dir followed by "90003material" and a separator.
     */
    public  static int[] transIds = new int[] {
            90001, 90002, 90003,
            90004, 90005, 90006,
            90007, 90008,90009,
            90010, 90011,90012,
            90013,  90014, 90015,
            90016,  90017,
            90018, 90019, 90020,
            90021, 90022,90023,
            90024
          };
    
    /**
     * Labels in the same order as transIds.
     */
    public static String[] transEffectNames = new String[] {
            "OUTPUT_TRANS_3D_90001_NONE", "OUTPUT_TRANS_3D_90002_FADE", "OUTPUT_TRANS_3D_90003_HOPE",
            "OUTPUT_TRANS_3D_90004_1FLUCTUATE", "OUTPUT_TRANS_3D_90005_BLINK", "OUTPUT_TRANS_3D_90006_CHANGEFUSL",
            "OUTPUT_TRANS_3D_90007_2FLUCTUATE", "OUTPUT_TRANS_3D_90008_2SIMPLICITY","OUTPUT_TRANS_3D_90009_3FLUCTUATE",
            "OUTPUT_TRANS_3D_90010_SIMPLICTITY", "OUTPUT_TRANS_3D_90011_1CALM","OUTPUT_TRANS_3D_90012_TIME",
            "OUTPUT_TRANS_3D_90013_BLIND",  "OUTPUT_TRANS_3D_90014_3SIMPLICITY","OUTPUT_TRANS_3D_90015_CALM",
            "OUTPUT_TRANS_3D_90016_CLOCK",  "OUTPUT_TRANS_3D_90017_CIRCLE",
            "OUTPUT_TRANS_3D_90018_DISSOLVE", "OUTPUT_TRANS_3D_90019_SLIDE", "OUTPUT_TRANS_3D_90020_ZOOM",
            "OUTPUT_TRANS_3D_90021_FLASHW", "OUTPUT_TRANS_3D_90022_FLASHB","OUTPUT_TRANS_3D_90023_4SIMPLICITY",
            "OUTPUT_TRANS_3D_90024_5SIMPLICITY"
          };
    
    /**
     * Preview view size in pixels, static so it is shared by every instance. resizeGlView falls
     * back to the editor's size while the view still reports zero, and onCreate uses these as
     * defaults for the intent extras.
     */
    public static int glViewWidth;
    public static int glViewHeight;
    
    public static int screenWidth;
    
    /**
     * Preview size the editor used, copied from the intent in onCreate and used as the target size
     * and aspect ratio of this preview.
     */
    public static int editorGlWidth = 0;
    public static int editorGlHeight = 0;
    public int intentGlWidth = 0;
    public int intentGlHeight = 0;
    
    /**
     * Bound playback services for music, voice and sound effects. Each is null until its
     * connection callback runs and is set back to null on disconnect or finishEditing, so every
     * caller checks for null first.
     */
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    
    /**
     * Editor play position in seconds and the clip index it falls in. onCreate adjusts both after
     * trimming the appended clips, and they set the first seek and selection.
     */
    public float editorRenderTime = 0f;
    public int editorClipIndex = 0;
    
    /**
     * Preview bounds worked out by resizeGlView: the Change values are half the difference between
     * the base and current editor size, and top and bottom are offset by the container's Y.
     */
    public static float glViewTop = 0f;
    public static float glViewBottom = 0f;
    public static float glViewHeightChange = 0f;
    public static float glViewWidthChange = 0f;
    
    /**
     * Clip index chosen in onCreate, used there to pick the first current clip.
     */
    public int clipPosition;
    
    /**
     * Head and tail clips the editor adds to the timeline. They are removed from the list while
     * this screen works and put back in finishEditing; null when there was none.
     */
    public MediaClip tailClip;
    public MediaClip headClip;
    
    /**
     * Click labels in the same order as transIds.
     */
    public String[] transClickEvents = new String[] {
            "CLICK_TRANS_3D_90001_NONE", "CLICK_TRANS_3D_90002_FADE", "CLICK_TRANS_3D_90003_HOPE",
            "CLICK_TRANS_3D_90004_1FLUCTUATE", "CLICK_TRANS_3D_90005_BLINK", "CLICK_TRANS_3D_90006_CHANGEFUSL",
            "CLICK_TRANS_3D_90007_2FLUCTUATE", "CLICK_TRANS_3D_90008_2SIMPLICITY","CLICK_TRANS_3D_90009_3FLUCTUATE",
            "CLICK_TRANS_3D_90010_SIMPLICTITY", "CLICK_TRANS_3D_90011_1CALM","CLICK_TRANS_3D_90012_TIME",
            "CLICK_TRANS_3D_90013_BLIND",  "CLICK_TRANS_3D_90014_3SIMPLICITY","CLICK_TRANS_3D_90015_CALM",
            "CLICK_TRANS_3D_90016_CLOCK",  "CLICK_TRANS_3D_90017_CIRCLE",
            "CLICK_TRANS_3D_90018_DISSOLVE", "CLICK_TRANS_3D_90019_SLIDE", "CLICK_TRANS_3D_90020_ZOOM",
            "CLICK_TRANS_3D_90021_FLASHW", "CLICK_TRANS_3D_90022_FLASHB","CLICK_TRANS_3D_90023_4SIMPLICITY",
            "CLICK_TRANS_3D_90024_5SIMPLICITY"
        };
        
        /**
         * Clip list that finishEditing puts back into the database when the user leaves without
         * saving.
         */
        public ArrayList<MediaClip> clipList = new ArrayList<>();
        
        /**
         * True while a single-clip transition is being previewed (set by applyTransition opera 3).
         * Message 8 then plays from the clip start and message 3 stops once the transition length
         * has passed.
         */
        public boolean transMode;
        /**
         * Timeline length in seconds, from message 4 or message 3, used by message 5 to snap seeks
         * near the start.
         */
        public float totalTime;
        /**
         * Latest play position in seconds reported by the renderer or set by a seek.
         */
        public float fxPlayCurTime;
        public float renderTime;
        /**
         * 为true时返回前弹出是否保存已编辑的内容的对话框
         */
        public Boolean hasUnsavedChanges = false;
        /**
         * Set once any activity result arrives.
         */
        public boolean hasActivityResult = false;
        public boolean initialized = true;
        /**
         * Set by onItemClick when the player is paused. It lets the next message 40 seek, and
         * message 40 clears it after one use.
         */
        public boolean pendingSeek = false;
        /**
         * Asks message 26 to seek the video to the local clip time once it is prepared. Set when a
         * tap or drag lands on a different video clip.
         */
        public boolean needSeekVideo = false;
        /**
         * Makes message 6 show the preview button on image clips; set only by a single-clip
         * transition choice.
         */
        public boolean forceShowPreview = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        setContentView(R.layout.activity_conf_trans);
        
        // Every extra below is read only when the intent carries a bundle; mediaDatabase comes
        // from "serializableImgData" and the later setup relies on it.
        Bundle bundle = getIntent().getExtras();
        Logger.logDebug("ConfigTransActivity", "getIntentData....bundle:" + bundle);
        
        if (null != bundle) {
            Intent intent = getIntent();
            mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
            editorRenderTime = intent.getFloatExtra("editorRenderTime", 0f);
            editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
            ArrayList<MediaClip> mediaClips = mediaDatabase.getClipArray();

            // The tail check runs before the head check. With a single appended clip, the tail
            // check removes it and the head check then sees an empty list.
            int size = mediaClips.size() - 1;
            if (size >= 0) {
                // 去除编辑页增加的片尾假视频
                tailClip = mediaClips.get(size);
                if (tailClip.isAppendClip) {
                    mediaClips.remove(size);
                } else {
                    tailClip = null;
                }
            }

            if (mediaClips.size() > 0) {
                // 去除编辑页增加的片头假视频
                headClip = mediaClips.get(0);
                // Removing the head clip shifts every editor time, so the saved render time is
                // reset to 0 instead of being corrected.
                if (headClip.isAppendClip) {
                    mediaClips.remove(0);
                    editorRenderTime = 0f;
                } else {
                    headClip = null;
                }
            }

            // Clamps a clip index that points past the trimmed list to the last clip and moves the
            // time 100 ms before the end: a 12000 ms total gives 11.9 seconds.
            if (mediaClips.size() > 0 && editorClipIndex >= mediaClips.size()) {
                editorClipIndex = mediaClips.size() - 1;
                editorRenderTime = (mediaDatabase.getTotalDuration() - 100) / 1000f;
            }
            // Moves a selection on the first clip to the second clip when there is one. The time
            // is set 1 ms past clip 1's start (5000 ms gives 5.001 s), so it lies inside clip 1
            // rather than on the boundary.
            if (editorClipIndex == 0 && mediaClips.size() > 1) {
                editorClipIndex = 1;
                editorRenderTime = mediaDatabase.getClipStartTime(1) / 1000f + 0.001f;
            }
            // Started with the activity before the rest of the setup; it runs alongside the
            // remaining onCreate work.
            TransClipLoadThread thread = new TransClipLoadThread(this);
            thread.start();
            // The editor's preview size, defaulting to the static size left from an earlier
            // instance when the extras are missing.
            intentGlWidth = intent.getIntExtra("glWidthEditor", glViewWidth);
            intentGlHeight = intent.getIntExtra("glHeightEditor", glViewHeight);

            clipPosition = editorClipIndex;
            LogIntUtils.logAppendInt(new StringBuilder("getIntentData....clipPosition:"), clipPosition,
                    "ConfigTransActivity");

            // Uses the index after the head clip was removed and after the clamping above, so it
            // points into the trimmed list.
            currentClip = mediaDatabase.getClip(clipPosition);
        }
        
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view_trans);
        // Storyboard height scales with the screen height in the ratio 494/1920 using integer
        // division: a 1920 px screen gives 494 px, a 2340 px screen gives 602 px.
        storyBoardHeight = VideoEditorApplication.screenHeight * 494 / 1920;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, storyBoardHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        storyBoardView.setAllowLayout(true);
        storyBoardView.setLayoutParams(lp);
        storyBoardView.setVisibility(View.VISIBLE);
        
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);

        glContainer = (RelativeLayout) findViewById(R.id.conf_rl_trans_openglview);
        PreviewClickListener previewClickListener = new PreviewClickListener();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_title_trans));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        previewContainer.setOnClickListener(previewClickListener);
        previewButton.setOnClickListener(previewClickListener);

        storyBoardView.setBtnExpandVisible(View.VISIBLE);
        // The storyboard shows the database's own clip list, so removals and reordering in it
        // change the project directly.
        storyBoardView.setData(mediaDatabase.getClipArray());
        storyBoardView.getSortClipGridView().smoothScrollToPosition(0);
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);
        storyBoardView.setMoveListener(this);

        // Clips can be highlighted but not deleted here; the highlight starts on the adjusted
        // editor clip.
        storyBoardView.getSortClipAdapter().selectable = true;
        storyBoardView.getSortClipAdapter().markerBackground = R.drawable.edit_clip_select_bg;
        SortClipAdapter sortClipAdapter = storyBoardView.getSortClipAdapter();
        sortClipAdapter.deleteVisible = false;
        sortClipAdapter.notifyDataSetChanged();
        storyBoardView.getSortClipAdapter().setSelectedPosition(editorClipIndex);
        storyBoardView.setTextBeforeVisible(View.GONE);

        transListView = (HorizontalListView) findViewById(R.id.hlv_trans);

        Context context = this.context;
        int[] transIconIds = ConfigTransActivity.transIconIds;
        int[] transNameIds = ConfigTransActivity.transNameIds;
        ArrayList<SimpleInf> data = new ArrayList<>();
        // Builds one list row per icon, taking the label from transNameIds at the same index, so
        // the two arrays must stay the same length.
        for (int i = 0; i < transIconIds.length; i++) {
            SimpleInf item = new SimpleInf();
            item.drawable = transIconIds[i];
            item.text = getResources().getString(transNameIds[i]);
            data.add(item);
        }

        transAdapter = new SlidingThemeFilterAdapter(context, data, true, 4);
        // Highlights the first transition until updateTransSelection matches the list to the
        // current clip.
        transAdapter.setSelectedPosition(0);
        transListView.setAdapter(transAdapter);

        transListView.setOnItemClickListener(new TransItemClickListener(this));
        Button applyToAllTrans = (Button) findViewById(R.id.bt_autotr_editor_activity);
        applyToAllTrans.setOnClickListener(new FxTransClickListener(this));

        // Created after the views because the click listeners and resizeGlView post to it; glView
        // and playController are built later, so messages before the first focus change are
        // dropped.
        messageHandler = new PlaybackHandler();

        // Lets onWindowFocusChanged do the one-time preview layout, when view heights such as the
        // transition list's are known.
        firstLayout = true;
        editorGlWidth = intentGlWidth;
        editorGlHeight = intentGlHeight;

        getResources().getInteger(R.integer.popup_delay_time);
        initialized = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so unsaved changes still bring up the save
            // dialog; the tick saves directly.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_next_tick:
                finishEditing(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!hasActivityResult) {
            hasActivityResult = true;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes a save dialog is shown and its three listeners decide what happens
        // next; otherwise the screen leaves without saving.
        if (hasUnsavedChanges) {
            DialogUtils.createEditorTipsDialog(ConfigTransActivity.this, "", getString(R.string.save_operation),
                    false, false, new TransClickListener(this), new ConfigTransClickListener2(this),
                    new ConfigTransKeyListener(this), true);
        } else {
            finishEditing(false);
        }
    }

    /**
     * Leaves the screen and returns the database to the caller. With save false the clip list is
     * swapped back to clipList before the head and tail clips are restored, so discarded edits do
     * not reach the editor.
     */
    public final void finishEditing(boolean save) {
        storyBoardView.removeAllViews();
        if (!save) {
            mediaDatabase.setClipArray(clipList);
        }

        if (headClip != null) {
            // Head goes to index 0 and tail to the end, matching where onCreate removed them.
            mediaDatabase.getClipArray().add(0, headClip);
        }
        if (tailClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
        }
        if (save) {
            // Only a saving exit calls addCameraClipAudio; the discard path returns the restored
            // list without it.
            mediaDatabase.addCameraClipAudio();
        }

        // The shared renderer is released before offline rendering stops, then the container is
        // cleared so no view holds the old renderer.
        if (glView != null) {
            MediaPreviewRenderer.releaseInstance();
            glView.stopOfflineRender();
        }
        glContainer.removeAllViews();
        
        // Service shutdown runs under the same activity lock as the bind, seek and pause methods.
        // Java monitors are reentrant, so the nested blocks on the same object do not deadlock.
        // Each service is stopped before unbinding, and failures are only printed so the rest of
        // the shutdown still runs.
        synchronized (ConfigTransActivity.this) {
            synchronized(ConfigTransActivity.this){
                if (audioService != null) {
                    try {
                        audioService.stopPlay();
                        audioService = null;
                        unbindService(audioConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized(ConfigTransActivity.this){
                if (voiceService != null) {
                    try {
                        voiceService.stopPlay();
                        voiceService = null;
                        unbindService(voiceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized(ConfigTransActivity.this){
                try {
                    if (fxSoundService != null) {
                        fxSoundService.stopPlay();
                        unbindService(fxSoundConnection);
                        fxSoundService = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        // Result code 11 carries the edited database back under the same extra name it came in
        // with.
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        setResult(11, intent);
        finish();
    }

    /**
     * On connect the music service gets the project's f_music volume on both channels and the
     * sound list, starts, and is tied to the current preview.
     */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioClipService.AudioBinder binder = (AudioClipService.AudioBinder) service;
            audioService = binder.getService();
            if (audioService != null) {
                float f_music = ConfigTransActivity.this.mediaDatabase.f_music;
                audioService.setVolume(f_music, f_music);
                audioService.setSoundClips(ConfigTransActivity.this.mediaDatabase.getSoundList());
                audioService.startPlay();
                audioService.previewView = glView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            audioService = null;
        }
    };
    
    /**
     * Voice connection, set up like the music one but with the voice list and the playerView
     * field.
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VoiceClipService.VoiceBinder binder = (VoiceClipService.VoiceBinder) service;
            voiceService = binder.getService();
            if (voiceService != null) {
                float f_music = ConfigTransActivity.this.mediaDatabase.f_music;
                voiceService.setVolume(f_music, f_music);
                voiceService.setSoundClips(ConfigTransActivity.this.mediaDatabase.getVoiceList());
                voiceService.startPlay();
                voiceService.playerView = glView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            voiceService = null;
        }
    };
    
    /**
     * The effects service starts at the preview's current time converted to milliseconds: 3.25 s
     * becomes 3250.
     */
    public ServiceConnection fxSoundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FxSoundService.FxBinder binder = (FxSoundService.FxBinder) service;
            fxSoundService = binder.getService();
            if (fxSoundService != null) {

                fxSoundService.setClips(ConfigTransActivity.this.mediaDatabase.getFxSoundEntityList());
                if (glView != null) {
                    fxSoundService.timelinePosition = (int) (glView.getCurrentTime()*1000);
                }
                fxSoundService.startPlay();
                fxSoundService.previewView = glView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            fxSoundService = null;
        }
    };
    
    /**
     * Handles the renderer's and the activity's own messages by their what code. glView and
     * playController are given this handler in resizeGlView, and message 8 (reload) is reached
     * from several other cases.
     */
    @SuppressLint("HandlerLeak")
    public class PlaybackHandler extends Handler 
    {

        @Override
        public void handleMessage(Message msg) {
            // Every case needs the renderer and loader, so messages that arrive before
            // resizeGlView has run are dropped.
            if (glView == null || playController == null) {
                return;
            }
            ArrayList<MediaClip2> glClips = null;
            switch (msg.what) {
                // Reset to the start: stop playback, select clip 0 and seek every audio service to
                // 0 without playing, then reset the renderer.
                case 0:
                    stopPlayback();
                    fxPlayCurTime = 0;
                    currentClipIndex = -1;
                    storyBoardView.getSortClipAdapter().setSelectedPosition(0);
                    selectClip(0, true);
                    if (audioService != null) {
                        audioService.seekAudio2(0, false);
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay(0, false);
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio(0, false);
                    }
                    if (audioService != null) {
                        audioService.seekAudio2(0, false);
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay(0, false);
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio(0, false);
                    }
                    glView.resetPlayback();
                    
                    break;
                    
                case 5:// 点击进度条播放
                {
                    Bundle data5 =  msg.getData();
                    
                    glView.applyEditMode(-1);
                    // msg.obj is the seek target in seconds as a Float.
                    fxPlayCurTime = (Float) msg.obj;

                    int totalMs = (int)(totalTime*1000);
                    int curMs = (int)(fxPlayCurTime*1000);
                    Logger.logInfo("Seek", "mag: curTime==0");
                    
                    // Targets close to the start snap to 0. The integer ratio total/current must
                    // reach 50: with a 60 s timeline, 1.0 s gives 60000/1000 = 60 and snaps, 1.5 s
                    // gives 40 and is kept. A target of exactly 0 skips the division.
                    if(curMs!=0){
                        int mag = totalMs/curMs;
                        
                        Logger.logError("Seek", "mag:" + mag);
                        
                        if(mag>=50)
                        {
                            fxPlayCurTime = 0;
                        }
                    }else{
                        Logger.logInfo("Seek", "mag: curTime==0");
                    }

                    
                    float last_play_time = glView.getCurrentTime();
                    
                    // The renderer seeks first so seekAndPlay(-1) reads the new time when it
                    // resyncs the services without starting or pausing them.
                    glView.seekTo(fxPlayCurTime);
                    seekAndPlay(-1);
                    Logger.logInfo("EDITORACTIVITY","last_play_time:"+last_play_time+",fx_play_cur_time:"+fxPlayCurTime);
                    
                    String state1 = data5.getString("state");
                    // While the finger moves only the seek is done; clip switching waits for the
                    // other states.
                    if (state1.equals("move")) {
                        break;
                    }
                    clipIndex = playController.getClipIndexAtTime(fxPlayCurTime);
                    updateTransSelection();
                    
                    ArrayList<MediaClip2> clipNodes = playController.getTimelineData().clipList;
                    if (clipNodes == null) {
                        break;
                    }
                    // Falls back to the clip at the renderer's time when no clip has been tracked
                    // yet.
                    if (currentClipIndex < 0) {
                        currentClipIndex = playController
                                .getClipIndexAtTime(glView.getCurrentTime());
                    }
                    int glClipSize = clipNodes.size();
                    // Both indexes are checked against the timeline clip list before use.
                    if (currentClipIndex < glClipSize && clipIndex < glClipSize) {
                        MediaClip2 clipCur = clipNodes.get(currentClipIndex);
                        MediaClip2 clipNext = clipNodes.get(clipIndex);

                        int state = data5.getInt("state");
                        // State 2 marks the renderer as scrubbing; any other state clears that 200
                        // ms later.
                        if (state == 2) {
                            // 按下
                            glView.scrubbing = true;
                        } else {
                            // 滚动或松开
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    glView.scrubbing = false;
                                }
                            }, 200);
                        }
                        
                        Logger.logInfo("EDITORACTIVITY",
                                "cur_clip_index:" + currentClipIndex + ",index:" + clipIndex
                                        + "clipCur.type=" + clipCur.type.toString());
                        // Leaving a video for an image releases the video renderer. Staying in the
                        // same video only seeks its audio to the local time, global - clip start +
                        // trim: start 10 s, trim 2 s, target 13 s gives 5 s and seekMusic(5000).
                        if ((currentClipIndex != clipIndex) && (clipCur.type == SourceType.Video)
                                && clipNext.type == SourceType.Image) {
                            MediaPreviewRenderer.releaseInstance();
                        } else if ((currentClipIndex == clipIndex)
                                && (clipCur.type == SourceType.Video)) {
                            // 预览同一条视频素材跳转时，视频没有释放还在，只要到目标时间即可
                            float trimStartTime = clipCur.trimStartTime, seekTime = fxPlayCurTime
                                    - clipCur.gVideoClipStartTime + trimStartTime;
                            Logger.logInfo("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime="
                                                    + seekTime);
                            glView.seekMusic((int)(seekTime*1000));
                        }
                        // A clip change releases the renderer. A video target updates audio only
                        // on state "up" and sets needSeekVideo so message 26 seeks once it is
                        // prepared; an image target asks for a rebuild.
                        if (currentClipIndex != clipIndex) {
                            Logger.logInfo("ClearVideoPath",
                                    "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:" + currentClipIndex + " index"
                                            + clipIndex);
                            MediaPreviewRenderer.releaseInstance();
                            if (clipNext.type == SourceType.Video) {
                                if (data5.getString("state").equals("up")) {
                                    needSeekVideo = true;
                                    Logger.logInfo("ClearVideoPath",
                                            "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                    
                                    glView.updateAudio();
                                }
                            } else {
                                glView.requestRebuild();
                            }
                            // The new index is stored before selectClip so later messages compare
                            // against it.
                            currentClipIndex = clipIndex;
                            
                            storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);
                            selectClip(clipIndex, true);
                        }
                        Logger.logInfo("handler","index:"+clipIndex);
                    }
                    
                    break;
                }
                    
                case 10:
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                    // Reloads the timeline through message 8. When arg1 is positive, the runnable
                    // posted after it is queued behind message 8 and switches edit mode to 1 after
                    // the reload has set its own mode.
                    messageHandler.sendEmptyMessage(8);
                    if (msg.arg1 > 0) {
                        
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                glView.applyEditMode(1);
                            }
                        });
                        
                    }
                    
                    break;
                case 3:
                {
                    Bundle data4 = msg.getData();
                    
                    // Periodic time update: current and total time in seconds from the bundle,
                    // while the services get the renderer's time in milliseconds.
                    fxPlayCurTime = data4.getFloat("cur_time");
                    totalTime = data4.getFloat("total_time");
                    
                    if (glView == null) {
                        break;
                    }

                    currentTimeMs = (int) (glView.getCurrentTime()*1000);
                    if (audioService != null) {
                        audioService.renderTime = currentTimeMs;
                    }
                    if (voiceService != null) {
                        voiceService.timelinePosition = currentTimeMs;
                    }
                    
                    if (fxSoundService != null) {
                        fxSoundService.timelinePosition = currentTimeMs;
                    }
                    
                    // In transition preview playback stops once the transition has run. A negative
                    // duration counts as 1000 ms; with clipStartTime 4.0 s and 2.0 s duration it
                    // stops when the time reaches 6000 ms.
                    if (transMode) {
                        // 当前片段的转场时长
                        int transDuration = (int) (currentClip.fxTransEntityNew.duration*1000);

                        if (transDuration < 0) {
                            transDuration = 1000;
                        }

                        if (glView.isPlaying()) {
                            if (fxPlayCurTime*1000 >= clipStartTime * 1000 + transDuration) {
                                // 转场结束后，立即停止回到原片位置
                                glView.markPaused();

                                pauseServices();
                                // Goes back to the time captured when the transition was picked.
                                // For video the music is realigned through Interpolator2 from
                                // renderTime, clipStartTime and the trim, and the log prints
                                // (renderTime - clipStartTime) * 1000 + trim * 1000 beside it.
                                glView.seekTo(renderTime);
                                if (glView.editMode != 1) {
                                    glView.applyEditMode(1);
                                }
                                
                                if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {

                                    glView.seekMusic((int)(Interpolator2.interpolate(
                                            renderTime, clipStartTime, 1000, clipTrimStartTime*1000)));
                                    Logger.logInfo("handlers", "ooooooooooooooo"+ ((renderTime - clipStartTime)*1000 + clipTrimStartTime*1000)+(String.format("clipIndexStartTrimTime=%f ,clipRenderTime=%f ,clipIndexStartTime=%f",clipTrimStartTime,renderTime,clipStartTime)));
                                    
                                    
                                }
                                // Preview mode ends 200 ms later. Edit mode -1 is restored only
                                // for a video clip whose captured time is at least 1 s into it.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        transMode = false;
                                        if (renderTime >= clipStartTime + 1.0f
                                                && currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                                            glView.applyEditMode(-1);
                                        }
                                    }
                                }, 200);
                            }
                        }
                    } else {
                        
                        // During normal play the storyboard follows the play head: when the time
                        // crosses into another clip, the highlight, current clip and transition
                        // selection move with it.
                        clipIndex = playController.getClipIndexAtTime(fxPlayCurTime);
                        
                        if (currentClipIndex != clipIndex) {
                            FloatLogger.logFloat(new StringBuilder("EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:")
                                    .append(currentClipIndex).append("index:").append(clipIndex).append("fx_play_cur_time:"),
                                    fxPlayCurTime, "ClearVideoPath");
                            storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);
                            // The first clip seen (tracked index still -1) is selected with a
                            // service resync; later changes skip it.
                            if (currentClipIndex == -1) {
                                selectClip(clipIndex, false);
                            } else {
                                selectClip(clipIndex, true);
                            }
                            if (glView.editMode != -1) {
                                glView.applyEditMode(-1);
                            }
                            updateTransSelection();
                            glClips=playController.getTimelineData().clipList;
                            // Both indexes are checked against the clip list before reading clip
                            // types; a change from video to image releases the renderer and
                            // refreshes audio.
                            if (currentClipIndex >= 0 && glClips != null
                                    && glClips.size() - 1 >= currentClipIndex
                                    && clipIndex >= 0
                                    && glClips.size() - 1 >= clipIndex) {

                                MediaClip2 clipCur = glClips.get(currentClipIndex);
                                MediaClip2 clipNext = glClips.get(clipIndex);
                                if (clipCur.type == SourceType.Video
                                        && clipNext.type == SourceType.Image) {
                                    MediaPreviewRenderer.releaseInstance();
                                    glView.updateAudio();
                                }
                            }
                            currentClipIndex = clipIndex;
                        }
                        Logger.logInfo("handler","index:"+clipIndex);
                    }
                    
                    break;
                }
                    
                // After a video is prepared, nothing is done when the time equals the last handled
                // time, unless a seek is pending or the bundle's state flag is set.
                case 26:// 视频预加载结束后
                {
                    Bundle data1 = msg.getData();
                    
                    boolean isSlowplayTranscode = data1.getBoolean("state");
                    if (needSeekVideo || lastRenderTime != fxPlayCurTime || isSlowplayTranscode) {
                        lastRenderTime = fxPlayCurTime;
                        int tmp_cur_clip_index = playController
                                .getClipIndexAtTime(glView.getCurrentTime());
                        glClips = playController.getTimelineData().clipList;
                        Logger.logError("ClearVideoPath",
                                "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmp_cur_clip_index);
                        if (glClips != null) {
                                // The clip at the renderer's time gets the work; image clips need
                                // no video seek.
                                MediaClip2 clipCur1 = glClips.get(tmp_cur_clip_index);
                                if (clipCur1.type != SourceType.Image) {
                                float local_time = fxPlayCurTime
                                        - clipCur1.gVideoClipStartTime
                                        + clipCur1.trimStartTime;

                                Logger.logInfo("Seek",
                                        "prepared: fx_play_cur_time:" + fxPlayCurTime + " clipCur1.gVideoClipStartTime:"
                                                + clipCur1.gVideoClipStartTime + " clipCur1.trimStartTime:"
                                                + clipCur1.trimStartTime);
                                BooleanLogger.logBoolean(new StringBuilder().append("prepared: local_time:")
                                                .append(local_time).append(" needSeekVideo:"),
                                                needSeekVideo, "Seek");
                                // Seeks only trimmed clips or pending seeks, and then only past
                                // 0.1 s local time unless forced. The target adds 10 ms: local 3.2
                                // s becomes seekMusic(3210).
                                if (clipCur1.trimStartTime > 0 || needSeekVideo) {
                                    if (local_time > 0.1
                                            || needSeekVideo) {
                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                if (glView == null) {
                                                    return;
                                                }
                                                
                                                glView.seekMusic((int)(local_time*1000) + 10);
                                            }
                                        }, 0);
                                    }
                                    needSeekVideo = false;
                                }
                                
                                // Music resumes in a runnable queued after any seek posted above,
                                // so the seek comes first.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (glView == null) {
                                            return;
                                        }
                                        
                                        glView.resumeMusic();
                                    }
                                }, 0);
                                
                            }
                        }
                    } else {
                        FloatLogger.logFloat(new StringBuilder("prepared: break; fx_play_cur_time:"),
                                fxPlayCurTime, "Seek");
                    }
                    
                }
                    
                    break;
                    
                // Seek-complete report. The reported millisecond position minus the trim plus the
                // clip start gives the timeline time, which is written to the log: 5000 ms, trim 2
                // s, start 10 s gives 13.0 s.
                case 27:
                {
                    if (currentClipIndex < 0) {
                        currentClipIndex = playController.getClipIndexAtTime(glView.getCurrentTime());
                    }
                    int seek_complete = msg.getData().getInt("cur_time_seek_complete");
                    ArrayList<MediaClip2> clipNodes1 = playController.getTimelineData().clipList;
                    if (clipNodes1 != null) {
                        if (currentClipIndex >= clipNodes1.size()) {
                                currentClipIndex = playController.getClipIndexAtTime(glView.getCurrentTime());
                        }
                        
                        float trimStartTime = clipNodes1.get(currentClipIndex).trimStartTime;
                        float new_time_float = seek_complete / 1000.f - trimStartTime
                                + playController.getClipStartTime(currentClipIndex);
                        FloatLogger.logFloat(new StringBuilder()
                            .append("seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=").append(seek_complete)
                            .append(" trimStartTime=").append(trimStartTime)
                            .append(" new_time_float="),
                            new_time_float, "Seek");
                    }
                    
                    break;
                }
                    
                case 18:
                {
                    // After a storyboard move, camera clip audio is rebuilt and the timeline
                    // reloaded through message 8.
                    mediaDatabase.addCameraClipAudio();
                    Message msg1 = new Message();
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                    msg1.what = 8;
                    messageHandler.sendMessage(msg1);
                    
                    break;
                }
                case 40:
                    // Runs only after a tap while paused. A non-negative arg1 is milliseconds
                    // (2500 gives 2.5 s); a negative one seeks to the current clip's start.
                    if (pendingSeek) {
                        int progressTime = msg.arg1;
                        float sliderTarget_new;
                        if (progressTime >= 0) {
                                sliderTarget_new = progressTime / 1000f;
                        } else {
                                sliderTarget_new = playController
                                        .getClipStartTime(currentClipIndex);
                        }
                        glView.seekTo(sliderTarget_new);
                        pendingSeek = false;
                    }
                    
                    break;
                case 4:
                    totalTime = (Float) msg.obj;
                    break;
                    
                case 7:
                {
                    Bundle data7 = msg.getData();
                    // Removes the clip at the given position from the loader, then resizeGlView
                    // drops and rebuilds the loader.
                    clipIndex = data7.getInt("position");
                    data7.getString("path");
                    
                    playController.removeClip(clipIndex, true);
                    resizeGlView();
                    break;
                }
                    
                case 8:
                    // Reload: the loader takes the current database. In transition preview
                    // playback restarts from the clip start with the music at its trim point, and
                    // message 3 stops it; otherwise edit mode 1 is set.
                    playController.setMediaDatabase(mediaDatabase);
                    playController.updateView(true, 0, false);
                    if (transMode) {
                        glView.applyEditMode(-1);
                        glView.seekTo(clipStartTime);
                        glView.seekMusic((int)(clipTrimStartTime*1000));
                        glView.startPlayback();
                    }
                    else {
                        glView.applyEditMode(1);
                    }
                    // 200 ms after the reload, message 6 selects the clip at the current time with
                    // arg1 1, the automatic path that skips the tap-only seek and audio reset.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = playController.getClipIndexAtTime(fxPlayCurTime);
                            msg.arg1 = 1;
                            messageHandler.sendMessage(msg);
                        }
                    }, 200);
                    break;
                    
                case 11:
                {
                    // Sent by applyTransition after a change: rebuilds camera clip audio and
                    // reloads through message 8.
                    mediaDatabase.addCameraClipAudio();
                    Message msg11 = new Message();
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_TRANS_EFFECT");
                    msg11.what = 8;
                    messageHandler.sendMessage(msg11);
                    break;
                }
                    
                case 6:
                {
                    // Clip selection: arg1 0 comes from a storyboard tap, 1 from the delayed
                    // select after a reload. An index past the end wraps to 0.
                    int auto_match = msg.arg1;
                    clipIndex = (Integer) msg.obj;
                    ArrayList<MediaClip2> tempClipList1 = playController.getTimelineData().clipList;
                    if (tempClipList1 != null) {
                        if (tempClipList1.size() > 0) {
                            if (clipIndex >= tempClipList1.size()) {
                                clipIndex = 0;
                            }
                            
                            Logger.logInfo("ClearVideoPath",
                                    "FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:" + currentClipIndex + " index:"
                                            + clipIndex + " auto:" + auto_match);
                            int temp_currentClipIndex = currentClipIndex;
                            currentClipIndex = clipIndex;
                            MediaClip2 clipCur = tempClipList1.get(currentClipIndex);
                            // Only a tap switches to edit mode 1, sets needSeekVideo and refreshes
                            // audio, and the audio refresh happens only when the clip changed.
                            if (auto_match == 0) {
                                glView.applyEditMode(1);
                            }
                            if (clipCur.type == SourceType.Video) {
                                if (auto_match == 0) {
                                    needSeekVideo = true;
                                    Logger.logInfo("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                    if (temp_currentClipIndex != currentClipIndex) {
                                        glView.updateAudio();
                                    }
                                }
                                // Untrimmed clips seek the music with the clip's timeline start as
                                // given; trimmed ones seek to current time - clip start + trim, in
                                // milliseconds.
                                if (clipCur.trimStartTime == 0) {
                                    glView.seekMusic((int)(clipCur.gVideoClipStartTime));
                                }else{
                                    float trimStartTime=clipCur.trimStartTime;
                                    float seekTime = fxPlayCurTime
                                            - clipCur.gVideoClipStartTime + trimStartTime;
                                    glView.seekMusic((int)(seekTime*1000));
                                }
                            } else {
                                // Image clips release the video renderer and rebuild the frame;
                                // after a single-clip transition choice the preview button is
                                // shown again.
                                MediaPreviewRenderer.releaseInstance();
                                if (auto_match == 0) {
                                    glView.updateAudio();
                                }
                                glView.requestRebuild();
                                if (forceShowPreview) {
                                    previewButton.setVisibility(View.VISIBLE);
                                }
                            }
                            storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);
                            // Only a tap jumps to the clip's start; the automatic path keeps the
                            // current time. In both cases fxPlayCurTime is then read back from the
                            // renderer.
                            if (auto_match == 0) {
                                glView.seekTo(playController.getClipStartTimeDirect(clipIndex));
                            }
                            fxPlayCurTime = glView.getCurrentTime();
                            // An automatic select passes noSeek true, so selectClip does not
                            // resync the services.
                            selectClip(clipIndex, auto_match == 1);
                            playController.realtimeMode = true;
                            if (auto_match == 0) {
                                updateTransSelection();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * 这里是点击“预览”按钮等事件的动作的实现
     * */
    public class PreviewClickListener implements View.OnClickListener {
        /**
         * Starts preview from the button and stops it from a tap on the preview area. Both paths
         * disable the two controls for the delay_response_time resource so a double tap cannot
         * toggle twice.
         */
        public PreviewClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.conf_btn_preview:
                    if (!glView.isPlaying()) {
                        previewButton.setVisibility(View.GONE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);

                        // 开始播放
                        glView.startPlayback();
                        glView.resumeMusic();
                        bindServices();
                        if (glView.editMode != -1) {
                            glView.applyEditMode(-1);
                        }
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));

                    }
                    break;

                case R.id.conf_preview_container:
                    if (glView.isPlaying()) {
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);

                        // 停止播放
                        glView.stopAudioPlayer();

                        glView.markPaused();

                        pauseServices();
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));
                    }
                    break;
            }
        }
    }

    /**
     * Makes the database's current clip follow the index, falling back to clip 0 when the index
     * has no clip. With noSeek false the services are resynced to the renderer's time without
     * starting or pausing them.
     */
    public void selectClip(int clipIndex, boolean noSeek) {
        mediaDatabase.setCurrentClip(clipIndex);
        currentClip = mediaDatabase.getCurrentClip();
        if (currentClip == null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }

        if (!noSeek) {
            seekAndPlay(-1);
        }
        mediaDatabase.isExecution = true;
    }

    /**
     * Sets transitions on the clips by opera: 1 random per clip, 2 one value for all, 3 the
     * current clip only, 4 reset every clip to position 0. With fewer than two clips nothing
     * changes. With initValue true, clips keeping a valid transition (index above -1) are left
     * alone unless hasUnsavedChanges forces an overwrite.
     */
    public static void applyTransition(ConfigTransActivity activity, int i, int opera, boolean initValue,
            boolean hasUnsavedChanges) {
            final ConfigTransActivity oTrans=activity;
        if (oTrans.mediaDatabase.getClipArray().size() >= 2) {
                oTrans.forceShowPreview = false;
                if (opera == 1) {
                oTrans.transMode = false;
                ArrayList<MediaClip> mediaClips = oTrans.mediaDatabase.getClipArray();
                // One value per clip from generateRandomSequence, used as a position into the
                // transition arrays.
                int[] persistentValues = FxManager
                            .generateRandomSequence(oTrans.mediaDatabase.getClipArray().size(), 2, initValue);

                for (int a = 0; a < mediaClips.size(); a++) {
                    MediaClip clip = mediaClips.get(a);
                    if (!initValue || hasUnsavedChanges || clip.fxTransEntityNew == null
                                || clip.fxTransEntityNew.index <= -1) {
                        FxTransEntityNew fx = new FxTransEntityNew();
                        fx.index = persistentValues[a];
                        fx.transId = FxManager.getFxIdByType(persistentValues[a]);
                            // A type id of -1 means a material transition: its folder and duration
                            // come from the arrays at the same position, and effectMode 1 is kept
                            // only when that path exists, otherwise path null and mode 0.
                            if (fx.transId == -1) {
                                fx.effectPath = FileManager.getTransDir() + transIds[persistentValues[a]] + "material"
                                        + File.separator;
                                fx.duration = transDurations[persistentValues[a]]/(float)1000;
                            } else {
                                fx.effectPath = null;
                            }
                            if (FileUtils.fileExists(fx.effectPath)) {
                                fx.effectMode = 1;
                            } else {
                                fx.effectMode = 0;
                                fx.effectPath = null;
                            }
                        clip.fxTransEntityNew = fx;
                    }
                }

            } else if (opera == 2) {//All the same as the transform effect
                oTrans.transMode = false;
                ArrayList<MediaClip> mediaClips = oTrans.mediaDatabase.getClipArray();
                
                // The list position comes from the passed value on initialisation, otherwise from
                // the project's recorded current transition.
                int index = FxManager.getFxIdForSound(initValue ? i : oTrans.mediaDatabase.getTR_CURRENT_VALUES());
                
                FxTransEntityNew fx = new FxTransEntityNew();
                fx.index = index;
                
                if (initValue) {
                    fx.transId = i;
                } else {
                    fx.transId = oTrans.mediaDatabase.getTR_CURRENT_VALUES();
                }
                // A material transition needs a valid position; a negative one returns early,
                // skipping the transPosition update and the reload message.
                if (fx.transId == -1) {
                        if (i < 0) {
                            return;
                        }
                    fx.index = i;
                    fx.effectPath = FileManager.getTransDir() + transIds[i] + "material" + File.separator;
                    fx.duration = transDurations[i]/(float)1000;
                } else {
                    fx.effectPath = null;
                }
                if (FileUtils.fileExists(fx.effectPath)) {
                    fx.effectMode = 1;
                } else {
                    fx.effectMode = 0;
                    fx.effectPath = null;
                }
                
                // Every matching clip gets the same FxTransEntityNew object, so a later change to
                // one clip's entity shows on all of them.
                for (int a = 0; a < mediaClips.size(); a++) {
                    MediaClip clip = mediaClips.get(a);
                    if (!initValue || hasUnsavedChanges || clip.fxTransEntityNew == null
                                || clip.fxTransEntityNew.index <= -1) {
                        clip.fxTransEntityNew = fx;
                    }
                }

            } else if (opera == 3) {
                // Single-clip choice turns on transition preview and forceShowPreview, and records
                // the id as the project's current transition.
                oTrans.transMode = true;
                oTrans.forceShowPreview = true;
                FxTransEntityNew fx = new FxTransEntityNew();
                
                fx.transId = FxManager.getFxIdByType(i);
                fx.index = i;
                if (fx.transId == -1) {
                    fx.effectPath = FileManager.getTransDir() + transIds[i] + "material" + File.separator;
                    fx.duration = transDurations[i]/(float)1000;
                } else {
                    fx.effectPath = null;
                }

                if (FileUtils.fileExists(fx.effectPath)) {
                    fx.effectMode = 1;
                } else {
                    fx.effectMode = 0;
                    fx.effectPath = null;
                }
                
                // Falls back to the database's current clip; with none, returns before anything is
                // recorded.
                if (oTrans.currentClip == null) {
                    oTrans.currentClip = oTrans.mediaDatabase.getCurrentClip();
                    if (oTrans.currentClip == null) {
                        return;
                    }
                }
                oTrans.mediaDatabase.setTR_CURRENT_VALUES(fx.transId);
                oTrans.currentClip.fxTransEntityNew = fx;
            } else if (opera == 4) {
                // Clear gives every clip one shared entity at position 0 with its type id and no
                // effect path or duration.
                FxTransEntityNew fx = new FxTransEntityNew();
                fx.transId=FxManager.getFxIdByType(0);
                fx.index = 0;
                ArrayList<MediaClip> mediaClips = oTrans.mediaDatabase.getClipArray();
                for (int a = 0; a < mediaClips.size(); a++) {
                    MediaClip clip = mediaClips.get(a);
                    clip.fxTransEntityNew = fx;
                }
                oTrans.mediaDatabase.setTR_CURRENT_VALUES(fx.transId);
                oTrans.transMode = false;
            }
            oTrans.mediaDatabase.transPosition = i;
            // For a live change the current time, the start of its clip and the clip's trim (1500
            // ms becomes 1.5 s, images 0) are captured for the transition preview, then message 11
            // reloads.
            if (!initValue) {
                oTrans.renderTime = oTrans.glView.getCurrentTime();
                oTrans.clipStartTime = oTrans.playController.getClipStartTime(
                        oTrans.playController.getClipIndexAtTime(oTrans.renderTime));

                if (oTrans.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    oTrans.clipTrimStartTime = oTrans.currentClip.getTrimStartTime()/(float)1000;
                } else {
                    oTrans.clipTrimStartTime = 0;
                }
                Message msg = new Message();
                msg.what = 11;
                oTrans.messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Filter counterpart of applyTransition with the same opera codes, storing FxFilterEntity
     * objects on the clips. A live change (initValue false) posts message 10 carrying the current
     * clip's transition id.
     */
    public void applyFx(int index, int opera, boolean initValue, boolean overwrite) {
        if (opera == 3) {
            FxFilterEntity filter = new FxFilterEntity();
            currentFilter = filter;
            filter.index = index;
            filter.startTime = 0.0f;
            // Start 0 and end 1E10 seconds make the filter cover the whole clip.
            filter.endTime = 1E10f;
            filter.filterId = FxManager.toTransId(index);
            if (currentClip == null) {
                currentClip = mediaDatabase.getCurrentClip();
                if (currentClip == null) {
                    return;
                }
            }
            currentClip.setFxFilter(currentFilter);
            mediaDatabase.setFX_CURRENT_VALUES(currentFilter.filterId);
        } else if (opera == 1) {
            int[] randomValues = FxManager.generateRandomSequence(mediaDatabase.getClipArray().size(), 1, initValue);
            for (int a = 0; a < mediaDatabase.getClipArray().size(); a++) {
                MediaClip clip = mediaDatabase.getClipArray().get(a);
                if (!initValue || overwrite || clip.fxFilterEntity == null || clip.fxFilterEntity.index <= -1) {
                    Logger.logDebug("autoValues by FX", "" + randomValues[a]);
                    FxFilterEntity filter = new FxFilterEntity();
                    currentFilter = filter;
                    filter.index = randomValues[a];
                    // 滤镜起点为之前所有片段时长之和
                    int startTime = 0;
                    for (int b = 0; b < a; b++) {
                        startTime += mediaDatabase.getClip(b).duration;
                    }
                    filter.startTime = startTime / 1000f;
                    currentFilter.endTime = currentFilter.startTime + clip.duration / 1000f;
                    currentFilter.filterId = FxManager.toTransId(randomValues[a]);
                    clip.setFxFilter(currentFilter);
                    updateTransSelection();
                }
            }
        } else if (opera == 2) {
            currentFilter = new FxFilterEntity();
            // One filter object is shared by every matching clip; its id is the passed index on
            // initialisation, otherwise the project's current filter value.
            currentFilter.index = FxManager.getFxIntValue(initValue ? index : mediaDatabase.getTR_CURRENT_VALUES(), 0);
            currentFilter.startTime = 0.0f;
            currentFilter.endTime = 1E10f;
            if (initValue) {
                currentFilter.filterId = index;
            } else {
                currentFilter.filterId = mediaDatabase.getFX_CURRENT_VALUES();
            }
            ArrayList<MediaClip> mediaClips = mediaDatabase.getClipArray();
            if (mediaClips != null) {
                for (int a = 0; a < mediaClips.size(); a++) {
                    MediaClip clip = mediaDatabase.getClipArray().get(a);
                    if (!initValue || overwrite || clip.fxFilterEntity == null || clip.fxFilterEntity.index <= -1) {
                        clip.setFxFilter(currentFilter);
                    }
                }
            }
        } else if (opera == 4) {
            FxFilterEntity filter = new FxFilterEntity();
            currentFilter = filter;
            filter.index = 0;
            filter.filterId = FxManager.toTransId(0);
            currentFilter.startTime = 0.0f;
            currentFilter.endTime = 1E10f;
            for (int a = 0; a < mediaDatabase.getClipArray().size(); a++) {
                mediaDatabase.getClipArray().get(a).setFxFilter(currentFilter);
            }
            // Clearing records -1 as the current filter and puts the transition list highlight
            // back on the first entry.
            mediaDatabase.setFX_CURRENT_VALUES(-1);
            transAdapter.setSelectedPosition(0);
        }
        mediaDatabase.setmFilterMode(index);
        // Initial set-up stops here, before any message is sent.
        if (initValue) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = currentClip.fxTransEntityNew.transId;
        msg.what = 10;
        messageHandler.sendMessage(msg);
    }

    /**
     * Reuses a connected service, otherwise binds and lets audioConnection start it. Synchronized
     * on the activity, like finishEditing's shutdown.
     */
    public final synchronized void bindAudioService() {
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = glView;
        } else {
            Intent audioClipServiceIntent = new Intent(context, AudioClipService.class);
            bindService(audioClipServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Voice service counterpart of bindAudioService.
     */
    public final synchronized void bindVoiceService() {
        if (voiceService != null) {
            voiceService.startPlay();
            voiceService.playerView = glView;
        } else {
            Intent audioClipServiceIntent = new Intent(context, VoiceClipService.class);
            bindService(audioClipServiceIntent, voiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts or binds music, voice and effects together under the activity lock; a service not yet
     * connected starts in its connection callback.
     */
    public final void bindServices() {
        synchronized (ConfigTransActivity.this) {
            bindAudioService();
            bindVoiceService();
            synchronized (ConfigTransActivity.this) {
                if (fxSoundService != null) {
                    fxSoundService.startPlay();
                    fxSoundService.previewView = glView;
                } else {
                    
                    Intent audioClipServiceIntent = new Intent(this, FxSoundService.class);
                    bindService(audioClipServiceIntent, fxSoundConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
        
    }
    
    /**
     * Moves every connected service to the renderer's time in milliseconds, playing only if the
     * renderer is playing. nTime 0 also binds or starts, 1 pauses, and other values such as -1
     * only resync.
     */
    public final synchronized void seekAndPlay(int nTime) {
        if (audioService != null) {
            audioService.seekAudio2((int)(glView.getCurrentTime()*1000), glView.isPlaying());
        }
        if (voiceService != null) {
            voiceService.seekAndPlay((int)(glView.getCurrentTime()*1000), glView.isPlaying());
        }
        if (fxSoundService != null) {
            fxSoundService.seekAudio((int)(glView.getCurrentTime()*1000), glView.isPlaying());
        }
        
        switch (nTime) {
            case 0:
                // 开启音乐播放
                bindServices();
                break;
            case 1:
                // 停止播放
                pauseServices();
                break;
        }
    }
    
    public final synchronized void pauseServices() {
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

    /**
     * Full stop of the preview: renderer paused, audio stopped, services paused, button shown and
     * any transition preview ended.
     */
    public final void stopPlayback() {
        glView.markPaused();
        glView.stopAudioPlayer();
        pauseServices();
        previewButton.setVisibility(View.VISIBLE);
        if (transMode) {
            transMode = false;
        }
    }
    
    /**
     * Matches the transition list highlight to the current clip: an id of -1 selects the first
     * entry, any other id is mapped to a list position by FxManager. Nothing happens while the
     * list is hidden.
     */
    public final void updateTransSelection() {
        if (currentClip == null) {
            currentClip = mediaDatabase.getCurrentClip();
            if (currentClip == null) {
                return;
            }
        }
        if (transListView != null && transListView.getVisibility() == View.VISIBLE) {
            if (currentClip.fxTransEntityNew.transId == -1) {
                transAdapter.setSelectedPosition(0);
            } else {
                transAdapter.setSelectedPosition(FxManager.getFxIdForSound(currentClip.fxTransEntityNew.transId));
            }
            
        }
    }
    /**
     * Handles the random, apply-to-all and clear buttons for filters (operaType 1) or transitions
     * (operaType 2). Each marks the project as changed so leaving asks about saving, then
     * refreshes the highlight.
     */
    public class OperaClickListener implements View.OnClickListener {

        public int operaType;

        public OperaClickListener(int operaType) {
            this.operaType = operaType;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.opera_auto_values:
                    hasUnsavedChanges = true;

                    if (operaType == 1) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_FX_SET_ALL_RANDOM");
                        applyFx(-1, 1, false, true);
                    }
                    else if (operaType == 2) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_TRANS_SET_ALL_RANDOM");
                        applyTransition(ConfigTransActivity.this, -1, 1, false, true);
                    }

                    break;

                case R.id.opera_current_values:
                    hasUnsavedChanges = true;

                    // Use the current value of all
                    if (operaType == 1) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_FX_SOMEONE_SET_ALL");
                        applyFx(-1, 2, false, true);
                    }
                    else if (operaType == 2) {
                        // Use some of the current values set to all
                        DebugLog.log("CLICK_EDITOR_SCREEN_TRANS_SOMEONE_SET_ALL");
                        // For a material transition the current clip's position is passed on; for
                        // any other type -1 is passed, so applyTransition uses the project's
                        // recorded current value.
                        if (currentClip.fxTransEntityNew.transId == -1) {
                                applyTransition(ConfigTransActivity.this, currentClip.fxTransEntityNew.index, 2, false,
                                        true);
                        }
                        else {
                            applyTransition(ConfigTransActivity.this, -1, 2, false, true);
                        }
                    }

                    break;

                case R.id.opera_all_clear:
                    hasUnsavedChanges = true;

                    if (operaType == 1) {
                        applyFx(-1, 4, false, true);
                    }
                    else if (operaType == 2) {
                        applyTransition(ConfigTransActivity.this, -1, 4, false, true);
                    }

                    break;
            }

            updateTransSelection();

        }
    }

    /**
     * Storyboard clip taps are refused with a message while playing; otherwise the tapped clip
     * becomes current and message 6 does the switch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.clipgridview) {
            if (glView != null && glView.isPlaying()) {
                ToastHelper.showToastResGravity(R.string.voice_info1, -1, 0);
                return;
            }
            currentClip = storyBoardView.getSortClipAdapter().getItem(position);
            if (currentClip == null) {
                return;
            }
            editorClipIndex = position;
            storyBoardView.getSortClipAdapter().setSelectedPosition(position);
            // arg1 0 marks the tap path in message 6. pendingSeek lets message 40 seek, and it is
            // set only when the player is paused (it has a render).
            Message msg = new Message();
            msg.what = 6;
            msg.obj = position;
            msg.arg1 = 0;
            messageHandler.sendMessage(msg);
            if (glView.isPaused()) {
                pendingSeek = true;
            }
            if (!glView.isPlaying()) {
                previewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After a drag the database renumbers its clips, then message 18 rebuilds audio and reloads;
     * the positions travel in the bundle.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Logger.logDebug("11111", "1111111111fromPosition  " + fromPosition + " toPosition  " + toPosition);
        MediaDatabase mediaDatabase = this.mediaDatabase;
        if (mediaDatabase != null) {
            mediaDatabase.updateIndex();
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 18;
        bundle.putInt("fromPosition", fromPosition);
        bundle.putInt("toPosition", toPosition);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }
    
    @Override
    public void onStop() {
        super.onStop();

        Logger.logInfo("ConfigTransActivity", "ConfigTransActivity stopped");

        // The renderer's setPaused(false) runs on stop and setPaused(true) on resume; when
        // FxConfig.disableFlagS is set the shared render surface is also dropped.
        if (glView != null) {
            glView.setPaused(false);

            if (true == FxConfig.disableFlagS && glView.getView() != null) {
                HLRenderThread.sharedSurface = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        
        // Pausing remembers whether playback was running and stops renderer and services.
        if (glView != null && glView.isPlaying()) {
            resumePending = true;
            glView.markPaused();
            glView.stopAudioPlayer();
            pauseServices();
        }
        else {
            resumePending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts a preview interrupted by onPause after 800 ms, binding services again and
        // hiding the button.
        if (resumePending) {
            resumePending = false;

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    glView.startPlayback();
                    glView.resumeMusic();
                    bindServices();
                    previewButton.setVisibility(View.GONE);

                }
            }, 800);
        }

        if (null != glView) {
            glView.setPaused(true);
        }
    }

    /**
     * Storyboard height in pixels, set in onCreate and subtracted from the free height in
     * onWindowFocusChanged.
     */
    public int storyBoardHeight = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // One-time layout after the first focus change, when the transition list reports its real
        // height.
        if (firstLayout) {
            firstLayout = false;

            // 获取预览的大小
            glViewTopBase = editorGlHeight;
            glViewWidthBase = editorGlWidth;
            
            glOriginY = glContainer.getY();

            int actionBarHeight = getResources()
                    .getDimensionPixelSize(R.dimen.actionbar_title_height);
            int topHeight = getResources().getDimensionPixelSize(R.dimen.statusBarHeight)
                    + actionBarHeight;

            LinearLayout clip_tools = (LinearLayout) findViewById(R.id.lb_clip_tools);

            // Free height for the preview is the screen minus status bar, action bar, storyboard
            // and list: 1920 - 72 - 168 - 494 - 300 gives 886.
            int bottom_height = VideoEditorApplication.screenHeight - topHeight - storyBoardHeight - transListView.getHeight();

            previewWidth = editorGlWidth;
            previewHeight = editorGlHeight;
            // A preview taller than the free height is scaled down keeping the editor's ratio:
            // 1080x1920 with 886 px free gives 498x886.
            if (previewHeight > bottom_height) {
                previewHeight = bottom_height;
                previewWidth = (int) (((float) bottom_height / editorGlHeight) * editorGlWidth);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    screenWidth, bottom_height);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // The container spans the screen width and the free height and is centered, while the
            // view inside it gets the scaled size.
            glContainer.setLayoutParams(lp);
            resizeGlView();

            // After the renderer exists, a video clip's music is placed at trim + (render time -
            // clip start) * 1000: trim 1000 ms, render 6.5 s, start 5.0 s gives 2500.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaClip currentClip = mediaDatabase.getClip(editorClipIndex);
                    if (null != currentClip) {
                        // 当前正在操作的片段不是图片时，再做下面的操作
                        if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                            float startTime = playController.getClipStartTime(editorClipIndex);
                            glView.seekMusic(currentClip.getTrimStartTime()
                                    + (int) ((editorRenderTime - startTime) * 1000));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 重新调整
     * */
    public final void resizeGlView() {
        // Without a renderer the effect manager is released and a new view of the preview size
        // replaces whatever the container held; with one, only the loader is dropped so it is
        // rebuilt below.
        if (glView == null) {
            if (glView != null) {
                stopPlayback();
                
                glContainer.removeView(glView.getView());
                glView.stopOfflineRender();
                glView = null;
            }
            
            FxManager.release();
            
            playController = null;
            
            glView = new VideoRenderController(this, messageHandler);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            glView.getView().setLayoutParams(rlp);
            FxManager.setScreenSize(previewWidth, previewHeight);

            glView.getView().setVisibility(View.VISIBLE);
            glContainer.removeAllViews();
            glContainer.addView(glView.getView());
        }
        else {
            playController = null;
        }

        IntLogger.logInt(new StringBuilder("changeGlViewSizeDynamic width:").append(editorGlWidth)
                .append(" height:"), editorGlHeight, "OpenGL");
        float oldGlViewHeightChange = glViewHeightChange;
        float oldGlViewWidthChange = glViewWidthChange;
        // A view not yet laid out reports 0, so the editor size is used instead.
        glViewWidth = glView.getView().getWidth() == 0 ? editorGlWidth : glView.getView().getWidth();
        glViewHeight = glView.getView().getHeight() == 0 ? editorGlHeight : glView
                .getView().getHeight();
        
        // Half the difference between base and current editor size centers the preview: base 1080
        // and current 720 give 180. The bases are copied from these sizes on first layout, so the
        // offsets stay 0 until the editor size changes.
        glViewWidthChange = (glViewWidthBase - editorGlWidth) / 2f;
        glViewHeightChange = (glViewTopBase - editorGlHeight) / 2f;
        glViewTop = glViewHeightChange + glOriginY;
        glViewBottom = glViewTop + editorGlHeight;

        FloatLogger.logFloat(new StringBuilder().append("changeGlViewSizeDynamic oldGlViewWidthChange:").append(oldGlViewWidthChange)
                .append(" glViewWidthChange:").append(glViewWidthChange).append(" oldGlViewHeightChange:")
                .append(oldGlViewHeightChange).append(" glViewHeightChange:").append(glViewHeightChange)
                .append(" glOriginY:").append(glOriginY).append(" glViewTop:").append(glViewTop).append(" glViewTop:"),
                glViewBottom, "EditorActivity");

        // A new loader is built after the renderer seeks to the editor time and its range is set
        // to the selected clip and the next one; message 8 then loads the database.
        if (playController == null) {

            glView.seekTo(editorRenderTime);
            glView.setRange(editorClipIndex, editorClipIndex + 1);
            playController = new TimelineDataLoader(glView, messageHandler);

            Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
            
            Message msg3 = new Message();
            msg3.what = 8;
            messageHandler.sendMessage(msg3);

        }
    }

    /**
     * ClipListener callbacks; this screen does nothing on removal, sort end or addition.
     */
    public void onClipRemoved(MediaClip clip) {
    }

    public void onSortFinished() {
    }

    public void onClipAdded(MediaClip clip) {
    }
}
