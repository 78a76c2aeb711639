package app.util3;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the dialog, then forwards the click to the given listener
 */
public class DismissingClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DismissingClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the delegate runs after the dialog is closed. A null
        // listener makes this a plain close action.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
