// Stand-in for the engine's clip player / preview renderer (libMobileFXV2 MediaPreviewRenderer):
// one instance per timeline clip, plus the shared audio/video MediaPlayer and frame buffer that the
// preview and export code read. Rendering itself is the native engine's; here it only advances the
// clip's clock and frame counter so the preview and export loops run. The shared player is opened
// on the video clip drawn and keeps that clip's position (ClipPlayer) as the app seeks it and as
// the clip's clock moves.
package hl.productor.fxlib;

import android.media.MediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.fx.FrameRenderer;

import com.obsavel.videoeditor.entity.MediaClip2;

public class MediaPreviewRenderer {
    /** Largest frame the shared buffer holds (1920x1088 RGBA). */
    private static final int MAX_FRAME_BYTES = 1920 * 1088 * 4;
    private static final int MAX_DECODE_SIDE = 1920;

    public static MediaPlayer mediaPlayer;
    public static boolean playerPrepared;
    public static boolean pendingStart;
    public static ByteBuffer frameBuffer = ByteBuffer.allocateDirect(MAX_FRAME_BYTES).order(ByteOrder.nativeOrder());
    public static int frameCounter;
    public static int imageEditCount;
    private static String videoPath;
    private static MediaPreviewRenderer instance;

    public final Object lock = new Object();
    public SourceType sourceType = SourceType.Unknown;
    public String path;
    public boolean loaded;
    public FrameRenderer texture;
    public float elapsedTime;
    public boolean videoMuted;
    public float clipVolume = 1.0F;
    private boolean playing;

    public MediaPreviewRenderer() {
    }

    public MediaPreviewRenderer(SourceType type, String path) {
        this.sourceType = type;
        this.path = path;
    }

    public static synchronized MediaPreviewRenderer getInstance() {
        if (instance == null) {
            instance = new MediaPreviewRenderer();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        releaseMediaPlayer();
        videoPath = null;
        frameCounter = 0;
        instance = null;
    }

    /** Position of the shared player in ms, 0 while none is prepared. */
    public static int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        if (player == null || !playerPrepared) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public static int getPlayingTime() {
        return getCurrentPosition();
    }

    public static int getCurPlayingTime() {
        return getCurrentPosition();
    }

    public static synchronized void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        playerPrepared = false;
        pendingStart = false;
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the decode of the current clip. */
    public static void releaseDecoder() {
        frameCounter = 0;
    }

    public static void clearVideoPath() {
        videoPath = null;
    }

    public static void prepareResources() {
        if (frameBuffer == null) {
            frameBuffer = ByteBuffer.allocateDirect(MAX_FRAME_BYTES).order(ByteOrder.nativeOrder());
        }
        frameBuffer.clear();
        frameCounter = 0;
    }

    /**
     * {sampleSize, width, height}: the power-of-two sample size that brings both sides down to at
     * most 1920, and the size it gives.
     */
    public static int[] computeSampleSizes(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_DECODE_SIDE || height / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        return new int[] { sample, width / sample, height / sample };
    }

    public static void removeRender() {
        releaseDecoder();
        clearVideoPath();
    }

    public static void stopPreview() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException ignored) {
            }
        }
        pendingStart = false;
    }

    public static void resetState() {
        frameCounter = 0;
        imageEditCount = 0;
        pendingStart = false;
    }

    public static void releaseResources() {
        releaseMediaPlayer();
        releaseDecoder();
        clearVideoPath();
    }

    public static void releasePreviewResources() {
        stopPreview();
        releaseDecoder();
    }

    /**
     * Draws this clip at the timeline time: the clip's clock follows the time, an image clip
     * counts as loaded after its first draw, a video clip counts one decoded frame and opens the
     * shared player on its file.
     */
    public boolean render(int renderMode, float time, MediaPreviewRenderer partner, Object clip) {
        // The player follows the clip's clock when it moved (play, a seek of the timeline) or the
        // clip is (re)loaded, so a clock that stands still leaves a seek of the player in place.
        boolean follow = time != elapsedTime || !loaded;
        elapsedTime = time;
        loaded = true;
        if (sourceType == SourceType.Video) {
            if (path != null && !path.equals(videoPath)) {
                videoPath = path;
                frameCounter = 0;
                releaseMediaPlayer();
            }
            if (path != null && mediaPlayer == null) {
                mediaPlayer = new ClipPlayer(path);
                playerPrepared = true;
                follow = true;
            }
            MediaPlayer player = mediaPlayer;
            if (follow && clip instanceof MediaClip2 && player instanceof ClipPlayer) {
                // The file time shown: timeline time minus the clip's start plus its trim start.
                MediaClip2 shown = (MediaClip2) clip;
                ((ClipPlayer) player).position = Math.round((time - shown.gVideoClipStartTime + shown.trimStartTime) * 1000);
            }
            frameCounter++;
        }
        return true;
    }

    /**
     * Mutes or unmutes the clip's sound on the shared player when the state changes, or at once
     * when immediate.
     */
    public void setVideoMute(boolean mute, boolean immediate) {
        boolean changed = videoMuted != mute;
        videoMuted = mute;
        if (changed || immediate) {
            applyVolume(mute ? 0F : clipVolume);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
        MediaPlayer player = mediaPlayer;
        if (player != null && playerPrepared) {
            try {
                player.start();
            } catch (IllegalStateException ignored) {
            }
        } else {
            pendingStart = true;
        }
    }

    public void pause() {
        playing = false;
        stopPreview();
    }

    /** volume 0..1 for this clip; apply sets it on the shared player at once. */
    public void setClipVolume(float volume, boolean apply) {
        clipVolume = volume;
        if (apply) {
            applyVolume(volume);
        }
    }

    /** volume on the 0..100 scale of the volume tracks; applied when it changed or is forced. */
    public void setPlayerVolume(int volume, boolean force) {
        float v = Math.max(0, Math.min(100, volume)) / 100f;
        if (force || v != clipVolume) {
            clipVolume = v;
            if (!videoMuted) {
                applyVolume(v);
            }
        }
    }

    private static void applyVolume(float volume) {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * The engine's player of the video clip drawn: keeps the clip's position in ms. A seek lands on
     * the frame at or before the time asked (each frame of the file counts as a key frame, and a
     * device's seek lands on the key frame before); playing, the position follows the clip's clock.
     */
    static final class ClipPlayer extends MediaPlayer {
        private final int durationMs;
        private final int frames;
        volatile int position;
        private volatile boolean running;

        ClipPlayer(String path) {
            int[] info = EngineFiles.probe(path);
            durationMs = info[2];
            frames = info[3];
        }

        @Override
        public void seekTo(int msec) {
            position = durationMs > 0 && frames > 0 ? (int) ((long) msec * frames / durationMs * durationMs / frames) : msec;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }

        @Override
        public boolean isPlaying() {
            return running;
        }

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void pause() {
            running = false;
        }

        @Override
        public void stop() {
            running = false;
        }
    }
}
