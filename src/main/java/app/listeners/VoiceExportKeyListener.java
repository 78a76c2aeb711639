/*
 * Key listener for a dialog: a single back-key release disables the given back button and, unless
 * a reverse is running, cancels the encoding.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import app.capture.ui.Logger;

/**
 * OnKeyListener when export is running
 * <p>
 * Cancel encoding if back is pressed
 */
public class VoiceExportKeyListener implements DialogInterface.OnKeyListener {

    public final ConfigVoiceActivity activity;
    public final Button remoteBackBtn;

    public VoiceExportKeyListener(ConfigVoiceActivity activity, Button remoteBackBtn) {
        this.activity = activity;
        this.remoteBackBtn = remoteBackBtn;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of a non-repeated back press counts, so a held key or its down event
        // does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_UP) {
            Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 2");
            // Rapid repeat taps are ignored; every path returns false, so the dialog still applies
            // its own key handling.
            if (VideoEditorApplication.isFastClick()) {
                return false;
            }
            VoiceExportKeyListener.this.remoteBackBtn.setEnabled(false);
            if (!ConfigVoiceActivity.isReversing) {
                ConfigVoiceActivity.cancelEncoding(VoiceExportKeyListener.this.activity);
            }
        }
        return false;
    }
}
