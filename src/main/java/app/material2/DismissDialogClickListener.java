/*
 * Closes the given dialog on any click. The owner passed to the constructor is accepted but not
 * stored.
 */
package app.material2;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(GifItemClickListener owner, Dialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
