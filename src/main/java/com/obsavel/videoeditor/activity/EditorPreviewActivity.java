/*
 * Plays a full-screen preview of a MediaDatabase timeline. The timeline either comes from the
 * editor through intent extras or is built on the spot from media that another app shared or
 * opened. onCreate resolves the data and a first view size, and onWindowFocusChanged then builds
 * the VideoRenderController and TimelineDataLoader at the final size. From then on uiHandler is
 * the hub: numbered messages for end of playback, time updates, seek drags, reset, video prepared
 * and seek complete drive the seek bar, time label and current clip. Three bound services play
 * music, voice and sound effects beside the picture, and their positions are copied from
 * player.getCurrentTime().
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.MSeekbarNew;

import java.io.File;
import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import analytics3.DebugLog;
import app.util.DownloadUtils;
import app.util.LogFlagUtils;
import app.fx.FxConfig;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import app.listeners.EditorPreviewClickListener;
import app.listeners.EditorPreviewUpdateRunnable;
import app.listeners.PreviewPlayClickListener;
import app.listeners.PreviewSeekListener;
import app.audio.FileManager;
import app.audio.FxManager;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.TimelineDataLoader;

/**
 * Declared as a touch and SeekBar listener, but those callbacks at the end do nothing. The
 * preview's own seek bar reports to a PreviewSeekListener, and taps go to the click listeners set
 * in onCreate; each of these is given this activity and works through its public fields and
 * methods.
 */
public class EditorPreviewActivity extends BaseActivity implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     *默认视频宽高，取自glview宽度
     */
    public int baseVideoHeight = 0;
    /**
     * Both base sizes are filled from glWidth on first focus. Mode 0 sizing starts from
     * baseVideoWidth and mode 2 from baseVideoHeight, so both start from the current view width.
     */
    public int baseVideoWidth = 0;
    /**
     *屏幕宽度
     */
    public static int screenWidth;
    /**
     *屏幕高度
     */
    public static int screenHeight;
    /**
     *当前播放时间(毫秒)
     */
    public int renderTimeMs;
    /**
     *顶层page对象
     */
    public static EditorPreviewActivity instance;
    /**
     *是否自动播放
     */
    public static boolean autoPlay = true;
    /**
     *播放page父容器
     */
    public RelativeLayout glViewContainer;
    /**
     *播放page控制栏，如暂停按钮等
     */
    public RelativeLayout controlView;
    /**
     *播放进度条
     */
    public MSeekbarNew seekBar;
    /**
     *进度条左侧时间文本
     */
    public TextView curTimeText;
    public TextView endTimeText;
    /**
     *播放暂停按钮
     */
    public Button playButton;
    /**
     *广告初始化使用的handler
     */
    public Handler adsHandler;
    /**
     *videoplayer 对象
     */
    public VideoRenderController player = null;
    /**
     *播放时间线载入管理工具类
     */
    public TimelineDataLoader timelineLoader = null;
    /**
     *暂停时是否正在播放，用于恢复播放
     */
    public boolean wasPlaying = false;
    /**
     * 存放clipList界面选择到的素材列表信息
     */
    public MediaDatabase mediaDatabase = null;

    /**
     * 当前播放时间(秒)
     */
    public float curPlayTime = 0f;
    /**
     * 上次准备完成时的播放时间
     */
    public float lastPreparedTime = 0f;
    /**
     * 总播放时长
     */
    public float totalPlayTime = 0f;
    /**
     * 当前Clip
     */
    public int curClipIndex = -1;
    /**
     * 是否执行seekVideo操作
     */
    public boolean needSeekVideo = false;
    /**
     * glview 宽度
     */
    public int glWidth = 0;
    /**
     * glview 高度
     */
    public int glHeight = 0;
    /**
     * 编辑页传入的播放时间
     */
    public float editorRenderTime = 0f;
    /**
     * 视频播放第几段
     */
    public int editorClipIndex = 0;
    /**
     * Set true in onCreate only after the layout exists and cleared on the first
     * onWindowFocusChanged. The size derivation and player construction there therefore run once
     * per activity instance, however often focus changes.
     */
    public boolean isFirstFocus = false;
    // 预览界面传入的加载类型
    public String loadType;

    /**
     * Each service field stays null until its ServiceConnection reports a connection.
     * onServiceDisconnected or stopAudioServices sets it back to null. Every use in this class
     * checks for null first, so that sound is simply absent while a bind is pending.
     */
    public AudioClipService audioClipService = null;
    public VoiceClipService voiceClipService = null;
    public FxSoundService fxSoundService = null;
    /**
     * 是否由外部应用打开
     */
    public boolean isOpenedExternally = false;
    /**
     * Set true by a pause through playOrPause and at end of playback. The delayed runnables that
     * fade out controlView read it when they fire, so the controls stay visible if the user paused
     * during the delay.
     */
    public boolean isPaused = false;

    /**
     * Stays false until the runnable posted by message 8 has run, 800 ms after the reset, or until
     * a first back press has been absorbed. onBackPressed tears down and finishes only once this
     * is true.
     */
    public boolean isLoadPlayReset = false;
    public Toolbar toolbar;

    /**
     * All three connections follow one pattern. Each casts the binder, hands over the matching
     * clip list from mediaDatabase and copies the player's current position in milliseconds so the
     * service starts in step. It then starts playback and gives the service the player reference.
     * startAudioServices passes them to bindService and stopAudioServices to unbindService, so the
     * same objects must be kept in fields.
     */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            audioClipService = ((AudioClipService.AudioBinder) service).getService();
            if (audioClipService != null) {
                // The connection can arrive well after the bind call, so the mix level and the
                // position are read at connect time. mediaDatabase must be non-null by then, which
                // holds once onCreate has reached the layout.
                float mixValue = mediaDatabase.f_music;
                audioClipService.setVolume(mixValue, mixValue);
                audioClipService.setSoundClips(mediaDatabase.getSoundList());
                // When player is still null, the service keeps whatever renderTime it already had
                // and starts from there.
                if (player != null) {
                    audioClipService.renderTime = (int) (player.getCurrentTime() * 1000f);
                }
                audioClipService.startPlay();
                audioClipService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            audioClipService = null;
        }
    };

    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            voiceClipService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceClipService != null) {
                // Voice clips use the same f_music mix level as music for both setVolume
                // arguments.
                float mixValue = mediaDatabase.f_music;
                voiceClipService.setVolume(mixValue, mixValue);
                voiceClipService.setSoundClips(mediaDatabase.getVoiceList());
                if (player != null) {
                    voiceClipService.timelinePosition = (int) (player.getCurrentTime() * 1000f);
                }
                voiceClipService.startPlay();
                voiceClipService.playerView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            voiceClipService = null;
        }
    };

    public ServiceConnection fxSoundConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            fxSoundService = ((FxSoundService.FxBinder) service).getService();
            if (fxSoundService != null) {
                // Sound effects get no volume call, unlike music and voice, and their position
                // field is timelinePosition, as for voice.
                fxSoundService.setClips(mediaDatabase.getFxSoundEntityList());
                if (player != null) {
                    fxSoundService.timelinePosition = (int) (player.getCurrentTime() * 1000f);
                }
                fxSoundService.startPlay();

                fxSoundService.previewView = player;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            fxSoundService = null;
        }
    };

    /**
     * 播放器是否已创建
     */
    public boolean isPlayerCreated = false;
    /**
     *此handler更新界面状态，比如按钮状态
     */
    public final Handler uiHandler = new Handler() {
        // Runs on the main thread, because the Handler is created during activity construction. It
        // receives state messages from VideoRenderController and TimelineDataLoader, which are
        // both given uiHandler when created. The codes handled are 0 end of playback, 3 time
        // update, 5 seek bar drag, 8 data reset, 26 video prepared and 27 seek complete. Any other
        // code is ignored. uiHandler also carries every delayed runnable in this class.
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before onWindowFocusChanged has created both player and loader
            // are dropped, not queued. The same check drops late messages after onDestroy has
            // nulled player.
            if (player == null || timelineLoader == null) {
                return;
            }
            switch (msg.what) {
                case 0: { //当播放到最后，结束时，回调此消息
                    // isPaused is set first, and playOrPause(true, true, false) takes its pause
                    // branch. curClipIndex goes to -1 so the next time update treats any clip as a
                    // change. Clip 0 is then selected with isRefreshState true, so audio is not
                    // synced there.
                    isPaused = true;
                    playOrPause(true, true, false);//切换到暂停状态
                    curPlayTime = 0f;
                    curClipIndex = -1;
                    updateCurrentClip(0, true);
                    seekBar.setProgress(0.0f);//重置播放进度条
                    // Each service is reseeked to 0 with false as the play flag, so it stops at
                    // the start instead of resuming. resetPlayback then rewinds the picture.
                    if (audioClipService != null)//重置音乐时间线，暂停音乐播放
                        audioClipService.seekAudio2(0, false);
                    if (voiceClipService != null) //重置语音时间线，停止语音播放
                        voiceClipService.seekAndPlay(0, false);
                    if (fxSoundService != null) //重置音效时间线，停止音效播放
                        fxSoundService.seekAudio(0, false);
                    player.resetPlayback();
                    break;
                }
                case 3://更新当前播放时间
                {
                    Bundle data = msg.getData();
                    // The bundle reports times in seconds. renderTimeMs is instead read from the
                    // player in milliseconds and pushed into each service, and the music service
                    // also gets the loader, so the services track the picture on every update.
                    curPlayTime = data.getFloat("cur_time");
                    totalPlayTime = data.getFloat("total_time");
                    if (player != null) {
                        renderTimeMs = (int) (player.getCurrentTime() * 1000f);
                        if (audioClipService != null) {
                            audioClipService.renderTime = renderTimeMs;
                            audioClipService.timeline = timelineLoader;
                        }
                        if (voiceClipService != null) {
                            voiceClipService.timelinePosition = renderTimeMs;
                        }
                        if (fxSoundService != null) {
                            fxSoundService.timelinePosition = renderTimeMs;
                        }
                        // Within 50 ms of the end the label shows the total instead, so a last
                        // update that stops just short still reads as the full length. For
                        // example, total 10.00 s and current 9.97 s give 30 ms, which is under 50,
                        // so the total is shown.
                        if ((totalPlayTime - curPlayTime) * 1000f < 50) {
                            curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (totalPlayTime * 1000)));
                        } else {
                            curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (curPlayTime * 1000)));
                        }
                        // The maximum is set again on every update from the reported total, so the
                        // bar follows any change in total length.
                        seekBar.setMax(totalPlayTime);
                        seekBar.setProgress(curPlayTime);
                        int index = Integer.valueOf(timelineLoader.getClipIndexAtTime(curPlayTime));
                        // A clip change is detected by comparing the loader's clip index at the
                        // current time with curClipIndex. Audio is synced only when no clip was
                        // current yet (curClipIndex -1 after a reset), because only that call
                        // passes false to updateCurrentClip.
                        if (curClipIndex != index) {
                            Logger.logInfo("ClearVideoPath", "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:" + curClipIndex + "index:" + index + "fx_play_cur_time:" + curPlayTime);
                            if (curClipIndex == -1) {
                                updateCurrentClip(index, false);
                            } else {
                                updateCurrentClip(index, true);
                            }
                            ArrayList<MediaClip2> clipList = timelineLoader.getTimelineData().clipList;
                            // Both indexes are range-checked before get, since curClipIndex may be
                            // -1 after a reset. Moving from a video clip to an image clip clears
                            // the renderer's video path and makes the player refresh its audio.
                            // Other transitions need no extra step here.
                            if ((curClipIndex >= 0) && (clipList != null)
                                    && (clipList.size() - 1 >= curClipIndex)
                                    && (index >= 0)
                                    && (clipList.size() - 1 >= index)) {
                                MediaClip2 clipCur = clipList
                                        .get(curClipIndex);
                                MediaClip2 clipTarget = clipList
                                        .get(index);
                                if (clipCur.type == SourceType.Video
                                        && clipTarget.type == SourceType.Image) {
                                    MediaPreviewRenderer.clearVideoPath();
                                    player.updateAudio();
                                } else if (clipCur.type == SourceType.Image
                                        && clipTarget.type == SourceType.Video) {
                                }
                            }
                            // curClipIndex is updated only after the transition test, which needs
                            // the old value.
                            curClipIndex = index;
                        }
                        Logger.logInfo("handler", "index:" + index);
                    }
                    break;
                }
                // The target time arrives in msg.obj as a Float in seconds. The bundle carries a
                // "state" extra that is read as a string below and as an int further down.
                // applyEditMode(-1) runs before the seek.
                case 5: {//拉动进度条
                    Bundle data = msg.getData();
                    player.applyEditMode(-1);
                    curPlayTime = (Float) msg.obj;
                    int totalMs = (int) (totalPlayTime * 1000f);
                    int curMs = (int) (curPlayTime * 1000f);
                    Logger.logInfo("Seek", "mag: curTime==0");
                    // A drag very close to the start snaps to 0 when total over current, in whole
                    // milliseconds, is at least 50, which is roughly the first 2% of the length.
                    // For example, total 60000 and current 1000 give 60, so the time becomes 0;
                    // current 1300 gives 46 and stays. The curMs != 0 guard keeps the integer
                    // division from throwing ArithmeticException.
                    if (curMs != 0) {
                        int mag = totalMs / curMs;
                        Logger.logInfo("Seek", "mag:" + mag);
                        if (mag >= 50) {//拖到离开头很近时直接回到0
                            curPlayTime = 0;
                        }
                    } else {
                        Logger.logInfo("Seek", "mag: curTime==0");
                    }
                    curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) curPlayTime * 1000));
                    // lastTime is captured before seekTo, so the log shows where the player was
                    // before the jump.
                    float lastTime = player.getCurrentTime();
                    player.seekTo(curPlayTime);
                    // Services are reseeked right after the picture, with -1 so they follow the
                    // player's playing state without an extra start or pause.
                    syncAudioServices(-1);
                    Logger.logInfo("EDITORACTIVITY", "last_play_time:" + lastTime + ",fx_play_cur_time:" + curPlayTime);
                    // Clip selection and scrubbing are skipped while the string state is "move",
                    // so only the other drag events reach them. The bundle must carry a string
                    // "state" here, since equals is called on it directly.
                    if (!data.getString("state").equals("move")) {
                        int index = Integer.valueOf(timelineLoader.getClipIndexAtTime(curPlayTime));//获取视频片段的索引
                        ArrayList<MediaClip2> tmpClipList = timelineLoader.getTimelineData().clipList;
                        if (tmpClipList != null) {
                            // When no clip is current yet, the old clip is taken from the player's
                            // position, which after the seekTo above is already the new time.
                            if (curClipIndex < 0) {
                                curClipIndex = timelineLoader.getClipIndexAtTime(player.getCurrentTime());
                            }
                            int size = tmpClipList.size();
                            if (curClipIndex < size && index < size) {
                                MediaClip2 clipCur = tmpClipList.get(curClipIndex);
                                MediaClip2 clipTarget = tmpClipList.get(index);
                                int state = data.getInt("state");
                                // An int state of 2 turns the player's scrubbing flag on. Any
                                // other value turns it off 200 ms later through a posted runnable.
                                // That runnable checks player for null because the activity may
                                // have been torn down by then.
                                if (state == 2) {
                                    if (player != null) {
                                        player.scrubbing = true;
                                    }
                                } else {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (player == null) {
                                                return;
                                            }
                                            player.scrubbing = false;
                                        }
                                    }, 200);
                                }
                                Logger.logInfo("EDITORACTIVITY", "cur_clip_index:" + curClipIndex + ",index:" + index
                                        + "clipCur.type=" + clipCur.type.toString());
                                // Crossing from a video clip to an image clip clears the video
                                // path. Staying inside one video clip only seeks that clip's
                                // media, using timeline time minus the clip's timeline start plus
                                // its trim start. For example, 12.5 s with a clip starting at 10.0
                                // s and 1.5 s trimmed gives 4.0 s, so seekMusic gets 4000.
                                if (curClipIndex != index
                                        && clipCur.type == SourceType.Video
                                        && clipTarget.type == SourceType.Image) {
                                    MediaPreviewRenderer.clearVideoPath();
                                } else if (curClipIndex == index
                                        && clipCur.type == SourceType.Video) {
                                    float local_time = curPlayTime - clipCur.gVideoClipStartTime + clipCur.trimStartTime;
                                    Logger.logInfo("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + local_time);
                                    player.seekMusic((int) (local_time * 1000f));
                                }
                                // Any clip change clears the video path again. A target video clip
                                // is only reloaded on an "up" event, which also sets needSeekVideo
                                // so the next video-prepared message (26) seeks inside the new
                                // clip. A target image clip just asks for a renderer rebuild. The
                                // new clip becomes current without a second audio sync, since the
                                // services were reseeked above.
                                if (curClipIndex != index) {
                                    Logger.logInfo("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:" + curClipIndex + " index" + index);
                                    MediaPreviewRenderer.clearVideoPath();
                                    if (clipTarget.type == SourceType.Video) {
                                        String state1 = data.getString("state");
                                        if (state1.equals("up")) {
                                            needSeekVideo = true;
                                            Logger.logInfo("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                            player.updateAudio();
                                        }
                                    } else {
                                        // Image clips need no file reset. The renderer is only
                                        // rebuilt.
                                        player.requestRebuild();
                                    }
                                    curClipIndex = index;
                                    updateCurrentClip(index, true);
                                }
                                Logger.logInfo("handler", "index:" + index);
                            }
                        }
                    }
                    break;
                }
                case 8: {//重置播放数据，延时后按需开始播放
                    // Sent once from onWindowFocusChanged right after the loader is created. It
                    // loads mediaDatabase into the loader, rebuilds the view from time 0 and sets
                    // edit mode 1. After 800 ms it starts the services and playback, but only when
                    // autoPlay is set. isLoadPlayReset is set in either case.
                    if (isPlayerCreated) {
                        timelineLoader.setMediaDatabase(mediaDatabase);
                        timelineLoader.updateView(true, 0, false);
                        player.applyEditMode(1);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (autoPlay) {
                                    startAudioServices();
                                    // Inside this check player.isPlaying() is false, so
                                    // playOrPause takes its play branch. isFirstInit true keeps it
                                    // from calling startAudioServices again right after the call
                                    // above.
                                    if (player != null && !player.isPlaying()) {
                                        playOrPause(player.isPlaying(), true, true);
                                    }
                                }
                                isLoadPlayReset = true;
                            }
                        }, 800);
                    }
                    break;
                }
                case 26: {//视频准备完成
                    boolean state = msg.getData().getBoolean("state");
                    // A prepared message is handled only when a seek is pending, when the play
                    // time has moved since the last handled one, or when the bundle's state flag
                    // is true. Repeats at the same time are only logged. lastPreparedTime then
                    // records the time handled.
                    if (needSeekVideo || lastPreparedTime != curPlayTime || state) {
                        lastPreparedTime = curPlayTime;
                        // The clip is looked up at the player's own time, so this does not depend
                        // on curClipIndex being up to date.
                        int tmp_cur_clip_index = timelineLoader.getClipIndexAtTime(player.getCurrentTime());
                        ArrayList<MediaClip2> tmpClipList = timelineLoader.getTimelineData().clipList;
                        Logger.logInfo("ClearVideoPath", "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmp_cur_clip_index);
                        if (tmpClipList != null) {
                            MediaClip2 clipCur1 = tmpClipList.get(tmp_cur_clip_index);
                            if (clipCur1.type != SourceType.Image) {
                                float local_time = curPlayTime - clipCur1.gVideoClipStartTime + clipCur1.trimStartTime;
                                Logger.logInfo("Seek", "prepared: fx_play_cur_time:" + curPlayTime + " clipCur1.gVideoClipStartTime:"
                                        + clipCur1.gVideoClipStartTime + " clipCur1.trimStartTime:"
                                        + clipCur1.trimStartTime);
                                Logger.logInfo("Seek", "prepared: local_time:" + local_time + " needSeekVideo:" + needSeekVideo);
                                // A seek inside the clip is posted when the clip is trimmed at its
                                // start or a drag asked for one. With only a trim, a local time of
                                // 0.1 s or less is left alone. For example, 12.5 s with clip start
                                // 10.0 s and trim 1.5 s gives 4.0 s, so seekMusic receives 4010,
                                // since 10 ms is added to every such seek. needSeekVideo is
                                // cleared either way.
                                if (clipCur1.trimStartTime > 0
                                        || needSeekVideo) {
                                    if (local_time > 0.1
                                            || needSeekVideo) {
                                        uiHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Logger.logInfo("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                        if (player == null) {
                                                            return;
                                                        }
                                                        player.seekMusic(10 + (int) (local_time * 1000f));
                                                    }
                                                }, 0);
                                    }
                                    needSeekVideo = false;
                                }
                                // Both runnables use zero delay, so they run after this message in
                                // posting order: the seek first, then startPlayback. Image clips
                                // skip both.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player == null) {
                                            return;
                                        }
                                        player.startPlayback();
                                    }
                                }, 0);
                            }
                        }
                    } else {
                        Logger.logInfo("Seek", "prepared: break; fx_play_cur_time:" + curPlayTime);
                    }
                    break;
                }
                case 27: {//视频seek完成
                    // Converts the clip-local seek result back to timeline seconds: reported ms
                    // divided by 1000, minus the trim start, plus the clip's timeline start. For
                    // example, 5000 with trim 2.0 and clip start 10.0 gives 13.0. The value is
                    // only logged and no field changes.
                    int seek_complete = msg.getData().getInt("cur_time_seek_complete");
                    if (curClipIndex < 0) {
                        curClipIndex = timelineLoader.getClipIndexAtTime(player.getCurrentTime());
                    }
                    ArrayList<MediaClip2> clipList = timelineLoader.getTimelineData().clipList;
                    if (clipList != null) {
                        // curClipIndex is re-derived from the player's time when it is -1 or past
                        // the end of the list, so the get below stays in range after the list
                        // shrank.
                        if (curClipIndex >= clipList.size()) {
                            curClipIndex = timelineLoader.getClipIndexAtTime(player.getCurrentTime());
                        }
                        float trim_video_start_time = clipList.get(curClipIndex).trimStartTime;
                        float new_time_float = seek_complete / 1000f - trim_video_start_time;
                        new_time_float += timelineLoader.getClipStartTime(curClipIndex);//加上片段在时间线上的开始时间(秒)
                        Logger.logInfo("Seek", "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seek_complete + " trimStartTime=" + trim_video_start_time + " new_time_float=" + new_time_float);
                    }
                    break;
                }
            }
        }
    };

    /**
     *编辑状态设置
     * @param index
     * @param isRefreshState 是否更新浮层状态
     */
    public void updateCurrentClip(int index, boolean isRefreshState) {
        // Selects the clip in mediaDatabase as the one being edited. When getCurrentClip returns
        // null for the given index, for instance past the end, selection falls back to clip 0.
        mediaDatabase.setCurrentClip(index);//选择当前编辑片段
        if (mediaDatabase.getCurrentClip() == null) {//片段不存在时回到第一个片段
            mediaDatabase.setCurrentClip(0);
            mediaDatabase.getCurrentClip();
        }
        // Audio is synced only when isRefreshState is false. In this class that happens on the
        // first clip found after a reset, while end of playback and ordinary clip changes pass
        // true.
        if (!isRefreshState) {
            syncAudioServices(-1);//同步音乐等模块的播放位置
        }
        mediaDatabase.isExecution = true;
    }

    /**
     * 暂停音乐模块
     */
    public final synchronized void pauseAudioServices() {
        // Pauses each bound service and skips unbound ones. Callers pause the player's own audio
        // separately through stopAudioPlayer.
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
     * 控制音乐播放
     * @param iPalySub 操作类型 0播放 1暂停
     */
    public final synchronized void syncAudioServices(int iPalySub) {
        // player must be non-null here. Every service is seeked to the player's current time in
        // milliseconds, with the player's playing state as the play flag, so a paused player
        // leaves them paused at the new spot. Afterwards 0 starts and 1 pauses all three. Any
        // other value, such as the -1 passed everywhere in this class, does nothing more.
        if (audioClipService != null) {
            audioClipService.seekAudio2((int) (player.getCurrentTime() * 1000f), player.isPlaying());
        }
        if (voiceClipService != null) {
            voiceClipService.seekAndPlay((int) (player.getCurrentTime() * 1000f), player.isPlaying());
        }
        if (fxSoundService != null) {
            fxSoundService.seekAudio((int) (player.getCurrentTime() * 1000f), player.isPlaying());
        }
        switch (iPalySub) {
            case 0:
                startAudioServices();
                break;
            case 1:
                pauseAudioServices();
                break;
        }
    }

    /**
     *启动音乐播放模块
     */
    public final synchronized void startAudioServices() {
        // Starts each bound service and hands it the current player again. An unbound service is
        // bound with BIND_AUTO_CREATE and is started later by its ServiceConnection, because
        // binding is asynchronous. The nested synchronized(this) blocks take the monitor the
        // method already holds, which Java allows because monitors are reentrant.
        synchronized (this) {                       //音乐、语音、音效三个服务
            if (audioClipService != null) {
                audioClipService.startPlay();
                audioClipService.previewView = player;
            } else {
                bindService(new Intent(this, AudioClipService.class), audioConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }

        synchronized (this) {
            if (voiceClipService != null) {
                voiceClipService.startPlay();
                voiceClipService.playerView = player;
            } else {
                bindService(new Intent(this, VoiceClipService.class), voiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }

        synchronized (this) {
            if (fxSoundService != null) {
                fxSoundService.startPlay();
                fxSoundService.previewView = player;
            } else {
                bindService(new Intent(this, FxSoundService.class), fxSoundConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    //播放暂停按钮
    public void playOrPause(boolean isPlaying, boolean canPlay, boolean isFirstInit) {
        // isPlaying is the state before the tap: true runs the pause side and false the play side.
        // With canPlay false the pause side pauses nothing; it only shows the pause icon and
        // schedules the controls to fade. isFirstInit true on the play side skips
        // startAudioServices for callers that have just started the services.
        Logger.logInfo("VIDEOSHOW", "$$$ click play/pause button");
        // Without player or loader the call is ignored, for example before the first focus.
        if (player == null || timelineLoader == null) {
            return;
        }
        if (isPlaying) {//当播放时(即默认按钮是暂停样式时)
            // Pausing stops the player's audio, marks the player paused and pauses the three
            // services. The controls then stay visible with the play icon.
            if (canPlay) {
                isPaused = true;
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                controlView.setVisibility(View.VISIBLE);
                player.stopAudioPlayer();
                player.markPaused();
                pauseAudioServices();
                playButton.setVisibility(View.VISIBLE);
            } else {
                isPaused = false;
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_preview_pause_normal);
                controlView.setVisibility(View.VISIBLE);
                // The controls fade out after the delay_control_view_time integer resource, unless
                // a pause happened meanwhile.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused) {
                            Animation anim = AnimationUtils.loadAnimation(
                                    instance, R.anim.anim_alpha_out);
                            controlView.setAnimation(anim);
                            controlView.setVisibility(View.GONE);
                        }
                    }
                }, getResources().getInteger(R.integer.delay_control_view_time));
            }
        } else {
            // isPaused is cleared before the delayed fade is posted so the fade can run. The
            // player resumes audio and picture and leaves edit mode with -1, the same value used
            // at the start of a seek drag.
            isPaused = false;
            playButton.setBackgroundResource(R.drawable.btn_preview_pause_normal);
            player.resumeMusic();
            player.startPlayback();
            player.applyEditMode(-1);
            if (!isFirstInit) {
                startAudioServices();
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPaused) {
                        controlView.setVisibility(View.GONE);
                        Animation anim = AnimationUtils.loadAnimation(
                                instance, R.anim.anim_alpha_out);
                        controlView.setAnimation(anim);
                    }
                }
            }, getResources().getInteger(R.integer.delay_control_view_time));
        }
    }

    /**
     *停止音乐等模块
     */
    public final synchronized void stopAudioServices() {
        // Stops and unbinds every bound service and clears its field, so startAudioServices binds
        // afresh next time. Exceptions from stop or unbind, such as IllegalArgumentException for a
        // connection no longer registered, are printed and swallowed so the remaining services are
        // still handled. onStop, onDestroy and onBackPressed all call it, and a repeat call finds
        // the fields null and does nothing.
        synchronized (this) {
            if (audioClipService != null) {
                try {
                    audioClipService.stopPlay();
                    audioClipService = null;
                    unbindService(audioConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized (this) {
            if (voiceClipService != null) {
                try {
                    voiceClipService.stopPlay();
                    voiceClipService = null;
                    unbindService(voiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized (this) {
            try {
                // The sound-effect block clears its field after unbinding, so an exception from
                // unbindService leaves fxSoundService set. The other two clear it before
                // unbinding.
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

    /**
     *返回方法
     */
    @Override
    public void onBackPressed() {
        // A playing preview is paused first, even when the press is then absorbed below.
        if (player != null && player.isPlaying()) {
            playOrPause(player.isPlaying(), true, false);
        }
        // Nothing more happens once finish() has been called, for example from onCreate.
        if (isFinishing()) {
            return;
        }
        // An externally opened preview sends the app home, and the method still goes on through
        // the checks below.
        if (isOpenedExternally) {
            VideoEditorApplication.exitToHome(this);
        }
        Logger.logDebug("EditorPreviewActivity", "isLoadPlayReset:" + isLoadPlayReset);
        // A back press before the reset runnable from message 8 has run only sets isLoadPlayReset
        // and returns. The first early press is absorbed and the next one closes the preview.
        if (!isLoadPlayReset) {
            isLoadPlayReset = true;
            return;
        }
        if (player != null) {
            MediaPreviewRenderer.clearVideoPath();
            player.stopOfflineRender();
        }
        if (glViewContainer != null) {
            glViewContainer.removeAllViews();
        }
        stopAudioServices();
        // The possibly changed mediaDatabase goes back to the caller with result code 15, under
        // the same serializableImgData key it arrived with.
        Intent intent = new Intent();
        intent.putExtra("serializableImgData", mediaDatabase);

        setResult(15, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any data cached in the application object is dropped as this preview starts.
        VideoEditorApplication.getInstance().cachedData = null;
        // instance is static and serves as the Context for animations, path lookups and the
        // purchase dialog. It points to the newest preview.
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adsHandler = new Handler();
        Intent intent = getIntent();
        // Editor extras: the start time in seconds, the clip index to start at, and whether to
        // play at once. The isPlaying extra overwrites the static autoPlay.
        editorRenderTime = intent.getFloatExtra("editorRenderTime", 0f);
        editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        autoPlay = intent.getBooleanExtra("isPlaying", false);
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        // A load_type stored in the database takes precedence over the load_type extra.
        if (mediaDatabase != null && !TextUtils.isEmpty(mediaDatabase.load_type)) {
            loadType = mediaDatabase.load_type;
        } else {
            loadType = getIntent().getStringExtra("load_type");
        }


        // No database means another app started the preview through SEND, SEND_MULTIPLE or VIEW. A
        // new MediaDatabase is then built in the output directory from the given URIs, and
        // loadType is forced to "image/video" for addClip.
        if (mediaDatabase == null) {
            // 由外部应用分享或打开
            boolean isFromThirdParty = false;
            Intent ine_intent = getIntent();
            String action = ine_intent.getAction();
            loadType = "image/video";
            // A null action matches no branch, so isFromThirdParty stays false and the method
            // returns below without a layout.
            if (action == null) {

            } else if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE)) {//不同的接受方法有所不同
                if (action.equals(Intent.ACTION_SEND)) {
                    DebugLog.logEvent("EDITOR_ACTIVITY_ACTION_SEND_ALL");
                } else {
                    DebugLog.logEvent("EDITOR_ACTIVITY_ACTION_EDIT");
                }
                Bundle extras = ine_intent.getExtras();
                // Multi-send URIs come from EXTRA_STREAM as a list and a single send as one Uri.
                // Both feed the same loop.
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                            DebugLog.logEvent("EDITOR_PREVIEW_ACTIVITY_ACTION_SEND_MULTIPLE");
                            imageUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                        } else {
                            DebugLog.logEvent("EDITOR_PREVIEW_ACTIVITY_ACTION_SEND");
                            Uri imageUri = extras.getParcelable(Intent.EXTRA_STREAM);
                            if (imageUri != null) {
                                imageUris.add(imageUri);
                            }
                        }
                        // An empty or null list adds nothing, so isFromThirdParty stays false and
                        // the method returns before building views.
                        if (imageUris != null && imageUris.size() != 0) {
                            String videosavepath = FileManager.getOutputVideoDir(3);
                            String videoName = VideoEditorApplication.defaultVideoName;
                            File file = new File(videosavepath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            mediaDatabase = new MediaDatabase(videosavepath, videoName);
                            for (Uri uri : imageUris) {
                                String sendPath = FileUtils.getRealPathFromUri(instance, uri);//由uri得到真实的文件路径
                                Logger.logInfo("VIDEO EDITOR", "sendPath-->" + sendPath);
                                if (sendPath == null) {
                                    Logger.logError("VIDEO EDITOR", "intent.getDataString is null!222");
                                    if (uri.toString().contains("file://")) {
                                        sendPath = uri.getPath();
                                    } else if (uri.toString().contains("content://")) {
                                        sendPath = uri.getPath();
                                        if (sendPath != null) {
                                            sendPath = FileUtils.getRealPathFromUri(this, uri);
                                        }
                                    }
                                    if (sendPath == null) {
                                        continue;
                                    }
                                }
                                String video_temp;
                                video_temp = sendPath;
                                // A path flagged as another video format ends the whole import,
                                // even if earlier URIs were fine. If the external handler app is
                                // installed, its launch intent is started and this activity
                                // finishes. Otherwise a fixed install URL is opened through
                                // openUrl without finishing. Both set isOpenedExternally and
                                // return.
                                if (Tools.isOtherVideoFormat(video_temp)) {
                                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                                    if (DownloadUtils.checkApkExist(instance)) {
                                        if (imageUris.size() > 1) {
                                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                        }
                                        String packageName = "com.obsavel.videocompress";
                                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                                        if (LaunchIntent != null) {
                                            startActivity(LaunchIntent);
                                        }
                                        finish();
                                        isOpenedExternally = true;
                                        return;
                                    } else {
                                        if (imageUris.size() > 1) {
                                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                        }
                                        String url = "https://link.example/install";
                                        VideoEditorApplication.getInstance().openUrl(instance, url);
                                        isOpenedExternally = true;
                                        return;
                                    }
                                }

                                // An invalid file sends the app home and aborts the import of the
                                // remaining URIs.
                                if (FileUtils.checkFileInvalid(instance, video_temp, false)) {
                                    VideoEditorApplication.exitToHome(this);
                                    isOpenedExternally = true;
                                    return;
                                }
                                // addClip returns a status. 1 shows the too-big toast, 2 and 3 the
                                // unrecognized-format toast, 4 and 5 clip-limit toasts, and 7 the
                                // upgrade dialog followed by a return. For 6, loadType here is
                                // "image/video", so neither equals test matches and no toast
                                // appears. 0 and other values pass silently and the loop
                                // continues.
                                int addStatus = mediaDatabase.addClip(video_temp, loadType, true); //添加片段，返回添加结果
                                switch (addStatus) {
                                    case 1:
                                        ToastHelper.showToastRes(R.string.too_big_video);
                                        break;
                                    case 2:
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        break;
                                    case 3:
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        break;
                                    case 4:
                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                        break;
                                    case 5:
                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                        break;
                                    case 6:
                                        if ("image".equals(loadType)) {
                                            ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                        } else
                                        if ("video".equals(loadType)) {
                                            ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                        }
                                        break;
                                    case 7:
                                        showBuyProDialog();
                                        isOpenedExternally = true;
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // Success is judged from the clip count after the loop, not from any
                            // single status, so one good file among several is enough.
                            if (mediaDatabase.getClipArray().size() > 0) {
                                isFromThirdParty = true;
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("VIDEO EDITOR", e.toString());
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                    }
                } else if ((extras == null || !extras.containsKey(Intent.EXTRA_TEXT))
                        && ine_intent.getData() != null && ine_intent.getData().getPath() != null) {
                    // A SEND without EXTRA_STREAM but with a data URI that has a path is handled
                    // as one file. If EXTRA_TEXT is present, the unavailable toast is shown
                    // instead.
                    String finalVideoPath = FileUtils.getRealPathFromUri(instance, ine_intent.getData());
                    if (finalVideoPath != null) {
                        // Unlike the stream branch, an unsupported format here neither returns nor
                        // sets isOpenedExternally at once. isFromThirdParty stays false, so the
                        // check after the branches returns.
                        if (Tools.isOtherVideoFormat(finalVideoPath)) {
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                            if (DownloadUtils.checkApkExist(instance)) {
                                DebugLog.logEvent("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                String packageName = "com.obsavel.videocompress";
                                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                                if (LaunchIntent != null) {
                                    startActivity(LaunchIntent);
                                }
                                finish();
                            } else {
                                DebugLog.logEvent("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                String url = "https://link.example/install";
                                VideoEditorApplication.getInstance().openUrl(instance, url);
                            }
                        } else {
                            String videosavepath = FileManager.getOutputVideoDir(3);
                            String videoName = VideoEditorApplication.defaultVideoName;
                            File file = new File(videosavepath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            mediaDatabase = new MediaDatabase(videosavepath, videoName);
                            if (FileUtils.checkFileInvalid(instance, finalVideoPath, false)) {
                                VideoEditorApplication.exitToHome(this);
                            } else {
                                int addStatus = mediaDatabase.addClip(finalVideoPath, loadType, true);
                                // Here status 0 marks success directly, and the default case shows
                                // the unavailable toast for any status not listed.
                                switch (addStatus) {
                                    case 0:
                                        isFromThirdParty = true;
                                        break;
                                    case 1:
                                        ToastHelper.showToastRes(R.string.too_big_video);
                                        break;
                                    case 2:
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        break;
                                    case 3:
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        break;
                                    case 4:
                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                        break;
                                    case 5:
                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                        break;
                                    case 6:
                                        if ("image".equals(loadType)) {
                                            ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                        } else if ("video".equals(loadType)) {
                                            ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                        }
                                        break;
                                    case 7:
                                        showBuyProDialog();
                                        break;
                                    default:
                                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                }
            } else if (action.equals(Intent.ACTION_VIEW)) {
                // VIEW resolves its data URI the same way as the stream loop. A URI that gives no
                // path returns at once with isOpenedExternally set.
                Uri data = ine_intent.getData();
                if (data != null) {
                    DebugLog.logEvent("EDITOR_PREVIEW_ACTIVITY_ACTION_VIEW");
                    String finalVideoPath = FileUtils.getRealPathFromUri(instance, data);
                    if (finalVideoPath == null) {
                        Logger.logError("VIDEO EDITOR", "intent.getDataString is null!222");
                        if (finalVideoPath == null) {
                            if (data.toString().contains("file://")) {
                                finalVideoPath = data.getPath();
                            } else if (data.toString().contains("content://")) {
                                finalVideoPath = data.getPath();
                                if (finalVideoPath != null) {
                                    finalVideoPath = FileUtils.getRealPathFromUri(this, data);
                                }
                            }
                        }
                        if (finalVideoPath == null) {
                            isOpenedExternally = true;
                            return;
                        }
                    }
                    if (Tools.isOtherVideoFormat(finalVideoPath)) {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                        if (DownloadUtils.checkApkExist(instance)) {
                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                            String packageName = "com.obsavel.videocompress";
                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                            if (LaunchIntent != null) {
                                startActivity(LaunchIntent);
                            }
                            finish();
                            isOpenedExternally = true;
                            return;
                        } else {
                            DebugLog.logEvent("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                            String url = "https://link.example/install";
                            VideoEditorApplication.getInstance().openUrl(instance, url);
                            isOpenedExternally = true;
                            return;
                        }
                    }
                    String videosavepath = FileManager.getOutputVideoDir(3);
                    String videoName = VideoEditorApplication.defaultVideoName;
                    File file = new File(videosavepath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    mediaDatabase = new MediaDatabase(videosavepath, videoName);
                    if (FileUtils.checkFileInvalid(instance, finalVideoPath, false)) {
                        VideoEditorApplication.exitToHome(this);
                        isOpenedExternally = true;
                        return;
                    }
                    // Status handling matches the single-file SEND branch. Status 7 shows the
                    // upgrade dialog without returning, but isFromThirdParty stays false, so no
                    // preview is built.
                    int addStatus = mediaDatabase.addClip(finalVideoPath, loadType, true);   //finalVideoPath 视频路径，loadType为素材类型
                    switch (addStatus) {
                        case 0://添加成功
                            isFromThirdParty = true;
                            break;
                        case 1:
                            ToastHelper.showToastRes(R.string.too_big_video);
                            break;
                        case 2:
                            ToastHelper.showToastRes(R.string.unregnizeformat);
                            break;
                        case 3:
                            ToastHelper.showToastRes(R.string.unregnizeformat);
                            break;
                        case 4:
                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                            break;
                        case 5:
                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                            break;
                        case 6:
                            if ("image".equals(loadType)) {
                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                            } else if ("video".equals(loadType)) {
                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                            }
                            break;
                        case 7:
                            showBuyProDialog();
                            break;
                        default:
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                            break;
                    }
                }
            } else {
                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
            }
            // Every external path that added nothing returns here before setContentView.
            // isFirstFocus then stays false, so onWindowFocusChanged builds nothing either.
            if (!isFromThirdParty) {
                this.isOpenedExternally = true;
                return;
            }
            // A successful external import always plays on its own and starts ad setup at most
            // once per process, guarded by the static is_ads_init flag.
            autoPlay = true;
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = true;
                AdsInitUtil.initAllAds(instance, adsHandler);
            }
            this.isOpenedExternally = true;
        }
        // create view and load data
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen metrics are read before any orientation request, so they describe the orientation
        // the activity started in.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The editor passes its view size, and a missing or zero value falls back to the full
        // screen.
        glWidth = intent.getIntExtra("glWidthEditor", screenWidth);
        glHeight = intent.getIntExtra("glHeightEditor", screenHeight);
        if (glWidth == 0 || glHeight == 0) {
            glHeight = screenHeight;
            glWidth = screenWidth;
        }
        // An external preview starts full screen, and its real size comes from the clips in
        // onWindowFocusChanged. Otherwise the editor's size is scaled to fit the screen at the
        // same ratio, and the orientation follows its shape.
        if (isOpenedExternally) {
            glHeight = screenHeight;
            glWidth = screenWidth;
        } else {
            if (glWidth > glHeight) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Landscape fits the width first. For a 1080 x 2340 screen and a 1920 x 1080 view,
                // fitHeight = 1080 * 1080 / 1920 = 607, which fits, so the view becomes 1080 x
                // 607. Only when the fitted height exceeds the screen is the height pinned
                // instead.
                int fitHeight = glHeight * screenWidth / glWidth;
                if (fitHeight > screenHeight) {   //横向溢出
                    glWidth = glWidth * screenHeight / glHeight;
                    glHeight = screenHeight;
                } else {
                    glHeight = fitHeight;
                    glWidth = screenWidth;
                }
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Portrait fits the height first. For a 1080 x 1920 screen and a 720 x 1280 view,
                // fitWidth = 720 * 1920 / 1280 = 1080, which is not wider than the screen, so the
                // view becomes 1080 x 1920. A square view also lands here, since only width >
                // height picks landscape.
                int fitWidth = glWidth * screenHeight / glHeight;
                if (fitWidth > screenWidth) {  //纵向溢出
                    glHeight = glHeight * screenWidth / glWidth;
                    glWidth = screenWidth;
                } else {
                    glWidth = fitWidth;
                    glHeight = screenHeight;
                }
            }
        }
        this.setContentView(R.layout.activity_editor_preview);

        controlView = (RelativeLayout) findViewById(R.id.rl_control_view);
        glViewContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview);
        // Arms the one-time player build in onWindowFocusChanged, now that the container views
        // exist.
        isFirstFocus = true;

        RelativeLayout fm_editor = (RelativeLayout) findViewById(R.id.fm_editor);
        // Taps on the preview area and on the play button go to listener objects that receive this
        // activity.
        fm_editor.setOnClickListener(new PreviewPlayClickListener(this));

        //for seekbar
        RelativeLayout fram_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        curTimeText = (TextView) findViewById(R.id.tx_bar_1);
        endTimeText = (TextView) findViewById(R.id.tx_bar_2);
        seekBar = (MSeekbarNew) this.findViewById(R.id.editor_seekbar);
        seekBar.setTouchable(true);
        seekBar.setProgress(0.0F);
        // Drags on the custom bar go to a PreviewSeekListener given this activity. The SeekBar
        // callbacks of this class are not registered on it.
        seekBar.setmOnSeekBarChangeListener(new PreviewSeekListener(this));// 为seekbar添加监听

        //for control_play_view
        playButton = (Button) findViewById(R.id.bt_video_play);
        playButton.setOnClickListener(new EditorPreviewClickListener(this));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        findViewById(R.id.appbar_layout).setBackgroundColor(
                getResources().getColor(
                        R.color.full_screen_control_view_color));
        toolbar.setBackgroundColor(getResources().getColor(R.color.full_screen_control_view_color));
        // The seek bar receives the clip list, and the editor's clip index is selected before the
        // player exists. mediaDatabase is non-null on every path that reaches this point.
        seekBar.setList(mediaDatabase);
        mediaDatabase.setCurrentClip(editorClipIndex);
        mediaDatabase.getCurrentClip();
    }

    /**
     * 4K视频购买提示框
     */
    public void showBuyProDialog() {
        // Shown when addClip reports status 7. OK opens the purchase page with fixed tracking
        // parameters. Cancel, or any key pressed while the dialog shows, sends the app home. The
        // key listener returns false, so the key also gets the dialog's normal handling.
        DebugLog.logEvent("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
        final Activity activity = this;
        String buyProText = activity.getString(R.string.setting_purchase);
        Dialog mDialog = DialogUtils.createTipsDialogFull(activity,
                activity.getString(R.string.choose_4k_buypro_title),
                getResources().getString(R.string.choose_4k_buypro_content).replace("V Recorder", " Mobi Recorder"),
                true, false,
                // OK button
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转购买
                        DebugLog.logEvent("EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                        VideoEditorApplication
                                .openProPurchase(
                                        EditorPreviewActivity.instance,
                                        "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
                    }
                },
                // Cancel Button
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoEditorApplication.exitToHome(activity);

                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        VideoEditorApplication.exitToHome(activity);
                        return false;
                    }
                }, false);

        // The buttons are looked up after creation to relabel OK with the purchase string and to
        // recolor Cancel, so the dialog layout must contain both ids.
        Button bt_dialog_ok = (Button) mDialog
                .findViewById(R.id.bt_dialog_ok);
        Button bt_dialog_cancel = (Button) mDialog
                .findViewById(R.id.bt_dialog_cancel);

        bt_dialog_ok.setText(buyProText);
        bt_dialog_cancel.setTextColor(getResources().getColor(
                R.color.bt_dialog_cancel_color));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editpreview_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown removes the player's view, stops offline rendering and drops the reference, so
        // pending runnables see null and return. stopAudioServices does nothing if onStop already
        // cleared the service fields. Renderer resources are released last.
        if (player != null) {
            if (glViewContainer != null) {
                glViewContainer.removeView(player.getView());
            }
            player.stopOfflineRender();
            player = null;
        }
        stopAudioServices();
        Logger.logInfo("ClearVideoPath", "EditorActivity.onDestroy");
        MediaPreviewRenderer.releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow goes through onBackPressed, so the same absorb-first rule
        // applies.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // The edit action is shown only for externally opened previews. It hands the database to
        // the full editor, with the first clip's path as a one-item playlist, then tears down the
        // player and finishes this preview.
        if (id == R.id.action_edit) {

            Intent intent = new Intent(instance, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("load_type", loadType);
            bundle.putString("editor_type", "editor_preview");
            bundle.putString("editor_mode", "editor_mode_pro");
            bundle.putSerializable("serializableImgData", mediaDatabase);
            intent.putExtras(bundle);
            ArrayList<String> selectedList = new ArrayList<>();
            if (mediaDatabase.getClipArray().size() > 0) {
                String clipPath = mediaDatabase.getClipArray().get(0).path;
                selectedList.add(clipPath);
            }
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", selectedList);
            intent.putExtra("is_from_editor_choose", false);
            startActivity(intent);
            if (player != null) {
                glViewContainer.removeView(player.getView());
                player.stopOfflineRender();
                player = null;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("VIDEOEDIT", "EditorPreviewActivity onPause");
        // If playing, the player's audio and picture are paused together with the services, and
        // wasPlaying records this for onResume.
        if (player != null && player.isPlaying()) {
            wasPlaying = true;
            player.stopAudioPlayer();
            player.markPaused();
            pauseAudioServices();
        } else {
            wasPlaying = false;
        }
        if (player != null) {
            // setPaused receives false here and true in onResume. Offline rendering stops only
            // when the activity is finishing.
            player.setPaused(false);
            if (isFinishing()) {
                player.stopOfflineRender();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isOpenedExternally) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            MenuItem menuItem = menu.findItem(R.id.action_edit);
            menuItem.setVisible(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            MenuItem menuItem = menu.findItem(R.id.action_edit);
            menuItem.setVisible(false);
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
        Logger.logInfo("EditorPreviewActivity", "onResume=====");
        // Resumes only what onPause stopped. After 800 ms the player's audio resumes and the
        // services start or rebind, since onStop may have unbound them meanwhile.
        if (wasPlaying) {
            uiHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (player != null) {
                                player.resumeMusic();        //启动线程回调开始绘制
                            }
                            startAudioServices();
                        }
                    }, 800);
        }
        if (player != null) {
            player.setPaused(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadUtils.logMemoryInfo("EditorActivity onStop before:");
        Logger.logInfo("VIDEOEDIT", "EditorActivity onStop");
        // Services are unbound whenever the activity stops. onResume rebinds them only if playback
        // was running when it paused, and the memory log brackets the teardown.
        stopAudioServices();
        Logger.logInfo("ClearVideoPath", "EditorActivity.onStop");

        DownloadUtils.logMemoryInfo("EditorActivity onStop after:");
    }


    //首次获得焦点时按素材计算glview尺寸并创建播放器
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogFlagUtils.logFlag("onWindowFocusChanged==============", hasFocus, "EditorPreviewActivity");
        // The one-time block runs on the first focus event after onCreate built the layout,
        // whether focus was gained or lost.
        if (isFirstFocus) {
            isFirstFocus = false;
            baseVideoHeight = glWidth;
            baseVideoWidth = glWidth;
            // Only an externally opened preview derives its size from the clips. An editor preview
            // keeps the size fitted in onCreate.
            if (isOpenedExternally) {
                //视频比例
                int video_width = glWidth;
                int video_height = glHeight;
                if (mediaDatabase != null) {
                    ArrayList<MediaClip> list = mediaDatabase.getClipArray();
                    if (list != null) {
                        // getClipType returns an array that is read by position: clip mode, a list
                        // of MediaClipBean sizes, and a gif flag. The casts rely on that order.
                        Object[] typeResult = mediaDatabase.getClipType();
                        int clipMode = (Integer) typeResult[0];
                        ArrayList<MediaClipBean> mediaBeanList = (ArrayList<MediaClipBean>) typeResult[1];
                        boolean havaGif = (Boolean) typeResult[2];
                        int videoMode = mediaDatabase.videoMode;
                        // When no mode is set yet (-1), or a theme with id above 1 is applied, the
                        // mode comes from clipMode: 0 and 1 map to 0, 2 to 2 and 3 to 1, and any
                        // other value keeps the old mode. The result is written back only when
                        // there is no theme or its id is 0 or less.
                        if (videoMode == -1
                                || (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)) {

                            switch (clipMode) {
                                case 0:
                                case 1:
                                    videoMode = 0;
                                    break;
                                case 2:
                                    videoMode = 2;
                                    break;
                                case 3:
                                    videoMode = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (mediaDatabase.getFxThemeU3DEntity() == null
                                || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0) {
                            mediaDatabase.videoMode = videoMode;
                        }
                        System.out.println("videoMode:" + mediaDatabase.videoMode);
                        switch (videoMode) {
                            case 0:
                                // Mode 0 with clipMode 2 forces 16:9 at screen width, for example
                                // 1080 x 607. Otherwise the width is the view width and the height
                                // follows the widest clip with a width and orientationType 0. For
                                // example, width 1080 and a 1920 x 1080 clip give 607. If no clip
                                // qualifies, index 0 is used, and a zero width there leaves the
                                // height at glHeight.
                                if (clipMode == 2) {
                                    //视频比例为16:9
                                    video_width = screenWidth;
                                    video_height = (video_width * 9) / 16;
                                } else {
                                    video_width = baseVideoWidth;
                                    float max_scale = 0;//最大宽高比
                                    int clipCount = mediaBeanList.size();
                                    int hasClipCount = 0;
                                    if (clipCount != 0) {
                                        for (int i = 0; i < clipCount; i++) {
                                            MediaClipBean clipItem = mediaBeanList.get(i);
                                            if (clipItem.width == 0) {
                                                continue;
                                            }
                                            if (clipItem.orientationType != 0) {
                                                continue;
                                            }
                                            float clip_scale = (clipItem.width * 1.0f) / clipItem.height;
                                            if (clip_scale > max_scale) {
                                                max_scale = clip_scale;
                                                hasClipCount = i;
                                            }
                                        }
                                        MediaClipBean clipItem = mediaBeanList.get(hasClipCount);
                                        if (clipItem.width != 0) {
                                            video_height = (clipItem.height * video_width) / clipItem.width;
                                        }
                                    }
                                }
                                break;
                            // Mode 1 is square at screen width and pins the ratio through
                            // FxConfig.keepFixedRatio.
                            case 1:
                                //视频最长边等于屏幕等最长边
                                video_width = screenWidth;
                                FxConfig.keepFixedRatio = true;
                                video_height = video_width;
                                break;
                            // Mode 2 fixes the height to the view width and takes the width from
                            // the widest clip with a non-zero height. For example, 1280 x 720 at
                            // height 1080 gives 1280 * 1080 / 720 = 1920 before clamping.
                            case 2:
                                video_height = baseVideoHeight;
                                float max_scale11 = 0;//最大宽高比
                                int clipcount = mediaBeanList.size();
                                int hasClipCount11 = 0;
                                if (clipcount != 0) {
                                    for (int i = 0; i < clipcount; i++) {
                                        MediaClipBean clipitem = mediaBeanList.get(i);
                                        if (clipitem.height == 0) {
                                            continue;
                                        }
                                        float clip_scale = (clipitem.width * 1.0f) / clipitem.height;
                                        if (clip_scale > max_scale11) {
                                            max_scale11 = clip_scale;
                                            hasClipCount11 = i;
                                        }
                                    }
                                    MediaClipBean clipitem = mediaBeanList.get(hasClipCount11);
                                    if (clipitem.width != 0) {
                                        video_width = (clipitem.width * video_height) / clipitem.height;
                                    }
                                }
                                break;
                        }
                        // Each side is clamped separately, so the ratio can change. For example,
                        // 1920 x 1080 on a 1080-wide screen becomes 1080 x 1080.
                        if (video_width > screenWidth) {
                            video_width = screenWidth;
                        }
                        if (video_height > screenHeight) {
                            video_height = screenHeight;
                        }
                        //如果视频层有主题，比例为4:3或16:9
                        if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
                            float video_scale = video_width * 1.0f / video_height;
                            if (video_scale <= (10.0 / 9)
                                    || video_scale <= (14.0 / 9)) {
                                video_width = screenWidth;
                                video_height = (video_width * 3) / 4;
                                FxConfig.keepFixedRatio = true;
                            } else {
                                video_width = screenWidth;
                                video_height = (video_width * 9) / 16;
                                FxConfig.keepFixedRatio = true;
                            }

                        } else {
                            //系统主题
                            if (!mediaDatabase.squareModeEnabled
                                    && mediaDatabase.videoMode != 1) {
                                // This applies without a theme, and only when square mode and
                                // video mode 1 are both off. A title with foldSize above 0 then
                                // reshapes the frame at screen width. foldSize 1 makes it square.
                                // Otherwise a ratio up to 10/9 is square, up to 14/9 is 4:3, and
                                // wider is 16:9. The 4:3 and 16:9 cases fall back to square when
                                // the theme path with suffix 4 or 16 is not a directory.
                                FxTitleEntity titleEntity = mediaDatabase.titleEntity;
                                if (titleEntity != null && titleEntity.foldSize > 0) {
                                    float video_scale = video_width * 1.0f / video_height;
                                    video_width = screenWidth;
                                    if (titleEntity.foldSize == 1 && video_width != video_height) {
                                        FxConfig.keepFixedRatio = true;
                                        video_height = video_width;
                                    } else if (video_scale <= (10.0 / 9)) {
                                        FxConfig.keepFixedRatio = true;
                                        video_height = video_width;
                                    } else if (video_scale <= (14.0 / 9)) {
                                        video_height = (video_width * 3) / 4;
                                        FxConfig.keepFixedRatio = true;
                                        //查找边框是否存在
                                        if (!new File(titleEntity.themeFilePath + 4).isDirectory()) {
                                            video_height = video_width;
                                        }
                                    } else {
                                        video_height = (video_width * 9) / 16;
                                        FxConfig.keepFixedRatio = true;
                                        //查找边框是否存在
                                        if (!new File(titleEntity.themeFilePath + 16).isDirectory()) {
                                            video_height = video_width;
                                        }
                                    }
                                }
                            }
                        }
                        System.out.println("after videoMode:" + mediaDatabase.videoMode);
                    }
                }
                // The derived size is fitted to the screen exactly as in onCreate, which also sets
                // the orientation.
                glWidth = video_width;
                glHeight = video_height;
                if (glWidth > glHeight) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    int fitHeight = glHeight * screenWidth / glWidth;
                    if (fitHeight > screenHeight) {   //横向溢出
                        glWidth = glWidth * screenHeight / glHeight;
                        glHeight = screenHeight;
                    } else {
                        glHeight = fitHeight;
                        glWidth = screenWidth;
                    }
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    int fitWidth = glWidth * screenHeight / glHeight;
                    if (fitWidth > screenWidth) {  //纵向溢出
                        glHeight = glHeight * screenWidth / glWidth;
                        glWidth = screenWidth;
                    } else {
                        glWidth = fitWidth;
                        glHeight = screenHeight;
                    }
                }
            }

            // Any previous player is removed before a new one is built. FxManager is released and
            // the loader cleared, so the loader check below always passes here.
            if (player != null) {
                if (glViewContainer != null) {
                    glViewContainer.removeView(player.getView());
                }
                player.stopOfflineRender();
                player = null;
            }
            FxManager.release();
            timelineLoader = null;
            // The controller gets uiHandler so its state messages reach handleMessage. Its view is
            // sized to glWidth x glHeight, and FxManager gets the same size before the view is
            // attached.
            player = new VideoRenderController(this, uiHandler);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    glWidth, glHeight);
            player.getView().setLayoutParams(lp);
            FxManager.setScreenSize(glWidth, glHeight);
            player.getView().setVisibility(View.VISIBLE);
            glViewContainer.removeAllViews();
            glViewContainer.addView(player.getView());
            glViewContainer.setVisibility(View.VISIBLE);
            if (timelineLoader == null) {
                // The editor's start time and a clip range from editorClipIndex to the last clip
                // are applied before the loader exists. Message 8 is queued before the update
                // runnable, so the reset is handled first.
                player.seekTo(editorRenderTime);//设置播放时间
                player.setRange(editorClipIndex, mediaDatabase.getClipArray().size() - 1);//设置编辑的片段
                timelineLoader = new TimelineDataLoader(player, uiHandler);
                Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
                Message msg = new Message();
                msg.what = 8;
                uiHandler.sendMessage(msg);
                uiHandler.post(new EditorPreviewUpdateRunnable(this));
            }
            // isPlayerCreated is set before the handler can run the queued message 8, which needs
            // it to be true.
            isPlayerCreated = true;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaClip mediaclip = mediaDatabase.getClip(editorClipIndex);
                    // After 800 ms a video start clip is seeked inside its media to
                    // (editorRenderTime minus the clip start) in ms, plus getTrimStartTime(). For
                    // example, 12.0 s with clip start 10.0 s and trim 500 gives 2000 + 500 = 2500.
                    // The label shows the start time either way.
                    if (player != null && mediaclip != null && mediaclip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float clip_start_time = timelineLoader.getClipStartTime(editorClipIndex);
                        player.seekMusic((int) (1000 * (editorRenderTime - clip_start_time)) + mediaclip.getTrimStartTime());
                    }
                    curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (1000 * editorRenderTime)));
                }
            }, 800);
        }

    }

    /**
     * The SeekBar callbacks are empty because this activity is never registered on a SeekBar here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returning false leaves every touch to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
