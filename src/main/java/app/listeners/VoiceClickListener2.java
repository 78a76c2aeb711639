/*
 * Click listener that leaves the voice configuration screen by calling finishAndReturn with false.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceClickListener2 implements View.OnClickListener {

    public final ConfigVoiceActivity activity;

    public VoiceClickListener2(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAndReturn(false);
    }
}
