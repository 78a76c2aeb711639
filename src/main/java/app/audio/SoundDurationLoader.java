/*
 * Runnable that fills sound.duration from Tools.getAudioRealDuration on the sound's path. When
 * trimToDuration is set, it also moves end_time to that duration, so it mutates the shared entity
 * on whatever thread runs it.
 */
package app.audio;

import app.capture.ui.Logger;
import org.dradelor.videoeditor.database.SoundEntity;
import com.obsavel.videoeditor.activity.Tools;

// Reads the real duration of a sound from its path
public class SoundDurationLoader implements Runnable {
    public final SoundEntity sound;
    public final boolean trimToDuration;

    public SoundDurationLoader(SoundEntity sound, boolean trimToDuration) {
        this.sound = sound;
        this.trimToDuration = trimToDuration;
    }

    @Override
    public void run() {
        try {
            Logger.logInfo("JNIMsg", "get u3DSoundEntity.duration begin");
            this.sound.duration = Tools.getAudioRealDuration(this.sound.path);
            Logger.logInfo("JNIMsg", "  u3DSoundEntity.duration = " + this.sound.duration + " ms");
            if (this.trimToDuration) {
                this.sound.end_time = this.sound.duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
