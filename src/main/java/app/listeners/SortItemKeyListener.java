/*
 * Dismisses the dialog on any key event, down or up, and returns false so the event is not
 * consumed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigSortItemActivity;

public class SortItemKeyListener implements DialogInterface.OnKeyListener {
    public SortItemKeyListener(ConfigSortItemActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }
}
