/*
 * On click, calls finishEditing(true) on the filter screen, which decides what the flag means.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class FilterClickListener implements View.OnClickListener {

    private final ConfigFilterActivity activity;

    public FilterClickListener(ConfigFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishEditing(true);
    }
}
