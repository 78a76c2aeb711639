/*
 * One shared listener for dialog buttons whose only action is to close the dialog that was
 * clicked.
 */
package app.listeners;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog. */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * It holds no state, so this single instance serves every dialog.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
