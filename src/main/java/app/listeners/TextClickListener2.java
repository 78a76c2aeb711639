package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

/**
 * Forwards every click to the application-wide closeActivity with the text activity.
 */
public class TextClickListener2 implements View.OnClickListener {
    public final ConfigTextActivity activity;

    public TextClickListener2(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoEditorApplication.closeActivity(this.activity);
    }
}
