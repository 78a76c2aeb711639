/*
 * Dialog key listener that dismisses the dialog on any key event and returns false, so the event
 * is not consumed; the activity argument is ignored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class ConfigSoundEffectKeyListener implements DialogInterface.OnKeyListener {


    public ConfigSoundEffectKeyListener(ConfigSoundEffectActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }

}
