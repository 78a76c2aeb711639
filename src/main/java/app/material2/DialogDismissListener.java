/*
 * Forwards a dialog's dismissal to onDialogDismissed on the owner's controller, which must be set
 * by the time the dialog closes.
 */
package app.material2;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final GifItemClickListener owner;

    public DialogDismissListener(GifItemClickListener listener) {
        owner = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.controller.onDialogDismissed();
    }
}
