package app.listeners;

import android.os.Bundle;
import android.os.Message;

import com.obsavel.videoeditor.activity.ZoneCropActivity;
import com.obsavel.videoeditor.tool.MSeekbarNew;

/**
 * The crop screen's seek bar. Touching it pauses a playing preview and marks it to resume after
 * the seek; dragging and releasing send message 5 to the screen's handler with the position in
 * seconds, "state" 2 while dragging and 1 on release.
 */
public class SeekBarChangeListener implements MSeekbarNew.SeekBarChangeListener {
    public final ZoneCropActivity activity;

    public SeekBarChangeListener(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarTouchDown(float progress) {
        if (activity.previewPlayer != null && activity.previewPlayer.isPlaying()) {
            activity.pausePlayback();
            activity.resumeAfterSeek = true;
        }
        activity.seekInProgress = true;
    }

    @Override
    public void onSeekBarProgress(float progress) {
        send(progress, 2);
    }

    @Override
    public void onSeekBarTouchUp(float progress) {
        send(progress, 1);
    }

    private void send(float progress, int state) {
        if (activity.handler == null) {
            return;
        }
        Message message = new Message();
        message.what = 5;
        Bundle data = new Bundle();
        data.putInt("state", state);
        message.setData(data);
        message.obj = progress;
        activity.handler.sendMessage(message);
    }
}
