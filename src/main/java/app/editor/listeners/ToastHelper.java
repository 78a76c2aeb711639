/*
 * Looks up a string resource through the given context and shows it with
 * app.capture.ui.ToastHelper.
 */
package app.editor.listeners;

import android.content.Context;

public final class ToastHelper {

    public static void showToast(Context context, int message_id)
    {
        app.capture.ui.ToastHelper.showText(context.getResources().getString(message_id));
    }
}
