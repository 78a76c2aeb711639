package app.material2;

import android.view.View;

import app.capture.ui.ResizableDialog;

/**
 * Close button of the mp3 play dialog; the dialog's dismiss listener stops the player.
 */
public class ClosePlayDialogClickListener implements View.OnClickListener {
    public final Mp3ListAdapter adapter;
    public final ResizableDialog dialog;

    public ClosePlayDialogClickListener(Mp3ListAdapter adapter, ResizableDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
