package app.util3;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key click event handling, simply dismiss the current dialog
 */
public class BackKeyDismissListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Consumes back and dismisses. Held-key repeats are ignored, but key up also has repeat
        // count 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
