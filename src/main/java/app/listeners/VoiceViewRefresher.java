/*
 * Handler that invalidates the voice config screen's timeline view when a message's what is 10 and
 * ignores all other messages. It runs on the constructing thread's Looper.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceViewRefresher extends Handler {
    public final ConfigVoiceActivity activity;

    public VoiceViewRefresher(ConfigVoiceActivity configVoiceActivity) {
        this.activity = configVoiceActivity;
    }

    public void handleMessage(Message message) {
        if (message.what == 10) {
            this.activity.timelineView.invalidate();
        }
    }
}
