/*
 * Confirms a radio choice. It puts the checked button's id in the clicked view's tag as an Integer
 * and calls the wrapped listener, then dismisses the dialog.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioConfirmListener implements View.OnClickListener {

    public final Dialog dialog;

    public final RadioGroup radioGroup;

    public final View.OnClickListener listener;

    public RadioConfirmListener(Dialog dialog, RadioGroup radioGroup, View.OnClickListener listener){

        this.dialog = dialog;
        this.radioGroup = radioGroup;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Finds the checked button inside the dialog. When this lookup finds nothing, including
        // when no button is checked, the else branch sends -1.
        final RadioButton radioButton = (RadioButton) dialog.findViewById(radioGroup.getCheckedRadioButtonId());

        if(radioButton != null){

            if (listener != null) {
                v.setTag(Integer.valueOf(radioButton.getId()));
                listener.onClick(v);
            }
        } else {
            if (listener != null) {
                v.setTag(Integer.valueOf(-1));
                listener.onClick(v);
            }
        }

        // Dismissal comes after the listener has read the tag, and happens even without a
        // listener.
        dialog.dismiss();
    }
}
