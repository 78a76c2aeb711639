/*
 * On any change of the radio selection, applies background 0 through the application instance,
 * unless the activity has already marked its background as changed. It then refreshes the
 * background color adapter with the application's current color list.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorSettingsActivity;

import app.material2.BackgroundSelectAdapter;

public class SettingsModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final EditorSettingsActivity activity;

    public SettingsModeChangeListener(EditorSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // checkedId is never read; only this flag decides whether anything happens.
        if (!(activity.backgroundChanged)) {
            VideoEditorApplication.getInstance().applyBackground(0);
            BackgroundSelectAdapter adapter = activity.bgColorAdapter;
            adapter.items = VideoEditorApplication.getInstance().getBackgroundColors();
            adapter.notifyDataSetChanged();
        }
    }
}
