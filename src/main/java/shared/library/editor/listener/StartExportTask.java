package shared.library.editor.listener;

import com.obsavel.videoeditor.activity.FullScreenExportToolsActivity;

/**
 * Rotates the tip line of the tools export screen: message 1000 every five seconds while the
 * screen has tip strings and is not finishing.
 */
public class StartExportTask implements Runnable {
    public static final long TIP_INTERVAL_MS = 5000L;
    public final FullScreenExportToolsActivity activity;

    public StartExportTask(FullScreenExportToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.tipStrings == null || activity.isFinishing()) {
            return;
        }
        activity.messageHandler.sendEmptyMessage(1000);
        activity.messageHandler.postDelayed(this, TIP_INTERVAL_MS);
    }
}
