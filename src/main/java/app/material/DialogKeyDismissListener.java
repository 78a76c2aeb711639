/*
 * Dismisses the dialog on every key event, both press and release, and returns false so the key is
 * still handled normally; the fragment argument is ignored.
 */
package app.material;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

public class DialogKeyDismissListener implements DialogInterface.OnKeyListener {

    public DialogKeyDismissListener(DialogFragment fragment) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
