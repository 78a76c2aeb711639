/*
 * Runs on its own thread to show the text editor's puzzle view and resync the current text's cell
 * matrix. When the text was laid out for a different GL surface size and its effectMode is 1, it
 * also sends a message to the activity's handler and schedules a timeline-up call half a second
 * later. It reads the activity's fields directly, so the activity must have set puzzleView and the
 * static glWidth and glHeight before the thread starts.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import org.dradelor.videoeditor.database.TextEntity;

public class ConfigTextShowThread extends Thread {

    public final ConfigTextActivity activity;
    /**
     * Passed unchanged to onTouchTimelineUp in the delayed callback.
     */
    public final float value;

    public ConfigTextShowThread(ConfigTextActivity activity, float value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        activity.puzzleView.setVisibility(View.VISIBLE);
        activity.puzzleView.setIsDrawShow(true);
        TextEntity currentText = activity.currentText;
        // Without a current text, only the visibility and draw flag are set.
        if (currentText == null) {
            return;
        }

        // Compares the size stored on the text with the current GL size; for example, stored
        // 720x1280 against a current 1080x1920 counts as changed.
        boolean isLayoutChanged = currentText.textModifyViewWidth != ConfigTextActivity.glWidth
                || currentText.textModifyViewHeight != ConfigTextActivity.glHeight;

        if (isLayoutChanged && currentText.effectMode == 1) {
            Message msg = new Message();
            msg.obj = activity.currentText.effectMode;
            // The message carries the effect mode in obj and is only sent when a handler exists.
            msg.what = 13;
            Handler handler = activity.handler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        TextEntity updatedText = activity.currentText;
        if (updatedText.textModifyViewWidth != ConfigTextActivity.glWidth
                || updatedText.textModifyViewHeight != ConfigTextActivity.glHeight) {
            activity.syncFreeCellMatrix(false);
        }

        // Runs whether or not the size changed, so a size change leads to a second call here.
        activity.syncFreeCellMatrix(false);

        if (isLayoutChanged) {
            if (activity.currentText.effectMode == 1) {
                Handler handler = activity.handler;
                if (handler != null) {
                    // postDelayed only calls run() on this Thread object and never starts it, so
                    // onTouchTimelineUp runs on the handler's thread 500 ms later.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            activity.onTouchTimelineUp(false, value);
                        }
                    };
                    handler.postDelayed(thread, 500L);
                }
            }
        }
    }
}
