/*
 * Wraps another click listener so that the dialog holding it closes after the wrapped action runs.
 * The wrapped listener always runs first. The dialog is dismissed only when the activity still has
 * a context, is not finishing, and the dialog is showing.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class ConfigTransClickListener implements View.OnClickListener {

    public final ConfigTransActivity activity;
    public final Dialog dialog;

    public final View.OnClickListener listener;

    public ConfigTransClickListener(ConfigTransActivity activity, View.OnClickListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        if (activity.context != null && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
