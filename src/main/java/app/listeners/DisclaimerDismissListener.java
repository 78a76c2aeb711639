/*
 * Closes the dialog it was built with when the button is tapped.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

/** A "got it" button that closes its dialog. */
public class DisclaimerDismissListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int mode;

    public DisclaimerDismissListener(Dialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The guard leaves a null dialog, or one already closed, alone, so a second tap does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
