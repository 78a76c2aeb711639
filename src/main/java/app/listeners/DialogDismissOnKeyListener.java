package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

public class DialogDismissOnKeyListener implements DialogInterface.OnKeyListener {
    public DialogDismissOnKeyListener(ConfigMosaicActivity configMosaicActivity) {
    }

    @Override
    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
        // Any key event, down or up, dismisses the dialog. Returning false leaves the key
        // unconsumed.
        arg0.dismiss();
        return false;
    }
}
