/*
 * Click handler that makes the fx-config activity leave its editor, always passing true to
 * exitEditor, for the activity given at construction.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxClickListener implements android.view.View.OnClickListener {
    public final ConfigFxActivity activity;

    public ConfigFxClickListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitEditor(true);
    }
}
