/*
 * Handles the voice screen's export-stop button. A click logs a trace, ignores rapid repeat
 * clicks, disables the button, and cancels encoding through ConfigVoiceActivity.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import app.capture.ui.Logger;

public class VoiceExportClickListener implements View.OnClickListener {
    public final ConfigVoiceActivity activity;
    public final Button button;

    public VoiceExportClickListener(ConfigVoiceActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 1");
        // A fast repeat click returns before the button is disabled, so the button stays enabled.
        if (VideoEditorApplication.isFastClick()) {
            return;
        }
        // The button is disabled before cancelling, so further clicks cannot trigger the cancel
        // again.
        this.button.setEnabled(false);
        ConfigVoiceActivity.cancelEncoding(this.activity);
    }
}
