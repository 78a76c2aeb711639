package app.audio;

import app.util3.FileUtils;

/**
 * Deletes the temp directory and the preview, tmp and reverse directories for 3.
 */
public class BadgeStartupTask implements Runnable {

    @Override
    public void run() {
        FileUtils.deleteAll(FileManager.getTempDir());
        FileUtils.deleteAll(FileManager.getFFVideoPreviewDir(3));
        FileUtils.deleteAll(FileManager.getFFVideoTmpDir(3));
        FileUtils.deleteAll(FileManager.getReverseTmpDir(3));
    }
}
