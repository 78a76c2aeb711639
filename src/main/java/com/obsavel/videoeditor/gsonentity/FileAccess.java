package com.obsavel.videoeditor.gsonentity;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file a material download is written into, opened at the position where an earlier,
 * interrupted download of it stopped, so the download carries on from there.
 */
public class FileAccess {
    private final RandomAccessFile file;

    public FileAccess(String path, long position) throws IOException {
        file = new RandomAccessFile(path, "rw");
        file.seek(position);
    }

    public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
    }
}
