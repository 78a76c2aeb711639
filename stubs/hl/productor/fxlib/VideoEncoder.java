// Stand-in for the engine's native software encoder (libMobileFXV2 VideoEncoder): it writes the
// frames it is given, uncompressed after a small text header, into the file newEncFile names.
package hl.productor.fxlib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VideoEncoder {
    private static String path;
    private static int width;
    private static int height;
    private static float fps = 25f;
    private static OutputStream out;
    private static ByteBuffer encodingBuffer;
    private static int frames;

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
    public static void prepareEncode(int hw, int rotate) {
        closeQuietly();
        frames = 0;
        if (path == null) {
            return;
        }
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(f));
            String header = "RAWVIDEO " + width + "x" + height + " fps=" + fps + " rotate=" + rotate + "\n";
            out.write(header.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        }
    }

    public static boolean encodeFramefromRgb565(ByteBuffer frame) {
        return writeFrame(frame, width * height * 2);
    }

    public static boolean encodeFramefromRgb32(ByteBuffer frame) {
        return writeFrame(frame, width * height * 4);
    }

    private static synchronized boolean writeFrame(ByteBuffer frame, int size) {
        if (out == null || frame == null) {
            return false;
        }
        try {
            ByteBuffer b = frame.duplicate();
            b.position(0);
            int n = Math.min(size, b.capacity());
            byte[] bytes = new byte[n];
            b.get(bytes, 0, n);
            out.write(bytes);
            frames++;
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void endEncode() {
        closeQuietly();
    }

    /** Stops the encode; the partial file is removed. */
    public static void AbortEncode() {
        closeQuietly();
        if (path != null) {
            new File(path).delete();
        }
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
