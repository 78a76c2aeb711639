/*
 * Click listener that sends a view click to the export tools activity's back handling, so the
 * click acts like pressing back.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.FullScreenExportToolsActivity;

public class ExportToolsClickListener implements View.OnClickListener {

    public final FullScreenExportToolsActivity activity;

    public ExportToolsClickListener(FullScreenExportToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackPress();
    }
}
