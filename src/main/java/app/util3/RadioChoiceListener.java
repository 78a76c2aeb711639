/*
 * Turns a radio selection into its position in choices, reports the ID and position to the
 * optional listener, then dismisses the dialog.
 */
package app.util3;

import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

public final class RadioChoiceListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    public final int[] choices;
    public final DialogUtils.OptionCheckListener listener;
    public final AlertDialog dialog;

    public RadioChoiceListener(int[] choices, DialogUtils.OptionCheckListener optionCheckListener, AlertDialog dialog) {
        this.choices = choices;
        this.listener = optionCheckListener;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int[] choices = this.choices;
        DialogUtils.OptionCheckListener optionCheckListener = this.listener;
        AlertDialog dialog = this.dialog;
        // Linear search for checkedId: with choices {10, 20, 30} and 20 checked, index is 1; an ID
        // missing from the array gives -1.
        int length = choices.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            } else if (choices[index] == checkedId) {
                break;
            } else {
                index++;
            }
        }
        if (optionCheckListener != null) {
            optionCheckListener.onChecked(radioGroup, checkedId, index);
        }
        // Dismissal happens even without a listener, and always after the listener is notified.
        dialog.dismiss();
    }
}
