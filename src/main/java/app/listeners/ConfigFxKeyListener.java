/*
 * Dismisses a dialog on every key event, down or up, whatever the key code.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxKeyListener implements DialogInterface.OnKeyListener {

    public ConfigFxKeyListener(ConfigFxActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        // Returning false leaves the event unconsumed, so the dialog still gets its default key
        // handling.
        return false;
    }
}
