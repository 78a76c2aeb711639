/*
 * Runnable that, after a 200 ms start delay, polls Tools.nativeGetTranscodingRunningInfo every 200
 * ms, skipping polls while ConfigVoiceActivity.isReversing is set, and reports progress to the
 * handler as message 5.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import app.export2.IntLogger;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;
import com.obsavel.videoeditor.activity.Tools;

/**
 * Runnable to poll transcoding progress during video reverse operation
 */
public class ReversePollingTask implements Runnable {
    public final Handler mReverseHandler;

    public ReversePollingTask(Handler reverseHandler) {
        this.mReverseHandler = reverseHandler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }

        // As a do-while, it polls at least once even when Tools.authorityValid is already true;
        // the loop ends once that flag is true, either at the check below or right after a report.
        do {
            if (!ConfigVoiceActivity.isReversing) {
                int[] info = new int[]{0, 0};
                Tools.nativeGetTranscodingRunningInfo(info);
                // Only a positive first value is reported; arg1 gets the second element and arg2
                // the first, so info {40, 100} sends arg1 100 and arg2 40.
                if (mReverseHandler != null && info[0] > 0) {
                    Message msg = new Message();
                    msg.arg1 = info[1];
                    msg.arg2 = info[0];
                    msg.obj = Boolean.FALSE;
                    msg.what = 5;
                    IntLogger.logInt(
                            new StringBuilder("nativeVideoReverse call result:")
                                    .append(msg.arg1).append("/"), msg.arg2,
                            "REVERSE"
                    );

                    mReverseHandler.sendMessage(msg);
                    if (Tools.authorityValid) {
                        break;
                    }
                }
            }

            try {
                Thread.sleep(200L);
            } catch (Exception e) {
            }
        } while (!Tools.authorityValid);

    }
}
