/*
 * Wraps another click listener for a dialog on the transition-config screen: each click runs the
 * wrapped listener first, then closes the dialog while the screen is still usable.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class ConfirmDismissClickListener implements android.view.View.OnClickListener {
    public final ConfigTransActivity activity;
    public final View.OnClickListener listener;
    public final Dialog dialog;

    public ConfirmDismissClickListener(ConfigTransActivity activity, View.OnClickListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.listener.onClick(view);
        // The dialog stays open if the activity is finishing or has no storyboard view; the
        // isShowing check skips a dialog that is already hidden.
        if (this.activity.storyBoardView != null && !this.activity.isFinishing()) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

    }
}
