package org.melvetor.danmaku.helper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Time and number formatting used by the editor screens, and the checks of which video
 * formats the editor takes.
 */
public final class SystemUtility {

    /** Video extensions the editor opens (lower case, without the dot). */
    private static final String[] SUPPORTED_VIDEO_FORMATS = {
            "mp4", "3gp", "m4v", "mov", "mkv", "avi", "flv", "mpg", "mpeg", "ts", "webm", "wmv", "asf", "vob", "f4v"
    };

    private SystemUtility() {
    }

    /** Milliseconds as "mm:ss" (minutes go past 59), rounded to the nearest second. */
    public static String getTimeMinSecFormt(int msec) {
        int totalSeconds = Math.max(0, (msec + 500) / 1000);
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** Milliseconds as "mm:ss", the part below a second dropped. */
    public static String getTimeMinSecNoMilliFormt(int msec) {
        int totalSeconds = Math.max(0, msec / 1000);
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Minutes, seconds and tenths of a second of msec, given in that order to the format
     * (e.g. "%02d:%02d:%01d").
     */
    public static String getTimeMinSecMsFormt(int msec, String format) {
        int ms = Math.max(0, msec);
        int totalSeconds = ms / 1000;
        return String.format(Locale.US, format, totalSeconds / 60, totalSeconds % 60, (ms % 1000) / 100);
    }

    /** Milliseconds rounded to the nearest tenth of a second, as "mm:ss.t". */
    public static String getTimeMinSecMsFormtRound(int msec) {
        int tenths = Math.max(0, (msec + 50) / 100);
        int totalSeconds = tenths / 10;
        return String.format(Locale.US, "%02d:%02d.%01d", totalSeconds / 60, totalSeconds % 60, tenths % 10);
    }

    /**
     * A version name such as "3.1.8.0" as one comparable number: each of up to four parts takes
     * two decimal digits (3.1.8.0 gives 3010800). Missing parts count as 0, and a name that is
     * empty or not numeric gives 0.
     */
    public static int getVersionNameCastNum(String versionName) {
        if (versionName == null || versionName.trim().length() == 0) {
            return 0;
        }
        String[] parts = versionName.trim().split("\\.");
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int part = 0;
            if (i < parts.length) {
                try {
                    part = Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            value = value * 100 + Math.min(part, 99);
        }
        return value;
    }

    /** The price written with the DecimalFormat pattern, e.g. "#0.00". */
    public static String formatDoublePrice(double price, String pattern) {
        return new DecimalFormat(pattern).format(price);
    }

    /** True when the extension (with or without the dot) is a video format the editor opens. */
    public static boolean isSupVideoFormat(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.trim().toLowerCase(Locale.US);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        for (String format : SUPPORTED_VIDEO_FORMATS) {
            if (format.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** True when the name, path or ".ext" ends in a supported video extension. */
    public static boolean isSupVideoFormatPont(String name) {
        if (name == null) {
            return false;
        }
        int dot = name.lastIndexOf('.');
        if (dot == -1 || dot < name.lastIndexOf(File.separatorChar)) {
            return false;
        }
        return isSupVideoFormat(name.substring(dot + 1));
    }

    /**
     * True when the video the editor is asked to encode from is usable: its file is present, its
     * extension is supported, and the probed info (width, height, rotation, duration, ...) has a
     * real size.
     */
    public static boolean isSupportVideoEnFormat(String videoPath, int[] videoInfo) {
        if (videoPath == null || !new File(videoPath).isFile() || !isSupVideoFormatPont(videoPath)) {
            return false;
        }
        return videoInfo != null && videoInfo.length >= 2 && videoInfo[0] > 0 && videoInfo[1] > 0;
    }
}
