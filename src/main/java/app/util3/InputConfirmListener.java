/*
 * Confirms a text input dialog. It dismisses the dialog, then packs both text fields and both
 * checkbox states into the clicked view's tag and calls the wrapped listener, which reads them
 * from there. A debug event is logged whether or not a listener exists.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;

public class InputConfirmListener implements View.OnClickListener {

    public final Dialog dialog;

    public final View.OnClickListener listener;

    public final EditText nameInput;

    public final EditText descriptionInput;

    public final CheckBox firstCheckBox;

    public final  CheckBox secondCheckBox;

    public InputConfirmListener(Dialog dialog, View.OnClickListener listener, EditText nameInput,
                                 EditText descriptionInput, CheckBox firstCheckBox, CheckBox secondCheckBox){

        this.dialog = dialog;
        this.listener = listener;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            // Tag layout the receiver must follow: [0] name String, [1] description String, [2]
            // first checkbox Boolean, [3] second checkbox Boolean. It replaces any earlier tag on
            // v.
            v.setTag(new Object[] {
                    nameInput.getText().toString(),
                    descriptionInput.getText().toString(),
                    firstCheckBox.isChecked(),
                    secondCheckBox.isChecked()
            });
            listener.onClick(v);
        }
        VideoEditorApplication.getInstance();
        // Logged on every click, even without a listener.
        DebugLog.log("CLICK_THEME_TILTLE_INPUT_OK");
    }
}
