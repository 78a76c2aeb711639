/*
 * Builds a ResizableDialog for the given image id and sets the supplied layout as its content
 * before returning it.
 */
package app.editor.listeners;

import android.content.Context;
import android.view.View;

import app.capture.ui.ResizableDialog;

public final class DialogFactory {

    public static ResizableDialog createDialog(Context context, int imageId, View layout) {
        ResizableDialog dialog = new ResizableDialog(context, imageId);
        dialog.setContentView(layout);
        return dialog;
    }
}
