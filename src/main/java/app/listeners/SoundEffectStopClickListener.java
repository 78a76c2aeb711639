/*
 * On any click, calls exitEditor(false) on the sound effect screen; the play listener is the same
 * except that it passes true.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class SoundEffectStopClickListener implements View.OnClickListener {
    public final ConfigSoundEffectActivity activity;

    public SoundEffectStopClickListener(ConfigSoundEffectActivity configSoundEffectActivity) {
        this.activity = configSoundEffectActivity;
    }

    @Override
    public void onClick(View view) {
        activity.exitEditor(false);
    }
}
