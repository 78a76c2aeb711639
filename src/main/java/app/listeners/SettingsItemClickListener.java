/*
 * Item click handler that switches the editor background to the tapped colour entry and refreshes
 * the colour list.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorSettingsActivity;

import app.material2.BackgroundSelectAdapter;
import app.timeline.entity.FxGeometryEntity;

public class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    public final EditorSettingsActivity activity;

    public SettingsItemClickListener(EditorSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.themeColorEntity = VideoEditorApplication.getInstance().getBackgroundColors().get(position);
        // Entries already marked visible are ignored, and nothing is applied for them.
        if (activity.themeColorEntity.isVisible) return;
        // The application's background index is offset by 4 from the list position, so position 0
        // applies index 4.
        VideoEditorApplication.getInstance().applyBackground(position + 4);
        BackgroundSelectAdapter adapter = activity.bgColorAdapter;
        adapter.items = VideoEditorApplication.getInstance().getBackgroundColors();
        adapter.notifyDataSetChanged();
        // The flag is true only while clearCheck runs, so any checked-change callback that the
        // radio group fires during that call sees true.
        activity.backgroundChanged = true;
        activity.backgroundRadioGroup.clearCheck();
        activity.backgroundChanged = false;
    }
}
