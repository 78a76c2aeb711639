package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

/**
 * Makes a click leave the text editor through exitEditor(false).
 */
public class TextClickListener implements View.OnClickListener {
    
    public final ConfigTextActivity activity;
    
    public TextClickListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isRtlLanguage = ConfigTextActivity.isRtlLanguage;
        activity.exitEditor(false);
    }
}
