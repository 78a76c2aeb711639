/*
 * Forwards moves of a custom seek bar to the preview screen as messages on its uiHandler. Each
 * message has what = 5, a "state" extra of "move" or "up", and the bar's x position as obj.
 * Touch-down sends nothing.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Message;

import com.obsavel.videoeditor.activity.EditorPreviewActivity;
import com.obsavel.videoeditor.tool.MSeekbarNew;

import app.capture.ui.Logger;

public class PreviewSeekListener implements MSeekbarNew.SeekBarChangeListener {
    public final EditorPreviewActivity activity;

    public PreviewSeekListener(EditorPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarTouchUp(float currentX) {
        Message msg = new Message();
        msg.what = 5;
        Bundle bundle = new Bundle();
        bundle.putString("state", "up");
        msg.setData(bundle);
        // currentX is boxed to a Float, so the receiving handler must cast obj to Float.
        msg.obj = currentX;
        activity.uiHandler.sendMessage(msg);
    }

    /**
     * Sends a message for every progress callback, so a drag produces a stream of "move" messages
     * that ends with one "up".
     */
    @Override
    public void onSeekBarProgress(float currentX) {
        Logger.logInfo("cxs", "OnSeekBarChange value=" + currentX);

        Message msg = new Message();
        msg.what = 5;
        Bundle bundle = new Bundle();
        bundle.putString("state", "move");
        msg.setData(bundle);
        msg.obj = currentX;
        activity.uiHandler.sendMessage(msg);
    }

    @Override
    public void onSeekBarTouchDown(float currentX) {
    }
}
