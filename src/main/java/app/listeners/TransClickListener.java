/*
 * Click handler that ends editing on the transition screen by calling finishEditing with true.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class TransClickListener implements View.OnClickListener {
    public final ConfigTransActivity activity;

    public TransClickListener(ConfigTransActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finishEditing(true);
    }
}
