/*
 * Ties the floating camera window's TextureView surface lifecycle to the shared FloatWindowCamera
 * state. When the surface appears, it records its size, the surface itself and a timestamp in the
 * owner, then starts an ActionRunnable on a new thread with this listener and the surface. Each
 * new frame refreshes owner.lastUpdateTime and lowers owner.rebindTimeGap from its initial 5000 to
 * 1200, so the wider gap lasts only until the first frame arrives. Destroying the surface stops
 * the preview if one was started and releases the owner's camera.
 */
package com.obsavel.videoeditor.windowmanager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import app.actions.ActionRunnable;
import app.capture.ui.Logger;

public class CameraSurfaceListener implements TextureView.SurfaceTextureListener {
    /**
     * Shared state holder; this listener reads and writes its camera, preview, surface and timing
     * fields.
     */
    public final FloatWindowCamera owner;

    public CameraSurfaceListener(FloatWindowCamera owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.logInfo("FloatWindowCamera", "initRecordingCamera.onSurfaceTextureAvailable width:" + width + " height:" + height);
        owner.viewWidth = width;
        owner.viewHeight = height;
        owner.surfaceTexture = surface;
        // Starts the clock at surface creation with the wider 5000 gap; the first frame in
        // onSurfaceTextureUpdated replaces it with 1200.
        owner.lastUpdateTime = System.currentTimeMillis();
        owner.rebindTimeGap = 5000L;
        // The camera work runs on its own thread, not on the thread that delivers this callback;
        // the runnable gets this listener, through which owner is reachable.
        new Thread(new ActionRunnable(this, surface)).start();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.logInfo("FloatWindowCamera", "initRecordingCamera.onSurfaceTextureDestroyed is called~");
        Camera camera = owner.camera;
        if (null != camera) {
            try {
                // stopPreview is called only for a started preview, while the release below runs
                // either way.
                if (owner.previewStarted) {
                    camera.stopPreview();
                }
                owner.camera.release();
                owner.camera = null;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        // Reset outside both the null check and the try, so the flag is false after this call even
        // when there was no camera or release threw.
        owner.previewStarted = false;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.logInfo("FloatWindowCamera", "initRecordingCamera.onSurfaceTextureSizeChanged  width:" + width + " height:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        try {
            owner.lastUpdateTime = System.currentTimeMillis();
            // Called for every frame, so the timestamp tracks the latest frame and the gap stays
            // at 1200 once frames flow.
            owner.rebindTimeGap = 1200L;
            Logger.logInfo("FloatWindowCamera", "initRecordingCamera.onSurfaceTextureUpdated is called~");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
