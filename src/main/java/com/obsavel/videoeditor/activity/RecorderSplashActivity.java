/*
 * Startup screen that gates entry to the app on ad-consent state and on the permission to draw
 * over other apps. onCreate checks consent first, and the consent callback then starts ads set-up
 * in the background, resets a paid theme for non-premium users, records the device manufacturer in
 * the manufacturer field and calls handleOverlayPermission. That method either shows a dialog
 * leading to a settings page opened with request code 7, or, once the permission is held, starts
 * the floating-window service or MainPagerActivity and finishes. onActivityResult rechecks the
 * permission on return from codes 7 and 6, may detour once to a system UI overlay page, and then
 * re-enters handleOverlayPermission.
 */
package com.obsavel.videoeditor.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.ads.handle.AppOpenAdManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.systemui.QueryDeviceSystemUIRequest;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.FloatWindowService;
import com.obsavel.videoeditor.windowmanager.ForegroundNotificationHelper;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import analytics2.AnalyticsTracker;
import app.util.CommonUtils;
import app.export2.ExportConfig;
import app.state.ConsentSuccessListener;
import analytics3.DebugLog;
import app.state.ConsentFailureListener;
import app.listeners.ActivityKeyListener;
import app.listeners.SplashAdCallback;
import app.listeners.SplashClickListener;
import app.service.registry.ServiceRegistry;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.theme.ThemeItem;
import app.theme.ThemeManager;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.util3.DialogDismissStopListener;
import app.util3.DialogUtils;
import app.util3.ExitDialogListener;
import app.util3.ExitOnBackKeyListener;

/**
 * 启动页.
 */
public class RecorderSplashActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Manufacturer key that stays "other" unless the consent callback in onCreate matches one of
     * three Build.MANUFACTURER values; handleOverlayPermission chooses its dialog by it.
     */
    public String manufacturer = "other";
    /**
     * Set to this activity inside the consent callback and null before that, so the code that
     * passes it to AppPrefs or dialogs depends on that callback having run first.
     */
    public RecorderSplashActivity currentActivity;
    /**
     * Guards the one-time detour to the system UI overlay page in onActivityResult; it lives only
     * as long as this instance and is not persisted.
     */
    public boolean overlayQueried = false;

    public RecorderSplashActivity() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Reads this package's row from a manufacturer permission content provider and returns its
     * currentmode column. A null cursor or an empty result returns 1, which
     * handleOverlayPermission treats as needing the permission dialog. Exceptions from the query
     * reach the caller, which catches them.
     */
    public static int getVivoFloatWindowMode(Context context) {
        String pkgName = context.getPackageName();
        android.net.Uri uri = android.net.Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};

        android.database.Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            return 1;
        }
        if (cursor.moveToFirst()) {
            final int currentmode = cursor.getInt(cursor.getColumnIndex("currentmode"));
            cursor.getString(cursor.getColumnIndex("setbyuser"));
            cursor.getString(cursor.getColumnIndex("hasshowed"));
            // The cursor is closed on both return paths that have one.
            cursor.close();
            return currentmode;
        }
        cursor.close();
        return 1;
    }

    //处理悬浮窗权限
    public final void handleOverlayPermission() {
        // Below API 23 overlays need no runtime grant, so this block is skipped and the method
        // goes straight to the launch step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This manufacturer key asks its own permission provider instead of
            // Settings.canDrawOverlays; any mode other than 1 falls through to the launch step.
            if ("vivo".equals(manufacturer)) {
                try {
                    int floatWindowMode = getVivoFloatWindowMode(RecorderSplashActivity.this);
                    if (floatWindowMode == 1) {
                        DialogUtils.createFloatPermissionDialog(this, manufacturer, new SplashClickListener(this, 0));
                        return;
                    }
                } catch (Exception e) {
                    // If the provider query throws, the standard overlay check decides instead,
                    // and the dialog is labelled with Build.BRAND.
                    DebugLog.log(e);
                    if (!Settings.canDrawOverlays(this)) {
                        DialogUtils.createFloatPermissionDialog(this, Build.BRAND, new SplashClickListener(this, 1));
                        return;
                    }
                }
            } else {
                if (!Settings.canDrawOverlays(this)) {
                    // Mapped manufacturers get the stock DialogUtils dialog, whose listener opens
                    // the manufacturer page and falls back to the generic overlay page inside
                    // openVivoPermissionSettings.
                    if (!"other".equals(manufacturer)) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openVivoPermissionSettings(currentActivity);
                            }
                        };
                        DialogUtils.createFloatPermissionDialog(this, manufacturer, clickListener);
                    } else {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openVivoPermissionSettings(currentActivity);
                            }
                        };
                        // Unmapped devices get a full-screen custom dialog whose layout depends on
                        // ExportConfig.value. contentView and imageView are only set for the
                        // values 1 and 2, and both are used unconditionally below.
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View contentView = null;
                        ImageView imageView = null;
                        if (ExportConfig.value == 1) {
                            contentView = inflater.inflate(R.layout.dialog_tips_float_samsung_permission, null);
                            imageView = contentView.findViewById(R.id.iv_premission_point);

                        } else if (ExportConfig.value == 2) {
                            contentView = inflater.inflate(R.layout.dialog_tips_float_permission_samsung, null);
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            imageView = contentView.findViewById(R.id.iv_premission_point);

                            // The image spans the screen width minus the dialog margin on both
                            // sides, at a 560:350 ratio. For example, a width of 1080 px and a
                            // margin of 40 px give 1000 px, and 1000 * 350 / 560 = 625 px high.
                            int imageWidth = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_margin_size) * 2;
                            int imageHeight = imageWidth * 350 / 560;

                            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

                        }
                        TextView content = contentView.findViewById(R.id.dialog_content_tip);
                        content.setText(getString(R.string.float_permission_tips).replace("VRecorder", "Mobi Recorder").replace("V Recorder", "Mobi Recorder"));
                        ResizableDialog dialog = new ResizableDialog(this, R.style.fade_dialog_style);

                        dialog.setContentView(contentView);
                        // The window attributes are changed after setContentView so that the
                        // dialog fills the whole screen.
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setAttributes(attributes);
                        imageView.setImageResource(R.drawable.float_anim_list_nomal);
                        // The animation is kept in the static DialogUtils.floatAnimation and is
                        // started only after the dialog is shown.
                        DialogUtils.floatAnimation = (AnimationDrawable) imageView.getDrawable();
                        TextView yes_btn = dialog.findViewById(R.id.bt_dialog_ok);
                        // OK is wired through DialogDismissStopListener around clickListener,
                        // which opens the permission settings for request code 7.
                        yes_btn.setOnClickListener(new DialogDismissStopListener(dialog, clickListener));

                        dialog.setOnKeyListener(new ExitOnBackKeyListener(this));
                        TextView no_btn = dialog.findViewById(R.id.bt_dialog_cancel);
                        no_btn.setOnClickListener(new ExitDialogListener(dialog, this));
                        // Showing a dialog on a finishing or destroyed activity fails with a bad
                        // window token, so both checks gate show() and the animation start.
                        if (!RecorderSplashActivity.this.isFinishing()) {
                            if (!VideoEditorApplication.isActivityDestroyed(RecorderSplashActivity.this)) {
                                dialog.show();
                                DialogUtils.floatAnimation.start();
                            }
                        }
                    }
                    Logger.logInfo("权限", "==========111111");
                    // Returning here keeps the splash open behind the dialog; startup continues
                    // from onActivityResult when the settings page returns.
                    return;
                }
            }
        }
        // Launch step, reached once the permission is held or not needed. fromPush records that a
        // push launch has already opened the main pager, so it is not opened a second time below.
        boolean fromPush = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.logInfo("权限", "==========55555");
        }
        // When AppPrefs.isFirstInstall is true, an ad may be shown or the floating-window service
        // started; otherwise the main pager opens with the ad skipped.
        if (AppPrefs.isFirstInstall(currentActivity)) {
            //判断是否第一次安装启动app
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                CommonUtils.logPair("NEWPUSH_FCM_MSG_CLICK", "后台");
                // A google.sent_time extra marks a launch from an FCM notification, and such a
                // launch opens the main pager straight away.
                if (getIntent().getExtras().containsKey("google.sent_time")) {
                    startMainPager(false);
                    fromPush = true;
                }
            }
            // With no floating window showing and no recording running, the floating-window
            // service starts in the foreground with the screen height under the key sreenHeight,
            // spelled that way, and the receiver must read the same key.
            if (!FloatWindowHelper.isWindowShowing() && !RecordingState.isRecording()) {
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                Intent intent = new Intent(this, FloatWindowService.class);
                intent.putExtra("sreenHeight", screenHeight);
                ContextCompat.startForegroundService(RecorderSplashActivity.this, intent);
                finish();
            } else if (!fromPush) {
                startMainPager(false);
            }

        } else {
            startMainPager(true);
        }
        // Every path that reaches the launch step ends by finishing the splash.
        finish();
    }

    /**
     * On one manufacturer from API 28 up, opens that maker's permission editor with the package
     * name as an extra; all other devices get the standard overlay page for this package. Both use
     * request code 7, so onActivityResult rechecks on return. An intent that cannot resolve
     * throws, and openVivoPermissionSettings catches it.
     */
    public final void openOverlaySettings() {
        if (Build.MANUFACTURER.toLowerCase().equals("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(intent, 7);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 7);
        }

    }

    /**
     * Checks the overlay permission by API level: the AppOps mode from API 26,
     * Settings.canDrawOverlays on 23 to 25, and below 23 a reflective AppOpsManager.checkOp call.
     * A null service or any exception returns false, which onActivityResult treats as a denial.
     */
    public final boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), getPackageName());
            // Only MODE_ALLOWED counts as granted; every other mode returns false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        } else {
            try {
                // The service name and MODE_ALLOWED are read by reflection, and the checkOp result
                // is compared with that constant.
                Class<?> clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object object = field.get(clazz);
                if (object instanceof String) {
                    String str = (String) object;
                    Method method = clazz.getMethod("getSystemService", String.class);
                    Object obj = method.invoke(this, str);
                    Class<?> clazz2 = Class.forName("android.app.AppOpsManager");
                    Field field2 = clazz2.getDeclaredField("MODE_ALLOWED");
                    field2.setAccessible(true);
                    Method method2 = clazz2.getMethod("checkOp", int.class, int.class, String.class);
                    // 24: op code of SYSTEM_ALERT_WINDOW
                    Object result = method2.invoke(obj, 24, Binder.getCallingUid(), getPackageName());
                    // A result that is not an Integer throws ClassCastException, which the catch
                    // turns into false.
                    return (Integer) result == field2.getInt(clazz2);
                } else {
                    return false;
                }
            } catch (Exception ignore) {
                return false;
            }
        }
    }

    //打开vivo悬浮窗管理，失败时打开系统悬浮窗设置
    public final void openVivoPermissionSettings(Context context) {
        // success records whether a manufacturer page was launched. It stays false for devices
        // matching neither the model nor the brand, and it is forced to false when the launch
        // throws, so the generic overlay page is tried next.
        boolean success = false;
        try {
            String msgBrand = Build.BRAND;
            String msgModel = Build.MODEL;
            Intent intent = new Intent();
            // By Java precedence this reads as (Y85 but not Y85A) or Y53L; those models open the
            // tabbed page on tab 1.
            if (msgModel.contains("Y85") && !msgModel.contains("Y85A") || msgModel.contains("vivo Y53L")) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                intent.putExtra("packagename", context.getPackageName());
                intent.putExtra("tabId", "1");
                success = true;
            } else if (msgBrand.equalsIgnoreCase("vivo")) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                intent.setAction("secure.intent.action.softPermissionDetail");
                intent.putExtra("packagename", context.getPackageName());
                success = true;
            }
            if (success) {
                // Request code 7 sends the return through the permission recheck in
                // onActivityResult.
                startActivityForResult(intent, 7);
            }
        } catch (Throwable e) {
            Logger.logException("vivo权限", e);
            success = false;
        }
        if (!success) {
            try {
                openOverlaySettings();
            } catch (Throwable e) {
                // If even the generic page cannot open, only a toast and a log entry remain, and
                // the splash stays on screen.
                Toast.makeText(context, "start OVERLAY_PERMISSION failed", Toast.LENGTH_LONG).show();
                Logger.logError("RecorderSplashActivity", e.toString());
            }
        }
    }

    /**
     * 打开首页
     *
     * @param skipAd 为true时不展示开屏广告
     */
    public final void startMainPager(boolean skipAd) {
        // adDisplayed is true only when AppOpenAdManager reports that it showed an app-open ad. In
        // that case this method starts no activity, and showingAd mirrors the result.
        boolean adDisplayed = false;
        if (!skipAd) {
            final AppOpenAdManager appOpenManager = VideoEditorApplication.appOpenAdManager;
            if (appOpenManager != null) {
                adDisplayed = appOpenManager.showAd(false, /*this*/this);
                appOpenManager.showingAd = adDisplayed;
            }
        }
        if (!adDisplayed) {
            //没有广告或者关闭广告情况
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            Intent i = new Intent(getApplicationContext(), MainPagerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //此FLAG用于启动一个Activity的时候，若栈中存在此Activity的实例， 则把它以上的activity结束。
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The screen height travels under the same sreenHeight key that the floating-window
            // service receives.
            i.putExtra("sreenHeight", screenHeight);
            startActivity(i);
        }
    }

    /**
     * Request code 7 returns from an overlay settings page and code 6 from the system UI page;
     * both finish the activity while the permission is still missing. With the permission granted,
     * code 7 may first send the user once to the system UI page when the stored device flag allows
     * it, and then, like code 6, re-enters handleOverlayPermission, which now proceeds to launch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 7) {
            if (!hasOverlayPermission()) {
                finish();
            } else {
                //查询当前系统UI是否支持权限
                boolean isDeviceSystemUI = false;
                try {
                    String isDeviceSubpportSystemUi = AppPrefs.getPrefString(currentActivity, AppPrefs.deviceSupportSystemUiKey);
                    // An empty stored value leaves the flag false, and any string other than
                    // "true" also parses to false.
                    if (!"".equals(isDeviceSubpportSystemUi)) {
                        isDeviceSystemUI = Boolean.parseBoolean(isDeviceSubpportSystemUi);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Sends the user to the system UI overlay page at most once per activity instance;
                // the flag is set even when no exported activity resolves; then startup goes on.
                if (isDeviceSystemUI && !overlayQueried) {
                    //真正引导用户去选择开启悬浮窗界面
                    Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.android.systemui"));
                    // Only an exported activity can be started from this app, so the page opens
                    // only when one resolves.
                    List<ResolveInfo> infos = getApplicationContext().getPackageManager().queryIntentActivities(intent2, 0);
                    boolean exported = false;
                    if (infos != null) {
                        for (ResolveInfo info : infos) {
                            if (info != null && info.activityInfo != null && info.activityInfo.exported) {
                                exported = true;
                                break;
                            }
                        }
                    }
                    overlayQueried = true;
                    if (exported) {
                        startActivityForResult(intent2, 6);
                        return;
                    }
                }
                handleOverlayPermission();
            }
        } else if (requestCode == 6) {
            if (!hasOverlayPermission()) {
                finish();
            } else {
                handleOverlayPermission();
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * All startup work lives in consentCallback. It runs at once when ads may already be
     * requested; otherwise it is handed to ConsentSuccessListener and ConsentFailureListener along
     * with the consent info update.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_splash);
        app.state.ConsentResultListener consentCallback = new app.state.ConsentResultListener() {
            @Override
            public Object onConsentResult(Object show) {
                DebugLog.log("init admob");
                // The ads SDK is started on the start-up thread; its result is handled on the main
                // thread.
                ServiceRegistry.tertiaryService.scheduleDirect(() -> {
                    try {
                        // The SplashAdCallback built with 0 is applied off the main thread, and
                        // the one built with 1 gets its result through runOnUiThread. An exception
                        // is only logged, and the UI step is then skipped.
                        final Object result = new SplashAdCallback(RecorderSplashActivity.this, 0).apply(1);
                        runOnUiThread(() -> new SplashAdCallback(RecorderSplashActivity.this, 1).onSplashResult(result));
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                });
                // 非会员使用了付费主题时恢复默认主题
                String themeIndex = AppPrefs.getPrefString(RecorderSplashActivity.this, "themeIndex");
                try {
                    // A stored theme index that points to a non-default theme is reset to index 0
                    // for non-premium users. An unparsable or unknown index throws and is caught,
                    // leaving the theme unchanged.
                    if (!TextUtils.isEmpty(themeIndex)
                            && !ThemeManager.getInstance().themes.get(Integer.parseInt(themeIndex)).isDefault
                            && !ActivityUtil.isPremium(RecorderSplashActivity.this)) {
                        ThemeItem defaultTheme = ThemeManager.getInstance().themes.get(0);
                        AppPrefs.putStringPref(RecorderSplashActivity.this, "themeIndex", String.valueOf(0));
                        if (defaultTheme != null) {
                            ThemeManager.getInstance().applyTheme(defaultTheme.style);
                        } else {
                            ThemeManager.getInstance().applyTheme(R.style.MyTheme01);
                        }
                        // The side window and notification are rebuilt after the theme change so
                        // that they are redrawn.
                        if (FloatWindowHelper.sideWindow != null) {
                            FloatWindowHelper.removeSideWindow(RecorderSplashActivity.this.getApplicationContext());
                            FloatWindowHelper.showSideWindow(RecorderSplashActivity.this.getApplicationContext(),
                                    FloatWindowHelper.isLeftSide, FloatWindowHelper.sideYOffset);
                        }
                        if (RecordingState.isRecording()) {
                            ForegroundNotificationHelper.showNotification(
                                    RecorderSplashActivity.this.getApplicationContext(), FloatWindowHelper.isFloatingShown);
                        } else {
                            ForegroundNotificationHelper.updateNotification(RecorderSplashActivity.this.getApplicationContext());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A launcher start into a task that already holds activities only finishes the
                // splash, so the existing task shows instead of running startup again.
                if (!RecorderSplashActivity.this.isTaskRoot()) {
                    Intent mainIntent = RecorderSplashActivity.this.getIntent();
                    String action = mainIntent.getAction();
                    if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                        RecorderSplashActivity.this.finish();
                        return null;
                    }
                }
                // Only three makers are mapped; all others keep "other", which selects the custom
                // dialog in handleOverlayPermission.
                String mobileBrand = Build.MANUFACTURER;
                if ("oppo".equalsIgnoreCase(mobileBrand)) {
                    manufacturer = "oppo";
                } else if ("xiaomi".equalsIgnoreCase(mobileBrand)) {
                    manufacturer = "xiaomi";
                } else if ("vivo".equalsIgnoreCase(mobileBrand)) {
                    manufacturer = "vivo";
                }
                currentActivity = RecorderSplashActivity.this;

                // The device system UI query runs only while the stored flag is unset. The flag is
                // written as true right after the request is sent, whatever the request's outcome.
                boolean queryFinished = false;
                try {
                    String isQuerySystemUi = AppPrefs.getPrefString(currentActivity, AppPrefs.firstQuerySystemUiKey);
                    if (!"".equals(isQuerySystemUi)) {
                        queryFinished = Boolean.parseBoolean(isQuerySystemUi);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!queryFinished) {
                    QueryDeviceSystemUIRequest.getInstace().getSystemUIDevice(currentActivity, Build.MODEL, Build.VERSION.RELEASE);
                    AppPrefs.putStringPref(currentActivity, AppPrefs.firstQuerySystemUiKey, "true");
                }
                handleOverlayPermission();
                return null;
            }
        };
        // 欧盟合规：已可请求广告时直接继续，否则先更新同意信息
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if (consentInformation.canRequestAds()) {
            AnalyticsTracker.getInstance(this).logEvent("欧盟合规_启动_同意", "欧盟合规_启动_同意");
            // Runs synchronously here, and the return value is ignored.
            consentCallback.onConsentResult(Boolean.TRUE);
        } else {
            AnalyticsTracker.getInstance(this).logEvent("欧盟合规_启动_未授权", "欧盟合规_启动_未授权");
            consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
                    new ConsentSuccessListener(this, consentCallback, consentInformation),
                    new ConsentFailureListener(this, consentCallback));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request codes 0, 1, 4 and 7 share the same handling. A granted first result re-enters
     * handleOverlayPermission. Anything else, including an empty result array, shows a confirm
     * dialog with a storage tip in which a fixed name is replaced by app_name. Other codes only
     * reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(null, "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            case 0:
            case 1:
            case 4:
            case 7:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    handleOverlayPermission();
                } else {
                    String tip = this.getString(R.string.string_needs_storage).replace("V Recorder", getResources().getText(R.string.app_name));
                    View.OnClickListener cancelTask = new SplashClickListener(this, 2);
                    View.OnClickListener okTask = new SplashClickListener(this, 3);
                    DialogUtils.createPermissionConfirmDialog(currentActivity, tip, cancelTask, okTask, ActivityKeyListener.recorderSplashKeyListener);
                }
                break;
        }
    }
}
