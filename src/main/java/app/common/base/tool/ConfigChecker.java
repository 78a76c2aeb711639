/*
 * Scans the codecs on a new thread for each call and stores the AVC encoder count in the shared
 * EngineConfig.avcEncoderCount before posting it. The same count then goes to the callback through
 * a main-looper Handler, so the field is already set when the callback runs.
 */
package app.common.base.tool;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

import engine.media.config.EngineConfig;

/**
 * Checks the device's video encoders off the main thread and hands the number of H.264
 * encoders to the callback on the main thread.
 */
public class ConfigChecker {

    public static void check(final IntConsumer callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // REGULAR_CODECS leaves out codecs meant only for tunneled playback or secure
                // decoding. Each encoder adds one for every type entry that matches video/avc,
                // ignoring case.
                for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                    if (!info.isEncoder()) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if ("video/avc".equalsIgnoreCase(type)) {
                            count++;
                        }
                    }
                }
                EngineConfig.avcEncoderCount = count;
                // A final copy, so the posted Runnable can capture it.
                final int result = count;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(result);
                    }
                });
            }
        }, "ConfigChecker").start();
    }
}
