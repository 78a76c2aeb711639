/*
 * Redraws ConfigMosaicActivity's timeline view whenever the handler receives message code 10.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

public class MosaicMessageCallback implements Handler.Callback {

    public final ConfigMosaicActivity activity;

    public MosaicMessageCallback(final ConfigMosaicActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            activity.timelineView.invalidate();
        }
        // Returning false lets the Handler's own handleMessage run afterwards for every message,
        // including code 10.
        return false;
    }
}
