/*
 * Drag-to-resize handling for the floating camera preview. On press it cancels the pending hide of
 * the controls and copies the window's current size from FloatWindowHelper.cameraParams into the
 * view. Each move grows or shrinks the control layout inside the preview by the drag distance,
 * clamped between the view's minimum and the shared maximum. Release or cancel writes the final
 * size back to the window, schedules the controls to hide and saves position and size through
 * AppPrefs. The view's lastRawX/lastRawY hold the previous pointer position between events, so a
 * move needs a preceding down to give meaningful deltas.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import analytics2.AnalyticsTracker;
import app.listeners.LogUtil;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * Resizes the floating camera preview while dragging and stores its position and size.
 */
public final class FloatCameraTouchListener implements View.OnTouchListener {
    public final FloatCameraPreviewView cameraView;
    public final Context context;

    /**
     * Down, move, up and cancel are consumed by returning true; any other action returns false. Up
     * and cancel fall through to the shared release code below the move branch.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        FloatCameraPreviewView cameraView = this.cameraView;
        Context context = this.context;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (!cameraView.dragging) {
                        cameraView.dragging = true;
                    }
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Deltas are measured from the pointer position stored at the end of the
                    // previous event, so they are per-event increments, not totals since the
                    // press.
                    int deltaX = (int) (rawX - cameraView.lastRawX.get().floatValue());
                    int deltaY = (int) (rawY - cameraView.lastRawY.get().floatValue());
                    WindowManager.LayoutParams cameraParams = FloatWindowHelper.cameraParams;
                    if (cameraParams != null) {
                        // During a drag the window is enlarged once to the square maximum, so the
                        // inner control layout can change size below without a window update on
                        // every move; the size reached by the drag is written back to the window
                        // on release.
                        if (cameraParams.width != FloatCameraPreviewView.windowHeight) {
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = FloatWindowHelper.cameraParams;
                            params.height = params.width = FloatCameraPreviewView.windowHeight;
                            LogUtil.appendAndLog(new StringBuilder().append("x:").append(FloatWindowHelper.cameraParams.x).append(" y:"),
                                    FloatWindowHelper.cameraParams.y, "FloatCameraPreviewView");
                            windowManager.updateViewLayout(cameraView, FloatWindowHelper.cameraParams);
                        }
                        LogUtil.appendAndLog(new StringBuilder().append("x:").append(FloatWindowHelper.cameraParams.x).append(" y:"),
                                FloatWindowHelper.cameraParams.y, "FloatCameraPreviewView");
                    }
                    // Resize by the larger of the two drag distances
                    int absDeltaX = Math.abs(deltaX);
                    // If the vertical distance is strictly larger, it replaces the horizontal one
                    // and keeps its sign: deltaX 5 and deltaY -12 give max 12, which differs from
                    // 5, so both sizes shrink by 12. Equal distances keep deltaX.
                    if (Math.max(absDeltaX, Math.abs(deltaY)) != absDeltaX) {
                        deltaX = deltaY;
                    }
                    // Width and height move by the same amount, and each clamp sets both to the
                    // same bound; with a maximum of 600, width 580 plus 40 gives 620, so both
                    // become 600.
                    int newWidth = cameraView.windowWidth += deltaX;
                    cameraView.currentHeight += deltaX;
                    int maxSize = FloatCameraPreviewView.windowHeight;
                    if (newWidth > maxSize) {
                        cameraView.windowWidth = maxSize;
                        cameraView.currentHeight = maxSize;
                    }
                    int width = cameraView.windowWidth;
                    int minSize = cameraView.minHeight;
                    if (width < minSize) {
                        cameraView.windowWidth = minSize;
                        cameraView.currentHeight = minSize;
                    }
                    int size = cameraView.windowWidth;
                    // Margins are rescaled only strictly between the bounds, so at either limit
                    // they keep their last value.
                    if (size > minSize && size < maxSize) {
                        cameraView.updateScaleMargins(size);
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.mCameraControlLayout.getLayoutParams();
                    layoutParams.width = cameraView.windowWidth;
                    layoutParams.height = cameraView.currentHeight;
                    cameraView.mCameraControlLayout.setLayoutParams(layoutParams);
                    // Storing the pointer here makes the next move's delta relative to this event.
                    cameraView.lastRawX.set(rawX);
                    cameraView.lastRawY.set(rawY);
                    return true;
                }
                if (action != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
            }
            // The analytics event fires only if at least one move happened since the press, so a
            // tap without movement is not logged.
            if (cameraView.dragging) {
                AnalyticsTracker.getInstance(cameraView.getContext()).logEvent("FLAOT_CAMERA_AREA", "FloatCameraPreviewView");
                cameraView.dragging = false;
            }
            // Controls hide 3 seconds after release; a new press removes this callback before it
            // runs.
            cameraView.postDelayed(cameraView.hideControlsRunnable, 3000L);
            if (FloatWindowHelper.cameraParams != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = FloatWindowHelper.cameraParams;
                // Shrinks the window from the drag-time maximum back to the size the drag reached,
                // then persists x, y, width, height and the view's scaledBottom.
                params.width = cameraView.windowWidth;
                params.height = cameraView.currentHeight;
                windowManager.updateViewLayout(cameraView, params);
                Context viewContext = cameraView.getContext();
                WindowManager.LayoutParams savedParams = FloatWindowHelper.cameraParams;
                AppPrefs.saveCameraPosition(viewContext, savedParams.x, savedParams.y, savedParams.width, savedParams.height,
                        cameraView.scaledBottom);
            }
        } else {
            // Cancelling the scheduled hide keeps the controls visible for the whole gesture. The
            // starting size is read from cameraParams, so this branch expects the camera window's
            // params to be set.
            cameraView.removeCallbacks(cameraView.hideControlsRunnable);
            cameraView.lastRawX.set(event.getRawX());
            cameraView.lastRawY.set(event.getRawY());
            WindowManager.LayoutParams params = FloatWindowHelper.cameraParams;
            cameraView.windowWidth = params.width;
            cameraView.currentHeight = params.height;
        }
        return true;
    }

    public FloatCameraTouchListener(FloatCameraPreviewView cameraView, Context context) {
        this.cameraView = cameraView;
        this.context = context;
    }
}
