/*
 * On any click, calls exitEditor(true) on the sound effect screen; the stop listener is the same
 * except that it passes false.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class SoundEffectPlayClickListener implements View.OnClickListener {
    public final ConfigSoundEffectActivity activity;

    public SoundEffectPlayClickListener(ConfigSoundEffectActivity configSoundEffectActivity) {
        this.activity = configSoundEffectActivity;
    }

    @Override
    public void onClick(View view) {
        activity.exitEditor(true);
    }
}
