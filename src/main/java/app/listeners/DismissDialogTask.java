/*
 * Runnable that closes the config activity's loading dialog, but skips this when the activity is
 * null or finishing, or when the dialog is missing or hidden.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class DismissDialogTask implements Runnable {
    public final ConfigFxActivity activity;

    public DismissDialogTask(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is printed and not rethrown.
        try {
            if (activity != null && !activity.isFinishing()
                    && activity.loadingDialog != null
                    && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
