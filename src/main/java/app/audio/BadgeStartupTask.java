/*
 * When run, deletes the temp directory, then the preview, tmp and reverse-tmp directories that
 * FileManager returns for the argument 3.
 */
package app.audio;

import app.util3.FileUtils;

public class BadgeStartupTask implements Runnable {

    @Override
    public void run() {
        FileUtils.deleteFile(FileManager.getTempDir());
        FileUtils.deleteFile(FileManager.getFFVideoPreviewDir(3));
        FileUtils.deleteFile(FileManager.getFFVideoTmpDir(3));
        FileUtils.deleteFile(FileManager.getReverseTmpDir(3));
    }
}
