/*
 * Click listener that only dismisses the dialog it was built with, whichever view was clicked.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DismissOnlyClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnlyClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
