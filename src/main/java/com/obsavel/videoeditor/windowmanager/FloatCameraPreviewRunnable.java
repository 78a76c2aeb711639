/*
 * Runs one of three actions on a FloatCameraPreviewView when posted. Mode 0 hides its controls,
 * mode 1 shows them, and any other mode recomputes the scale margins from the view's current
 * width.
 */
package com.obsavel.videoeditor.windowmanager;

/**
 * 预览视图操作区操作
 */
public final class FloatCameraPreviewRunnable implements Runnable {
    public final int mode;
    public final FloatCameraPreviewView previewView;

    public FloatCameraPreviewRunnable(FloatCameraPreviewView previewView, int mode) {
        this.mode = mode;
        this.previewView = previewView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FloatCameraPreviewView.hideControls(this.previewView);
                return;
            case 1:
                FloatCameraPreviewView.showControls(this.previewView);
                return;
            default:
                FloatCameraPreviewView floatCameraPreviewView = this.previewView;
                // The width is read when the runnable runs, not when it is created, so the margins
                // follow the size the view has at that moment.
                floatCameraPreviewView.updateScaleMargins(floatCameraPreviewView.getWidth());
                return;
        }
    }
}
