/*
 * Runs the editing screen for hand-drawn stickers on a video timeline. It takes a MediaDatabase
 * from the caller and removes appended head and tail clips. When the window first gains focus, it
 * builds a VideoRenderController preview and a TimelineDataLoader, then recreates one
 * FreePuzzleView overlay token for each stored drawing. Timeline touches, RenderHandler progress
 * messages and the overlay listeners keep currentSticker, the timeline selection and the overlay
 * token in step, while three bound audio services are paused, sought and resumed with the player.
 * New drawings come back from DrawStickerActivity through onActivityResult, and saveAndExit
 * restores the removed clips and returns the database with result code 9.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.DrawStickerTimelineView;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export2.VideoCreator;
import app.listeners.ConfigDrawClickListener;
import app.listeners.ConfigDrawHandler;
import app.listeners.ConfigDrawListener;
import app.listeners.ConfigDrawListener2;
import app.listeners.ConfigDrawPreciseTimeTask;
import app.listeners.ConfigDrawThread;
import app.listeners.ConfigDrawUpdateRunnable;
import app.listeners.DialogDismissTask;
import app.listeners.DrawDialogKeyListener;
import app.listeners.DrawPlayClickListener;
import app.listeners.DrawPuzzleListener;
import app.listeners.DrawSeekRunnable;
import app.listeners.DrawStickerListener;
import app.listeners.FreePuzzleCallback;
import app.listeners.IntLogAppender;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.StickerMatrixListener;
import app.listeners.StickerTimeClickListener2;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.TrackDragGuidePopup;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.LogFlagUtils;
import app.util.LogIntUtils;
import app.util3.DialogUtils;
import app.fx.FxConfig;
import app.audio.FxManager;

import event.Event;
import event.EventBus;
import event.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * 贴纸编辑功能页
 */
public class ConfigDrawActivity extends BaseActivity implements DrawStickerTimelineView.OnTimelineListener {
    /**
     * Display size in pixels, written in onCreate. It is static, so every instance and any other
     * class reading it sees the last value written.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Preview surface size from the caller's extras, defaulting to the screen size. It sizes the
     * GL view, rescales stored sticker coordinates and sizes default sticker borders.
     */
    public static int glWidth; // GL视图的宽度
    public static int glHeight; // GL视图的高度
    public FrameLayout previewContainer;
    public Button previewButton;
    public TextView lengthText;
    /**
     * 贴纸编辑页底部时间
     */
    public TextView seekText;
    public DrawStickerTimelineView timeline;
    /**
     * 添加「贴纸」按钮
     */
    public ImageButton addStickerButton;
    /**
     * 删除「贴纸」按钮
     */
    public ImageButton deleteStickerButton;
    public RelativeLayout openGlContainer;
    public VideoRenderController player;
    /**
     * Same object as this, set first in onCreate so inner classes and the static helpers below can
     * pass the activity along.
     */
    public ConfigDrawActivity selfActivity;
    public MediaDatabase mediaDatabase;
    /**
     * Each service field is null whenever its service is not bound. The matching ServiceConnection
     * sets and clears it, and saveAndExit nulls it after unbinding.
     */
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    /**
     * Total length in ms used by onTimelineSeek. While it is 0, that method moves only the seek
     * label and not the player.
     */
    public int clipTotalTime;
    /**
     * Guards message 34 in RenderHandler so a sticker-list rebuild is skipped while another one is
     * in progress.
     */
    public boolean messageBusy = false;
    public StickerEventListener eventListener = new StickerEventListener();
    /**
     * Preview position in seconds, passed in by the caller. It is reset to 0 when a head append
     * clip is removed, clamped near the end in onCreate, and nudged by 1 ms in findStickerAtTime.
     */
    public float renderTime = 0;
    public int clipIndex = 0;
    /**
     * True until the first findStickerAtTime call. That call takes the sticker under the timeline
     * position instead of scanning by time.
     */
    public boolean firstFindPending = true;
    public FreePuzzleView puzzleView;
    /**
     * While true, playback records a motion track for currentSticker. Progress message 3 pulls the
     * sticker end along, and end message 0 stores moveDragDraft or moveDragList into the sticker
     * and clears this flag.
     */
    public boolean moveDragMode;
    public FxMoveDragEntity moveDragDraft = null;
    public List<FxMoveDragEntity> moveDragList = null;
    /**
     * Deep copy of the drawn-sticker list, filled on a background thread started in onCreate.
     * saveAndExit(false) puts it back so edits made here are dropped.
     */
    public ArrayList<FxStickerEntity> drawStickerCache;
    /**
     * Sticker being edited. Null means nothing is selected, and passing null to
     * updateDurationButton hides the duration button.
     */
    public FxStickerEntity currentSticker;
    public PuzzleItem currentToken;
    /**
     * Makes sure the quick-setting tip is scheduled at most once per activity instance.
     */
    public boolean popupShown = false;
    public Handler popupHandler;
    public Boolean isModifiedFlag = false;
    public Handler mainHandler;
    public FrameLayout commonPreviewContainer;
    /**
     * Records in onPause whether the preview was playing, so onResume restarts playback and the
     * services only in that case.
     */
    public boolean wasPlayingOnPause = false;
    public Button durationSelectionButton;
    public float touchDownX;
    public float touchDownY;
    /**
     * Set by onTimelineSeek when the playhead lands where there is no sticker or outside
     * currentSticker's range. While it is set, onTouchTimelineUp locks the timeline and keeps the
     * duration button hidden.
     */
    public boolean isDragOutOfTimeline = false;
    /**
     * Length in ms of the head append clip removed in onCreate. It is added to playhead positions
     * given to the services, e.g. a 3000 ms head clip with the playhead at 1500 ms gives 4500 ms.
     */
    public int appendClipDuration = 0;
    /**
     * needsWindowInit makes the preview setup in onWindowFocusChanged run once. windowInitialized,
     * set at the end of that setup, lets message 8 load render data.
     */
    public boolean needsWindowInit = true;
    public boolean windowInitialized = false;
    public TimelineDataLoader renderHelper;
    public Toolbar toolbar;
    public boolean centerInitialized;
    /**
     * On bind, the audio service gets the current sound list from mediaDatabase, starts playing
     * and takes the player as its preview view.
     */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = ((AudioClipService.AudioBinder) service).getService();
            if (audioService != null) {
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
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceService != null) {
                voiceService.setVolume(mediaDatabase.f_music, mediaDatabase.f_music);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                // Seek to the player position plus the removed head clip length, e.g. 1.5 s with a
                // 3000 ms head clip gives 4500 ms. Playback continues only if the player is
                // playing.
                voiceService.seekAndPlay((int) (player.getCurrentTime() * 1000) + appendClipDuration, player.isPlaying());
                voiceService.startPlay();
                voiceService.playerView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceService = null;
        }
    };
    public ServiceConnection fxSoundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fxSoundService = ((FxSoundService.FxBinder) service).getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                // If the preview does not exist yet, the service keeps whatever timeline position
                // it already had.
                if (player != null)
                    fxSoundService.timelinePosition = (int) (player.getCurrentTime() * 1000);
                fxSoundService.startPlay();
                fxSoundService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fxSoundService = null;
        }
    };
    /**
     * Time range in seconds of the sticker being added in onActivityResult.
     */
    public float stickerStartTime = 0;
    public float stickerEndTime = 0;
    /**
     * Starts at -1 so the first progress message records a clip index without comparing clip
     * types.
     */
    public int lastClipIndex = -1;
    /**
     * Video length in seconds, filled lazily from mediaDatabase the first time a drawing is added.
     */
    public float totalDuration = 0;
    /**
     * 被移除的片头附加片段
     */
    public MediaClip headClip;
    public boolean isDragOutOfTimelineFlag;
    /** Set once the selected drawing's token has been placed; later selections skip the size check. */
    public boolean timelinePaused;
    public boolean hasFocus = false;
    /**
     * 被移除的片尾附加片段
     */
    public MediaClip tailClip;

    /**
     * 处理功能页回调
     *
     * @param requestCode 请求代码
     * @param resultCode  回调代码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("ConfigDrawActivity", "onActivityResult===========");
        // Only request code 10, which StickerEventListener uses to open DrawStickerActivity, is
        // handled, and only with RESULT_OK and non-null data.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null) {
            String sticker_path = data.getStringExtra("draw_sticker_path");
            // A missing width or height falls back to screenWidth. The border code below
            // separately handles values that are zero or negative.
            int draw_sticker_width = data.getIntExtra("draw_sticker_width", screenWidth);
            int draw_sticker_height = data.getIntExtra("draw_sticker_height", screenWidth);
            if (player != null && mediaDatabase != null) {
                stickerStartTime = player.getCurrentTime();
                if (totalDuration == 0) {
                    totalDuration = mediaDatabase.getTotalDuration() / 1000f;
                }
                // The new sticker spans 2 s from the playhead, clipped to the video end. With a
                // total of 4.2 s, playhead 3.0 gives 3.0–4.2, and playhead 4.0 gives 4.0–4.2,
                // which the 0.5 s check below rejects. A video of 2 s or less ends the sticker at
                // the video end.
                if (totalDuration <= 2f) {
                    stickerEndTime = totalDuration;
                } else {
                    stickerEndTime = stickerStartTime + 2f;
                    if (stickerEndTime > totalDuration) {
                        stickerEndTime = totalDuration;
                    }
                }
                FloatLogger.logFloat(new StringBuilder(" stickerStartTime=").append(stickerStartTime)
                        .append(" | stickerEndTime="), stickerEndTime, "FreeCell");
                //添加的贴纸时间必须大于0.5秒
                if (stickerEndTime - stickerStartTime < 0.5F) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    CommonUtils.logPair("CONFIG_DRAW_NO_SPACE_NEW_1", "stickerStartTime:" + stickerStartTime + " stickerEndTime:" + stickerEndTime + " totalDuration:" + totalDuration + " listSize:" + mediaDatabase.getDrawStickerList().size() + " editorRenderTime:" + renderTime);
                } else {
                    // For the first drawing, the overlay is switched to the drawn-sticker token
                    // list before any cell is added.
                    if (mediaDatabase.getDrawStickerList().size() == 0) {
                        puzzleView.setTokenList("FreePuzzleViewFxDrawStickerEntity");
                    }
                    // An overlay center of (0,0) is treated as not yet laid out, so the last
                    // center recorded on FreePuzzleView is copied in.
                    if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                        LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(new StringBuilder("addStickerMethod centerX:")
                                .append(puzzleView.centerX).append("  | centerY:"), puzzleView.centerY, "dbg2",
                                "addStickerMethod centerTmpX:").append(FreePuzzleView.lastCenterX)
                                .append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "dbg2");
                        puzzleView.centerX = FreePuzzleView.lastCenterX;
                        puzzleView.centerY = FreePuzzleView.lastCenterY;
                        centerInitialized = true;
                    }

                    if (sticker_path != null) {
                        currentSticker = null;
                        puzzleView.setVisibility(View.VISIBLE);
                        puzzleView.setIsDrawShow(true);
                        // The border is {0, 0, width, height}. A width of zero or less becomes 128
                        // px scaled to a 720-wide preview (glWidth 1080 gives 192), and a height
                        // of zero or less copies the width.
                        int[] border = new int[4];
                        border[0] = 0;
                        border[1] = 0;
                        if (draw_sticker_width > 0) {
                            border[2] = draw_sticker_width;
                        } else {
                            border[2] = (int) (128 * (glWidth / 720f));
                        }
                        if (draw_sticker_height > 0) {
                            border[3] = draw_sticker_height;
                        } else {
                            border[3] = border[2];
                        }

                        // The overlay cell is created first. Its bound width and height become the
                        // stored sticker size, and the preview center becomes its position.
                        PuzzleItem item = puzzleView.addCell("d", border, 2, 0);
                        RectF rectf = item.bounds;
                        currentSticker = mediaDatabase.addDrawSticker(sticker_path, 0, "UserAddSticker", stickerStartTime, stickerEndTime, glWidth / 2, glHeight / 2, rectf.right - rectf.left, rectf.bottom - rectf.top, 0, border, player.getView().getX(), player.getView().getY(), glWidth, glHeight);
                        // The overlay token is linked to the sticker and selected only when the
                        // database returned an entity.
                        if (currentSticker != null) {
                            //新增item
                            puzzleView.deleteTapListener = new DrawPuzzleListener(this);
                            puzzleView.resetTouchState();
                            timeline.isDragSelect = false;
                            currentSticker.gVideoStartTime = (int) (stickerStartTime * 1000);
                            currentSticker.gVideoEndTime = (int) (stickerEndTime * 1000);
                            // The token stores the sticker's range in ms in reserved and extra and
                            // the sticker id in flags, which ties overlay cells to database
                            // entries.
                            item.reserved = (int) (stickerStartTime * 1000);
                            item.extra = (int) (stickerEndTime * 1000);
                            item.flags = currentSticker.id;
                            item.transformCallback = new StickerMatrixListener(this, item);
                            currentSticker.gVideoStartTime = (int) (currentSticker.startTime * 1000);
                            currentSticker.gVideoEndTime = (int) (currentSticker.endTime * 1000);
                            timeline.selectedSticker = currentSticker;
                            timeline.invalidate();
                            updateDurationButton(currentSticker);
                        }
                    }
                }
            }
            // The recently used list under user_addsticker_emoji is rebuilt below, whether or not
            // a sticker was added above.
            String draw_sticker_path = data.getStringExtra("draw_sticker_path");
            SharedPreferences preferences = this.getSharedPreferences("emoji_preferences", MODE_PRIVATE);
            String itemPath = preferences.getString("user_addsticker_emoji", "");
            String[] iconList;
            // A stored value with fewer than two comma-separated entries is replaced by three
            // placeholder entries.
            if (itemPath == null) {
                iconList = new String[]{"fixed1", "fixed1", "fixed1"};
            } else {
                iconList = itemPath.split(",");
                if (iconList.length < 2) {
                    iconList = new String[]{"fixed1", "fixed1", "fixed1"};
                }
            }
            List<String> originalList = Arrays.asList(iconList);
            StringBuilder stickerBuilder = new StringBuilder();
            int validCount = 0;
            // Entries equal to the new path or empty are dropped. The first two kept entries
            // become the placeholder, and the new path is inserted after them. From the
            // placeholder list the result is fixed1,fixed1,<new>,fixed1, and because the insert
            // also bumps the counter, at most 33 entries are written.
            for (String path : originalList) {
                if (path.equals(draw_sticker_path)) {
                    continue;
                }
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (validCount < 2) {
                    path = "fixed1";
                }
                validCount++;
                if (validCount >= 34) {
                    break;
                }
                stickerBuilder.append(path).append(",");
                if (validCount == 2) {
                    stickerBuilder.append(draw_sticker_path).append(",");
                    validCount++;
                }
            }
            String driverString = stickerBuilder.toString();
            // commit writes the preferences synchronously on this thread, unlike apply.
            preferences.edit().putString("user_addsticker_emoji", driverString).commit();
            BooleanLogger.logBoolean(new StringBuilder().append("VideoEditorApplication.isFirstShowDargFunction"),
                    VideoEditorApplication.isFirstShowDargFunction, "VideoEditorApplication.isFirstShowDargFunction");
            // The drag guide is offered once per process, because the static flag is set before
            // the popup is scheduled. After 300 ms the popup shows only if the preference check
            // passes, the activity is not finishing and the decor view has a window token.
            if (!VideoEditorApplication.isFirstShowDargFunction) {
                VideoEditorApplication.isFirstShowDargFunction = true;
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AppPrefs.isGifDrawTextPopShown(selfActivity) && !isFinishing()) {
                                if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getWindowToken() != null) {
                                    TrackDragGuidePopup popup = new TrackDragGuidePopup(ConfigDrawActivity.this);
                                    popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                }
                            }
                        }
                    }, 300);
                }
            }
            // Touch-drag state is cleared, the timeline unlocked and the duration button shown, so
            // the new drawing can be edited at once.
            if (puzzleView != null) {
                puzzleView.setTouchDrag(false);
                PuzzleItem item = puzzleView.getTokenList().touchedCell;
                if (item != null) {
                    item.isTouchDrag = false;
                }
            }
            timeline.setLock(false);
            isDragOutOfTimeline = false;
            durationSelectionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新悬浮「时间」显示按钮可见性
     *
     * @param stickerEntity 需要处理的贴纸对象
     */
    public final void updateDurationButton(FxStickerEntity stickerEntity) {
        // For a non-null sticker, the button is shown unless the playhead was dragged out or the
        // timeline is locked, and the first call may schedule the quick-setting tip after
        // popup_delay_time ms. A null sticker hides the button.
        if (stickerEntity != null) {
            if (!isDragOutOfTimeline && !timeline.locked) {
                durationSelectionButton.setVisibility(View.VISIBLE);
            }
            if (!popupShown) {
                popupShown = true;
                if (AppPrefs.isFastSettingPopShown(this)) {
                    int showTime = getResources().getInteger(R.integer.popup_delay_time);
                    if (popupHandler != null) {
                        popupHandler.postDelayed(new ConfigDrawPreciseTimeTask(this), showTime);
                    }
                }
            }
        } else {
            durationSelectionButton.setVisibility(View.GONE);
        }
        // The add button is re-enabled on every call, null included. onCreate leaves it disabled
        // until the first call.
        if (!addStickerButton.isEnabled()) {
            addStickerButton.setEnabled(true);
        }
    }

    /**
     * 通过当前播放时间查找对应的贴纸对象
     *
     * @param currentTime 当前时间
     * @return 贴纸对象 {@link FxStickerEntity}
     */
    public final FxStickerEntity findStickerAtTime(float currentTime) {
        Logger.logInfo("ConfigDrawActivity", "====>findStickerEntityForRenderTime");
        // On the first call, the sticker comes from the timeline's position rather than
        // currentTime. If renderTime sits exactly on that sticker's end, the player moves 1 ms
        // forward (then re-queries there), or 1 ms back when already at the video end.
        if (firstFindPending) {
            firstFindPending = false;
            FxStickerEntity stickerEntity = timeline.findStickerAt(timeline.timelineToMsec(timeline.timelinePosition));
            timeline.selectedSticker = stickerEntity;
            timeline.invalidate();
            if (stickerEntity != null && renderTime == stickerEntity.endTime) {
                if (renderTime < totalDuration) {
                    renderTime += 0.001f;
                    player.seekTo(renderTime);
                    FloatLogger.logFloat(new StringBuilder().append("editorRenderTime="), renderTime, "ConfigDrawActivity");
                    int renderTm = (int) (renderTime * 1000);
                    return timeline.findStickerAt(renderTm);
                } else {
                    renderTime -= 0.001f;
                    FloatLogger.logFloat(new StringBuilder("editorRenderTime="), renderTime, "ConfigDrawActivity");
                    player.seekTo(renderTime);
                }
            }
            return stickerEntity;
        }

        // 取该时间点上排序最靠上的贴纸
        BaseTimelineView baseTimeline = timeline;
        // The topmost sticker covering the time wins, by highest sort, with ends exclusive. At
        // 1500 ms, A [1000,2000) sort 1 and B [0,3000) sort 4 give B. On a tie the earlier list
        // entry stays, because the test is strict.
        int msec = (int) (currentTime * 1000);
        FxStickerEntity found = null;
        if (baseTimeline.mediaDatabase != null && baseTimeline.mediaDatabase.getDrawStickerList() != null) {
            for (FxStickerEntity entity : baseTimeline.mediaDatabase.getDrawStickerList()) {
                if (msec >= entity.gVideoStartTime && msec < entity.gVideoEndTime
                        && (found == null || entity.sort > found.sort)) {
                    found = entity;
                }
            }
        }
        return found;
    }

    /**
     * 保存处理并退出
     *
     * @param saveEdits 是否保存修改
     */
    public final void saveAndExit(boolean saveEdits) {
        // When not saving, the backup replaces the list edited here, so the caller sees the
        // drawings it passed in.
        if (!saveEdits) {
            mediaDatabase.setDrawStickerList(drawStickerCache);
        }
        // The append clips removed in onCreate go back at the front and end, so the caller gets
        // the full clip list.
        if (headClip != null) {
            mediaDatabase.getClipArray().add(0, headClip);
        }
        if (tailClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
        }
        // The shared preview renderer is released and offline rendering stopped before the GL
        // views are removed.
        if (player != null) {
            hl.productor.fxlib.MediaPreviewRenderer.releaseInstance();
            player.stopOfflineRender();
        }
        openGlContainer.removeAllViews();
        // Each service is stopped and unbound while holding the activity lock, which the bind and
        // pause methods also use. A failure for one service is printed and does not stop the
        // others.
        synchronized (this) {
            synchronized (this) {
                try {
                    if (audioService != null) {
                        audioService.stopPlay();
                        unbindService(audioConnection);
                        audioService = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            synchronized (ConfigDrawActivity.this) {
                try {
                    if (voiceService != null) {
                        voiceService.stopPlay();
                        unbindService(voiceConnection);
                        voiceService = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            synchronized (ConfigDrawActivity.this) {
                try {
                    if (fxSoundService != null) {
                        fxSoundService.stopPlay();
                        unbindService(fxSoundConnection);
                        fxSoundService = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Result code 9 returns the database. isConfigDrawEditor tells the editor whether drawings
        // were saved, and the GL size is sent back with it.
        Intent data = new Intent(this, EditorActivity.class);
        data.putExtra("serializableImgData", mediaDatabase);
        data.putExtra("isConfigTextEditor", true);
        data.putExtra("isConfigStickerEditor", true);
        data.putExtra("isConfigDrawEditor", saveEdits);
        data.putExtra("glWidthConfig", glWidth);
        data.putExtra("glHeightConfig", glHeight);
        setResult(9, data);
        finish();
    }

    /**
     * 获取moveDrag对象
     */
    public final FxMoveDragEntity getMoveDragAt(FxStickerEntity tmpSticker, float time) {
        // Returns the track segment for a time in seconds, or null when the sticker is null, has
        // no segments or the first segment is null.
        if (tmpSticker == null) {
            return null;
        }
        int moveDragSize = tmpSticker.moveDragList.size();
        if (moveDragSize > 0) {
            FxMoveDragEntity firstDrag = tmpSticker.moveDragList.get(0);
            if (firstDrag != null) {
                float st = firstDrag.startTime;
                if (time <= st) {
                    return firstDrag;
                }
                FxMoveDragEntity lastDrag = tmpSticker.moveDragList.get(moveDragSize - 1);
                if (time >= lastDrag.endTime) {
                    return lastDrag;
                }
                // Each segment is taken to start where the previous one ended. With ends 1, 2, 3
                // and a first start of 0, time 1.5 fails segment one (1.5 < 1 is false), then
                // matches segment two. Times before the first start or at or past the last end
                // return the first or last segment.
                for (FxMoveDragEntity drag : tmpSticker.moveDragList) {
                    if (drag != null) {
                        if (time >= st && time < drag.endTime) {
                            return drag;
                        }
                        st = drag.endTime;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // With no edits recorded, leaving simply discards the changes. Otherwise a save prompt is
        // shown with save, discard and key listeners.
        if (!isModifiedFlag) {
            saveAndExit(false);
            return;
        }
        DialogUtils.createEditorTipsDialog(this, "", getString(R.string.save_operation), false, false,
                new ConfigDrawClickListener(this),
                new DrawPlayClickListener(this),
                new DrawDialogKeyListener(this), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfActivity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.activity_conf_draw);
        Intent getData = getIntent();
        // The database extra is required, because its clip list is read right away.
        mediaDatabase = (MediaDatabase) getData.getSerializableExtra("serializableImgData");
        glWidth = getData.getIntExtra("glWidthEditor", screenWidth);
        glHeight = getData.getIntExtra("glHeightEditor", screenHeight);
        renderTime = getData.getFloatExtra("editorRenderTime", 0);
        clipIndex = getData.getIntExtra("editorClipIndex", 0);
        ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
        // A trailing append clip is removed for this screen and kept in tailClip. If the last clip
        // is not an append clip, tailClip is cleared so saveAndExit does not add it again.
        int lastIndex = clips.size() - 1;
        if (lastIndex >= 0) {
            tailClip = clips.get(lastIndex);
            if (tailClip.isAppendClip) {
                clips.remove(lastIndex);
            } else {
                tailClip = null;
            }
        }
        // A leading append clip is removed as well. The playhead is reset to 0 and the clip's
        // length kept in appendClipDuration for the audio services.
        if (clips.size() > 0) {
            headClip = clips.get(0);
            if (headClip.isAppendClip) {
                clips.remove(0);
                renderTime = 0;
                appendClipDuration = headClip.duration;
            } else {
                headClip = null;
            }
        }
        // A clip index past the end is clamped. With 3 clips and index 5, the index becomes 2 and
        // the playhead moves to 100 ms before the end.
        if (clips.size() > 0 && clipIndex >= clips.size()) {
            clipIndex = clips.size() - 1;
            renderTime = (mediaDatabase.getTotalDuration() - 100) / 1000f;
        }
        // 备份贴纸列表，不保存退出时还原
        new Thread() {
            @Override
            public void run() {
                drawStickerCache = new ArrayList<>();
                if (mediaDatabase != null && mediaDatabase.getDrawStickerList() != null) {
                    drawStickerCache.addAll(DownloadUtils.deepCopyList(mediaDatabase.getDrawStickerList()));
                }
            }
        }.start();
        previewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_conf_draw);
        // The preview container is made square, as tall as the screen is wide.
        LinearLayout.LayoutParams h = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        previewContainer.setLayoutParams(h);
        previewButton = (Button) findViewById(R.id.btn_preview_conf_draw);
        lengthText = (TextView) findViewById(R.id.tv_length_conf_draw);
        seekText = (TextView) findViewById(R.id.tv_seek_conf_draw);
        timeline = (DrawStickerTimelineView) findViewById(R.id.timeline_view_conf_draw);
        addStickerButton = (ImageButton) findViewById(R.id.ib_add_sticker_conf_draw);
        deleteStickerButton = (ImageButton) findViewById(R.id.ib_del_sticker_conf_draw);
        openGlContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview_conf_draw);
        commonPreviewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);

        ControlClickListener listener = new ControlClickListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_draw));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //让ActionBar支持返回键
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        previewContainer.setOnClickListener(listener);
        previewButton.setOnClickListener(listener);
        deleteStickerButton.setOnClickListener(listener);
        addStickerButton.setOnClickListener(listener);
        // Both sticker buttons start disabled. updateDurationButton enables the add button.
        addStickerButton.setEnabled(false);
        deleteStickerButton.setEnabled(false);
        // RenderHandler is created on the UI thread, so its messages and posted runnables run on
        // the main looper in the order queued.
        mainHandler = new RenderHandler();
        timeline.setOnTimelineListener(this);
        seekText.setText("" + SystemUtility.getTimeMinSecFormt(0));
        puzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_draw);
        puzzleView.listener = new DrawStickerListener(this);
        // This listener is stored in a static field, so it is shared by every FreePuzzleView.
        FreePuzzleView.drawMirrorListener = new ConfigDrawListener2(this);
        durationSelectionButton = (Button) findViewById(R.id.bt_duration_selection);
        durationSelectionButton.setOnClickListener(new StickerTimeClickListener2(this));
        popupHandler = new ConfigDrawHandler(this);
        // Event code 5 opens the drawing screen through StickerEventListener. It is unregistered
        // in onDestroy.
        EventBus.getInstance().register(5, eventListener);
        getResources().getInteger(R.integer.popup_delay_time);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        //释放一些不需要的资源
        BaseTimelineView baseTimeline = timeline;
        // Timeline frames and overlay bitmaps are released before the base class tears down.
        if (baseTimeline != null) {
            baseTimeline.recycleFrames();
        }
        if (puzzleView != null) {
            puzzleView.recycleBitmaps();
        }
        super.onDestroy();
        EventBus.getInstance().unregister(5, eventListener);
        // Pending callbacks are removed and the handlers nulled, so delayed work that checks for
        // null handlers posts nothing more.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (popupHandler != null) {
            popupHandler.removeCallbacksAndMessages(null);
            popupHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_next_tick) {//保存功能页
            saveAndExit(/*isSaveEdits*/true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hasFocus = false;
        // Only a playing preview is paused, and only then are the services paused, with
        // wasPlayingOnPause recording the case for onResume.
        if (player != null && player.isPlaying()) {
            wasPlayingOnPause = true;
            player.markPaused();
            player.stopAudioPlayer();
            pauseAllServices();
        } else {
            wasPlayingOnPause = false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setPaused(true) is the resume call here, and onStop passes false.
        if (player != null) {
            player.setPaused(true);//resume
        }
        // After 800 ms, playback restarts and each service is either restarted or bound if it was
        // lost in the meantime.
        if (wasPlayingOnPause) {
            wasPlayingOnPause = false;
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.startPlayback();
                        synchronized (ConfigDrawActivity.this) {
                            if (audioService != null) {
                                audioService.startPlay();
                                audioService.previewView = player;
                            } else {
                                bindAudioService();
                            }
                            if (voiceService != null) {
                                voiceService.startPlay();
                                voiceService.playerView = player;
                            } else {
                                bindVoiceService();
                            }
                            if (fxSoundService != null) {
                                fxSoundService.startPlay();
                                fxSoundService.previewView = player;
                            } else {
                                bindFxSoundService();
                            }
                        }
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800L);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigDrawActivity", "ConfigDrawActivity stopped");
        if (player != null) {
            // The player is told it is stopped. When FxConfig.disableFlagS is set, the shared
            // render surface is also cleared.
            player.setPaused(false);//stop
            if (true == FxConfig.disableFlagS && player.getView() != null) {
                HLRenderThread.sharedSurface = null;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        hasFocus = true;
        if (!focus) {
            return;
        }
        // The one-time setup runs on the first focus gain, when the window has its final size for
        // the GL view.
        if (needsWindowInit) {
            needsWindowInit = false;
            // Any existing preview is removed and stopped before a new controller is built.
            if (player != null) {
                openGlContainer.removeView(player.getView());
                player.stopOfflineRender();
                player = null;
            }
            FxManager.release();
            renderHelper = null;
            player = new VideoRenderController(this, mainHandler);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(glWidth, glHeight);
            player.getView().setLayoutParams(params);
            FxManager.setScreenSize(glWidth, glHeight);
            player.getView().setVisibility(View.VISIBLE);
            openGlContainer.removeAllViews();
            openGlContainer.addView(player.getView());
            openGlContainer.setVisibility(View.VISIBLE);
            puzzleView.setVisibility(View.VISIBLE);
            commonPreviewContainer.setLayoutParams(new FrameLayout.LayoutParams(glWidth, glHeight, Gravity.CENTER));
            // renderHelper was nulled just above, so this block runs during setup. It seeks and
            // limits the range to the current clip, builds the loader, then queues message 8 and
            // ConfigDrawUpdateRunnable in that order.
            if (renderHelper == null) {
                player.seekTo(renderTime);
                player.setRange(clipIndex, clipIndex + 1);
                renderHelper = new TimelineDataLoader(player, mainHandler);
                //通知render重新加载播放数据
                Message msg = new Message();
                msg.what = 8;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                    mainHandler.post(new ConfigDrawUpdateRunnable(this));
                }
            }
            if (mainHandler != null) {
                // This runnable is queued after message 8, so it runs after the render data has
                // been loaded.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaClip clip = mediaDatabase.getClip(clipIndex);
                        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                            float clipTime = renderHelper.getClipStartTime(clipIndex);
                            // For a video clip, music seeks to the trim start plus the offset into
                            // the clip in ms.
                            player.seekMusic(clip.getTrimStartTime() + (int) ((renderTime - clipTime) * 1000));
                        }
                        timeline.setTimelinePosition((int) (renderTime * 1000), false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt((int) (renderTime * 1000)));
                        if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                            LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(new StringBuilder("initStickerFreePuzzleView centerX:")
                                    .append(puzzleView.centerX).append("  | centerY:"), puzzleView.centerY, "dbg2",
                                    "initStickerFreePuzzleView centerTmpX:").append(FreePuzzleView.lastCenterX)
                                    .append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "dbg2");
                            puzzleView.centerX = FreePuzzleView.lastCenterX;
                            puzzleView.centerY = FreePuzzleView.lastCenterY;
                            centerInitialized = true;
                        }
                        // One overlay token is rebuilt per stored drawing, with its range, id,
                        // rotation and saved matrix, so existing drawings can be selected and
                        // moved.
                        if (mediaDatabase.getDrawStickerList().size() > 0) {
                            FxConfig.useCacheFlagD0 = true;
                            puzzleView.setTokenList("FreePuzzleViewFxDrawStickerEntity");
                            for (FxStickerEntity item : mediaDatabase.getDrawStickerList()) {
                                PuzzleItem tmpToken = puzzleView.addCell("d", item.border, 2, 0);
                                puzzleView.deleteTapListener = new FreePuzzleCallback(ConfigDrawActivity.this);
                                tmpToken.reserved = (int) (item.startTime * 1000);
                                tmpToken.extra = (int) (item.endTime * 1000);
                                tmpToken.transformCallback = new ConfigDrawListener(ConfigDrawActivity.this);
                                puzzleView.setResetLayout(false);
                                puzzleView.setBorder(item.border);
                                tmpToken.active = false;
                                tmpToken.flags = item.id;
                                if (item.rotate_init != 0) {
                                    tmpToken.rotation = item.rotate_init;
                                    tmpToken.active = false;
                                }
                                Matrix matrix = new Matrix();
                                matrix.setValues(item.matrix_value);
                                tmpToken.matrix.set(matrix);
                                tmpToken.updateBounds();
                            }
                            // The drawing under the current time is selected, and ConfigDrawThread
                            // is scheduled 50 ms later.
                            currentSticker = findStickerAtTime(player.getCurrentTime());
                            if (currentSticker != null) {
                                puzzleView.getTokenList().selectCell(2, currentSticker.id);
                                if (mainHandler != null) {
                                    mainHandler.postDelayed(new ConfigDrawThread(ConfigDrawActivity.this), 50);
                                }
                            }
                        }
                        updateDurationButton(currentSticker);
                    }
                });
            }
            windowInitialized = true;
        }
    }

    /**
     * Pause all services.
     */
    public final synchronized void pauseAllServices() {
        // Runs under the activity lock, like the bind methods and saveAndExit's unbinding.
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
     * On touch timeline up.
     *
     * @param isActionUp the is action up
     * @param time       the time
     */
    @Override
    public void onTouchTimelineUp(boolean isActionUp, float time) {
        LogFlagUtils.logFlag("onTouchTimelineUp:", isActionUp, "dbg2");
        if (player == null) {
            return;
        }
        // On release, the playhead snaps just inside the nearest edge of the sticker found. For a
        // 2.0–6.0 s sticker, a touch at 4.5 (at or past the 4.0 midpoint) moves to 5.999, and a
        // touch at 3.0 moves to 2.001.
        if (isActionUp) {
            currentSticker = findStickerAtTime(time);
            if (currentSticker != null) {
                float editTime = time;
                currentSticker.startTime = currentSticker.gVideoStartTime / 1000f;
                currentSticker.endTime = currentSticker.gVideoEndTime / 1000f;
                if (time >= (currentSticker.startTime + currentSticker.endTime) / 2f) {
                    editTime = currentSticker.endTime - 0.001f;
                } else {
                    editTime = currentSticker.startTime + 0.001f;
                }
                seekToTime(editTime);
                timeline.setTimelinePosition((int) (editTime * 1000), false);
                seekText.setText(SystemUtility.getTimeMinSecFormt((int) (editTime * 1000)));
                currentToken = puzzleView.getTokenList().findCell(2, (int) (time * 1000));
            }
        } else {
            // When not releasing, the sticker is taken from the player's time and no token is
            // kept.
            currentToken = null;
            currentSticker = timeline.findStickerAtSeconds(player.getCurrentTime());
        }

        // A found sticker is selected in the overlay, positioned, sent to the renderer via message
        // 34 and re-sorted in the database.
        if (currentSticker != null) {
            puzzleView.getTokenList().selectCell(2, currentSticker.id);
            updateStickerPositions(false);
            puzzleView.setIsDrawShow(true);
            Message msg = new Message();
            msg.what = 34;
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
            mediaDatabase.updateStickerSort(currentSticker);
        }
        updateDurationButton(currentSticker);
        // A drag that left the sticker's range locks the timeline and the overlay in drag mode and
        // hides the duration button.
        if (isDragOutOfTimeline) {
            if (puzzleView != null) {
                PuzzleItem item = puzzleView.getTokenList().touchedCell;
                if (item != null) {
                    item.isTouchDrag = true;
                }
                puzzleView.setTouchDrag(true);
            }
            timeline.setLock(true);
            durationSelectionButton.setVisibility(View.GONE);
        }
        // After 200 ms, each bound service is sought to the player's time, and scrubbing is
        // cleared so progress updates resume.
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioService != null) {
                        audioService.seekAudio2((int) (player.getCurrentTime() * 1000), player.isPlaying());
                    }

                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (player.getCurrentTime() * 1000), player.isPlaying());
                    }

                    if (fxSoundService != null) {
                        fxSoundService.seekAudio((int) (player.getCurrentTime() * 1000), player.isPlaying());
                    }
                    player.scrubbing = false;
                }
            }, 200);
        }
    }

    /**
     * Update sticker positions.
     *
     * @param isMove the is move
     */
    public final void updateStickerPositions(boolean isMove) {
        PuzzleItem item = puzzleView.getTokenList().touchedCell;
        if (item == null) {
            return;
        }
        float destScale = 0f;
        float stickerModifyViewWidth = 0f;
        float stickerModifyViewHeight = 0f;
        // Stored positions are scaled from the view size they were edited in. An edit at 720×1280
        // shown at 1080×1920 gives a scale of 1.5. A stored width or height of 0 means the current
        // size.
        if (currentSticker != null) {
            if (currentSticker.stickerModifyViewWidth == 0) {
                stickerModifyViewWidth = glWidth;
            } else {
                stickerModifyViewWidth = currentSticker.stickerModifyViewWidth;
            }

            if (currentSticker.stickerModifyViewHeight == 0) {
                stickerModifyViewHeight = glHeight;
            } else {
                stickerModifyViewHeight = currentSticker.stickerModifyViewHeight;
            }
            float scaleW = glWidth / stickerModifyViewWidth;
            float scaleH = glHeight / stickerModifyViewHeight;
            destScale = Math.min(scaleW, scaleH);
        } else {
            return;
        }
        float currentRenderTime = player.getCurrentTime();
        List<FxStickerEntity> stickerList = mediaDatabase.getDrawStickerList();
        FxMoveDragEntity moveDrag = null;
        float eStickerX = 0;
        float eStickerY = 0;
        float eCenterX = 0;
        float eCenterY = 0;
        // 先摆放当前时间点上其他带移动轨迹的贴纸
        for (FxStickerEntity tmpSticker : stickerList) {
            if (tmpSticker.id != currentSticker.id && tmpSticker.moveDragList.size() != 0) {
                if (currentRenderTime >= tmpSticker.startTime && currentRenderTime < tmpSticker.endTime) {
                    puzzleView.getTokenList().selectCell(2, tmpSticker.id);
                    eCenterX = tmpSticker.stickerPosX;
                    eCenterY = tmpSticker.stickerPosY;
                    if (tmpSticker.moveDragList.size() > 0) {
                        moveDrag = getMoveDragAt(tmpSticker, currentRenderTime);
                        if (moveDrag != null) {
                            eCenterX = moveDrag.posX;
                            eCenterY = moveDrag.posY;
                        }
                    }
                    eStickerX = glWidth * eCenterX / stickerModifyViewWidth;
                    eStickerY = glHeight * eCenterY / stickerModifyViewHeight;
                    PointF oCenter = item.getCenter();
                    // Centers are compared as truncated ints, so differences under a pixel do not
                    // move the cell.
                    if ((int) oCenter.x != (int) eStickerX || (int) oCenter.y != (int) eStickerY) {
                        puzzleView.moveCellTo(eStickerX, eStickerY);
                    }
                }
            }
        }
        puzzleView.getTokenList().selectCell(2, currentSticker.id);
        eCenterX = currentSticker.stickerPosX;
        eCenterY = currentSticker.stickerPosY;
        moveDrag = null;
        if (currentSticker.moveDragList.size() > 0) {
            moveDrag = getMoveDragAt(currentSticker, currentRenderTime);
            if (moveDrag != null) {
                eCenterX = moveDrag.posX;
                eCenterY = moveDrag.posY;
            }
        }
        // The stored position is mapped into the preview, e.g. x 360 with a stored width of 720
        // and glWidth 1080 gives 540.
        eStickerX = glWidth * eCenterX / stickerModifyViewWidth;
        eStickerY = glHeight * eCenterY / stickerModifyViewHeight;
        PointF oCenter = item.getCenter();
        boolean isModified = false;
        if ((int) oCenter.x != (int) eStickerX || (int) oCenter.y != (int) eStickerY) {

            puzzleView.moveCellTo(eStickerX, eStickerY);
            isModified = true;
        }
        // Any scale other than 1 is applied to the cell. The sticker size and stored view size are
        // then updated once, so the next call computes a scale of 1.
        if (destScale != 1.0F) {
            puzzleView.scaleAndRotateCell(destScale, destScale, 0);
            isModified = true;
        }
        if (isModified) {
            if (currentSticker.stickerModifyViewWidth != glWidth || currentSticker.stickerModifyViewHeight != glHeight) {
                currentSticker.stickerWidth = currentSticker.stickerWidth * destScale;
                currentSticker.stickerHeight = currentSticker.stickerHeight * destScale;
                currentSticker.stickerModifyViewWidth = glWidth;
                currentSticker.stickerModifyViewHeight = glHeight;
            }
            // The overlay matrix is saved back only when no track segment positioned the sticker,
            // because a track position belongs to its segment.
            if (moveDrag == null) {
                item.matrix.getValues(currentSticker.matrix_value);
            }
        }
        // Only callers that pass true ask the renderer to rebuild the sticker list right away.
        if (isMove) {
            Message msg = new Message();
            msg.what = 34;
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Seek to time.
     *
     * @param time the time
     * @return the int
     */
    public final int seekToTime(float time) {
        if (player == null) {
            return 0;
        }
        player.seekTo(time);
        // The music follows the clip at that time, e.g. a video clip starting at 10 s with trim
        // start 2000 and time 12.5 seeks music to 4500.
        int clipIndex = renderHelper.getClipIndexAtTime(time);
        MediaClip clip = mediaDatabase.getClip(clipIndex);
        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clipTime = renderHelper.getClipStartTime(clipIndex);
            player.seekMusic(clip.getTrimStartTime() + (int) ((time - clipTime) * 1000));
        }
        return clipIndex;
    }

    /**
     * Bind audio service.
     */
    public final synchronized void bindAudioService() {
        // If the service is already bound, it is restarted and given the player. Otherwise binding
        // starts, and the connection callback does the setup.
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = player;
        } else {
            Intent bindIntent = new Intent(selfActivity, AudioClipService.class);
            bindService(bindIntent, audioConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * On timeline seek.
     *
     * @param progress the progress
     */
    @Override
    public void onTimelineSeek(int progress) {
        int msec = timeline.timelineToMsec(progress);
        Logger.logError("ConfigDrawActivity", "================>" + msec);
        seekText.setText(SystemUtility.getTimeMinSecFormt(msec));
        player.scrubbing = true;
        if (!player.isPlaying()) {
            // A seek at exactly clipTotalTime is pulled back 1 ms so the frame stays inside the
            // video. Music is sought only for video clips with a non-negative offset into the
            // clip.
            if (clipTotalTime != 0) {
                float time = (msec == clipTotalTime ? msec - 1 : msec) / 1000f;
                player.seekTo(time);
                ArrayList<MediaClip2> clips = renderHelper.getTimelineData().clipList;
                if (clips != null) {
                    MediaClip2 clip = clips.get(renderHelper.getClipIndexAtTime(time));
                    if (clip.type == SourceType.Video) {
                        float clipTime = time - clip.gVideoClipStartTime + clip.trimStartTime;
                        if (clipTime >= 0) {
                            player.seekMusic((int) (clipTime * 1000));
                        }
                    }
                }
            }
        }
        // Scrubbing leaves any edit render mode and returns to plain preview (-1).
        if (player.editMode != -1) {
            player.applyEditMode(-1);
        }
        // With no sticker here, or a playhead outside the current sticker, the drag counts as out
        // of the timeline for onTouchTimelineUp.
        if (timeline.findStickerAt(msec) == null) {
            isDragOutOfTimeline = true;
        }
        if (currentSticker != null) {
            if (msec > currentSticker.gVideoEndTime || msec < currentSticker.gVideoStartTime) {
                isDragOutOfTimeline = true;
            }
        }
        BooleanLogger.logBoolean(new StringBuilder("================>"), isDragOutOfTimeline, "isDragOutTimenline");
    }

    /**
     * The Bind FX sound service.
     */
    public final synchronized void bindFxSoundService() {
        if (fxSoundService != null) {
            fxSoundService.startPlay();
            fxSoundService.previewView = player;
        } else {
            Intent bindIntent = new Intent(this, FxSoundService.class);
            bindService(bindIntent, fxSoundConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Bind voice service.
     */
    public final synchronized void bindVoiceService() {
        if (voiceService != null) {
            voiceService.startPlay();
            voiceService.playerView = player;
        } else {
            Intent bindIntent = new Intent(selfActivity, VoiceClipService.class);
            bindService(bindIntent, voiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * 视频准备就绪后，定位到当前片段对应的视频时间
     */
    public static void onPlayPrepared(ConfigDrawActivity selfActivity, float starttime) {
        if (selfActivity.player != null && selfActivity.renderHelper != null) {
            int clipIndex = selfActivity.renderHelper.getClipIndexAtTime(starttime);
            ArrayList<MediaClip2> clips = selfActivity.renderHelper.getTimelineData().clipList;
            if (clips != null) {
                MediaClip2 clip = (MediaClip2) ListLogHelper.getLoggedItem(
                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                        clipIndex, "ClearVideoPath", clips, clipIndex);
                // Image clips need no seek. For others, a jump is posted only if the offset into
                // the clip is over 0.1 s, and a dialog-dismiss task is posted either way.
                if (clip.type != SourceType.Image) {
                    float seekTime = selfActivity.player.getCurrentTime() - clip.gVideoClipStartTime + clip.trimStartTime;
                    StringBuilder builder = new StringBuilder("prepared===");
                    PlaybackTextAppender.appendPlaybackInfo(selfActivity.player, builder, "===");
                    FloatLogger.logFloat(builder.append(clip.gVideoClipStartTime).append("==="), clip.trimStartTime,
                            "ConfigDrawActivity");
                    /**滑动到对应时间*/
                    if (seekTime > 0.1) {
                        if (selfActivity.mainHandler != null) {
                            selfActivity.mainHandler.postDelayed(new DrawSeekRunnable(selfActivity, seekTime), 0L);
                        }
                    }
                    if (selfActivity.mainHandler != null) {
                        selfActivity.mainHandler.postDelayed(new DialogDismissTask(selfActivity), 0L);
                    }
                }
            }
        }
    }

    /**
     * 处理编辑模式
     */
    public static void setDrawEditMode(ConfigDrawActivity selfActivity, boolean isDoubleClick) {
        // True pauses the preview and services and selects the sticker under the timeline position
        // for editing. False hides the overlay, binds or restarts the services, starts playback
        // and clears the selection.
        if (isDoubleClick) {
            {

                selfActivity.previewButton.setVisibility(View.VISIBLE);
                selfActivity.puzzleView.setVisibility(View.VISIBLE);
                selfActivity.player.markPaused();
                selfActivity.pauseAllServices();
            }
            {
                DrawStickerTimelineView timeline = selfActivity.timeline;
                FxStickerEntity stickerEntity = timeline.findStickerAt(timeline.timelineToMsec(timeline.timelinePosition));
                timeline.selectedSticker = stickerEntity;
                timeline.invalidate();
                selfActivity.currentSticker = stickerEntity;
                if (selfActivity.currentSticker != null) {
                    selfActivity.puzzleView.getTokenList().selectCell(2, selfActivity.currentSticker.id);
                    selfActivity.updateStickerPositions(true);
                    selfActivity.puzzleView.setIsDrawShow(true);
                    selfActivity.mediaDatabase.updateStickerSort(selfActivity.currentSticker);
                }
            }
        } else {
            {
                selfActivity.previewButton.setVisibility(View.GONE);
                selfActivity.puzzleView.setVisibility(View.GONE);
                selfActivity.puzzleView.setIsDrawShowAll(false);
                selfActivity.durationSelectionButton.setVisibility(View.GONE);

                // 重启Service
                synchronized (selfActivity) {
                    selfActivity.bindAudioService();
                    selfActivity.bindVoiceService();
                    selfActivity.bindFxSoundService();
                }
                selfActivity.player.startPlayback();
                selfActivity.timeline.selectedSticker = null;
                selfActivity.timeline.invalidate();
                // 恢复普通预览模式
                if (selfActivity.player.editMode != -1) {
                    selfActivity.player.applyEditMode(-1);
                }
            }
        }

    }

    /**
     * The type Sticker event listener.
     */
    public class StickerEventListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            // Code 5 opens the drawing screen with the preview size. Its result comes back to
            // onActivityResult under request code 10.
            switch (event.code) {
                case 5:
                    Intent getIntent = new Intent(selfActivity,
                            DrawStickerActivity.class);
                    getIntent.putExtra("glWidthEditor", glWidth);
                    getIntent.putExtra("glHeightEditor", glHeight);
                    startActivityForResult(getIntent, 10);
                    break;
            }
        }
    }

    public class RenderHandler extends Handler {
        /*处理时间操作*/
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving before the preview and loader exist are dropped.
            if (player == null) {
                return;
            }
            if (renderHelper == null) {
                return;
            }
            switch (msg.what) {
                // Rebuilds the loader's drawn-sticker list from mediaDatabase and refreshes the
                // view, then publishes the timeline data and progress handler on VideoCreator's
                // static fields.
                case 34: {
                    if (messageBusy) {
                        break;
                    }
                    messageBusy = true;
                    MediaDatabase editData = mediaDatabase;
                    if (renderHelper.timelineData != null) {
                        renderHelper.mediaDatabase = editData;
                        ArrayList<FxStickerEntity> drawStickers = renderHelper.timelineData.drawStickerList;
                        if (drawStickers == null) {
                            drawStickers = new ArrayList<FxStickerEntity>();
                        }
                        renderHelper.buildStickerList(drawStickers, 20);
                        renderHelper.timelineData.drawStickerList = drawStickers;
                        renderHelper.updateView(true, 6, false);
                        MediaDatabase2 timelineData = renderHelper.timelineData;
                        Handler progressHandler = renderHelper.handler;
                        VideoCreator.editData = timelineData;
                        VideoCreator.progressHandler = progressHandler;
                    }
                    messageBusy = false;
                    break;
                }
                case 3: {
                    Bundle bundle = msg.getData();
                    float time = bundle.getFloat("cur_time");
                    float totalTime = bundle.getFloat("total_time");
                    int curMsec = (int) (time * 1000);
                    int endTime = (int) (totalTime * 1000);
                    // The label shows the current time, except when it is 1 ms short of the total.
                    // In that case the total is kept, so the end reads as the full length.
                    if (curMsec != endTime - 1) {
                        endTime = curMsec;
                    }
                    // Service positions come from the timeline position, offset by the removed
                    // head clip.
                    int startTime = timeline.getMsecForTimeline();
                    if (audioService != null) {
                        audioService.renderTime = startTime + appendClipDuration;
                        audioService.renderTime = appendClipDuration + endTime;
                        audioService.timeline = renderHelper;
                    }
                    if (voiceService != null) {
                        voiceService.timelinePosition = appendClipDuration + startTime;
                    }
                    if (fxSoundService != null) {
                        fxSoundService.timelinePosition = startTime + appendClipDuration;
                    }
                    seekText.setText("" + SystemUtility.getTimeMinSecFormt(endTime));
                    IntLogger.logInt(new StringBuilder().append("================>").append(time).append("--->"), endTime,
                            "ConfigDrawActivity");
                    /**设置视频轴滑动到指定位置*/
                    if (time == 0) {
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
                        timeline.setTimelinePosition(0, false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt(0));
                        if (player.isPlaying()) {
                            previewButton.setVisibility(View.GONE);
                        } else {
                            previewButton.setVisibility(View.VISIBLE);
                        }
                        onPlayPrepared(ConfigDrawActivity.this, time);
                    } else if (player.isPlaying()) {
                        // While recording a track, the sticker end moves to the playhead whenever
                        // the playhead comes within 0.25 s of it.
                        if (moveDragMode) {
                            if (currentSticker != null && ((time + 0.25f) * 1000 > currentSticker.gVideoEndTime)) {
                                currentSticker.gVideoEndTime = curMsec;
                            }
                        }
                        timeline.setTimelinePosition(endTime, false);
                        seekText.setText("" + SystemUtility.getTimeMinSecFormt(endTime));
                    }
                    // 片段切换时按前后片段类型刷新音频
                    int index = renderHelper.getClipIndexAtTime(time);
                    if (lastClipIndex != index) {
                        ArrayList<MediaClip2> clipList = renderHelper.getTimelineData().clipList;
                        if (clipList != null) {
                            if (lastClipIndex >= 0 && clipList.size() - 1 >= lastClipIndex && index >= 0 && clipList.size() - 1 >= index) {
                                MediaClip2 lastClip = clipList.get(lastClipIndex);
                                MediaClip2 currentClip = clipList.get(index);
                                if (lastClip.type == SourceType.Video && currentClip.type == SourceType.Image) {
                                    hl.productor.fxlib.MediaPreviewRenderer.releaseInstance();
                                    player.updateAudio();
                                } else if (lastClip.type == SourceType.Image && currentClip.type == SourceType.Image) {
                                    player.updateAudio();
                                }
                            }
                            lastClipIndex = index;
                        }
                    }
                    break;
                }
                case 0: {
                    // Leaving move-drag mode saves the recorded track. An existing track gets only
                    // the draft segment, and an empty one gets the whole collected list. The
                    // sticker end is set 0.01 s before timelineData.totalDuration.
                    if (moveDragMode) {
                        moveDragMode = false;
                        puzzleView.setVisibility(View.GONE);
                        if (currentSticker.moveDragList.size() > 0) {
                            currentSticker.moveDragList.add(moveDragDraft);
                        } else {
                            currentSticker.moveDragList.addAll(moveDragList);
                        }
                        currentSticker.endTime = renderHelper.getTimelineData().totalDuration - 0.01f;
                        currentSticker.gVideoEndTime = (int) (currentSticker.endTime * 1000);
                        puzzleView.lockTouch();
                        puzzleView.lockTouch();
                        PuzzleItem currentToken = puzzleView.getTokenList().touchedCell;
                        if (currentToken != null) {
                            currentToken.reserved = currentSticker.gVideoStartTime;
                            currentToken.extra = currentSticker.gVideoEndTime;
                        }
                        ToastHelper.showToastRes(R.string.move_drag_video_play_stop);
                        moveDragList = null;
                        moveDragDraft = null;
                    }
                    // Services are rewound to 0 without playing, the player reset, and the sticker
                    // at time 0 selected or the overlay cleared.
                    if (audioService != null) {
                        audioService.stopTimerTask();
                        audioService.seekAudio2(0, false);
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay(0, false);
                    }

                    if (fxSoundService != null) {
                        fxSoundService.seekAudio(0, false);
                    }
                    player.resetPlayback();
                    puzzleView.setVisibility(View.VISIBLE);
                    currentSticker = timeline.findStickerAt(0);
                    if (currentSticker != null) {
                        puzzleView.getTokenList().selectCell(2, currentSticker.id);
                        updateStickerPositions(true);
                        puzzleView.setIsDrawShow(true);
                    } else {
                        puzzleView.setIsDrawShowAll(false);
                    }
                    timeline.isDragSelect = false;
                    timeline.setCurStickerEntity(currentSticker);
                    updateDurationButton(currentSticker);
                    break;
                }
                // The prepared event re-runs the clip seek at the player's current time.
                case 26: {
                    msg.getData().getBoolean("state");
                    onPlayPrepared(ConfigDrawActivity.this, player.getCurrentTime());
                    break;
                }
                // Loads the database into the loader and enters edit render mode 1. It runs only
                // after onWindowFocusChanged has finished its setup.
                case 8: {//第一次编辑贴纸初始化
                    if (windowInitialized) {
                        renderHelper.setMediaDatabase(mediaDatabase);
                        renderHelper.updateView(true, 0, false);
                        player.applyEditMode(1);
                    }
                }
                break;
            }
        }
    }

    /**
     * The type Control click listener.
     */
    public class ControlClickListener implements View.OnClickListener {//点击控制，包含添加贴纸和预览等
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The play button starts playback only when idle. If the timeline is still
            // fast-scrolling, the scroll is stopped and the start is delayed 500 ms.
            if (id == R.id.btn_preview_conf_draw) {
                if (player == null) {
                    return;
                }
                if (!player.isPlaying()) {//若未播放视频
                    if (timeline.getFastScrollMovingState()) {
                        timeline.setFastScrollMoving(false);
                        if (mainHandler != null) {//500ms后执行
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setDrawEditMode(selfActivity, false);
                                }
                            }, 500);
                        }
                    } else {
                        setDrawEditMode(selfActivity, false);
                    }
                }
            } else if (id == R.id.fl_preview_container_conf_draw) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    setDrawEditMode(ConfigDrawActivity.this, true);
                }
            } else if (id == R.id.ib_add_sticker_conf_draw) {
                if (player == null) {
                    return;
                }
                // Adding needs free space at the timeline position for the default duration, and
                // fewer than 5 drawings visible at the playhead, counted over the same half-open
                // ranges as findStickerAtTime.
                if (!mediaDatabase.requestMultipleSpace(timeline.getMsecForTimeline(), timeline.getDurationMsec())) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    return;
                }
                // 统计当前时间点上已有的涂鸦数量
                BaseTimelineView baseTimeline = timeline;
                int msec = (int) (player.getCurrentTime() * 1000);
                int count = 0;
                if (baseTimeline.mediaDatabase != null && baseTimeline.mediaDatabase.getDrawStickerList() != null) {
                    for (FxStickerEntity entity : baseTimeline.mediaDatabase.getDrawStickerList()) {
                        if (msec >= entity.gVideoStartTime && msec < entity.gVideoEndTime) {
                            count++;
                        }
                    }
                }
                if (count >= 5) {
                    ToastHelper.showToastRes(R.string.draw_count_limit_info);
                    return;
                }
                // The player pauses and a frame capture is requested. The play button is shown so
                // playback can resume.
                player.markPaused();//让player暂停
                VideoRenderController.captureRequested = true;
                previewButton.setVisibility(View.VISIBLE);//播放按钮可见
            }
        }
    }

}
