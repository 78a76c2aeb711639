package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.HorizontalListView;

import app.material2.SlidingThemeFilterAdapter;
import app.download.DownloadCallback;
import app.fx.FxConfig;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.export2.VideoCreator;
import app.util.DownloadUtils;
import app.timeline.entity.FxThemeU3DEntity;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.capture.ui.Logger;
import app.export.VideoRenderController;
import app.audio.FileManager;
import app.audio.FxManager;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

/**
 * This editor screen hosts the preview player, the theme music and background logic, and export.
 * Its static fields are shared by every instance.
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener,
                                                            SeekBar.OnSeekBarChangeListener,
                                                            DownloadCallback,
                                                            View.OnClickListener {

    public static int exportState;
    public static int[] effectIconIds = {R.drawable.icon_music_local,
            R.drawable.icon_effect_none};
    public static Bitmap cachedBitmap;
    /**
     * These hold the measured preview view width and height, and 0 means not yet measured.
     */
    public static int clipStartOffset = 0;
    public static int clipEndOffset = 0;
    public static boolean autoResumePlay = true;
    public TextView activeTextView = null;
    public int currentIndex = 0;
    public HorizontalListView clipListView;
    public SlidingThemeFilterAdapter themeAdapter;
    public Context context;
    public CallbackManager facebookCallbackManager;
    public int batchType;
    public boolean shouldReleasePlayer;
    public ClipListener eventListener;
    public int baseWidth;
    public Dialog loadingDialog = null;
    public int baseHeight;
    public boolean isBackPressed = false;
    public SeekBar exportProgressBar = null;
    public boolean exportDialogShown = false;
    public int exportType;
    public int editorState;
    public RelativeLayout controlLayout;
    public int toolboxMode = 0;
    public SlidingThemeFilterAdapter fxAdapter;
    public boolean adapterEnabled = false;
    public boolean hasPendingSave = false;
    public LinearLayout bottomToolbar;
    public AudioClipService audioClipService = null;
    public TimelineDataLoader clipIndexer = null;
    public TextView counterVolumePercentText;
    public Button adButton;
    public Toolbar toolbar;
    public String mediaType;
    public String editorMode;
    public long lastClickTime;
    public boolean clipEditPending;

    public boolean hasInited = false;

    public VideoRenderController videoPlayer = null;
    public MediaDatabase mediaDatabase = null;

    public int exportIndex = 0;

    /** 是否有焦点 */
    public boolean hasWindowFocus = false;
    public PowerManager.WakeLock wakeLock = null;
    public boolean fullscreenLocked = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(
                "TimeTag", "EditorActivity.onDestroy begin");
        clearPlayerResources();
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
                togglePlay(videoPlayer.isPlaying());
            }
            int themeId = 0;
            if(mediaDatabase.getFxThemeU3DEntity() != null) {
                themeId = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
            }
            boolean hasAudio = mediaDatabase.hasAudio();
            exportIndex = AppPrefs.getExportType(context,0);
            prepareExport();
            Logger.logInfo("showExportDialog", "showExportDialog---77777");

            startExport();
            return true;
        }else {
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isPaused;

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
                refreshPlayState();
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
                            togglePlay(videoPlayer.isPlaying());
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
                    togglePlay(videoPlayer.isPlaying());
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
        clearPlayerResources();
        Logger.logInfo(
                "ClearVideoPath", "EditorActivity.onStop");
        DownloadUtils.logMemoryInfo("EditorActivity onStop after:");
        Logger.logInfo(
                "TimeTag", "EditorActivity.onStop end");
    }

    public boolean hasFocusOnce = false;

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
            IntLogger.appendAndLog(
                    new StringBuilder("onWindowFocusChanged glOriginWidth:").append(baseWidth)
                            .append(" glOriginHeight:"), baseHeight, "EditorActivity");
            // Theme ids above 1 request the themed GL view size.
            if (mediaDatabase.getFxThemeU3DEntity() != null &&
            mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1){
                updateGlViewSize(true);
            } else {
                updateGlViewSize(false);
            }

            VideoEditorApplication app = VideoEditorApplication.appInstance;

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
                DialogUtils.showTipDialog(context,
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
                            onDelayedLoad();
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
                    String current_local = DeviceUtil.getCurrentLocale();
                    String current_lang = DeviceUtil.getCurrentLanguage();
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
            Map<String, String> map = VideoEditorApplication.getThemeMusicMap().get(fxU3dEntity.musicConfig);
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

    public int musicTrackIndex = 0;
    public int backgroundColorIndex = 0;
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
                    FxConfig.defaultIdD = getResources().getColor(VideoEditorApplication.getInstance().getBackgroundColorList().get(FxConfig.levelY - 4).layerIndex);
                }
                AppPrefs.setVideoBackground(context, FxConfig.levelY);
            } else if(!FxConfig.enableFlagH) {
                FxConfig.levelY = 2;
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = false;
            }
        }

    }

    public class ClipListener implements EventListener {

        public ClipListener() {
        }

        @Override
        public void onEvent(Event message) {
            // Event types 6 to 9, the ones registered in onWindowFocusChanged, all trigger the
            // same editor refresh.
            switch (message.type) {
                case 6:
                case 7:
                case 8:
                case 9:
                    EditorActivity.onEditorEvent(EditorActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean hasAudioClip = false;
    public boolean needRefresh = false;

    public boolean canInvalidateMenu = false;
    public boolean isClipDeleted = false;
    public boolean isDelayedLoadDone = false;
}
