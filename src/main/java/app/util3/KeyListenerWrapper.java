/*
 * Dialog key listener that consumes Back key events with repeat count zero and hands them to an
 * optional delegate, ignoring the delegate's return value. The action is not checked, so this
 * covers both press and release. All other keys and repeats return false.
 */
package app.util3;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class KeyListenerWrapper implements DialogInterface.OnKeyListener {
    public final DialogInterface.OnKeyListener wrapped;

    public KeyListenerWrapper(DialogInterface.OnKeyListener delegate) {
        this.wrapped = delegate;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (wrapped != null) {
                wrapped.onKey(dialogInterface, keyCode, keyEvent);
            }
            return true;
        }
        return false;
    }
}
