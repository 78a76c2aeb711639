/*
 * On a click, passes the activity's own currentClip to applyEditedClip, so the clip is applied as
 * it stands at the moment of the click.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipClickListener4 implements View.OnClickListener {
    public final EditorClipActivity activity;

    public EditorClipClickListener4(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.applyEditedClip(this.activity.currentClip);
    }
}
