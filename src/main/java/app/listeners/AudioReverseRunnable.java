/*
 * Runs the native audio tone change for one prepared SerializeEditData on whatever thread executes
 * it, then tells the optional handler that the work has finished.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.Tools;

import org.dradelor.videoeditor.database.SerializeEditData;

import app.capture.ui.Logger;

public class AudioReverseRunnable implements Runnable {
    public final SerializeEditData data;
    public final Handler handler;

    public AudioReverseRunnable(SerializeEditData data, Handler handler) {
        this.data = data;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.logInfo("REVERSE", "nativeVideoReverse call begin");
        // Cleared before the native call and restored after it; there is no try/finally, so an
        // exception from the call leaves it false and sends no message.
        Tools.authorityValid = false;
        boolean reversing = EditorClipActivity.isReversing;
        Tools.nativeAudioChangeTone(data);
        Tools.authorityValid = true;
        Logger.logInfo("REVERSE", "nativeVideoReverse call end");
        if (handler != null) {
            Message message = new Message();
            message.arg1 = 100;
            message.arg2 = 100;
            message.obj = Boolean.TRUE;
            message.what = 5;
            handler.sendMessage(message);
        }
    }
}
