/*
 * Plays timeline background sound clips alongside a video preview as a bound Android service,
 * driving one shared MediaPlayer. Callers hand over the clips with setSoundClips and the timeline
 * with bindTimeline, keep renderTime current through setRenderTime or seekAudio2, and call
 * startPlay. startPlay runs a 50 ms timer whose task finds the clip under renderTime and then
 * starts, pauses, loops, re-syncs or replaces the player. initPlayer prepares a player for one
 * clip, and onPrepared seeks it to the matching offset and starts it if the preview is playing.
 * The timer thread, player callbacks and callers all share mediaPlayer, currentSound and the
 * preparing flag.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.audio.VolumeManager;
import app.capture.ui.Logger;
import app.export.VideoRenderController;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;

import com.obsavel.videoeditor.entity.MediaClip2;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.dradelor.videoeditor.database.SoundEntity;

public class AudioClipService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {

    /**
     * The only player, shared by all clips; stopMediaPlayer releases it and nulls it, and the next
     * initPlayer builds a new one.
     */
    public MediaPlayer mediaPlayer;
    public Timer playTimer = null;
    public SeekTimerTask playTimerTask = null;
    public ArrayList<SoundEntity> soundClips;
    public VideoRenderController previewView;
    /**
     * Blocks a new initPlayer and keeps the timer from starting or replacing the player while a
     * prepare is pending. initPlayer sets it, and a failed initPlayer, onPrepared, onError,
     * stopMediaPlayer and stopTimerTask clear it.
     */
    public boolean preparing = false;
    public TimelineDataLoader timeline = null;
    /**
     * Current preview position on the timeline in milliseconds; syncMusicToVideo divides it by
     * 1000 to get seconds.
     */
    public int renderTime;
    /**
     * Whether the preview is meant to be playing; startPlay sets it true and seekAudio2 overwrites
     * it with its argument.
     */
    public boolean seekPlaying;

    public SoundEntity currentSound;
    public String currentPath = null;
    public int playMode = 1; // 1: 正常播放, 2: seekAudio

    /**
     * Returns the sound clip that covers the given timeline time, or null.
     */
    public SoundEntity findSoundAt(int time) {
        if (soundClips == null) {
            return null;
        }
        for (SoundEntity s : soundClips) {
            // The interval is half-open and the first match in list order wins. For a clip
            // spanning 0 to 5000, time 4999 matches and time 5000 does not.
            if (time >= s.gVideoStartTime && time < s.gVideoEndTime) {
                return s;
            }
        }
        return null;
    }

    /**
     * @param mode  1: 正常播放 ,2:seekAudio
     * @return 1 on success, 0 on failure or while a player is being prepared
     */
    public final synchronized int initPlayer(SoundEntity sound, int mode) {
        Logger.logInfo("AudioClipService", "AudioDebug AudioClipService.initPlayer---1");
        // Returns at once while another prepare is pending, leaving the current player and
        // playMode untouched.
        if (preparing) {
            return 0;
        }
        preparing = true;
        playMode = mode;
        Logger.logInfo("AudioClipService", "AudioDebug AudioClipService.initPlayer---2");
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            currentSound = sound;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to the idle state, where setDataSource may be
                // called again.
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(sound.path);
            currentPath = sound.path;

            // When VolumeManager does not take over with a fade, volume comes from musicset_video.
            // For example, 30 gives 0.7 on both channels.
            if (!VolumeManager.getInstance().startFade(mediaPlayer, sound, 1, 1)) {
                float volume1 = (100 - sound.musicset_video) / 100f;
                mediaPlayer.setVolume(volume1, volume1);
                Logger.logInfo(null, "AudioTest AudioCLipService setVolume volume1:" + (100 - sound.musicset_video) / 100f);
            }
            mediaPlayer.setLooping(sound.isLoop);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            // Synchronous prepare on the calling thread. On success preparing stays true until
            // onPrepared or a stop call clears it.
            mediaPlayer.prepare();

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets the next timer tick or seek retry with a fresh initPlayer.
            preparing = false;
            return 0;
        }
    }

    /**
     * @param soundClips 背景音乐
     */
    public synchronized void setSoundClips(ArrayList<SoundEntity> soundClips) {
        this.soundClips = soundClips;
        // A new clip list also rewinds the tracked position to the timeline start.
        this.renderTime = 0;
        if (this.soundClips != null) {
            Logger.logInfo("AudioClipService", "mSoundClips--->" + this.soundClips.size());
            for (SoundEntity sound : this.soundClips) {
                Logger.logInfo("AudioClipService", "mSoundClips--->" + sound.gVideoStartTime + "--" + sound.start_time + "--" + sound.gVideoEndTime);
            }
        }
    }

    public synchronized void pausePlay() {
        Logger.logInfo("AudioClipService", "pausePlay");
        // The timer is cancelled first so a pending tick cannot start the paused player again.
        stopTimerTask();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the audio to render_time and returns whether audio should play, which is isplaying, or
     * false when no clip covers that time.
     */
    public synchronized boolean seekAudio2(int render_time, boolean isplaying) {
        Logger.logInfo("AudioClipService", "seekAudio()player:android.media.MediaPlayer@43aacd48 render_time: " + render_time
                + " | isPlaying: " + isplaying);
        seekPlaying = isplaying;
        this.renderTime = render_time;
        boolean isTimeToPlay = isplaying;
        SoundEntity sound = findSoundAt(render_time);
        if (sound == null) {
            stopMediaPlayer();
            isTimeToPlay = false;
        } else {
            if (sound.equals(currentSound)) {
                if (mediaPlayer != null) {
                    int pos = 0;
                    // Offset inside the trimmed audio wraps for looped clips. For example, with
                    // gVideoStartTime 2000, start_time 1000, end_time 4000 and render 8500, pos is
                    // 6500 % 3000 = 500, so the seek goes to 1500. A non-positive length leaves
                    // pos at 0.
                    int audioDuration = sound.end_time - sound.start_time;
                    if(audioDuration > 0) {
                        pos = (renderTime - sound.gVideoStartTime) % audioDuration;
                    }
                    try {
                        // When not playing, the player is paused so the seek leaves it still
                        // rather than running.
                        if (!seekPlaying && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        mediaPlayer.seekTo(sound.start_time + pos);
                    } catch (Exception e) {
                        // A failed seek drops the player; the timer then sees no player and
                        // prepares the clip again.
                        mediaPlayer.reset();
                        mediaPlayer = null;
                        e.printStackTrace();
                    }
                }
            } else {
                stopMediaPlayer();
                currentSound = sound;
                // Mode 2 makes onPrepared seek to the offset but start only if seekPlaying is
                // true.
                initPlayer(sound, 2);
            }
        }
        return isTimeToPlay;
    }

    /**
     * @param render_time 播放器当前时间
     */
    public void setRenderTime(int render_time) {
        // Not synchronized; the timer thread reads this value on each tick.
        this.renderTime = render_time;
    }

    public synchronized void startPlay() {
        Logger.logInfo("AudioClipService", "startPlay");

        // Without a clip list there is nothing to follow, so no timer is started.
        if (soundClips == null) {
            return;
        }
        seekPlaying = true;
        stopTimerTask();
        // A daemon timer with its first tick immediately and then every 50 ms; stopTimerTask above
        // ensures only one timer runs.
        playTimer = new Timer(true);
        playTimerTask = new SeekTimerTask();
        playTimer.schedule(playTimerTask, 0, 50);
    }

    public synchronized void stopMediaPlayer() {
        Logger.logInfo("AudioClipService", "stopMediaPlayer");
        // Cleared even when there is no player, so a stuck prepare does not block the next
        // initPlayer.
        preparing = false;
        if (mediaPlayer != null) {
            currentSound = null;
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A released player cannot be reused, so the reference is dropped for initPlayer to
            // rebuild.
            mediaPlayer = null;
        }
        Objects.requireNonNull(VolumeManager.getInstance());
    }

    public synchronized void stopPlay() {
        Logger.logInfo("AudioClipService", "stopPlay");
        stopTimerTask();
        stopMediaPlayer();
    }

    public synchronized void stopTimerTask() {
        Logger.logInfo("AudioClipService", "AudioDebug AudioClipService.stopTimerTask");
        preparing = false;
        if (playTimer != null) {
            playTimer.purge();
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
    }

    /**
     * Each tick decides what the player does at renderTime. Returning early skips the later steps
     * only for that tick.
     */
    public class SeekTimerTask extends TimerTask {

        public SeekTimerTask() {

        }

        @Override
        public void run() {
            Logger.logInfo("AudioClipService", "Timeline--->" + renderTime + " | seekPlaying:" + seekPlaying + " myView:" + previewView);
            try {
                // With no preview to follow, audio pauses and the timer stops itself.
                if (previewView == null) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    stopTimerTask();
                    return;
                }
                SoundEntity sound = findSoundAt(renderTime);
                // Stops 75 ms before the current clip's timeline end, so a later tick prepares the
                // next clip fresh. For example, with gVideoEndTime 10000, renderTime 9930 gives
                // 10005 > 10000.
                if (currentSound != null && renderTime + 75 > currentSound.gVideoEndTime) {
                    stopMediaPlayer();
                    return;
                }
                if (sound == null) {
                    stopMediaPlayer();
                    return;
                }
                // A paused or prepared player is started only while the preview plays and is not
                // blocked by rendering.
                if (!previewView.isRenderBlock) {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying() && !preparing && previewView.isPlaying()) {
                        mediaPlayer.start();
                    }
                }

                syncMusicToVideo();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (seekPlaying && !previewView.isRenderBlock && previewView.isPlaying()) {
                        int playPos = mediaPlayer.getCurrentPosition();
                        int length = mediaPlayer.getDuration();
                        int endPos = currentSound.end_time;
                        int startPos = currentSound.start_time;
                        int clipDura = endPos - startPos;
                        // When the timeline slot is shorter than the trimmed audio, the end is
                        // clamped. For example, start 1000, end 6000 and slot 3000 give endPos
                        // 4000.
                        int axisDura = currentSound.gVideoEndTime - currentSound.gVideoStartTime;
                        if(axisDura < clipDura){
                            endPos = startPos + axisDura;
                        }
                        Logger.logInfo("AudioClipService", "seekPlaying: " + seekPlaying + " playPos:" + playPos + "---end_time:" + currentSound.end_time + "|" + endPos +
                                "---start_time:" + currentSound.start_time + "---length:" + length + "---axisDura:" +
                                axisDura + "---clipDura:" + clipDura + "---gStart:" + currentSound.gVideoStartTime + " | gVideoStartTimeLine:" + renderTime +
                                "---gEnd:" + currentSound.gVideoEndTime);
                        // position expected at the next timer tick
                        playPos += 50;
                        // Position projected one tick ahead plus a 10 ms margin, compared against
                        // the clip end.
                        int nextPos = playPos + 10;
                        if (nextPos >= endPos) {
                            Logger.logInfo("AudioClipService", "reach end_time" + currentSound.end_time);
                            // Looping clips seek back to start_time when past the file duration,
                            // or once the timeline has run longer than one clip length. A
                            // non-looping clip just keeps playing, and the 75 ms check above stops
                            // it at its timeline end.
                            if (currentSound.isLoop) {
                                if (nextPos >= currentSound.duration) {
                                    mediaPlayer.seekTo(currentSound.start_time);
                                    return;
                                }
                                if (renderTime - currentSound.gVideoStartTime > clipDura) {
                                    Logger.logInfo("AudioClipService", "reach maxTimeline" + renderTime);
                                    mediaPlayer.seekTo(currentSound.start_time);
                                }
                                return;
                            }
                            Logger.logInfo("AudioClipService", "不执行循环");
                            return;
                        }
                        if (preparing) {
                            return;
                        }
                        // The clip under renderTime changed while the old one is playing, so the
                        // player is rebuilt for the new clip in normal mode.
                        if (sound != currentSound) {
                            stopMediaPlayer();
                            currentSound = sound;
                            initPlayer(sound, 1);
                        }
                        return;
                    }
                    // Reached when the preview is stopped or blocked, or seekPlaying is false.
                    mediaPlayer.pause();
                    return;
                }
                if (preparing) {
                    return;
                }
                // No player, or one not playing: prepare the covering clip unless a prepare is
                // already pending.
                currentSound = sound;
                initPlayer(sound, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Re-seeks camera-recorded audio when it drifts too far from the video position.
     */
    public void syncMusicToVideo() {
        // Works only when a timeline is bound and the clip under renderTime is a video.
        if (timeline == null) return;

        int index = timeline.getClipIndexAtTime(renderTime / 1000.0f);

        MediaClip2 mediaClip;
        if (timeline.getTimelineData().clipList != null) {
            mediaClip = timeline.getTimelineData().clipList.get(index);
        } else {
            return;
        }
        if (mediaClip.type != SourceType.Video)
            return;

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Waits until the preview has rendered at least 5 frames before comparing
                // positions.
                if (MediaPreviewRenderer.frameCounter < 5) return;
                SoundEntity sound = findSoundAt(renderTime);
                if (sound.isCamera == false) return;
                // Video position on the timeline in ms: the clip's timeline start plus the
                // renderer position, minus the clip's trim start, both converted from seconds.
                int currentVideoPos = (int) (mediaClip.gVideoClipStartTime * 1000) +
                        MediaPreviewRenderer.getCurrentPosition() -
                        (int) (mediaClip.trimStartTime * 1000);

                int audioTrimDuration = sound.end_time - sound.start_time;
                if(audioTrimDuration <= 0)
                    audioTrimDuration = sound.duration;

                // Integer division counts the whole loops already played. For example, with
                // gVideoStartTime 1000, trim length 3000 and video position 8200, this gives 6000
                // and realSoundTimelinePos 7000. A player at start_time+900 gives audio 7900, a
                // gap of 300 ≥ 200, so it re-seeks.
                int audioClipsTime = ((currentVideoPos - sound.gVideoStartTime) / audioTrimDuration) *
                        audioTrimDuration;
                int realSoundTimelinePos = sound.gVideoStartTime + audioClipsTime;
                int realSoundClipPos = mediaPlayer.getCurrentPosition() - sound.start_time;
                int currentSoundPos = realSoundTimelinePos + realSoundClipPos;

                int fail = currentVideoPos - currentSoundPos;
                Logger.logInfo(null, "AudioClipService-11 gap:" + fail
                        + " videoTs:" + currentVideoPos
                        + " audioTs:" + currentSoundPos
                        + " audioTrimDuration:" + audioTrimDuration
                        + " audioClipsTime:" + audioClipsTime);
                Logger.logInfo(null, "AudioClipService-22 gap:" + (currentVideoPos - sound.gVideoStartTime)
                        + " audioClipNum:" + ((currentVideoPos - sound.gVideoStartTime) / audioTrimDuration));
                Logger.logInfo(null, "AudioClipService-33 gap:" + (mediaPlayer.getCurrentPosition() - sound.start_time)
                        + " playPos:" + mediaPlayer.getCurrentPosition());
                Logger.logInfo(null, "AudioClipService-44 gap:(" + sound.end_time + "-" + sound.start_time + ")="
                        + (sound.end_time - sound.start_time)
                        + " audioDuration:" + sound.duration);

                if (fail < 0) {
                    fail = -fail;
                }
                Logger.logInfo(null, "AudioClipService-55 interval:" + fail);
                // allowed audio/video drift in ms
                int sync_interval = 200;
                // Re-seeks only when drift reaches 200 ms and the player is past the start of its
                // current loop.
                if (fail >= sync_interval && currentSoundPos > realSoundTimelinePos) {
                    Logger.logInfo("MUSIC_VIDEO_DEBUG", "WOWO sync interval:" + fail + ",audioTs:" + currentSoundPos + ",videoTs:" + currentVideoPos);
                    Logger.logDebug("MUSIC_VIDEO_DEBUG", "WOWO sync the music? :path:" + sound.path);
                    Logger.logDebug("MUSIC_VIDEO_DEBUG", "WOWO sync the music? :mCurrentPath:" + currentPath);
                    if (sound.path == currentPath) {
                        seekAudio2(currentVideoPos, true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp1) {
        Logger.logInfo("AudioClipService", "AudioClipService.onCompletion entry player1:" + mp1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public synchronized void onDestroy() {
        Logger.logInfo("AudioClipService", "onDestroy");
        // Cancels the timer and releases the player.
        stopPlay();
    }


    @Override
    public boolean onError(MediaPlayer mp1, int what, int extra) {
        IntLogger.logInt(new StringBuilder("AudioDebug AudioClipService.onError entry player:").append(mediaPlayer)
                .append(" what:").append(what).append(" extra:"), extra, "AudioClipService");
        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // is also called.
        preparing = false;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.logInfo("AudioClipService", "AudioDebug AudioClipService.onPrepared entry player1:" + mediaPlayer);
        try {
            if (mediaPlayer == null) {
                return;
            }
            if (!mediaPlayer.isPlaying()) {
                Logger.logInfo("AudioClipService", "AudioClipService.onPrepared entry player2:" + mediaPlayer);
                if (currentSound != null) {
                    int endPos = currentSound.end_time;
                    int startPos = currentSound.start_time;
                    int audioDuration = endPos - startPos;
                    // Uses the same wrap-around offset as seekAudio2. For example, renderTime
                    // 8500, gVideoStartTime 2000 and a 3000 ms trim seek to start_time + 500.
                    int pos = (renderTime - currentSound.gVideoStartTime) % (audioDuration);
                    mediaPlayer.seekTo(startPos + pos);
                }
                // In seek mode with the preview not playing, the player stays paused at the offset
                // and preparing is left unchanged.
                if (playMode == 2 && !seekPlaying) {
                    return;
                }
                if (previewView != null && !previewView.isRenderBlock) {
                    if (previewView.isPlaying()) {
                        Logger.logInfo("AudioClipService", "AudioDebug player.start() pos:" + mediaPlayer.getCurrentPosition());
                        mediaPlayer.start();
                    }
                }
                preparing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            preparing = false;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        try {
            Logger.logInfo("AudioClipService", "AudioClipService.onSeekComplete entry player:" + mediaPlayer + " mp:" + mp + " pos:" + mp.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logInfo("AudioClipService", "onUnbind");
        // Only the timer stops here; the player stays until stopMediaPlayer or onDestroy.
        stopTimerTask();
        return super.onUnbind(intent);
    }

    public final IBinder binder = new AudioBinder();


    /**
     * Lets bound clients get this service instance and call its public methods directly.
     */
    public class AudioBinder extends Binder {
        public AudioClipService getService() {
            return AudioClipService.this;
        }
    }

    /**
     * Sets the position together with the timeline, so the next syncMusicToVideo maps clips from
     * this time.
     */
    public void bindTimeline(TimelineDataLoader timeLine, int render_time) {
        this.renderTime = render_time;
        this.timeline = timeLine;
    }

    /**
     *
     * @param volume1 left channel volume
     * @param volume2 right channel volume
     * @return true if the volume was applied
     */
    public boolean setVolume(float volume1, float volume2) {
        // Each channel is clamped to [0, 1], so 1.4 becomes 1 and -0.2 becomes 0. Returns false
        // when there is no player or setVolume throws.
        if(mediaPlayer!=null) {
            if (volume1 < 0) {
                volume1 = 0;
            } else if (volume1 > 1) {
                volume1 = 1;
            }
            if (volume2 < 0) {
                volume2 = 0;
            } else if (volume2 > 1) {
                volume2 = 1;
            }
            try {
                Logger.logInfo(null, "AudioTest AudioCLipService setVolume volume2:" + volume1);
                mediaPlayer.setVolume(volume1, volume2);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }
}
