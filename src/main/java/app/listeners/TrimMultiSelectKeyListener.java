/*
 * Dialog key listener that dismisses the dialog on any key event, key down or key up, and returns
 * false so the event is not consumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

public class TrimMultiSelectKeyListener implements DialogInterface.OnKeyListener{


    public TrimMultiSelectKeyListener(TrimMultiSelectClipActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
