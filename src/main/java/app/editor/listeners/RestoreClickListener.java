/*
 * Dialog button listener for the settings fragment whose action is fixed by a mode given at
 * construction. Mode 0 opens the system folder picker with persistable read and write grants, its
 * result going to the fragment under request code 1. Any other mode dismisses the dialog, applies
 * the path and description of the fragment's savePathInfo volume, and logs an analytics event.
 */
package app.editor.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import analytics2.AnalyticsTracker;

import com.dravelor.recorder.editor.SettingFragment;

import storage.StorageHelper;

public final class RestoreClickListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    /**
     * 0 opens the folder picker; every other value applies the stored volume.
     */
    public final int mode;

    public RestoreClickListener(SettingFragment settingFragment, int mode) {
        this.mode = mode;
        this.fragment = settingFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int currentMode = this.mode;
        SettingFragment settingFragment = this.fragment;
        switch (currentMode) {
            case 0:
                int pickerType = SettingFragment.pickerType;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // These flags request lasting read and write access to the chosen tree.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                settingFragment.startActivityForResult(intent, 1);
                return;
            default:
                int currentPickerType = SettingFragment.pickerType;
                dialogInterface.dismiss();
                StorageHelper.VolumeInfo storageInfo = settingFragment.savePathInfo;
                // savePathInfo must be non-null here, since its fields are read directly.
                settingFragment.applySavePath(storageInfo.path, storageInfo.description);
                AnalyticsTracker.getInstance(settingFragment.getContext()).logEvent("SETTING_LOC_SD", "SettingFragment");
                return;
        }
    }
}
