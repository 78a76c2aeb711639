package app.util;

/** Memory size conversions. */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** Bytes as megabytes (1 MB = 1024 × 1024 bytes). */
    public static double toMegabytes(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }
}
