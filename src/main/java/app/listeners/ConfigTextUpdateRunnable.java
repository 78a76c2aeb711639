/*
 * Runnable that reloads the text screen's font adapter from the activity's font id list and marks
 * the default style's font as selected. It does nothing until both the adapter and its recycler
 * exist.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import java.util.ArrayList;
import java.util.List;

import app.material2.FontAdapter;

public class ConfigTextUpdateRunnable implements Runnable {
    public final ConfigTextActivity activity;

    public ConfigTextUpdateRunnable(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fontAdapter != null && activity.fontRecycler != null) {
            List<String> fontIds = activity.fontIdList;
            FontAdapter adapter = activity.fontAdapter;
            // An existing id list is replaced with a new empty one, so the ids added below do not
            // pile onto earlier entries.
            if (adapter.fontIds != null) {
                adapter.fontIds = new ArrayList<String>();
            }
            if (fontIds != null && fontIds.size() > 0) {
                adapter.fontIds.addAll(fontIds);
                adapter.notifyDataSetChanged();
            }
            FontAdapter current = activity.fontAdapter;
            // The selection is refreshed even when the id list is empty, so the adapter redraws a
            // second time whenever ids were added.
            current.selectedPosition = activity.indexOfFont(activity.defaultStyle);
            current.notifyDataSetChanged();
        }
    }
}
