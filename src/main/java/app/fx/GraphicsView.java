/*
 * A SurfaceView that registers itself as its own holder callback. When a surface is created, it
 * hands that surface to a single render task running on a static background thread. The first
 * created surface starts the thread, and later ones reuse the same task, only swapping in the new
 * surface and view. Buffer, renderer, fps and the back flag are stored fields with plain getters
 * and setters.
 */
package app.fx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.capture.ui.Logger;

import hl.productor.fxlib.HLRenderThread;

import java.nio.ByteBuffer;

public class GraphicsView extends SurfaceView implements SurfaceHolder.Callback2 {
    public String logTag = "HLGraphicsView";
    public GLSurfaceView.Renderer renderer = null;
    /**
     * Static, so one render thread and one task are shared by every GraphicsView in the process.
     */
    public static Thread renderThread = null;
    public static HLRenderThread renderTask = null;

    public Surface surface = null;
    public boolean paused = false;

    public boolean toBack = false;
    public float fps = 120.0f;

    public ByteBuffer buffer = null;


    public GraphicsView(Context context) {
        super(context);
        Logger.logInfo(logTag, "onCreate");

        this.getHolder().addCallback(this);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public float getFPS() {
        return fps;
    }


    public int getPixelSize() {
        // Integer division of the queried value by 8, e.g. 32 gives 4.
        int size = HLRenderThread.queryValue(3) / 8;
        return size;
    }

    public GLSurfaceView.Renderer getRenderer() {
        return this.renderer;
    }

    public Surface getSurface() {
        return this.surface;
    }

    public void setBuffer(ByteBuffer p) {
        buffer = p;
    }

    public void setFPS(float f) {
        fps = f;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setToBack(boolean flag) {
        toBack = flag;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        Logger.logInfo(logTag, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.logInfo(logTag, "surfaceCreated");

        this.surface = surfaceHolder.getSurface();

        // The surface and the static flag are set before start(), so the task has them from its
        // first run.
        if (renderThread == null) {
            renderTask = new HLRenderThread(this);

            renderThread = new Thread(renderTask);
            renderThread.setPriority(2);

            renderTask.surface = this.surface;
            HLRenderThread.surfaceChanged = true;
            Logger.logInfo(logTag, "render_runable.setSurface");

            renderThread.start();
            Logger.logInfo(logTag, "created render thread.");

        } else {

            // The existing thread keeps running and only its surface and view are replaced, so the
            // task now refers to this view rather than the one that created it.
            if (renderTask != null) {
                renderTask.surface = this.surface;
                HLRenderThread.surfaceChanged = true;
                Logger.logInfo(logTag, "render_runable.setSurface");

                Logger.logInfo("HLRenderThread", "setView = " + this);
                renderTask.view = this;
                Logger.logInfo(logTag, "render_runable.setView");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
    }
}
