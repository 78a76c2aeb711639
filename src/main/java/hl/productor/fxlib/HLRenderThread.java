/*
 * Runs an OpenGL ES render loop on its own thread for a GraphicsView, driving the view's FxRender
 * through native graphics calls. The caller sets surface before run starts. run creates the
 * graphics device in the pixel format chosen by FrameRenderer.initFlag, then loops while running
 * is true and rebinds to the current surface whenever the static surfaceChanged flag is raised.
 * When FxRender.renderMode is 2, each pass renders off screen into the view's buffer; otherwise it
 * draws to the surface, swaps and sleeps to keep the view's frame rate. The device is freed when
 * the loop ends.
 */
package hl.productor.fxlib;

import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.fx.FrameRenderer;
import app.fx.FxRender;
import app.fx.GraphicsView;
import app.capture.ui.Logger;

/**
 * HL render thread
 */
public class HLRenderThread implements Runnable {

    public GraphicsView view = null;
    /**
     * Both must be set before run starts, since run returns early if either is null; surface may
     * later be nulled or replaced while the loop waits.
     */
    public Surface surface = null;

    // Flags
    public boolean rendering;
    /**
     * False from the start of each pass until that pass's frame has been drawn.
     */
    public boolean frameReady;
    /**
     * Clearing this ends the loop after the current pass, and freeGraphics runs next.
     */
    public boolean running;

    /**
     * Last size passed to onSurfaceChanged; it is reset to 0 while paused or without a surface, so
     * the next drawn frame reports its size again.
     */
    public int viewWidth = 1;
    public int viewHeight = 1;
    /**
     * Shared across threads: sharedSurface is the surface last given to changeSurface, and
     * surfaceChanged asks the loop to rebind when surface differs from it.
     */
    static public Surface sharedSurface;
    static public boolean surfaceChanged;

    // Native methods
    public native void setMode(int mode);
    public static native int queryValue(int flag);
    public native void beginOutput();
    public native void endOutput();
    public native int createGraphicsRGB565();
    public native int createGraphicsRGBA8888();
    public native void resize(int width, int height);
    public native void freeGraphics();
    public native void setOutputBuffer(ByteBuffer dataBuffer);
    public native void changeSurface(Surface surface);
    public native void makeCurrent();
    public native void swapBuffers();

    public static native int detectGraphicsPerformance();

    // Load native library
    static {
        // The native methods need this library, so it is loaded once when the class initializes.
        Logger.logInfo("HLRenderThread", "Load OpenGLES2 lib");
        System.loadLibrary("MobileFXV2");
    }

    public HLRenderThread(GraphicsView view) {
        rendering = false;
        running = true;
        frameReady = false;
        this.view = view;
    }

    /**
     * Forgets the bound surface, so a raised surfaceChanged rebinds even to the same surface
     * object.
     */
    public static void clearSharedSurface() {
        sharedSurface = null;
    }

    public void run() {
        int value = 0;
        long time;
        long delta = 0;
        boolean needClearFrame = false;

        Logger.logInfo("HLRenderThread", "start render---------------------------------------");

        if (view == null) {
            Logger.logError("HLRenderThread", "view is null!!!");
            return;
        }

        if (surface == null) {
            Logger.logError("HLRenderThread", "surface is null!!!");
            return;
        }

        FxRender renderer = (FxRender) view.getRenderer();
        if (renderer == null) {
            Logger.logError("HLRenderThread", "renderer of view is null!!!");
            return;
        }

        // Initialize graphics
        if (FrameRenderer.initFlag == 1) {
            value = createGraphicsRGB565();
        } else if (FrameRenderer.initFlag == 2) {
            value = createGraphicsRGBA8888();
        }

        // A nonzero result from either create call means failure; with any other initFlag no
        // device is created, value stays 0 and startup continues.
        if (value != 0) {
            Logger.logError("HLRenderThread", "to create graphics device is failed!");
            return;
        }

        // Cleared so that a raised surfaceChanged rebinds on the first pass.
        sharedSurface = null;
        int renderMode = 0;
        int renderFrameClearCount = 0;

        // Notify the renderer that the surface has been created
        renderer.onSurfaceCreated(null, null);

        // Zero makes the first frame call onSurfaceChanged, because any real size differs from it.
        viewWidth = 0;
        viewHeight = 0;

        // Main loop
        while (running) {
            frameReady = false;

            // Checked on every pass because another thread can null it; the 20 ms sleep keeps the
            // wait from spinning.
            if (surface == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rendering = false;
                viewWidth = 0;
                viewHeight = 0;
                continue;
            }

            if (view != null && view.paused) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rendering = false;
                viewWidth = 0;
                viewHeight = 0;
                continue;
            }

            // 如果surface发生了变化
            if (surfaceChanged && surface != sharedSurface && surface.isValid()) {
                // Rebinds only when the flag is raised, the surface differs from the bound one and
                // is valid; the renderer is fetched again and told that a surface was created.
                Logger.logInfo("HLRenderThread", "change surface begin");
                changeSurface(surface);
                sharedSurface = surface;

                // Notify renderer about surface change
                renderer = (FxRender) view.getRenderer();
                renderer.onSurfaceCreated(null, null);

                surfaceChanged = false;
                Logger.logInfo("HLRenderThread", "create new surface!");
            }

            // Read on every pass, so a mode switch takes effect on the next frame.
            renderMode = FxRender.renderMode;
            boolean toFrameBuffer = renderMode == 2;
            int width = 0;
            int height = 0;

            // Clear surface
            if (toFrameBuffer && renderFrameClearCount <= 3) {
                // In framebuffer mode the first four passes (counts 0 to 3) clear and swap the
                // screen; the count resets when the loop leaves this mode.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                swapBuffers();
                renderFrameClearCount++;
            }

            if (toFrameBuffer) {
                setOutputBuffer(view.getBuffer());
                setMode(1);
                width = renderer.frameWidth;
                height = renderer.frameHeight;
                Logger.logInfo("HLRenderThread", "resize:" + width + "x" + height);

                // Resizes once per framebuffer session, and only after the renderer reports a
                // nonzero frame size; needClearFrame resets when the loop leaves framebuffer mode.
                if (!needClearFrame) {
                    if (width != 0 && height != 0) {
                        resize(width, height);
                        needClearFrame = true;
                    }
                }
            } else {
                // On screen, toBack also selects mode 1.
                if (view.toBack) {
                    setMode(1);
                } else {
                    setMode(0);
                }
                renderFrameClearCount = 0;
                needClearFrame = false;
            }

            // Target frame duration in milliseconds
            delta = (long) (1000.0F / view.getFPS());
            time = System.currentTimeMillis();
            // makeCurrent comes before any drawing in both modes; in framebuffer mode beginOutput
            // and endOutput bracket the frame.
            makeCurrent();

            if (toFrameBuffer) {
                beginOutput();
            }

            // Check for size changes
            if (toFrameBuffer) {
                width = renderer.frameWidth;
                height = renderer.frameHeight;
                // The size comes from the renderer's frame in framebuffer mode and from the view
                // otherwise; onSurfaceChanged fires only when it changes.
                if (width != viewWidth || height != viewHeight) {
                    viewWidth = width;
                    viewHeight = height;
                    renderer.onSurfaceChanged(null, width, height);
                }
            } else {
                width = view.getWidth();
                height = view.getHeight();
                if (width != viewWidth || height != viewHeight) {
                    viewWidth = width;
                    viewHeight = height;
                    renderer.onSurfaceChanged(null, width, height);
                }
            }

            // Render the frame
            renderer.onDrawFrame(null);

            if (toFrameBuffer) {
                Logger.logInfo("HLRenderThread", ".");
                endOutput();
            }

            if (!toFrameBuffer) {
                swapBuffers();
                // Subtracts the time spent since just before makeCurrent and clamps the sleep to 1
                // to 500 ms: at 25 FPS the budget is 40, so a 15 ms frame sleeps 25 and a 50 ms
                // frame sleeps 1.
                delta = delta - (System.currentTimeMillis() - time);
                Logger.logInfo("HLRenderThread", "delta is caculated to be " + delta);
                delta = Math.min(Math.max(delta, 1), 500);
            }

            frameReady = true;

            // Framebuffer passes do not sleep, so they run back to back.
            if (!toFrameBuffer) {
                try {
                    Thread.sleep(delta);
                    Logger.logInfo("HLRenderThread", "delta:" + delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger.logInfo("HLRenderThread", "run");
        }

        freeGraphics();
        rendering = false;
    }
}
