/*
 * Touch handler for the floating camera preview window, splitting events between two paths. Events
 * the GestureDetector reports as handled drive the touch-focus and pinch-zoom state of the
 * FloatWindowCamera singleton, and then performClick runs. That state lives in focusMode,
 * focusMoved, lastSpacing and focusPoint. All other events drag the window by writing x and y into
 * FloatWindowHelper.cameraParams and calling updateViewLayout. On release or cancel the position
 * is saved through AppPrefs. The view's startRawX and startRawY carry the touch offset from
 * ACTION_DOWN to later ACTION_MOVE events.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obsavel.videoeditor.tool.AppPrefs;

import app.listeners.MotionEventLogger;
import app.capture.ui.Logger;
import app.util.Utils;

import java.util.Objects;

public final class FloatCameraTouchListener2 implements View.OnTouchListener {
    public final FloatCameraPreviewView previewView;
    public final GestureDetector gestureDetector;
    public final Context context;

    public FloatCameraTouchListener2(FloatCameraPreviewView previewView, GestureDetector gestureDetector, Context context) {
        this.previewView = previewView;
        this.gestureDetector = gestureDetector;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FloatCameraPreviewView previewView = this.previewView;
        GestureDetector gestureDetector = this.gestureDetector;
        Context context = this.context;
        float marginRatio = FloatCameraPreviewView.marginRatio;
        Objects.requireNonNull(previewView);
        // 手势识别为点击时处理相机对焦与双指缩放，否则拖动悬浮窗
        if (gestureDetector.onTouchEvent(motionEvent)) {
            FloatWindowCamera floatWindowCamera = FloatWindowCamera.getInstance();
            Objects.requireNonNull(floatWindowCamera);
            Logger.logInfo("FloatWindowCamera", "FloatWindowCamera.focusOnTouch begin~");
            // With no open camera the focus and zoom state is left as it is, but performClick
            // below still runs.
            if (floatWindowCamera.camera != null) {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP) {
                        Logger.logInfo("FloatWindowCamera", new StringBuilder("FloatWindowCamera.focusOnTouch ACTION_UP~(").append(motionEvent.getX()).append(",").append(motionEvent.getY()).append(")").toString());
                        // Focus on release is handed to an executor from Utils.createExecutor(1),
                        // and FocusUpRunnable receives this same MotionEvent.
                        Utils.createExecutor(1).execute(new FocusUpRunnable(floatWindowCamera, motionEvent));
                    } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                        MotionEventLogger.logTouchPosition(motionEvent, new StringBuilder("FloatWindowCamera.focusOnTouch ACTION_MOVE~("), ",", ")", "FloatWindowCamera");
                        // Zooms only in pinch mode (focusMode 2) and only with exactly two
                        // pointers. ACTION_POINTER_DOWN sets that mode when the second finger
                        // lands more than 10 px from the first.
                        if (floatWindowCamera.focusMode == 2 && motionEvent.getPointerCount() == 2) {
                            float spacing = FloatWindowCamera.getFingerSpacing(motionEvent);
                            float distGap = spacing - floatWindowCamera.lastSpacing;
                            Logger.logInfo("FloatWindowCamera", "FloatWindowCamera.focusOnTouch newDist:" + spacing + " oldDist:" + floatWindowCamera.lastSpacing + " distGap:" + distGap);
                            // focusMoved latches once the spacing change reaches smallStep. It is
                            // cleared on ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_POINTER_UP,
                            // so each new touch must pass smallStep again before any zoom.
                            if (Math.abs(distGap) >= floatWindowCamera.smallStep) {
                                floatWindowCamera.focusMoved = true;
                            }
                            if (floatWindowCamera.focusMoved && Math.abs(distGap) >= floatWindowCamera.largeStep) {
                                // Math.abs is cast to int before the integer division. For
                                // example, largeStep 20 and distGap -45.7 give 45 / 20 = 2
                                // zoom-out steps.
                                int steps = (int) Math.abs(distGap) / floatWindowCamera.largeStep;
                                if (distGap > 0.0f) {
                                    while (true) {
                                        int remaining = steps - 1;
                                        if (steps <= 0) {
                                            break;
                                        }
                                        // One changeZoom call per step. The second argument is
                                        // true only on the final step, when remaining is 0.
                                        floatWindowCamera.changeZoom(true, remaining == 0);
                                        steps = remaining;
                                    }
                                } else {
                                    while (true) {
                                        int remaining = steps - 1;
                                        if (steps <= 0) {
                                            break;
                                        }
                                        floatWindowCamera.changeZoom(false, remaining == 0);
                                        steps = remaining;
                                    }
                                }
                                // lastSpacing advances only after steps are applied, so a slow
                                // pinch builds up distance until it passes largeStep.
                                floatWindowCamera.lastSpacing = spacing;
                            }
                        }
                    } else if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                        if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                            MotionEventLogger.logTouchPosition(motionEvent, new StringBuilder("FloatWindowCamera.focusOnTouch ACTION_POINTER_UP~("), ",", ")", "FloatWindowCamera");
                            // Lifting either finger ends pinch mode and clears the latch, so zoom
                            // stops until a new two-finger start.
                            floatWindowCamera.focusMode = 0;
                            floatWindowCamera.focusMoved = false;
                        }
                    } else {
                        MotionEventLogger.logTouchPosition(motionEvent, new StringBuilder("FloatWindowCamera.focusOnTouch ACTION_POINTER_DOWN~("), ",", ")", "FloatWindowCamera");
                        floatWindowCamera.focusMoved = false;
                        if (motionEvent.getPointerCount() == 2) {
                            float spacing2 = FloatWindowCamera.getFingerSpacing(motionEvent);
                            // Every second-finger landing resets the baseline, so the pinch
                            // measures from this spacing.
                            floatWindowCamera.lastSpacing = spacing2;
                            if (spacing2 > 10.0f) {
                                floatWindowCamera.focusMode = 2;
                            }
                        }
                    }
                } else {
                    floatWindowCamera.focusMoved = false;
                    // The first finger's position is kept in focusPoint for the later focus work.
                    floatWindowCamera.focusPoint.x = motionEvent.getX();
                    floatWindowCamera.focusPoint.y = motionEvent.getY();
                    MotionEventLogger.logTouchPosition(motionEvent, new StringBuilder("FloatWindowCamera.focusOnTouch ACTION_DOWN~("), ",", ")", "FloatWindowCamera");
                }
            }
            previewView.performClick();
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Stores the touch point relative to the view. Subtracting it from the raw screen
                // point during a move keeps the finger at the same spot inside the window.
                previewView.startRawX.set(Float.valueOf(motionEvent.getX()));
                previewView.startRawY.set(Float.valueOf(motionEvent.getY()));
            } else {
                // Release and cancel store the position. That happens even when no drag
                // occurred.
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Example: a touch that began at x 30 inside the view, now at raw x 230,
                        // puts the window at x 200.
                        int rawX = (int) (motionEvent.getRawX() - previewView.startRawX.get().floatValue());
                        int rawY = (int) (motionEvent.getRawY() - previewView.startRawY.get().floatValue());
                        Logger.logError("FloatCameraPreviewView", "dx:" + rawX + " dy:" + rawY);
                        WindowManager.LayoutParams layoutParams = FloatWindowHelper.cameraParams;
                        // Without cameraParams the window does not move, but the move is still
                        // reported as handled.
                        if (layoutParams != null) {
                            layoutParams.x = rawX;
                            layoutParams.y = rawY;
                            windowManager.updateViewLayout(previewView, layoutParams);
                        }
                        return true;
                    }
                    // Actions other than down, move, up and cancel, such as pointer changes, are
                    // returned unconsumed.
                    return false;
                }
                // 抬起或取消时保存悬浮窗位置
                if (FloatWindowHelper.cameraParams != null) {
                    Context context2 = previewView.getContext();
                    WindowManager.LayoutParams layoutParams2 = FloatWindowHelper.cameraParams;
                    // Saves x, y, width, height and the view's scaledBottom together in one call.
                    AppPrefs.saveCameraPosition(context2, layoutParams2.x, layoutParams2.y, layoutParams2.width, layoutParams2.height, previewView.scaledBottom);
                }
            }
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture's events coming
        // to this listener.
        return true;
    }
}
