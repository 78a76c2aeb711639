/*
 * Applies the tapped filter from the filter list. Unless the storyboard is showing, tapping the
 * filter already applied to the current clip does nothing. Otherwise the tap marks the activity as
 * needing a save, clears the storyboard flag, highlights the tapped row, logs the filter's
 * resource string and applies the filter at that position.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

import analytics3.DebugLog;
import app.audio.FxManager;

public class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final ConfigFilterActivity activity;

    public FilterItemClickListener(ConfigFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // When the storyboard is shown, the same-filter check is skipped, so re-tapping the
        // current filter still re-applies it and clears storyboardShown.
        if (!activity.storyBoardShown) {
            if (activity.currentClip != null) {
                if (activity.currentClip.fxFilterEntity != null) {
                    if (activity.currentClip.fxFilterEntity.index == position) {
                        return;
                    }
                }
            }
        }
        activity.needSave = true;
        activity.storyBoardShown = false;
        activity.fxAdapter.selectedPosition = position;
        activity.fxAdapter.selectedId = -1;
        activity.fxAdapter.notifyDataSetChanged();
        DebugLog.log(FxManager.getFxResourceString(FxManager.toFxTypeId(position), 3));
        activity.applyFilter(position, 3, false, true);
    }
}
