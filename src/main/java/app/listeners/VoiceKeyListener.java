/*
 * Dialog key listener that dismisses the dialog on any key event, down or up. It returns false, so
 * the key is not consumed and still goes on to normal handling.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceKeyListener implements DialogInterface.OnKeyListener {

    public VoiceKeyListener(ConfigVoiceActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
