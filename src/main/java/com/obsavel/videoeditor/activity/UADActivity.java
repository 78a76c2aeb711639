/*
 * Traces its own lifecycle. onCreate, onPause and onResume each write a message to the log and to
 * UAD.txt through FileWriterUtil. Each resume also starts a background thread that logs, sleeps
 * one second, logs again and then finishes the activity, so the screen closes about a second after
 * every resume.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.Logger;
import app.util3.FileWriterUtil;

public class UADActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("UADActivity","Thread test start.....onCreate");
		FileWriterUtil.getInstance().writeFileMessage("UAD.txt", "Thread test start.....onCreate");
		// The visit is recorded before the layout is set.
		VideoEditorApplication.recordActivityVisit(this,"UADActivity");
		setContentView(R.layout.activity_uad);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logInfo("UADActivity","Thread test start.....onPause");
		FileWriterUtil.getInstance().writeFileMessage("UAD.txt", "Thread test start.....onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo("UADActivity","Thread test start.....onResume");
		FileWriterUtil.getInstance().writeFileMessage("UAD.txt",
				"Thread test start.....onResume");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.logInfo("UmengReportReceiver","Thread test start.....");
				FileWriterUtil.getInstance().writeFileMessage("UAD.txt",
						"Thread test start.....");
				try {
					Thread.sleep(1000);
					// Inside the anonymous Runnable, this is the Runnable itself, not the
					// activity.
					Logger.logInfo("UmengReportReceiver","Thread test this....."+this);
					FileWriterUtil.getInstance().writeFileMessage("UAD.txt",
							"Thread test this....."+this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Logger.logInfo("UmengReportReceiver","Thread test end.....");
				FileWriterUtil.getInstance().writeFileMessage("UAD.txt",
						"Thread test end.....");
				// The Runnable has no finish method, so this call goes to the enclosing activity
				// and runs on the background thread.
				finish();
				
			}
		}).start();
	}
}
