/*
 * Wraps another click listener so that a dialog is dismissed after the wrapped listener has run.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class ConfigFilterClickListener implements View.OnClickListener {

    public final ConfigFilterActivity activity;
    public final View.OnClickListener listener;
    public final Dialog dialog;

    public ConfigFilterClickListener(ConfigFilterActivity activity, View.OnClickListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The wrapped listener runs first even while the activity is finishing; only the dismissal
        // is skipped then, as it is for a null or already hidden dialog.
        listener.onClick(v);
        if (activity.context == null || activity.isFinishing())
            return;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
