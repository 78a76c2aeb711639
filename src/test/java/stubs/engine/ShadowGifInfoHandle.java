// Stand-in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif behind
// pl.droidsonroids.gif.GifInfoHandle) under Robolectric: the library load is skipped; a GIF opened from a
// file, bytes or a stream answers with the picture size of its header as one still frame, anything else
// (and a descriptor, whose content the stand-in cannot read) is refused as "not a GIF" as the library
// does, so its views fall back to plain images. Registered per test:
// @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif").
package stubs.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final int NOT_GIF_FILE = 103;
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return open(in.readNBytes(10));
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(bytes);
    }

    @Implementation
    protected static long openStream(InputStream in) throws IOException {
        return open(in.readNBytes(10));
    }

    @Implementation
    protected static int extractNativeFileDescriptor(FileDescriptor fd, boolean closeOriginal) throws IOException {
        throw notGif();
    }

    @Implementation
    protected static long openNativeFileDescriptor(int fd, long offset) throws IOException {
        throw notGif();
    }

    @Implementation
    protected static int getWidth(long handle) {
        return SIZES.get(handle)[0];
    }

    @Implementation
    protected static int getHeight(long handle) {
        return SIZES.get(handle)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    private static long open(byte[] head) throws IOException {
        if (head.length < 10 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
            throw notGif();
        }
        int w = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        int h = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        long handle = NEXT.getAndIncrement();
        SIZES.put(handle, new int[]{Math.max(1, w), Math.max(1, h)});
        return handle;
    }

    private static IOException notGif() {
        try {
            Method from = Class.forName("pl.droidsonroids.gif.GifIOException").getDeclaredMethod("fromCode", int.class);
            from.setAccessible(true);
            return (IOException) from.invoke(null, NOT_GIF_FILE);
        } catch (ReflectiveOperationException e) {
            return new IOException(e);
        }
    }
}
