/*
 * Click listener that passes the activity's currentClip to applyEditedClip only while
 * settingsPanel is VISIBLE; when the panel is hidden or gone, the click does nothing.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipClickListener3 implements View.OnClickListener {
    public final EditorClipActivity activity;

    public EditorClipClickListener3(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            if (activity.settingsPanel.getVisibility() == View.VISIBLE) {
                activity.applyEditedClip(activity.currentClip);
            }
    }
}
