/*
 * Runs one shared camera session that feeds a floating preview window: it opens the front or back
 * camera, sizes the preview to the floating view, sets display orientation and focus mode, and
 * streams frames into a SurfaceTexture. startPreview is the entry point; its busy and reopen flags
 * make each later call release the camera and open it again rather than reuse it. Zoom steps walk
 * the camera's zoom-ratio list and apply the chosen index through setZoom, and getFocusArea maps
 * view points into the camera's -1000..1000 area space. An orientation listener removes and
 * re-shows the floating window when the rounded display rotation changes. All state sits in public
 * fields of the instance from getInstance, which the floating-window helper classes also read and
 * write.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.CameraActivity;

import java.util.Collections;
import java.util.List;

import app.util3.CameraSizeComparator;
import app.util3.CameraUtils;
import app.util3.OrientationDetector;
import app.util3.ScreenOrientation;
import app.export2.IntLogger;
import app.capture.ui.Logger;
import app.util.Utils;

public class FloatWindowCamera {

    /**
     * Created lazily by getInstance on its first call and never cleared in this class, so every
     * caller shares one camera, one texture and one set of flags.
     */
    public static FloatWindowCamera instance;

    public Camera camera = null;
    public SurfaceTexture surfaceTexture;
    public Context context = null;
    private final static String LOG_TAG = "FloatWindowCamera";

    /**
     * Passed to camera.autoFocus by applyFocusMode; the focus result is ignored, so a failed focus
     * pass has no follow-up.
     */
    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    /**
     * Returns the same object on every call after the first; the check and the assignment have no
     * lock around them.
     */
    public static FloatWindowCamera getInstance() {
        if (instance == null) {
            instance = new FloatWindowCamera();
        }
        return instance;
    }

    /**
     * busy keeps startPreview from running twice at once; reopen is set after every setup attempt
     * so the next call releases the camera first; skipNextPost, when true, suppresses one resize
     * post in startPreview and is then cleared.
     */
    public boolean busy = false;
    public boolean reopen = false;
    public int cameraId = 0;
    public boolean skipNextPost = false;
    /** Set once preview runs into the floating view's texture. */
    public boolean previewStarted = false;
    /** When the preview texture last got a frame, and how long without one before rebinding. */
    public long lastUpdateTime = 0;
    public long rebindTimeGap = 5000L;


    public long lastFocusTime = 0;
    public long focusIntervalMs = 5000;

    /**
     * CAMERA_FACING_BACK=0
     * CAMERA_FACING_FRONT=1
     */
    public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Returns true only when preview really started; with busy set or a null texture it does
     * nothing and returns false. Order inside: release if flagged, open by facing, choose preview
     * size, set parameters, orientation, texture, start preview, then focus mode.
     */
    static public boolean startPreview(FloatWindowCamera client, SurfaceTexture surfaceTexture) {
        boolean didStart = false;
        if (!client.busy && surfaceTexture != null) {
            client.busy = true;
            // Because a successful or failed setup leaves reopen true, any second call with a live
            // camera lands here and releases it before opening again.
            if (client.reopen && client.camera != null) {
                try {
                    client.camera.release();
                    client.camera = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any facing value other than front falls through to the back camera.
            if (client.camera == null) {
                IntLogger.logInt(new StringBuilder("curFacingCameraType:"), client.facing, LOG_TAG);
                if (client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    client.cameraId = CameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    client.cameraId = CameraUtils.findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                try {
                    // Opening can throw, for instance when another app holds the camera; the
                    // exception is swallowed and the null camera sends control to the else branch
                    // below.
                    client.camera = Camera.open(client.cameraId);
                } catch (Exception e) {
                    // camera stays null and is handled below
                }
                // Cleared so the setup block right after runs on the camera just opened.
                client.reopen = false;
            }
            if (!client.reopen && client.camera != null) {
                try {
                    Camera.Parameters params = client.camera.getParameters();
                    if (Logger.debugEnabled) {
                        CameraActivity.logParameters(params);
                    }
                    List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
                    // Sorted with the comparator's argument before findBestPreviewSize picks a
                    // size from the list using the floating view's width and height and the limit
                    // 720.
                    Collections.sort(supportedPreviewSizes, new CameraSizeComparator(-1));
                    Camera.Size preview = CameraUtils.findBestPreviewSize(supportedPreviewSizes, client.viewWidth, client.viewHeight, 720);
                    Logger.logInfo(LOG_TAG, "preview.width:" + preview.width + " preview.height:" + preview.height);
                    // The texture's buffer is set to the exact preview size so the frames the
                    // camera writes fill it without a size mismatch.
                    surfaceTexture.setDefaultBufferSize(preview.width, preview.height);
                    params.setPreviewSize(preview.width, preview.height);
                    // Aspect ratio as height over width, shared with the preview view; a 1280x720
                    // preview gives 0.5625.
                    FloatCameraPreviewView.marginRatio = 1.0f * preview.height / preview.width;

                    // The runnable is queued on the preview view's own message queue and runs
                    // later, after this method has returned.
                    if (FloatWindowHelper.cameraPreview != null && !client.skipNextPost) {
                        FloatWindowHelper.cameraPreview.post(new FloatCameraPreviewRunnable(FloatWindowHelper.cameraPreview, 2));


                    } else {
                        client.skipNextPost = false;
                    }

                    // Applies the preview size before startPreview, which needs the size settled
                    // first.
                    client.camera.setParameters(params);

                    // Default mapping from display rotation to display orientation is (90 -
                    // rotation + 360) % 360: 0 gives 90, 90 gives 0, 180 gives 270, 270 gives 180.
                    // Two device models matched by Build.MODEL get facing-dependent angles
                    // instead, and a rotation outside the four cases leaves the orientation
                    // unchanged.
                    int orientation = OrientationDetector.getDisplayRotation(client.context);
                    switch (orientation) {
                        case 90:
                            // For the matched models the front and back cameras always get angles
                            // 180 degrees apart.
                            if (Build.MODEL.contains("Nexus 5X")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 180);
                            } else if (Build.MODEL.contains("Nexus 6P")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 180 : 0);
                            } else {
                                client.camera.setDisplayOrientation(0);
                            }
                            break;
                        case 180:
                            //反向竖屏
                            if (Build.MODEL.contains("Nexus 5X")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
                            } else if (Build.MODEL.contains("Nexus 6P")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90 : 270);
                            } else {
                                client.camera.setDisplayOrientation(270);
                            }

                            break;
                        case 270:
                            //反向横屏
                            if (Build.MODEL.contains("Nexus 5X")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 180 : 0);
                            } else if (Build.MODEL.contains("Nexus 6P")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 180);
                            } else {
                                client.camera.setDisplayOrientation(180);
                            }
                            break;
                        case 0:
                            //竖屏
                            if (Build.MODEL.contains("Nexus 5X")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90 : 270);
                            } else if (Build.MODEL.contains("Nexus 6P")) {
                                client.camera.setDisplayOrientation(client.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
                            } else {
                                client.camera.setDisplayOrientation(90);
                            }
                            break;
                    }
                    // Focus mode is applied only after startPreview because Camera.autoFocus is
                    // only valid while preview is running.
                    client.camera.setPreviewTexture(surfaceTexture);
                    client.camera.startPreview();
                    client.previewStarted = true;
                    client.applyFocusMode(params);
                    didStart = true;
                    // Marks the session so the next startPreview releases and reopens this camera.
                    client.reopen = true;

                } catch (Exception e) {
                    // Any failure in setup, including setParameters or startPreview throwing,
                    // leaves reopen true so the next call releases the half-configured camera;
                    // previewStarted is not reset here.
                    e.printStackTrace();
                    client.reopen = true;
                    didStart = false;
                } finally {
                    // Cleared in finally so an exception cannot leave later calls locked out.
                    client.busy = false;
                }
            } else {
                // Reached when opening failed and camera is still null; reopen stays false so the
                // next call tries to open again.
                if (client.camera == null) {
                    client.reopen = false;
                }
                client.busy = false;
            }
        }
        return didStart;
    }


    /**
     * Picks the first supported focus mode in the order auto, continuous video, macro, fixed,
     * infinity, extended depth of field. The first three also trigger an autofocus pass. Example:
     * supported modes [fixed, continuous-video] select continuous-video at step 1 and start
     * autofocus. A null or empty list changes nothing.
     */
    public final void applyFocusMode(Camera.Parameters params) {
        if (camera == null) {
            return;
        }
        boolean auto = false;
        boolean assigned = false;
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes == null || focusModes.size() == 0) {
            return;
        }
        // The index-driven switch encodes the preference order; the loop ends as soon as a mode is
        // set.
        for (int i = 0; i < 6 && !assigned; i++) {
            switch (i) {
                case 0:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        auto = true;
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    }
                    break;
                case 1:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        auto = true;
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    break;

                case 2:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        auto = true;
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);

                    }
                    break;
                case 3:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                    break;
                case 4:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                    }
                    break;
                case 5:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF)) {
                        assigned = true;
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);

                    }
                    break;
            }
        }
        if (assigned) {
            camera.setParameters(params);
            if (auto) {
                // Cancelling first drops any focus pass still in progress before a new one is
                // requested.
                camera.cancelAutoFocus();
                camera.autoFocus(autoFocusCallback);
            }
        }
    }

    public float scale = 1.0f;

    /**
     * Straight-line distance between the first two pointers, used to measure a pinch; the event
     * must hold at least two pointers, since getX(1) throws otherwise. Pointers at (0,0) and
     * (30,40) give 50.
     */
    public static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        if (x < 0) {
            x = -x;
        }
        float y = event.getY(0) - event.getY(1);
        if (y < 0) {
            y = -y;
        }
        return (float) Math.sqrt(y * y + x * x);
    }


    public PointF focusPoint = new PointF();
    /** Touch state of the preview: 2 while two fingers pinch, the last finger spacing, and whether the pinch moved. */
    public int focusMode;
    public float lastSpacing;
    public boolean focusMoved;
    /**
     * Size of the floating preview view, used to choose the preview size and as the fallback
     * divisor in getFocusArea when no camera is open.
     */
    public int viewWidth;
    public int viewHeight;

    public int displayRotation = 0;
    public boolean autoFocusEnabled = false;

    /**
     * Fixed at construction from the screen width; a 1080-pixel-wide screen gives 36 for largeStep
     * and 18 for smallStep.
     */
    public final int largeStep = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true) / 30;
    public final int smallStep = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true) / 60;


    /**
     * Builds a square of side m*300 in the camera's -1000..1000 area space around a point given in
     * preview pixels. Example: preview 1280x720, point (640,360), m=1 gives center (0,0), left and
     * top -150, Rect(-150,-150,150,150). Left and top are clamped to [-1000,1000]; right and
     * bottom are then left or top plus the side.
     */
    public final Rect getFocusArea(float x, float y, float m) {
        float coefficient = m;//extra click detect area
        int halfScreenWidth = Float.valueOf(coefficient * 300.0f).intValue();
        // With a camera open the divisor is its current preview size, read fresh from
        // getParameters on each call, not the view size.
        int centerX = (int) (x / (this.camera == null ? viewWidth : camera.getParameters().getPreviewSize().width) * 2000.0f - 1000.0f);
        int centerY = (int) (y / (this.camera != null ? camera.getParameters().getPreviewSize().height : viewHeight) * 2000.0f - 1000.0f);

        int left = centerX - halfScreenWidth / 2;
        int top = centerY - halfScreenWidth / 2;

        if (left > 1000) {
            left = 1000;
        } else if (left < -1000) {
            left = -1000;
        }
        if (top > 1000) {
            top = 1000;
        } else if (top < -1000) {
            top = -1000;
        }
        RectF rectF = new RectF(left, top, left + halfScreenWidth, top + halfScreenWidth);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }


    /**
     * value is a zoom index as used by Camera.Parameters.setZoom, not a ratio. Smooth zoom is
     * started when supported, otherwise the index is written through setParameters. True means the
     * request was issued; no camera, no zoom support or any exception gives false.
     */
    public final boolean setZoom(int value) {
        Logger.logError(LOG_TAG, LOG_TAG + ".setZoom value:" + value);
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = null;
        try {
            params = camera.getParameters();
            if (params == null) {
                return false;
            }
            Logger.logInfo(LOG_TAG, LOG_TAG + ".setZoom zoomSupport:" + params.isZoomSupported() + " smoothZoomSupport:" + params.isSmoothZoomSupported());
            if (!params.isZoomSupported()) {
                return false;
            }

            Logger.logInfo(LOG_TAG, LOG_TAG + ".setZoom beforeZoom:" + params.getZoom() +
                    " maxZoom:" + params.getMaxZoom() + " zoomRatios:" + params.getZoomRatios());
            if (params.isSmoothZoomSupported()) {
                camera.startSmoothZoom(value);
            } else {
                params.setZoom(value);
                camera.setParameters(params);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Last orientation the listener applied; a change against it is what triggers rebuilding the
     * window.
     */
    public ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
    public OrientationDetector.OrientationListener orientationListener = new OrientationDetector.OrientationListener() {
        @Override
        public void onOrientationChanged(int angle) {
            // The angle argument is ignored; orientation is recomputed from the current display
            // rotation.
            int displayRotation = OrientationDetector.getDisplayRotation(context);
            ScreenOrientation curOrientation = orientation;
            Logger.logInfo("EdOrientationDetector", "getOrientationByAngle-1:" + displayRotation + " default:" + curOrientation);
            int roundedRotation = displayRotation;
            if (displayRotation >= 0) {
                // Rounds to the nearest multiple of 90 and wraps 360 to 0: 300 gives 270, 330
                // gives 0. A negative rotation matches no case and leaves the orientation
                // unchanged.
                roundedRotation = (((displayRotation + 45) / 90) * 90) % 360;
            }
            Logger.logError("EdOrientationDetector", "getOrientationByAngle-2:" + roundedRotation);
            switch (roundedRotation) {
                case 90:
                    curOrientation = ScreenOrientation.LANDSCAPE;
                    break;
                case 270:
                    curOrientation = ScreenOrientation.LANDSCAPE_REVERSE;
                    break;
                case 0:
                    curOrientation = ScreenOrientation.PORTRAIT;
                    break;
                case 180:
                    curOrientation = ScreenOrientation.PORTRAIT_REVERSE;
                    break;
                default:

                    break;
            }
            Logger.logInfo(LOG_TAG, "onOrientationChanged displayRotation:" + displayRotation + " curOrientation:"
                    + curOrientation + " lastOrientation:" + orientation);
            // On a change with the window showing, the window is removed, then a new thread waits
            // 300 ms, prepares a Looper so showCameraWindow can use handler-based code there, and
            // blocks in Looper.loop until that looper is quit.
            if (orientation != curOrientation) {
                //屏幕方向发生变化
                orientation = curOrientation;
                if (context != null) {
                    if (FloatWindowHelper.isRunning) {
                        FloatWindowHelper.removeCameraWindow(context);
                        FloatWindowHelper.isRunning = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    Thread.sleep(300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Looper.prepare();
                                FloatWindowHelper.isRunning = FloatWindowHelper.showCameraWindow(context);
                                Looper.loop();
                            }
                        }).start();
                    }
                }
            }
        }
    };
    public OrientationDetector orientationDetector;

    /**
     * Loaded once from the camera by changeZoom and then reused; zoomIndex indexes this list and
     * is also the value handed to setZoom, while zoomValue holds the matching ratio divided by 100
     * after Utils.roundFloat.
     */
    public List<Integer> zoomRatios = null;
    public int zoomIndex = 0;
    public float zoomValue = 1f;

    /**
     * Moves zoomIndex one distinct ratio up or down, skipping entries whose rounded ratio equals
     * zoomValue. Example: ratios [100,100,120], index 0, value 1.0, zoom in: index 1 matches 1.0
     * and is skipped, index 2 gives 1.2 and stops. At either end the loop does nothing and the
     * same index is applied again. Returns the setZoom result, or false when setZoom is false or
     * ratios are unavailable.
     */
    public final boolean changeZoom(boolean zoomIn, boolean setZoom) {
        if (zoomRatios == null) {
            Camera.Parameters params = null;
            if (camera != null) {
                try {
                    params = camera.getParameters();
                    if (params != null) {
                        Logger.logInfo(LOG_TAG, LOG_TAG + ".getZoomRationArr zoomSupport:" + params.isZoomSupported() + " smoothZoomSupport:" + params.isSmoothZoomSupported());

                        // Returning here leaves zoomRatios null, so every later call queries the
                        // camera again.
                        if (!params.isZoomSupported()) {
                            return false;
                        }
                        Logger.logInfo(LOG_TAG, LOG_TAG + ".getZoomRationArr zoom:" + params.getZoom() + " maxZoom:" + params.getMaxZoom() + " zoomRatios:" + params.getZoomRatios());
                        zoomRatios = params.getZoomRatios();
                    }
                } catch (Exception e) {
                    // zoom ratios stay unavailable
                }
            }
        }
        if (zoomRatios == null) {
            return false;
        }
        if (zoomIn) {
            for (int i = zoomIndex; i < zoomRatios.size() - 1; i++) {
                zoomIndex = i + 1;
                float curZoom = Utils.roundFloat(zoomRatios.get(zoomIndex) / 100.0f, 1, 4);
                if (zoomValue != curZoom) {
                    zoomValue = curZoom;
                    break;
                }
            }
            if (zoomIndex <= zoomRatios.size() - 1) {
                if (setZoom) {
                    return setZoom(zoomIndex);
                }
            }
        } else {
            for (int i = zoomIndex; i > 0; i--) {
                zoomIndex = i - 1;
                float curZoom = Utils.roundFloat(zoomRatios.get(zoomIndex) / 100.0f, 1, 4);
                if (zoomValue != curZoom) {
                    zoomValue = curZoom;
                    break;
                }
            }
            if (zoomIndex >= 0) {
                if (setZoom) {
                    return setZoom(zoomIndex);
                }
            }
        }
        return false;
    }


}
