/*
 * Dismisses the dialog on every key event it receives, including both key-down and key-up, so the
 * first key press closes it.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class DrawDialogKeyListener implements DialogInterface.OnKeyListener {

    public DrawDialogKeyListener(ConfigDrawActivity activity) {
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        // Returning false reports the key as not consumed, so the dialog's own key handling still
        // runs for this event.
        return false;
    }
}
