/*
 * Checked-change listener that first forwards the event to the wrapped listener and then dismisses
 * the dialog, so the wrapped handler runs while the dialog is still showing; neither may be null.
 */
package app.util3;

import android.app.Dialog;
import android.widget.RadioGroup;

public class DismissCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final Dialog dialog;
    public final RadioGroup.OnCheckedChangeListener delegate;

    public DismissCheckedListener(RadioGroup.OnCheckedChangeListener listener, Dialog dialog) {
        this.delegate = listener;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        delegate.onCheckedChanged(group, checkedId);
        dialog.dismiss();
    }
}
