/*
 * Long-click listener for the settings screen that only fetches the application instance and
 * returns false, so the long press stays unconsumed.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.Tools;

public class SettingLongClickListener implements View.OnLongClickListener {
    public SettingLongClickListener(SettingActivity activity) {
    }

    @Override
    public boolean onLongClick(View v) {
        VideoEditorApplication.getInstance();
        return false;
    }
}
