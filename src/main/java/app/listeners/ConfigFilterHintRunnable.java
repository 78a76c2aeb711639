/*
 * Shows a "select a clip to edit" tip anchored at the filter activity's storyboard view, and skips
 * the popup if the activity is already finishing.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigFilterActivity;

import app.capture.ui.PopupTipsHelper;

public class ConfigFilterHintRunnable implements Runnable {
    public final ConfigFilterActivity activity;

    public ConfigFilterHintRunnable(ConfigFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            PopupTipsHelper.showTipsAtLocation(activity, activity.storyBoardView, R.string.select_a_clip_to_edit, 0, 0, 0);
        }
    }
}
