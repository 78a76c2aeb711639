/*
 * Handles a tap on a filter in the capture filter list. It marks the tapped row as selected in the
 * adapter and applies that filter index to every clip in the activity's media database, when a
 * database exists. It then hands the database to the preview controller and asks it to refresh.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.material2.CaptureFilterAdapter;
import com.obsavel.videoeditor.activity.CameraActivity;

import org.dradelor.videoeditor.database.MediaClip;

public class CameraItemClickListener implements AdapterView.OnItemClickListener {
    private final CameraActivity activity;
    private final CaptureFilterAdapter filterAdapter;

    public CameraItemClickListener(CameraActivity cameraActivity, CaptureFilterAdapter captureFilterAdapter) {
        this.activity = cameraActivity;
        this.filterAdapter = captureFilterAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position doubles as the filter index that is passed to addFilterToClip below.
        filterAdapter.selectedPosition = position;
        filterAdapter.notifyDataSetChanged();
        if (activity.mediaDatabase != null) {
            for (MediaClip mediaClip : activity.mediaDatabase.getClipArray()) {
                activity.addFilterToClip(mediaClip, position);
            }
        }
        // This runs even when mediaDatabase is null, so the preview controller can be handed null.
        activity.previewController.setMediaDatabase(activity.mediaDatabase);
        activity.previewController.updateView(true, 9, false);
    }
}
