/*
 * Click handler on the full-screen export screen that always ends by asking the activity to
 * confirm cancelling the export.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.FullScreenExportActivity;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaDatabase;

public class FullScreenExportClickListener implements View.OnClickListener {
    public final FullScreenExportActivity activity;

    public FullScreenExportClickListener(FullScreenExportActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        MediaDatabase database = activity.mediaDatabase;
        // The clip-count block runs only when both the database and its clip array are non-null.
        if (database != null && database.getClipArray() != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("片段数", activity.mediaDatabase.getClipArray().size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached whether or not a database is present.
        activity.confirmCancelExport();
    }
}
