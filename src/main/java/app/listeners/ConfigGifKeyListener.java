/*
 * Dismisses the dialog on every key event it receives, whatever the key or action, and returns
 * false so the event is not reported as consumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class ConfigGifKeyListener implements DialogInterface.OnKeyListener {
    public ConfigGifKeyListener(ConfigGifActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        return false;
    }
}
