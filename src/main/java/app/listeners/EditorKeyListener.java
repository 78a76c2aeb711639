/*
 * Key listener for an EditorActivity dialog that stops the export when the back key is released.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.EditorActivity;

public class EditorKeyListener implements DialogInterface.OnKeyListener {
    public final EditorActivity activity;

    public EditorKeyListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a non-repeated ACTION_UP of back counts, so the key-down and auto-repeat events do
        // not trigger the stop.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            EditorActivity.stopExport(activity);
        }
        // Returning false leaves the key unconsumed, so the dialog's default handling still runs.
        return false;
    }
}
