/*
 * Dismisses the dialog on every key event, both key down and key up; the constructor's activity
 * argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

public class DialogDismissOnKeyListener implements DialogInterface.OnKeyListener {
    public DialogDismissOnKeyListener(ConfigMosaicActivity configMosaicActivity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        // False leaves the event unconsumed.
        return false;
    }
}
