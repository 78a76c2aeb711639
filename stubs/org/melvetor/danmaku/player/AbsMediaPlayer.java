// Stand-in for the player library's AbsMediaPlayer (native VLC / system player front end): a plain
// player over android.media.MediaPlayer that reports to the same listeners, so the trim screens run.
package org.melvetor.danmaku.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class AbsMediaPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AbsMediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AbsMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(AbsMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(AbsMediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(AbsMediaPlayer mp);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(AbsMediaPlayer mp, int time, int length);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height);
    }

    /** true gives the system player, false the other decoder (here the same system player). */
    public static AbsMediaPlayer getMediaPlayer(boolean useDefault) {
        return useDefault ? new DefMediaPlayer() : new VlcMediaPlayer();
    }

    protected MediaPlayer player = new MediaPlayer();
    protected OnBufferingUpdateListener bufferingListener;
    protected OnCompletionListener completionListener;
    protected OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    protected OnPreparedListener preparedListener;
    protected OnProgressUpdateListener progressListener;
    protected OnVideoSizeChangedListener sizeListener;
    protected boolean timerStopped = false;
    protected int frameGrabMode = 0;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (timerStopped || player == null) {
                return;
            }
            try {
                if (player.isPlaying() && progressListener != null) {
                    progressListener.onProgressUpdate(AbsMediaPlayer.this, player.getCurrentPosition(), player.getDuration());
                }
            } catch (IllegalStateException e) {
                return;
            }
            progressHandler.postDelayed(this, 200);
        }
    };

    protected AbsMediaPlayer() {
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) bufferingListener.onBufferingUpdate(this, percent);
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        player.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (sizeListener != null) sizeListener.onVideoSizeChangedListener(this, w, h);
        });
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnProgressUpdateListener(OnProgressUpdateListener l) { progressListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }

    public void reset() {
        player.reset();
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    /** A path that cannot be opened is reported through onError. */
    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(this, 1, 0);
        }
    }

    public void prepareAsync() {
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            if (errorListener != null) errorListener.onError(this, 1, 0);
        }
    }

    public void setFrameGrabMode(int mode) { frameGrabMode = mode; }

    public void setTimerStop(boolean stop) {
        timerStopped = stop;
        if (stop) progressHandler.removeCallbacks(progressTick);
    }

    public void setVolume(float left, float right) { player.setVolume(left, right); }

    public void start() {
        player.start();
        timerStopped = false;
        progressHandler.removeCallbacks(progressTick);
        progressHandler.post(progressTick);
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public void release() {
        progressHandler.removeCallbacks(progressTick);
        player.release();
    }

    public void seekTo(int msec) {
        try {
            player.seekTo(msec);
        } catch (IllegalStateException ignored) {
        }
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoWidth() { return player.getVideoWidth(); }

    public int getVideoHeight() { return player.getVideoHeight(); }
}
