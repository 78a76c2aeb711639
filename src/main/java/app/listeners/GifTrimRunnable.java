/*
 * Runnable that, when run, shows a precise-time tip anchored to the activity's trimTimeButton; it
 * does nothing once the activity is finishing or while activityVisible is false.
 */
package app.listeners;

import app.capture.ui.PopupTipsHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimRunnable implements Runnable {
    public final GifTrimActivity activity;
    public GifTrimRunnable(GifTrimActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.activityVisible) {
            PopupTipsHelper.showTipsWithRelayout(activity, activity.trimTimeButton, R.string.set_precise_time, 3, null);
        }
    }
}
