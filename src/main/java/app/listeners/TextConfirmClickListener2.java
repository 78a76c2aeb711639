/*
 * Confirms the text edit dialog on the text screen. It closes the dialog, then saves the typed
 * title to the current text item when it differs. An empty entry shows a toast instead. With no
 * current item, the item at the player's current time is looked up and becomes current.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class TextConfirmClickListener2 implements View.OnClickListener {
    public final ConfigTextActivity activity;
    public final Dialog dialog;
    public final EditText editText;

    public TextConfirmClickListener2(ConfigTextActivity activity, Dialog dialog, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the dialog closes even when the player is null and nothing is saved.
        this.dialog.dismiss();
        if (this.activity.player == null) {
            return;
        }
        String editable = this.editText.getText().toString();
        if (editable == null || editable.equals("")) {
            ToastHelper.showToastResGravity(R.string.editor_text_info2, -1, 0);
        } else if (activity.currentText == null) {
            // The lookup result is stored even when null, and a null result ends the click with
            // nothing saved.
            this.activity.currentText = this.activity.timeline.findTextAtSeconds(activity.player.getCurrentTime());
            if (this.activity.currentText == null) {
                return;
            }
            // An unchanged title skips saveTextTitle on both the lookup path and the existing-item
            // path.
            if (!editable.equals(this.activity.currentText.title)) {
                this.activity.saveTextTitle(editable);
            }
        } else if (!editable.equals(this.activity.currentText.title)) {
            this.activity.saveTextTitle(editable);
        }
    }
}
