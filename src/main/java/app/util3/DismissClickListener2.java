/*
 * Wraps a click listener so that a click first dismisses the given dialog and then passes the same
 * view on to the wrapped listener, which may be null.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DismissClickListener2(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Close dialog first, then perform whatever it is we should do.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
