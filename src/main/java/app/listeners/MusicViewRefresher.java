/*
 * Handler that redraws the music config screen's timeline view on messages whose what is 10 and
 * ignores all others. It runs on the Looper of the thread that constructed it.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class MusicViewRefresher extends Handler {
    public final ConfigMusicActivity activity;

    public MusicViewRefresher(ConfigMusicActivity activity2) {
        this.activity = activity2;
    }

    public void handleMessage(Message message) {
        if (message.what == 10) {
            this.activity.timelineView.invalidate();
        }
    }
}
