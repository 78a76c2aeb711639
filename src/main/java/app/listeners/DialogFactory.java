package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Utility class for common operations
 */
public final class DialogFactory {

    /**
     * Creates a dialog with given content view and theme
     */
    public static Dialog createDialog(Context context, int theme, View contentView) {
        // Builds a new dialog on each call; the caller has to show it.
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(contentView);
        return dialog;
    }
}
