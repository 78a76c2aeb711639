/*
 * Key listener for the text dialog. Every key event, down or up, dismisses the dialog, and
 * returning false leaves the event unconsumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class TextDialogKeyListener implements DialogInterface.OnKeyListener {
    public TextDialogKeyListener(ConfigTextActivity configTextActivity) {
    }

    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        return false;
    }
}
