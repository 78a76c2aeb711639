/*
 * When the file-scan notification dialog is cancelled, saves the setting value 2, logs a cancel
 * event and closes the hosting activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.FileScanNotificationOpenActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics3.DebugLog;

public class FileScanCancelClickListener implements View.OnClickListener {

    private final FileScanNotificationOpenActivity activity;

    public FileScanCancelClickListener(FileScanNotificationOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Value 2 is written before the activity closes, so the choice is saved even though the
        // screen goes away.
        AppPrefs.setFileScanNotificationOpen(activity.context, 2);
        DebugLog.logEvent("FILE_SCAN_CLICK_NOTIFICATION_DIALOG_CANCEL");
        VideoEditorApplication.closeActivity(activity.activity);
    }
}
