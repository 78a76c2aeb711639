// Test helper (no stand-in): writes a minimal real MP4 (ftyp, moov/trak with tkhd, mdhd, stsz) of
// 320x240 at 25 fps and registers its facts with the media shadows, as a recording on a device.
package stubs.engine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class TinyMp4 {
    private TinyMp4() {
    }

    public static File write(File f, int durationMs) throws IOException {
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(56, 0x10000).putInt(72, 0x40000000)
                .putInt(76, 320 << 16).putInt(80, 240 << 16);
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, durationMs);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(8, durationMs / 40);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(box("moov", box("trak", box("tkhd", tkhd.array()), box("mdia", box("mdhd", mdhd.array()),
                    box("minf", box("stbl", box("stsz", stsz.array())))))));
        }
        MediaFacts.register(f.getPath());
        // The extractor sees the file's one picture track too.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(f.getPath()),
                android.media.MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[16]);
        return f;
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
