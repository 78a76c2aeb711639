/*
 * Dismisses the dialog it is attached to on any key event and returns false, so the event is not
 * marked as consumed. The constructor keeps no reference to the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class ConfigTransKeyListener implements DialogInterface.OnKeyListener
{
    public ConfigTransKeyListener(ConfigTransActivity activity)
    {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
    }

}
