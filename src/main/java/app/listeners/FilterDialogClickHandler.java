/*
 * Click listener that wraps another listener and closes a dialog after it. The wrapped listener
 * always runs first. The dialog is then dismissed only while the filter activity still has a
 * context, is not finishing and the dialog is showing.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class FilterDialogClickHandler implements View.OnClickListener {
    public final Dialog dialog;
    public final ConfigFilterActivity activity;
    public final View.OnClickListener clickListener;

    public FilterDialogClickHandler(ConfigFilterActivity configFilterActivity, View.OnClickListener onClickListener, Dialog dialog) {
        this.activity = configFilterActivity;
        this.clickListener = onClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The delegate runs even when the dialog is not closed afterwards.
        this.clickListener.onClick(view);
        if (this.activity.context == null) {
            return;
        }

        // Dismissing a dialog whose activity is finishing can throw, because its window may
        // already be gone.
        if (!this.activity.isFinishing() && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
