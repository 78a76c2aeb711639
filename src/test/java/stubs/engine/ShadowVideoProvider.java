// Stand-in for libffmpeg behind hl.productor.fxlib.VideoProvider (a Robolectric shadow): the loaded
// video's size, rotation and frame rate are read from the file's MP4 boxes; every frame counts as a
// key frame; frames advance the clock but carry no picture on this host.
package stubs.engine;

import hl.productor.fxlib.EngineFiles;
import hl.productor.fxlib.VideoProvider;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoProvider.class)
public class ShadowVideoProvider {
    private static int[] info = new int[5];
    private static float startTime;
    private static float endTime;
    private static int frame;

    @Implementation
    protected int getWidth() {
        return info[0];
    }

    @Implementation
    protected int getHeight() {
        return info[1];
    }

    @Implementation
    protected int getVideoRotation() {
        return info[4];
    }

    /**
     * {width, height, timeMs} of the next frame, or null past the end time (or the clip's end).
     */
    @Implementation
    protected int[] nextFrame(ByteBuffer bb, int textureId) {
        float fps = getFPS();
        int timeMs = (int) (startTime * 1000 + (fps > 0 ? frame * 1000 / fps : 0));
        int endMs = endTime > 0 ? (int) (endTime * 1000) : info[2];
        if (endMs > 0 && timeMs >= endMs) {
            return null;
        }
        frame++;
        return new int[] { info[0], info[1], timeMs };
    }

    @Implementation
    protected boolean SetStartTime(float f) {
        startTime = f;
        frame = 0;
        return true;
    }

    @Implementation
    protected void SetEndTime(float f) {
        endTime = f;
    }

    @Implementation
    protected static float getFPS() {
        return info[2] > 0 && info[3] > 0 ? info[3] * 1000f / info[2] : 0f;
    }

    @Implementation
    protected static boolean loadFromFile(String path) {
        info = EngineFiles.probe(path);
        startTime = 0;
        endTime = 0;
        frame = 0;
        return info[2] > 0;
    }

    @Implementation
    protected static int getRealTrimSpotFwd(String path, int value) {
        return value;
    }

    @Implementation
    protected static int getRealTrimSpotPrev(String path, int value) {
        return value;
    }

    @Implementation
    protected static void AbortEncoding() {
        EngineFiles.aborted = true;
    }
}
