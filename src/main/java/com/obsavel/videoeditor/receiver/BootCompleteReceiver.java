/*
 * Starts BadgesService in response to a broadcast when it is not already running, and passes the
 * broadcast's action on to it. The action of every broadcast is appended to a log file. The
 * started or already-running outcome is logged both to the logger and to that file. The
 * boot-completed and user-present branches have no body, so every action takes the same path.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.capture.ui.Logger;
import app.util3.FileWriterUtil;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.BadgesService;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BootCompleteReceiver onReceived~ "+intent.getAction());
		if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){

		}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){

		}
		if (!VideoEditorApplication.isServiceRunning(context, BadgesService.class.getName())) {
			Intent intent2 = new Intent(context, BadgesService.class);
			// The service receives the same action string as the incoming broadcast.
			intent2.setAction(intent.getAction());
			context.startService(intent2);
			if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){

			}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){

			}
			Logger.logInfo("BootCompleteReceiver", "BootCompleteReceiver ---> BadgesService is starting！");
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BootCompleteReceiver ---> BadgesService is starting！"+intent.getAction());

		}else{
			if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){

			}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){

			}
			Logger.logInfo("BootCompleteReceiver", "BootCompleteReceiver ---> BadgesService has started！");
            FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "BootCompleteReceiver ---> BadgesService has started！"+intent.getAction());

		}
	}

}
