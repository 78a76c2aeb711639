/*
 * Handler on the sound-effect screen. Message code 10 redraws the voice timeline view, and any
 * other code is ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class SoundEffectHandler extends Handler {
  public final ConfigSoundEffectActivity activity;

  public SoundEffectHandler(ConfigSoundEffectActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 10: {
        activity.voiceTimelineView.invalidate();
        break;
      }
    }
  }
}
