/*
 * Sends the dialog's Save button through the activity's menu handling, so saving follows the same
 * path as tapping the toolbar's confirm tick.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GifTrimActivity;

/** "Save" in the leave-with-changes dialog: does what the toolbar's confirm tick does. */
public class GifTrimSaveClickListener implements View.OnClickListener {

    public final GifTrimActivity activity;

    public GifTrimSaveClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new ActionMenuItem with id action_next_tick is built only to be passed in, so
        // onOptionsItemSelected sees the same id it gets from the toolbar.
        activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.action_next_tick, 0, 0, null));
    }
}
