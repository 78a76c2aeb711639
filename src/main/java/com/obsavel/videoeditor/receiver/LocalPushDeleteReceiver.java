/*
 * Logs one fixed debug event for every broadcast it receives and does nothing else.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import analytics3.DebugLog;

/**
 * 本地推送操作
 */
public class LocalPushDeleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("NEWPUSH_LOCAL_MSG_IGNORE");
	}
}
