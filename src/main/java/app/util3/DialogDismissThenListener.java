/*
 * Click listener that dismisses its dialog and then, if a listener was given, passes the clicked
 * view on to it. With a null listener it only dismisses.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DialogDismissThenListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DialogDismissThenListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
