/*
 * Click listener that dismisses the dialog given at construction on every click, whichever view
 * was clicked; the dialog must be non-null.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
