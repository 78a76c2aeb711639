/*
 * Dismisses the dialog on any key event, key-down or key-up, and returns false so the event is not
 * marked as consumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimKeyDismissListener implements DialogInterface.OnKeyListener {
    public GifTrimKeyDismissListener(GifTrimActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
