/*
 * On each broadcast, makes sure two background service processes are running and then decides
 * whether an app icon badge check is due. Each process is looked up by the package name plus a
 * suffix. If it is absent, its service is started with an action that names this receiver, and
 * each outcome is appended to a log file. The badge check runs only when a first interval is set
 * and an earlier badge request succeeded; it compares the time since the last badge against the
 * first or the repeat interval.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio.BadgeTaskManager;
import app.audio.NormalRepeatBadgeCallback;
import app.export2.UserPrefs;
import app.download.StorageUtils;
import app.util3.FileWriterUtil;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.service.BadgesServiceProt;

public class BadgesTaskReceiver extends BroadcastReceiver
{

	public Context context;
	@Override
	public void onReceive(Context context, Intent intent2)
	{
		// The context is kept in a field, and later calls in this method go through it.
		this.context=context;
		// Process names are the package name plus ":servicebadges" or ":servicebadgesprot", so
		// they must match the process each service runs under.
		if(!StorageUtils.isProcessRunning(context, this.context.getPackageName()+":servicebadges")){
			Intent intent = new Intent(this.context,BadgesService.class);
			intent.setAction(BadgesTaskReceiver.class.getName()+".servicebadges");
			this.context.startService(intent);
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadges is not alive and restart");
		}else{
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadges is alive");
		}
		if(!StorageUtils.isProcessRunning(this.context, this.context.getPackageName()+":servicebadgesprot")){
			Intent intent = new Intent(this.context,BadgesServiceProt.class);
			intent.setAction(BadgesTaskReceiver.class.getName()+".servicebadgesprot");
			this.context.startService(intent);
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadgesprot is not alive and restart");
		}else{
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadgesprot is alive");
		}
		checkAppIconBadgeTime(context);
	}
	/**
	 * 应用角标，按间隔检查
	 */
	private void checkAppIconBadgeTime(Context context)
	{
		//检查是否开启徽标模式
		long iconBadgeIntervalTime = UserPrefs.getAppIconFirstBadgeIntervalTime(context);
		// A zero first interval turns the badge check off.
		if(iconBadgeIntervalTime == 0){
			return;
		}
		if( UserPrefs.getAppIconBadgeRequestSuccess(context)){
			BadgeTaskManager badgeTaskManager = new BadgeTaskManager();
			long nowTimeMillis = System.currentTimeMillis();
			long updatetime = UserPrefs.getAppIconFirstBadgeIntervalTime(context);
			// The repeat interval defaults to 0, so once the first badge is done, any later
			// broadcast finds a check due.
			long updatetime_repeat = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getLong("app_icon_repeat_badge_interval_time", 0);
			boolean is_first_app = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getBoolean("is_first_badge_app", true);
			int debugLevel = Tools.cpuArchVersion;
			// Example: with a first interval of 3,600,000 ms and a last badge time 5,400,000 ms
			// ago, the elapsed time is at least the interval, so the check goes ahead.
			boolean gotoUpdateApp = is_first_app ? (nowTimeMillis - UserPrefs.getAppIconBadgeTime(context)) >= updatetime : (nowTimeMillis - UserPrefs.getAppIconBadgeTime(context)) >= updatetime_repeat;
			if (!gotoUpdateApp) {
				return;
			}
			if (is_first_app) {//第一次角标
				PreferenceBooleanWriter.putBoolean(context,"user_info",Context.MODE_MULTI_PROCESS,"is_first_badge_app",false);
			}
			// The time is recorded before the check runs, so the next interval counts from now
			// whatever the check's outcome.
			UserPrefs.setAppIconBadgeTime(context,nowTimeMillis);
			BadgeTaskManager.checkAppIconBadge(context,new NormalRepeatBadgeCallback(badgeTaskManager,context));
		}
	}
}
