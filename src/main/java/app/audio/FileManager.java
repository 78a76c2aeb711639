/*
 * Builds the file-system paths the editor uses for working files, caches, downloads, effect
 * assets, exports and drafts, and chooses names for exported files. Many getters branch on the
 * platform version: from Android Q on they resolve under the app's external files or cache
 * directory or a saved preference path, and before Q under a storage root picked by
 * getDefaultStoragePath or getStorageRoot. Some getters create their directory with
 * FileUtils.makeDirs before returning it, while others only build the string. State shared between
 * calls lives in static fields: the cached storage-volume map, the cached external base directory,
 * the list read back after a trim-name directory listing, and appFolderName, which getAppDir may
 * rewrite.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.LocaleFileFilter;
import app.util3.StorageUtils;
import app.util3.TimeUtil;
import app.util3.UrlEncoder;
import app.fx.FxConfig;
import app.capture.ui.Logger;
import app.editor.listeners.LogHelper;
import app.export2.BooleanLogger;
import analytics3.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Every field and method is static, so the class works as a global path registry and is never
 * instantiated by the shown code.
 */
public class FileManager {
    public static String basePath;
    /**
     * Not final because getAppDir can replace it with a suffixed name; the final fields below are
     * computed once at class initialisation and keep the initial value.
     */
    public static String appFolderName = "MobiRecorder";
    /**
     * Folder name with a leading dot, used for working and temporary data so it stays hidden in
     * most file listings.
     */
    public static final String hiddenFolderName = "." + appFolderName;
    /**
     * Wrapped in separators on both sides so it can be placed straight between a storage root and
     * a subfolder, as getDraftBoxDir does.
     */
    public static final String appFolderPath;
    /**
     * Same hidden folder without a trailing separator; hiddenFolderDir below is the variant that
     * ends in one.
     */
    public static final String hiddenFolderPath;
    public static final String hiddenFolderDir;
    /**
     * Joins the app folder name and the subfolder name with no separator, unlike videoEditDir,
     * which is a nested relative path.
     */
    public static final String videoEditFolderName;
    public static final String videoEditDir;
    public static final String cameraFolderPath;
    public static final String dcimCameraDir;
    /**
     * Filled lazily by getExternalSdCardPath from StorageUtils and kept for the process; only the
     * "externalSdCard" entry is read.
     */
    public static Map<String, File> storageVolumes;
    public static final String textPicDir;
    public static final String picturesDir;
    /**
     * Cached by getExternalBaseDir; stays null until a lookup succeeds, so a failed lookup is
     * retried on the next call.
     */
    public static File externalBaseDir;
    /**
     * Replaced with a fresh list right before the four-argument getOutputFileName lists the output
     * directory, then read right after that listing.
     */
    public static List<String> trimFileNames;

    static {
        String separator = File.separator;
        appFolderPath = separator + appFolderName + separator;
        hiddenFolderPath = separator + "." + appFolderName;
        hiddenFolderDir = separator + "." + appFolderName + separator;
        videoEditFolderName = appFolderName + "Videoedit";
        videoEditDir = appFolderName + separator + "Videoedit" + separator;
        cameraFolderPath = appFolderName + separator + "camera" + separator;
        dcimCameraDir = "DCIM" + separator + "Camera" + separator;
        storageVolumes = null;
        textPicDir = "textPic" + separator;
        // Relative to the shared storage root and, unlike most paths here, has no trailing
        // separator.
        picturesDir = Environment.DIRECTORY_PICTURES + separator + appFolderName;
        externalBaseDir = null;
        trimFileNames = new ArrayList<>();
        FileUtils.getFilesDir();
    }

    /**
     * Creates the folder on every call, so callers get a path that exists whenever makeDirs
     * succeeds; the result ends in a separator.
     */
    public static String getGiphyDir() {
        String filesDir = FileUtils.getFilesDir();
        String separator = File.separator;
        String giphyDir = filesDir + separator + "giphy" + separator;
        FileUtils.makeDirs(giphyDir);
        return giphyDir;
    }

    /**
     * Name is the encoded URL, the configured maximum picture size and the URL's extension, joined
     * by dots; for a maximum of 1080 and a URL ending in .png the file is "<encoded>.1080.png"
     * inside the cache root. Including the size keeps cached copies made for different size limits
     * apart. The elapsed time of the name computation is logged.
     */
    public static String getImageCachePath(String url) {
        String cacheDir = getImageCacheRoot();
        FileUtils.makeDirs(cacheDir);
        TimeUtil.markStartTime();
        int maxWH = FxConfig.getDefaultCachePictureMaxWH(true);
        String fileName = UrlEncoder.encode(url, null) + "." + maxWH + "." + FileUtils.getExtension(url);
        Logger.logInfo(null, "Optimize imgcache getImageCachePath md5 file time:" + TimeUtil.elapsedMillis());
        return cacheDir + fileName;
    }

    /**
     * Only builds the path; getImageCachePath is the caller that creates it.
     */
    public static String getImageCacheRoot() {
        return getExternalCacheDir() + "imagecache" + File.separator;
    }

    /**
     * getWorkingDir already ends in a separator, so the result is "<working>/music/download" with
     * no trailing separator.
     */
    public static String getMusicDownloadDir() {
        String dir = getWorkingDir() + "music/download";
        FileUtils.makeDirs(dir);
        return dir;
    }

    /**
     * Built from the internal files directory and not created here.
     */
    public static String getPreloadMusicDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "music" + separator + "preload" + separator;
    }

    /**
     * From Q on, temporary output goes under getAppDir and final output under the user's saved
     * path; before Q both sit under the chosen storage root, in the hidden folder when temp is
     * true and the visible app folder otherwise. For example, before Q with temp true and storage
     * type 1 the result is "<primary root>/.<app folder>/ReverseVideo/".
     */
    public static String getReverseVideoDir(int storageType, boolean temp) {
        String base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? temp ? getAppDir() : AppPrefs.getSavePath(VideoEditorApplication.getInstance())
                : getStorageRoot(storageType) + File.separator + (temp ? hiddenFolderName : appFolderName);
        String separator = File.separator;
        return base + separator + "ReverseVideo" + separator;
    }

    /**
     * Final reverse output, placed in the non-temporary branch of getReverseVideoDir.
     */
    public static String getReverseExportDir(int storageType) {
        return getReverseVideoDir(storageType, false) + "Export" + File.separator;
    }

    /**
     * Intermediate reverse files, placed in the temporary branch of getReverseVideoDir.
     */
    public static String getReverseTmpDir(int storageType) {
        return getReverseVideoDir(storageType, true) + "Tmp" + File.separator;
    }

    /**
     * Storage type 1 selects the primary root, 2 the external SD card, and any other value, such
     * as the 3 passed by getOutputDirPath, the default storage path.
     */
    public static String getStorageRoot(int storageType) {
        return 1 == storageType ? getPrimaryStorageRoot() : 2 == storageType ? getExternalSdCardPath() : getDefaultStoragePath();
    }

    public static String getPrimaryStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Builds a library path inside the app's private data directory under "files"; type 1 picks
     * one library file name and every other type picks the other.
     */
    public static String getFfmpegLibPath(int type) {
        PackageManager packageManager = VideoEditorApplication.getInstance().getPackageManager();
        String filesDir;
        try {
            filesDir = packageManager.getApplicationInfo(VideoEditorApplication.getInstance().getPackageName(), 0).dataDir
                    + File.separator + "files";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            filesDir = null;
        }
        return type == 1
                ? filesDir + File.separator + "libffmpegv6.so"
                : filesDir + File.separator + "libffmpegx86.so";
    }

    /**
     * Created on each call; like the other working-dir subfolders the result has no trailing
     * separator.
     */
    public static String getMaterialDir() {
        String dir = getWorkingDir() + "material";
        FileUtils.makeDirs(dir);
        return dir;
    }

    public static String getSubtitleStyleDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "subtitle-style" + separator;
    }

    /**
     * Nested inside the subtitle style folder and, unlike that folder, created here.
     */
    public static String getSubtitleDownloadDir() {
        String dir = getSubtitleStyleDir() + "download";
        FileUtils.makeDirs(dir);
        return dir;
    }

    /**
     * Shares its parent with getSubtitleStyleDir and appends the relative textPicDir, which
     * already ends in a separator.
     */
    public static String getSubtitleStyleTextPicDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "subtitle-style" + separator + textPicDir;
    }

    /**
     * When shared storage is mounted, read-write or read-only, the primary root is used unless the
     * application prefers secondary storage; when it is not mounted the SD card path is tried, and
     * getExternalSdCardPath itself falls back to the primary root if no card is found.
     */
    public static String getDefaultStoragePath() {
        String externalStorageState = Environment.getExternalStorageState();
        boolean mounted = "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
        return mounted
                ? !VideoEditorApplication.useSecondaryStorage() ? getPrimaryStorageRoot() : getExternalSdCardPath()
                : getExternalSdCardPath();
    }

    public static String getThemeDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "theme_new" + separator;
    }

    /**
     * Returns an empty string for a null context. type 0 uses the marker "_s", type 1 "_a", and
     * other types no marker.
     */
    public static String getOutputFileName(Context context, String suffix, String fileName, int type) {
        String typeMark = "";
        if (context == null) {
            return "";
        }
        int lastIndexOf;
        String baseName;
        // The base name is the text before the last occurrence of character code 46, kept only
        // when that character exists and is not the final character; otherwise the base name is
        // empty.
        if (fileName != null && fileName.length() > 0 && (lastIndexOf = fileName.lastIndexOf(46)) > -1
                && lastIndexOf < fileName.length() - 1) {
            baseName = fileName.substring(0, lastIndexOf);
        } else {
            baseName = "";
        }
        if (type == 0) {
            typeMark = "_s";
        } else if (type == 1) {
            typeMark = "_a";
        }
        String prefix = baseName + typeMark;
        FileManager.trimFileNames = new ArrayList<>();
        // The return value of listFiles is discarded; the filter call is relied on only so that
        // trimFileNames can be read afterwards.
        new File(getOutputVideoDir(3)).listFiles(new FileNameFilter(prefix));
        List<String> names = FileManager.trimFileNames;
        if (names != null && names.size() != 0) {
            int maxIndex = 0;
            for (int index = 0; index < names.size(); index++) {
                String name = names.get(index);
                int markIndex;
                if (type == 0) {
                    markIndex = name.lastIndexOf("_s");
                } else if (type == 1) {
                    markIndex = name.lastIndexOf("_a");
                } else {
                    // With no marker the scan starts at index 0, so after the +2 below the number
                    // is taken from index 2 up to the last dot.
                    markIndex = 0;
                }
                int dotIndex = name.lastIndexOf(".");
                // lastIndexOf gives -1 when the marker is absent, so such names are skipped.
                if (markIndex >= 0) {
                    markIndex += 2;
                    // Requires at least one character between marker and dot; for "clip_s3.mp4"
                    // the marker is at 4, the number starts at 6, the dot is at 7, and the
                    // substring is "3".
                    if (dotIndex > markIndex) {
                        String number = name.substring(markIndex, dotIndex);
                        int value = 0;
                        try {
                            // A non-numeric substring leaves value at 0, so it can never raise the
                            // running maximum.
                            value = Integer.valueOf(number);
                        } catch (Exception unused) {
                        }
                        if (maxIndex < value) {
                            maxIndex = value;
                        }
                    }
                }
            }
        }
        // Uses a fixed US locale so the digits never depend on the device language; a time of
        // 14:05:09 gives a name ending in "-140509" followed by the suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String result = "edited-" + format.format(new Date()) + suffix;
        LogHelper.log("getTrimFileName = ", result, "FileManager");
        return result;
    }

    /**
     * The storage-volume map is cached, but when it has no "externalSdCard" entry the mount table
     * is parsed again on every call.
     */
    public static String getExternalSdCardPath() {
        if (storageVolumes == null) {
            storageVolumes = StorageUtils.getAllStorageLocations();
        }
        File file = storageVolumes.get("externalSdCard");
        if (file != null) {
            return file.getAbsolutePath();
        }
        List<String> mountPoints = new ArrayList<>();
        String sdCardPath = null;
        // Collect mount points of removable storage from /proc/mounts
        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // Lines mentioning secure or asec mounts are ignored before any device prefix is
                // checked.
                if (line.contains("secure") || line.contains("asec")) {
                    continue;
                }
                if (line.startsWith("/dev/block/vold/")) {
                    // In the mount table the second space-separated field is the mount point, so
                    // parts[1] is recorded for vold block devices and fuse mounts.
                    String[] parts = line.split(" ");
                    if (parts != null && parts.length > 1) {
                        mountPoints.add(parts[1]);
                    }
                    continue;
                }
                if (line.startsWith("/dev/fuse")) {
                    String[] parts = line.split(" ");
                    if (parts != null && parts.length > 1) {
                        mountPoints.add(parts[1]);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        LogHelper.log("Environment.getExternalStorageDirectory ", path, "VIDEOEDIT");
        for (int index = 0; index < mountPoints.size(); index++) {
            Logger.logInfo("VIDEOEDIT", "sdcard info_" + index + ":" + mountPoints.get(index));
        }
        // With two or more mount points the second is chosen unless it equals the primary storage
        // path; with one, it is chosen only if it differs. For mounts ["/mnt/a", "/mnt/b"] and a
        // primary path "/mnt/a" the result is "/mnt/b".
        if (mountPoints.size() > 1) {
            String second = mountPoints.get(1);
            if (!path.equals(second)) {
                sdCardPath = second;
            }
        } else if (mountPoints.size() > 0 && !mountPoints.get(0).equals(path)) {
            sdCardPath = mountPoints.get(0);
        }
        // No distinct removable mount was found, so the primary root is returned and the method
        // never returns null.
        if (sdCardPath == null) {
            return getPrimaryStorageRoot();
        }
        return sdCardPath;
    }

    public static String getEncodeOutputPath() {
        return getTempDir() + "encode.m4v";
    }

    public static String getOutputDirPath() {
        return getOutputVideoDir(3);
    }

    /**
     * A null context builds from getAppFilesDir and a non-null one from getExternalFilesPath; from
     * Q on, the hidden folder sits inside the app's external files directory either way.
     */
    public static String getDatabaseDir(Context context) {
        String separator = File.separator;
        String subPath = "workspace" + separator + "databases" + separator;
        return (context == null ? getWorkingDir(false) : getWorkingDir(context, false)) + subPath;
    }

    /**
     * From Q on the folder sits inside the app directory and is not created here; before Q it is
     * placed under the default storage root and created.
     */
    public static String getFontsDir() {
        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getAppDir() + "fonts" + File.separator;
        } else {
            String root = getDefaultStoragePath();
            String separator = File.separator;
            dir = root + separator + appFolderName + separator + "fonts" + separator;
            FileUtils.makeDirs(dir);
        }
        return dir;
    }

    public static String getWorkingDir() {
        return getWorkingDir(false);
    }

    /**
     * From Q on, unless useStorageRoot is set, the hidden folder goes inside app-specific storage
     * and the context only chooses which getter supplies the base. Otherwise it sits on the
     * default storage root, for example "<root>/.<app folder>/".
     */
    public static String getWorkingDir(Context context, boolean useStorageRoot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !useStorageRoot) {
            return (context == null ? getAppFilesDir() : getExternalFilesPath()) + hiddenFolderName + File.separator;
        }
        String separator = File.separator;
        return getDefaultStoragePath() + separator + hiddenFolderName + separator;
    }

    public static String getWorkingDir(boolean useStorageRoot) {
        return getWorkingDir(null, useStorageRoot);
    }

    /**
     * Deletes the whole preview folder built for the given storage type, whatever it contains.
     */
    public static void deletePreviewDir(int storageType) {
        FileUtils.deleteFile(getFFVideoPreviewDir(storageType));
    }

    /**
     * Mirrors getReverseVideoDir with a "VoiceChange" subfolder, using the same temp and version
     * rules.
     */
    public static String getVoiceChangeDir(int storageType, boolean temp) {
        String base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? temp ? getAppDir() : AppPrefs.getSavePath(VideoEditorApplication.getInstance())
                : getStorageRoot(storageType) + File.separator + (temp ? hiddenFolderName : appFolderName);
        String separator = File.separator;
        return base + separator + "VoiceChange" + separator;
    }

    public static String getTransDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "trans_new" + separator;
    }

    public static String getVoiceChangeTmpDir(int storageType) {
        return getVoiceChangeDir(storageType, true) + "Tmp" + File.separator;
    }

    /**
     * From Q on the folder is under the external cache; before Q it is under the working
     * directory, with a null guard on that directory.
     */
    public static String getGifPreviewDir() {
        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getExternalCacheDir() + "gifpreview" + File.separator;
        } else {
            String workingDir = getWorkingDir();
            dir = workingDir != null ? workingDir + "gifpreview" + File.separator : null;
        }
        return dir;
    }

    /**
     * Checks for a marker file named after the argument in the working directory; "speed" checks
     * "<working>/speed.dat".
     */
    public static boolean hasFlagFile(String name) {
        String workingDir = getWorkingDir();
        Logger.logDebug("FileManager", workingDir);
        boolean exists = FileUtils.fileExists(workingDir + name + ".dat");
        BooleanLogger.logBoolean(new StringBuilder("exists d.dat: "), exists, "FileManager");
        return exists;
    }

    /**
     * From Q on this resolves to the same folder as getImageCacheRoot.
     */
    public static String getAppImageCacheDir() {
        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getExternalCacheDir() + "imagecache" + File.separator;
        } else {
            String appDir = getAppDir();
            dir = appDir != null ? appDir + "imagecache" + File.separator : null;
        }
        return dir;
    }

    /**
     * The flag checks below all look for a fixed-name marker file in the working directory and log
     * the result.
     */
    public static boolean hasDFlag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "d.dat");
        BooleanLogger.logBoolean(new StringBuilder("exists d.dat: "), exists, "FileManager");
        return exists;
    }

    /**
     * Before Q this tries the default storage root plus appFolderName, then the same name with
     * "_2" and "_3"; the "_4" name built after the third failure is never tried, and the
     * unsuffixed path is returned if all tries fail.
     */
    public static String getAppDir() {
        String dir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String separator = File.separator;
            dir = getDefaultStoragePath() + separator + appFolderName + separator;
            String folderName = appFolderName;
            int attempt = 1;
            // Falls back to a suffixed folder name when the directory can't be created
            do {
                if (FileUtils.makeDirs(dir)) {
                    // Keeps a working suffixed name, so later calls start from it; after "X_2" is
                    // stored, a later failure would try "X_2_2". The final fields built at class
                    // initialisation still hold the first name.
                    appFolderName = folderName;
                    return dir;
                }
                attempt++;
                folderName = appFolderName + "_" + attempt;
                VideoEditorApplication.getInstance();
                String separator1 = File.separator;
                dir = getDefaultStoragePath() + separator1 + folderName + separator1;
            } while (attempt <= 3);
            return getDefaultStoragePath() + separator + appFolderName + separator;
        }
        // From Q on the folder is only named, not created, inside app-specific external storage.
        dir = getAppFilesDir() + appFolderName + File.separator;
        return dir;
    }

    public static boolean hasCompressFlag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "compress.dat");
        BooleanLogger.logBoolean(new StringBuilder("compress.dat "), exists, "FileManager");
        return exists;
    }

    /**
     * A temp path passed through the application's extras wins and is given a trailing separator
     * if it lacks one; otherwise the folder is "tmp" under getAppDir.
     */
    public static String getTempDir() {
        if (VideoEditorApplication.getInstance().extras != null) {
            String string = VideoEditorApplication.getInstance().extras
                    .getString("com.obsavel.videoeditor.param.temp_dir_path");
            if (string != null) {
                String separator = File.separator;
                return !string.endsWith(separator) ? string + separator : string;
            }
        }
        String appDir = getAppDir();
        if (appDir != null) {
            return appDir + "tmp" + File.separator;
        }
        return null;
    }

    public static boolean hasMosaicFlag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "mosaic.dat");
        BooleanLogger.logBoolean(new StringBuilder("mosaic.dat "), exists, "FileManager");
        return exists;
    }

    /**
     * Guards against a null storage root, in which case null is returned instead of a path.
     */
    public static String getDcimCameraDir() {
        String root = getDefaultStoragePath();
        return root != null ? root + File.separator + dcimCameraDir : null;
    }

    public static boolean hasReverseFlag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "reverse.dat");
        BooleanLogger.logBoolean(new StringBuilder("reverse.dat "), exists, "FileManager");
        return exists;
    }

    public static String getWorkspaceDir() {
        return getWorkingDir() + "workspace" + File.separator;
    }

    public static boolean hasSpeedFlag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "speed.dat");
        BooleanLogger.logBoolean(new StringBuilder("speed.dat "), exists, "FileManager");
        return exists;
    }

    public static String getAudioDir() {
        String dir = getWorkingDir() + "audio";
        FileUtils.makeDirs(dir);
        return dir;
    }

    public static boolean hasVideo2Mp3Flag() {
        boolean exists = FileUtils.fileExists(getWorkingDir() + "Video2Mp3.dat");
        BooleanLogger.logBoolean(new StringBuilder("Video2Mp3.dat "), exists, "FileManager");
        return exists;
    }

    public static String getBlankAacPath() {
        return getAppDir() + "blank.aac";
    }

    public static String getVideoCapturePath() {
        return getAppDir() + "videoCapture.jpg";
    }

    /**
     * Resolved once and cached; any exception is swallowed and leaves the field null, so the next
     * call tries again.
     */
    public static File getExternalBaseDir() {
        if (externalBaseDir == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    externalBaseDir = VideoEditorApplication.getInstance().getExternalFilesDir(null);
                } else {
                    externalBaseDir = Environment.getExternalStorageDirectory();
                }
                DebugLog.log("directoryFile:" + externalBaseDir);
            } catch (Exception unused) {
            }
        }
        return externalBaseDir;
    }

    /**
     * Before Q this builds on the primary storage directory directly rather than on
     * getDefaultStoragePath, so it ignores the secondary-storage preference.
     */
    public static String getHiddenDraftBoxDir() {
        String dir;
        String separator = File.separator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getWorkingDir() + "workspace" + separator + "DraftBox" + separator;
        } else {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + hiddenFolderDir + "workspace"
                    + separator + "DraftBox" + separator;
        }
        return dir;
    }

    /**
     * Visible draft folder; before Q it is built on the primary storage directory and created,
     * while from Q on it is only named under getAppDir.
     */
    public static String getDraftBoxDir() {
        String dir;
        String separator = File.separator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getAppDir() + "workspace" + separator + separator + "DraftBox" + separator;
        } else {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            dir = absolutePath + appFolderPath + "workspace" + separator + "DraftBox" + separator;
            FileUtils.makeDirs(dir);
        }
        return dir;
    }

    /**
     * Uses the app's external cache directory when the application and that directory are
     * available, otherwise a fixed path string; either way the result ends in a separator.
     */
    public static String getExternalCacheDir() {
        String separator = File.separator;
        String dir = "/storage/emulated/0/Android/data/com.milelia.screenrecorder.capture" + separator + "cache" + separator;
        if (VideoEditorApplication.getInstance() != null) {
            File externalCacheDir = VideoEditorApplication.getInstance().getExternalCacheDir();
            if (externalCacheDir != null) {
                dir = externalCacheDir.getAbsolutePath() + separator;
            }
        }
        return dir;
    }

    /**
     * Returns the literal text "null" when there is no application instance, so callers that
     * append to it still get a string.
     */
    public static String getAppFilesDir() {
        if (VideoEditorApplication.getInstance() != null) {
            VideoEditorApplication.getInstance();
            return getExternalFilesPath();
        }
        return "null";
    }

    /**
     * Uses the cached external base directory with a trailing separator, or a fixed files path
     * when none is available.
     */
    public static String getExternalFilesPath() {
        File file = getExternalBaseDir();
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }
        String separator = File.separator;
        return "/storage/emulated/0/Android/data/com.milelia.screenrecorder.capture" + separator + "files" + separator;
    }

    /**
     * From Q on this is under the saved path from AppPrefs; before Q it is under the chosen
     * storage root and the visible app folder.
     */
    public static String getFfVideoDir(int storageType) {
        String dir;
        String separator = File.separator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = AppPrefs.getSavePath(VideoEditorApplication.getInstance()) + separator + "FFVideo" + separator;
        } else {
            dir = getStorageRoot(storageType) + separator + appFolderName + separator + "FFVideo" + separator;
        }
        return dir;
    }

    public static String getFFVideoExportDir(int storageType) {
        return getFfVideoDir(storageType) + "Export" + File.separator;
    }

    public static String getFFVideoPreviewDir(int storageType) {
        return getFfVideoDir(storageType) + "Preview" + File.separator;
    }

    public static String getFFVideoTmpDir(int storageType) {
        return getFfVideoDir(storageType) + "Tmp" + File.separator;
    }

    /**
     * An output name in the application's extras is returned with the suffix before the context is
     * even checked.
     */
    public static String getOutputFileName(Context context, String suffix, String customName) {
        if (VideoEditorApplication.getInstance().extras != null) {
            String string = VideoEditorApplication.getInstance().extras
                    .getString("com.obsavel.videoeditor.param.output_file_name");
            if (string != null) {
                return string + suffix;
            }
        }
        if (context == null) {
            return "";
        }
        String androidId = DeviceUtil.androidId;
        SharedPreferences sharedPreferences = context.getSharedPreferences("export", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        int maxCount = 0;
        // The stored counter is seeded only once: while the key is missing, existing output names
        // are scanned for a number between the two marker characters, and the largest one is kept.
        if (!sharedPreferences.contains("export_LocalVideo_count")) {
            new File(getOutputVideoDir(3)).listFiles(new LocaleFileFilter(context));
            List<String> list = DeviceUtil.matchedNames;
            if (list != null && list.size() != 0) {
                int count = 0;
                for (int index = 0; index < list.size(); index++) {
                    String name = list.get(index);
                    int indexOf = name.indexOf("第");
                    int indexOf2 = name.indexOf("部");
                    // Requires at least one character between the markers, so adjacent markers are
                    // skipped.
                    if (indexOf >= 0 && indexOf2 > indexOf + 1) {
                        String substring = name.substring(indexOf + 1, indexOf2);
                        int value = 0;
                        try {
                            value = Integer.valueOf(substring);
                        } catch (Exception unused) {
                        }
                        if (count < value) {
                            count = value;
                        }
                    }
                }
                maxCount = count;
            }
        }
        // A missing key is stored as 1 when no number was found, or as one above the largest
        // found; for found numbers 2 and 5 the stored value is 6. An existing counter is increased
        // by one, so 6 becomes 7.
        if (!sharedPreferences.contains("export_LocalVideo_count") && maxCount == 0) {
            edit.putInt("export_LocalVideo_count", 1);
        } else if (!sharedPreferences.contains("export_LocalVideo_count") && maxCount != 0) {
            edit.putInt("export_LocalVideo_count", maxCount + 1);
        } else if (sharedPreferences.contains("export_LocalVideo_count")) {
            edit.putInt("export_LocalVideo_count", sharedPreferences.getInt("export_LocalVideo_count", -1) + 1);
        }
        // commit writes synchronously, so the new count is on disk before the name is built.
        edit.commit();
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("export", Context.MODE_PRIVATE);
        if (sharedPreferences2.contains("export_LocalVideo_count")) {
            sharedPreferences2.getInt("export_LocalVideo_count", -1);
        }
        // A non-empty custom name always gets ".mp4" and ignores the suffix argument.
        if (!TextUtils.isEmpty(customName)) {
            return customName + ".mp4";
        }
        // Fallback name from the current time in a fixed US locale, for example a time of 09:30:00
        // gives a name ending in "-093000" followed by the suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String fileName = "edited-" + format.format(new Date()) + suffix;
        LogHelper.log("FileManager.getFileNameByCurrentLuanguge fileName = ", fileName, "FileManager");
        return fileName;
    }

    /**
     * From Q on this uses AppPrefs.moviesPath; before Q the relative videoEditDir under the chosen
     * storage root. Neither branch creates the folder.
     */
    public static String getVideoEditDir(int storageType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return AppPrefs.moviesPath + File.separator;
        }
        return getStorageRoot(storageType) + File.separator + videoEditDir;
    }

    public static String getCameraDir(int storageType) {
        return getStorageRoot(storageType) + File.separator + FileManager.cameraFolderPath;
    }

    /**
     * From Q on the folder is under the saved path; before Q an output directory passed through
     * the extras is returned at once with a trailing separator and without creating it, otherwise
     * the storage-root folder is used.
     */
    public static String getOutputVideoDir(int storageType) {
        String dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String separator = File.separator;
            dir = AppPrefs.getSavePath(VideoEditorApplication.getInstance()) + separator + "Videoedit" + separator;
        } else {
            if (VideoEditorApplication.getInstance().extras != null) {
                String string = VideoEditorApplication.getInstance().extras
                        .getString("com.obsavel.videoeditor.param.output_dir_path");
                if (string != null) {
                    String separator = File.separator;
                    return !string.endsWith(separator) ? string + separator : string;
                }
            }
            dir = getStorageRoot(storageType) + File.separator + videoEditDir;
        }
        // Both the Q branch and the storage-root branch create the folder; only the extras
        // override above skips this step.
        FileUtils.makeDirs(dir);
        return dir;
    }

    /**
     * Built from the internal files directory and not created here.
     */
    public static String getFxSoundDir() {
        String separator = File.separator;
        return FileUtils.getFilesDir() + separator + "fx-sound" + separator;
    }
}
