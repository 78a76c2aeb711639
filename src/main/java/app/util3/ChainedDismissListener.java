/*
 * Runs an optional wrapped click listener and then dismisses the dialog, so the wrapped listener
 * runs before the dismissal.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class ChainedDismissListener implements View.OnClickListener {

    public final View.OnClickListener listener;

    public final Dialog dialog;

    public ChainedDismissListener(View.OnClickListener listener, Dialog dialog){

        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onClick(v);
        }
        // Dismisses even when there is no wrapped listener; dialog must not be null.
        dialog.dismiss();
    }
}
