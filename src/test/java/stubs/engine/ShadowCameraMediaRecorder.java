// Stand-in for the device's camera encoder (MediaRecorder's native side) under Robolectric, whose own
// MediaRecorder shadow only keeps the recorder's states: this one also creates the output file when it
// starts (as the device does), writes the recording when it stops, an MP4 of the set video size (none
// for a microphone take) lasting as long as the recorder ran, and registers it with the
// media shadows (MediaFacts) so the app reads its real length. Registered per test (@Config shadows).
package stubs.engine;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@Implements(MediaRecorder.class)
public class ShadowCameraMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
        try {
            writeMp4(getOutputPath(), getVideoWidth(), getVideoHeight(), 0, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int ms = (int) Math.max(1, SystemClock.uptimeMillis() - startedAt);
        try {
            writeMp4(getOutputPath(), getVideoWidth(), getVideoHeight(), ms, Math.max(1, ms * 30 / 1000));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MediaFacts.register(getOutputPath());
    }

    /** A minimal MP4 (moov/trak/tkhd, mdhd, stsz) with the given picture size, duration and frames. */
    private static void writeMp4(String path, int w, int h, int durationMs, int frames) throws IOException {
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(56, 0x10000).putInt(72, 0x40000000)
                .putInt(76, w << 16).putInt(80, h << 16);
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, durationMs);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(8, frames);
        byte[] trak = box("trak", box("tkhd", tkhd.array()), box("mdia", box("mdhd", mdhd.array()),
                box("minf", box("stbl", box("stsz", stsz.array())))));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(box("moov", trak));
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(all);
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        d.writeInt(size);
        d.writeBytes(type);
        for (byte[] p : parts) {
            d.write(p);
        }
        return all.toByteArray();
    }
}
