/*
 * Confirm-button listener for a dialog holding a radio group. It passes the checked button's id to
 * the listener as the clicked view's tag, then dismisses the dialog.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioDialogConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final RadioGroup radioGroup;
    public final View.OnClickListener listener;

    public RadioDialogConfirmListener(Dialog dialog, RadioGroup radioGroup, View.OnClickListener listener) {
        this.dialog = dialog;
        this.radioGroup = radioGroup;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        RadioButton selected = (RadioButton) dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        // With nothing checked the id is -1, no view is found, and the dialog stays open.
        if (selected == null) {
            return;
        }
        if (listener != null) {
            view.setTag(selected.getId());
            listener.onClick(view);
        }
        dialog.dismiss();
    }
}
