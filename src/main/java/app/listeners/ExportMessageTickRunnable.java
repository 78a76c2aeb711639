/*
 * Sends message 1000 to the export screen's handler, then reposts itself on that handler every 5
 * seconds. Once started, it keeps repeating until it is removed from the handler.
 */
package app.listeners;

import android.os.Message;

import com.obsavel.videoeditor.activity.FullScreenExportToolsActivity;

public class ExportMessageTickRunnable implements Runnable {
    public final FullScreenExportToolsActivity activity;

    public ExportMessageTickRunnable(FullScreenExportToolsActivity fullScreenExportToolsActivity) {
        this.activity = fullScreenExportToolsActivity;
    }

    @Override
    public void run() {
        Message obtain = new Message();
        obtain.what = 1000;
        activity.messageHandler.sendMessage(obtain);
        activity.messageHandler.postDelayed(this, 5000L);
    }
}
