/*
 * Process-wide static store for EGL handles, the swap interval, the current viewport size and the
 * scale factors that RenderTarget.bindTarget writes. updateViewport refreshes width and height
 * from GL after each viewport change.
 */
package app.fx;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.IntBuffer;

public class GlState {
    public static EGLDisplay eglDisplay = null;
    public static EGLSurface eglSurface = null;
    public static EGLSurface eglReadSurface = null;
    public static EGLContext eglContext = null;
    public static int swapInterval = 1;

    public static int width = 1;
    public static int height = 1;
    public static float scaleX = 1.0F;
    public static float scaleY = 1.0F;

    public static String glVersion;
    public static String glExtensions;

    /**
     * Needs a current GL context on the calling thread. Reads the GL integer array into a 16-slot
     * buffer and keeps slots 2 and 3 as width and height.
     */
    public static void updateViewport() {
        IntBuffer viewport = IntBuffer.allocate(16);
        GLES20.glGetIntegerv(2978, viewport);
        width = viewport.get(2);
        height = viewport.get(3);
    }

}
