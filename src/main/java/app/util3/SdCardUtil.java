/*
 * Tests whether the video output directory is writable by creating a .test file named after the
 * current time and deleting it at once. It returns true only when createNewFile succeeds. A null
 * directory gives false, and any exception adds its message, which may be null, to the caller's
 * list and yields false. The method is static synchronized, so only one probe runs at a time.
 */
package app.util3;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import app.audio.FileManager;
import app.capture.ui.Logger;

/**
 * Check to see if the sdcard is available
 */
public class SdCardUtil {
    public static synchronized boolean isSdCardAvailable(
            ArrayList<String> sdCardDetectErrMsgList) {
        boolean ret = false;
        try {
            String outPutPath = FileManager.getOutputVideoDir(3);
            Logger.logInfo("SdCardUtil", "detectSDCardAvailability outPutPath:" + outPutPath);
            if (outPutPath == null) {
                return false;
            }
            FileUtils.makeDirs(outPutPath);
            // outPutPath is joined to the name without a separator, so it must end with one. If a
            // file of the same name already exists, createNewFile returns false and the probe
            // reports unavailable.
            String testFileName = System.currentTimeMillis() + ".test";
            String testFilePath = outPutPath + testFileName;
            File testFile = new File(testFilePath);
            boolean testFileRet = testFile.createNewFile();
            if (testFileRet) {
                ret = true;
            }
            testFile.delete();
        } catch (Exception ex) {
            sdCardDetectErrMsgList.add(ex.getMessage());
            ex.printStackTrace();
            if (Logger.debugEnabled) {
                Log.i("SdCardUtil", "detectSDCardAvailability | " + Thread.currentThread().getName(), ex);
            }
        }
        return ret;
    }
}
