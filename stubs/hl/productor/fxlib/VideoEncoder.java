// Stand-in for the engine's native software encoder (libMobileFXV2 VideoEncoder): the frames it is
// given (GL read-backs, bottom row first) are written uncompressed into an AVI file (24-bit DIB
// frames with an index) at the path newEncFile names, so the export result is a playable video.
package hl.productor.fxlib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class VideoEncoder {
    private static String path;
    private static int width;
    private static int height;
    private static float fps = 25f;
    private static RandomAccessFile out;
    private static ByteBuffer encodingBuffer;
    private static int frames;
    private static long moviStart;
    private static ByteBuffer index;
    private static int rowBytes;

    public static void AllocEncodingBuffer(int size) {
        encodingBuffer = ByteBuffer.allocateDirect(Math.max(size, 1));
    }

    public static void ReleaseEncodingBuffer() {
        encodingBuffer = null;
    }

    public static void newEncFile(String file) {
        path = file;
    }

    public static void setWidth(int w) {
        width = w;
    }

    public static void setHeight(int h) {
        height = h;
    }

    public static void setFPS(float f) {
        fps = f;
    }

    /** Opens the output; the arguments (hardware flag, rotation) don't change the plain format. */
    public static synchronized void prepareEncode(int hw, int rotate) {
        closeQuietly();
        frames = 0;
        if (path == null || width <= 0 || height <= 0) {
            return;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            f.delete();
            rowBytes = (width * 3 + 3) & ~3;
            index = ByteBuffer.allocate(16 * 1024).order(ByteOrder.LITTLE_ENDIAN);
            out = new RandomAccessFile(f, "rw");
            out.write(header(0));
            moviStart = out.getFilePointer() - 4;
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        }
    }

    public static boolean encodeFramefromRgb565(ByteBuffer frame) {
        return writeFrame(frame, true);
    }

    public static boolean encodeFramefromRgb32(ByteBuffer frame) {
        return writeFrame(frame, false);
    }

    private static synchronized boolean writeFrame(ByteBuffer frame, boolean rgb565) {
        if (out == null || frame == null) {
            return false;
        }
        int bpp = rgb565 ? 2 : 4;
        if (frame.capacity() < width * height * bpp) {
            return false;
        }
        try {
            ByteBuffer src = frame.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            byte[] data = new byte[rowBytes * height];
            for (int y = 0; y < height; y++) {
                int o = y * rowBytes;
                int s = y * width * bpp;
                for (int x = 0; x < width; x++, s += bpp) {
                    int r;
                    int g;
                    int b;
                    if (rgb565) {
                        int v = src.getShort(s) & 0xFFFF;
                        r = ((v >> 11) & 31) * 255 / 31;
                        g = ((v >> 5) & 63) * 255 / 63;
                        b = (v & 31) * 255 / 31;
                    } else {
                        r = src.get(s) & 0xFF;
                        g = src.get(s + 1) & 0xFF;
                        b = src.get(s + 2) & 0xFF;
                    }
                    data[o++] = (byte) b;
                    data[o++] = (byte) g;
                    data[o++] = (byte) r;
                }
            }
            long chunkAt = out.getFilePointer();
            out.write(fourcc("00db"));
            out.write(le32(data.length));
            out.write(data);
            if (index.remaining() < 16) {
                ByteBuffer bigger = ByteBuffer.allocate(index.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN);
                index.flip();
                bigger.put(index);
                index = bigger;
            }
            index.put(fourcc("00db")).putInt(0x10).putInt((int) (chunkAt - moviStart)).putInt(data.length);
            frames++;
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the index and the final sizes and frame count, and closes the file. */
    public static synchronized void endEncode() {
        if (out == null) {
            return;
        }
        try {
            long moviEnd = out.getFilePointer();
            out.write(fourcc("idx1"));
            out.write(le32(index.position()));
            out.write(index.array(), 0, index.position());
            long end = out.getFilePointer();
            byte[] head = header(frames);
            out.seek(0);
            out.write(head);
            out.seek(4);
            out.write(le32((int) (end - 8)));
            // The movi list size covers its type tag and every frame chunk.
            out.seek(moviStart - 4);
            out.write(le32((int) (moviEnd - moviStart)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeQuietly();
    }

    /** Stops the encode; the partial file is removed. */
    public static void AbortEncode() {
        closeQuietly();
        if (path != null) {
            new File(path).delete();
        }
    }

    private static byte[] header(int frameCount) {
        int frameBytes = rowBytes * height;
        int rate = Math.round(fps * 1000);
        ByteBuffer b = ByteBuffer.allocate(12 + 12 + 64 + 12 + 64 + 48 + 12).order(ByteOrder.LITTLE_ENDIAN);
        b.put(fourcc("RIFF")).putInt(0).put(fourcc("AVI "));
        b.put(fourcc("LIST")).putInt(4 + 64 + 12 + 64 + 48).put(fourcc("hdrl"));
        b.put(fourcc("avih")).putInt(56);
        b.putInt(Math.round(1000000f / fps)).putInt(Math.round(frameBytes * fps)).putInt(0).putInt(0x10)
                .putInt(frameCount).putInt(0).putInt(1).putInt(frameBytes).putInt(width).putInt(height)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(4 + 64 + 48).put(fourcc("strl"));
        b.put(fourcc("strh")).putInt(56);
        b.put(fourcc("vids")).put(fourcc("DIB ")).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0)
                .putInt(1000).putInt(rate).putInt(0).putInt(frameCount).putInt(frameBytes).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        b.put(fourcc("strf")).putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(frameBytes).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(4).put(fourcc("movi"));
        return b.array();
    }

    private static byte[] fourcc(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] le32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static synchronized void closeQuietly() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
