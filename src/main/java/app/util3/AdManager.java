/*
 * A single shared MediaPlayer wrapper. play() releases any earlier player, builds a fresh one with
 * this object as its prepared, completion, buffering and error listener, and prepares it either
 * blocking (file) or in the background (stream). The prepared flag gates every control call, so
 * nothing touches a player that is not ready. After startPlay(), progressTask reposts itself on
 * the main looper while the track plays, and pause, reset, stop, completion and release each
 * cancel it.
 */
package app.util3;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.capture.ui.Logger;

/**
 * The one shared preview player of the material store (music, sounds, sound FX, mp3 list and the
 * music setting dialog). A path is played from the device, a URL streamed; the registered
 * {@link PlayerProgressCallback} hears preparation, buffering, progress, reset and completion.
 * Preparation only reports: the callback starts playback with {@link #startPlay()}.
 */
public class AdManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AdManager";
    /**
     * Milliseconds between progress reports; a 3000 ms track playing through gets about 30
     * reports.
     */
    private static final long PROGRESS_INTERVAL = 100L;

    /**
     * Filled on the first getInstance call; that method is synchronized, so concurrent first calls
     * still create one instance.
     */
    public static AdManager instance;

    public MediaPlayer mediaPlayer;
    public PlayerProgressCallback progressCallback;
    /**
     * Set only in onPrepared and cleared by play, stop and release.
     */
    private boolean prepared;
    /**
     * Bound to the main looper, so progress callbacks reach the UI on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so pausing or dropping the player ends
            // the loop on its next tick even without removeCallbacks.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0 && progressCallback != null) {
                    // Progress is a fraction: position 1500 of a 6000 ms track gives 0.25. The
                    // duration check avoids dividing by a zero or negative length.
                    progressCallback.onProgress(mediaPlayer, mediaPlayer.getCurrentPosition() / (float) duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public interface PlayerProgressCallback {
        default void onPrepared(MediaPlayer mediaPlayer) {
        }

        default void onProgress(MediaPlayer mediaPlayer, float progress) {
        }

        default void onReset(MediaPlayer mediaPlayer) {
        }

        default void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        }

        default void onCompletion(MediaPlayer mediaPlayer) {
        }
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Loads path (a file when isUrl is false, a stream otherwise) in a fresh player. The old
     * track is dropped and the callback told to reset its display.
     */
    public void play(String path, boolean isUrl) {
        // Releasing first stops the old player and its progress loop from running beside the new
        // one.
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        if (progressCallback != null) {
            // onReset gets the new player before any data source is set, so the callback can clear
            // its display early.
            progressCallback.onReset(mediaPlayer);
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(path);
            if (isUrl) {
                // Returns at once; onPrepared arrives later through the listener set above.
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
                // Called directly after the blocking prepare, so both branches end in onPrepared.
                onPrepared(mediaPlayer);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "play failed: " + e);
            // The half-built player is dropped and mediaPlayer becomes null, so later control
            // calls do nothing.
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (progressCallback != null) {
            progressCallback.onPrepared(mp);
            // A local file has no buffering step, so it is reported as fully buffered.
            progressCallback.onBufferingUpdate(mp, 100);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (progressCallback != null) {
            progressCallback.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (progressCallback != null) {
            progressCallback.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logError(TAG, "error " + what + "," + extra);
        release();
        // Returning true marks the error as handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    public void startPlay() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Removing before posting keeps repeated starts from running two progress loops at
            // once.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    /** Back to the start, paused: the track stays loaded. */
    public void resetPlayback() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
            if (progressCallback != null) {
                progressCallback.onProgress(mediaPlayer, 0f);
            }
        }
        handler.removeCallbacks(progressTask);
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again before it can start, so clearing the
            // flag makes later controls no-ops until play() loads a track.
            prepared = false;
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.logError(TAG, "release failed: " + e);
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Gives 0 while the track is still loading or after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Plays on from the given share (0 to 1) of the track. */
    public void setProgress(float fraction) {
        if (mediaPlayer != null && prepared) {
            // With a 200000 ms track and fraction 0.5, this seeks to 100000 ms; startPlay then
            // resumes only if the track was not already playing.
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * fraction));
            startPlay();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }
}
