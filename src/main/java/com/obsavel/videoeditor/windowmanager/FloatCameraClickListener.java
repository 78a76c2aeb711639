/*
 * One listener class serves three controls of a FloatCameraPreviewView, chosen by the action code
 * given at construction. It passes the preview and the clicked view to that class's static
 * helpers: code 0 toggles the controls, 1 decreases the texture margin, and any other value, e.g.
 * 2 or -1, increases it.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;

public final class FloatCameraClickListener implements View.OnClickListener {

    public final int action;
    public final FloatCameraPreviewView preview;

    public FloatCameraClickListener(FloatCameraPreviewView cameraView, int i) {
        this.action = i;
        this.preview = cameraView;
    }

    @Override
    public final void onClick(View view) {
        FloatCameraPreviewView cameraView = this.preview;
        switch (this.action) {
            case 0:
                FloatCameraPreviewView.toggleControls(cameraView, view);
                return;
            case 1:
                FloatCameraPreviewView.decreaseTextureMargin(cameraView, view);
                return;
            default:
                FloatCameraPreviewView.increaseTextureMargin(cameraView, view);
                return;
        }
    }
}
