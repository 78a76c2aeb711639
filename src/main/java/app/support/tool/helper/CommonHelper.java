package app.support.tool.helper;

import android.content.Context;

import java.io.File;

import app.capture.ui.Logger;

/** Small path, log and preference helpers of the recorder home. */
public class CommonHelper {

    /** Joins a folder and a file name with one separator between them. */
    public static String join(String dir, String name) {
        if (dir == null) {
            return name;
        }
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    public static void logFlag(String label, boolean flag, String tag) {
        Logger.logDebug(tag, label + flag);
    }

    public static void logFlagInfo(String label, Boolean flag, String tag) {
        Logger.logInfo(tag, label + flag);
    }

    public static void logValue(String label, int value, String tag) {
        Logger.logInfo(tag, label + value);
    }

    public static void putBoolean(Context context, String file, int mode, String key, boolean value) {
        context.getSharedPreferences(file, mode).edit().putBoolean(key, value).apply();
    }
}
