/*
 * Stateless dialog key listener that lets every key through, shared as one instance.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;


public final class DialogKeyListener2 implements DialogInterface.OnKeyListener {
    /**
     * Since it has no fields, this single shared instance can serve any number of dialogs.
     */
    public static final DialogKeyListener2 instance = new DialogKeyListener2();

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The key is never consumed.
        return false;
    }
}
