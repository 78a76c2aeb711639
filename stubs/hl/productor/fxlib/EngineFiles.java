// Stand-in helper for the native engine's file work (libMobileFXV2 / libffmpeg): the stand-ins copy
// the real input file to the output path and keep the running progress that the polling calls read.
package hl.productor.fxlib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EngineFiles {
    /** Progress of the running job: total and done units (the natives report {total, done}). */
    public static volatile int total = 0;
    public static volatile int done = 0;
    public static volatile boolean aborted = false;

    private EngineFiles() {
    }

    public static void begin(int totalUnits) {
        aborted = false;
        total = Math.max(totalUnits, 1);
        done = 0;
    }

    public static void finish() {
        done = total;
    }

    public static int percent() {
        return total <= 0 ? 0 : done * 100 / total;
    }

    /**
     * Copies bytes [from, to) of src (to <= 0 means up to the end) to dst, creating its folder.
     * Progress advances with the copied bytes; an abort stops it and fails the copy.
     */
    public static boolean copy(String src, String dst, long from, long to) {
        if (src == null || dst == null) {
            return false;
        }
        File in = new File(src);
        if (!in.isFile()) {
            return false;
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        long length = in.length();
        long end = to <= 0 || to > length ? length : to;
        long start = Math.max(0, Math.min(from, end));
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            long skipped = 0;
            while (skipped < start) {
                long n = is.skip(start - skipped);
                if (n <= 0) break;
                skipped += n;
            }
            byte[] buf = new byte[64 * 1024];
            long left = end - start;
            while (left > 0) {
                if (aborted) {
                    return false;
                }
                int n = is.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                os.write(buf, 0, n);
                left -= n;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads {width, height, durationMs, frameCount, rotation} of an MP4/MOV file from its boxes
     * (tkhd of the first track with a picture, its mdhd and stsz); zeros where a box is missing.
     * An audio-only file gives its duration with width and height 0.
     */
    public static int[] probe(String path) {
        int[] r = new int[5];
        if (path == null || !new File(path).isFile()) {
            return r;
        }
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(path, "r")) {
            walk(f, 0, f.length(), r, new boolean[1]);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static float fps(String path) {
        int[] p = probe(path);
        return p[2] > 0 && p[3] > 0 ? p[3] * 1000f / p[2] : 0f;
    }

    /** found[0]: a picture track's boxes have been read, so later tracks are skipped. */
    private static void walk(java.io.RandomAccessFile f, long start, long end, int[] r, boolean[] found) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            f.seek(pos);
            long size = f.readInt() & 0xFFFFFFFFL;
            byte[] t = new byte[4];
            f.readFully(t);
            String type = new String(t, java.nio.charset.StandardCharsets.US_ASCII);
            long header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return;
            }
            long body = pos + header;
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    walk(f, body, pos + size, r, found);
                    break;
                case "trak":
                    if (!found[0]) {
                        int[] t2 = new int[5];
                        boolean[] sub = new boolean[1];
                        walk(f, body, pos + size, t2, sub);
                        if (t2[0] > 0 && t2[1] > 0) {
                            System.arraycopy(t2, 0, r, 0, 5);
                            found[0] = true;
                        } else if (r[2] == 0) {
                            r[2] = t2[2];
                        }
                    }
                    break;
                case "tkhd": {
                    f.seek(body);
                    int version = f.readUnsignedByte();
                    long matrixAt = body + (version == 1 ? 52 : 40);
                    f.seek(matrixAt);
                    int a = f.readInt();
                    int b = f.readInt();
                    f.seek(matrixAt + 36);
                    r[0] = f.readInt() >>> 16;
                    r[1] = f.readInt() >>> 16;
                    if (a == 0 && b > 0) r[4] = 90;
                    else if (a == 0 && b < 0) r[4] = 270;
                    else if (a < 0) r[4] = 180;
                    break;
                }
                case "mdhd": {
                    f.seek(body);
                    int version = f.readUnsignedByte();
                    f.skipBytes(3);
                    long timescale;
                    long duration;
                    if (version == 1) {
                        f.skipBytes(16);
                        timescale = f.readInt() & 0xFFFFFFFFL;
                        duration = f.readLong();
                    } else {
                        f.skipBytes(8);
                        timescale = f.readInt() & 0xFFFFFFFFL;
                        duration = f.readInt() & 0xFFFFFFFFL;
                    }
                    if (timescale > 0) r[2] = (int) (duration * 1000 / timescale);
                    break;
                }
                case "stsz": {
                    f.seek(body + 8);
                    r[3] = f.readInt();
                    break;
                }
                default:
                    break;
            }
            pos += size;
        }
    }

    public static boolean copy(String src, String dst) {
        if (src != null && src.equals(dst)) {
            return new File(src).isFile();
        }
        return copy(src, dst, 0, 0);
    }
}
