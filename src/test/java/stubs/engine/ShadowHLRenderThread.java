// Stand-in for libMobileFXV2 behind hl.productor.fxlib.HLRenderThread (a Robolectric shadow): the
// library load is skipped and the EGL device calls answer as a device whose graphics were created,
// so the render loop runs and calls the renderer; drawing itself does nothing on this host.
package stubs.engine;

import android.view.Surface;

import hl.productor.fxlib.HLRenderThread;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HLRenderThread.class)
public class ShadowHLRenderThread {
    private static final int BITS_PER_PIXEL = 32;
    private int mode;
    private int width;
    private int height;
    private ByteBuffer output;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setMode(int mode) {
        this.mode = mode;
    }

    /** Flag 3 asks for the bits per pixel of the output. */
    @Implementation
    protected static int queryValue(int flag) {
        return flag == 3 ? BITS_PER_PIXEL : 0;
    }

    @Implementation
    protected void beginOutput() {
        if (output != null) {
            output.clear();
        }
    }

    @Implementation
    protected void endOutput() {
    }

    @Implementation
    protected int createGraphicsRGB565() {
        return 0;
    }

    @Implementation
    protected int createGraphicsRGBA8888() {
        return 0;
    }

    @Implementation
    protected void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void freeGraphics() {
        output = null;
    }

    @Implementation
    protected void setOutputBuffer(ByteBuffer dataBuffer) {
        output = dataBuffer;
    }

    @Implementation
    protected void changeSurface(Surface surface) {
    }

    @Implementation
    protected void makeCurrent() {
    }

    @Implementation
    protected void swapBuffers() {
    }

    /** A mid-range device: 1 (0 low, 2 high). */
    @Implementation
    protected static int detectGraphicsPerformance() {
        return 1;
    }
}
