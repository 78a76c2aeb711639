/*
 * Dialog key listener that dismisses the dialog on every key event, both down and up, and returns
 * false so the event is not consumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class ConfigMusicKeyListener implements DialogInterface.OnKeyListener {
    public ConfigMusicKeyListener(ConfigMusicActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
