/*
 * Click listener that dismisses its dialog first and then forwards the click to the wrapped
 * listener; a null wrapped listener leaves it as a plain dismiss.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

public class DismissThenClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener clickListener;

    public DismissThenClickListener(Dialog dialog, View.OnClickListener wrapped) {
        this.dialog = dialog;
        this.clickListener = wrapped;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
