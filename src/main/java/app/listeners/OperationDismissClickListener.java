/*
 * Closes the dialog it was built with when its view is clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.OperationManagerActivity;

public class OperationDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public OperationDismissClickListener(OperationManagerActivity a, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A click made after the dialog is already dismissed just calls dismiss again.
        dialog.dismiss();
    }
}
