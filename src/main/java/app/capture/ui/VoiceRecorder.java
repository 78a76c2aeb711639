package app.capture.ui;

import android.media.MediaRecorder;

import app.audio.FileManager;
import app.util3.FileUtils;

import java.io.File;

/**
 * Recording state lives in static fields shared by every caller; the voice directory is created
 * once, when the class loads.
 */
public class VoiceRecorder {
    public static File outputFile;
    public static MediaRecorder recorder;
    public static boolean recording;
    public static final String voiceDir =
        FileManager.getWorkingDir() + "workspace" + File.separator + "voice"
                + File.separator;
    static {
        FileUtils.makeDirs(voiceDir);
    }

    /**
     * Stop recording.
     * 
     * @return The path of the recording file, empty if there is none, or null if not recording
     */
    public static String stopRecording() {
        if (!recording) {
            return null;
        }
        String fileName = "";
        try {
            // The recorder is always stopped and released; the path is returned only when the
            // output file exists, otherwise an empty path is returned.
            recorder.stop();
            if (outputFile != null && outputFile.exists()) {
                fileName = outputFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "";
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
        // State is cleared even if stop throws, so a later call returns null.
        recorder = null;
        outputFile = null;
        recording = false;
        return fileName;
    }

}
