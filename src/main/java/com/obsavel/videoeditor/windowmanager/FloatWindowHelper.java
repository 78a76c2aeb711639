/*
 * Static registry and factory for the app's overlay windows: bottom tool bar, small record window,
 * screenshot window, side group, center countdown, rating prompt, lower tools and camera preview.
 * Most show methods check the overlay permission, create a view and its WindowManager.LayoutParams
 * only while the static field is null, and add it through one cached WindowManager; later calls
 * mostly just make an existing view visible again. Remove and hide methods either detach a view
 * and null its field or only change its visibility, and closeAllWindows tears everything down and
 * clears the cached state. The camera params are shared with FloatCameraTouchListener, which
 * resizes and saves them while the user drags.
 */
package com.obsavel.videoeditor.windowmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.ExportConfig;
import app.util3.CameraUtils;
import app.util3.DialogUtils;
import app.util3.OrientationDetector;
import analytics3.DebugLog;
import app.view.ViewActionRunnable;
import app.util.EditorUtils;

import java.util.Calendar;

public class FloatWindowHelper {
    /**
     * Last side and vertical anchor passed to showSideWindow; they are stored even when the side
     * window already exists and is not rebuilt.
     */
    public static boolean isLeftSide;
    public static float sideYOffset;
    public static FloatGroupView sideWindow;
    /**
     * Created when the class is initialized, so it posts to the looper of the thread that first
     * uses FloatWindowHelper.
     */
    public static Handler handler = new Handler();

    /**
     * Small window object of record
     */
    public static FloatWindowSmallView smallWindow;

    /**
     * Screenshot small window.
     */
    public static FloatScreenShotView screenshotWindow;

    /**
     * Big window object of record
     */
    public static FloatWindowBigView bottomBar;

    /**
     * Small window's LayoutParams.
     */
    public static LayoutParams smallWindowParams;

    /**
     * Screenshot small window's LayoutParams.
     */
    public static LayoutParams screenshotParams;

    /**
     * Big window's LayoutParams.
     */
    public static LayoutParams bottomBarParams;

    public static LayoutParams lowerParams;
    public static CountTimerView centerPrompt;
    public static LayoutParams centerParams;
    /**
     * The parameter use to show popup window to remind the user to rate us.
     */
    public static RateUsWindowView ratingWindow;
    /**
     * Set by showCameraWindow once the camera checks pass and cleared by removeCameraWindow and
     * closeAllWindows; FloatCameraTouchListener reads and resizes it during drags and saves it on
     * release.
     */
    public static LayoutParams cameraParams;
    public static FloatCameraPreviewView cameraPreview;
    public static LayoutParams ratingParams;
    public static boolean isRunning = false;
    public static FloatToolsView lowerWindow;
    public static boolean isFloatingShown;
    /**
     * Cached window manager used to add and remove the floating windows.
     */
    public static WindowManager windowManager;

    /**
     * Returns whether floating windows may be shown; shows a toast when the overlay permission is refused.
     */
    public static boolean checkOverlayPermission(Context context) {
        // Starts permissive: below Android 6.0 there is no runtime overlay check, so the result
        // stays true. On 6.0 and later the result becomes false only when canDrawOverlays is false
        // and SYSTEM_ALERT_WINDOW is also not granted; either one alone allows the windows.
        boolean result = true;
        boolean canDrawOverlay = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            canDrawOverlay = Settings.canDrawOverlays(context);
            if (!canDrawOverlay) {
                int checkSelfPermission = EditorUtils.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, R.string.string_refuse_premission_text, Toast.LENGTH_SHORT).show();
                    // canDrawOverlay is false on this path, so the result becomes false.
                    result = canDrawOverlay;
                }
            }


        }
        Logger.logError("n0", "granted: " + result);
        Logger.logError("n0", "isCanDrawOverlay: " + canDrawOverlay);
        return result;
    }


    /**
     * Show the big window of tools at the bottom of the screen.
     *
     * @param context Context
     */
    public static void showBottomBar(Context context) {
        if (!checkOverlayPermission(context)) {
            return;
        }
        // An existing bar is only made visible again, which is how a bar hidden with
        // hideBottomBar(context, false) returns; its params are not recomputed.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            return;
        }

        WindowManager windowManager = getWindowManager(context);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        bottomBar = new FloatWindowBigView(context);

        // Params survive a deleting hide and are reused for the next bar; only closeAllWindows
        // clears them, so the position is computed once until then.
        if (bottomBarParams == null) {
            bottomBarParams = new LayoutParams();
            // With bottom gravity, y is the offset from the bottom edge: screen height 2000 and
            // bar height 200 give 2000/4 - 200/2 = 400.
            bottomBarParams.y = screenHeight / 4 - FloatWindowBigView.bigWindowHeight / 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bottomBarParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                bottomBarParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // FLAG_NOT_TOUCHABLE lets touches pass through the bar to whatever lies beneath.
            bottomBarParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            bottomBarParams.format = PixelFormat.RGBA_8888;

            bottomBarParams.windowAnimations = R.style.sticker_popup_animation;
            bottomBarParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomBarParams.width = FloatWindowBigView.bigWindowWidth;
            bottomBarParams.height = FloatWindowBigView.bigWindowHeight;
        }
        windowManager.addView(bottomBar, bottomBarParams);
    }

    /**
     * Returns false after starting PermissionDelegateActivity with action requestCamera whenever
     * camera permission is missing; permission is computed as false when no camera is available,
     * so that case shows the no-camera toast and also starts the activity. Returns true when a
     * preview already exists or once setup has been posted. No overlay-permission check is made
     * here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static boolean showCameraWindow(Context context) {
        boolean cameraAvailable = CameraUtils.isCameraAvailable(context);
        if (!cameraAvailable) {
            ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
        }

        boolean permission = cameraAvailable
                && EditorUtils.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!permission) {
            Intent intent = new Intent(context, PermissionDelegateActivity.class);
            intent.putExtra("action", "requestCamera");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }

        // Float window is showing, do nothing
        if (cameraPreview != null) {
            return true;
        }
        FloatWindowCamera floatWindowCamera = FloatWindowCamera.getInstance();
        // The orientation detector is created and enabled only once and stays on until
        // removeCameraWindow disables it.
        if (floatWindowCamera.orientationDetector == null) {
            floatWindowCamera.orientationDetector = new OrientationDetector(context, floatWindowCamera.orientationListener);
            floatWindowCamera.orientationDetector.enable();
        }
        WindowManager windowManager = getWindowManager(context);
        cameraPreview = new FloatCameraPreviewView(context);
        final TextureView textureView = cameraPreview.findViewById(R.id.textureView);

        final ImageView ivSwitchcamera = cameraPreview.findViewById(R.id.iv_switch_camera);

        // Fresh params on every call; the early return above means this runs only when no preview
        // exists.
        cameraParams = new LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cameraParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            cameraParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        cameraParams.format = PixelFormat.RGBA_8888;
        cameraParams.flags =
                LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        cameraParams.gravity = Gravity.LEFT | Gravity.TOP;

        float cameraFrameRate = 1.0f;
        try {
            String prefValue = AppPrefs.getPrefString(context, AppPrefs.recordCameraRateKey);
            if (null != prefValue && !prefValue.equals("")) {
                cameraFrameRate = Integer.valueOf(prefValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int orientation = OrientationDetector.getDisplayRotation(context);
        int type;

        try {
            // Aspect setting: an absent or empty value means 0 (square), and a value that fails to
            // parse falls back to 1.
            String prefValue = AppPrefs.getPrefString(context, AppPrefs.recordCameraDisplayWhRateKey);
            if (null != prefValue && !prefValue.equals("")) {
                type = Integer.valueOf(prefValue);
            } else {
                type = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            type = 1;
        }
        boolean isForceFit = false;
        int floatDefaultWidth = VideoCodecHelper.readIntSetting(context, 212);

        // Elements 0 and 1 become the window's x and y, a non-zero element 2 overrides the default
        // width, and element 4 becomes the texture view's bottom margin.
        int[] cameraPosistions = AppPrefs.getCameraPosition(context, floatDefaultWidth);
        isForceFit = cameraPosistions[2] != 0;
        final int width = isForceFit ? cameraPosistions[2] : floatDefaultWidth;
        int margin = cameraPosistions[4];

        cameraParams.x = cameraPosistions[0];
        cameraParams.y = cameraPosistions[1];


        final RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        rp.setMargins(0, 0, 0, margin);
        textureView.setLayoutParams(rp);

        final FrameLayout.LayoutParams rlcp = (FrameLayout.LayoutParams) cameraPreview.mCameraControlLayout.getLayoutParams();

        // The control layout is always a width-by-width square; only the window's height follows
        // the aspect type.
        rlcp.width = width;
        rlcp.height = width;

        cameraPreview.mCameraControlLayout.setLayoutParams(rlcp);

        // Rotation 90 or 270 selects the landscape ratios (type 1 gives 9/16, type 2 gives 3/4 of
        // the width), otherwise the portrait ones; width 300 with type 1 gives 300*9/16 = 168 in
        // landscape and 300*16/9 = 533 in portrait, integer division truncating. Any other type
        // leaves height as constructed.
        if (orientation == 90 || orientation == 270) {
            cameraParams.width = width;
            if (type == 0) {
                cameraParams.height = width;
            } else {
                if (type == 1) {
                    cameraParams.height = width * 9 / 16;
                } else if (type == 2) {
                    cameraParams.height = width * 3 / 4;
                }
            }
        } else {
            cameraParams.width = width;
            if (type == 0) {
                cameraParams.height = width;
            } else {
                if (type == 1) {
                    cameraParams.height = width * 16 / 9;
                } else if (type == 2) {
                    cameraParams.height = width * 4 / 3;
                }
            }
        }


        // The preview is not added to the window manager in this method; the remaining work is
        // handed to ViewActionRunnable through the shared handler, so true is returned before that
        // work runs.
        handler.post(new ViewActionRunnable(context, textureView, ivSwitchcamera, windowManager));

        return true;

    }

    /**
     * Show the countdown window in the center of the screen.
     *
     * @param context Context
     */
    public static void showCenterWindow(Context context) {
        if (!checkOverlayPermission(context)) {
            return;
        }

        WindowManager windowManager = getWindowManager(context);
        // The countdown view is created and added only once; while it exists, further calls do
        // nothing. FLAG_NOT_TOUCHABLE lets touches pass through it.
        if (centerPrompt == null) {
            centerPrompt = new CountTimerView(context);
            if (centerParams == null) {
                centerParams = new LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    centerParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    centerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                centerParams.format = PixelFormat.RGBA_8888;
                centerParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_TOUCHABLE;
                centerParams.gravity = Gravity.CENTER;
                centerParams.width = LayoutParams.WRAP_CONTENT;
                centerParams.height = LayoutParams.WRAP_CONTENT;
            }
            windowManager.addView(centerPrompt, centerParams);
        }
    }

    public static void showSideWindow(final Context context, boolean isLeftSide, float sideYOffset) {
        if (!checkOverlayPermission(context)) {
            return;
        }

        // The parameters shadow the static fields, hence the class-qualified assignments.
        FloatWindowHelper.isLeftSide = isLeftSide;
        FloatWindowHelper.sideYOffset = sideYOffset;

        WindowManager windowManager = getWindowManager(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Logger.logInfo("msg==", "" + screenHeight);

        // Only the first call builds the window; later calls update the stored side and offset but
        // do not move it.
        if (sideWindow == null) {
            sideWindow = new FloatGroupView(context, isLeftSide);
            LayoutParams param = new LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                param.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            param.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            param.format = PixelFormat.RGBA_8888;

            if (isLeftSide) {
                param.gravity = Gravity.LEFT | Gravity.TOP;
            } else {
                param.gravity = Gravity.RIGHT | Gravity.TOP;
            }

            param.width = LayoutParams.WRAP_CONTENT;
            param.height = LayoutParams.WRAP_CONTENT;
            param.x = screenWidth;
            // Window height defaults to 420 px unless the stored preference parses as an integer.
            int windowHeight = 420;
            try {
                String prefValue = AppPrefs.getPrefString(context, AppPrefs.floatGroupViewHeightKey);
                if (null != prefValue && !prefValue.equals("")) {
                    windowHeight = (int) (Integer.valueOf(prefValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Centers the window vertically on the given offset: offset 1000 with height 420 gives
            // y = 1000 - 210 = 790.
            param.y = (int) sideYOffset - windowHeight / 2;
            windowManager.addView(sideWindow, param);
        }

    }

    /**
     * Show rate window
     *
     * @param context Context
     * @param isHand  If true, the window is shown without checking the stored show conditions
     */
    public static void showRatingWindow(final Context context, final boolean isHand) {
        // Once the stored shown flag is set, only a manual request (isHand) gets past this check.
        if (AppPrefs.isShowRuteus(context) && !isHand)
            return;
        int videoDate = AppPrefs.getVideoDate(context);
        int dateNormal = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // Qualifying counts are 1, 4, 6 and every multiple of 5 from 10 on (10, 15, 20 and so on);
        // 5 itself does not qualify.
        boolean isCountEnable = ((AppPrefs.getVideoCount(context) == 1) ||
                (AppPrefs.getVideoCount(context) == 4) ||
                (AppPrefs.getVideoCount(context) == 6) ||
                (AppPrefs.getVideoCount(context) >= 10 &&
                        AppPrefs.getVideoCount(context) % 5 == 0));

        // An automatic prompt also needs the stored video day to equal today's day of the year and
        // the count flag to be set.
        boolean isCanShowFivePop = (videoDate == dateNormal) && (AppPrefs.isVideoCountFlag(context)) && isCountEnable;

        // Clearing the flag here means the same flag cannot trigger a second automatic prompt.
        if (isCanShowFivePop)
            AppPrefs.setVideoCountFlag(context, false);

        if (isCanShowFivePop || isHand) {

            // The event is logged before the permission check, so it is recorded even when the
            // window cannot be shown.
            AnalyticsTracker.getInstance(context).logEvent("FIVE_STAR_SHOW", "弹出五星好评");
            if (!checkOverlayPermission(context)) {
                return;
            }

            WindowManager windowManager = getWindowManager(context);
            // An existing rating window is left as is, and params are reused whenever the window
            // is created again.
            if (ratingWindow == null) {
                ratingWindow = new RateUsWindowView(context);

                if (ratingParams == null) {
                    ratingParams = new LayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ratingParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        ratingParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    ratingParams.format = PixelFormat.RGBA_8888;
                    ratingParams.windowAnimations = android.R.style.Animation_InputMethod;
                    ratingParams.gravity = Gravity.CENTER;
                    ratingParams.flags |= LayoutParams.FLAG_DIM_BEHIND;
                    ratingParams.dimAmount = 0.5f;
                }
                windowManager.addView(ratingWindow, ratingParams);
            }

        }
    }

    public static void showScreenshotWindow(Context context) {
        Logger.logError("n0", "createSmallScreenShotWindow");
        if (!checkOverlayPermission(context)) {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenshotWindow == null) {
            boolean isRightDocked;
            try {
                String prefValue = AppPrefs.getPrefString(context, AppPrefs.screenShotLocationKey);
                // An empty preference means left-docked here, while the small window defaults to
                // the right; an exception docks right; parseBoolean yields true only for the text
                // true, ignoring case.
                if ("".equals(prefValue)) {
                    isRightDocked = false;
                } else {
                    isRightDocked = Boolean.parseBoolean(prefValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isRightDocked = true;
            }

            // The view is built with the application context, not the given one.
            screenshotWindow = new FloatScreenShotView(context.getApplicationContext(), isRightDocked);
            if (screenshotParams == null) {
                screenshotParams = new LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    screenshotParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    screenshotParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                screenshotParams.format = PixelFormat.RGBA_8888;
                screenshotParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                screenshotParams.gravity = Gravity.LEFT | Gravity.TOP;
                screenshotParams.width = LayoutParams.WRAP_CONTENT;
                screenshotParams.height = LayoutParams.WRAP_CONTENT;
                screenshotParams.x = screenWidth;
                // Vertically centered: screen height 2000 and small view height 200 give 1000 -
                // 100 = 900.
                screenshotParams.y = screenHeight / 2 - AppPrefs.getSmallViewHeight(context) / 2;
            }

            screenshotWindow.setParams(screenshotParams);
            windowManager.addView(screenshotWindow, screenshotParams);
        } else {
            screenshotWindow.setVisibility(View.VISIBLE);
        }
        // Runs for both new and reused windows: x snaps to the right edge (screen width) or the
        // left edge (0) from the view's current docking, and the layout is refreshed through the
        // view's own window manager and params.
        if (screenshotParams != null) {
            screenshotParams.x = screenshotWindow.isRightDocked ? screenWidth : 0;
            screenshotWindow.windowManager.updateViewLayout(screenshotWindow, screenshotWindow.params);
        }
    }

    /**
     * Show the small record window, and the screenshot window when it is enabled.
     *
     * @param context Context
     */
    public static void showSmallWindow(Context context) {
        Logger.logError("n0", "createSmallWindow");
        if (!checkOverlayPermission(context)) {
            return;
        }
        // The screenshot window is shown first when its feature preference is on, so it is added
        // before the small window.
        if (AppPrefs.isFloatScreenShotOpen(context)) {
            showScreenshotWindow(context);
        }
        WindowManager windowManager = getWindowManager(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (smallWindow == null) {
            boolean isRightDocked;
            try {
                String prefValue = AppPrefs.getPrefString(context, AppPrefs.smallLocationKey);
                if ("".equals(prefValue)) {
                    // An empty preference docks the small window right.
                    isRightDocked = true;
                } else {
                    isRightDocked = Boolean.parseBoolean(prefValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isRightDocked = true;
            }
            smallWindow = new FloatWindowSmallView(context, isRightDocked);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    smallWindowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    smallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                smallWindowParams.format = PixelFormat.RGBA_8888;
                smallWindowParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = LayoutParams.WRAP_CONTENT;
                smallWindowParams.height = LayoutParams.WRAP_CONTENT;
                smallWindowParams.x = screenWidth;
                smallWindowParams.y = screenHeight / 2 - AppPrefs.getSmallViewHeight(context) / 2;
            }
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        } else {
            smallWindow.setVisibility(View.VISIBLE);
        }
        // Same edge snapping as the screenshot window; a failing update is logged instead of
        // thrown.
        if (smallWindowParams != null) {
            smallWindowParams.x = smallWindow.isRightSide ? screenWidth : 0;
            try {
                smallWindow.windowManager.updateViewLayout(smallWindow, smallWindow.layoutParams);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Get instance of Window manage
     */
    public static WindowManager getWindowManager(Context context) {
        // The first context given supplies the cached manager for every later caller until
        // closeAllWindows resets it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static boolean isWindowShowing() {
        // The small and side windows count whenever they exist, even after hideSmallWindow made
        // the small one invisible; the bottom bar counts only while VISIBLE. Camera, rating,
        // center, screenshot and lower windows are not considered.
        return smallWindow != null || (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) || sideWindow != null;
    }

    /**
     * Remove all floating windows and reset their state
     *
     * @param context Context
     */
    public static void closeAllWindows(Context context) {
        // Removals run before the statics are cleared, so each goes through the same cached
        // manager that added the views.
        hideBottomBar(context, true);
        hideSmallWindow();
        removeSideWindow(context);
        removeRatingWindow(context);
        removeLowerWindow(context);
        removeCameraWindow(context);
        // hideSmallWindow only makes the small window invisible, so it is detached here.
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
        // The screenshot window is removed only while its feature preference is on. Passing true
        // keeps that preference on.
        if (AppPrefs.isFloatScreenShotOpen(context)) {
            removeScreenshotWindow(context, true);
            screenshotParams = null;
            screenshotWindow = null;
        }
        // These fields are cleared even if a removal above failed and was caught; the params are
        // dropped too, so the next show call recomputes positions.
        bottomBar = null;
        smallWindowParams = null;
        bottomBarParams = null;
        // Resetting the cached manager makes the next getWindowManager call fetch one from the
        // context passed then.
        windowManager = null;
        centerPrompt = null;
        centerParams = null;
        ratingWindow = null;
        lowerWindow = null;
        ratingParams = null;
        lowerParams = null;
        cameraParams = null;
        cameraPreview = null;
        isRunning = false;
        // The given context is what gets unregistered from EventBus, so callers pass the object
        // that registered.
        EventBus.getDefault().unregister(context);
    }

    /**
     * Close Big window
     *
     * @param context Context
     */
    public static void hideBottomBar(Context context, boolean delete) {
        // delete true detaches the bar and nulls it; false only sets GONE, keeping the view and
        // params so showBottomBar can reveal it again. Failures are printed, not rethrown.
        try {
            if (bottomBar != null) {
                if (delete) {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(bottomBar);
                    bottomBar = null;
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the camera preview window and stop orientation detection
     *
     * @param context Context
     */
    public static void removeCameraWindow(Context context) {
        try {
            if (cameraPreview != null) {
                WindowManager windowManager = getWindowManager(context);
                windowManager.removeView(cameraPreview);
                cameraPreview = null;
                cameraParams = null;
            }
            // The orientation detector is disabled even when no preview exists, balancing the
            // once-only enable in showCameraWindow.
            FloatWindowCamera floatWindowCamera = FloatWindowCamera.getInstance();
            OrientationEventListener orientationDetector = floatWindowCamera.orientationDetector;
            if (orientationDetector != null) {
                orientationDetector.disable();
                floatWindowCamera.orientationDetector = null;
            }
        } catch (Exception e) {
            Logger.logInfo("n0", e.toString());
        }
    }

    /**
     * Remove the side Float window
     *
     * @param context Context
     */
    public static void removeSideWindow(Context context) {
        try {
            if (sideWindow != null) {
                WindowManager windowManager = getWindowManager(context);
                windowManager.removeView(sideWindow);
                sideWindow = null;
            }
        } catch (Exception e) {
            Logger.logInfo("n0", e.toString());
        }
    }

    /**
     * Remove the lower tools window
     *
     * @param context Context
     */
    public static void removeLowerWindow(Context context) {
        try {
            if (lowerWindow != null) {
                getWindowManager(context).removeView(lowerWindow);
                lowerWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove rating windows
     *
     * @param context Context
     */
    public static void removeRatingWindow(Context context) {
        try {
            if (ratingWindow != null) {
                getWindowManager(context).removeView(ratingWindow);
                ratingWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeScreenshotWindow(Context context, boolean temp) {
        try {
            if (screenshotWindow != null) {
                // temp false also turns the feature preference off. Either way the stored docking
                // is reset to left, so the next showScreenshotWindow starts left-docked. Nothing
                // happens without a window, and screenshotParams are kept.
                if (!temp) {
                    AppPrefs.setFloatScreenShotOpen(context, false);
                }
                AppPrefs.setScreenShotLocation(context, false);
                getWindowManager(context).removeView(screenshotWindow);
                screenshotWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide the small Float window.
     */
    public static void hideSmallWindow() {
        try {
            if (smallWindow != null) {
                // INVISIBLE keeps the view attached and the field set, so showSmallWindow later
                // only makes it visible again.
                smallWindow.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.logInfo("n0", e.toString());
        }
    }

    /**
     * With adStatus 2 the int preference five_stars_ad_status (default 0) chooses: 1 shows the
     * overlay rating window, any other value shows the rating dialog. Every other adStatus uses
     * the overlay window. The hand flag is passed through unchanged in every branch.
     */
    public static void showRatingOrAd(Context context, boolean hand) {
        if (ExportConfig.adStatus == 2) {
            int isRatingPop = AppPrefs.getIntPref(context, "five_stars_ad_status", 0);

            if(isRatingPop == 1){
                FloatWindowHelper.showRatingWindow(context, hand);
            }else{
                DialogUtils.showRateDialog(context, hand);
            }
        } else {
            FloatWindowHelper.showRatingWindow(context, hand);
        }
    }
}
