/*
 * Runs tap-to-focus on the floating window's Camera at the touch point captured when the runnable
 * was built. It asks the window for two areas around that point, one at scale 1.0 and one at 1.5,
 * and sets them as the focus and metering areas where the device supports them. It switches to
 * auto focus when that mode is offered, applies the parameters and starts autoFocus with the
 * window's callback. Any exception is logged, not thrown.
 */
package com.obsavel.videoeditor.windowmanager;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.Logger;

/**
 * Focuses the floating camera where the finger was lifted: a focus area and a larger metering
 * area around the point, then one auto-focus run.
 */
public class FocusUpRunnable implements Runnable {
    private final FloatWindowCamera camera;
    private final float x;
    private final float y;

    public FocusUpRunnable(FloatWindowCamera camera, MotionEvent event) {
        this.camera = camera;
        // The coordinates are copied now because the MotionEvent may be recycled once dispatch
        // ends.
        this.x = event.getX();
        this.y = event.getY();
    }

    @Override
    public void run() {
        Camera device = camera.camera;
        // With no open camera the tap is ignored.
        if (device == null) {
            return;
        }
        try {
            Rect focusRect = camera.getFocusArea(x, y, 1.0f);
            Rect meteringRect = camera.getFocusArea(x, y, 1.5f);
            Camera.Parameters params = device.getParameters();
            // Cancels any focus still running before the new areas are applied.
            device.cancelAutoFocus();
            // A maximum of 0 means the device takes no focus areas, so none are set. The weight of
            // 800 lies within Camera.Area's range of 1 to 1000.
            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusRect, 800));
                params.setFocusAreas(focusAreas);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 800));
                params.setMeteringAreas(meteringAreas);
            }
            List<String> modes = params.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The Parameters object is a copy until setParameters applies it; autoFocus then runs
            // with the new settings.
            device.setParameters(params);
            device.autoFocus(camera.autoFocusCallback);
        } catch (Exception e) {
            // Camera calls can throw at runtime; the failure is logged and the tap has no effect.
            Logger.logError("FloatWindowCamera", "focus failed: " + e);
        }
    }
}
