/*
 * Forwards adapter-view item clicks to the static EditorActivity.handleToolboxItemClick, putting
 * the stored activity in front of the click arguments, which pass through unchanged.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.activity.EditorActivity;

public class EditorItemClickListener2 implements AdapterView.OnItemClickListener {
    public final EditorActivity activity;

    public EditorItemClickListener2(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditorActivity.handleToolboxItemClick(this.activity, parent, view, position, id);
    }
}
