package app.listeners;

import android.os.Bundle;
import android.os.Message;

import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.activity.GifTrimActivity;

/**
 * The preview seek bar of the GIF clip screen: dragging and releasing send message 5 with the
 * position (seconds) to the playback handler; state 2 marks a drag still in progress.
 */
public class GifTrimMSeekbarListener implements MSeekbarNew.SeekBarChangeListener {

    public final GifTrimActivity activity;

    public GifTrimMSeekbarListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarTouchDown(float progress) {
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
        if (activity.uiHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = progress;
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        msg.setData(bundle);
        activity.uiHandler.sendMessage(msg);
    }
}
