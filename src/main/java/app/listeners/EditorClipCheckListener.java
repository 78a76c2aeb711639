/*
 * Mirrors a check box into EditorClipActivity.durationPhotoMode: checked stores 1 and unchecked
 * stores 0, overwriting the earlier value on each change.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EditorClipActivity activity;

    public EditorClipCheckListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        if (bl) {
            this.activity.durationPhotoMode = 1;
        } else {
            this.activity.durationPhotoMode = 0;
        }
    }
}
