/*
 * Wraps a confirm click listener so that the dialog is dismissed after the wrapped action runs.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class TransDialogClickListener implements View.OnClickListener {

    private final ConfigTransActivity activity;
    private final View.OnClickListener listener;
    private final Dialog dialog;

    /**
     * @param dialog  需要关闭的弹窗
     */
    public TransDialogClickListener(ConfigTransActivity ConfigTransActivity, View.OnClickListener confirm, Dialog dialog) {
        this.activity = ConfigTransActivity;
        this.listener = confirm;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The wrapped listener always runs first. Dismissal is skipped when the activity's context
        // is null, the activity is finishing, or the dialog is absent or already hidden.
        listener.onClick(view);
        // 如果dialog已经显示，则隐藏
        if (activity.context != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
