/*
 * Relays seek bar movement on the multi-clip trim preview to the activity's handler as message 5.
 * The float position goes in obj, and the state string is move while dragging or up on release.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Message;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.TrimMultiClipPreviewActivity;
import com.obsavel.videoeditor.tool.MSeekbarNew;

public class TrimSeekbarListener implements MSeekbarNew.SeekBarChangeListener {
    public final TrimMultiClipPreviewActivity activity;

    public TrimSeekbarListener(TrimMultiClipPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarTouchUp(float value) {
        // The handler can tell a release from a drag only by the bundle's state key, because what
        // and obj take the same form in both methods.
        Message message = new Message();
        message.what = 5;
        Bundle bundle = new Bundle();
        bundle.putString("state", "up");
        message.setData(bundle);
        message.obj = Float.valueOf(value);
        activity.messageHandler.sendMessage(message);
    }

    @Override
    public void onSeekBarProgress(float value) {
        Logger.logInfo("dev", "OnSeekBarChange value=" + value);

        Message message = new Message();
        message.what = 5;
        Bundle bundle = new Bundle();
        bundle.putString("state", "move");
        message.setData(bundle);
        message.obj = Float.valueOf(value);
        activity.messageHandler.sendMessage(message);
    }

    /**
     * Touch-down positions are not forwarded.
     */
    @Override
    public void onSeekBarTouchDown(float value) {

    }
}
