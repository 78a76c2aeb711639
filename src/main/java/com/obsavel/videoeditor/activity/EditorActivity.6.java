package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.download.DownloadCallback;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.fx.FxConfig;
import app.listeners.EditorSeekRunnable;
import app.material2.EffectItemAdapter;
import app.material2.SlidingThemeFilterAdapter;
import java.util.ArrayList;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

/**
 * Editor screen. Child screens hand their results back through onActivityResult, keyed by request
 * code. Most branches replace mediaDatabase with the serialized copy returned under
 * "serializableImgData" and then rebuild the timeline from clip 0.
 */
public class EditorActivity extends BaseActivity implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DownloadCallback, View.OnClickListener {
    public CallbackManager callbackManager;
    public TimelineDataLoader clipIndexer = null;
    public Button addMediaButton;
    public RadioButton aspectRadio1;
    public Button addClipButton;
    public LinearLayout addMusicLayout;
    public View overlayView;
    public RelativeLayout deleteMusicLayout;
    public Toolbar toolbar;

    public RelativeLayout bottomBar;
    public EffectItemAdapter editorPresenter;
    public String mediaType;
    /**
     * 编辑模式
     */
    public String editorMode;
    public boolean hasPendingState;

    public WheelProgressDialog progressDialog;
    public Dialog loadingDialog = null;

    public boolean flag = false;

    public LinearLayout effectLayout2;
    public TextView currentTimeText2;
    public TextView durationText2;
    public SeekBar volumeSeekBar2;

    public MSeekbarNew timelineSeekBar;

    public int toolboxMode = 0;
    public SlidingThemeFilterAdapter themeAdapter;
    public SlidingThemeFilterAdapter fxAdapter;
    public AudioClipService audioClipService = null;
    public VideoRenderController videoPlayer = null;

    public Handler uiHandler;
    public boolean isAutoScroll = true;
    /**
     * Trim offsets are static, so every instance of this activity shares them. Each branch that
     * reloads the timeline resets them to 0.
     */
    public static int clipStartOffset = 0;
    public static int clipEndOffset = 0;

    /**
     * Static, so the value outlives this instance. Every reload branch sets it back to true.
     */
    public static boolean autoResumePlay = true;
    public boolean canInvalidateMenu = false;
    public ClipListener eventListener;
    public boolean clipEditPending;
    public boolean hasInited = false;
    /**
     * -1 means no clip is selected.
     */
    public int selectedClipIndex = -1;
    public MediaDatabase mediaDatabase = null;
    public MediaClip currentClip = null;
    /**
     * Holds the text "true" or "false" and is compared as a string. Once the project holds more
     * than one clip it is set to "false".
     */
    public String autoSplitFlag = "false";
    /**
     * Value is in seconds. The code multiplies it by 1000 wherever a millisecond duration is
     * needed, so 12.5 becomes 12500.
     */
    public float durationSeconds = 0.0F;
    public boolean hasAudioClip = false;
    public int lastEncodeMode = -1;

    public boolean isDelayedLoadDone = false;

    public int musicTrackIndex = 0;
    public int backgroundColorIndex = 0;
    public int clickCounter = 0;

    public boolean forceRecreate = false;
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
                                updateEncodeMode();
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
                                        .getTimelineData().duration * 1000);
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
                    if (toolboxMode != 2) {
                        if (mediaDatabase != null && mediaDatabase.getSoundList() != null
                                && mediaDatabase.getSoundList().size() > 0) {
                            throw null;
                        }
                        throw null;
                    }

                    // Reached only when toolboxMode is 2. The panel shows the first sound's name,
                    // its min:sec duration and the delete control; otherwise it shows the
                    // add-music control.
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
                        ToastHelper.showToast(R.string.editor_fx_info, -1, 1);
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
                            addMediaButton.setVisibility(View.GONE);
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
                                updateEncodeMode();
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
                            updatePlayState(videoPlayer.isPlaying());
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
                            progressDialog = WheelProgressDialog.create(this);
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

}
