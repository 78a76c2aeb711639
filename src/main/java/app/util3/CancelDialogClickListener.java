package app.util3;

import android.view.View;

/**
 * Cancels the dialog on any click; the clicked view is ignored.
 */
public class CancelDialogClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.e_2 dialog;

    public CancelDialogClickListener(androidx.appcompat.app.e_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
