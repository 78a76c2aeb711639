/*
 * Gatekeeper screen that runs before a screen recording starts. On create, or on a new intent,
 * checkRecordingConditions goes through a daily free-count limit, a stored system UI crash flag,
 * free space, battery and audio permission. prepareCapture then either shows a resolution dialog
 * or calls startCaptureIntent, which asks for MediaProjection consent with request code 100.
 * onActivityResult passes a granted result to StartRecorderService as a foreground service and
 * finishes, or else moves the task back and shows the small float window. The startCaptureIntent
 * field marks a pending consent request. If it is still set in onDestroy, crash flags are stored
 * that later checks read back.
 */
package com.obsavel.videoeditor.windowmanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.systemui.SystemUIRequest;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics2.AnalyticsTracker;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.util.PermissionChecker;
import app.export2.UserPrefs;
import app.export2.VideoConfig;
import app.util3.DialogUtils;
import event.ResolutionChangedEvent;
import app.model.SelectionState;
import app.editor.listeners.PurchaseClickListener;
import analytics3.DebugLog;
import app.util3.FileUtils;
import app.capture.ui.CaptureTipsPopup;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.EditorUtils;

public class StartRecorderBackgroundActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so startCaptureIntent() must not run before onCreate has reached that line.
     */
    public MediaProjectionManager mMediaProjectionManager;
    /**
     * Self reference set in onCreate and cleared at the end of onDestroy; calls that pass it, such
     * as Settings.canDrawOverlays and AnalyticsTracker, get null after destroy.
     */
    public StartRecorderBackgroundActivity activity;
    /**
     * True from a successful consent launch until request code 100 returns. prepareCapture refuses
     * a second request while it is set, and onDestroy treats it still being true as the consent
     * screen never having answered.
     */
    public boolean startCaptureIntent = false;

    /**
     * Activity.RESULT_CANCELED, which Android defines as 0; onActivityResult compares the consent
     * result against it.
     */
    public static final int DEFAULT_CODE = Activity.RESULT_CANCELED;

    public static long lastStartTime = 0;
    public static long lastStopTime = 0;

    /**
     * Checks through PermissionChecker and compares with PERMISSION_GRANTED, logging each result
     * under an empty tag.
     */
    public static boolean hasPermission(Context context, String permission) {
        int perm = PermissionChecker.checkPermission(context, permission);
        boolean success = perm == PackageManager.PERMISSION_GRANTED;
        Log.i("", "permission:" + permission + " grant:" + success);
        return success;
    }

    /**
     * Returns usable bytes in the recording directory and creates the directory first if it is
     * missing. If mkdirs fails the result is 0, which callers read as too little space.
     */
    public static long getFreeSpace(Context context) {
        File file = getRecordDir(context);
        Logger.logError("StartRecorderBackgroundActivity", "ptah:" + file.getAbsolutePath());
        long size = 0L;
        if (!file.exists()) {
            boolean isDirectory = file.mkdirs();
            if (isDirectory) {
                size = file.getUsableSpace();
            }
        }else {
            size = file.getUsableSpace();
        }

        Logger.logError("StartRecorderBackgroundActivity", "freeSize:" + FileUtils.formatSize(size, 1L << 40));
        return size;
    }

    /**
     * If VideoCodecHelper reports the saved path is not on a mounted volume, this toasts on every
     * call and falls back to a default folder: AppPrefs.moviesPath on Android Q and later,
     * otherwise the public external directory named by VideoConfig.defaultTag. It saves that
     * folder as the new save path and posts VideoConfig.START_YEAR on the app's own event bus;
     * otherwise it returns the saved path unchanged.
     */
    public static File getRecordDir(Context context) {
        File file;
        String path;
        if (!VideoCodecHelper.isPathOnMountedVolume(context)) {
            ToastHelper.showToastResDuration(R.string.sd_card_change_tip, Toast.LENGTH_SHORT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = AppPrefs.moviesPath;
                file = new File(path);
            } else {
                file = Environment.getExternalStoragePublicDirectory(VideoConfig.defaultTag);
                path = file.getAbsolutePath();
            }
            AppPrefs.setSavePath(context,path);
            event.EventBus.getInstance().post(VideoConfig.START_YEAR, null);
        } else {
            path = AppPrefs.getSavePath(context);
            file = new File(path);
        }
        return file;
    }


    /**
     * Main-thread EventBus subscriber that shows a CaptureTipsPopup at the top of the decor view.
     * Registration happens in onCreate only after the first checkRecordingConditions, so a
     * SelectionState posted during that first check is not delivered here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ScreenCaptureEvent(SelectionState selection) {
        Logger.logInfo("MainPagerActivity", selection.item + "");
        CaptureTipsPopup captureTipsPopup = new CaptureTipsPopup(activity, selection.item);
        View rootview = getWindow().getDecorView();
        captureTipsPopup.showAtLocation(rootview, Gravity.TOP, 0, 0);

    }


    /**
     * Launches the consent screen with request code 100. The flag is set only after the launch
     * returns without throwing. Because Error is caught too, a failed launch leaves the flag false
     * and nothing pending.
     */
    public final void startCaptureIntent() {
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        try {
            startActivityForResult(captureIntent, 100);
            Logger.logError("StartRecorderBackgroundActivity", "startCaptureIntent permission request fist");
            startCaptureIntent = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    public void closeActivity() {
        finish();
        Logger.logInfo("finish =", "ofinish");
    }

    /**
     * Always sends the task to the back. The small float window is shown before Android M, or on M
     * and later only when overlays are allowed.
     */
    public final void moveToBackground() {
        moveTaskToBack(true);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)&&(Settings.canDrawOverlays(activity))){
            FloatWindowHelper.showSmallWindow(getApplicationContext());
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            FloatWindowHelper.showSmallWindow(getApplicationContext());
        }
    }

    /**
     * Checks run in order and each early return skips everything after it: the daily limit, the
     * crash flag, then free space. Low battery only warns, and the audio permission decides
     * between prepareCapture and the denial dialog.
     */
    public void checkRecordingConditions() {
        // Daily reset: when the stored day of year differs from today, the video count goes back
        // to 0, the count flag is set, and today's day of year is saved as a string.
        int beforeDate = AppPrefs.getVideoDate(getApplicationContext());
        int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (beforeDate != currentDate) {
            AppPrefs.setVideoCountFlag(getApplicationContext(), true);
            AppPrefs.setVideoCount(getApplicationContext(), 0);
            AppPrefs.putStringPref(getApplicationContext(), AppPrefs.currentVideoDateKey, "" + currentDate);
        }

        // The limit applies only when maxFreeRecordCount > 0, the user is non-organic and the user
        // is not VIP. Example: with max 3 and a count of 3, the user gets a toast, this screen
        // finishes and the VIP purchase screen opens. finish() does not stop the method, so the
        // purchase screen can still be started afterwards.
        if (VideoEditorApplication.maxFreeRecordCount > 0) {
            if ((AppPrefs.getVideoCount(this) >= VideoEditorApplication.maxFreeRecordCount) && UserPrefs.isUserNoneOrganic(this) && !ActivityUtil.isVipUser(this)) {
                ToastHelper.showText(String.format(getString(R.string.recorder_reach_limit_tip),VideoEditorApplication.maxFreeRecordCount));
                closeActivity();
                EditorUtils.startVipBuyActivity(this, "recorder_reach_limit", 0);
                return;
            }
        }

        // An empty stored string means the flag was never set and stays false; anything else is
        // parsed as a boolean.
        boolean crash = false;
        try {
            String crashString = AppPrefs.getPrefString(activity, AppPrefs.firstSystemUiCrashKey);
            if (!"".equals(crashString)) {
                crash = Boolean.parseBoolean(crashString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the crash flag set, recording is not attempted at all. The overlay settings screen
        // for the com.android.systemui package opens with request code 10, but only if some
        // exported activity resolves that intent; otherwise the method just returns.
        if (crash) {
            if (null != activity) {
                Intent crashintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.android.systemui"));
                boolean isHavePermission = false;

                PackageManager pm = activity.getApplicationContext().getPackageManager();
                List<ResolveInfo> result = pm.queryIntentActivities(crashintent, 0);
                if ((null != result) && (result.size() > 0)) {
                    for (ResolveInfo info : result) {
                        if (null != info && null != info.activityInfo && info.activityInfo.exported) {
                            isHavePermission = true;
                            break;
                        }
                    }
                }
                if (isHavePermission) {
                    AnalyticsTracker.getInstance(activity).logEvent("SETTING_SYSTEMUI_SHOW", "System UI展示次数");
                    startActivityForResult(crashintent, 10);
                }
            }
            return;
        }

        // Started on every pass that gets this far, before the space check, so it runs whether or
        // not recording proceeds.
        new Thread(new ScreenTaskRunnable(this)).start();
        // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Below it the user gets a toast,
        // the task goes to the back and the check stops.
        if (getFreeSpace(getApplicationContext()) < 100 * 1024 * 1024) {
            ToastHelper.showToastWithOptions(getString(R.string.string_low_storage_text), Toast.LENGTH_SHORT,0);
            AnalyticsTracker.getInstance(getApplicationContext()).logEvent("TOAST_NO_SPACE_FIRST", "点击录制空间不足弹出toast");
            moveToBackground();

            return;
        }


        boolean isLowPower = false;
        // Passing a null receiver reads the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything. A missing level (-1) also counts as low, since -1 < 20.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (null != batteryStatus) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            Logger.logError("StartRecorderBackgroundActivity", "level =" + level);
            if (level < 20) {
                isLowPower = true;
            }
        }
        // The warning is skipped while a recording is already running, and in either case the flow
        // continues.
        if (isLowPower && !RecordingState.isRecording()) {
            ToastHelper.showText(getString(R.string.string_low_battery_text));
        }

        // RECORD_AUDIO is checked only when audio recording is enabled; without audio, capture is
        // prepared straight away.
        if (!AppPrefs.isVideoAudio(getApplicationContext())) {
            prepareCapture();
        } else {
            if (hasPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)) {
                prepareCapture();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Both buttons use PermissionDialogClickListener, told apart by 0 for allow and 1 for cancel.
     */
    public final void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.text_refuse_premission)
                .setPositiveButton(R.string.allow, new PermissionDialogClickListener(this, 0))
                .setNegativeButton(R.string.cancel, new PermissionDialogClickListener(this, 1)).show();
    }

    public final void prepareCapture() {
        // Guards against launching a second consent screen while one is still pending.
        if (startCaptureIntent) {

            Logger.logError("StartRecorderBackgroundActivity", "startCaptureIntent permission request twice");
            return;
        }
        // On M and later without overlay permission, the user gets a toast, the small window is
        // shown anyway and this screen closes without asking for consent.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)&&(!Settings.canDrawOverlays(activity))){
            ToastHelper.showToastResDuration(R.string.string_refuse_premission_text, Toast.LENGTH_SHORT);
            FloatWindowHelper.showSmallWindow(this);
            closeActivity();
            return;
        }
        // resolution is a local per-day counter. On a new day it starts from 0, otherwise from the
        // stored "resolution" value, and it is raised by one while below 4. Examples: a new day
        // gives 0 then 1, so the dialog is forced; a stored 2 becomes 3, also forced; a stored 4
        // stays 4.
        boolean being = UserPrefs.isSavedTimeSameDay(this, "currentStartDate");
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        int currentCount = preferences.getInt("resolution", 0);
        int resolution = 0;
        if (!being) {
            UserPrefs.setUserLongTimestamp(this, "currentStartDate", System.currentTimeMillis());
            UserPrefs.setResolution(this, 0);
        } else {
            resolution = currentCount;
        }
        if (resolution < 4) {
            UserPrefs.setResolution(this, ++resolution);
        }
        // The dialog always shows when the feature flag is on for a non-organic, non-VIP user;
        // otherwise only when the counter is 1 or 3.
        if ((VideoEditorApplication.resolutionDialogEnabled && UserPrefs.isUserNoneOrganic(this) && !ActivityUtil.isVipUser(this)) || resolution == 1 || resolution == 3) {
            String recordSetting = getString(R.string.string_video_resolution);
            String[] resolutionNames = VideoCodecHelper.resolutionNames;
            // index also stays 0 when no size is supported, which looks the same as index 0 being
            // supported. The encoder capabilities are fetched again on each pass of the loop.
            int index = 0;
            // first resolution the AVC encoder supports
            for (int i = 0; i < resolutionNames.length; i++) {
                int[] vaSize = VideoCodecHelper.getResolutionSize(i);
                if (VideoCodecHelper.isResolutionSupported(this, vaSize[0], vaSize[1],
                        VideoCodecHelper.findMaxVideoCapabilities(VideoCodecHelper.getEncoderInfos(MediaFormat.MIMETYPE_VIDEO_AVC)))) {
                    index = i;
                    break;
                }
            }

            // -1 means no resolution has been saved yet. A saved value is only ever raised to
            // index, never lowered: saved 1 with index 3 becomes 3, while saved 4 with index 3 is
            // kept.
            int userHistory = AppPrefs.getVideoResolution(this, -1);
            if (userHistory == -1) {
                //第一次使用
                if (index <= 2) {
                    AppPrefs.setVideoResolution(this, 2);
                    AppPrefs.setVideoResolutionStr(this, VideoCodecHelper.getResolutionName(2));
                    EventBus.getDefault().post(new ResolutionChangedEvent());
                }
            } else if (index != userHistory) {
                if (userHistory < index) {
                    AppPrefs.setVideoResolution(this, index);
                    AppPrefs.setVideoResolutionStr(this, VideoCodecHelper.getResolutionName(index));
                    EventBus.getDefault().post(new ResolutionChangedEvent());
                }
            }
            // Both flags are simply the opposite of VIP status and are passed to the dialog and
            // the purchase listener.
            final boolean canRecordWater = !ActivityUtil.isVipUser(this);
            final boolean isWaterGuide = !ActivityUtil.isVipUser(this);
            AnalyticsTracker.getInstance(this).logEvent("FLOAT_NOWATERMARK_SHOW", "StartRecorderBackgroundActivity");
            // In this branch the consent request is not started here; that is left to the dialog's
            // listeners.
            DialogUtils.createSingleOptionDialog(this, recordSetting, resolutionNames, -1, canRecordWater, isWaterGuide, true, 1, new PurchaseClickListener(this, canRecordWater), new DialogCallback(this));
        } else {
            startCaptureIntent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Cleared first, so onDestroy does not treat an answered consent screen as one
                // that never returned.
                startCaptureIntent=false;
                if (resultCode == DEFAULT_CODE) {
                    DebugLog.log("media projection  RESULT_CANCELED");
                    ToastHelper.showToastResDuration(R.string.string_refuse_premission_text, Toast.LENGTH_LONG);
                    AnalyticsTracker.getInstance(activity).logEvent("CRASH_SYSTEM_UI_TOAST", "用户拒绝权限crash");
                    boolean crash = false;
                    String mNeedReStartString = AppPrefs.moviesPath;
                    try {
                        String crashString = AppPrefs.getPrefString(activity, AppPrefs.flagSystemUiCrashKey);
                        if (!"".equals(crashString)) {
                            crash = Boolean.parseBoolean(crashString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When flagSystemUiCrashKey holds "true", the first-crash flag is set as well.
                    // The next checkRecordingConditions then goes through its system UI settings
                    // branch.
                    if (crash) {
                        AppPrefs.setFirstSystemUiCrash(activity, true);
                    }
                    moveToBackground();
                } else {
                    // The real display size, including system bars, is stored before the service
                    // starts. The consent Intent and result code travel to StartRecorderService as
                    // the "data" and "code" extras.
                    Point size = new Point();
                    getWindowManager().getDefaultDisplay().getRealSize(size);
                    AppPrefs.putIntPref(activity, AppPrefs.screenRealWidthKey, size.x);
                    AppPrefs.putIntPref(activity, AppPrefs.screenRealHeightKey, size.y);

                    Intent serviceIntent = new Intent(this, StartRecorderService.class);
                    serviceIntent.putExtra("action", "start_record");
                    serviceIntent.putExtra("data", data);
                    serviceIntent.putExtra("code", resultCode);

                    PermissionChecker.startForegroundService(this, serviceIntent);
                    closeActivity();
                }
                break;
            // Returning from the system UI overlay settings clears the first-crash flag, so the
            // next check no longer stops at that branch.
            case 10:
                moveToBackground();
                AppPrefs.setFirstSystemUiCrash(activity, false);
                break;
            case 6:
                break;
            // After returning from an activity started with code 9, a granted RECORD_AUDIO reruns
            // every check; otherwise the denial dialog appears again.
            case 9:
                if (hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    checkRecordingConditions();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library is loaded before any field is set. On failure this screen finishes and
        // returns, so activity and mMediaProjectionManager stay null and no checks run.
        try {
            Tools.loadFfmpegLibrary();
        } catch (UnsatisfiedLinkError error) {
            Logger.logError("StartRecorderBackgroundActivity", error.toString());
            ToastHelper.showToastWithOptions("Can not load library !", Toast.LENGTH_LONG,0);
            finish();
            return;
        }

        // Both fields must be set before checkRecordingConditions, which reads activity and may
        // reach startCaptureIntent().
        activity = this;
        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        checkRecordingConditions();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        Logger.logError("StartRecorderBackgroundActivity", "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);


        // A consent request still pending at destroy is taken as a system UI failure. The device
        // model and release are sent to SystemUIRequest, both crash flags are stored and the small
        // window is shown.
        if (startCaptureIntent) {
            String phoneModel = Build.MODEL;
            Logger.logInfo("StartRecorderBackgroundActivity", "手机型号" + Build.MODEL + "====" + Build.VERSION.RELEASE);
            SystemUIRequest.getInstace().getSystemUI(activity, phoneModel, Build.VERSION.RELEASE);
            ToastHelper.showToastResDuration(R.string.string_refuse_premission_text, Toast.LENGTH_LONG);
            AnalyticsTracker.getInstance(activity).logEventWithLabel("CRASH_SYSTEM_UI_TOAST_FIRST", "用户拒绝权限crash第一次", "手机型号" + phoneModel);
            AppPrefs.setFirstSystemUiCrash(activity, true);
            AppPrefs.putStringPref(activity, AppPrefs.flagSystemUiCrashKey, "true");
            FloatWindowHelper.showSmallWindow(this);
        }
        // Cleared last because every call above passes activity.
        activity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logInfo("StartRecorderBackgroundActivity", "Key_Stuta = " + event.getAction());
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            moveTaskToBack(true);
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.logError("StartRecorderBackgroundActivity", "onNewIntent");
        // A reused instance runs the whole check chain again, before the superclass call.
        checkRecordingConditions();
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logError("StartRecorderBackgroundActivity", "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(null, "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            // Codes 0 and 7 rerun the checks when the first permission is granted; an empty result
            // array counts as a denial.
            case 0:
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkRecordingConditions();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
            // Code 2 stores whether the camera may be used. A denial shows a tip in which a fixed
            // name is replaced by app_name.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppPrefs.setEnableCameraFunc(this, true);
                } else {
                    ToastHelper.showText(getString(R.string.user_refuse_permission_camera_tip).replace("V Recorder",getResources().getText(R.string.app_name)));
                    AppPrefs.setEnableCameraFunc(this, false);
                }
                String mNeedReStartString = AppPrefs.moviesPath;
                try {
                    String mNeedReStartReConnectString = AppPrefs.getPrefString(this, "enable_camera_func_flag");
                    if ("".equals(mNeedReStartReConnectString)) {
                        break;
                    }
                    Boolean.parseBoolean(mNeedReStartReConnectString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("StartRecorderBackgroundActivity", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logError("StartRecorderBackgroundActivity", "onStop");
    }

    /** The resolution dialog's callback; cancelling the dialog ends this screen. */
    public static class DialogCallback implements DialogUtils.OptionCallback {
        public final StartRecorderBackgroundActivity activity;

        public DialogCallback(StartRecorderBackgroundActivity activity) {
            this.activity = activity;
        }
    }
}
