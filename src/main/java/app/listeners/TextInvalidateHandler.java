/*
 * Invalidates the activity's timeline so it redraws when a message with what 10 arrives; any other
 * message code is ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public class TextInvalidateHandler extends Handler {

    public final ConfigTextActivity activity;

    public TextInvalidateHandler(final ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10:// 重绘时间线
                activity.timeline.invalidate();
                break;

            default:
                break;
        }
    }
}
