/*
 * Click handler that passes its activity to the static EditorActivity.stopExport, so any click
 * stops the export running there.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorActivity;

public class EditorClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public EditorClickListener(EditorActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        EditorActivity.stopExport(activity);
    }
}
