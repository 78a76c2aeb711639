/*
 * Wraps a click listener so that a click first closes the given dialog and only then runs the
 * wrapped handler with the clicked view; a null handler is skipped.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DialogDismissWrapperListener implements View.OnClickListener {

    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DialogDismissWrapperListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        View.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

}
