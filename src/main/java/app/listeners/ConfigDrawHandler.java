/*
 * Redraws the timeline of the held config-draw activity on this handler's thread when a message's
 * what is 10; every other message is ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class ConfigDrawHandler extends Handler {
    public final ConfigDrawActivity activity;

    public ConfigDrawHandler(ConfigDrawActivity configDrawActivity) {
        this.activity = configDrawActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (message.what == 10) {
            this.activity.timeline.invalidate();
        }
    }
}
