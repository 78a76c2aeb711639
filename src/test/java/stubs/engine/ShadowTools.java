// Stand-in for libffmpeg behind com.obsavel.videoeditor.activity.Tools (a Robolectric shadow):
// loading the library is skipped, and each native job writes its output file from the real input
// file (a plain copy), with progress for the polling calls and abort support. Media facts (size,
// duration, frame rate) are read from the file's MP4 boxes.
package stubs.engine;

import android.content.Context;

import com.obsavel.videoeditor.activity.Tools;

import hl.productor.fxlib.EngineFiles;

import java.util.List;

import org.dradelor.videoeditor.database.SerializeEditData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Tools.class)
public class ShadowTools {
    /** The app's package; the authority check answers 1 for it and 0 for any other. */
    private static final String APP_PACKAGE = "com.milelia.screenrecorder.capture";

    /** No library file can load on this host: the load step is skipped, the check still runs. */
    @Implementation
    protected static void loadFfmpegLibrary() {
        Tools.logEnabled = false;
        try {
            Tools.nativeCheckAuthority(org.robolectric.RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected static int nativeCheckAuthority(Context ctx) {
        return ctx != null && APP_PACKAGE.equals(ctx.getPackageName()) ? 1 : 0;
    }

    /** 0 when the input could be written to the output, -1 otherwise. */
    @Implementation
    protected static int AudioIsValidOrNot(String inAudioPath, String outAudioPath) {
        return EngineFiles.copy(inAudioPath, outAudioPath) ? 0 : -1;
    }

    @Implementation
    protected static int getAudioRealDuration(String path) {
        return EngineFiles.probe(path)[2];
    }

    @Implementation
    protected static void getVideoClipInfo(String path) {
        EngineFiles.probe(path);
    }

    @Implementation
    protected static float getVideoFPS(String path) {
        return EngineFiles.fps(path);
    }

    @Implementation
    protected static int nativeAVTrim(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeMultiAVTrim(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeVideoCompress(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeVideoReverse(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeVideoSlowOrFastMotion(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeVideoToGIF(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static int nativeAudioChangeTone(SerializeEditData data) {
        return job(data, "trimFilePath");
    }

    @Implementation
    protected static void nativeAbortTranscoding() {
        EngineFiles.aborted = true;
    }

    /** {total, done} of the running job. */
    @Implementation
    protected static void nativeGetTranscodingRunningInfo(int[] runningInfo) {
        if (runningInfo != null && runningInfo.length >= 2) {
            runningInfo[0] = EngineFiles.total;
            runningInfo[1] = EngineFiles.done;
        }
    }

    /**
     * Writes every output the request names (trim, split or merge list) from the first input;
     * 0 on success.
     */
    static int job(Object data, String outputField) {
        String input = EditData.first(data, "inputFilePath");
        List<String> outputs = EditData.list(data, outputField);
        if (outputs == null || outputs.isEmpty()) {
            outputs = EditData.list(data, "splitOutputFilePath");
        }
        if (outputs == null || outputs.isEmpty()) {
            outputs = EditData.list(data, "mergeOutputFilePath");
        }
        if (input == null || outputs == null || outputs.isEmpty()) {
            return -1;
        }
        // The trim list starts with the input itself; the outputs are the entries after it.
        int from = outputs.size() > 1 && outputs.get(0).equals(input) ? 1 : 0;
        EngineFiles.begin(outputs.size() - from);
        for (int i = from; i < outputs.size(); i++) {
            if (!EngineFiles.copy(input, outputs.get(i))) {
                return -1;
            }
            EngineFiles.done = i - from + 1;
        }
        EngineFiles.finish();
        return 0;
    }
}
