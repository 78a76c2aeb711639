/*
 * On click, calls finishAndReturn(true) on the voice screen, which decides what the flag means.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceClickListener implements View.OnClickListener {

    private final ConfigVoiceActivity activity;

    public VoiceClickListener(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAndReturn(true);
    }
}
