/*
 * Runs a file scan at most once per calendar day, on the first broadcast received at or after
 * 20:00 local time. The date of the last run is kept as a yyyy-MM-dd string preference and
 * compared with today's date.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.capture.ui.Logger;
import app.util3.TimeUtil;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.Calendar;

/**
 * 业务定时任务广播
 */
public class BusinessTimeTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar mCalendar = Calendar.getInstance();
        int hours = mCalendar.get(Calendar.HOUR_OF_DAY);
        Logger.logInfo("BusinessTimeTaskReceiver", "LoginRewardsReceiver Action:" + intent.getAction() + " | hours:" + hours);
        String formatCurrentTime = TimeUtil.formatCurrentTime("yyyy-MM-dd");
        // 每天20点后执行一次文件扫描
        if (hours >= 20) {
            String curExecDate = "";
            try {
                curExecDate = AppPrefs.getPrefString(context, "timetask_file_scan_cur_exec_date");
                // A missing preference is treated as empty, so the equals call below cannot fail
                // and any date differs from it.
                if (curExecDate == null || curExecDate.length() == 0) {
                    curExecDate = "";
                }
                if (!curExecDate.equals(formatCurrentTime)) {
                    // The date is stored before the scan runs, so a scan that throws is not
                    // retried until the next day.
                    AppPrefs.putStringPref(context, "timetask_file_scan_cur_exec_date", formatCurrentTime + "");
                    FileScanReceiver fileScanReceiver = new FileScanReceiver();
                    fileScanReceiver.onReceive2(context);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
