/*
 * Gives dialogs a key listener that never consumes key events. The type code set at construction
 * picks a branch in onKey, and every branch, the default included, returns false. Three shared
 * instances cover the three type codes, so callers can reuse them instead of building their own.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ActivityKeyListener implements DialogInterface.OnKeyListener {
    private static final int TYPE_BASE_HOME = 0;
    private static final int TYPE_RECORDER_SPLASH = 1;
    private static final int TYPE_PERMISSION_DELEGATE = 2;
    /**
     * Fixed at construction; any value other than 0, 1 or 2 falls into the default branch of
     * onKey.
     */
    public final int type;
    public static final ActivityKeyListener baseHomeKeyListener = new ActivityKeyListener(TYPE_BASE_HOME);
    public static final ActivityKeyListener recorderSplashKeyListener = new ActivityKeyListener(TYPE_RECORDER_SPLASH);
    public static final ActivityKeyListener permissionDelegateKeyListener = new ActivityKeyListener(TYPE_PERMISSION_DELEGATE);

    public ActivityKeyListener(int type) {
        this.type = type;
    }

    // Key events are never consumed.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (type) {
            case TYPE_BASE_HOME:
                return false;
            case TYPE_RECORDER_SPLASH:
                return false;
            default:
                return false;
        }
    }
}
