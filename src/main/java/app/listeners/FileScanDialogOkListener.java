/*
 * On the file-scan dialog's OK button, stores 1 as the file-scan notification preference, logs the
 * click and then opens the editor, in that order.
 */
package app.listeners;

import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.FileScanNotificationOpenActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

public class FileScanDialogOkListener implements View.OnClickListener {
    public final FileScanNotificationOpenActivity activity;

    public FileScanDialogOkListener(FileScanNotificationOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPrefs.setFileScanNotificationOpen(activity.context, 1);
        DebugLog.log("FILE_SCAN_CLICK_NOTIFICATION_DIALOG_OK");
        activity.openEditor();
    }
}
