/*
 * Shared listener with no fields; a click only reads the fragment's static picker type into a
 * local, and neither dismisses the dialog nor changes any stored setting.
 */
package app.editor.listeners;

import android.content.DialogInterface;

import com.dravelor.recorder.editor.SettingFragment;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    public static final NoOpClickListener2 INSTANCE = new NoOpClickListener2();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int pickerType = SettingFragment.pickerType;
    }
}
