/*
 * When run, pauses the activity's sound service; if soundService is null at that moment, nothing
 * happens.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class FxSoundStopper implements Runnable {
    public final ConfigFxActivity activity;

    public FxSoundStopper(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.activity.soundService != null) {
            this.activity.soundService.pausePlay();
        }
    }
}
