/*
 * Click handler for the zone-crop screen that calls the activity's static cancelExport, whichever
 * view was clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ZoneCropActivity;

public class ZoneCropClickListener implements View.OnClickListener {

    public final ZoneCropActivity activity;

    public ZoneCropClickListener(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ZoneCropActivity.cancelExport(activity);
    }
}
