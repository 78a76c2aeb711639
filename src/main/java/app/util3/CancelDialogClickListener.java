/*
 * Click listener that cancels its AlertDialog rather than dismissing it, so any cancel listener
 * set on the dialog runs before it closes.
 */
package app.util3;

import android.view.View;

public class CancelDialogClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public CancelDialogClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
