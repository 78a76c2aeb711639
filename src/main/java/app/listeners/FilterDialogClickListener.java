/*
 * Click listener that first runs the given listener and then closes the filter dialog. The dialog
 * is closed only when the activity still has a context, is not finishing and the dialog is
 * showing.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class FilterDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener clickListener;
    public final ConfigFilterActivity activity;

    public FilterDialogClickListener(ConfigFilterActivity activity, View.OnClickListener clickListener, Dialog dialog) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The delegate runs first in every case, even if the checks below keep the dialog open.
        clickListener.onClick(v);
        if (activity.context == null) {
            return;
        }
        // A null dialog is allowed and is simply left alone.
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
