package hl.productor.fxlib;

import com.obsavel.videoeditor.activity.Tools;

import java.nio.ByteBuffer;

/**
 * Video provider implementation
 */
public class VideoProvider {

    static {
        // Runs once when the class initializes, so the FFmpeg libraries are loaded before any
        // native method below is called.
        Tools.loadFfmpegLibrary();
    }

    // Native methods
    public native int getWidth();
    public native int getHeight();
    public native int getVideoRotation();
    public native int[] nextFrame(ByteBuffer bb, int textureid);
    public native boolean SetStartTime(float f);
    public native void SetEndTime(float f);

    /**
     * Get video FPS
     */
    public static native float getFPS();

    /**
     * Load video from file
     */
    public static native boolean loadFromFile(String path);

    /**
     * Get real trim spot forward
     */
    public static native int getRealTrimSpotFwd(String path, int value);

    /**
     * Get real trim spot previous
     */
    public static native int getRealTrimSpotPrev(String path, int value);

    /**
     * Abort encoding
     */
    public static native void AbortEncoding();
}
