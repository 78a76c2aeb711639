/*
 * Dismisses the dialog on any key event, down or up, and returns false so the key is not consumed;
 * the activity argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class FilterDialogKeyListener implements DialogInterface.OnKeyListener {

    public FilterDialogKeyListener(ConfigFilterActivity ConfigFilterActivity) {
    }

    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        return false;
    }
}
