/*
 * Plays the timeline's sound clips in step with a video preview, using one reusable MediaPlayer
 * and a 50 ms timer that maps the shared timelinePosition onto the clip covering it. Clients bind
 * through the binder, pass the clips to setSoundClips, keep timelinePosition current and call
 * startPlay. Each PlaybackTask tick then starts, pauses, loops or replaces the player, while
 * seekAndPlay repositions it on demand. initPlayer and onPrepared share the preparing flag:
 * initPlayer sets it and refuses to run again while it is set, and onPrepared seeks to the clip
 * offset, may start playback and then clears it.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.export.VideoRenderController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.dradelor.videoeditor.database.SoundEntity;

import app.export2.IntLogger;

import app.capture.ui.Logger;

/**
 * 音频播放服务
 */
public class VoiceClipService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {
    /**
     * Only one timer runs at a time, because startPlay cancels the previous one before creating a
     * new one, and stopTimerTask nulls both fields.
     */
    public Timer timer = null;
    public PlaybackTask timerTask = null;

    /**
     * This one player is reused for every clip: initPlayer resets it and loads the new source, and
     * stopMediaPlayer releases and nulls it, so every user checks it for null.
     */
    public MediaPlayer mediaPlayer;

    /**
     * findClipAt searches this list in order, so where ranges overlap the earlier entry wins;
     * while it is null startPlay does nothing.
     */
    public ArrayList<SoundEntity> soundClips;
    /**
     * The clip currently loaded into mediaPlayer; it is compared with findClipAt results to choose
     * between seeking and a fresh initPlayer.
     */
    public SoundEntity currentClip;
    /**
     * 当前编辑视频在时间线上的位置
     */
    public int timelinePosition;
    /**
     * When false, seekAndPlay pauses before seeking, the timer pauses a running player, and
     * onPrepared in mode 2 leaves the player unstarted.
     */
    public boolean seekPlaying;
    // 播放器是否正在初始化
    public boolean preparing = false;
    /**
     * 1是视频timeline播放，2是点击音频停靠播放
     */
    public int playMode = 1;

    /**
     * Audio starts only while this view reports isPlaying and is not isRenderBlock; if it is null,
     * the timer pauses audio and stops itself.
     */
    public VideoRenderController playerView;

    /**
     * 定义一个内部类，继承Binder
     */
    public class VoiceBinder extends Binder {
        public VoiceClipService getService() {
            return VoiceClipService.this;
        }
    }

    /**
     * onBind returns this, so a bound client calls getService and then uses the public methods
     * directly.
     */
    public final IBinder binder = new VoiceBinder();

    /**
     * 根据时间位置寻找音频片段
     */
    public SoundEntity findClipAt(int axistime) {
        SoundEntity entity = null;
        if (soundClips == null) {
            return null;
        }
        // Ranges are half-open: a clip spanning 1000 to 3000 matches 1000 and 2999 but not 3000,
        // so two clips that touch never both match.
        for (SoundEntity clip : soundClips) {
            if (axistime >= clip.gVideoStartTime
                    && axistime < clip.gVideoEndTime) {
                entity = clip;
                break;
            }
        }
        return entity;
    }

    // 处理音频 开始位置，结束位置，重复播放

    /**
     * 初始化播放器
     */
    public final synchronized int initPlayer(SoundEntity entity, int playMode1) {
        // A pending preparation makes this return 0 without touching the player, so consecutive
        // timer ticks don't rebuild it mid-prepare.
        if (preparing) {
            return 0;
        }
        preparing = true;
        this.playMode = playMode1;
        Logger.logInfo("VoiceClipService", "initPlayer");
        try {
            if (mediaPlayer != null) {
                try {
                    // Failures while stopping are ignored so that a player in the wrong state
                    // still reaches reset below.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            currentClip = entity;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns the player to the idle state that setDataSource requires.
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(entity.path);
            // Volume is the complement of musicset_video as a fraction: 30 gives 0.7 on both
            // channels, and 100 gives silence.
            mediaPlayer.setVolume(
                    (100 - entity.musicset_video) / 100.0f,
                    (100 - entity.musicset_video) / 100.0f);
            mediaPlayer.setLooping(entity.isLoop);

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.prepare();
            // Success returns 1 with preparing still set; onPrepared is left to seek to the
            // timeline offset, start, and clear the flag.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        preparing = false;
        return 0;
    }

    /**
     * 暂停播放
     */
    public synchronized void pausePlay() {
        Logger.logInfo("VoiceClipService", "pausePlay");
        // The timer is stopped first so that the next tick can't restart the player that is being
        // paused.
        stopTimerTask();
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据时间进行播放
     */
    public synchronized boolean seekAndPlay(int gVideoPos, boolean seekPlaying1) {
        this.seekPlaying = seekPlaying1;
        this.timelinePosition = gVideoPos;
        SoundEntity entity = findClipAt(this.timelinePosition);

        // Outside every clip the player is released, not just paused.
        if (entity == null) {
            stopMediaPlayer();
            return false;
        }
        if (entity.equals(currentClip)) {
            if (mediaPlayer != null) {
                int offset = 0;
                // The offset wraps by the source length so that looped clips map back into the
                // source: with start_time 2000, end_time 5000 and gVideoStartTime 10000, timeline
                // 17500 gives 7500 % 3000 = 1500 and a seek to 3500. A length of zero or less
                // seeks to start_time.
                int clipDura = entity.end_time - entity.start_time;
                if (clipDura > 0) {
                    offset = (this.timelinePosition - entity.gVideoStartTime)
                            % clipDura;
                    Logger.logInfo("VoiceClipService", "offset:" + offset);
                }
                try {
                    if (!this.seekPlaying && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(entity.start_time + offset);
                } catch (Exception e) {
                    // The player is dropped after a failed seek; a later tick rebuilds it through
                    // initPlayer once preparing is clear.
                    mediaPlayer.reset();
                    mediaPlayer = null;
                    e.printStackTrace();
                }
            }
        } else {
            // Clearing preparing lets initPlayer run even while an older preparation is pending;
            // mode 2 lets onPrepared skip starting when seekPlaying is false.
            preparing = false;
            currentClip = entity;
            initPlayer(currentClip, 2);
        }
        // Whenever a clip covers the position, this returns the requested flag, whether or not the
        // player setup succeeded.
        return seekPlaying1;
    }

    public void setTimelinePosition(int gVideoPos) {
        // Only writes the field; the timer reads it on its next tick.
        this.timelinePosition = gVideoPos;
    }

    /**
     * 设置时间线上的音频片段数据
     */
    public synchronized void setSoundClips(ArrayList<SoundEntity> soundClips) {
        this.soundClips = soundClips;
        // The position resets to 0, but currentClip and the player stay as they are until the next
        // seek or tick.
        timelinePosition = 0;

        if (this.soundClips != null) {
            Logger.logInfo("VoiceClipService", "mSoundClips--->"
                    + this.soundClips.size());
            for (SoundEntity entity : this.soundClips) {
                Logger.logInfo("VoiceClipService", "mSoundClips--->"
                        + entity.gVideoStartTime + "--" + entity.start_time
                        + "--" + entity.gVideoEndTime + "---" + entity.isLoop);
            }
        }
    }

    /**
     * 设置音量
     */
    public boolean setVolume(float leftChannel, float rightChannel) {
        if (mediaPlayer != null) {
            try {
                // This overrides the volume set in initPlayer until the next initPlayer.
                mediaPlayer.setVolume(leftChannel, rightChannel);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 开始播放
     */
    public synchronized void startPlay() {
        Logger.logInfo("VoiceClipService", "startPlay");
        if (soundClips == null) {
            return;
        }
        seekPlaying = true;
        stopTimerTask();
        // The daemon timer won't keep the process alive; a delay of 0 runs the first tick at once
        // and then every 50 ms.
        timer = new Timer(true);
        timerTask = new PlaybackTask();
        timer.schedule(timerTask, 0, 50);
    }

    /**
     * 停止播放
     */
    public synchronized void stopMediaPlayer() {
        Logger.logInfo("VoiceClipService", "stopMediaPlayer");

        // preparing is cleared even when no player exists.
        preparing = false;
        if (mediaPlayer != null) {
            // Clearing currentClip makes the next seek or tick treat any covering clip as new and
            // load it.
            currentClip = null;
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    /**
     * 停止时间事件和播放器
     */
    public synchronized void stopPlay() {
        Logger.logInfo("VoiceClipService", "stopPlay");
        stopTimerTask();
        stopMediaPlayer();
    }

    /**
     * 停止播放定时器
     */
    public synchronized void stopTimerTask() {
        Logger.logInfo("VoiceClipService", "stopTimerTask");

        // Stopping the timer also clears preparing, so the next initPlayer call can proceed.
        preparing = false;
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Each tick reconciles the player with timelinePosition and the view state; run is not
     * synchronized on the service.
     */
    public class PlaybackTask extends TimerTask {

        @Override
        public void run() {
            Logger.logInfo("VoiceClipService", "Timeline--->"
                    + timelinePosition + " | seekPlaying:" + seekPlaying + " myView:" + playerView);
            try {
                if (playerView == null) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    stopTimerTask();
                    return;
                }
                SoundEntity entity = findClipAt(timelinePosition);
                // Once the timeline passes the loaded clip's end, the player is released, and a
                // later tick loads whichever clip then covers the position.
                if (currentClip != null && timelinePosition > currentClip.gVideoEndTime) {
                    stopMediaPlayer();
                    return;
                }
                if (entity == null) {
                    stopMediaPlayer();
                    return;
                }

                // A loaded but paused player resumes only when the view plays unblocked and no
                // preparation is pending.
                if (!playerView.isRenderBlock && mediaPlayer != null && mediaPlayer.isPlaying() == false) {
                    if (!preparing && playerView.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (seekPlaying && !playerView.isRenderBlock
                            && playerView.isPlaying()) {
                        int mediaPos = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        int endTime = currentClip.end_time;
                        int clipDura = currentClip.end_time - currentClip.start_time;
                        // A timeline span shorter than the source span moves the stop point
                        // earlier: start_time 1000, end_time 9000 and a 4000 span give endTime
                        // 5000.
                        int gVideoDura = currentClip.gVideoEndTime - currentClip.gVideoStartTime;
                        if (gVideoDura < clipDura) {
                            endTime = currentClip.start_time + gVideoDura;
                        }

                        Logger.logInfo("VoiceClipService", "seekPlaying: " + seekPlaying + " playPos:" + mediaPos + "---end_time:" + currentClip.end_time
                                + "|" + endTime + "---start_time:" + currentClip.start_time + "---length:" + duration + "---axisDura:" + gVideoDura
                                + "---clipDura:" + clipDura + "---gStart:" + currentClip.gVideoStartTime + " | gVideoStartTimeLine:" + timelinePosition
                                + "---gEnd:" + currentClip.gVideoEndTime);
                        // Adding one tick period (50) plus 10 of slack detects the end a tick
                        // early: at position 4945 with endTime 5000, 4995 + 10 reaches it.
                        mediaPos = mediaPos + 50;
                        if (mediaPos + 10 >= endTime) {
                            Logger.logInfo("VoiceClipService", "reach end_time" + currentClip.end_time);
                            // Looping clips rewind to start_time when the source duration is
                            // reached or the timeline has run past one clip length; non-looping
                            // clips are left running.
                            if (currentClip.isLoop) {
                                // 重复播放
                                if (mediaPos + 10 >= currentClip.duration) {
                                    // 播放到了结尾，重新指向开头
                                    mediaPlayer.seekTo(currentClip.start_time);
                                } else if ((timelinePosition - currentClip.gVideoStartTime) > clipDura) {
                                    Logger.logInfo("VoiceClipService", "reach maxTimeline" + timelinePosition);
                                    mediaPlayer.seekTo(currentClip.start_time);
                                }
                            } else {
                                Logger.logInfo("VoiceClipService", "不执行循环");
                            }
                        } else {
                            if (preparing) {
                                return;
                            }
                            // This compares references, so only a different list element triggers
                            // a reload.
                            if (entity != currentClip) {
                                stopMediaPlayer();
                                currentClip = entity;
                                initPlayer(currentClip, 1);
                            }
                        }
                    } else {
                        // Playback is paused when seekPlaying is off or the view is paused or
                        // blocked.
                        mediaPlayer.pause();
                    }
                } else {
                    if (preparing) {
                        return;
                    }
                    // With no playing player, the covering clip is loaded in mode 1; this also
                    // runs on each tick while the player sits paused with preparing clear.
                    currentClip = entity;
                    initPlayer(currentClip, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer player1) {
        // Only logs; looping is handled by setLooping and by the timer.
        Logger.logInfo("VoiceClipService",
                "VoiceClipService.onCompletion entry player1:" + player1);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Gives the service an initial player before any clip is loaded.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public synchronized void onDestroy() {
        Logger.logInfo("VoiceClipService", "onDestroy");
        // Destruction stops the timer and releases the player.
        stopPlay();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        IntLogger.logInt(new StringBuilder("VoiceClipService.onError entry player:").append(mediaPlayer)
                .append(" what:").append(what).append(" extra:"), extra, "VoiceClipService");
        // Clearing preparing lets the next initPlayer run; returning false makes MediaPlayer call
        // onCompletion afterwards.
        preparing = false;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.logInfo("VoiceClipService",
                "VoiceClipService.onPrepared entry player1:" + mediaPlayer);
        try {
            // Nothing happens if the player is already playing, and then preparing is left
            // untouched.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                Logger.logInfo("VoiceClipService",
                        "VoiceClipService.onPrepared entry player2:"
                                + mediaPlayer);
                if (currentClip != null) {
                    int duration = currentClip.end_time - currentClip.start_time;
                    // Uses the same wrapped offset as seekAndPlay, so the prepared clip lands at
                    // the current timeline point.
                    int offset = (timelinePosition - currentClip.gVideoStartTime)
                            % duration;
                    mediaPlayer.seekTo(currentClip.start_time + offset);
                }
                // This path returns before preparing is cleared. Preparing then stays set until
                // stopTimerTask, stopMediaPlayer, onError or a seek onto another clip resets it,
                // and until then initPlayer returns 0.
                if (playMode == 2 && !seekPlaying)
                {
                    return;
                }
                // Without a playing, unblocked view the player stays prepared and paused at the
                // offset, while preparing is still cleared.
                if (playerView != null && !playerView.isRenderBlock && playerView.isPlaying()) {
                    mediaPlayer.start();
                }
                preparing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception here clears preparing, so a failed preparation doesn't block later
            // initPlayer calls.
            preparing = false;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player1) {

        try {
            // Only logs the position the seek reached.
            Logger.logInfo("VoiceClipService",
                    "VoiceClipService.onSeekComplete entry player:" + mediaPlayer +
                    " mp:" + player1 + " pos:" + player1.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logInfo("VoiceClipService", "onUnbind");
        // Unbinding stops the timer but keeps the player loaded.
        stopTimerTask();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, passing a null
        // intent.
        return START_STICKY;
    }


}
