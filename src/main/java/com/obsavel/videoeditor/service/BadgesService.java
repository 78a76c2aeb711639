/*
 * Keeps background work going: on start and under memory pressure it makes sure BadgesServiceProt
 * runs in its own process, sets repeating alarm broadcasts, registers a receiver for screen,
 * battery and package events, and logs an analytics event. startDaemonServices does all of this,
 * and each call cancels its earlier alarms and unregisters the earlier receiver before setting
 * them again, so repeated calls replace rather than stack them. onDestroy undoes the alarms and
 * receiver. Lifecycle events are also written to a log file.
 */
package com.obsavel.videoeditor.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.audio.BadgeTaskManager;
import app.audio.RepeatBadgeCallback;
import app.capture.ui.Logger;
import app.download.StorageUtils;
import app.export2.UserPrefs;
import app.util.ResultBundles;

import analytics3.DebugLog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.receiver.BadgesTaskReceiver;
import com.obsavel.videoeditor.receiver.ScreenStatisReceiver;
import com.obsavel.videoeditor.receiver.UmengReportReceiver;

import app.util3.FileWriterUtil;

public class BadgesService extends Service{

	public FirebaseAnalytics analytics;

	/**
	 * BadgesBinder has no members, so binding clients get only a handle, not the service.
	 */
	public final IBinder binder = new BadgesBinder();
	public class BadgesBinder extends Binder {
		
	}

	/**
	 * Kept so the receiver can be unregistered before re-registering and in onDestroy.
	 */
	public ScreenStatisReceiver screenReceiver;



	@Override
	public IBinder onBind(Intent intent) {
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onBind is called~");
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.log("BGS_BGS_CALL_ONSTARTCOMMAND");
		String action = null;
		if(intent != null)
			action = intent.getAction();
		Logger.logInfo("BadgesService", "BadgesService onStartCommand action:" + action);
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onStartCommand action:" + action);
		startDaemonServices();
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onUnbind is called~");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Logger.logInfo("BadgesService", "BadgesService onCreate begin~");
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onCreate is called~");
		DebugLog.log("BGS_BGS_CALL_ONCREATE");
	}

	@Override
	public synchronized void onDestroy() {
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onDestroy is called~");
		DebugLog.log("BGS_BGS_CALL_ONDESTROY");

		// Cancels both alarm kinds under the same conditions that set them, then drops the
		// receiver.
		stopAlarms();
		if (screenReceiver!=null){
			unregisterReceiver(screenReceiver);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onLowMemory is called~");
		DebugLog.log("BGS_BGS_CALL_ONLOWMEMORY");
		// Memory pressure re-runs the full setup and also sends a restart broadcast action.
		startDaemonServices();
		sendBroadcast(new Intent("com.obsavel.videoeditor.restartservice"));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService onTrimMemory is called~");
		DebugLog.log("BGS_BGS_CALL_ONTRIMMEMORY");
		startDaemonServices();
	}

	public final void startDaemonServices() {


		// The process name is the package name plus ":servicebadgesprot"; BadgesServiceProt is
		// started only when that process is not found.
		if (!StorageUtils.isProcessRunning(this, getPackageName() + ":servicebadgesprot")) {
			try {
				Intent intent = new Intent(this.getBaseContext(), BadgesServiceProt.class);
				intent.setAction("com.obsavel.videoeditor.service.BadgesService.startService");
				this.getBaseContext().startService(intent);
				Logger.logInfo("BadgesService", "BadgesService ---> BadgesServiceProt is starting...");
				FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService startService---> BadgesServiceProt is starting...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.logInfo("BadgesService", "BadgesService ---> BadgesServiceProt has started");
			FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService startService---> BadgesServiceProt has started");
		}

		// The badge work runs only on one device manufacturer with one specific package name.
		if(Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
				VideoEditorApplication.appPackageName.equals("com.obsavel.videoeditorlite")){
			Logger.logInfo("BadgesService", "BadgesService setBadgesChecking is called~");
			Logger.logInfo("BadgesService", "BadgesService setBadgesState is called~");

			// The first-interval request is made only while no interval has been stored, i.e. the
			// stored value is 0.
			if(UserPrefs.getAppIconFirstBadgeIntervalTime(this) == 0){
				int flag = Tools.cpuArchVersion;
				Logger.logInfo("BadgesService","=====广播获取第一次间隔=====");
				new BadgeTaskManager().requestFirstBadge(this);
			}

			// The repeat check keeps running on each call until the success flag has been stored.
			if(!UserPrefs.getAppIconBadgeRequestSuccess(this)){
				int flag = Tools.cpuArchVersion;
				Logger.logInfo("BadgesService","=====广播获取重复时间间隔=====");
				BadgeTaskManager btm = new BadgeTaskManager();
                BadgeTaskManager.checkAppIconBadge(this,new RepeatBadgeCallback(btm,this));
			}

			Intent badgeStateIntent = new Intent(this, BadgesTaskReceiver.class);
			// Request code 0 plus this intent identify the PendingIntent; Android 12 and later
			// require a mutability flag, so FLAG_IMMUTABLE is given there.
			PendingIntent badgeStatePendingIntent = PendingIntent.getBroadcast(this, 0, badgeStateIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
			//获取当前毫秒值
			long systemTime = System.currentTimeMillis();
			//每次间隔10分钟,600000毫秒
			int repeateTime= 10 * 60 * 1000;
			try {
				//设置重复闹钟
				AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				// Cancelling the matching PendingIntent first means a repeated call replaces the
				// alarm.
				alarmManager.cancel(badgeStatePendingIntent);
				int flag = Tools.cpuArchVersion;
				// Wakes the device; the first broadcast fires now and then every 600000 ms (10
				// minutes).
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, systemTime, repeateTime, badgeStatePendingIntent);

				Logger.logInfo("BadgesService", "BadgesService setBadgesChecking" + " systemTime:" + systemTime + " repeateTime:" + repeateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		if(VideoEditorApplication.isReportEnabled()) {
			Logger.logInfo("BadgesService", "BadgesService setUmengReportChecking is called~");
			Intent reportState = new Intent(this, UmengReportReceiver.class);
			// Uses request code 0 like the badge alarm, but a different receiver class, so the two
			// PendingIntents don't match and both alarms coexist.
			PendingIntent badgeStatePendingIntent = PendingIntent.getBroadcast(this, 0, reportState, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
			//获取当前毫秒值
			long systemTime = System.currentTimeMillis();
			// Repeats every 3600000 ms, one hour.
			int repeateTime =  60 * 60 * 1000; // 1个小时
			try {
				//设置重复闹钟
				AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(badgeStatePendingIntent);
				int flag = Tools.cpuArchVersion;
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, systemTime, repeateTime, badgeStatePendingIntent);
				Logger.logInfo("BadgesService", "BadgesService setUmengReportChecking" + " systemTime:" + systemTime + " repeateTime:" + repeateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//动态注册屏幕点亮已经解锁广播
		if (screenReceiver != null) {
			// unregisterReceiver removes every filter registered for this receiver, including both
			// registrations below.
			unregisterReceiver(screenReceiver);
		}
		screenReceiver = new ScreenStatisReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		registerReceiver(screenReceiver, filter);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		// Package broadcasts carry a package: URI, and a filter without a data scheme does not
		// match them, so the same receiver is registered a second time with that scheme.
		registerReceiver(screenReceiver, packageFilter);


		//统计service 执行 情况
		analytics = FirebaseAnalytics.getInstance(this);
		//统计服务执行次数
		Bundle bundle_clip = ResultBundles.of("action","后台常驻");
		// One event is logged on each setup call, including calls on low or trimmed memory.
		analytics.logEvent("action_badgesService",bundle_clip);

	}





	/**
	 * Rebuilds PendingIntents equal to those startDaemonServices set, under the same conditions,
	 * so the cancel calls match them.
	 */
	public final void stopAlarms() {
		FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesService stopAll is called~");

		if(Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
				VideoEditorApplication.appPackageName.equals("com.obsavel.videoeditorlite")) {
			Intent badgeStateIntent = new Intent(this, BadgesTaskReceiver.class);
			PendingIntent badgeStatePendingIntent = PendingIntent.getBroadcast(this, 0, badgeStateIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
			AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(badgeStatePendingIntent);
		}

		if(VideoEditorApplication.isReportEnabled()) {
			Intent reportState = new Intent(this, UmengReportReceiver.class);
			PendingIntent badgeStatePendingIntent = PendingIntent.getBroadcast(this, 0, reportState, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
			AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(badgeStatePendingIntent);
		}

	}

}
