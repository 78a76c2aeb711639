/*
 * Handles messages for the effects screen. A message whose what code is 10 makes the timeline view
 * redraw, and every other code is ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class ConfigFxHandler extends Handler {

    public final ConfigFxActivity activity;

    public ConfigFxHandler(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            activity.timelineView.invalidate();
        }
    }
}
