package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.dradelor.videoeditor.database.SoundEntity;

import app.capture.ui.Logger;

/**
 * Plays the music chosen for a camera recording. The camera binds to it, hands it the sound and
 * asks it to get ready ({@link #playAudio()}); when the recorder has started, the camera seeks to
 * the sound's start and starts the prepared player itself, so picture and music begin together.
 */
public class CaptureAudioService extends Service {
    private static final String TAG = "CaptureAudioService";

    /** The camera is bound to the service. */
    public static volatile boolean connected;
    /** The player holds the sound, ready to start. */
    public static volatile boolean prepared;
    /** Playback was asked for and not paused since. */
    public static volatile boolean playRequested;
    /** A recording has started with this sound. */
    public static volatile boolean recordStarted;

    public MediaPlayer mediaPlayer;
    public SoundEntity sound;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public CaptureAudioService getService() {
            return CaptureAudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Loads the sound into a fresh player, at its start time, ready for the camera to start it. */
    public synchronized void playAudio() {
        releasePlayer();
        if (sound == null || sound.path == null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sound.path);
            mediaPlayer.setLooping(sound.isLoop);
            float volume = sound.musicset_video / 100f;
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(sound.start_time);
            prepared = true;
            playRequested = true;
        } catch (Exception e) {
            Logger.logError(TAG, "prepare failed: " + e);
            releasePlayer();
        }
    }

    public synchronized void pausePlayback() {
        playRequested = false;
        if (mediaPlayer != null && prepared) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "pause failed: " + e);
            }
        }
    }

    public synchronized void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.logError(TAG, "release failed: " + e);
            }
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        connected = false;
        super.onDestroy();
    }
}
