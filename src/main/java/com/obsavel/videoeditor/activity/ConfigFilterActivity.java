/*
 * Lets the user pick a visual filter for the clips of a MediaDatabase received through the intent,
 * previews the result in an OpenGL view, and hands the edited database back to EditorActivity with
 * result code 11. A VideoRenderController draws the timeline and a TimelineDataLoader feeds it.
 * Both post numbered messages to PlayHandler, which keeps curTime, curClipIndex and the story
 * board selection in step and re-seeks the audio. Three bound services (music, voice and sound
 * effects) play beside the video and are seeked, started and paused together while holding the
 * activity's monitor. The GL view is built only on the first window focus, once layout heights are
 * known. Each applyFilter call that is not a quit-filter call rebuilds the loader through message
 * 10 and then message 8.
 */
package com.obsavel.videoeditor.activity;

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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.StoryBoardView;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.material2.SlidingThemeFilterAdapter;
import app.material2.SortClipAdapter;
import analytics3.DebugLog;
import app.util.DownloadUtils;
import app.util.LogIntUtils;
import app.util3.DialogUtils;
import app.timeline.entity.FxFilterEntity;
import app.audio.FxManager;
import app.listeners.ConfigFilterHintRunnable;
import app.listeners.ConfigFilterSettingsRunnable;
import app.listeners.FilterClickListener;
import app.listeners.FilterClickListener2;
import app.listeners.FilterClipLoaderThread;
import app.listeners.FilterDialogKeyListener;
import app.listeners.FilterItemClickListener;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.capture.ui.Logger;
import com.obsavel.videoeditor.tool.ToastUtils;

public class ConfigFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        StoryBoardView.MoveListener, StoryBoardView.ClipListener {
    /**
     * Static, so the last values written are shared by every instance. screenWidth is set in
     * onCreate, and editorGlWidth/editorGlHeight copy the editor's GL size from the intent so
     * onWindowFocusChanged can scale the preview.
     */
    public static int screenWidth, editorGlWidth, editorGlHeight;

    /**
     * opengl preview
     */
    public RelativeLayout glContainer;
    /**
     * Null until resetGlView creates it on the first window focus, so PlayHandler and the
     * listeners must tolerate a null player before that.
     */
    public VideoRenderController glPlayer;
    /**
     * Preview size in pixels, computed in onWindowFocusChanged before resetGlView reads it; it
     * stays 0 until then.
     */
    public int glWidth = 0;
    public int glHeight = 0;
    public MediaDatabase mediaDatabase;
    /**
     * Rebuilt by resetGlView each time the clip list or filters change; PlayHandler ignores all
     * messages while it is null.
     */
    public TimelineDataLoader playController;
    public Handler handler;
    /**
     * Player position in whole milliseconds, pushed to the three audio services on every time
     * update.
     */
    public int playTimeMs;
    /** 当前正在播放的clip索引 **/
    public int curClipIndex = -1;
    public Button previewButton;
    public FrameLayout previewContainer;
    /**
     * Set by onPause only when the player was running, so onResume restarts playback only in that
     * case.
     */
    public boolean wasPlaying = false;
    /**
     * Seconds on the preview timeline; lastTime lets the video-prepared message skip a seek when
     * the time has not moved.
     */
    public float curTime = 0.0F, lastTime = 0.0F, totalTime = 0.0F;
    /**
     * True from onCreate until the first window focus, which builds the GL view exactly once.
     */
    public boolean layoutPending = false;
    /**
     * Timeline position in seconds to seek to when the loader is rebuilt; onCreate may clamp it or
     * reset it to 0.
     */
    public float renderTime = 0.0F;
    /**
     * Clip shown first and the only one in the player's range (clipIndex to clipIndex + 1) when
     * resetGlView rebuilds the loader.
     */
    public int clipIndex = 0;
    /**
     * Clip that per-clip filter changes go to; applyFilter and refreshFilterIcon fall back to the
     * database's current clip when it is null.
     */
    public MediaClip currentClip;

    /**
     * StoryBoard View
     **/
    public StoryBoardView storyBoardView;
    public HorizontalListView fxListView;
    public SlidingThemeFilterAdapter fxAdapter;
    public Toolbar toolbar;
    public Button autoFxButton;

    public Context context;

    /**
     * Boxed clip index computed by the handler; it is compared to the int curClipIndex with !=,
     * which unboxes it.
     */
    public Integer currentIndex;
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;

    /**
     * Clip list that finishEditing writes back into the database when the user leaves without
     * confirming.
     */
    public ArrayList<MediaClip> clipList = new ArrayList<MediaClip>();
    /**
     * Set by the bulk filter buttons; when true, onBackPressed asks before leaving instead of
     * finishing at once.
     */
    public Boolean needSave = Boolean.FALSE;

    /**
     * Makes the first-use hints in onWindowFocusChanged run at most once per activity instance.
     */
    public boolean popupShown = false;

    /**
     * Append clips removed from the ends of the clip array in onCreate. finishEditing puts them
     * back at the same ends before returning the database.
     */
    public MediaClip tailClip;
    public MediaClip headClip;
    /**
     * Story board height in pixels, also subtracted when sizing the preview area.
     */
    public int storyBoardHeight = 0;
    public boolean storyBoardShown = true;
    /**
     * Set when a clip is clicked while paused; message 40 consumes it and seeks only if it is
     * still set.
     */
    public boolean seekPending = false;
    /**
     * Forces the next video-prepared message to seek the music to the clip-local time even when
     * the clip has no trim.
     */
    public boolean needSeekVideo = false;
    /**
     * Copy of clipIndex taken after onCreate clamps it, used to pick the initial currentClip.
     */
    public int clipPosition;

    /**
     * Runs on the thread that created it in onCreate, so all the state changes below are
     * serialised with the UI callbacks. Messages come from the player and loader (which receive
     * this handler) and from the activity itself.
     */
    public class PlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive while resetGlView has cleared the loader or before the player
            // exists; they are dropped instead of queued.
            if (glPlayer == null || playController == null)
                return;
            switch (msg.what) {
                // playback time update
                case 3: {
                    // Playback tick: the bundle carries the player's current and total times in
                    // seconds.
                    Bundle bunlde3 = msg.getData();
                    curTime = bunlde3.getFloat("cur_time");
                    totalTime = bunlde3.getFloat("total_time");
                    if (glPlayer == null)
                        return;
                    // Seconds to milliseconds, e.g. 12.345 s becomes 12345; the cast truncates.
                    playTimeMs = (int) (glPlayer.getCurrentTime() * 1000.0F);

                    if (audioService != null) {
                        audioService.renderTime = playTimeMs;
                    }
                    if (voiceService != null) {
                        voiceService.timelinePosition = playTimeMs;
                    }
                    if (fxSoundService != null) {
                        fxSoundService.timelinePosition = playTimeMs;
                    }
                    // The loader maps the time to the index of the clip that covers it, and the
                    // story board and services are updated only when that index changes.
                    currentIndex = playController.getClipIndexAtTime(curTime);

                    // Entering a new clip: highlight it, make it the database's current clip, and
                    // show its filter in the list.
                    if (curClipIndex != currentIndex) {

                        FloatLogger.logFloat(new StringBuilder(
                                "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:")
                                .append(curClipIndex)
                                .append("index:")
                                .append(currentIndex)
                                .append("fx_play_cur_time:"), curTime, "ClearVideoPath");

                        storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);
                        // curClipIndex is -1 only before any clip has played (or after playback
                        // completes). Only that first change calls selectClip with keepState
                        // false, which also re-seeks the audio services.
                        if (curClipIndex == -1) {
                            selectClip(currentIndex, false);
                        } else {
                            selectClip(currentIndex, true);
                        }
                        glPlayer.applyEditMode(-1);
                        refreshFilterIcon();

                        ArrayList<MediaClip2> clips = playController.getTimelineData().clipList;
                        // Both indices must lie inside the loader's clip list before its entries
                        // are read.
                        if (curClipIndex >= 0 && clips != null && clips.size() - 1 >= curClipIndex
                                && currentIndex >= 0 && clips.size() - 1 >= currentIndex) {
                            MediaClip2 clipCur = clips.get(curClipIndex);
                            MediaClip2 clipNext = clips.get(currentIndex);

                            // When playback leaves a video clip for an image clip, the preview
                            // renderer instance is released and the player's audio is refreshed.
                            if (clipCur.type == SourceType.Video && clipNext.type == SourceType.Image) {
                                MediaPreviewRenderer.releaseInstance();
                                glPlayer.updateAudio();
                            } else if (clipCur.type == SourceType.Image) {
                                // image clips need no extra handling here
                            }
                        }

                        // Stored last, so the comparisons above still see the clip being left.
                        curClipIndex = currentIndex;
                    }
                    Logger.logInfo("handler", new StringBuilder("index:").append(currentIndex).toString());
                    break;
                }
                // total time update
                case 4:
                    // The loader reports the total duration in seconds as a boxed Float.
                    totalTime = (Float) msg.obj;
                    break;
                // progress dragged
                case 5: {
                    // Progress-bar drag. msg.obj holds the target time in seconds and the bundle's
                    // "state" distinguishes moving from releasing the thumb.
                    Bundle data = msg.getData();
                    glPlayer.applyEditMode(-1);
                    curTime = (Float) msg.obj;
                    int totalMs = (int) (totalTime * 1000.0F);
                    int curMs = (int) (curTime * 1000.0F);
                    Logger.logInfo("Seek", "mag: curTime==0");
                    // A target very near the start snaps to 0. With a 60 s total and a 1.0 s
                    // target, 60000 / 1000 = 60, which is at least 50, so curTime becomes 0. At
                    // 2.0 s the ratio is 30 and the target is kept. A target of 0 ms skips the
                    // division.
                    if (curMs != 0) {
                        int mag = totalMs / curMs;
                        Logger.logError("Seek", "mag:" + mag);
                        if (mag >= 50) {
                            curTime = 0.0F;
                        }
                    } else {
                        Logger.logInfo("Seek", "mag: curTime==0");
                    }
                    // Read before seekTo only so the log shows where the player was.
                    float lastPlayTime = glPlayer.getCurrentTime();
                    glPlayer.seekTo(curTime);
                    syncServices(-1);
                    Logger.logInfo("EDITORACTIVITY",
                            "last_play_time:" + lastPlayTime + ",fx_play_cur_time:" + curTime);
                    // While the thumb is still moving, only the player and services are seeked;
                    // clip switching waits for a later state.
                    if (data.getString("state").equals("move")) {
                        break;
                    }
                    currentIndex = playController.getClipIndexAtTime(curTime);
                    refreshFilterIcon();
                    ArrayList<MediaClip2> clips = playController.getTimelineData().clipList;
                    if (clips == null) {
                        break;
                    }
                    // After a playback completion curClipIndex is -1, so it is recovered from the
                    // player's current time before it is used as an index.
                    if (curClipIndex < 0) {
                        curClipIndex = playController.getClipIndexAtTime(glPlayer.getCurrentTime());
                    }
                    int size = clips.size();
                    // Both indices must be valid before the clip list is read; otherwise the
                    // clip-switch handling is skipped.
                    if (curClipIndex < size && currentIndex < size) {
                        MediaClip2 clipCur = clips.get(curClipIndex);
                        MediaClip2 clipNext = clips.get(currentIndex);
                        // While state 2 is reported the player is marked as scrubbing. Any other
                        // state clears the flag after 200 ms on this handler.
                        if (data.getInt("state") == 2) {
                            glPlayer.scrubbing = true;
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    glPlayer.scrubbing = false;
                                }
                            }, 200L);
                        }
                        Logger.logInfo("EDITORACTIVITY",
                                new StringBuilder("cur_clip_index:")
                                        .append(curClipIndex)
                                        .append(",index:")
                                        .append(currentIndex)
                                        .append("clipCur.type=").append(clipCur.type.toString())
                                        .toString());
                        // Leaving a video clip for an image clip only releases the renderer.
                        // Staying inside the same video clip instead re-seeks its music to the
                        // local offset.
                        if (curClipIndex != currentIndex && clipCur.type == SourceType.Video
                                && clipNext.type == SourceType.Image) {
                            MediaPreviewRenderer.releaseInstance();
                        } else if (curClipIndex == currentIndex && clipCur.type == SourceType.Video) {
                            // Clip-local time = timeline time - clip start + trim. With curTime
                            // 12.5, start 10.0 and trim 3.0 this gives 5.5 s, sent as 5500 ms.
                            float seekTime = curTime - clipCur.gVideoClipStartTime + clipCur.trimStartTime;
                            Logger.logInfo("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seekTime);
                            glPlayer.seekMusic((int) (seekTime * 1000.0F));
                        }
                        // Changing clip during a drag: release the renderer, then either flag a
                        // seek on the next video-prepared message (video clip, thumb released) or
                        // request a rebuild (image clip).
                        if (curClipIndex != currentIndex) {
                            Logger.logInfo("ClearVideoPath",
                                    new StringBuilder("FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:")
                                            .append(curClipIndex)
                                            .append(" index")
                                            .append(currentIndex).toString());
                            MediaPreviewRenderer.releaseInstance();
                            if (clipNext.type == SourceType.Video) {
                                if (data.getString("state").equals("up")) {
                                    needSeekVideo = true;
                                    Logger.logInfo("ClearVideoPath",
                                            "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                    glPlayer.updateAudio();
                                }
                            } else {
                                glPlayer.requestRebuild();
                            }
                            // The new clip becomes current and is selected without re-seeking the
                            // services, which were already synced above.
                            curClipIndex = currentIndex;
                            storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);
                            selectClip(currentIndex, true);
                        }
                        Logger.logInfo("handler",
                                new StringBuilder("index:").append(currentIndex).toString());
                    }
                    break;
                }
                // clip clicked
                case 6: {
                    // Clip selection. arg1 is 0 for a user click and 1 for the automatic
                    // re-selection posted by message 8; msg.obj is the clip index.
                    int isAuto = msg.arg1;
                    currentIndex = (Integer) msg.obj;
                    ArrayList<MediaClip2> clips = playController.getTimelineData().clipList;
                    if (clips != null && clips.size() > 0) {
                        // An index past the end, e.g. after the list shrank, falls back to the
                        // first clip.
                        if (currentIndex >= clips.size()) {
                            currentIndex = 0;
                        }

                        Logger.logInfo("ClearVideoPath",
                                new StringBuilder("FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:")
                                        .append(curClipIndex)
                                        .append(" index:")
                                        .append(currentIndex)
                                        .append(" auto:").append(isAuto).toString());

                        // Captured before curClipIndex is overwritten, so re-clicking the clip
                        // already shown does not reload its audio.
                        boolean sameClip = (curClipIndex == currentIndex);
                        curClipIndex = currentIndex;

                        MediaClip2 clipCur = clips.get(curClipIndex);
                        // Only a user click changes the player's edit mode, flags a seek, reloads
                        // audio and seeks the timeline; automatic selection keeps the current
                        // position.
                        if (isAuto == 0) {
                            glPlayer.applyEditMode(1);
                        }

                        if (clipCur.type == SourceType.Video) {
                            if (isAuto == 0) {
                                needSeekVideo = true;
                                Logger.logInfo("ClearVideoPath",
                                        "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                if (!sameClip) {
                                    glPlayer.updateAudio();
                                }
                            }

                            // With no trim, gVideoClipStartTime is passed straight to seekMusic.
                            // Otherwise the clip-local offset is computed in seconds and converted
                            // to milliseconds, as in the drag case.
                            if (clipCur.trimStartTime == 0.0F) {
                                glPlayer.seekMusic((int) clipCur.gVideoClipStartTime);
                            } else {
                                float seekTime = curTime - clipCur.gVideoClipStartTime + clipCur.trimStartTime;
                                glPlayer.seekMusic((int) (seekTime * 1000.0F));
                            }
                        } else {
                            // Image clips have no video stream, so the renderer instance is
                            // released and the player is asked to rebuild.
                            MediaPreviewRenderer.releaseInstance();
                            if (isAuto == 0) {
                                glPlayer.updateAudio();
                            }

                            glPlayer.requestRebuild();
                        }
                        storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);

                        // A user click jumps the timeline to the start of the chosen clip.
                        if (isAuto == 0) {
                            glPlayer.seekTo(playController.getClipStartTimeDirect(currentIndex));
                        }
                        curTime = glPlayer.getCurrentTime();
                        // A user click (isAuto 0) passes keepState false, so selectClip also
                        // re-seeks the services to the new position.
                        selectClip(currentIndex, isAuto == 1);
                        // realtimeMode is set after every selection on the loader that has just
                        // been rebuilt or reused.
                        playController.realtimeMode = true;

                        if (isAuto == 0) {
                            refreshFilterIcon();
                        }
                    }
                    break;
                }
                // clip at a position removed
                case 7: {
                    Bundle data = msg.getData();
                    currentIndex = data.getInt("position");
                    data.getString("path");
                    // Removing the clip is followed by resetGlView, which drops the loader and
                    // rebuilds it through case 8.
                    playController.removeClip(currentIndex, true);
                    resetGlView();
                    break;
                }
                // media database reset
                case 8:
                    // Rebuild step: the loader reloads the whole database and updates its view,
                    // then edit mode 1 is applied on the player.
                    playController.setMediaDatabase(mediaDatabase);
                    playController.updateView(true, 0, false);
                    glPlayer.applyEditMode(1);

                    // After 200 ms, giving the rebuilt loader time to settle, the clip under
                    // curTime is re-selected as an automatic click (arg1 1). This refreshes the
                    // highlight without seeking.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Message msg_fx_state_play_click_clips = new Message();
                            msg_fx_state_play_click_clips.what = 6;
                            msg_fx_state_play_click_clips.obj = Integer.valueOf(playController.getClipIndexAtTime(curTime));
                            msg_fx_state_play_click_clips.arg1 = 1;
                            handler.sendMessage(msg_fx_state_play_click_clips);
                        }
                    }, 200L);
                    break;
                // playback completed
                case 0:
                    // Playback finished: stop the player and services, show the play button again
                    // and rewind everything to the first clip.
                    glPlayer.markPaused();
                    glPlayer.stopAudioPlayer();
                    pauseServices();
                    previewButton.setVisibility(View.VISIBLE);
                    // curClipIndex -1 makes the next playback tick treat its first clip as a fresh
                    // start and re-sync the services.
                    curTime = 0.0F;
                    curClipIndex = -1;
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
                    // The player itself is reset last, after every audio service has been sent
                    // back to 0 ms.
                    glPlayer.resetPlayback();
                    break;
                // filter effect set
                case 10:
                    // Filter change: rebuild through message 8, and re-apply edit mode 1 when arg1
                    // (the current clip's transId, set by applyFilter) is positive.
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");

                    handler.sendEmptyMessage(8);
                    // handler.post queues behind the message 8 just sent, so edit mode 1 is
                    // applied after the rebuild has run.
                    if (msg.arg1 > 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 重新开始渲染
                                glPlayer.applyEditMode(1);
                            }
                        });
                    }
                    break;
                // old clip inserted
                case 18: {
                    // Sent by onMove after a reorder. The database adds its camera clip audio and
                    // the view is rebuilt through message 8.
                    mediaDatabase.addCameraClipAudio();
                    Message newMsg = new Message();
                    Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                    newMsg.what = 8;
                    handler.sendMessage(newMsg);
                    break;
                }
                // video prepared
                case 26: {
                    // The player reports that a video is ready; the bundle's "state" forces the
                    // handling below even when the time has not changed.
                    Bundle bunlde1 = msg.getData();
                    boolean state = bunlde1.getBoolean("state");

                    // Skipped when there is no pending seek, the time is unchanged since the last
                    // prepare, and state is false.
                    if (needSeekVideo || lastTime != curTime || state) {

                        lastTime = curTime;
                        // The clip is looked up from the player's own time, not curTime, because
                        // that is the clip whose video was just prepared.
                        int tmp_cur_clip_index = playController.getClipIndexAtTime(glPlayer.getCurrentTime());
                        ArrayList<MediaClip2> clips2 = playController.getTimelineData().clipList;
                        Logger.logError("ClearVideoPath",
                                "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmp_cur_clip_index);
                        if (clips2 != null) {
                            MediaClip2 clipCur2 = clips2.get(tmp_cur_clip_index);

                            if (clipCur2.type != SourceType.Image) {

                                // 定位视频的起始位置
                                final float local_time = curTime - clipCur2.gVideoClipStartTime
                                        + clipCur2.trimStartTime;

                                Logger.logInfo("Seek", new StringBuilder("prepared: fx_play_cur_time:")
                                        .append(curTime)
                                        .append(" clipCur1.gVideoClipStartTime:")
                                        .append(clipCur2.gVideoClipStartTime)
                                        .append(" clipCur1.trimStartTime:").append(clipCur2.trimStartTime)
                                        .toString());
                                BooleanLogger.logBoolean(new StringBuilder().append("prepared: local_time:")
                                        .append(local_time).append(" needSeekVideo:"), needSeekVideo, "Seek");

                                // A seek is needed only for trimmed clips or when a click or drag
                                // asked for one. Trimmed clips are seeked only when the local time
                                // exceeds 0.1 s.
                                if (clipCur2.trimStartTime > 0.0F || needSeekVideo) {
                                    // 保正view渲染完成以后 重新定位位置
                                    if (local_time > 0.1 || needSeekVideo) {
                                        if (handler != null) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");

                                                    if (glPlayer == null)
                                                        return;
                                                    // 10 ms is added to the local time in milliseconds,
                                                    // e.g. 5.5 s becomes 5510. The player is rechecked
                                                    // because the post runs later.
                                                    glPlayer.seekMusic((int) (local_time * 1000.0F) + 10);
                                                }
                                            }, 0L);
                                        }
                                    }

                                    // Cleared whether or not the seek was posted, so one request
                                    // causes at most one forced seek.
                                    needSeekVideo = false;
                                }

                                // Also queued with delay 0, so the music resumes after any seek
                                // posted above.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 保证声音能继续恢复播放
                                        if (glPlayer == null)
                                            return;
                                        glPlayer.resumeMusic();
                                    }
                                }, 0L);
                            }
                        }
                    } else {
                        FloatLogger.logFloat(new StringBuilder("prepared: break; fx_play_cur_time:"),
                                curTime, "Seek");
                    }
                    break;
                }
                // video seek completed
                case 27: {
                    // Seek finished: curClipIndex is recovered from the player's time if it is
                    // unset or out of range, before it indexes the list.
                    if (curClipIndex < 0) {
                        curClipIndex = playController.getClipIndexAtTime(glPlayer.getCurrentTime());
                    }
                    Bundle bundle3 = msg.getData();
                    int seek_complete1 = bundle3.getInt("cur_time_seek_complete");
                    ArrayList<MediaClip2> clips = playController.getTimelineData().clipList;
                    if (clips != null) {
                        if (curClipIndex >= clips.size()) {
                            curClipIndex = playController.getClipIndexAtTime(glPlayer.getCurrentTime());
                        }

                        float trimStartTime = clips.get(curClipIndex).trimStartTime;
                        // Converts the reported clip-local milliseconds back to timeline seconds:
                        // 5500 ms with trim 3.0 and clip start 10.0 gives 5.5 - 3.0 + 10.0 = 12.5.
                        // The result is only logged.
                        float new_time_float = seek_complete1 / 1000.0F - trimStartTime + playController.getClipStartTime(curClipIndex);
                        FloatLogger.logFloat(new StringBuilder()
                                .append("seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=")
                                .append(seek_complete1).append(" trimStartTime=").append(trimStartTime)
                                .append(" new_time_float="), new_time_float, "Seek");
                    }
                    break;
                }
                // pending seek after a clip click while paused
                case 40:
                    if (seekPending) {
                        int timeout = msg.arg1;
                        float seekTime;
                        // A non-negative arg1 is a target in milliseconds; a negative one seeks to
                        // the start of the current clip. Nothing happens unless onItemClick set
                        // seekPending while the player was paused.
                        if (timeout >= 0) {
                            seekTime = timeout / 1000.0F;
                        } else {
                            seekTime = playController.getClipStartTime(curClipIndex);
                        }
                        // The pending flag is cleared after the seek, so a repeated message 40
                        // does nothing.
                        glPlayer.seekTo(seekTime);
                        seekPending = false;
                    }
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Makes position the database's current clip and caches it in currentClip. keepState false
     * also re-seeks the audio services to the player's time without starting or pausing them.
     */
    public void selectClip(int position, boolean keepState) {
        mediaDatabase.setCurrentClip(position);
        currentClip = mediaDatabase.getCurrentClip();
        // An invalid position leaves the database without a current clip, so the first clip is
        // used instead.
        if (currentClip == null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        if (!keepState) {
            syncServices(-1);
        }
        // Set after every selection, including the fallback to clip 0.
        mediaDatabase.isExecution = true;
    }

    /**
     * 重置GL
     */
    public final void resetGlView() {
        // Builds the player on the first call, sizing its view to glWidth x glHeight, which must
        // already be set. Every call then discards the loader, builds a new one limited to
        // clipIndex, and sends message 8 so the database is loaded into it.
        if (glPlayer == null) {
            if (glPlayer != null) {
                glPlayer.markPaused();
                glPlayer.stopAudioPlayer();
                pauseServices();
                previewButton.setVisibility(View.VISIBLE);
                glContainer.removeView(glPlayer.getView());
                glPlayer.stopOfflineRender();
                glPlayer = null;
            }
            // The FX manager is released and given the new view size around player creation, so it
            // matches the GL surface being added.
            FxManager.release();
            playController = null;
            // The player gets this activity's handler, which is how its time, prepare and seek
            // events reach PlayHandler.
            glPlayer = new VideoRenderController(ConfigFilterActivity.this,
                    handler);
            RelativeLayout.LayoutParams glParam = new RelativeLayout.LayoutParams(
                    glWidth, glHeight);
            glPlayer.getView()
                    .setLayoutParams(glParam);
            FxManager.setScreenSize(glWidth, glHeight);
            glPlayer.getView()
                    .setVisibility(View.VISIBLE);
            // Clearing the container first leaves the new player view as its only child.
            glContainer.removeAllViews();
            glContainer.addView(glPlayer.getView());
        } else {
            // With a player already present, only the loader is dropped, and it is recreated
            // below.
            playController = null;
        }
        IntLogger.logInt(new StringBuilder("changeGlViewSizeDynamic width:").append(glWidth)
                .append(" height:"), editorGlHeight, "OpenGL");
        if (playController == null) {
            // The player is seeked and limited to the clip range before the loader that feeds it
            // is created.
            glPlayer.seekTo(renderTime);
            glPlayer.setRange(clipIndex, clipIndex + 1);
            playController = new TimelineDataLoader(
                    glPlayer, handler);
            Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
            Message msg =
                    new Message();
            msg.what =
                    8;
            // The handler is null until the end of onCreate, so the rebuild message is sent only
            // once it exists.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Leaves the screen: isNext true keeps the edited clips and adds the camera clip audio, false
     * replaces the clip array with clipList. Both paths restore the append clips, stop the
     * renderer and the three services, and return the database to EditorActivity.
     */
    public final void finishEditing(boolean isNext) {
        storyBoardView.removeAllViews();
        if (!isNext) {
            mediaDatabase.setClipArray(clipList);
        } else {
            mediaDatabase.addCameraClipAudio();
        }

        // Head goes back at index 0 and tail at the end, undoing the removal in onCreate.
        if (headClip != null) {
            mediaDatabase.getClipArray().add(0, headClip);
        }
        if (tailClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
        }
        // The renderer instance and offline render are stopped before the GL container is emptied.
        if (glPlayer != null) {
            MediaPreviewRenderer.releaseInstance();
            glPlayer.stopOfflineRender();
        }

        glContainer.removeAllViews();

        // Stop and unbind hold the same monitor as start, pause and sync, so no service call runs
        // on a half-released service. Any exception is printed and the next service is still
        // handled.
        synchronized (this) {
            synchronized (this) {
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
            synchronized (this) {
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
            synchronized (this) {
                try {
                    if (fxSoundService != null) {
                        fxSoundService.stopPlay();

                        unbindService(fxSoundConnection);
                        fxSoundService = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        // The whole database is returned as a Serializable extra under the key it was received
        // with.
        Intent intent = new Intent(ConfigFilterActivity.this,
                EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        setResult(11, intent);
        finish();
    }

    /*** 片段播放监听事件接口 */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            // Runs when binding completes, after startAudioService. It applies the volume from
            // f_music to both channels, loads the sound list, starts playing and attaches the
            // player view.
            audioService = ((AudioClipService.AudioBinder) iBinder).getService();
            if (audioService != null) {
                // The same f_music value is applied to the left and right channels.
                float distance = mediaDatabase.f_music;
                audioService.setVolume(distance, distance);
                audioService.setSoundClips(mediaDatabase.getSoundList());
                audioService.startPlay();
                audioService.previewView = glPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            audioService = null;
        }
    };

    /**
     * 配音音频播放监听事件接口
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            // Same start-up sequence as the music service, using the voice list and the same
            // f_music volume.
            voiceService = ((VoiceClipService.VoiceBinder) iBinder).getService();
            if (voiceService != null) {
                float distance = mediaDatabase.f_music;
                voiceService.setVolume(distance, distance);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                voiceService.startPlay();
                voiceService.playerView = glPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            voiceService = null;
        }
    };

    /**
     * 音效播放监听事件接口
     */
    public ServiceConnection fxSoundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            // Loads the sound effect clips and, when a player exists, aligns the service to the
            // player's time in milliseconds before starting it.
            fxSoundService = ((FxSoundService.FxBinder) iBinder).getService();
            if (fxSoundService != null) {
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                if (glPlayer != null) {
                    fxSoundService.timelinePosition = (int) (glPlayer.getCurrentTime() * 1000.0F);
                }
                fxSoundService.startPlay();
                fxSoundService.previewView = glPlayer;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            fxSoundService = null;
        }
    };

    /**
     * Pauses whichever services are bound; unbound ones are skipped. It is synchronized with the
     * start and sync methods on the activity.
     */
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
     * A tap on the play button starts the preview and a tap on the preview area pauses it. Each
     * action disables both views for delay_response_time so taps cannot overlap.
     */
    public class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.conf_btn_preview:
                    // Starting resumes the player, its music and all services, then applies edit
                    // mode 1.
                    if (!glPlayer.isPlaying()) {
                        previewButton.setVisibility(View.GONE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);
                        glPlayer.startPlayback();
                        glPlayer.resumeMusic();
                        startServices();
                        glPlayer.applyEditMode(1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));
                    }
                    break;
                case R.id.conf_preview_container:
                    // Pausing stops the player's audio and marks it paused before the services are
                    // paused.
                    if (glPlayer.isPlaying()) {
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);
                        glPlayer.stopAudioPlayer();
                        glPlayer.markPaused();
                        pauseServices();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Seeks every bound service to the player's time in milliseconds, playing if the player is
     * playing. flags 0 then starts them, 1 pauses them and any other value leaves them as they
     * are.
     */
    public final synchronized void syncServices(int flags) {
        // Get player status and set fx services

        if (audioService != null) {
            audioService.seekAudio2((int) (glPlayer.getCurrentTime() * 1000.0F),
                    glPlayer.isPlaying());
        }
        if (voiceService != null) {
            voiceService.seekAndPlay((int) (glPlayer.getCurrentTime() * 1000.0F),
                    glPlayer.isPlaying());
        }
        if (fxSoundService != null) {
            fxSoundService.seekAudio(
                    (int) (glPlayer.getCurrentTime() * 1000.0F), glPlayer.isPlaying());
        }

        // selectClip and the drag handler pass -1, so only the seek above is done.
        switch (flags) {
            case 0:
                startServices();
                break;
            case 1:
                pauseServices();
                break;
            default:
                break;
        }
    }

    /**
     * Resumes the music service if it is bound. Otherwise it binds it, and playback starts in
     * onServiceConnected.
     */
    public final synchronized void startAudioService() {
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = glPlayer;
        } else {
            // Playback starts in onServiceConnected once the binding completes.
            bindService(new Intent(context, AudioClipService.class), audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts or binds the music, voice and sound effect services in that order while holding the
     * activity's monitor.
     */
    public final void startServices() {
        synchronized (this) {
            startAudioService();
            startVoiceService();
            synchronized (this) {
                if (fxSoundService != null) {
                    fxSoundService.startPlay();
                    fxSoundService.previewView = glPlayer;
                } else {
                    // The sound effect service starts itself in onServiceConnected once bound.
                    bindService(new Intent(this, FxSoundService.class), fxSoundConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Same start-or-bind pattern as startAudioService, for the voice service.
     */
    public final synchronized void startVoiceService() {
        if (voiceService != null) {
            voiceService.startPlay();
            voiceService.playerView = glPlayer;
        } else {
            bindService(new Intent(context, VoiceClipService.class), voiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * GL size sent by the editor; it is copied to the static editorGlWidth/editorGlHeight at the
     * end of onCreate.
     */
    public int intentGlWidth = 0;
    public int intentGlHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_conf_filter);

        // Without extras mediaDatabase stays null and the calls on it below would fail, so the
        // caller must always send the database.
        Bundle bundle = getIntent().getExtras();
        Logger.logDebug("ConfigFilterActivity", "getIntentData....bundle:" + bundle);
        if (bundle != null) {
            Intent intent = getIntent();
            mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
            renderTime = intent.getFloatExtra("editorRenderTime", 0.0F);
            clipIndex = intent.getIntExtra("editorClipIndex", 0);

            // Append clips at the ends are taken out of the working list and kept for
            // finishEditing. The tail is checked first; if the only clip is an append clip it is
            // removed and the head check is skipped.
            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            int lastIndex = clips.size() - 1;
            if (lastIndex >= 0) {
                if ((tailClip = clips.get(lastIndex)).isAppendClip) {
                    clips.remove(lastIndex);
                } else {
                    tailClip = null;
                }
            }
            if (clips.size() > 0) {
                if ((headClip = clips.get(0)).isAppendClip) {
                    clips.remove(0);
                    // Removing the head clip resets the start position to 0.
                    renderTime = 0.0F;
                } else {
                    headClip = null;
                }
            }
            // A clip index past the end is clamped to the last clip, with the start 100 ms before
            // the end; a 30000 ms total gives 29.9 s.
            if (clips.size() > 0 && clipIndex >= clips.size()) {
                clipIndex = clips.size() - 1;
                renderTime = (mediaDatabase.getTotalDuration() - 100) / 1000.0F;
            }

            // Started here, with the activity passed in, before the views below are set up.
            FilterClipLoaderThread clipLoader = new FilterClipLoaderThread(ConfigFilterActivity.this);
            clipLoader.start();
            intentGlWidth = intent.getIntExtra("glWidthEditor", 0);
            intentGlHeight = intent.getIntExtra("glHeightEditor", 0);
            clipPosition = clipIndex;
            LogIntUtils.logAppendInt(new StringBuilder("getIntentData....clipPosition:"), clipPosition,
                    "ConfigFilterActivity");
            // The initial currentClip comes from the clamped index, before any playback has
            // started.
            currentClip = mediaDatabase.getClip(clipPosition);

        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view_fx);
        // Scales with screen height: a 1920 px screen gives 494 px and a 1280 px screen gives 1280
        // * 494 / 1920 = 329 px after integer division.
        storyBoardHeight = VideoEditorApplication.screenHeight * 494 / 1920;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, storyBoardHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        storyBoardView.setAllowLayout(true);
        storyBoardView.setLayoutParams(params);
        storyBoardView.setVisibility(View.VISIBLE);
        storyBoardShown = true;

        // preview
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        glContainer = ((RelativeLayout) findViewById(R.id.conf_rl_fx_openglview));

        PreviewClickListener previewClickListener = new PreviewClickListener();

        /*
         * new title bar
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_fx));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewContainer.setOnClickListener(previewClickListener);
        previewButton.setOnClickListener(previewClickListener);

        /**
         * StoryBoard View
         */
        storyBoardView.setBtnExpandVisible(View.VISIBLE);
        // The story board shows the clip array without the append clips removed above.
        storyBoardView.setData(mediaDatabase.getClipArray());
        storyBoardView.getSortClipGridView().smoothScrollToPosition(0);
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);
        storyBoardView.setMoveListener(this);
        storyBoardView.getSortClipAdapter().selectable = true;
        storyBoardView.getSortClipAdapter().markerBackground = R.drawable.edit_clip_select_bg;
        SortClipAdapter sortClipAdapter = storyBoardView.getSortClipAdapter();
        sortClipAdapter.deleteVisible = false;
        sortClipAdapter.notifyDataSetChanged();
        // The clip chosen in the editor starts highlighted.
        storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);
        storyBoardView.setTextBeforeVisible(View.GONE);

        fxListView = (HorizontalListView) findViewById(R.id.hlv_fx);
        // Fills 32 filter entries. Each position is turned into a type id, whose value 1 is used
        // as the drawable and value 2 as the string resource.
        int[] fxIds = new int[32];
        int[] fxNames = new int[32];

        for (int i = 0; i < 32; i++) {
            int typeId = FxManager.toFxTypeId(i);
            fxIds[i] = FxManager.getFxIntValue(typeId, 1);
            fxNames[i] = FxManager.getFxIntValue(typeId, 2);
        }

        ArrayList<SimpleInf> fxFilterList = new ArrayList<SimpleInf>();
        for (int i = 0; i < 32; i++) {
            SimpleInf inf = new SimpleInf();
            inf.drawable = fxIds[i];
            inf.text = getResources().getString(fxNames[i]);
            fxFilterList.add(inf);
        }
        // The list position of each entry equals the position i used to build it, so
        // getFxIntValue(filterId, 0) in refreshFilterIcon can select it.
        fxAdapter = new SlidingThemeFilterAdapter(context, fxFilterList, true, 1);

        fxListView.setAdapter(fxAdapter);
        FilterItemClickListener filterItemClickListener = new FilterItemClickListener(ConfigFilterActivity.this);
        fxListView.setOnItemClickListener(filterItemClickListener);

        autoFxButton = (Button) findViewById(R.id.bt_autofx_editor_activity);
        autoFxButton.setOnClickListener(new FxFilterClickListener(
                ConfigFilterActivity.this));

        // Created last, so callbacks during the steps above that check handler for null send
        // nothing.
        handler = new PlayHandler();
        // Defers GL creation to onWindowFocusChanged, when fxListView and the other views have
        // been measured.
        layoutPending = true;
        editorGlWidth = intentGlWidth;
        editorGlHeight = intentGlHeight;
        getResources().getInteger(R.integer.popup_delay_time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    /**
     * Handles the apply-to-all buttons. Modes 1 and 2 call applyFilter with the same arguments and
     * differ only in the event logged. Any action sets needSave.
     */
    public class OperaClickListener implements View.OnClickListener {

        public int mode;

        public OperaClickListener(int openMode) {
            this.mode = openMode;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // 全部设为随机
                case R.id.opera_auto_values:
                    needSave = Boolean.TRUE;
                    if (mode == 1) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_FX_SET_ALL_RANDOM");
                        applyFilter(-1, 1, false, true);
                    } else if (mode == 2) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_TRANS_SET_ALL_RANDOM");
                        applyFilter(-1, 1, false, true);
                    }
                    break;
                // 全部设为当前
                case R.id.opera_current_values:
                    needSave = Boolean.TRUE;
                    if (mode == 1) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_FX_SOMEONE_SET_ALL");
                        applyFilter(-1, 2, false, true);
                    } else if (mode == 2) {
                        DebugLog.log("CLICK_EDITOR_SCREEN_TRANS_SOMEONE_SET_ALL");
                        applyFilter(-1, 2, false, true);
                    }
                    break;
                case R.id.opera_all_clear:
                    needSave = Boolean.TRUE;
                    if (mode == 1) {
                        // FX风格一键还原
                        applyFilter(-1, 4, false, true);
                    } else if (mode == 2) {
                        applyFilter(-1, 4, false, true);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Applies a filter to the current clip (3), to all clips at random (1), to all clips
     * with the current filter (2), or clears the filters of all clips (4).
     */
    public void applyFilter(int filterEntity, int opearType, boolean isSureQuitFilter, boolean isInitFilterIcon) {
        // Per-clip filter: the chosen list position becomes the entity index and its type id
        // becomes the filter id. The filter is also stored as the database's current FX value for
        // later apply-to-all.
        if (opearType == 3) {
            // 单独设置
            FxFilterEntity fxEntity = new FxFilterEntity();
            fxEntity.index = filterEntity;
            fxEntity.startTime = 0.0F;
            // The entity spans 0 to 1E10 seconds, a range no clip reaches, so it covers the whole
            // clip.
            fxEntity.endTime = 1E10F;
            fxEntity.filterId = FxManager.toFxTypeId(filterEntity);
            // Without a current clip there is nothing to set; this return also skips the rebuild
            // message below.
            if (currentClip == null) {
                if ((currentClip = mediaDatabase.getCurrentClip()) == null) return;
            }
            currentClip.setFxFilter(fxEntity);
            mediaDatabase.setFX_CURRENT_VALUES(fxEntity.filterId);
        } else if (opearType == 1) {
            // 随机
            int[] array = FxManager.generateRandomSequence(mediaDatabase.getClipArray().size(), 1,
                    isSureQuitFilter);
            // The random sequence has one entry per clip.
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip clip = mediaDatabase.getClipArray().get(i);
                // When isSureQuitFilter is true and isInitFilterIcon is false, only clips without
                // a filter (null or index -1 or below) are given one. Otherwise every clip is.
                if (!isSureQuitFilter || isInitFilterIcon || clip.fxFilterEntity == null
                        || clip.fxFilterEntity.index <= -1) {
                    Logger.logDebug("autoValues by FX", "" + array[i]);
                    FxFilterEntity fxEntity = new FxFilterEntity();
                    fxEntity.index = array[i];
                    int startTimeMs = 0;
                    // Start time is the sum of the durations of all earlier clips, in seconds.
                    // 2500 ms plus 1800 ms gives 4.3 s.
                    if (i != 0) {
                        for (int k = 0; k < i; k++) {
                            startTimeMs += mediaDatabase.getClip(k).duration;
                        }
                    }
                    fxEntity.startTime = startTimeMs / 1000.0F;
                    fxEntity.endTime = fxEntity.startTime + clip.duration / 1000.0F;
                    fxEntity.filterId = FxManager.toFxTypeId(array[i]);
                    clip.setFxFilter(fxEntity);
                    refreshFilterIcon();
                }

            }
        } else if (opearType == 2) {
            // 全部设置
            FxFilterEntity fxEntity = new FxFilterEntity();
            // The index comes from the passed value when isSureQuitFilter is true, otherwise from
            // getTR_CURRENT_VALUES(). The filter id comes from the passed value or the stored FX
            // value.
            fxEntity.index = FxManager.getFxIntValue(
                    (isSureQuitFilter ? filterEntity : mediaDatabase.getTR_CURRENT_VALUES()),
                    0);
            fxEntity.startTime = 0.0F;
            fxEntity.endTime = 1E10F;
            if (isSureQuitFilter) {
                fxEntity.filterId = filterEntity;
            } else {
                fxEntity.filterId = mediaDatabase.getFX_CURRENT_VALUES();
            }

            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            if (clips != null) {
                for (int i = 0; i < clips.size(); i++) {
                    MediaClip clip = mediaDatabase.getClipArray().get(i);
                    // Same filter rule as the random case. The one entity instance built above is
                    // passed to each selected clip.
                    if (!isSureQuitFilter || isInitFilterIcon || clip.fxFilterEntity == null
                            || clip.fxFilterEntity.index <= -1) {
                        clip.setFxFilter(fxEntity);
                    }
                }
            }
        } else if (opearType == 4) {
            // 全部清除
            FxFilterEntity fxEntity = new FxFilterEntity();
            // Clearing gives every clip the entity for position 0, sets the stored current value
            // to -1 and highlights the first list entry.
            fxEntity.index = 0;
            fxEntity.filterId = FxManager.toFxTypeId(0);
            fxEntity.startTime = 0.0F;
            fxEntity.endTime = 1E10F;
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip clip = mediaDatabase.getClipArray().get(i);
                clip.setFxFilter(fxEntity);
            }
            mediaDatabase.setFX_CURRENT_VALUES(-1);
            fxAdapter.setSelectedPosition(0);
        }
        // Recorded for every operation type, including clearing, where -1 is passed.
        mediaDatabase.setmFilterMode(filterEntity);

        // Quit-filter calls stop here, so neither the rebuild nor the icon refresh happens.
        if (isSureQuitFilter) {
            return;
        }
        Message filterMsg = new Message();
        // Needs a non-null currentClip; a positive transId makes message 10 re-apply edit mode 1
        // after the rebuild.
        filterMsg.arg1 = currentClip.fxTransEntityNew.transId;

        filterMsg.what = 10;
        if (handler != null) {
            handler.sendMessage(filterMsg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Handles only the story board grid.
        if (adapterView.getId() == R.id.clipgridview) {
            // Clip selection is refused while playing. If the player is paused (it has a render),
            // seekPending defers the seek to message 40.
            if (glPlayer != null && glPlayer.isPlaying()) {
                ToastUtils.show(R.string.voice_info1, Toast.LENGTH_SHORT);
                return;
            }
            // Taken from the adapter, so the index is the story board position, which excludes the
            // append clips.
            currentClip = storyBoardView.getSortClipAdapter().getItem(i);
            if (currentClip == null) {
                return;
            }
            // Stored so the next resetGlView limits the player to the clicked clip.
            clipIndex = i;

            storyBoardView.getSortClipAdapter().setSelectedPosition(i);
            Message msg = new Message();
            msg.what = 6;
            msg.obj = Integer.valueOf(i);
            msg.arg1 = 0;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            // Checked after the click message is sent; message 40 seeks only while this flag is
            // set.
            if (glPlayer.isPaused()) {
                seekPending = true;
            }

        }

    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // The database renumbers its clips before message 18 rebuilds the view. The from/to
        // positions are sent in the message bundle.
        if (mediaDatabase != null) {
            mediaDatabase.updateIndex();
        }
        Logger.logInfo("11111", "1111111111fromPosition  " + fromPosition + " toPosition  " + toPosition);

        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 18;
        bundle.putInt("fromPosition", fromPosition);
        bundle.putInt("toPosition", toPosition);

        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so an unsaved change still asks first. The
        // tick confirms and keeps the edits.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_next_tick) {
            finishEditing(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped when the activity leaves the foreground, and wasPlaying records
        // whether to restart it.
        if (glPlayer != null && glPlayer.isPlaying()) {
            wasPlaying = true;
            glPlayer.markPaused();
            glPlayer.stopAudioPlayer();
            pauseServices();
        } else {
            wasPlaying = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved bulk changes open a dialog whose listeners receive the activity. Without changes
        // the activity exits at once, replacing the clip array with clipList.
        if (needSave) {
            DialogUtils.createEditorTipsDialog(ConfigFilterActivity.this, "",
                    getString(R.string.save_operation), false,
                    false, new FilterClickListener(ConfigFilterActivity.this), new FilterClickListener2(
                            ConfigFilterActivity.this),
                    new FilterDialogKeyListener(
                            ConfigFilterActivity.this), true
            );
        } else {
            finishEditing(false);

        }
    }

    public void onClipSelected(MediaClip clip) {

    }

    public void onClipDeleted(MediaClip clip) {

    }

    /**
     * 刷新FX滤镜图标
     */
    public final void refreshFilterIcon() {
        // Falls back to the database's current clip, and does nothing if there is none.
        if (currentClip == null) {
            if ((currentClip = mediaDatabase.getCurrentClip()) == null) return;
        }
        if (fxListView != null && fxListView.getVisibility() == View.VISIBLE
                && currentClip.fxFilterEntity != null) {
            // The filter id is mapped back to its list position, which is selected only while the
            // list is visible and the clip has a filter.
            int index = FxManager.getFxIntValue(currentClip.fxFilterEntity.filterId,
                    0);

            fxAdapter.setSelectedPosition(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the restart is posted, so a second resume does not start playback twice.
        if (wasPlaying) {
            wasPlaying = false;
            if (handler != null) {
                // Playback restarts after 800 ms, through the same steps as the play button but
                // without disabling it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glPlayer.startPlayback();
                        glPlayer.resumeMusic();
                        startServices();
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800L);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadUtils.logMemoryInfo("EditorActivity onStop before:");
        Logger.logInfo("VIDEOEDIT", "EditorActivity onStop");
        Logger.logInfo("ClearVideoPath", "EditorActivity.onStop");
        DownloadUtils.logMemoryInfo("EditorActivity onStop after:");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus, when views have real heights; before layout, getHeight()
        // on fxListView would return 0.
        if (layoutPending) {

            layoutPending = false;

            glContainer.getY();

            // Status bar plus action bar height. The preview area is the screen height minus this,
            // the story board and the filter list.
            int toolbarHeight = getResources()
                    .getDimensionPixelSize(R.dimen.actionbar_title_height);
            int toolbarHeight2 = getResources()
                    .getDimensionPixelSize(R.dimen.statusBarHeight) + toolbarHeight;
            LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.lb_clip_tools);

            //视频播放view的最大高度
            int waveformHeight = (VideoEditorApplication.screenHeight - toolbarHeight2
                    - storyBoardHeight - fxListView.getHeight());
            glWidth = editorGlWidth;
            glHeight = editorGlHeight;
            // A GL view taller than the area is scaled down to keep its shape. A 1080 x 1920 view
            // in a 1200 px area becomes 1200 / 1920 * 1080 = 675 x 1200.
            if (editorGlHeight > waveformHeight) {
                glHeight = waveformHeight;
                glWidth = (int) ((float) waveformHeight
                        / editorGlHeight * editorGlWidth);
            }
            // The container takes the full screen width and the whole available height, centred
            // horizontally; the GL view inside it uses glWidth x glHeight.
            FrameLayout.LayoutParams glParam = new FrameLayout.LayoutParams(screenWidth, waveformHeight);
            glParam.gravity = Gravity.CENTER_HORIZONTAL;
            glContainer.setLayoutParams(glParam);
            // glWidth and glHeight are set above before the player and loader are built.
            resetGlView();
            if (handler != null) {
                // Posted so it runs after message 8, sent by resetGlView, has loaded the database.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        MediaClip tempMediaClip = mediaDatabase.getClip(clipIndex);
                        if (tempMediaClip != null && tempMediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                            //seekmusic是毫秒
                            float startTime = playController.getClipStartTime(clipIndex);
                            // For a video clip, the music is seeked to trim start in ms plus the
                            // offset into the clip. Trim 2000, renderTime 14.0 and clip start 10.0
                            // give 2000 + 4000 = 6000.
                            glPlayer.seekMusic(tempMediaClip
                                    .getTrimStartTime() + (int) ((renderTime - startTime) * 1000.0F));
                        }

                    }

                });
            }

            if (!popupShown) {
                popupShown = true;
                int flagCount = 0;
                // The count is stored as a string preference. A value that is missing, empty or
                // cannot be parsed leaves the count at 0.
                String pref = AppPrefs.getPrefString(this, "click_globalSetting_with_flag");
                try {
                    if (!pref.equals("")) {
                        flagCount = Integer.parseInt(pref);
                    }
                } catch (Exception e) {
                }
                Logger.logError("Prefs", "pop count=" + flagCount);

                // Below 1 means the hint has never been shown. The count is raised and saved
                // before the hint is scheduled, so it appears once per install.
                boolean popup = flagCount < 1;
                if (popup) {
                    flagCount++;
                    AppPrefs.putStringPref(this, "click_globalSetting_with_flag", "" + flagCount);
                }
                if (popup) {
                    int popupDelay = getResources()
                            .getInteger(R.integer.popup_delay_time);
                    if (handler != null) {
                        handler.postDelayed(new ConfigFilterSettingsRunnable(ConfigFilterActivity.this), popupDelay);
                    }
                }
                {
                    // Same once-only rule for the second hint, with its own preference key; it is
                    // posted on the story board view after the same delay.
                    flagCount = 0;
                    pref = AppPrefs.getPrefString(this, "config_filter_select_a_clip_flag");
                    try {
                        if (!pref.equals("")) {
                            flagCount = Integer.parseInt(pref);
                        }
                    } catch (Exception e) {
                    }
                    Logger.logError("Prefs", "pop count=" + flagCount);
                    popup = flagCount < 1;
                    if (popup) {
                        flagCount++;
                        AppPrefs.putStringPref(this, "config_filter_select_a_clip_flag", "" + flagCount);
                    }
                    if (popup) {
                        int popupDelay = getResources()
                                .getInteger(R.integer.popup_delay_time);
                        // Posted on the story board view instead of the handler, after
                        // popup_delay_time.
                        storyBoardView.postDelayed(new ConfigFilterHintRunnable(ConfigFilterActivity.this), popupDelay);
                    }
                }
            }
        }

    }

    public void onDragEnd() {
    }

}
