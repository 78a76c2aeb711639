/*
 * Consumes only the first back-key event, where the repeat count is 0, and passes it to the
 * delegate when one is set, ignoring the delegate's return value. Other keys and repeats return
 * false, so the dialog handles them as usual.
 */
package app.util3;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Process the click event of the back button
 */
public class DelegatingBackKeyListener implements DialogInterface.OnKeyListener {
    public final DialogInterface.OnKeyListener delegate;

    public DelegatingBackKeyListener(DialogInterface.OnKeyListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (delegate != null) {
                delegate.onKey(dialog, keyCode, keyEvent);
            }
            return true;
        }
        return false;
    }
}
