/*
 * Plays one audio file from a start position to an end position inside a started service, then
 * either pauses at the end point or jumps back to the start to loop. When no player exists yet, a
 * start command reads the path, start, end and loop flag from the intent extras and prepares a
 * MediaPlayer at the start position. Later commands ignore their extras and only restart playback
 * if it is not playing. A daemon Timer runs PlaybackTimerTask every 50 ms to compare the position
 * with endTime, and onDestroy cancels the timer and releases the player.
 */
package com.obsavel.videoeditor.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import app.capture.ui.Logger;

/**
 * 播放音乐服务类
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    public boolean looping = false;
    public MediaPlayer player;
    /**
     * Milliseconds, as compared with getCurrentPosition and passed to seekTo. Both are read only
     * when the player is created.
     */
    public int startTime;
    public int endTime;
    public Timer timer = null;
    public PlaybackTimerTask playbackTask = null;

    public class LocalBinder extends Binder {
    }

    /**
     * onBind hands this one binder to every client; LocalBinder declares no members.
     */
    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the service when the file plays through to its end. While looping is on,
        // MediaPlayer does not report completion, so only the timer's end check applies.
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("AUDIOSERVICE", "AudioService onDestroy entry");
        if (player != null) {
            // The task is cancelled only when a timer exists. The player is stopped and released
            // in either case, and nulling it makes any later tick return early.
            if (timer != null) {
                timer.purge();
                timer.cancel();// 退出计时器
                timer = null;
                if (playbackTask != null) {
                    playbackTask.cancel();
                }
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts a sticky service; nothing is played
        // then.
        if (intent == null) {
            Logger.logInfo("VIDEOEDIT", "AudioService onStartCommand intent is NULL");
            return START_STICKY_COMPATIBILITY;
        }
        if (player == null) {
            Bundle mb = intent.getExtras();
            if (mb == null) {
                Logger.logWarn("VIDEOEDIT", "AudioService onStartCommand Bundle is NULL");
                return START_STICKY_COMPATIBILITY;
            }
            String audioPath = mb.getString("path");
            startTime = mb.getInt("starttime");
            endTime = mb.getInt("endtime");
            looping = mb.getBoolean("isLoop");

            player = new MediaPlayer();
            // prepare() blocks until the file is ready, so the seek and the later start act on a
            // prepared player. A failure returns before playback is started.
            try {
                player.stop();
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
                player.setOnCompletionListener(this);
                player.seekTo(startTime);
            } catch (Exception e) {
                e.printStackTrace();
                return START_STICKY_COMPATIBILITY;
            }
            if (timer == null) {
                timer = new Timer(true);
            }
        }
        // A command that arrives during playback changes nothing. Otherwise the old tick task is
        // cancelled and replaced, so only one task watches the position.
        if (!player.isPlaying()) {
            player.setLooping(looping);
            if (timer != null) {
                timer.purge();
            } else {
                timer = new Timer(true);
            }
            if (playbackTask != null) {
                try {
                    playbackTask.cancel();
                    playbackTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            playbackTask = new PlaybackTimerTask();
            // Ticks every 50 ms, starting at once. The same 50 is the margin used in the end
            // check.
            timer.schedule(playbackTask, 0, 50);// delay是延时 period是毫秒
            player.start();
        }
        return START_STICKY;
    }

    public class PlaybackTimerTask extends TimerTask {
        @Override
        public void run() {
            Logger.logInfo("AUDIOSERVICE", "AudioService continue");
            // Any exception is caught, because an exception escaping a TimerTask would end the
            // Timer's thread and stop all later ticks.
            try {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    Logger.logInfo("AUDIOSERVICE", "AudioService getDuration");

                    int time = player.getCurrentPosition();// 获取音乐播放时间毫秒
                    int duration = player.getDuration();
                    Logger.logInfo("AudioService", "time:" + time + "  duration:" + duration);
                    // Acts up to one tick early. With startTime 2000 and endTime 10000, a tick at
                    // 9960 gives 9960 + 50 >= 10000, so playback either seeks back to 2000 or
                    // pauses.
                    if (time + 50 >= endTime) {
                        Logger.logInfo("AUDIOSERVICE", "reach end_time"
                                + endTime + "seekto start_time" + startTime + " isLoop:" + looping);
                        if (looping == true) {
                            player.seekTo(startTime);
                        } else {
                            player.pause();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
