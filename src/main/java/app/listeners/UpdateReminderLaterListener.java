/*
 * Handles the update window's remind-later button by logging the click only; it does not close a
 * window or schedule anything.
 */
package app.listeners;

import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.MainActivity;

public class UpdateReminderLaterListener implements View.OnClickListener {
    public final MainActivity activity;

    public UpdateReminderLaterListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("UPDATE_WINDOW_CLICK_REMINDER_LATER");
    }
}
