/*
 * Runnable that shows the set_precise_time tip beside the activity's duration selection button
 * through PopupTipsHelper.showTipsWithRelayout. The check is made when it runs: an activity that
 * is finishing, or whose hasFocus flag is false, gets no tip.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigDrawActivity;

import app.capture.ui.PopupTipsHelper;

public class ConfigDrawPreciseTimeTask implements Runnable {

    public final ConfigDrawActivity mActivity;

    /**
     * Runnable Task to show precise time tips
     *
     * @param activity ConfigDrawActivity
     */
    public ConfigDrawPreciseTimeTask(ConfigDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        if (!mActivity.isFinishing() && mActivity.hasFocus) {
            PopupTipsHelper.showTipsWithRelayout(
                    mActivity,
                    mActivity.durationSelectionButton,
                    R.string.set_precise_time,
                    3,
                    null
            );
        }
    }

}
