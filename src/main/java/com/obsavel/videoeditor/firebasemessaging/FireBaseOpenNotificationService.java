/*
 * Handles taps on and dismissals of the push notifications posted by MyFirebaseMessagingService,
 * which starts it through PendingIntents whose uActionType extra is 1 for a tap and 0 for a
 * dismissal. Action 0 logs an ignore statistic; action 1 logs a click and opens MainPagerActivity.
 * onBind returns null, so the service serves only start requests.
 */
package com.obsavel.videoeditor.firebasemessaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import app.util.CommonUtils;

import app.capture.ui.Logger;

/**
 * The type Fire base open notification service.
 * OpenNotificationService for FCM
 */
public class FireBaseOpenNotificationService extends Service {

    public static final String TAG = FireBaseOpenNotificationService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(TAG, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logDebug(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.logDebug(TAG, "onStart()");
        super.onStart(intent, startId);
        // A start intent without the extra reads as 0 and is handled as a dismissal.
        int uActionType = intent.getIntExtra("uActionType", 0);
        switch (uActionType) {
            case 0://点击通知栏删除按钮：忽略
                // 上传推送统计数据
                CommonUtils.logPair("NEWPUSH_FCM_MSG_IGNORE", "\u524d\u53f0");
                break;
            case 1://点击通知栏：打开应用首页
                CommonUtils.logPair("NEWPUSH_FCM_MSG_CLICK", "前台");
                // Reuses the incoming intent, so its extras, uMessage among them, reach
                // MainPagerActivity; NEW_TASK is needed to start an activity from a Service
                // context.
                intent.setClass(this, MainPagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
        super.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand()");
        // Service's default onStartCommand calls onStart, which is where the action is handled.
        return super.onStartCommand(intent, flags, startId);
    }
}
