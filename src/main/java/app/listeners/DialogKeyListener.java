/*
 * Closes the dialog on any key event and returns false, so the key event is not consumed and
 * normal key handling still runs.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
  public DialogKeyListener(ConfigTextActivity activity) {

  }

  @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    dialog.dismiss();
    return false;
  }
}
