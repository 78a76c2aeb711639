/*
 * Click handler that asks the editor clip activity to save and exit by calling saveAndExit with
 * false; it holds no state besides the activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipClickListener2 implements View.OnClickListener {
    public final EditorClipActivity activity;

    public EditorClipClickListener2(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditorClipActivity clipActivity = this.activity;
        clipActivity.saveAndExit(false);
    }
}
