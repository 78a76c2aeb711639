// Stand-in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif behind
// pl.droidsonroids.gif.GifInfoHandle) under Robolectric: the library load is skipped; a GIF opened from a
// file, bytes or a stream is read block by block (header and screen descriptor, colour tables, extensions,
// image descriptors with their data sub-blocks, up to the trailer) and answers with the picture size of its
// header, its own frame count and each frame's delay from its Graphic Control Extension (the library's
// 100 ms for a frame without one or with a delay under 2 hundredths), their sum as its length. A GIF of no
// frame is refused as the library does, and so is anything else (and a descriptor, whose content the
// stand-in cannot read) as "not a GIF", so its views fall back to plain images. Frames are not drawn:
// seeking and rendering leave the bitmap as it is. Registered per test:
// @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif").
package stubs.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final int NOT_GIF_FILE = 103;
    private static final int NO_FRAMES = 1000;
    private static final int DEFAULT_DELAY = 100;
    // Per handle: width, height, then each frame's delay in ms.
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return open(in.readAllBytes());
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(bytes);
    }

    @Implementation
    protected static long openStream(InputStream in) throws IOException {
        return open(in.readAllBytes());
    }

    @Implementation
    protected static int extractNativeFileDescriptor(FileDescriptor fd, boolean closeOriginal) throws IOException {
        throw error(NOT_GIF_FILE);
    }

    @Implementation
    protected static long openNativeFileDescriptor(int fd, long offset) throws IOException {
        throw error(NOT_GIF_FILE);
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
        return SIZES.get(handle).length - 2;
    }

    @Implementation
    protected static int getFrameDuration(long handle, int index) {
        return SIZES.get(handle)[2 + index];
    }

    @Implementation
    protected static int getDuration(long handle) {
        int[] gif = SIZES.get(handle);
        return Arrays.stream(gif, 2, gif.length).sum();
    }

    @Implementation
    protected static void free(long handle) {
        SIZES.remove(handle);
    }

    private static long open(byte[] gif) throws IOException {
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw error(NOT_GIF_FILE);
        }
        List<Integer> info = new ArrayList<>();
        info.add(Math.max(1, (gif[6] & 0xff) | (gif[7] & 0xff) << 8));
        info.add(Math.max(1, (gif[8] & 0xff) | (gif[9] & 0xff) << 8));
        int delay = DEFAULT_DELAY;
        // After the screen descriptor and its global colour table: extensions (0x21) and images (0x2C) up
        // to the trailer (0x3B); any other record ends the reading, as in the library.
        for (int at = 13 + colourTable(gif[10]); at < gif.length && (gif[at] == 0x21 || gif[at] == 0x2C); ) {
            if (gif[at] == 0x21) {
                if ((gif[at + 1] & 0xff) == 0xF9) {
                    int d = (gif[at + 4] & 0xff) | (gif[at + 5] & 0xff) << 8;
                    delay = d > 1 ? d * 10 : DEFAULT_DELAY;
                }
                at = subBlocks(gif, at + 2);
            } else {
                info.add(delay);
                delay = DEFAULT_DELAY;
                // Image descriptor, local colour table, LZW minimum code size, then the data sub-blocks.
                at = subBlocks(gif, at + 10 + colourTable(gif[at + 9]) + 1);
            }
        }
        if (info.size() == 2) {
            throw error(NO_FRAMES);
        }
        long handle = NEXT.getAndIncrement();
        SIZES.put(handle, info.stream().mapToInt(Integer::intValue).toArray());
        return handle;
    }

    private static int colourTable(byte packed) {
        return (packed & 0x80) == 0 ? 0 : 3 << ((packed & 7) + 1);
    }

    private static int subBlocks(byte[] gif, int at) {
        while (at < gif.length && gif[at] != 0) {
            at += (gif[at] & 0xff) + 1;
        }
        return at + 1;
    }

    private static IOException error(int code) {
        try {
            Method from = Class.forName("pl.droidsonroids.gif.GifIOException").getDeclaredMethod("fromCode", int.class);
            from.setAccessible(true);
            return (IOException) from.invoke(null, code);
        } catch (ReflectiveOperationException e) {
            return new IOException(e);
        }
    }
}
