/*
 * Restarts GIF export when the user picks an export type radio button. Any existing preview player
 * is torn down first. The chosen button then sets gifExportType to 1, 2 or 3, and each choice
 * starts the export through the same startExport call.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import hl.productor.fxlib.MediaPreviewRenderer;

public class ConfigTextCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final ConfigTextActivity activity;

    public ConfigTextCheckedListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Tear-down happens only when a player exists: the renderer instance is released, offline
        // rendering stops and the editor layout is emptied. Without a player the switch runs
        // directly.
        if (activity.player != null) {
            MediaPreviewRenderer.releaseInstance();
            activity.player.stopOfflineRender();
            activity.editorLayout.removeAllViews();
        }
        switch (checkId) {
            case R.id.rb_0:
                activity.gifExportType = 1;
                ConfigTextActivity.startExport(activity, 1, null);
                break;
            case R.id.rb_1:
                activity.gifExportType = 2;
                ConfigTextActivity.startExport(activity, 1, null);
                break;
            case R.id.rb_2:
                activity.gifExportType = 3;
                ConfigTextActivity.startExport(activity, 1, null);
                break;
            // Any other id leaves gifExportType as it was and starts no export.
            default:
                break;
        }
    }
}
