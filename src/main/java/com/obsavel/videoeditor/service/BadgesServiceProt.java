/*
 * Starts BadgesService when no process named after this package with the ":servicebadges" suffix
 * is found. That check runs on every onStartCommand, onLowMemory and onTrimMemory call. onDestroy
 * broadcasts the action "com.obsavel.videoeditor.restartservice", and whichever receiver listens
 * for that action handles it. Binding only hands back an empty LocalBinder, so bound clients get
 * no methods to call.
 */
package com.obsavel.videoeditor.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.download.StorageUtils;

import analytics3.DebugLog;

import app.capture.ui.Logger;

import app.util3.FileWriterUtil;

public class BadgesServiceProt extends Service
{
    /**
     * One binder instance is shared by all onBind calls; LocalBinder declares no members, so
     * binding gives a connection handle and nothing else.
     */
    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onBind begin~");
        return binder;
    }

    public class LocalBinder extends Binder
    {
    }

    @Override
    public void onCreate()
    {
        Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onCreate begin~");
        DebugLog.log("BGS_BGSPROT_CALL_ONCREATE");
    }

    @Override
    public synchronized void onDestroy()
    {
        DebugLog.log("BGS_BGSPROT_CALL_ONDESTROY");
        Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onDestroy begin~");
        // 销毁时发送重启服务的广播

        Intent localIntent = new Intent("com.obsavel.videoeditor.restartservice");
        // The broadcast is implicit, addressed only by its action string; this service does
        // nothing further after sending it.
        sendBroadcast(localIntent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onUnbind begin~");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Stays null when the system recreates this sticky service and passes a null intent; the
        // action is only logged and never changes what happens next.
        String action = null;
        if (intent != null)
        {
            Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onStartCommand action:" + intent.getAction());
            action = intent.getAction();
        }
        Logger.logInfo("BadgesServiceProt", "BadgesServiceProt onStartCommand action:" + action);
        FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesServiceProt onStartCommand action:" + action);
        startBadgesService();
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // brings control back here and repeats the check.
        return START_STICKY;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        DebugLog.log("BGS_BGSPROT_CALL_ONLOWMEMORY");
        // Low-memory callbacks are used as one more trigger to re-run the process check.
        startBadgesService();
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        DebugLog.log("BGS_BGSPROT_CALL_ONTRIMMEMORY");
        // Every trim level triggers the check; the level is only forwarded to super.
        startBadgesService();
    }

    /**
     * 启动主服务
     */
    public final void startBadgesService()
    {
        /**BadgesService 进程是否已在运行*/
        if (!StorageUtils.isProcessRunning(this, this.getPackageName() + ":servicebadges"))
        {
            // A failing startService call, such as one refused while the app is in the background,
            // is printed and swallowed, so the log lines below run either way.
            try
            {
                Intent intent = new Intent(getBaseContext(), BadgesService.class);
                intent.setAction("com.obsavel.videoeditor.service.BadgesServiceProt.startService");
                getBaseContext().startService(intent);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            Logger.logInfo("BadgesServiceProt", "BadgesServiceProt ---> BadgesService is starting...");
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesServiceProt startService---> BadgesService is starting...");
        } else
        {
            DebugLog.log("BGS_BGSPROT_CALL_BGS_NO");
            Logger.logInfo("BadgesServiceProt", "BadgesServiceProt ---> BadgesService has started");
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesServiceProt startService---> BadgesService has started");

        }

    }


}
