/*
 * On any radio selection change, and only while the editor's export is not done, resets the
 * application's background to 0. It then refills the material list adapter with the application's
 * background colors, whichever button was checked.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;

public class EditorRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final EditorActivity activity;

    public EditorRadioCheckListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (!activity.isExportDone) {
            VideoEditorApplication.getInstance().applyBackground(0);
            activity.materialItemListener.items = VideoEditorApplication.getInstance().getBackgroundColors();
            activity.materialItemListener.notifyDataSetChanged();
        }
    }
}
