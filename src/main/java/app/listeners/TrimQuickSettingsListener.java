/*
 * Logs a trim-page settings click event, then opens the trim option dialog on the held activity.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.activity.TrimQuickActivity;

import analytics3.DebugLog;

/**
 * Handles the trim mode settings button.
 */
public class TrimQuickSettingsListener implements View.OnClickListener {
    public final TrimQuickActivity activity;

    public TrimQuickSettingsListener(TrimQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = activity.context;
        // The event is logged before the dialog is shown, so it is recorded even if showing the
        // dialog fails.
        DebugLog.log("TRIM_PAGE_MODE_SETTING_CLICK");
        activity.showTrimOptionDialog();
    }
}
