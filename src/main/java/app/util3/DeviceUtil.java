/*
 * Gathers device facts for the rest of the app: screen size, tablet detection, Wi-Fi state,
 * whether a video can be decoded, CPU details, memory, app version, locale and network
 * descriptions. Several results are cached in static fields after the first successful lookup, so
 * later calls skip the system query; the screen sides, version code and name, Android ID and
 * parsed /proc/cpuinfo array all work this way. CPU queries share one parse of /proc/cpuinfo
 * through getCpuInfoCache, which getCpuArchitecture and getCpuName read by slot index. The
 * frequency readers pass raw sysfs text through formatFrequency.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.Logger;
import app.export2.FloatLogger;
import app.editor.listeners.LogHelper;
import app.export2.StringLogger;
import app.util.MediaSupportChecker;
import app.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtil {
    public static String androidId;
    /**
     * Android ID loaded by getAndroidId; null means not yet loaded, so a null lookup result is
     * retried on the next call.
     */
    public static String androidIdCache;
    /**
     * Parsed /proc/cpuinfo slots; once non-null, the array is returned as is and the file is not
     * read again.
     */
    public static Object[] cpuInfoCache;
    public static String cachedLabel;
    public static int cachedSdkLevel = -1;
    /**
     * Longer and shorter display dimension in pixels, whatever the orientation; 0 means not yet
     * measured, which getShortSide and getLongSide use to trigger cacheScreenSize.
     */
    public static int longSide;
    /**
     * LocaleFileFilter appends each name it accepts here, so entries accumulate across filter
     * calls.
     */
    public static List<String> matchedNames = new ArrayList<>();
    public static int shortSide;
    /**
     * 0 doubles as the not-loaded marker, so an actual version code of 0 is queried again on every
     * call.
     */
    public static int versionCode;
    /**
     * Null until getVersionName succeeds; a failed lookup leaves it null, and the lookup is
     * retried on the next call.
     */
    public static String versionName;

    /**
     * Stores the display's pixel dimensions sorted by length rather than by width and height. A
     * 1080x2340 screen gives longSide 2340 and shortSide 1080 in either orientation, and equal
     * sides take the second branch with the same result.
     */
    public static void cacheScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (w < h) {
            longSide = h;
            shortSide = w;
            return;
        }
        longSide = w;
        shortSide = h;
    }

    /**
     * Reports a tablet only when all three checks pass: a large or larger screen size class, a
     * current-orientation width of at least 600 dp, and no telephony radio (phone type 0).
     */
    public static boolean isTablet(Context context) {
        // Masking with 15 keeps the size bits of screenLayout; values of 3 and above are the large
        // and extra-large size classes.
        boolean tablet = (context.getResources().getConfiguration().screenLayout & 15) >= 3;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts pixels to density-independent units; for example, 1200 px at density 2.0 gives
        // 600 dp, which just passes the threshold below.
        float width = ((float) dm.widthPixels) / dm.density;
        FloatLogger.logFloat(new StringBuilder("width=").append(dm.widthPixels).append("---height=").append(dm.heightPixels).append("---density="), dm.density, "DeviceUtil");
        if (tablet && width >= 600.0f && tm.getPhoneType() == 0) {
            Logger.logInfo("DeviceUtil", "this is tablet!");
            return true;
        }
        Logger.logInfo("DeviceUtil", "this is phone!");
        return false;
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one whose
     * type name is WIFI and that is connected; a missing manager or a null list yields false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] allInfo = manager.getAllNetworkInfo();
            if (allInfo != null) {
                for (NetworkInfo info : allInfo) {
                    if (info.getTypeName().equals("WIFI") && info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * From Android Q on, the answer comes straight from MediaSupportChecker. On older releases, a
     * file counts as supported when a thumbnail can be decoded from it, and a null path is
     * rejected before any decoding.
     */
    public static boolean isVideoSupported(String filePath) {
        boolean result;
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = MediaSupportChecker.isSupported(filePath);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Supported:");
            stringBuilder.append(result);
            return result;
        } else if (filePath == null) {
            return false;
        } else {
            LogHelper.log("videoIsSupportedOrNot filePath = ", filePath, "DeviceUtil");
            Bitmap bitmapVideo = null;
            try {
                // Only the existence of the decoded frame matters, so the bitmap is recycled right
                // after the check to free its pixel memory.
                bitmapVideo = ThumbnailUtils.createVideoThumbnail(filePath, 1);
                if (bitmapVideo != null) {
                    Logger.logInfo("DeviceUtil", "bitmap is okay");
                    supported = true;
                } else {
                    Logger.logInfo("DeviceUtil", "bitmap is null");
                }
                if (bitmapVideo != null && !bitmapVideo.isRecycled()) {
                    bitmapVideo.recycle();
                    result = supported;
                } else {
                    result = supported;
                }
            } catch (Exception e) {
                // Any exception while decoding counts as unsupported; other throwables are
                // rethrown after the bitmap is released.
                e.printStackTrace();
                Logger.logInfo("DeviceUtil", "bitmap is null");
                result = false;
                if (bitmapVideo != null && !bitmapVideo.isRecycled()) {
                    bitmapVideo.recycle();
                }
            } catch (Throwable th) {
                if (bitmapVideo != null && !bitmapVideo.isRecycled()) {
                    bitmapVideo.recycle();
                }
                throw th;
            }
            return result;
        }
    }

    /**
     * Returns the cached ID and reads the android_id entry through Settings.System only while the
     * cache is still null.
     */
    public static String getAndroidId(Context context) {
        if (androidIdCache == null) {
            androidIdCache = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        return androidIdCache;
    }

    public static String getAvailableMemoryText(Context context) {
        return FileUtils.formatSize(getAvailableMemory(context), 1073741824L);
    }

    /**
     * Bytes currently available as reported by ActivityManager.MemoryInfo.availMem; this is a live
     * value and is not cached.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Starts from Build.CPU_ABI and keeps it when it contains ARM or X86 in any case, e.g.
     * arm64-v8a. Otherwise it tries slot 1 of the cpuinfo cache, then, if the result still lacks
     * ARM, the first /proc/cpuinfo value when that starts with ARM. Only a null result falls back
     * to ARM.
     */
    public static String getCpuArchitecture() {
        logCpuAbi();
        String cpuArchiName = Build.CPU_ABI;
        if (cpuArchiName == null || (!cpuArchiName.toUpperCase().contains("ARM") && !cpuArchiName.toUpperCase().contains("X86"))) {
            try {
                Object[] cpuinfo = getCpuInfoCache();
                if (cpuinfo != null && cpuinfo[1] != null) {
                    cpuArchiName = cpuinfo[1].toString();
                }
                if (cpuArchiName == null || !cpuArchiName.toUpperCase().contains("ARM")) {
                    String info = readCpuName();
                    if (info != null && info.startsWith("ARM")) {
                        cpuArchiName = info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached with null only when CPU_ABI was null and neither fallback supplied a name.
            if (cpuArchiName == null) {
                cpuArchiName = "ARM";
            }
        }
        LogHelper.log("DeviceUtil.getCpuArchi cpuArchiName:", cpuArchiName, "DeviceUtil");
        return cpuArchiName;
    }

    // Slots: 0 processor name, 1 architecture, 2 ARM version, 3 feature, 4 processor count
    public static Object[] getCpuInfoCache() {
        // The array is assigned before the file is read, so a failed or partial read is cached
        // too, and later calls return whatever slots were filled.
        if (cpuInfoCache != null) {
            return cpuInfoCache;
        }
        cpuInfoCache = new Object[5];
        try {
            InputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            try {
                // The core count starts at 0 so the max comparison below can unbox it; it stays
                // null if the file cannot be opened.
                cpuInfoCache[4] = 0;
                while (true) {
                    String line = br.readLine();
                    Logger.logInfo("getCpuArchitecture", line);
                    if (line == null) {
                        break;
                    }
                    // Lines without a colon, lines with nothing after the colon, and lines whose
                    // value contains another colon do not split into exactly two parts, and they
                    // are skipped.
                    String[] pair = line.split(":");
                    if (pair.length != 2) {
                        continue;
                    }
                    String key = pair[0].trim();
                    String value = pair[1].trim();
                    // The match is case-sensitive: capitalised Processor carries the CPU name,
                    // while lowercase processor lines count cores further below.
                    if (key.compareTo("Processor") == 0) {
                        try {
                            // Reads the digits right after ARMv, so ARMv7 Processor rev 3 (v7l)
                            // gives 7. Without ARMv, indexOf returns -1 and scanning starts at
                            // index 3; if no digits are found there, parseInt throws and the
                            // version is stored as 0.
                            int i = value.indexOf("ARMv") + 4;
                            String digits = "";
                            for (; i < value.length(); i++) {
                                String word = "" + value.charAt(i);
                                if (!word.matches("\\d")) {
                                    break;
                                }
                                digits = digits + word;
                            }
                            cpuInfoCache[2] = Integer.parseInt(digits);
                        } catch (Exception ex) {
                            cpuInfoCache[2] = 0;
                            ex.printStackTrace();
                        }
                        cpuInfoCache[0] = value;
                        cpuInfoCache[1] = "ARM";
                    } else if (key.compareToIgnoreCase("Features") == 0) {
                        if (value.contains("neon")) {
                            cpuInfoCache[3] = "neon";
                        }
                    } else if (key.compareToIgnoreCase("model name") == 0) {
                        // Matched case-insensitively; an Intel model overrides the architecture
                        // and feature slots, though a later Processor line or neon Features line
                        // overwrites them again.
                        if (value.contains("Intel")) {
                            cpuInfoCache[1] = "INTEL";
                            cpuInfoCache[3] = "atom";
                        }
                    } else if (key.compareTo("processor") == 0) {
                        try {
                            // Core indices start at 0, so the count is the largest index plus one;
                            // lines processor : 0 through processor : 7 leave 8.
                            int count = Integer.parseInt(value) + 1;
                            if (count > ((Integer) cpuInfoCache[4]).intValue()) {
                                cpuInfoCache[4] = count;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } finally {
                br.close();
                ir.close();
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < cpuInfoCache.length; i++) {
            Logger.logInfo("DeviceUtil", "DeviceUtil getCpuArchitecture[" + i + "]=" + cpuInfoCache[i]);
        }
        return cpuInfoCache;
    }

    /**
     * getCpuName uses the returned ABI as its fallback name.
     */
    public static String logCpuAbi() {
        StringBuilder builder = new StringBuilder("Build.CPU_ABI:");
        String cpuAbi = Build.CPU_ABI;
        StringLogger.logString(builder, cpuAbi, "DeviceUtil");
        return cpuAbi;
    }

    /**
     * Treats the input as kHz. 800000 becomes 800MHZ, while 1800000 is 1800 MHz, passes the
     * threshold, and goes to Utils.roundDouble as 1.8 before GHZ is appended. N/A and any text
     * that fails to parse, including an empty string, come back unchanged.
     */
    public static String formatFrequency(String freq) {
        if (!freq.equalsIgnoreCase("N/A")) {
            try {
                double freqInt = Double.valueOf(freq.trim()).doubleValue() / 1000.0d;
                if (freqInt >= 1000.0d) {
                    return String.valueOf(Utils.roundDouble(freqInt / 1000.0d, 1, 4)) + "GHZ";
                }
                // The int cast drops the fraction, so 999999 kHz gives 999MHZ.
                return String.valueOf((int) freqInt) + "MHZ";
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return freq;
    }

    /**
     * Prefers the processor name parsed from /proc/cpuinfo, then Build.CPU_ABI, and uses ARMv7
     * only if both are null.
     */
    public static String getCpuName() {
        String cpuName = null;
        Object[] cpuinfo = getCpuInfoCache();
        if (cpuinfo == null || cpuinfo[0] == null) {
            cpuName = logCpuAbi();
        } else {
            cpuName = cpuinfo[0].toString();
        }
        if (cpuName == null) {
            cpuName = "ARMv7";
        }
        LogHelper.log("DeviceUtil.getCpuName cpuName:", cpuName, "DeviceUtil");
        return cpuName;
    }

    /**
     * Returns the text after the first colon and its following whitespace on the first line of
     * /proc/cpuinfo. An empty file, a line without that separator, or a read error all give null
     * through the catch.
     */
    public static String readCpuName() {
        String[] cpuNames = null;
        try {
            cpuNames = new BufferedReader(new FileReader("/proc/cpuinfo")).readLine().split(":\\s+", 2);
            for (int i = 0; i < cpuNames.length; i++) {
                Logger.logInfo("DeviceUtil", "DeviceUtil getCpuName[" + i + "]=" + cpuNames[i]);
            }
            return cpuNames[1];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the version code from the app's own PackageInfo; a failure is printed and leaves the
     * cached 0 in place.
     */
    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (versionName == null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Reads the current frequency of cpu0 only; if the file is missing or unreadable, the N/A
     * default passes through formatFrequency unchanged.
     */
    public static String getCurrentCpuFreq() {
        String result = "N/A";
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            result = new BufferedReader(fr).readLine().trim();
            fr.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
        return formatFrequency(result.trim());
    }

    /**
     * Brand and hardware names are joined with no separator.
     */
    public static String getHardwareInfo() {
        return (Build.BRAND + Build.HARDWARE);
    }

    public static String getLanguage() {
        return VideoEditorApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Builds a language-country tag such as en-US from the application configuration and stores it
     * in VideoEditorApplication.localeTag. While that field is non-empty, it is returned as is.
     */
    public static String getLocaleTag() {
        if (TextUtils.isEmpty(VideoEditorApplication.localeTag)) {
            Locale locale = VideoEditorApplication.getInstance().getResources().getConfiguration().locale;
            VideoEditorApplication.localeTag = locale.getLanguage() + "-" + locale.getCountry();
        }
        return VideoEditorApplication.localeTag;
    }

    /**
     * Uses the same tag format as getLocaleTag but computes it on each call from the given
     * context, or from the application when the context is null. On any exception it returns
     * whatever VideoEditorApplication.localeTag holds.
     */
    public static String getLocaleTagFor(Context context) {
        try {
            if (context == null) {
                Locale locale = VideoEditorApplication.getInstance().getResources().getConfiguration().locale;
                return locale.getLanguage() + "-" + locale.getCountry();
            }
            Locale locale2 = context.getResources().getConfiguration().locale;
            return locale2.getLanguage() + "-" + locale2.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return VideoEditorApplication.localeTag;
        }
    }

    /**
     * Runs cat through ProcessBuilder and collects the output in 24-byte chunks. Trimming strips
     * the trailing newline and the unused zero bytes of the buffer before formatFrequency, and an
     * IOException yields N/A.
     */
    public static String getMaxCpuFreq() {
        String result = "";
        try {
            InputStream in = new ProcessBuilder(new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"}).start().getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return formatFrequency(result.trim());
    }

    /**
     * Works the same way as getMaxCpuFreq, but reads the minimum-frequency file.
     */
    public static String getMinCpuFreq() {
        String result = "";
        try {
            InputStream in = new ProcessBuilder(new String[]{"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"}).start().getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return formatFrequency(result.trim());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Counts entries in /sys/devices/system/cpu named cpu plus exactly one digit, so cpu0 to cpu9
     * count and cpufreq or cpu10 do not. A null listing gives 0, and an exception gives 1.
     */
    public static int getCpuCoreCount() {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File file) {
                    if (Pattern.matches("cpu[0-9]", file.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter());
            if (files != null) {
                return files.length;
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Maps API levels 21 to 23 to named releases; every other level, lower or higher, returns the
     * same default string.
     */
    public static String getAndroidVersionName() {
        switch (Build.VERSION.SDK_INT) {
            case 21:
                return "Android 5.0 Lollipop";
            case 22:
                return "Android 5.1 Lollipop";
            case 23:
                return "Android 6.0 Marshmallow";
            default:
                return "Android 6.0+";
        }
    }

    /**
     * Builds three newline-terminated lines: the operator name or noSimCard, the network type, and
     * the phone type. A null context gives an empty string.
     */
    public static String getNetworkInfoText(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String retStr = "";
        String oper = tm.getNetworkOperatorName();
        if (oper == null || oper.length() == 0) {
            retStr = retStr + "opName:noSimCard\n";
        } else {
            retStr = retStr + "opName:" + oper + "\n";
        }
        String netType = "unknow";
        // A connected Wi-Fi network takes precedence, so the cellular type is consulted only
        // without Wi-Fi; codes outside 1 to 11 keep unknow.
        if (isWifiConnected(context)) {
            netType = "wifi";
        } else {
            switch (tm.getNetworkType()) {
                case 1:
                    netType = "GPRS";
                    break;
                case 2:
                    netType = "EDGE";
                    break;
                case 3:
                    netType = "UMTS";
                    break;
                case 4:
                    netType = "CDMA";
                    break;
                case 5:
                    netType = "EVDO0";
                    break;
                case 6:
                    netType = "EVDOA";
                    break;
                case 7:
                    netType = "1xRTT";
                    break;
                case 8:
                    netType = "HSDPA";
                    break;
                case 9:
                    netType = "HSUPA";
                    break;
                case 10:
                    netType = "HSPA";
                    break;
                case 11:
                    netType = "IDEN";
                    break;
            }
        }
        retStr = retStr + "netWork type:" + netType + "\n";
        String phoneTypeStr = "unknow";
        // Only phone types 1 and 2 are named; anything else stays unknow.
        switch (tm.getPhoneType()) {
            case 1:
                phoneTypeStr = "GSM";
                break;
            case 2:
                phoneTypeStr = "CDMA";
                break;
        }
        return retStr + "phone type:" + phoneTypeStr + "\n";
    }

    /**
     * Returns the package name from the app's own PackageInfo, and substitutes the fixed default
     * when the name is null or empty or the lookup throws.
     */
    public static String getPackageLabel(Context context) {
        String packageName = "screenrecorder.recorder.editor";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            if (packageName == null || packageName.length() == 0) {
                packageName = "screenrecorder.recorder.editor";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageName;
    }

    /**
     * Measured on first use; while the cached value is non-zero, it is returned without measuring
     * again.
     */
    public static int getShortSide(Context activity) {
        if (shortSide == 0) {
            cacheScreenSize(activity);
        }
        return shortSide;
    }

    public static int getLongSide(Context activity) {
        if (longSide == 0) {
            cacheScreenSize(activity);
        }
        return longSide;
    }

    /**
     * Parses the first line of /proc/meminfo, e.g. MemTotal: 3849000 kB, whose second
     * whitespace-separated field is kilobytes, so 3849000 × 1024 gives 3941376000 bytes. Any
     * failure, including an unexpected format, returns 0.
     */
    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String line = reader.readLine();
            String[] parts = line.split("\\s+");
            for (String part : parts) {
                Logger.logInfo(line, part + "\t");
            }
            long initial_memory = Long.valueOf(parts[1]) * 1024L;
            reader.close();
            return initial_memory;
        } catch (Exception e) {
            return 0;
        }
    }

}
