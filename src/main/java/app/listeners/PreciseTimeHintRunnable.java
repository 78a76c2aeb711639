/*
 * Shows a "set precise time" tip at the trim time button of EditorClipActivity, but only while the
 * activity is resumed and not finishing, so a delayed post does not show a popup on a closed or
 * background screen.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;

import app.capture.ui.PopupTipsHelper;

public class PreciseTimeHintRunnable implements Runnable {
    public final EditorClipActivity activity;

    public PreciseTimeHintRunnable(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.resumed) {
            PopupTipsHelper.showTipsWithRelayout(activity, activity.trimTimeButton, R.string.set_precise_time, 3, null);
        }
    }
}
