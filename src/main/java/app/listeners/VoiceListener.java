/*
 * Keeps the ConfigVoiceActivity it is built with, for use as the voice-change adapter's item click
 * listener. The class body adds no handling of its own.
 */
package app.listeners;

import app.material2.VoiceChangeAdapter;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceListener implements VoiceChangeAdapter.ItemClickListener {
  public final ConfigVoiceActivity activity;

  public VoiceListener(ConfigVoiceActivity activity) {
    this.activity = activity;
  }
}
