package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

/**
 * On click, closes the activity held in the static activityInstance field, not the instance passed
 * to the constructor.
 */
public class TrimMultiSelectClickListener implements View.OnClickListener {
    public TrimMultiSelectClickListener(TrimMultiSelectClipActivity activity) {
    }

    @Override
    public void onClick(View view) {
        VideoEditorApplication.closeActivity(TrimMultiSelectClipActivity.activityInstance);
    }
}
