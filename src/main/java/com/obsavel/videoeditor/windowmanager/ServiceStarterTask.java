/*
 * Runnable that starts the preview of the given FloatWindowCamera on that camera's surfaceTexture
 * field, read when run() executes.
 */
package com.obsavel.videoeditor.windowmanager;

public class ServiceStarterTask implements Runnable {
    public final FloatWindowCamera cameraInstance;

    public ServiceStarterTask(FloatWindowCamera cameraInstance) {
        this.cameraInstance = cameraInstance;
    }

    @Override
    public void run() {
        FloatWindowCamera.startPreview(cameraInstance, cameraInstance.surfaceTexture);
    }
}
