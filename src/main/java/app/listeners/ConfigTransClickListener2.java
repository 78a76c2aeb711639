/*
 * Click handler that ends editing in the transition activity by calling finishEditing with false.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class ConfigTransClickListener2 implements View.OnClickListener {
    public final ConfigTransActivity activity;

    public ConfigTransClickListener2(ConfigTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishEditing(false);
    }
}
