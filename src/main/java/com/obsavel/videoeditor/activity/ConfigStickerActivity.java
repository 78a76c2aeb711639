/*
 * Runs the sticker-editing screen. It receives a serialized project from the editor, sets aside
 * the appended head and tail clips, and on first window focus builds an OpenGL preview with a
 * timeline controller. The user can then add stickers, move, scale and rotate them, and record
 * motion paths while playback runs. Timeline callbacks, puzzle-view gesture callbacks and the
 * main-thread handler all read and write the shared currentStickerEntity, renderView,
 * stickerController and mediaDatabase. Message 34 rebuilds the render timeline's sticker list
 * after each change, and three bound audio services follow the playhead. finishEditing puts the
 * stripped clips back and returns the project with result code 7.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.emoji.EmojiStickerView;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.StickerTimelineView;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import analytics3.DebugLog;
import app.audio.FileManager;
import app.audio.FxManager;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.TrackDragGuidePopup;
import app.data.MaterialDao;
import app.effects.StickerFx;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.state.ActivityUtil;
import app.export2.UserPrefs;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.gif.GifInfo;
import media.util.BitmapRotator;
import app.listeners.ConfigStickerDismissListener;
import app.listeners.ConfigStickerRunnable;
import app.listeners.ConfigStickerSaveListener;
import app.listeners.ConfigStickerSetupTask;
import app.listeners.IntLogAppender;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.StickerCellListener;
import app.listeners.StickerClickListener;
import app.listeners.StickerDialogKeyListener;
import app.listeners.StickerPreciseTimeRunnable;
import app.listeners.StickerPreparedRunnable;
import app.listeners.StickerPuzzleListener;
import app.listeners.StickerPuzzleListener2;
import app.listeners.StickerSeekRunnable;
import app.listeners.StickerShareClickListener;
import app.listeners.StickerShowThread;
import app.listeners.StickerTokenListener;
import app.listeners.StickerTransformCallback;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.LogIntUtils;
import app.util3.CameraUtils;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.PermissionHelper;
import media.util.FileTextUtils;
import app.util.StringUtils;
import media.util.UriPathUtils;

/**
 * Implements the timeline, emoji-panel, click and puzzle-gesture listener interfaces, so every
 * input path lands in this one activity and acts on the same shared editing state.
 */
public class ConfigStickerActivity extends BaseActivity
        implements
        StickerTimelineView.OnTimelineListener,
        EmojiStickerView.StickerEventListener,
        View.OnClickListener,
        FreePuzzleView.GestureListener {
    /**
     * Self reference assigned in onCreate; anonymous classes and the static postRenderSeek use it
     * to reach the activity.
     */
    public ConfigStickerActivity thisActivity;
    /**
     * Folder for the camera capture file; onSourceSelected creates it on demand before writing
     * temp.png into it.
     */
    public String tempDir = FileManager.getMaterialDir() + File.separator
            + "Temp" + File.separator;

    /**
     * Starts at -1 so the first progress message (case 3) always counts as a clip change; it is
     * then kept in step with the clip under the playhead.
     */
    public int currentClipIndex = -1;
    /**
     * Project length in seconds, filled lazily from mediaDatabase.getTotalDuration() / 1000 the
     * first time a sticker window is computed; for example 30000 ms becomes 30.0 s.
     */
    public float totalDuration = 0.0F;

    public int lastSeekTime;

    public StickerTimelineView timelineView;
    public FrameLayout previewContainer;
    public Button durationSelectButton;
    public TextView lengthText;
    public TextView seekText;
    public Button previewButton;
    public ImageButton addStickerButton;
    public ImageButton delStickerButton;
    public FreePuzzleView freePuzzleView;
    public MediaDatabase mediaDatabase;
    public VideoRenderController renderView;
    public RelativeLayout glViewContainer;
    public FrameLayout commonPreviewContainer;
    public Toolbar toolbar;
    /**
     * Makes the heavy GL and timeline setup in onWindowFocusChanged run only on the first focus
     * change.
     */
    public boolean isFirstWindowFocus = true;

    /**
     * Both default positions stay at -1 and are passed unchanged to mediaDatabase.addSticker for
     * every new sticker.
     */
    public float defaultX = -1.0F;
    public float defaultY = -1.0F;

    /**
     * The three audio services are null until their ServiceConnection reports a connection, and
     * finishEditing sets them back to null after unbinding; every use checks for null first.
     */
    public AudioClipService audioClipService = null;
    public VoiceClipService voiceClipService = null;
    public FxSoundService fxSoundService = null;

    /**
     * temporary file path for camera capturing
     */
    public String tempImagePath;
    /**
     * Camera output file under tempDir; its Uri is handed to the capture intent and later to the
     * cropper.
     */
    public File tempImageFile;
    /**
     * Folder for cropped user stickers; startUcrop creates it and names each file after the
     * current timestamp.
     */
    public String userStickerDir = FileManager.getMaterialDir()
            + File.separator + "UserSticker" + File.separator;
    /**
     * Set by startUcrop before the crop screen opens; the crop result (request 69) adds this path
     * rather than the Uri it gets back.
     */
    public String cropOutputPath = "";
    public File portraitFile;
    public Uri outputUri;

    /**
     * Registered for bus event types 1 to 5 and 35 in onCreate, and unregistered for the same
     * types in onDestroy.
     */
    public BusEventListener busListener = new BusEventListener();

    public float editorRenderTime = 0.0F; // 编辑页当前时间
    public int editorClipIndex = 0; // 编辑页当前片段序号
    /**
     * Lets the first findStickerAtTime call take its special path that nudges editorRenderTime off
     * a sticker's end point.
     */
    public boolean isFirstRender = true;

    public boolean isResumed = false;
    /**
     * Length of the appended head clip that onCreate removed; it is added to preview times before
     * they go to the voice and effect services, which play against the full project.
     */
    public int headClipDuration = 0; // 头片段时长

    /**
     * Built in onWindowFocusChanged; it stays null until then, so every handler case that needs it
     * returns early.
     */
    public TimelineDataLoader stickerController;
    /**
     * Set by onTransformEnd after any gesture; onBackPressed asks whether to save only when it is
     * true.
     */
    public boolean hasUnsavedChanges = false;

    /**
     * Ensures the precise-time tip runnable is scheduled at most once per activity instance.
     */
    public boolean isPopupShown = false;
    public PopupWindow emojiPopup;
    /**
     * Deep copy of the sticker list made on a background thread in onCreate; finishEditing(false)
     * puts it back so cancelling drops every sticker edit.
     */
    public ArrayList<FxStickerEntity> stickerListCache;

    /**
     * Handles the result of the permission request that onSourceSelected sends with request code
     * 2, for the camera, audio and storage permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null,
                "onRequestPermissionsResult requestCode:" + requestCode + " permissions:"
                        + Logger.joinObjects(permissions) + " grantResults:"
                        + Logger.joinInts(grantResults));
        // Only request code 2 is handled; an empty grant array, which happens when the request is
        // interrupted, is treated as a refusal.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToastRes(R.string.user_permit_permission_take_picture_tip);
            } else {
                // The refusal text contains a fixed app name that is swapped for this app's name
                // resource before the toast is shown.
                ToastHelper.showText(
                        getString(R.string.user_refuse_permission_camera_tip).replace("V Recorder",
                                getResources().getText(R.string.app_name)));
            }
        }
    }

    /**
     * A cropped sticker that arrives before renderView exists is parked here; the setup runnable
     * in onWindowFocusChanged adds it 800 ms after the preview is built.
     */
    public String pendingStickerPath = null;

    public EmojiStickerView emojiPanel;

    /**
     * Removes the floating move-drag view straight away; needRemoveDragView is set to true first
     * so the bus event 35 check will not try to remove it again.
     */
    public void removeDragPreview() {
        if (moveDragWindowManager != null && moveDragView != null) {
            needRemoveDragView = true;
            moveDragWindowManager.removeViewImmediate(moveDragView);
            moveDragView = null;
        }
    }

    /**
     * Holds a user sticker path until the emoji panel exists; onClick hands it to the panel right
     * after creating it, then clears it.
     */
    public String pendingEmojiPath = null;

    public WindowManager moveDragWindowManager;
    public View moveDragView;
    public View dragPreviewView;
    public Uri cameraOutputUri;
    public boolean isPaused = false;
    /**
     * True from onTouchDown until the gesture ends in onTransformEnd or playback reaches the end
     * (handler case 0); while true, moves are recorded into moveDragRecordList.
     */
    public boolean isMoveDragging;
    public boolean showNextMenu = true;
    public boolean isStickerTouched;
    public boolean isDragOutTimeline = false;
    /**
     * Preview time in seconds when the finger went down; onTouchDown may move it to the end of the
     * last kept path segment, and the first recorded segment starts here.
     */
    public float moveDragDownTime;
    /**
     * The sticker's end time before recording stretched it to the project end; onTransformEnd
     * restores it if the recorded path ends earlier.
     */
    public float endTimeBackup;
    public FxMoveDragEntity currentMoveDragEntity = null;
    /**
     * Segments recorded during the current move-drag; created in onTouchDown and set back to null
     * when recording finishes.
     */
    public List<FxMoveDragEntity> moveDragRecordList = null;

    /**
     * Starts true; removeDragPreview sets it true again, and bus event 35 removes the preview only
     * while it is false.
     */
    public boolean needRemoveDragView = true;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 贴纸修改后刷新
                case 34: {
                    // Message 34 rebuilds the render timeline's sticker list after any sticker
                    // change; isAddingSticker stops a nested rebuild while one is running.
                    if (renderView == null || stickerController == null) {
                        return;
                    }
                    if (!isAddingSticker) {
                        isAddingSticker = true;
                        MediaDatabase2 timelineData = stickerController.timelineData;
                        if (timelineData != null) {
                            stickerController.mediaDatabase = mediaDatabase;
                            ArrayList<FxStickerEntity> stickerList = timelineData.stickerList;
                            // A missing list is swapped for an empty one and written back to the
                            // timeline data two lines below, so the render side never sees null.
                            if (stickerList == null) {
                                stickerList = new ArrayList<>();
                            }
                            stickerController.buildStickerList(stickerList, 5);
                            stickerController.timelineData.stickerList = stickerList;
                            stickerController.updateView(true, 4, false);
                            // Publishes the rebuilt timeline data and the controller's handler
                            // through VideoCreator's static fields.
                            VideoCreator.editData = stickerController.timelineData;
                            VideoCreator.progressHandler = stickerController.handler;
                        }
                        isAddingSticker = false;
                    }
                }
                break;
                // Message 26 asks postRenderSeek to re-sync the clip under the current preview
                // time.
                case 26: {
                    if (renderView == null || stickerController == null) {
                        return;
                    }
                    msg.getData().getBoolean("state");
                    postRenderSeek(thisActivity, renderView.getCurrentTime());
                }
                break;
                // Message 8 is the first load after the preview is built. onWindowFocusChanged
                // queues it before it sets isGlReady, but the handler only runs it after that
                // method returns, by which time the flag is already true.
                case 8: {
                    if (renderView == null || stickerController == null) {
                        return;
                    }
                    if (!isGlReady) {
                        return;
                    }
                    stickerController.setMediaDatabase(mediaDatabase);
                    stickerController.updateView(true, 0, false);
                    renderView.applyEditMode(1);
                }
                break;
                // Message 3 is a playback progress tick carrying the current and total times in
                // seconds; it drives the timeline, the time label, the audio services and
                // clip-change handling.
                case 3: {
                    if (renderView == null || stickerController == null) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    float cur_time = bundle.getFloat("cur_time");
                    float total_time = bundle.getFloat("total_time");
                    // Both values are turned into whole milliseconds; for example 2.5 s becomes
                    // 2500.
                    int currentTime = (int) (cur_time * 1000F);
                    int realRenderTime = (int) (total_time * 1000F);

                    // realRenderTime ends up as the current time unless that is exactly one
                    // millisecond short of the total, in which case the total is kept; for cur 2.5
                    // s and total 10 s, 2500 is not 9999, so 2500 is used.
                    int realRenderTimeTmp = currentTime;
                    if (realRenderTimeTmp != realRenderTime - 1) {
                        realRenderTime = realRenderTimeTmp;
                    }

                    int timelineTime = timelineView.getMsecForTimeline();
                    // The music service ends up with the head clip length plus realRenderTime, and
                    // it gets the controller as its timeline.
                    if (audioClipService != null) {
                        audioClipService.renderTime = timelineTime + headClipDuration;
                        audioClipService.renderTime = headClipDuration + realRenderTime;
                        audioClipService.timeline = stickerController;
                    }

                    // The voice and effect services get the timeline position offset by the
                    // removed head clip, so their clips line up with the full project.
                    if (voiceClipService != null) {
                        voiceClipService.timelinePosition = headClipDuration + timelineTime;
                    }

                    if (fxSoundService != null) {
                        fxSoundService.timelinePosition = timelineTime + headClipDuration;
                    }
                    seekText.setText("" + SystemUtility.getTimeMinSecFormt(realRenderTime));
                    IntLogger.logInt(new StringBuilder().append("================>").append(cur_time).append("--->"),
                            realRenderTime, "ConfigStickerActivity");
                    // A time of exactly 0 means playback is at the start. If nothing is playing,
                    // the audio stops; the timeline and label go back to zero, the play button
                    // shows only when paused, and the clip under time 0 is re-synced.
                    if (cur_time == 0.0F) {
                        if (!renderView.isPlaying()) {
                            if (voiceClipService != null) {
                                voiceClipService.stopPlay();
                            }
                            if (audioClipService != null) {
                                audioClipService.stopPlay();
                            }
                            if (fxSoundService != null) {
                                fxSoundService.stopTimerTask();
                            }
                        }
                        timelineView.setTimelinePosition(0, false);
                        seekText.setText(SystemUtility.getTimeMinSecFormt(0));
                        if (renderView.isPlaying()) {
                            previewButton.setVisibility(View.GONE);
                        } else {
                            previewButton.setVisibility(View.VISIBLE);
                        }
                        postRenderSeek(thisActivity, cur_time);
                    } else if (renderView.isPlaying()) {
                        // While a motion path is being recorded and the playhead gets within 250
                        // ms of the sticker's millisecond end, the end is set to the current time,
                        // so later ticks keep pulling it forward with the playhead; for example
                        // end 5000 and cur 4.8 s gives 5050 > 5000, so the end becomes 4800.
                        if (isMoveDragging) {
                            if (currentStickerEntity != null
                                    && (cur_time + 0.25F) * 1000.0F > currentStickerEntity.gVideoEndTime) {
                                currentStickerEntity.gVideoEndTime = currentTime;
                            }
                        }
                        timelineView.setTimelinePosition(realRenderTime, false);
                        seekText.setText("" + SystemUtility.getTimeMinSecFormt(realRenderTime));
                    }
                    // On a clip change both indices are range-checked first. Moving from a video
                    // clip to an image clip releases the shared video renderer and refreshes
                    // audio; image to image only refreshes audio. The stored index is updated even
                    // when the bounds check fails.
                    int tmp_cur_clip_index = stickerController.getClipIndexAtTime(cur_time);
                    if (currentClipIndex != tmp_cur_clip_index) {
                        ArrayList<MediaClip2> clipList = stickerController.getTimelineData().clipList;
                        if (clipList != null) {
                            if ((currentClipIndex >= 0)
                                    && ((clipList.size() - 1) >= currentClipIndex)
                                    && (tmp_cur_clip_index >= 0)
                                    && ((clipList.size() - 1) >= tmp_cur_clip_index)) {
                                MediaClip2 clip = clipList.get(currentClipIndex);
                                MediaClip2 next_clip = clipList.get(tmp_cur_clip_index);
                                if (clip.type == SourceType.Video && next_clip.type == SourceType.Image) {
                                    MediaPreviewRenderer.releaseInstance();
                                    renderView.updateAudio();
                                } else if (clip.type == SourceType.Image && next_clip.type == SourceType.Image) {
                                    renderView.updateAudio();
                                }
                            }
                            currentClipIndex = tmp_cur_clip_index;
                        }
                    }
                }
                break;
                // Message 10 only asks the timeline to redraw.
                case 10: {
                    timelineView.invalidate();
                }
                break;
                // Message 0 arrives when playback reaches the end. It finishes any motion-path
                // recording, rewinds all three audio services and the preview to zero, and then
                // selects whichever sticker is visible at time 0.
                case 0: {
                    if (renderView == null || stickerController == null) {
                        return;
                    }
                    if (isMoveDragging) {
                        isMoveDragging = false;
                        freePuzzleView.setVisibility(View.GONE);
                        // If the sticker already had path segments, onTransform has been appending
                        // each new segment as it was recorded, so only the current one is added
                        // here; otherwise the whole recording is added at once.
                        if (currentStickerEntity.moveDragList.size() > 0) {
                            currentStickerEntity.moveDragList.add(currentMoveDragEntity);
                        } else {
                            currentStickerEntity.moveDragList.addAll(moveDragRecordList);
                        }
                        // A recording that runs to the end keeps the sticker visible until 10 ms
                        // before the project end, and the millisecond end is derived from that.
                        currentStickerEntity.endTime =
                                stickerController.getTimelineData().totalDuration - 0.01F;
                        currentStickerEntity.gVideoEndTime =
                                (int) (currentStickerEntity.endTime * 1000.0F);
                        // After the recorded times are stored on the touched cell, its reserved
                        // and extra fields hold the sticker's start and end in milliseconds,
                        // matching the values set in addSticker.
                        freePuzzleView.lockTouch();
                        PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
                        if (cell != null) {
                            cell.reserved = currentStickerEntity.gVideoStartTime;
                            cell.extra = currentStickerEntity.gVideoEndTime;
                        }
                        ToastHelper.showToastRes(R.string.move_drag_video_play_stop);
                        moveDragRecordList = null;
                        currentMoveDragEntity = null;
                    }
                    if (audioClipService != null) {
                        audioClipService.seekAudio2(0, false);
                    }
                    if (voiceClipService != null) {
                        voiceClipService.seekAndPlay(0, false);
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio(0, false);
                    }
                    renderView.resetPlayback();
                    freePuzzleView.setVisibility(View.VISIBLE);
                    currentStickerEntity = timelineView.getStickerAtTime(0);
                    if (currentStickerEntity != null) {
                        freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
                        updateStickerTokenPosition(true);
                        freePuzzleView.setIsDrawShow(true);
                    } else {
                        freePuzzleView.setIsDrawShowAll(false);
                    }
                    timelineView.isDragSelect = false;
                    timelineView.setCurStickerEntity(currentStickerEntity);
                    updateStickerButtons(currentStickerEntity);
                }
                break;
            }
        }

    };

    public WindowManager windowManager;
    public WindowManager.LayoutParams dragLayoutParams;
    /** The sticker ad panel and the window manager it is added to. */
    public View adView;
    public WindowManager adWindowManager;
    public InputStream dragInputStream = null;
    public static int screenWidth;
    public static int screenHeight;
    public static int glWidth;
    public static int glHeight;

    /**
     * Drags the floating preview window by the finger's raw movement. Each move adds the change
     * since the last event, for example from 100 to 130 gives x += 30, and lifting or cancelling
     * removes the window.
     */
    public void onDragPreviewTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 刚按下时记录下坐标
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX() - lastRawX;
                int rawY = (int) event.getRawY() - lastRawY;
                if (dragPreviewView != null) {
                    // The window is made fully opaque once the first move arrives.
                    dragLayoutParams.alpha = 1.0f;
                    dragLayoutParams.x += rawX;
                    dragLayoutParams.y += rawY;
                    windowManager.updateViewLayout(dragPreviewView, dragLayoutParams);
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.logInfo("ConfigStickerActivity", "ACTION_CANCEL");

                releaseDragPreview();
                break;
            case MotionEvent.ACTION_UP:
                Logger.logInfo("ConfigStickerActivity", "ACTION_UP");

                releaseDragPreview();
                break;
        }

    }


    public int lastRawX = 0;
    public int lastRawY = 0;
    public float stickerStartTime = 0.0F;
    public float stickerEndTime = 0.0F;

    /**
     * Handles a choice in the emoji panel by posting to the handler so the add runs on the main
     * thread; nothing happens while a drag preview window is showing.
     */
    public void onStickerItemSelected(final String res, final int type) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (dragPreviewView == null) {
                        if (emojiPopup != null && emojiPopup.isShowing()) {
                            emojiPopup.dismiss();
                        }
                        // Type 0 is a drawable resource name. Type 1 is a file path, whose file
                        // name up to its first dot becomes the sticker id; for example
                        // ".../cat.anim.png" gives "cat".
                        if (type == 0) {
                            addSticker(VideoEditorApplication.getDrawableResId(res), res, null, 0);
                        } else if (type == 1) {
                            String[] tmps = res.split("/");
                            String name = tmps[tmps.length - 1];
                            if (name.contains(".") && name.indexOf(".") > -1) {
                                name = name.substring(0, name.indexOf("."));
                                Logger.logDebug("sticker_name", name);
                            }
                            addSticker(0, name, res, 0);
                        } else if (type == 2) {
                            Logger.logDebug("res.substring(0, 2)", res.substring(0, 2));
                            Logger.logDebug("res.substring(2)", res.substring(2));
                            if (res.substring(0, 2).equals("t0")) {
                                String emojiName = res.substring(2);
                                addSticker(VideoEditorApplication.getDrawableResId(emojiName),
                                        emojiName, null, 0);
                            } else {
                                String[] tmps = res.split("/");
                                String name = tmps[tmps.length - 1];
                                if (name.contains(".") && name.indexOf(".") > -1) {
                                    name = name.substring(0, name.indexOf("."));
                                    Logger.logDebug("sticker_name", name);
                                }
                                addSticker(0, name, res, 0);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Guards handler message 34 against starting a second rebuild while one is in progress.
     */
    public boolean isAddingSticker = false;

    // ========== OnTimelineListener begin ==========


    public void onTimelineSeek(int timeMs) {
        // The timeline reports its own position, which is first turned into render milliseconds.
        // scrubbing stays true until 200 ms after the finger lifts (see onTimelineTouchUp).
        int renderTime = timelineView.timelineToMsec(timeMs);
        Logger.logError("ConfigStickerActivity", "================>" + renderTime);
        seekText.setText(SystemUtility.getTimeMinSecFormt(renderTime));
        renderView.scrubbing = true;

        // 如果预览没在播放，则需要seek
        if (!renderView.isPlaying()) {
            if (lastSeekTime != 0) {
                // When the target equals the last seek time, it is moved back 1 ms so the renderer
                // gets a new seek target.
                if (renderTime == lastSeekTime) {
                    renderTime = renderTime - 1;
                }
                float seekTime = renderTime / 1000.0F;
                renderView.seekTo(seekTime);

                ArrayList<MediaClip2> clipList = stickerController.getTimelineData().clipList;
                if (clipList != null) {
                    // For a video clip, the media position inside the clip is the seek time minus
                    // the clip's start plus its trim start; for example 12.0 - 10.0 + 1.5 = 3.5 s,
                    // so the music seeks to 3500 ms. Negative positions are skipped.
                    MediaClip2 clip = clipList.get(stickerController.getClipIndexAtTime(seekTime));
                    if (clip.type == SourceType.Video) {
                        float clipTime = seekTime - clip.gVideoClipStartTime
                                + clip.trimStartTime;
                        if (clipTime >= 0.0F) {
                            renderView.seekMusic((int) (clipTime * 1000.0F));
                        }
                    }
                }
            }
        }

        // Scrubbing always puts the renderer back in edit mode -1.
        if (renderView.editMode != -1) {
            renderView.applyEditMode(-1);
        }

        // isDragOutTimeline is set when the playhead is on no sticker or has left the selected
        // sticker's millisecond range; onTimelineTouchUp consumes it.
        if (timelineView.getStickerAtTime(renderTime) == null) {
            isDragOutTimeline = true;
        }
        if (currentStickerEntity != null) {
            if (renderTime > currentStickerEntity.gVideoEndTime
                    || renderTime < currentStickerEntity.gVideoStartTime) {
                isDragOutTimeline = true;
            }
        }
        BooleanLogger.logBoolean(new StringBuilder("================>"), isDragOutTimeline,
                "isDragOutTimenline");
    }

    /**
     * Runs when the finger lifts from the timeline and settles which sticker is selected. It snaps
     * the playhead onto that sticker, refreshes the cell and the render list, and 200 ms later
     * re-syncs the audio services to the final position.
     */
    public void onTimelineTouchUp(boolean isSelectSticker, float upRenderTime) {
        Logger.logInfo("dev2", "onTouchTimelineUp:" + isSelectSticker
                + " upRenderTime:" + upRenderTime);
        if (renderView == null) {
            return;
        }
        if (isSelectSticker) {
            // With a sticker selected, its second-based times are rebuilt from its millisecond
            // times, and the playhead snaps 1 ms inside whichever end is nearer the lift time; for
            // example start 2.0, end 6.0 and lift 4.5 is past the midpoint 4.0, so it seeks to
            // 5.999.
            currentStickerEntity = findStickerAtTime(upRenderTime);
            if (currentStickerEntity != null) {

                currentStickerEntity.startTime = currentStickerEntity.gVideoStartTime / 1000.0F;
                currentStickerEntity.endTime = currentStickerEntity.gVideoEndTime / 1000.0F;
                float seekPoint;
                if (upRenderTime >= (currentStickerEntity.startTime + currentStickerEntity.endTime)
                        / 2.0F) {
                    seekPoint = currentStickerEntity.endTime - 0.001F;
                } else {
                    seekPoint = currentStickerEntity.startTime + 0.001F;
                }
                seekToTime(seekPoint);

                timelineView.setTimelinePosition((int) (seekPoint * 1000.0F), false);
                seekText.setText(SystemUtility
                        .getTimeMinSecFormt((int) (seekPoint * 1000.0F)));
                currentToken = freePuzzleView.getTokenList()
                        .findCell(1, (int) (upRenderTime * 1000.0F));
            }
        } else {
            // Without a selection, the sticker under the current preview time becomes current and
            // no cell is marked as the current token.
            currentToken = null;
            float seekPoint = renderView.getCurrentTime();
            currentStickerEntity = timelineView.getStickerAtSeconds(seekPoint);
        }
        if (currentStickerEntity != null) {
            freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
            updateStickerTokenPosition(false);
            freePuzzleView.setIsDrawShow(true);

            Message msg = new Message();
            msg.what = 34;
            if (handler != null) {
                handler.sendMessage(msg);
            }

            // Raises the sticker's sort value, which findStickerAtTime uses to prefer the topmost
            // of overlapping stickers.
            mediaDatabase.updateStickerSort(currentStickerEntity);
        }

        updateStickerButtons(currentStickerEntity);

        // Leaving the sticker's range while scrubbing switches to drag-out mode: handles are
        // hidden, the cell can be dragged, the timeline is locked and the duration button is
        // hidden until onCellTap or addSticker clears it.
        if (isDragOutTimeline) {
            if (freePuzzleView != null) {
                PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
                if (cell != null) {
                    cell.hideHandles = true;
                }
                freePuzzleView.setTouchDrag(true);
            }
            timelineView.setLock(true);
            isDragOutTimeline = false;
            durationSelectButton.setVisibility(View.GONE);
        }
        if (handler != null) {
            // The 200 ms delay lets the seek settle before each audio service is moved to the
            // final playhead, playing only if the preview is playing, and before scrubbing is
            // cleared.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (audioClipService != null) {
                        audioClipService.seekAudio2((int) (renderView.getCurrentTime() * 1000.0F),
                                renderView.isPlaying());
                    }

                    if (voiceClipService != null) {
                        voiceClipService.seekAndPlay((int) (renderView.getCurrentTime() * 1000.0F),
                                renderView.isPlaying());
                    }

                    if (fxSoundService != null) {
                        fxSoundService.seekAudio((int) (renderView.getCurrentTime() * 1000.0F),
                                renderView.isPlaying());
                    }
                    renderView.scrubbing = false;
                }
            }, 200L);
        }
    }

    // ========== OnTimelineListener end ==========

    @Override
    public void onClick(View v) {
        // Tapping the play button starts preview playback, tapping the preview container pauses
        // it, and the add button opens the sticker picker popup.
        int id = v.getId();
        if (id == R.id.btn_preview_conf_sticker) {
            if (renderView == null) {
                return;
            }
            if (!renderView.isPlaying()) {
                // If the timeline is still coasting from a fling, it is stopped and playback
                // starts 500 ms later.
                if (timelineView.getFastScrollMovingState()) {
                    // 停止滚动后再播放
                    timelineView.setFastScrollMoving(false);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                switchPreviewState(false);
                            }
                        }, 500L);
                    }
                } else {
                    switchPreviewState(false);
                }
            }
        } else if (id == R.id.fl_preview_container_conf_sticker) {
            if (renderView == null) {
                return;
            }
            if (renderView.isPlaying()) {
                switchPreviewState(true);
            }
        } else if (id == R.id.ib_add_sticker_conf_sticker) {
            if (renderView == null) {
                return;
            }
            // The add button checks that the database reports room at the current timeline
            // position for the timeline's duration, then counts stickers whose [start, end)
            // millisecond range holds the current time.
            if (!(mediaDatabase.requestMultipleSpace(
                    timelineView.getMsecForTimeline(),
                    timelineView.getDurationMsec()))) {
                ToastHelper.showToastRes(R.string.timeline_not_space);
                return;
            }
            // 统计当前时间点上的贴纸数量
            int renderTime = (int) (renderView.getCurrentTime() * 1000.0F);
            MediaDatabase timelineDatabase = timelineView.mediaDatabase;
            int stickerCount = 0;
            if (timelineDatabase != null && timelineDatabase.getStickerList() != null) {
                for (FxStickerEntity stickerEntity : timelineView.mediaDatabase.getStickerList()) {
                    if (renderTime >= stickerEntity.gVideoStartTime && renderTime < stickerEntity.gVideoEndTime) {
                        stickerCount++;
                    }
                }
            }
            // At most five stickers may overlap one time point; a sixth is refused with a toast.
            if (stickerCount >= 5) {
                ToastHelper.showToastRes(R.string.sticker_count_limit_info);
                return;
            }
            // The new sticker's window is 2 s from the playhead, cut off at the project end, and
            // must be at least 0.5 s long; with a total of 10 s, a playhead at 8.7 gives 1.3 s
            // (accepted), while 9.6 gives 0.4 s (refused).
            stickerStartTime = renderView.getCurrentTime();
            if (totalDuration == 0.0F) {
                totalDuration = mediaDatabase.getTotalDuration() / 1000.0F;
            }
            if (totalDuration <= 2.0f) {
                stickerEndTime = totalDuration;
            } else {
                stickerEndTime = stickerStartTime + 2.0f;
                if (stickerEndTime > totalDuration) {
                    stickerEndTime = totalDuration;
                }
            }
            FloatLogger.logFloat(
                    new StringBuilder(" stickerStartTime=").append(stickerStartTime).append(" | stickerEndTime="),
                    stickerEndTime, "FreeCell");
            if (stickerEndTime - stickerStartTime < 0.5f) {
                ToastHelper.showToastRes(R.string.timeline_not_space);
                CommonUtils.logPair("CONFIG_STICKER_NO_SPACE_NEW_1",
                        "stickerStartTime:" + stickerStartTime + " stickerEndTime:" + stickerEndTime + " totalDuration:" + totalDuration
                                + " listSize:" + mediaDatabase.getStickerList().size() + " editorRenderTime:" + editorRenderTime);
                return;
            }
            // Pauses the preview, then either closes an open popup or shows the picker.
            renderView.markPaused();
            if (emojiPopup != null && emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            } else {
                // By operator precedence the popup is rebuilt when it does not exist yet, or when
                // the sticker ad has loaded for a non-VIP user who has already clicked a sticker
                // at least once; otherwise the existing popup is reused.
                if (emojiPopup == null || StickerAdHandle.getInstance().isAdSuccess()
                        && !ActivityUtil.isVipUser(thisActivity)
                        && thisActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                        .getInt("sticker_click_number", 0) > 0) {
                    RelativeLayout emojiLayout =
                            (RelativeLayout) ((LayoutInflater) getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                    R.layout.layout_sticker_popupwindow,
                                    null);
                    emojiPanel = new EmojiStickerView(this);
                    emojiLayout.addView(emojiPanel);
                    emojiPanel.setEventListener(this);
                    emojiPanel.setScreenWidth(screenWidth);
                    // Popup height is the emoji tab height plus half the screen width; for example
                    // a 1080-px screen and a 120-px tab give 660 px.
                    int contentHeight =
                            getResources().getDimensionPixelSize(
                                    R.dimen.emoji_tab_height)
                                    + screenWidth / 2;
                    emojiPopup =
                            new PopupWindow(
                                    emojiLayout,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    contentHeight);
                    emojiPopup.setOnDismissListener(new ConfigStickerDismissListener(this));
                    // A user sticker that arrived before the panel existed is added to the new
                    // panel here.
                    if (pendingEmojiPath != null) {
                        emojiPanel.addUserSticker(pendingEmojiPath);
                        pendingEmojiPath = null;
                    }
                }
                emojiPopup.setAnimationStyle(R.style.sticker_popup_animation);
                emojiPopup.setFocusable(true);
                emojiPopup.setOutsideTouchable(true);

                // The drawable has a zero alpha, so the popup background is fully transparent.
                ColorDrawable cd = new ColorDrawable(0x000000);
                emojiPopup.setBackgroundDrawable(cd);
                emojiPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                emojiPanel.postDelayed(new ConfigStickerSetupTask(this), 400L);
            }

            // The play button stays visible because the preview was paused above.
            previewButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the drag-select state to the timeline and logs an analytics point when it turns on.
     */
    @Override
    public void onSelectToggle(boolean isDragSelect) {
        Logger.logInfo(isDragSelect + "", isDragSelect + "8888888888888888isDragSelect");
        timelineView.setIsDragSelect(isDragSelect);
        if (isDragSelect) {
            DebugLog.log("CLICK_TOUCH_EVENT_STICKER_DRAG_POINT");
        }
    }

    /**
     * Becomes true at the end of the first-focus setup; handler message 8 does nothing while it is
     * false.
     */
    public boolean isGlReady = false;

    /**
     * On the first focus change, this builds the preview, which needs the laid-out window. It
     * replaces any old render controller, sizes the GL view to glWidth by glHeight, creates the
     * timeline controller and queues the first load, then posts a runnable that places the
     * playhead and rebuilds one puzzle cell per existing sticker.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isResumed = true;
        if (isFirstWindowFocus) {
            isFirstWindowFocus = false;
            // A leftover controller is detached and its offline render stopped before the effect
            // manager is released, so only one renderer feeds the container.
            if (renderView != null) {
                glViewContainer.removeView(renderView.getView());
                renderView.stopOfflineRender();
                renderView = null;
            }
            FxManager.release();
            stickerController = null;
            renderView = new VideoRenderController(
                    this, handler);
            RelativeLayout.LayoutParams glViewParam = new RelativeLayout.LayoutParams(glWidth, glHeight);
            renderView.getView().setLayoutParams(glViewParam);
            FxManager.setScreenSize(glWidth, glHeight);
            renderView.getView().setVisibility(View.VISIBLE);
            glViewContainer.removeAllViews();
            glViewContainer.addView(renderView.getView());
            glViewContainer.setVisibility(View.VISIBLE);

            freePuzzleView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lpVideoLayout = new FrameLayout.LayoutParams(glWidth, glHeight,
                    Gravity.CENTER);
            commonPreviewContainer.setLayoutParams(lpVideoLayout);

            Logger.logInfo("StickerActivity", "StickerActivity: 1:" + commonPreviewContainer.getWidth()
                    + "-" + commonPreviewContainer.getHeight());
            Logger.logInfo("StickerActivity", "StickerActivity: 2:" + glViewContainer.getWidth() + "-"
                    + glViewContainer.getHeight());
            Logger.logInfo("StickerActivity", "StickerActivity: 3:" + freePuzzleView.getWidth() + "-"
                    + freePuzzleView.getHeight());
            IntLogger.logInt(
                    new StringBuilder().append("changeGlViewSizeDynamic width:").append(glWidth).append(" height:"),
                    glHeight, "OpenGL");
            // stickerController was just set to null, so this block always runs on first focus. It
            // seeks to the editor's time, limits rendering to the editor's clip range [index,
            // index + 1), and queues message 8 ahead of the setup runnables.
            if (stickerController == null) {
                renderView.seekTo(editorRenderTime);
                renderView.setRange(editorClipIndex, editorClipIndex + 1);
                stickerController = new TimelineDataLoader(renderView, handler);
                Message msg = new Message();
                msg.what = 8;
                if (handler != null) {
                    handler.sendMessage(msg);
                    handler.post(new StickerShowThread(this));
                    // The timeline takes the project's length once message 8 has loaded it.
                    handler.post(new ConfigStickerSetupTask(this));
                }
            }
            isGlReady = true;
            if (handler != null) {
                // This runnable is queued after message 8, so it runs once the controller has
                // loaded the project.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // When the editor's clip is a video, the music seeks to the trim start
                        // plus the offset into the clip; for example a trim of 1000 ms, time 7.5 s
                        // and clip start 5.0 s give 1000 + 2500 = 3500 ms.
                        MediaClip clip = mediaDatabase.getClip(editorClipIndex);
                        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                            float clipStartTime = stickerController.getClipStartTime(editorClipIndex);
                            renderView.seekMusic(clip.getTrimStartTime()
                                    + (int) ((editorRenderTime - clipStartTime) * 1000.0F));
                        }
                        timelineView.setTimelinePosition((int) (editorRenderTime * 1000.0F), false);
                        seekText.setText(SystemUtility
                                .getTimeMinSecFormt((int) (editorRenderTime * 1000.0F)));
                        // A puzzle view whose centre is still (0, 0) takes the last centre the
                        // FreePuzzleView class stored.
                        if (freePuzzleView.centerX == 0 && freePuzzleView.centerY == 0) {
                            LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                                    new StringBuilder("initStickerFreePuzzleView centerX:")
                                            .append(freePuzzleView.centerX).append("  | centerY:"),
                                    freePuzzleView.centerY, "dev2", "initStickerFreePuzzleView centerTmpX:")
                                            .append(FreePuzzleView.lastCenterX).append("  | centerTmpY:"),
                                    FreePuzzleView.lastCenterY, "dev2");
                            freePuzzleView.centerX = FreePuzzleView.lastCenterX;
                            freePuzzleView.centerY = FreePuzzleView.lastCenterY;
                            centerInitialized = true;
                        }
                        // Each existing sticker gets one puzzle cell. Its reserved and extra
                        // fields hold the start and end in milliseconds and its flags hold the
                        // sticker id, which selectCell and pickCell later match on.
                        if (mediaDatabase.getStickerList().size() > 0) {
                            FxConfig.useCacheFlagD0 = true;
                            freePuzzleView
                                    .setTokenList("FreePuzzleViewFxStickerEntity");
                            for (FxStickerEntity stickerEntity : mediaDatabase
                                    .getStickerList()) {
                                // The border's first two entries are set to zero before the cell
                                // is created from it.
                                int[] freeBorder = stickerEntity.border;
                                if (!(freeBorder[0] == 0 && freeBorder[1] == 0)) {
                                    freeBorder[0] = 0;
                                    freeBorder[1] = 0;
                                    freeBorder[2] = freeBorder[2]
                                            - freeBorder[0];
                                    freeBorder[3] = freeBorder[3]
                                            - freeBorder[1];
                                }
                                PuzzleItem cell = freePuzzleView
                                        .addCell("s", freeBorder, 1, 0);
                                FreePuzzleView.scaleTapListener = new StickerTokenListener(ConfigStickerActivity.this);
                                int startTime = (int) (stickerEntity.startTime * 1000.0F);
                                int endTime = (int) (stickerEntity.endTime * 1000.0F);
                                cell.reserved = startTime;
                                cell.extra = endTime;
                                cell.transformCallback = new StickerTransformCallback(ConfigStickerActivity.this);
                                freePuzzleView.setResetLayout(false);
                                freePuzzleView.setBorder(stickerEntity.border);
                                cell.locked = false;
                                cell.flags = stickerEntity.id;
                                // A saved non-zero rotation is copied onto the cell, and the cell
                                // is marked inactive.
                                if (stickerEntity.rotate_init != 0.0F) {
                                    cell.rotation = stickerEntity.rotate_init;
                                    cell.active = false;
                                }
                                // The cell takes the sticker's saved nine-value transform matrix,
                                // then recomputes its bounds from it.
                                Matrix matrix = new Matrix();
                                matrix.setValues(stickerEntity.matrix_value);
                                cell.matrix.set(matrix);
                                cell.updateBounds();
                            }
                            // After the cells exist, the sticker under the current time is
                            // selected, and ConfigStickerRunnable is posted 50 ms later.
                            currentStickerEntity = findStickerAtTime(renderView
                                    .getCurrentTime());
                            if (currentStickerEntity != null) {
                                freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
                                if (handler != null) {
                                    handler.postDelayed(
                                            new ConfigStickerRunnable(ConfigStickerActivity.this), 50L);
                                }
                            }
                        }

                        updateStickerButtons(currentStickerEntity);

                        // A cropped sticker that arrived before the preview existed is added 800
                        // ms later. The emoji panel gets the path now if it exists, or keeps it in
                        // pendingEmojiPath for when it is built.
                        if (pendingStickerPath != null) {
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        addSticker(0, "UserAddSticker", pendingStickerPath, 0);

                                        if (emojiPanel != null) {
                                            emojiPanel.addUserSticker(pendingStickerPath);
                                            pendingEmojiPath = null;
                                        } else {
                                            pendingEmojiPath = pendingStickerPath;
                                        }
                                        pendingStickerPath = null;
                                    }
                                }, 800L);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads screen size into static fields, loads the project and preview sizes from the intent,
     * removes appended head and tail clips, starts the background backup of the stickers, then
     * looks up the views, wires their listeners and registers for bus events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.activity_conf_sticker);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Get the transferred data from source activity.
        Intent intent = getIntent();

        // Both GL sizes default to the screen width, so a missing extra gives a square preview.
        mediaDatabase =
                (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        glWidth = intent.getIntExtra("glWidthEditor", screenWidth);
        glHeight = intent.getIntExtra("glHeightEditor", screenWidth);
        editorRenderTime = intent.getFloatExtra("editorRenderTime", 0.0F);
        editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        final ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
        int clip_size = clipArray.size() - 1;
        if (clip_size >= 0) {
            tailClip = clipArray.get(clip_size);
            // Remove tail clips since they are not editable.
            if (tailClip.isAppendClip) {
                // An appended tail clip is removed and kept in tailClip; otherwise tailClip goes
                // back to null so finishEditing will not add anything.
                clipArray.remove(clip_size);
            } else {
                tailClip = null;
            }
        }
        if (clipArray.size() > 0) {
            headClip = clipArray.get(0);
            // An appended head clip is removed the same way; the editor time goes back to 0 and
            // the head's duration is kept for offsetting audio.
            if (headClip.isAppendClip) {
                clipArray.remove(0);
                editorRenderTime = 0.0F;
                headClipDuration = headClip.duration;
            } else {
                headClip = null;
            }
        }
        // A clip index past the end after removal is clamped to the last clip, and the time is set
        // 100 ms before the project end; for example 30000 ms gives 29.9 s.
        if (clipArray.size() > 0) {
            if (editorClipIndex >= clipArray.size()) {
                editorClipIndex = clipArray.size() - 1;
                editorRenderTime = (mediaDatabase.getTotalDuration() - 100) / 1000.0F;
            }
        }
        Logger.logDebug("Sticker", "onCreate editorRenderTime:" + editorRenderTime
                + " | editorClipIndex:" + editorClipIndex);
        Thread th = new Thread() {

            @Override
            public void run() {
                // The backup is taken before any edit can happen, and it is a deep copy, so later
                // edits to the live sticker objects do not reach it.
                stickerListCache = new ArrayList<FxStickerEntity>();
                if (mediaDatabase != null && mediaDatabase.getStickerList() != null) {
                    stickerListCache.addAll(DownloadUtils.deepCopyList(
                            mediaDatabase.getStickerList()));
                }
            }
        };
        th.start();
        previewContainer =
                (FrameLayout) findViewById(R.id.fl_preview_container_conf_sticker);
        // The preview area is a square with sides equal to the screen width.
        LinearLayout.LayoutParams previewContainerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        previewContainer.setLayoutParams(previewContainerParams);
        previewButton =
                (Button) findViewById(R.id.btn_preview_conf_sticker);
        lengthText = (TextView) findViewById(R.id.tv_length_conf_sticker);
        seekText = (TextView) findViewById(R.id.tv_seek_conf_sticker);
        timelineView =
                (StickerTimelineView) findViewById(R.id.timeline_view_conf_sticker);
        addStickerButton =
                (ImageButton) findViewById(R.id.ib_add_sticker_conf_sticker);
        delStickerButton =
                (ImageButton) findViewById(R.id.ib_del_sticker_conf_sticker);
        glViewContainer =
                (RelativeLayout) findViewById(R.id.rl_fx_openglview_conf_sticker);
        commonPreviewContainer =
                (FrameLayout) findViewById(R.id.fl_preview_container_common);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_sticker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        // Disable buttons before rendering view is ready.
        addStickerButton.setEnabled(false);
        // The delete button stays disabled; the add button is enabled by the first
        // updateStickerButtons call.
        delStickerButton.setEnabled(false);

        seekText.setText("" + SystemUtility.getTimeMinSecFormt(0));
        Logger.logInfo("texSeek          ", seekText + "22222222222222texSeek");
        freePuzzleView =
                (FreePuzzleView) findViewById(R.id.freepuzzleview_sticker);

        durationSelectButton =
                (Button) findViewById(R.id.bt_duration_selection);
        previewContainer.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        delStickerButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        timelineView.setOnTimelineListener(this);
        freePuzzleView.listener = this;
        durationSelectButton
                .setOnClickListener(new StickerShareClickListener(this));
        EventBus.getInstance().register(1, busListener);
        EventBus.getInstance().register(2, busListener);
        EventBus.getInstance().register(3, busListener);
        EventBus.getInstance().register(4, busListener);
        EventBus.getInstance().register(5, busListener);
        EventBus.getInstance().register(35, busListener);
        getResources().getInteger(
                R.integer.popup_delay_time);

    }

    /**
     * Frees the timeline frame bitmaps and puzzle bitmaps, unregisters the six bus event types,
     * and clears and drops the handler, so later posts find null and are skipped.
     */
    @Override
    public void onDestroy() {
        if (timelineView != null) {
            timelineView.recycleFrames();
        }
        if (freePuzzleView != null) {
            freePuzzleView.recycleBitmaps();
        }
        super.onDestroy();
        EventBus.getInstance().unregister(1, busListener);
        EventBus.getInstance().unregister(2, busListener);
        EventBus.getInstance().unregister(3, busListener);
        EventBus.getInstance().unregister(4, busListener);
        EventBus.getInstance().unregister(5, busListener);
        EventBus.getInstance().unregister(35, busListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Removes the floating drag preview window if it is showing and closes the stream that backs
     * its image.
     */
    public final void releaseDragPreview() {

        if (dragPreviewView != null) {
            windowManager.removeView(dragPreviewView);
            dragPreviewView = null;
        }
        if (dragInputStream != null) {
            try {
                dragInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sticker being edited, shared by the timeline, gesture and handler code; null when no
     * sticker is selected, in which case most gesture callbacks look one up at the current time.
     */
    public FxStickerEntity currentStickerEntity;
    /**
     * Cell found on the timeline tap in onTimelineTouchUp; it is set to null when the tap selected
     * no sticker.
     */
    public PuzzleItem currentToken;

    /**
     * Set when the puzzle view's centre had to be taken from FreePuzzleView's last stored centre.
     */
    public boolean centerInitialized;

    /**
     * Calls setPaused(true) on the render controller, and if onPause interrupted playback,
     * restarts it 800 ms later together with the three audio services, binding any that are not
     * connected.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (renderView != null) {
            renderView.setPaused(true);
        }

        if (isPaused) {
            isPaused = false;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        renderView.startPlayback();
                        synchronized (ConfigStickerActivity.this) {
                            if (audioClipService != null) {
                                audioClipService.startPlay();
                            } else {
                                startAudioService();
                            }

                            if (voiceClipService != null) {
                                voiceClipService.startPlay();
                            } else {
                                startVoiceService();
                            }

                            if (fxSoundService != null) {
                                fxSoundService.startPlay();
                            } else {
                                startFxSoundService();
                            }
                        }
                        previewButton.setVisibility(View.GONE);

                    }
                }, 800L);
            }

        }
    }

    /**
     * Calls setPaused(false) on the controller; when FxConfig.disableFlagS is set and the view
     * exists, the shared render surface is dropped.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigStickerActivity", "ConfigStickerActivity stopped");

        if (renderView != null) {
            renderView.setPaused(false);
            // With disableFlagS set, the shared render surface is dropped while stopped.
            if (true == FxConfig.disableFlagS) {
                if (renderView.getView() != null) {
                    HLRenderThread.sharedSurface = null;
                }
            }

        }

    }

    /**
     * Handle the actions before exiting this editor.
     *
     * @param save The action code, true for finishing with the modifications saved, false for giving up modifications.
     */
    public final void finishEditing(boolean save) {
        // Cancelling restores the backup copied in onCreate, discarding every sticker change made
        // here.
        if (!save) {
            mediaDatabase.setStickerList(stickerListCache);
        }

        // Since they are removed when this activity is created, they should be added back if necessary.
        if (headClip != null) {
            // The head clip goes back in at index 0 and the tail clip at the end, in the same
            // places onCreate took them from.
            mediaDatabase.getClipArray().add(0, headClip);
        }
        if (tailClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
        }

        if (renderView != null) {
            MediaPreviewRenderer.releaseInstance();
            renderView.stopOfflineRender();
        }
        glViewContainer.removeAllViews();
        // Each service is stopped and unbound in its own try block, so a failure in one still lets
        // the others unbind; this runs under the same lock as the start methods.
        synchronized (this) {
            try {
                if (audioClipService != null) {
                    audioClipService.stopPlay();
                    unbindService(audioServiceConn);
                    audioClipService = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (voiceClipService != null) {
                    voiceClipService.stopPlay();
                    unbindService(voiceServiceConn);
                    voiceClipService = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (fxSoundService != null) {
                    fxSoundService.stopTimerTask();
                    unbindService(fxServiceConn);
                    fxSoundService = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Pass mediaDatabase instance back to editor activity.
        Intent intent = new Intent(this, EditorActivity.class);
        // The editor receives the project and preview sizes; isConfigStickerEditor carries the
        // save flag, and the result code is 7.
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glWidthConfig", glWidth);
        intent.putExtra("glHeightConfig", glHeight);
        intent.putExtra("isConfigTextEditor", true);
        intent.putExtra("isConfigStickerEditor", save);
        intent.putExtra("isConfigDrawEditor", true);
        setResult(7, intent);
        finish();
    }

    /**
     * With unsaved changes a save-or-discard dialog is shown; otherwise the screen closes,
     * discarding changes.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            DialogUtils.createEditorTipsDialog(this,
                    "",
                    getString(R.string.save_operation),
                    false, false, new StickerClickListener(this), new ConfigStickerSaveListener(this), new StickerDialogKeyListener(this), true);
        } else {
            finishEditing(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    public MediaClip headClip;
    public MediaClip tailClip;

    /**
     * Bus listener: event types 1 to 4 refresh the emoji panel, type 5 opens the drawing screen
     * with request code 51, and type 35 removes the drag preview if needed and counts a sticker
     * click.
     */
    public class BusEventListener implements EventListener {
        public BusEventListener() {
        }

        @Override
        public void onEvent(Event event) {
            int what = event.type;
            if (what == 1) {
                if (emojiPanel != null) {
                    emojiPanel.refresh();
                }
            } else if (what == 2) {
                if (emojiPanel != null) {
                    emojiPanel.refresh();
                }
            } else if (what == 3) {
                if (emojiPanel != null) {
                    emojiPanel.refresh();
                }
            } else if (what == 4) {
                if (emojiPanel != null) {
                    emojiPanel.refresh();
                }
            } else if (what == 5) {
                Intent intent = new Intent(thisActivity,
                        DrawStickerActivity.class);
                startActivityForResult(intent, 51);
            } else if (what == 35) {
                // Removal only happens while needRemoveDragView is false, and removeDragPreview
                // sets it back to true.
                if (!needRemoveDragView) {
                    removeDragPreview();
                }
                UserPrefs.incrementStickerClickNumber(thisActivity);
            }
        }
    }

    /**
     * Handles the results of the pickers and screens launched here. The camera result goes to
     * cropping, gallery images are cropped or added directly, the crop result becomes a user
     * sticker, drawings are added as stickers, and a downloaded material chooses which emoji tab
     * opens next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent intent) {
        Logger.logInfo("ConfigStickerActivity", "onActivityResult===========");
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // 拍照返回
                case 21:
                    // Request 21 is the camera capture from onSourceSelected; the photo is read
                    // from the Uri saved there and sent to the cropper.
                    if (cameraOutputUri != null) {
                        startUcrop(cameraOutputUri);
                    }
                    break;
                // 从相册选择图片，GIF 直接添加，其他图片先裁剪
                case 22:
                    if (intent != null) {
                        if (intent.getData() != null) {
                            String path = FileUtils.getRealPathFromUri(
                                    thisActivity, intent.getData());
                            if (!StringUtils.isEmpty(path)) {
                                // Request 22 is the gallery pick. GIFs skip cropping and are
                                // accepted only if their width is known and at most 512 px; other
                                // images go to the cropper.
                                if (path.toLowerCase().endsWith(".gif")) {
                                    int[] bmpWidthAndHeight = BitmapRotator
                                            .getImageSize(path);
                                    if (bmpWidthAndHeight[0] != 0
                                            && bmpWidthAndHeight[0] <= 512) {
                                        addSticker(0,
                                                "UserAddSticker", path, 0);
                                    } else {
                                        ToastHelper.showToastRes(R.string.import_gif_width_limit);
                                    }
                                } else {
                                    startUcrop(intent.getData());
                                }
                            }
                        }
                    }
                    break;
                // 选择图片直接添加，不裁剪
                case 23:
                    if (intent != null) {
                        if (intent.getData() != null) {
                            // Request 23 adds the picked image without cropping, trying the
                            // SD-card path first and falling back to the general resolver.
                            String path = UriPathUtils.getSdcardPathFromUri(intent.getData());
                            if (StringUtils.isEmpty(path)) {
                                path = UriPathUtils.getPathFromUri(
                                        thisActivity, intent.getData());
                            }
                            if (!StringUtils.isEmpty(path)) {
                                addSticker(0,
                                        "UserAddSticker", path, 0);
                            }

                        }
                    }

                    break;
                // 裁剪返回
                case 69:
                    // Request 69 is the cropper's result. A file Uri means the crop was written to
                    // cropOutputPath; without a preview yet, the path waits in pendingStickerPath
                    // for onWindowFocusChanged.
                    final Uri resultUri = (Uri) intent
                            .getParcelableExtra("com.yalantis.ucrop.OutputUri");
                    if (resultUri != null) {
                        if (resultUri.getScheme().equals("file")) {
                            if (renderView != null) {
                                addSticker(0,
                                        "UserAddSticker", cropOutputPath, 0);
                                if (emojiPanel != null) {
                                    emojiPanel.addUserSticker(cropOutputPath);
                                }
                            } else {
                                pendingStickerPath = cropOutputPath;
                            }
                        } else {
                            ToastHelper.showToastRes(R.string.toast_unexpected_error);
                        }
                    } else {
                        ToastHelper.showToastRes(R.string.toast_cannot_retrieve_cropped_image);
                    }
                    break;
                // 涂鸦贴纸返回
                case 51: {
                    if (intent != null) {
                        // Request 51 returns a drawing, added with the screen width as its size so
                        // its cell is a square of that width.
                        addSticker(0,
                                "UserAddSticker",
                                intent.getStringExtra("draw_sticker_path"), screenWidth);
                        if (emojiPanel != null) {
                            emojiPanel.addUserSticker(intent
                                    .getStringExtra("draw_sticker_path"));
                        }
                    }
                    break;
                }
                // 应用新下载的素材
                case 24: {
                    if (intent != null) {
                        // Request 24 finds the downloaded material among the type-1 materials and
                        // stores its list position plus 4 as the emoji panel's last tab; a match
                        // at index 2 stores 6. An id of 0, or one with no match, stores nothing.
                        int selectItemId = intent.getIntExtra(
                                "apply_new_material_id", 0);
                        List<Material> materials = ((MaterialDao) VideoEditorApplication
                                .getInstance().getDownloadManager().materialDao)
                                .getMaterialsByType(1);
                        for (int i = 0; i < materials.size(); i++) {
                            if (materials.get(i).getId() == selectItemId) {
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        "emoji_preferences", Context.MODE_PRIVATE).edit();
                                i += 4;
                                editor.putInt("last_tab", i).commit();
                                break;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == 96) {
            // Result code 96 carries the cropper's error; its message is shown when there is one,
            // and a generic error otherwise.
            final Throwable cropError = (Throwable) intent.getSerializableExtra("com.yalantis.ucrop.Error");
            if (cropError != null) {
                Logger.logErrorWithThrowable("ConfigStickerActivity", "handleCropError: ", cropError);
                ToastHelper.showText(cropError.getMessage());
            } else {

                ToastHelper.showToastRes(R.string.toast_unexpected_error);
            }
        }
    }

    public ServiceConnection audioServiceConn = new ServiceConnection() {

        // Once bound, the music service gets the project's music volume on both channels and the
        // sound clips, starts playing, and takes the preview as its clock.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioClipService = ((AudioClipService.AudioBinder) binder).getService();
            if (audioClipService != null) {
                float volume = mediaDatabase.f_music;
                audioClipService.setVolume(volume, volume);
                audioClipService.setSoundClips(mediaDatabase.getSoundList());
                audioClipService.startPlay();

                audioClipService.previewView = renderView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioClipService = null;
        }
    };

    public ServiceConnection voiceServiceConn = new ServiceConnection() {

        // The voice service gets the same volume and its clips, then seeks to the preview time
        // plus the removed head clip's length, playing only if the preview is playing, before
        // startPlay.
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            voiceClipService = ((VoiceClipService.VoiceBinder) binder).getService();
            if (voiceClipService != null) {
                float volume = mediaDatabase.f_music;
                voiceClipService.setVolume(volume, volume);
                voiceClipService.setSoundClips(mediaDatabase
                        .getVoiceList());
                voiceClipService.seekAndPlay(
                        (int) (renderView.getCurrentTime() * 1000.0F) + headClipDuration, renderView.isPlaying());
                voiceClipService.startPlay();

                voiceClipService.playerView = renderView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceClipService = null;
        }
    };

    /**
     * Remembers whether playback was running so onResume can restart it, and pauses the preview,
     * its audio player and the three services.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if ((renderView != null) && (renderView.isPlaying())) {
            isPaused = true;
            renderView.markPaused();
            renderView.stopAudioPlayer();
            pauseAudioServices();
        } else {
            isPaused = false;
        }
    }

    /**
     * The home arrow goes through onBackPressed's save check; the tick item saves and closes
     * straight away.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.action_next_tick) {
            finishEditing(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public ServiceConnection fxServiceConn = new ServiceConnection() {

        // The effect service gets its clips and the current preview time in milliseconds, with no
        // head-clip offset, before it starts.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            fxSoundService = ((FxSoundService.FxBinder) binder).getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                if (renderView != null) {
                    fxSoundService.timelinePosition =
                            (int) (renderView.getCurrentTime() * 1000.0F);
                }
                fxSoundService.startPlay();
                fxSoundService.previewView = renderView;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fxSoundService = null;
        }
    };

    /**
     * Shows or hides the tick item according to showNextMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (showNextMenu) {
            MenuItem menuNextItem = menu.findItem(R.id.action_next_tick);
            menuNextItem.setVisible(true);
        } else {
            MenuItem menuNextItem = menu.findItem(R.id.action_next_tick);
            menuNextItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Leaves drag-out mode: the cell is no longer free-dragged, its handles show again, the
     * timeline unlocks and the duration button returns.
     */
    @Override
    public void onCellTap() {
        Logger.logInfo("onClick", "========onClick");
        if (freePuzzleView != null) {
            freePuzzleView.setTouchDrag(false);
            PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
            if (cell != null) {
                cell.hideHandles = false;
            }
        }
        timelineView.setLock(false);
        timelineView.invalidate();
        durationSelectButton.setVisibility(View.VISIBLE);
        isDragOutTimeline = false;
    }

    /**
     * Creates a sticker from a resource id (index > 0) or a file url, placed from the playhead for
     * a default length. It adds a puzzle cell sized to the image and records the sticker in the
     * database, then selects it. It does nothing without a preview or project, and it counts a
     * sticker click even when nothing ends up added.
     */
    public final void addSticker(int index, String id, String url, int stickerWidth) {

        if (renderView == null || mediaDatabase == null) {
            return;
        }

        UserPrefs.incrementStickerClickNumber(thisActivity);

        // GIF 贴纸按动画时长设置默认时长，其他贴纸默认 2 秒
        float stickerDuration = 2.0F;
        // A GIF of at least 1 s keeps its own length. A shorter one starts at two loops and adds
        // whole loops until it reaches 0.5 s; a 0.2 s GIF gives 0.4, then 0.6 s.
        float tView = 1.0f;
        if (index == 0 && url != null
                && FileUtils.getExtension(url).toLowerCase().equals("gif")) {
            GifInfo info = StickerFx.loadGif(url, 2000, 0);
            if (info != null) {
                int gifDuration = info.duration;
                if (gifDuration > 0) {
                    float stickerDurationTmp = gifDuration / 1000.0f;
                    if (stickerDurationTmp >= 1.0f) {
                        stickerDuration = stickerDurationTmp;
                    } else {
                        for (stickerDuration = 2.0F * stickerDurationTmp; stickerDuration < 0.5F;
                             stickerDuration += stickerDurationTmp) {
                        }
                    }
                    VideoEditorApplication.getInstance();
                    int cpuArchVersion = Tools.cpuArchVersion;
                }
            }
        }

        // Same window rule as the add button: the sticker runs from the playhead for its length,
        // cut off at the project end, and anything under 0.5 s is refused.
        stickerStartTime = renderView.getCurrentTime();
        if (totalDuration == 0.0F) {
            totalDuration = mediaDatabase.getTotalDuration() / 1000.0F;
        }
        if (totalDuration <= stickerDuration) {
            stickerEndTime = totalDuration;
        } else {
            stickerEndTime = stickerStartTime + stickerDuration;
            if (stickerEndTime > totalDuration) {
                stickerEndTime = totalDuration;
            }
        }
        FloatLogger.logFloat(
                new StringBuilder(" stickerStartTime=").append(stickerStartTime).append(" | stickerEndTime="),
                stickerEndTime, "FreeCell");
        if (stickerEndTime - stickerStartTime < 0.5f) {
            ToastHelper.showToastRes(R.string.timeline_not_space);
            CommonUtils.logPair("CONFIG_STICKER_NO_SPACE_NEW_1",
                    "stickerStartTime:" + stickerStartTime + " stickerEndTime:" + stickerEndTime + " totalDuration:" + totalDuration
                            + " listSize:" + mediaDatabase.getStickerList().size() + " editorRenderTime:" + editorRenderTime);
            return;
        }
        // The first sticker of a project starts the puzzle view's token list.
        if (mediaDatabase.getStickerList().size() == 0) {
            freePuzzleView.setTokenList("FreePuzzleViewFxStickerEntity");
        }

        if (freePuzzleView.centerX == 0 && freePuzzleView.centerY == 0) {
            LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                    new StringBuilder("addStickerMethod centerX:").append(freePuzzleView.centerX)
                            .append("  | centerY:"),
                    freePuzzleView.centerY, "dev2", "addStickerMethod centerTmpX:")
                            .append(FreePuzzleView.lastCenterX).append("  | centerTmpY:"),
                    FreePuzzleView.lastCenterY, "dev2");
            freePuzzleView.centerX = FreePuzzleView.lastCenterX;
            freePuzzleView.centerY = FreePuzzleView.lastCenterY;
            centerInitialized = true;
        }

        // Without a resource id or url, for example an unknown drawable name that resolves to 0,
        // no cell or sticker is created.
        if (index > 0 || url != null) {
            currentStickerEntity = null;
            freePuzzleView.setVisibility(View.VISIBLE);
            freePuzzleView.setIsDrawShow(true);
            int[] border = new int[4];
            border[0] = 0;
            border[1] = 0;
            // With a given width the cell is square. Otherwise the scale is the image width / 200
            // (at least 1), the base size is 128 px per 720 px of preview width, and the height
            // follows the image's aspect ratio; a 400x300 image on a 1080-px preview gives 2 * 128
            // * 1080 / 720 = 384 by 288.
            if (stickerWidth > 0) {
                border[2] = stickerWidth;
                border[3] = border[2];
            } else {
                float theMatch;
                if (url != null) {
                    int[] bmpWidthAndHeight = BitmapRotator.getImageSize(url);
                    float widthRate = bmpWidthAndHeight[0] / 200.0f;
                    tView = widthRate < 1.0F ? 1.0F : widthRate;
                    theMatch = bmpWidthAndHeight[1] * 1.0f / bmpWidthAndHeight[0];
                } else {
                    theMatch = 1.0F;
                }

                // 按屏幕实际分辨率计算贴纸默认大小
                border[2] = (int) (tView * 128.0F * glWidth / 720.0F);
                border[3] = (int) (border[2] * theMatch);
            }

            PuzzleItem cell = freePuzzleView.addCell("s",
                    border, 1, 0);
            RectF cellRect = cell.bounds;

            // The sticker is centred in the preview, and its size is taken from the cell bounds
            // the puzzle view produced.
            currentStickerEntity = mediaDatabase.addSticker(url, index, id,
                    stickerStartTime, stickerEndTime, glWidth / 2, glHeight / 2,
                    cellRect.right - cellRect.left, cellRect.bottom - cellRect.top, 0, border,
                    defaultX, defaultY, glWidth, glHeight);
            if (currentStickerEntity != null) {
                FreePuzzleView.scaleTapListener = new StickerPuzzleListener(this);
                FreePuzzleView.stickerMirrorListener = new StickerPuzzleListener2(this);

                freePuzzleView.resetTouchState();
                timelineView.isDragSelect = false;
                // The cell gets the requested window in milliseconds first; the entity's
                // millisecond fields are then derived again from its own second-based times.
                currentStickerEntity.gVideoStartTime = (int) (stickerStartTime * 1000.0F);
                currentStickerEntity.gVideoEndTime = (int) (stickerEndTime * 1000.0F);
                cell.reserved = currentStickerEntity.gVideoStartTime;
                cell.extra = currentStickerEntity.gVideoEndTime;
                cell.flags = currentStickerEntity.id;
                cell.transformCallback = new StickerCellListener(this, cell);
                currentStickerEntity.gVideoStartTime = (int) (currentStickerEntity.startTime * 1000.0F);
                currentStickerEntity.gVideoEndTime = (int) (currentStickerEntity.endTime * 1000.0F);
                timelineView.curStickerEntity = currentStickerEntity;

                timelineView.invalidate();

                updateStickerButtons(currentStickerEntity);
            }
        }

        BooleanLogger.logBoolean(new StringBuilder("VideoEditorApplication.isFirstShowDargFunction"),
                VideoEditorApplication.isFirstShowDargFunction, "VideoEditorApplication.isFirstShowDargFunction");
        // The drag-guide popup is tried once per process, 300 ms later, and only if the preference
        // allows it and the window still has a token.
        if (!VideoEditorApplication.isFirstShowDargFunction) {
            VideoEditorApplication.isFirstShowDargFunction = true;

            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (AppPrefs.isGifDrawTextPopShown(thisActivity)
                                && !isFinishing()
                                && getWindow() != null
                                && getWindow().getDecorView() != null
                                && getWindow().getDecorView()
                                .getWindowToken() != null) {
                            new TrackDragGuidePopup(thisActivity)
                                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                    }
                }, 300L);
            }

        }

        // A newly added sticker always leaves drag-out mode, as onCellTap does.
        if (freePuzzleView != null) {
            freePuzzleView.setTouchDrag(false);
            PuzzleItem selectedCell = freePuzzleView.getTokenList().touchedCell;
            if (selectedCell != null) {
                selectedCell.hideHandles = false;
            }
        }
        timelineView.setLock(false);
        isDragOutTimeline = false;
        durationSelectButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the motion-path segment in force at a time in seconds: the first segment before the
     * path starts, the last one after it ends, and otherwise the segment whose range from the
     * previous segment's end to its own end holds the time. With the first start at 0.5 and ends
     * 1.0, 2.0 and 3.0, time 1.5 gives the second segment. It returns null for no sticker or an
     * empty path, and null entries are skipped.
     */
    public final FxMoveDragEntity getMoveDragAt(FxStickerEntity stickerEntity, float timeSecond) {
        if (stickerEntity != null) {
            int size = stickerEntity.moveDragList.size();
            if (size > 0) {
                FxMoveDragEntity firstEntity = stickerEntity.moveDragList.get(0);
                if (firstEntity != null) {
                    float startTime = firstEntity.startTime;
                    if (timeSecond <= startTime) {
                        return firstEntity;
                    }
                    FxMoveDragEntity lastEntity = stickerEntity.moveDragList.get(size - 1);
                    if (lastEntity != null && timeSecond >= lastEntity.endTime) {
                        return lastEntity;
                    }
                    // 每段的起点取上一段的结束时间
                    for (FxMoveDragEntity entity : stickerEntity.moveDragList) {
                        if (entity != null) {
                            if (timeSecond >= startTime && timeSecond < entity.endTime) {
                                return entity;
                            }
                            startTime = entity.endTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies each step of a cell gesture to the current sticker, or to the topmost sticker 10 ms
     * after the playhead if none is selected. Event 3 updates size, rotation and matrix; event 1
     * updates position, either recording path segments or editing the segment at the playhead.
     */
    @Override
    public void onTransform(int event, Matrix matrix, float translate_dX, float translate_dY, float scale_dX,
                            float scale_dY, float rotateDegrees, float[] rawDegrees, float centerX, float centerY,
                            float rotationChange, double changeRot, float translateDX, boolean isEnd) {
        Logger.logInfo("Sticker",
                "freePuzzleView_sticker.OnCellDateListener mode:" + event + " translate_dx:" + translate_dX
                        + " translate_dy:" + translate_dY + " scale_sx:" + scale_dX + " scale_sy:" + scale_dY
                        + " rotate_degrees:" + rotateDegrees + " centerX:" + centerX + " centerY:" + centerY
                        + " rotationChange:" + rotationChange + " cosDegree:" + changeRot);
        if (currentStickerEntity == null
                && (currentStickerEntity = findStickerAtTime(renderView.getCurrentTime() + 0.01F)) == null) {
            return;
        }
        if (renderView == null) {
            return;
        }
        if (event != 1) {
            if (event == 3) {
                // Size is the starting size times the gesture's scale; onTransformEnd resets the
                // starting size, so each gesture scales from where the last one ended.
                currentStickerEntity.stickerWidth = currentStickerEntity.stickerInitWidth * scale_dX;
                currentStickerEntity.stickerHeight = currentStickerEntity.stickerInitHeight * scale_dY;
                if (freePuzzleView.getTokenList() != null) {
                    PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
                    if (cell != null) {
                        currentStickerEntity.rotate_init = cell.rotation;
                    }
                }
                if (event == 3) {
                    Logger.logInfo("Sticker", "rotationChange-1:" + rotationChange);
                    float rotation;
                    // A negative change c is stored as -c and any other as 360 - c, so -30 becomes
                    // 30 and 45 becomes 315.
                    if (rotationChange < 0.0F) {
                        rotation = -rotationChange;
                    } else {
                        rotation = 360.0F - rotationChange;
                    }
                    Logger.logInfo("Sticker", "rotationChange-2:" + rotation);
                    currentStickerEntity.stickerRotation = rotation;
                }
                Logger.logInfo("Sticker",
                        "freePuzzleView_sticker.OnCellDateListener oldRotation:"
                                + currentStickerEntity.stickerInitRotation + " curRot:"
                                + currentStickerEntity.stickerRotation + " changeRot:" + rotateDegrees);
                matrix.getValues(currentStickerEntity.matrix_value);
                mediaDatabase.updateStickerEntity(currentStickerEntity);
                Message msg = new Message();
                msg.what = 34;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } else {
            // While recording, the first segment runs from the press time to now and each later
            // one from the previous segment's end to now, at the finger's centre. If the sticker
            // already had a path, each new segment is also added to it straight away.
            if (isMoveDragging) {
                int size = moveDragRecordList.size();
                if (size == 0) {
                    currentMoveDragEntity = new FxMoveDragEntity(moveDragDownTime, renderView.getCurrentTime(),
                            centerX, centerY);
                    moveDragRecordList.add(currentMoveDragEntity);
                } else {
                    float currentTime = renderView.getCurrentTime();
                    Logger.logInfo("upRenderTime22222", currentTime + "upRenderTime");
                    if (currentTime > 0.0F) {
                        currentMoveDragEntity = new FxMoveDragEntity(moveDragRecordList.get(size - 1).endTime,
                                currentTime, centerX, centerY);
                        moveDragRecordList.add(currentMoveDragEntity);
                        if (currentStickerEntity.moveDragList.size() > 0) {
                            currentStickerEntity.moveDragList.add(currentMoveDragEntity);
                        }
                    }
                }
            } else {
                // Outside recording, a move changes the position of the segment in force at the
                // playhead: the first one before the path starts, the last one after it ends,
                // otherwise the one whose [start, end) holds the time.
                int size = currentStickerEntity.moveDragList.size();
                if (size > 0) {
                    float currentTime = renderView.getCurrentTime();
                    FxMoveDragEntity firstEntity = currentStickerEntity.moveDragList.get(0);
                    if (currentTime <= firstEntity.startTime) {
                        firstEntity.posX = centerX;
                        firstEntity.posY = centerY;
                    } else {
                        FxMoveDragEntity lastEntity = currentStickerEntity.moveDragList.get(size - 1);
                        if (!(currentTime >= lastEntity.endTime)) {
                            for (FxMoveDragEntity entity : currentStickerEntity.moveDragList) {
                                float startTime = entity.startTime;
                                if (currentTime >= startTime && currentTime < entity.endTime) {
                                    entity.posX = centerX;
                                    entity.posY = centerY;
                                    continue;
                                }
                                if (startTime > currentTime) {
                                    break;
                                }
                            }
                        } else {
                            lastEntity.posX = centerX;
                            lastEntity.posY = centerY;
                        }
                    }
                }
            }
            // The static position and matrix are always updated too, and message 34 pushes the
            // change to the renderer.
            currentStickerEntity.stickerPosX = centerX;
            currentStickerEntity.stickerPosY = centerY;
            FloatLogger.logFloat(new StringBuilder().append(currentStickerEntity.stickerPosX).append("==="),
                    currentStickerEntity.stickerPosY, "stickerPosX");
            matrix.getValues(currentStickerEntity.matrix_value);
            Message msg = new Message();
            msg.what = 34;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            // Outside a move-drag recording, a move ends with playback paused unless this is the
            // last event of the gesture.
            if (!isMoveDragging && !isEnd && renderView.isPlaying()) {
                renderView.markPaused();
            }
        }
    }

    /**
     * Seeks the preview to a time in seconds, and for a video clip also seeks the music inside the
     * clip using the trim start plus the offset from the clip's start. Returns the clip index, or
     * 0 when there is no preview.
     */
    public final int seekToTime(float seconds) {
        if (renderView == null) {
            return 0;
        }
        renderView.seekTo(seconds);

        int clip_index = stickerController.getClipIndexAtTime(seconds);
        MediaClip clip = mediaDatabase.getClip(clip_index);
        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clip_start_time = stickerController.getClipStartTime(clip_index);
            renderView.seekMusic(clip.getTrimStartTime() + (int) ((seconds - clip_start_time) * 1000.0F));
        }
        return clip_index;
    }

    /**
     * Synchronized on the activity, like the other start methods and finishEditing. It restarts a
     * connected service, or binds one; the ServiceConnection starts playback once the bind
     * completes.
     */
    public final synchronized void startVoiceService() {
        if (voiceClipService != null) {
            voiceClipService.startPlay();
            voiceClipService.playerView = renderView;
        } else {
            bindService(new Intent(thisActivity,
                            VoiceClipService.class),
                    voiceServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    public final synchronized void startFxSoundService() {
        if (fxSoundService != null) {
            fxSoundService.startPlay();
            fxSoundService.previewView = renderView;
        } else {
            bindService(new Intent(this, FxSoundService.class),
                    fxServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 开启音频服务，播放音乐
     */
    public final synchronized void startAudioService() {
        // Music counterpart of startVoiceService: it restarts a connected service and points it at
        // the preview, or binds it.
        if (audioClipService != null) {
            audioClipService.startPlay();
            audioClipService.previewView = renderView;
        } else {
            bindService(new Intent(thisActivity,
                    AudioClipService.class), audioServiceConn,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 根据当前时间刷新贴纸位置，并按编辑页与当前页的尺寸差异缩放
     */
    public final void updateStickerTokenPosition(boolean addStickerWhenCompleted) {

        // Needs both a touched cell and a current sticker. A stored edit-view size of 0 means the
        // sticker was never edited, so the current preview size is used.
        PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
        if (cell == null) {
            return;
        }
        if (currentStickerEntity == null) {
            return;
        }
        float viewWidth = currentStickerEntity.stickerModifyViewWidth;
        if (viewWidth == 0.0F) {
            viewWidth = glWidth;
        }
        float viewHeight = currentStickerEntity.stickerModifyViewHeight;
        if (viewHeight == 0.0F) {
            viewHeight = glHeight;
        }
        // Consider the difference in screen sizes of editing
        float rateWH = Math.min(glWidth / viewWidth, glHeight / viewHeight);
        // The scale factor is the smaller of the two axis ratios; a sticker edited at 720x720
        // shown at 1080x1080 gives 1.5.
        float currentTime = renderView.getCurrentTime();
        for (FxStickerEntity effectEntity : mediaDatabase.getStickerList()) {
            // 只刷新设置了移动拖拽的其他贴纸
            if (effectEntity.id != currentStickerEntity.id && effectEntity.moveDragList.size() != 0
                    && currentTime >= effectEntity.startTime && currentTime < effectEntity.endTime) {
                // Other stickers with a motion path that are visible at this time are selected in
                // turn and moved to their path position, scaled per axis from the view they were
                // edited in.
                freePuzzleView.getTokenList().selectCell(1, effectEntity.id);
                float effectX = effectEntity.stickerPosX;
                float effectY = effectEntity.stickerPosY;
                if (effectEntity.moveDragList.size() > 0) {
                    FxMoveDragEntity moveDragEntity = getMoveDragAt(effectEntity, currentTime);
                    if (moveDragEntity != null) {
                        effectX = moveDragEntity.posX;
                        effectY = moveDragEntity.posY;
                    }
                }
                effectX = glWidth * effectX / viewWidth;
                effectY = glHeight * effectY / viewHeight;
                PointF cellCenter = cell.getCenter();
                if ((int) cellCenter.x == (int) effectX && (int) cellCenter.y == (int) effectY) {
                    continue;
                }
                freePuzzleView.moveCellTo(effectX, effectY);
            }
        }

        // The current sticker is selected last, so it stays the touched cell. Its cell moves only
        // if the whole-pixel centre differs from the target.
        freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
        float effectX = currentStickerEntity.stickerPosX;
        float effectY = currentStickerEntity.stickerPosY;
        FxMoveDragEntity moveDragEntity = null;
        if (currentStickerEntity.moveDragList.size() > 0) {
            moveDragEntity = getMoveDragAt(currentStickerEntity, currentTime);
            if (moveDragEntity != null) {
                effectX = moveDragEntity.posX;
                effectY = moveDragEntity.posY;
            }
        }
        effectX = glWidth * effectX / viewWidth;
        effectY = glHeight * effectY / viewHeight;
        PointF cellCenter = cell.getCenter();
        boolean moved = false;
        if ((int) cellCenter.x != (int) effectX || (int) cellCenter.y != (int) effectY) {
            freePuzzleView.moveCellTo(effectX, effectY);
            moved = true;
        }
        boolean needDraw;
        // Scaling happens whenever the factor is not 1. The stored size and edit-view size are
        // then updated, so the same scaling is not applied again next time.
        if (rateWH != 1.0F) {
            freePuzzleView.scaleAndRotateCell(rateWH, rateWH, 0.0F);
            needDraw = true;
        } else {
            needDraw = moved;
        }
        if (needDraw) {
            if (currentStickerEntity.stickerModifyViewWidth != glWidth
                    || currentStickerEntity.stickerModifyViewHeight != glHeight) {
                currentStickerEntity.stickerWidth *= rateWH;
                currentStickerEntity.stickerHeight *= rateWH;
                currentStickerEntity.stickerModifyViewWidth = glWidth;
                currentStickerEntity.stickerModifyViewHeight = glHeight;
            }
            // The matrix is saved only for a sticker whose position is not taken from a path
            // segment.
            if (moveDragEntity == null) {
                cell.matrix.getValues(currentStickerEntity.matrix_value);
            }
        }
        // Message 34 is sent only when the caller asks for the render list to be rebuilt.
        if (addStickerWhenCompleted) {
            Message msg = new Message();
            msg.what = 34;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * A tap on an empty area of the puzzle view looks for another sticker's cell under the tap at
     * the current time. If it finds one, it switches to drag-out mode, makes that sticker current
     * by matching the cell's flags to sticker ids, and brings it to the front.
     */
    @Override
    public void onEmptyTap(float x, float y) {
        Logger.logInfo("onTouchCell", x
                + "onTouchCell");
        if (currentStickerEntity != null && renderView != null
                && freePuzzleView.getTokenList() != null) {
            float currentTime = renderView.getCurrentTime();
            PuzzleItem cell = freePuzzleView.getTokenList()
                    .pickCell(1, currentStickerEntity.id, (int) (currentTime * 1000.0F), x, y);
            if (cell != null && currentStickerEntity.id != cell.flags) {
                if (freePuzzleView != null) {
                    freePuzzleView.setTouchDrag(true);
                }
                cell.hideHandles = true;
                timelineView.setLock(true);
                timelineView.invalidate();
                // 按贴纸 id 查找被点中的贴纸
                MediaDatabase timelineDatabase = timelineView.mediaDatabase;
                FxStickerEntity touchedEntity = null;
                if (timelineDatabase != null && timelineDatabase.getStickerList() != null) {
                    for (FxStickerEntity stickerEntity : timelineView.mediaDatabase.getStickerList()) {
                        if (stickerEntity.id == cell.flags) {
                            touchedEntity = stickerEntity;
                            break;
                        }
                    }
                }
                currentStickerEntity = touchedEntity;
                if (currentStickerEntity != null) {
                    timelineView.setCurStickerEntity(currentStickerEntity);
                    freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
                    // The first tap after the preview size changed refreshes the cell one extra
                    // time before the usual refresh.
                    if (!isStickerTouched) {
                        if (currentStickerEntity.stickerModifyViewWidth != glWidth
                                || currentStickerEntity.stickerModifyViewHeight != glHeight) {
                            updateStickerTokenPosition(false);
                        }
                    }
                    updateStickerTokenPosition(false);
                    isStickerTouched = true;
                    freePuzzleView.setIsDrawShow(true);
                    mediaDatabase.updateStickerSort(currentStickerEntity);
                }
            }
        }
    }

    /**
     * Returns the sticker to select at a time in seconds. The first call asks the timeline and, if
     * the editor time falls exactly on that sticker's end, moves it 1 ms forward (or back at the
     * project end) and seeks there. Later calls pick the highest-sorted sticker whose [start, end)
     * millisecond range holds the time.
     */
    public final FxStickerEntity findStickerAtTime(float time) {
        Logger.logInfo("ConfigStickerActivity", "====>findStickerEntityForRenderTime");

        if (isFirstRender) {
            isFirstRender = false;

            FxStickerEntity stickerEntity = timelineView
                    .getStickerAtTime((int) (time * 1000.0F));
            timelineView.curStickerEntity = stickerEntity;
            timelineView.invalidate();
            if (stickerEntity != null) {
                if (editorRenderTime == stickerEntity.endTime) {
                    // 渲染时间正好落在贴纸结束点时，稍微前移或后移
                    if (editorRenderTime < totalDuration) {
                        // Moving forward re-queries the timeline at the new time, so the sticker
                        // that starts at that boundary can be picked instead.
                        editorRenderTime = editorRenderTime + 0.001f;
                        renderView.seekTo(editorRenderTime);
                        FloatLogger.logFloat(new StringBuilder().append("editorRenderTime="),
                                editorRenderTime, "ConfigStickerActivity");
                        return timelineView.getStickerAtTime((int) (editorRenderTime * 1000.0F));
                    }
                    editorRenderTime = editorRenderTime - 0.001f;
                    FloatLogger.logFloat(new StringBuilder("editorRenderTime="),
                            editorRenderTime, "ConfigStickerActivity");
                    renderView.seekTo(editorRenderTime);
                }
            }
            return stickerEntity;
        }

        // 取当前时间上排序最靠前的贴纸
        int timeMs = (int) (time * 1000.0F);
        // The comparison is strict, so with sort values 1 and 3 the 3 wins, and on a tie the
        // earlier sticker in the list is kept. Returns null when none covers the time.
        MediaDatabase timelineDatabase = timelineView.mediaDatabase;
        FxStickerEntity stickerEntity = null;
        if (timelineDatabase != null && timelineDatabase.getStickerList() != null) {
            for (FxStickerEntity entity : timelineView.mediaDatabase.getStickerList()) {
                if (timeMs >= entity.gVideoStartTime && timeMs < entity.gVideoEndTime
                        && (stickerEntity == null || entity.sort > stickerEntity.sort)) {
                    stickerEntity = entity;
                }
            }
        }
        return stickerEntity;
    }

    @Override
    public void onGestureEnd() {
        Logger.logInfo("ConfigStickerActivity", "111111111111111");
    }

    /**
     * 暂停背景音乐、配音和音效
     */
    public final synchronized void pauseAudioServices() {
        // Synchronized with the service start and stop code, so pausing never overlaps a bind or
        // an unbind.
        if (audioClipService != null) {
            audioClipService.pausePlay();
        }

        if (voiceClipService != null) {
            voiceClipService.pausePlay();
        }

        if (fxSoundService != null) {
            fxSoundService.pausePlay();
        }
    }


    /**
     * 点击预览按钮时，播放或暂停预览view
     *
     * @param isPause true暂停false继续
     */
    public final void switchPreviewState(boolean isPause) {
        // Pausing shows the play button and puzzle view, pauses all audio, selects the sticker at
        // the playhead and brings it to the front. Playing hides the editing overlays, starts or
        // binds the services, and leaves edit mode.
        if (isPause) {
            previewButton.setVisibility(View.VISIBLE);
            freePuzzleView.setVisibility(View.VISIBLE);
            renderView.markPaused();
            // 暂停背景音乐，配音或者音效
            pauseAudioServices();
            float currentTime = renderView.getCurrentTime();
            FxStickerEntity stickerEntity = timelineView.getStickerAtTime((int) (currentTime * 1000.0F));
            timelineView.curStickerEntity = stickerEntity;
            timelineView.invalidate();
            currentStickerEntity = stickerEntity;
            if (currentStickerEntity != null) {
                freePuzzleView.getTokenList().selectCell(1, currentStickerEntity.id);
                updateStickerTokenPosition(true);
                freePuzzleView.setIsDrawShow(true);
                mediaDatabase.updateStickerSort(currentStickerEntity);
            }
            updateStickerButtons(currentStickerEntity);
            Logger.logInfo("myView.getRenderTime()", renderView.getCurrentTime() + "1111111myView.getRenderTime()");
        } else {

            previewButton.setVisibility(View.GONE);
            freePuzzleView.setVisibility(View.GONE);
            freePuzzleView.setIsDrawShowAll(false);
            durationSelectButton.setVisibility(View.GONE);

            synchronized (this) {
                startAudioService();
                startVoiceService();
                startFxSoundService();
            }
            renderView.startPlayback();
            timelineView.curStickerEntity = null;
            timelineView.invalidate();
            if (renderView.editMode != -1) {
                renderView.applyEditMode(-1);
            }
            Logger.logInfo("myView.getRenderTime()", renderView.getCurrentTime() + "222222myView.getRenderTime()");
        }
    }

    /**
     * Shows the duration button for a selected sticker unless drag-out mode or the timeline lock
     * is on, and hides it with no sticker. It schedules the precise-time tip once per activity if
     * the preference allows, and enables the add button, which onCreate disabled.
     */
    public final void updateStickerButtons(FxStickerEntity stickerEntity) {
        if (stickerEntity != null) {
            if (!isDragOutTimeline && !timelineView.isLock) {
                durationSelectButton.setVisibility(View.VISIBLE);
            }

            if (!isPopupShown) {
                isPopupShown = true;
                if (AppPrefs.isFastSettingPopShown(this)) {
                    int delayTime = getResources().getInteger(
                            R.integer.popup_delay_time);
                    if (handler != null) {
                        handler.postDelayed(new StickerPreciseTimeRunnable(this), delayTime);
                    }
                }
            }
        } else {
            durationSelectButton.setVisibility(View.GONE);
        }
        if (!addStickerButton.isEnabled()) {
            addStickerButton.setEnabled(true);
        }
    }

    /**
     * Re-syncs the clip under a seek point. For any clip that is not an image, it computes the
     * media position inside the clip from the current preview time, posts StickerSeekRunnable when
     * that is over 0.1 s, then posts StickerPreparedRunnable. For example current 6.0, clip start
     * 5.0 and trim 0 give 1.0 s.
     */
    public static void postRenderSeek(ConfigStickerActivity thisActivity, float seekPoint) {
        if (thisActivity.renderView != null && thisActivity.stickerController != null) {
            int clipIndex = thisActivity.stickerController.getClipIndexAtTime(seekPoint);
            ArrayList<MediaClip2> clipList = thisActivity.stickerController.getTimelineData().clipList;
            if (clipList != null) {
                MediaClip2 clip = (MediaClip2) ListLogHelper.getLoggedItem(
                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                        clipIndex, "ClearVideoPath", clipList, clipIndex);
                if (clip.type != SourceType.Image) {
                    float clipTime = thisActivity.renderView.getCurrentTime() - clip.gVideoClipStartTime
                            + clip.trimStartTime;
                    StringBuilder builder = new StringBuilder("prepared===");
                    PlaybackTextAppender.appendPlaybackInfo(thisActivity.renderView, builder, "===");
                    FloatLogger.logFloat(builder.append(clip.gVideoClipStartTime).append("==="),
                            clip.trimStartTime, "ConfigStickerActivity");

                    if (clipTime > 0.1) {
                        if (thisActivity.handler != null) {
                            thisActivity.handler.postDelayed(new StickerSeekRunnable(thisActivity, clipTime), 0L);
                        }
                    }

                    if (thisActivity.handler != null) {
                        thisActivity.handler.postDelayed(new StickerPreparedRunnable(thisActivity), 0L);
                    }
                }
            }
        }
    }


    /**
     * On a press, starts recording a motion path for the current sticker. It keeps only the path
     * segments that begin at or before the press, stretches the sticker to the project end, starts
     * playback and sets isMoveDragging.
     */
    @Override
    public void onTouchDown(boolean isDown) {
        Logger.logInfo("onUpDateChanged22", isDown + "onUpDateChanged11");
        if (isDown) {
            Logger.logInfo("onUpDateChanged22", isDown + "onUpDateChanged1122");
            if (currentStickerEntity == null
                    || renderView == null
                    || stickerController == null) {
                return;
            }
            moveDragRecordList = new ArrayList<FxMoveDragEntity>();
            moveDragDownTime = renderView.getCurrentTime();
            endTimeBackup = currentStickerEntity.endTime;
            Logger.logInfo("moveDragDownTime", moveDragDownTime + "moveDragDownTime" + endTimeBackup + "moveDragEndTime");

            if (currentStickerEntity.moveDragList.size() > 0) {
                // 只保留按下时间之前的拖动记录
                ArrayList<FxMoveDragEntity> deletedList = new ArrayList<>();
                // Segments starting at or before the press are kept, and the loop stops at the
                // first later one; the recording then starts from the last kept segment's end.
                // With segments ending at 1.0, 2.0 and 3.0 and starting at 0.5, 1.0 and 2.0, a
                // press at 1.5 keeps two and starts at 2.0.
                for (FxMoveDragEntity moveDrag : currentStickerEntity.moveDragList) {
                    if (moveDrag.startTime <= moveDragDownTime) {
                        deletedList.add(moveDrag);
                        continue;
                    }
                    if (moveDrag.endTime > moveDragDownTime) {
                        break;
                    }
                }
                if (deletedList.size() > 0) {
                    moveDragDownTime = deletedList.get(deletedList.size() - 1).endTime;
                } else if (freePuzzleView.getTokenList() != null
                        && freePuzzleView.getTokenList().touchedCell != null) {
                    PointF centerCell = freePuzzleView.getTokenList().touchedCell.getCenter();
                    currentStickerEntity.stickerPosX = centerCell.x;
                    currentStickerEntity.stickerPosY = centerCell.y;
                }
                currentStickerEntity.moveDragList = deletedList;
            }

            // Until the gesture ends, the sticker is stretched to 10 ms before the project end;
            // endTimeBackup holds the old end.
            currentStickerEntity.endTime = stickerController.getTimelineData().totalDuration - 0.01F;

            Logger.logInfo("myView.getRenderTime()", renderView.getCurrentTime() + "  myView.getRenderTime()");
            Message msg = new Message();
            msg.what = 34;
            if (handler != null) {
                handler.sendMessage(msg);
            }

            if (!renderView.isPlaying()) {
                renderView.startPlayback();
            }

            isMoveDragging = true;
        }
    }

    /**
     * Ends a gesture. It marks the project changed, falls back to the topmost sticker 10 ms after
     * the playhead, and for a move either finishes a motion-path recording or edits the segment at
     * the playhead. It always resets the starting size and rotation so the next gesture starts
     * from the current values.
     */
    @Override
    public void onTransformEnd(int event, Matrix matrix,
                               float translate_dX, float translate_dY, float scale_dX, float centerX, float centerY,
                               boolean isAddStickerWhenCompleted, boolean isEnd) {

        Logger.logInfo("onUpDateChanged11", event
                + "onUpDateChanged11");

        hasUnsavedChanges = true;

        if (currentStickerEntity == null) {
            currentStickerEntity = findStickerAtTime(renderView.getCurrentTime() + 0.01F);
        }
        if (currentStickerEntity == null) {
            return;
        }

        if (event != 3) {
            if (isMoveDragging) {
                // 结束移动拖拽，保存拖动轨迹
                isMoveDragging = false;
                // Finishing a recording adds a closing segment from the previous segment's end to
                // now. Its end is kept at least 0.5 s after the sticker's start; a start of 2.0
                // and a lift at 2.3 give an end of 2.5.
                timelineView.setIsDragSelect(false);
                if (renderView.isPlaying()) {
                    renderView.markPaused();
                }
                if (moveDragRecordList != null && moveDragRecordList.size() > 0) {
                    float currentTime = renderView.getCurrentTime();
                    if (currentTime > 0.0F) {
                        currentMoveDragEntity = new FxMoveDragEntity(0.0F, currentTime, centerX, centerY);
                        currentMoveDragEntity.startTime =
                                moveDragRecordList.get(moveDragRecordList.size() - 1).endTime;
                        if (currentMoveDragEntity.endTime - currentStickerEntity.startTime < 0.5F) {
                            currentMoveDragEntity.endTime = currentStickerEntity.startTime + 0.5F;
                        }
                        moveDragRecordList.add(currentMoveDragEntity);
                    } else {
                        currentMoveDragEntity = moveDragRecordList.get(moveDragRecordList.size() - 1);
                    }
                    // The sticker's end becomes the later of the path's end and the end it had
                    // before recording; with no segments recorded, the old end is restored.
                    if (currentMoveDragEntity.endTime >= endTimeBackup) {
                        currentStickerEntity.endTime = currentMoveDragEntity.endTime;
                    } else {
                        currentStickerEntity.endTime = endTimeBackup;
                    }
                    currentStickerEntity.gVideoEndTime = (int) (currentStickerEntity.endTime * 1000.0F);
                    if (currentStickerEntity.moveDragList.size() > 0) {
                        currentStickerEntity.moveDragList.add(currentMoveDragEntity);
                    } else {
                        currentStickerEntity.moveDragList.addAll(moveDragRecordList);
                    }
                } else {
                    currentStickerEntity.endTime = endTimeBackup;
                    currentStickerEntity.gVideoEndTime = (int) (currentStickerEntity.endTime * 1000.0F);
                }
                freePuzzleView.resetTouchState();
                moveDragRecordList = null;
                currentMoveDragEntity = null;
                if (handler != null) {
                    // 100 ms later the playhead seeks 1 ms before the sticker's new end, and the
                    // cell's stored times and position are refreshed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentStickerEntity == null) {
                                return;
                            }
                            float seekPoint = currentStickerEntity.endTime - 0.001F;
                            seekToTime(seekPoint);
                            int seekTime = (int) (seekPoint * 1000.0F);
                            timelineView.setTimelinePosition(seekTime, false);
                            seekText.setText(SystemUtility.getTimeMinSecFormt(seekTime));
                            PuzzleItem cell = freePuzzleView.getTokenList().touchedCell;
                            if (cell != null) {
                                cell.reserved = currentStickerEntity.gVideoStartTime;
                                cell.extra = currentStickerEntity.gVideoEndTime;
                            }
                            updateStickerTokenPosition(false);
                        }
                    }, 100L);
                }
            } else {
                int size = currentStickerEntity.moveDragList.size();
                if (size > 0) {
                    float currentTime = renderView.getCurrentTime();
                    FxMoveDragEntity firstEntity = currentStickerEntity.moveDragList.get(0);
                    if (currentTime <= firstEntity.startTime) {
                        firstEntity.posX = centerX;
                        firstEntity.posY = centerY;
                    } else {
                        FxMoveDragEntity lastEntity = currentStickerEntity.moveDragList.get(size - 1);
                        if (lastEntity == null || !(currentTime >= lastEntity.endTime)) {
                            for (FxMoveDragEntity entity : currentStickerEntity.moveDragList) {
                                if (entity == null) {
                                    continue;
                                }
                                float startTime = entity.startTime;
                                if (currentTime >= startTime && currentTime < entity.endTime) {
                                    entity.posX = centerX;
                                    entity.posY = centerY;
                                    continue;
                                }
                                if (startTime > currentTime) {
                                    break;
                                }
                            }
                        } else {
                            lastEntity.posX = centerX;
                            lastEntity.posY = centerY;
                        }
                    }
                }
            }
            currentStickerEntity.stickerPosX = centerX;
            currentStickerEntity.stickerPosY = centerY;
            matrix.getValues(currentStickerEntity.matrix_value);
            mediaDatabase.updateStickerEntity(currentStickerEntity);
            // When the puzzle view will add the sticker on completion, no rebuild message is sent.
            if (!isAddStickerWhenCompleted) {
                Message msg = new Message();
                msg.what = 34;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }

        currentStickerEntity.stickerInitWidth = currentStickerEntity.stickerWidth;
        currentStickerEntity.stickerInitHeight = currentStickerEntity.stickerHeight;
        currentStickerEntity.stickerInitRotation = currentStickerEntity.stickerRotation;

    }

    /**
     * Closes the picker popup and opens the chosen source. Source 1 is the camera, after the
     * permission check; 2 is any image, which may be cropped; 3 is GIFs only, and both 2 and 3
     * come back as request 22. Source 4 sets VideoRenderController.captureRequested and shows a
     * loading toast.
     */
    public void onSourceSelected(Boolean sourceSelectFlag, int stickerSource, int checkedRadioButtonId) {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
        if (sourceSelectFlag) {
            if (stickerSource == 1) {
                List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO));
                permissions.addAll(PermissionHelper.storagePermissions);
                // Without every permission, the request goes out with code 2, and
                // onRequestPermissionsResult only shows a toast, so the user must choose the
                // camera again afterwards.
                if (PermissionHelper.hasPermissions(permissions.toArray(new String[0]))) {
                    if (CameraUtils.isCameraAvailable(thisActivity)) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        Uri out;
                        // With external storage mounted, the photo goes to tempDir/temp.png and
                        // the Uri is kept in cameraOutputUri for the request-21 result; otherwise
                        // the capture starts with a null output Uri.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            File directory = new File(tempDir);
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }

                            tempImagePath = tempDir
                                    + "temp.png";
                            tempImageFile = new File(
                                    tempImagePath);

                            outputUri = Uri.fromFile(tempImageFile);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                                outputUri = FileProvider.getUriForFile(thisActivity,
                                        thisActivity.getPackageName() + ".fileprovider",
                                        tempImageFile);
                            }
                            out = outputUri;
                            cameraOutputUri = out;
                        } else {
                            ToastHelper.showToastWithOptions(getResources().getString(
                                    R.string.unvailable_sd),
                                    -1, 1);
                            out = null;
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
                        startActivityForResult(intent, 21);
                    } else {
                        ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    PermissionHelper.requestPermissions(this, 2,
                            permissions, null, null);
                }
            } else if (stickerSource == 2) {
                Intent intentStick = new Intent(Intent.ACTION_GET_CONTENT);
                intentStick.addCategory(Intent.CATEGORY_OPENABLE);
                intentStick.setType("image/*");
                Intent chooser = Intent.createChooser(intentStick, getString(R.string.choose_other_sticker_localapp));
                startActivityForResult(chooser, 22);
            } else if (stickerSource == 3) {
                Intent intentStickNoCrop = new Intent(Intent.ACTION_GET_CONTENT);
                intentStickNoCrop.addCategory(Intent.CATEGORY_OPENABLE);
                intentStickNoCrop.setType("image/gif");
                Intent chooserNoCrop = Intent.createChooser(intentStickNoCrop, getString(R.string.choose_other_sticker_localapp));
                startActivityForResult(chooserNoCrop, 22);
            } else if (stickerSource == 4) {
                VideoRenderController.captureRequested = true;
                ToastHelper.showText(getResources().getString(R.string.loading));
            }
        }
    }

    /**
     * Opens the crop screen for an image, writing to userStickerDir/sticker<yyyyMMddHHmmss>.<ext>,
     * where the extension comes from the source path and falls back to png. The output is a
     * full-quality PNG, limited to the preview size when that is known, with free-form cropping.
     * The result comes back as request 69, and without mounted storage the output Uri is null.
     */
    public final void startUcrop(Uri uri) {
        Uri outUri;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File directory = new File(userStickerDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String sdcardPath = UriPathUtils.getSdcardPathFromUri(uri);
            String ext = FileTextUtils.getFileExtension(StringUtils.isEmpty(sdcardPath)
                    ? UriPathUtils.getPathFromUri(thisActivity, uri) : sdcardPath);
            if (StringUtils.isEmpty(ext)) {
                ext = "png";
            }
            Logger.logVerbose("test", "========ext=" + ext);
            String fileName = "sticker" + timeStamp + "." + ext;
            cropOutputPath = userStickerDir + fileName;
            portraitFile = new File(cropOutputPath);
            Logger.logVerbose("test", "========protraitFile=" + portraitFile);
            outUri = Uri.fromFile(portraitFile);
            outputUri = outUri;
        } else {
            outUri = null;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
        bundle.putParcelable("com.yalantis.ucrop.OutputUri", outUri);
        if (glWidth > 0 && glHeight > 0) {
            bundle.putInt("com.yalantis.ucrop.MaxSizeX", glWidth);
            bundle.putInt("com.yalantis.ucrop.MaxSizeY", glHeight);
        }
        Bundle options = new Bundle();
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
        options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
        bundle.putAll(options);
        ComponentActivity activity = thisActivity;
        intent.setClass(activity, UCropActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 69);
    }
}
