/*
 * Delayed hint for the sticker screen: it shows the set-precise-time tip anchored to the duration
 * select button, but only while the activity is resumed and not finishing, so a late run after
 * leaving the screen shows nothing.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;

import app.capture.ui.PopupTipsHelper;

public class StickerPreciseTimeRunnable implements Runnable {

    public final ConfigStickerActivity activity;

    public StickerPreciseTimeRunnable(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.isResumed) {
            PopupTipsHelper.showTipsWithRelayout(
                    activity,
                    activity.durationSelectButton,
                    R.string.set_precise_time,
                    3,
                    null
            );
        }
    }
}
