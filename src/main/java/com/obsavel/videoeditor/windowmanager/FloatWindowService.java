/*
 * Runs as a foreground service that owns the floating windows and exposes a LifecycleOwner, moving
 * it through CREATED, STARTED, RESUMED and DESTROYED. onCreate registers with the greenrobot
 * EventBus and sets up ads, analytics and billing, and a sticky AdInitEvent then drives initAds.
 * Start intents either shut everything down, toggle recording pause, or show the side window.
 * onConfigurationChanged rebuilds the windows after rotation. onDestroy unregisters and resets the
 * static ad state shared with AdManager and AdsInitUtil, so a later service instance starts fresh,
 * then kills the app's running processes.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.obsavel.videoeditor.receiver.EnjoyAdReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.ads4.AppConfig;
import app.ads4.AdTestConfig;
import app.ads4.AdLogConfig;
import ads.AdExclusionStrategy;
import ads.AdManager;
import app.ads4.AdItem;
import app.ads4.AdSdk;
import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.ads.channel.AppSwitchTabAdChannel;
import androidx.collection.ArrayMap;
import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.util.EditorUtils;
import event.AdInitEvent;
import event.ServiceDestroyedEvent;
import app.model.ThemeChangedEvent;
import app.capture.ui.Logger;
import event.OpenMainPageEvent;
import event.PlayBackEvent;
import app.premium.MultiCallback;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.service.registry.ServiceRegistry;
import app.settings.ContextConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowService extends Service implements LifecycleOwner {
    /**
     * Lets this service act as a LifecycleOwner; observers see the states set in onCreate,
     * onStartCommand and onDestroy.
     */
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public static final int DEFAULT_STATE = 0;

    public io.reactivex.disposables.Disposable disposable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs at most once per service life. The static is_ads_init flag is set before any work, so
     * repeat calls return early. onDestroy clears it again.
     */
    public final void initAds() {
        if (AdsInitUtil.is_ads_init) {
            return;
        } else {
            AdsInitUtil.is_ads_init = true;
        }
        AdsInitUtil.initAllAds(this, new Handler(getMainLooper()));

        if (!ActivityUtil.shouldSkipAds(this)) {

            // The stored JSON is parsed as a list of AdItem. When the string is empty, reserveAds
            // keeps its previous value.
            String spAds = AppPrefs.getPrefString(this, "splashAd");
            if (!TextUtils.isEmpty(spAds)) {
                List<AdItem> ads = AdManager.toolAds;

                Gson gson = new GsonBuilder().setExclusionStrategies(new AdExclusionStrategy()).create();
                List<AdItem> reservedAds = gson.fromJson(spAds, new TypeToken<List<AdItem>>() {
                }.getType());
                AdManager.reserveAds = reservedAds;
                // A JSON literal null yields a null list, which the null check covers, and an
                // empty array skips preloading.
                if (reservedAds != null && !reservedAds.isEmpty()) {
                    for (int i = 0; i < reservedAds.size(); i++) {
                        AdItem adItem = reservedAds.get(i);
                        adItem.handler.preloadImage(2, adItem);
                    }
                }
            }
            // Runs MultiCallback once on the secondary scheduler; the handle is kept so onDestroy
            // can dispose of it.
            disposable = io.reactivex.Observable.just(1).map(new MultiCallback(FloatWindowService.this)).subscribeOn(ServiceRegistry.secondaryService).subscribe();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 切屏时候执行
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getApplicationContext();
        //切屏时候先影藏小窗口
        FloatWindowHelper.hideSmallWindow();
        FloatWindowHelper.removeSideWindow(getApplicationContext());
        if (!RecordingState.isRecording() || !AppPrefs.isFloatWindow(this)) {
            // Windows are shown only with overlay permission on Android 6.0 and later, or
            // unconditionally below it. Otherwise the service stops itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {//6.0以上有权限
                int orientation = newConfig.orientation;
                FloatWindowHelper.showSmallWindow(getApplicationContext());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
                int orientation = newConfig.orientation;
                FloatWindowHelper.showSmallWindow(getApplicationContext());
            } else {
                stopSelf();//没有开启权限
            }
        }
        // Orientation is broadcast under code 202 in every case, even when the service has just
        // asked to stop.
        event.EventBus.getInstance().post(202, newConfig.orientation);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here delivers any sticky AdInitEvent already posted, which runs initAds
        // immediately.
        EventBus.getDefault().register(this);

        String mUseTool = AdManager.homeAdId;
        // Each of these three blocks recreates AdSdk.instance if it is still null and swallows any
        // Throwable, so an ad SDK failure never stops onCreate.
        try {
            if (AdSdk.instance == null) {
                AdSdk.instance = new app.ads3.AdManager();
            }
            AdSdk.adId = mUseTool;
            ((app.ads3.AdManager) AdSdk.instance).init(this, mUseTool, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (AdSdk.instance == null) {
                AdSdk.instance = new app.ads3.AdManager();
            }
            Objects.requireNonNull((app.ads3.AdManager) AdSdk.instance);
            AdLogConfig.debug = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (AdSdk.instance == null) {
                AdSdk.instance = new app.ads3.AdManager();
            }
            Objects.requireNonNull((app.ads3.AdManager) AdSdk.instance);
            AdTestConfig.testTag = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        DebugLog.log("EnjoyAds.init");
        // Starts ScreenTaskRunnable on its own thread rather than the main thread.
        new Thread(new ScreenTaskRunnable(this)).start();

        ForegroundNotificationHelper.startForegroundNotification(this);
        //注意：在int EnjoyStaInternal之前，请将setDebug指定为false
        EnjoyStaInternal.getInstance().setDebug(false);
        EnjoyStaInternal.getInstance().init(getApplication(), 2);
        EnjoyStaInternal.getInstance().setExtData(getPackageName(), "3.1.8.0", "");
        EnjoyStaInternal.getInstance().eventRegisterDevice(null);
        EnjoyStaInternal.getInstance().eventReportActiveDevice();

        BillingManager.getInstance();

        lifecycleRegistry.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void onCreate() {
                DebugLog.log("onCreate");
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                DebugLog.log("onDestroy");
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                DebugLog.log("onStart");
            }
        });

        // CREATED must be set before STARTED, so the observer above receives ON_CREATE and then
        // ON_START.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Moving to DESTROYED dispatches ON_DESTROY to the lifecycle observer.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Logger.logError("FloatWindowService", "onDestroy:" + AdsInitUtil.is_ads_init);
        // Clearing the flag lets initAds run again in the next service instance.
        AdsInitUtil.is_ads_init = false;

        // 重置AppSwitch广告下标
        AppSwitchTabAdChannel.INSTANCE.adListIndex = -1;

        // Static ad caches are cleared so they do not outlive the service.
        AdManager.toolAds = null;
        AdManager.exportAds = null;

        AdManager.cachedAds = null;
        AdManager.lastClickedAdId = null;
        ArrayMap adClickStates = AdManager.adClickStates;
        if (adClickStates != null) {
            adClickStates.clear();
            AdManager.adClickStates = null;
        }

        List<AdItem> reservedAds = AdManager.toolAds;

        //广告标记不显示
        AppPrefs.putBooleanPref(this, "VideoEditor", "splashAdShow", false);
        // Unregistering the receiver and recycling cached bitmaps are grouped in one try, so a
        // failure in either skips the rest of this block but not the cleanup below.
        try {
            if (AdSdk.instance == null) {
                AdSdk.instance = new app.ads3.AdManager();
            }
            EnjoyAdReceiver receiver = ((app.ads3.AdManager) AdSdk.instance).receiver;
            if (receiver != null) {
                Context adContext = AppConfig.context;
                if (adContext != null) {
                    adContext.unregisterReceiver(receiver);
                }
            }
            for (Map.Entry<String, Bitmap> entry : AppConfig.bitmapCache.entrySet()) {
                Bitmap value = entry.getValue();
                // Recycled or null entries are skipped because recycling twice is not needed.
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        AdManager.resetFeatureFlags(this);
        if (disposable != null) {
            disposable.dispose();
        }

        DialogUtils.currentDialog = null;
        // Posted after this service unregistered itself, so only other subscribers receive it.
        EventBus.getDefault().post(new ServiceDestroyedEvent());
        if (VideoEditorApplication.cachedInstance != null) {
            VideoEditorApplication.cachedInstance = null;
        }
        if (BillingManager.instance == null) {
            BillingManager.instance = null;
        }

        //把所有的进程全部杀掉
        try {
            // This runs last because killing this app's own process ends execution. Every process
            // listed by getRunningAppProcesses is killed in turn, and any exception is only logged
            // as a killError event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManager activityManager = (ActivityManager)
                        getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
                    if (apps != null) {
                        for (int i = 0; i < apps.size(); i++) {
                            ActivityManager.RunningAppProcessInfo processInfo = apps.get(i);
                            String processName = processInfo.processName;
                            Process.killProcess(processInfo.pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsTracker.getInstance(this).logEvent("killError", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent themeChangedEvent) {
        // The side window is rebuilt only if it exists, keeping its side and vertical offset so
        // the new theme applies in place.
        if (FloatWindowHelper.sideWindow != null) {
            FloatWindowHelper.removeSideWindow(getApplicationContext().getApplicationContext());
            FloatWindowHelper.showSideWindow(getApplicationContext().getApplicationContext(),
                    FloatWindowHelper.isLeftSide, FloatWindowHelper.sideYOffset);
        }
        // While recording, the notification is redrawn with the current floating state; otherwise
        // it is only updated.
        if (RecordingState.isRecording()) {
            ForegroundNotificationHelper.showNotification(getApplicationContext().getApplicationContext(), FloatWindowHelper.isFloatingShown);
        } else {
            ForegroundNotificationHelper.updateNotification(getApplicationContext().getApplicationContext());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command moves the lifecycle to RESUMED and re-asserts foreground status
        // before looking at the intent.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        ForegroundNotificationHelper.startForegroundNotification(this);
        // The system passes a null intent when it restarts the service; nothing else is done in
        // that case.
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }
        Logger.logError("FloatWindowService", "startId:" + startId + " flags:" + flags + " intent:" + intent.toString());
        // Shutdown path: clear the recording flag, close windows, finish all of this app's tasks,
        // stop the recorder service, drop the notification, and stop this service.
        if (intent.getBooleanExtra("video_exit", false)) {
            //结束服务
            getApplicationContext();
            RecordingState.setRecording(false);
            FloatWindowHelper.closeAllWindows(this);
            //清楚所以activity
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                for (int i = 0; i < appTasks.size(); i++) {
                    ActivityManager.AppTask appTask = appTasks.get(i);
                    try {
                        String basename = appTask.getTaskInfo().origActivity.getClass().getSimpleName();
                    } catch (Exception e) {
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            String topActivity = appTask.getTaskInfo().topActivity.getClass().getSimpleName();
                            ;
                            String baseActivity = appTask.getTaskInfo().baseActivity.getClass().getSimpleName();
                            ;
                            int numActivities = appTask.getTaskInfo().numActivities;
                            String taskInfo = "topActivity:" + topActivity + " baseActivity:" + baseActivity + " numActivities:" + numActivities;
                        } catch (Exception e) {
                        }
                    }
                    // Every task returned by getAppTasks is finished and removed, whatever the
                    // info reads above produced.
                    appTask.finishAndRemoveTask();
                }
            }
            //结束服务
            Intent intent1 = new Intent(this, StartRecorderService.class);
            intent1.putExtra("video_exit", true);
            stopService(intent1);
            stopForeground(true);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating the service after this explicit
            // shutdown.
            return Service.START_NOT_STICKY;
        } else if (intent.hasExtra("pauseState")) {
            //暂停录制
            boolean isPause = intent.getBooleanExtra("pauseState", false);
            // A pause request posts code 201 and a resume posts code 200, each with an analytics
            // event.
            if (isPause) {
                event.EventBus.getInstance().post(201, true);
                AnalyticsTracker.getInstance(this).logEvent("CLICK_PAUSE_BUTTON_NOTIFICATION", "FloatWindowService");
            } else {
                event.EventBus.getInstance().post(200, true);
                AnalyticsTracker.getInstance(this).logEvent("CLICK_CONTINUE_BUTTON_NOTIFICATION", "FloatWindowService");
            }
            // With a side window shown, the window flips its own pause state. Without one, only
            // the shared isFloatingShown flag is flipped.
            FloatGroupView sideWindow = FloatWindowHelper.sideWindow;
            if (sideWindow != null) {
                sideWindow.togglePauseState();
            } else {
                FloatWindowHelper.isFloatingShown = !FloatWindowHelper.isFloatingShown;
            }

            //在notification 更新
            ForegroundNotificationHelper.showNotification(this, isPause);
        } else if (intent != null) {
            int screenHeight = 0;
            // The side window is shown only if no window is showing and nothing is recording. It
            // is vertically centred on half the screen-height extra, for example 1920 gives 960,
            // and the extra defaults to 0. true goes where the theme handler passes isLeftSide.
            if (!FloatWindowHelper.isWindowShowing()) {
                if (!RecordingState.isRecording()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {//6.0以上有权限
                        screenHeight = intent.getIntExtra("sreenHeight", 0);
                        FloatWindowHelper.showSideWindow(getApplicationContext(), true, screenHeight / 2.0f);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
                        screenHeight = intent.getIntExtra("sreenHeight", 0);
                        FloatWindowHelper.showSideWindow(getApplicationContext(), true, screenHeight / 2.0f);
                    } else {
                        stopSelf();//没有开启权限
                    }
                }
            }
        }
        // Ordinary starts ask the system to redeliver the last intent if the process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * sticky means an AdInitEvent posted before registration is still delivered. Any failure in
     * initAds is logged rather than crashing the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AdInitEvent event) {
        Logger.logError("FloatWindowService", "adInitEvent");
        try {
            initAds();
        } catch (Throwable e) {
            DebugLog.log(e);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayBackEvent event) {
        Logger.logError("FloatWindowService", "playBackEvent");
        Intent intent = new Intent();
        intent.setClass(this, MainPagerActivity.class);
        // NEW_TASK is required to start an activity from a Service context, and SINGLE_TOP reuses
        // the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenMainPageEvent event) {
        // Opens the same main page with the same flags as the playback event.
        Intent intent = new Intent();
        intent.setClass(this, MainPagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContextConfig contextConfig) {
        // The VIP purchase screen opens only when the config is enabled, and it is started from
        // the event's own context.
        if (contextConfig.enabled) {
            EditorUtils.startVipBuyActivity(contextConfig.context, "tools_click_theme", 0);
        }
    }

}
