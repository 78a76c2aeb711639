/*
 * Runnable that dismisses its AlertDialog when run, for posting to a handler or view; every type
 * value reaches the same dismiss call.
 */
package app.util3;

public final class DialogDismissRunnable implements Runnable {
    public final int type;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void run() {
        switch (type) {
            default:
                dialog.dismiss();
                return;
        }
    }

    public DialogDismissRunnable(androidx.appcompat.app.AlertDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
