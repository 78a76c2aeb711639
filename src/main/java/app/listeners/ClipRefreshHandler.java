/*
 * Redraws one of the clip editor's seek bars on request: message 10 invalidates the trim bar,
 * message 11 the split bar, and any other code is ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class ClipRefreshHandler extends Handler {
    public final EditorClipActivity activity;

    public ClipRefreshHandler(EditorClipActivity a) {
        // The no-argument super constructor binds this handler to the looper of the thread that
        // creates it.
        super();
        this.activity = a;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10:
                activity.trimSeekBar.invalidate();
                break;
            case 11:
                activity.splitSeekBar.invalidate();
                break;
        }
    }
}
