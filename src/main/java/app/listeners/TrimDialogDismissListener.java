/*
 * Dismisses the given dialog on click; the trim activity passed to the constructor is neither
 * stored nor used.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.TrimActivity;

public class TrimDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public TrimDialogDismissListener(TrimActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
