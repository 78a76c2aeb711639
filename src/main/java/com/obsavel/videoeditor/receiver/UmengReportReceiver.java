package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;

import app.capture.ui.Logger;

/**
 * Woken every hour by the alarm BadgesService sets while statistics reporting is on: reports the
 * device as active to the statistics SDK.
 */
public class UmengReportReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("UmengReportReceiver", "active report");
        EnjoyStaInternal.getInstance().eventReportActiveDevice();
    }
}
