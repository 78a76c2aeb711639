/*
 * Plays sound-effect clips in step with a video preview timeline. A client binds through FxBinder
 * to get the service, sets clips and previewView, pushes the position through setTimelinePosition
 * or seekAudio, and calls startPlay, pausePlay or stopPlay. startPlay schedules PlaybackTimerTask
 * every 10 ms; once previewView is set, each tick finds the clip that covers timelinePosition,
 * creates its MediaPlayer through initPlayer2, starts or pauses it by previewView's isRenderBlock
 * and isPlaying, and seeks back near a clip's end. The fields mediaPlayer, currentClip, playing,
 * preparing and timelinePosition are shared by the timer thread, the MediaPlayer callbacks and the
 * synchronized methods.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.export.VideoRenderController;

import app.audio.VolumeManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.export2.IntLogger;

import app.capture.ui.Logger;

import org.dradelor.videoeditor.database.SoundEntity;

/**
 * 特效 音效播放器服务
 *
 */
public class FxSoundService extends Service
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener
{
    private static final String TAG = "FxSoundService";

    //媒体播放器
    public MediaPlayer mediaPlayer;
    //当前在播放器的音频
    public SoundEntity currentClip;
    //所有音频列表
    public List<SoundEntity> clips;
    //计时器
    public Timer timer = null;
    //计时器任务
    public PlaybackTimerTask timerTask = null;
    //当前状态 播放
    public boolean playing;
    //预览视频的时间线位置
    public int timelinePosition;
    //播放器是否正在准备
    public boolean preparing = false;

    //视频预览
    public VideoRenderController previewView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY only matters for started use; clients reach the service through onBind.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The binder field is declared at the bottom of the class, but field initializers run
        // during construction, so it is set before any bind.
        return this.binder;
    }

    /**
     * 停止播放结束任务进程
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.logInfo(TAG, "onUnbind");
        // Only the timer is stopped here; the player is released later through stopPlay in
        // onDestroy.
        stopTimerTask();
        return super.onUnbind(intent);
    }

    /**
     * 创建服务
     */
    @Override
    public void onCreate()
    {
        // The player has no data source yet; initPlayer2 replaces it with a prepared one once a
        // clip is found.
        super.onCreate();
        //初始化播放器
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 销毁服务
     */
    @Override
    public synchronized void onDestroy()
    {
        Logger.logInfo(TAG, "onDestroy");
        stopPlay();
    }

    public void setTimelinePosition(int timelinePosition)
    {
        // Not synchronized; the timer thread reads the new value on its next tick.
        this.timelinePosition = timelinePosition;
    }

    /**
     * 设置所有音频列表
     *
     * @param clips
     */
    public synchronized void setClips(List<SoundEntity> clips)
    {
        this.clips = clips;
        // A new list always restarts at position 0; the list is stored by reference.
        timelinePosition = 0;
    }

    /**
     * 跳转到时间线位置
     */
    public synchronized boolean seekAudio(int renderTime, boolean isPlaying)
    {
        Logger.logInfo(TAG, "seekAudio render_time: " + renderTime + " | isPlaying: " + isPlaying + " | player: " + mediaPlayer);
        this.playing = isPlaying;
        this.timelinePosition = renderTime;
        if (!isPlaying)
        {
            if (mediaPlayer != null)
            {
                // At position 0 with a clip loaded, the player is rewound to the clip's start
                // offset inside its source file, start_time.
                if (renderTime == 0 && currentClip != null)
                {
                    mediaPlayer.seekTo(currentClip.start_time);
                }
                if (mediaPlayer.isPlaying())
                {
                    Logger.logInfo(TAG, "seekAudio player.pause()");
                    mediaPlayer.pause();
                }
            }
            return isPlaying;
        }
        // Only reached while playing; the clip covering renderTime decides between seeking the
        // current player and loading another one.
        SoundEntity clip = getClipAt(renderTime);
        int loopPos = 0;
        if (clip == null)
        {
            stopMediaPlayer();
            return false;
        }
        if (clip.equals(currentClip))
        {
            if (mediaPlayer != null)
            {
                int clipDuration = clip.end_time - clip.start_time;
                if (clipDuration > 0)
                {
                    // Maps the timeline onto a looping clip, e.g. start_time 1000, end_time 3000
                    // gives clipDuration 2000; with gVideoStartTime 5000 and renderTime 8500,
                    // loopPos = 3500 % 2000 = 1500 and the seek target is 2500.
                    loopPos = (timelinePosition - clip.gVideoStartTime) % clipDuration;
                }
                try
                {
                    if (!playing && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(clip.start_time + loopPos);
                } catch (Exception e)
                {
                    // After a failed seek the player is dropped, and the next tick finds
                    // mediaPlayer null and calls initPlayer2 again.
                    mediaPlayer.reset();
                    mediaPlayer = null;
                    e.printStackTrace();
                }
            }
        } else
        {
            stopMediaPlayer();
            currentClip = clip;
            // Loads the new clip synchronously; initPlayer2 returns 0 without loading anything
            // while preparing is set.
            initPlayer2(clip, 2);
        }
        return isPlaying;
    }

    /**
     * 开始播放
     */
    public synchronized void startPlay()
    {
        Logger.logInfo(TAG, "startPlay");
        if (clips == null)
        {
            // Without a clip list no timer is started, and playing stays unchanged.
            return;
        }
        playing = true;
        // Cancelling first keeps only one timer alive and also clears preparing.
        stopTimerTask();
        timer = new Timer(true);
        timerTask = new PlaybackTimerTask();
        // Timer(true) runs the task on a daemon thread, with no delay and a 10 ms period.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * 暂停播放
     */
    public synchronized void pausePlay()
    {
        Logger.logInfo(TAG, "pausePlay");
        playing = false;
        if (this.mediaPlayer != null)
        {
            try
            {
                //正在播放
                if (mediaPlayer.isPlaying())
                {
                    this.mediaPlayer.pause();
                }
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
        stopTimerTask();
    }

    /**
     * 停止播放
     */
    public synchronized void stopPlay()
    {
        Logger.logInfo(TAG, "stopPlay");
        stopTimerTask();
        stopMediaPlayer();
    }

    /**
     * 停止播放器
     */
    public final synchronized void stopMediaPlayer()
    {
        Logger.logInfo(TAG, "stopMediaPlayer");
        // Clearing preparing lets the next initPlayer2 call load a player again.
        this.preparing = false;
        if (mediaPlayer != null)
        {
            // currentClip is only cleared when a player existed, so the next tick treats any
            // covering clip as new.
            this.currentClip = null;
            try
            {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // The reference is dropped even when stop or release threw.
            mediaPlayer = null;
        }
        VolumeManager.getInstance();

    }

    /**
     * 停止播放结束任务进程
     */
    public synchronized void stopTimerTask()
    {
        Logger.logInfo(TAG, "stopTimerTask");
        this.preparing = false;
        if (timer != null)
        {
            // cancel stops future runs, and a run already in progress still finishes.
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 获取声音
     * <p>
     * 例如 主音轨在 从 0.2  ~ 0.8  中间播放音频  只有点在这个时间段中才返回该音频
     * </p>
     *
     * @param cursor 时间线 点
     * @return SoundEntity
     */
    public SoundEntity getClipAt(int cursor)
    {
        if (clips == null)
        {
            return null;
        }
        for (SoundEntity clip : clips)
        {
            // The range is half-open: a clip from 200 to 800 covers 200 but not 800. When clips
            // overlap, the first one in list order wins.
            if (cursor >= clip.gVideoStartTime && cursor < clip.gVideoEndTime)
            {
                return clip;
            }
        }
        return null;
    }

    /**
     * 定期根据时间线控制音频播放
     */
    public class PlaybackTimerTask extends TimerTask
    {
        /**
         * Each tick stops early when previewView is unset, resumes or pauses the player by
         * playing, isRenderBlock and previewView.isPlaying, loads a clip when nothing plays, and
         * otherwise handles clip ends, loops and moves into another clip.
         */
        @Override
        public void run()
        {
            //每次定时任务
            Logger.logInfo(TAG, "Timeline--->" + timelinePosition + " | myView.isRenderBlock--->" + (previewView == null ? "=(false)" : previewView.isRenderBlock));
            try
            {
                if (previewView == null)
                {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                    return;
                }
                // Looked up once per tick; the branches below compare it with currentClip.
                SoundEntity clip = getClipAt(timelinePosition);

                //渲染是否在阻塞中,由视频预览发出阻塞信息控制阻塞状态来控制媒体播放器
                if (!previewView.isRenderBlock)
                {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying())
                    {
                        // Resumes only when no load is pending, a clip covers the position and the
                        // preview itself is playing.
                        if (!preparing && clip != null && previewView.isPlaying())
                        {
                            mediaPlayer.start();
                        }
                    }
                }

                if (mediaPlayer == null ||!mediaPlayer.isPlaying())
                {
                    if (clip != null && !preparing)
                    {
                        // 已接近音频在时间轴上的结束点时不再初始化
                        if (timelinePosition + 10 + 100 > clip.gVideoEndTime)
                        {
                            return;
                        }
                        currentClip = clip;
                        Logger.logInfo(TAG, "\u6267\u884c2 pase initPlayer()");
                        // The tick ends after loading; seeking and starting happen in onPrepared
                        // or on later ticks.
                        initPlayer2(currentClip, 1);

                        return;
                    }
                } else
                {

                    if (!playing || previewView.isRenderBlock)
                    {
                        mediaPlayer.pause();
                        return;
                    }

                    //如果播放的时间轴位置大于音频结束的时间轴位置
                    if (timelinePosition + 10 + 100 > currentClip.gVideoEndTime)
                    {
                        mediaPlayer.pause();
                        stopMediaPlayer();
                        return;
                    }
                    //正在播放的时间位置
                    int position = mediaPlayer.getCurrentPosition();
                    //播放的时间长度
                    int duration = mediaPlayer.getDuration();
                    //音频真实结束时间
                    int rtEndtime = currentClip.end_time;
                    //音频真实开始时间
                    int rtStarttime = currentClip.start_time;
                    //音频播放时间
                    int rtDuration = rtEndtime - rtStarttime;
                    //音频在时间线上的长度
                    int tlDuration = currentClip.gVideoEndTime - currentClip.gVideoStartTime;
                    //音频持续时间
                    int fxDuration = currentClip.fxDuration;

                    //时间线上的长度小于音频播放时间时,按时间线长度截断
                    if (tlDuration < rtDuration)
                    {
                        // e.g. start_time 1000, end_time 4000 gives rtDuration 3000; with a
                        // timeline length of 2000, playback ends at 3000.
                        rtEndtime = rtStarttime + tlDuration;
                    }
                    //音频播放时间 > 音频持续时间 且 时间线上的长度 > 音频播放时间
                    else if (rtDuration > fxDuration && tlDuration > rtDuration)
                    {
                        // e.g. rtDuration 3000, fxDuration 2500 and a timeline length of 5000 give
                        // rtEndtime 2500.
                        rtEndtime = fxDuration;
                    }

                    Logger.logInfo(TAG, "playPos:" + position
                            + "---end_time:" + currentClip.end_time
                            + "---start_time:" + currentClip.start_time
                            + "---length:" + duration
                            + "---axisDura:" + tlDuration
                            + "---clipDura:" + rtDuration
                            + "---gStart:" + currentClip.gVideoStartTime
                            + "---gEnd:" + currentClip.gVideoEndTime);


                    //如果当前播放位置加上提前量后到达音频结束点
                    position += 10;
                    if (position + 10 >= rtEndtime)
                    {
                        Logger.logInfo(TAG, "reach end_time" + currentClip.end_time);
                        //是否循环
                        if (currentClip.isLoop)
                        {
                            //如果 (当前播放位置 + 提前量) >= 音频时长
                            if (position + 10 >= currentClip.duration)
                            {
                                Logger.logInfo(TAG, "reach maxTimeline1:" + timelinePosition);
                                //Seek 时间线点 跳转到音频开始的点位置
                                mediaPlayer.seekTo(currentClip.start_time);
                            }
                            //如果 当前播放时间轴位置 - 音频开始时间线位置 > 音频实际播放时长
                            else if (timelinePosition - currentClip.gVideoStartTime > rtDuration)
                            {
                                Logger.logInfo(TAG, "reach maxTimeline2:" + timelinePosition);
                                mediaPlayer.seekTo(currentClip.start_time);
                            }
                            //音频循环
                            else if ((position += 10) >= fxDuration && tlDuration > rtDuration)
                            {
                                //(当前时间轴位置 + 提前量 - 音频开始时间轴位置) % 持续时间
                                int startPos = (timelinePosition + 10 + 10 - currentClip.gVideoStartTime) % fxDuration;
                                Logger.logInfo(TAG, "reach maxTimeline3:" + timelinePosition + " | loopPos:");
                                if (startPos > 0)
                                {
                                    //跳转位置在音频结束点之前
                                    if (currentClip.start_time + startPos < currentClip.end_time
                                            && startPos < currentClip.duration)
                                    {
                                        mediaPlayer.seekTo(currentClip.start_time + startPos);
                                    } else
                                    {
                                        //跳转位置超出音频结束点时回到开始点
                                        mediaPlayer.seekTo(currentClip.start_time);
                                    }
                                } else
                                {
                                    mediaPlayer.seekTo(currentClip.start_time);
                                }
                            }
                        } else
                        {
                            // A non-looping clip gets no seek and keeps playing until the timeline
                            // check above stops it.
                            Logger.logInfo(TAG, "\u4e0d\u6267\u884c\u5faa\u73af");
                        }
                    } else
                    {
                        if (clip == null)
                        {
                            return;
                        }

                        if (preparing)
                        {
                            return;
                        }
                        //如果音频不相同 ，拖动的时间轴的位置已经达到新音频轨道
                        if (clip != currentClip)
                        {
                            stopMediaPlayer();
                            currentClip = clip;
                            Logger.logInfo(TAG, "\u6267\u884c1 != initPlayer()");
                            initPlayer2(currentClip, 1);
                        }
                    }

                }
            } catch (Exception e)
            {
                // Exceptions are swallowed because an exception escaping a TimerTask ends the
                // Timer thread and stops all further ticks.
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化播放器并同步准备
     *
     * @return 成功返回 1, 正在准备或失败返回 0
     */
    public final synchronized int initPlayer2(SoundEntity clip, int state)
    {
        // The preparing flag keeps two loads from overlapping; it stays set after a successful
        // return until onPrepared, onError, stopMediaPlayer or stopTimerTask clears it.
        if (preparing)
        {
            return 0;
        } else
        {
            preparing = true;
        }
        Logger.logInfo(TAG, "initPlayer");
        try
        {
            if (mediaPlayer != null)
            {
                try
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(clip.path);
            mediaPlayer.setVolume(clip.volume, clip.volume);
            Logger.logInfo(null, "AudioTest AudioCLipService setVolume volume1:"
                    + clip.volume);
            this.currentClip = clip;
            // Looping clips also loop inside the player itself, besides the seeks done in the
            // timer task.
            mediaPlayer.setLooping(clip.isLoop);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            //同步准备
            mediaPlayer.prepare();
            return 1;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            preparing = false;
            return 0;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Logger.logInfo(TAG,
                "AudioClipService.onCompletion entry player1:" + mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        IntLogger.logInt(new StringBuilder("AudioClipService.onError entry player:").append(mediaPlayer)
                .append(" what:").append(what).append(" extra:"), extra, TAG);
        preparing = false;
        // Returning false makes MediaPlayer go on to call onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Logger.logInfo(TAG,
                "AudioClipService.onPrepared entry player1:" + mediaPlayer);
        try
        {
            if (mediaPlayer != null && !mediaPlayer.isPlaying())
            {
                Logger.logInfo(TAG,
                        "AudioClipService.onPrepared entry player2:"
                                + mediaPlayer);
                if (currentClip != null)
                {
                    int rtEndtime = currentClip.end_time;
                    int rtStartime = currentClip.start_time;
                    int rtDuration = rtEndtime
                            - rtStartime;
                    // Same mapping as in seekAudio; a clip with equal start_time and end_time
                    // divides by zero, and the catch below then clears preparing.
                    int loopPos = (timelinePosition - currentClip.gVideoStartTime)
                            % rtDuration;
                    mediaPlayer.seekTo(rtStartime + loopPos);
                }
                // Returning here while paused leaves preparing set, which blocks further
                // initPlayer2 loads until one of the clearing paths runs.
                if (!playing)
                    return;
                Logger.logInfo(TAG, "onPrepared--->" + timelinePosition
                        + " | myView--->" + (previewView == null ? "=false" : previewView.isRenderBlock));
                // Playback starts only when a preview exists, is not blocked and is playing; the
                // timer task resumes it otherwise.
                if (previewView == null || !previewView.isRenderBlock)
                {
                    if (previewView != null && previewView.isPlaying())
                        mediaPlayer.start();
                }
                preparing = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            preparing = false;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        // getCurrentPosition can throw on a player that has already been released; that is only
        // printed.
        try
        {
            Logger.logInfo(TAG,
                    "AudioClipService.onSeekComplete entry player:"
                            + mediaPlayer + " mp:" + mp + " pos:"
                            + mp.getCurrentPosition());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public class FxBinder extends Binder
    {
        /**
         * Returns the running service instance itself, which works because clients bind from the
         * same process.
         */
        public FxSoundService getService() {
            return FxSoundService.this;
        }
    }

    public final IBinder binder = new FxBinder();

}
