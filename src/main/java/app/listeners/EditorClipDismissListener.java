/*
 * Dismiss listener for a clip editor dialog that takes no action; the host passed in is not
 * stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipDismissListener implements DialogInterface.OnDismissListener {
    public EditorClipDismissListener(EditorClipActivity host) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
