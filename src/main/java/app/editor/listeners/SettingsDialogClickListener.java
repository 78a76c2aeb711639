package app.editor.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.dravelor.recorder.editor.SettingFragment;

/**
 * The OK button of the recorder settings' save-path dialogs (kind 1: the note that files on a
 * removable card go with the app; kind 0: the card's root folder was not the one picked). Both
 * open the system folder picker, whose answer SettingFragment.onActivityResult (request 1) checks
 * and applies.
 */
public class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    private final SettingFragment fragment;
    private final int kind;

    public SettingsDialogClickListener(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        fragment.startActivityForResult(intent, 1);
    }
}
