/*
 * Shared listener with no fields; a click reads the fragment's static picker type into an unused
 * local and then dismisses the dialog that raised the click.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.dravelor.recorder.editor.SettingFragment;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int pickerType = SettingFragment.pickerType;
        dialogInterface.dismiss();
    }
}
