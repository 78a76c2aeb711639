/*
 * Click listener that first dismisses its dialog when the constructor flag is true, then forwards
 * the click to the wrapped listener if there is one. With the flag false and no wrapped listener,
 * a click does nothing.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class ConditionalDismissClickListener implements View.OnClickListener {
    public final boolean dismissOnClick;
    public final Dialog dialog;
    public final View.OnClickListener clickListener;

    public ConditionalDismissClickListener(boolean dismiss, Dialog dialog, View.OnClickListener wrapped) {
        this.dismissOnClick = dismiss;
        this.dialog = dialog;
        this.clickListener = wrapped;
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick) {
            dialog.dismiss();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
