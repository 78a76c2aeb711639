/*
 * Click handler that makes the sort screen save its result through the activity's saveSortResult.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSortItemActivity;

public class SortItemClickListener implements View.OnClickListener {
    public final ConfigSortItemActivity activity;

    public SortItemClickListener(ConfigSortItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSortResult();
    }
}
