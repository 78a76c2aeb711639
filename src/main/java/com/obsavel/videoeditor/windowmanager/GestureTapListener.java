/*
 * Gesture listener that reports each single tap-up as handled. Other gestures keep the default
 * handling.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    public GestureTapListener(FloatCameraPreviewView previewView) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // 返回true表示已处理该事件
        return true;
    }

}
