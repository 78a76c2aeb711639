package app.listeners;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.tool.MSeekbarNew;

/**
 * The clip editor's seek bar. Touching it pauses a playing preview (playback resumes when the
 * finger lifts); dragging and releasing both send message 5 to the playback handler with the
 * position in seconds, "state" 2 while dragging and 1 on release.
 */
public class MSeekbarListener implements MSeekbarNew.SeekBarChangeListener {
    public final EditorClipActivity activity;

    public MSeekbarListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarTouchDown(float progress) {
        if (activity.glPlayer != null && activity.glPlayer.isPlaying()) {
            activity.glPlayer.markPaused();
            activity.glPlayer.stopAudioPlayer();
            activity.playButton.setVisibility(View.VISIBLE);
            activity.trimSeekBar.setTriming(false);
            activity.splitSeekBar.setTriming(false);
            activity.needsRestart = true;
        }
        activity.messagesPaused = true;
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
        if (activity.mainHandler == null) {
            return;
        }
        Message message = new Message();
        message.what = 5;
        Bundle data = new Bundle();
        data.putInt("state", state);
        message.setData(data);
        message.obj = progress;
        activity.mainHandler.sendMessage(message);
    }
}
