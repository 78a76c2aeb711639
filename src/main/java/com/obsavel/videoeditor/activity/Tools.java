/*
 * Provides the helpers around a native ffmpeg-based editor: it loads the native library that
 * matches the device CPU, reads storage sizes, media types and video metadata, and builds
 * SerializeEditData descriptions of trim, split, merge, reverse and slow-motion exports.
 * Constructing a Tools instance starts an export: a ToolsExportTask worker thread, an
 * ExportHandler and an ExportProgressTask run every 500 ms, all sharing this instance's fields.
 * showExportDialog then shows the progress dialog, whose buttons stop the export (stopExport,
 * abortExport) or send it to the background with a notification. Static flags are shared across
 * threads: isExporting blocks a second concurrent export, and slowMotionDone and reverseDone tell
 * the polling threads started by the slow-motion and reverse exports when to stop. The native
 * methods at the end need the library that loadFfmpegLibrary loads, and that method also switches
 * reportEvent off once loading is done.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;


import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.SDCardInfoBean;

import hl.productor.fxlib.VideoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.dradelor.videoeditor.database.MediaClipTrim;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.dradelor.videoeditor.database.VideoEditData;

import app.listeners.ListUtil;
import app.listeners.ExportProgressTask;
import app.listeners.ToolsExportTask;
import app.listeners.ExportHandler;

import app.util3.ExportCrashUtil;
import app.util3.StorageUtils;
import app.util3.FileUtils;
import app.util3.DeviceUtil;
import app.audio.FileManager;
import app.util.CommonUtils;
import app.export2.TextAppender;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;
import app.fx.FxConfig;
import app.material.update.DownloadNotifier;
import analytics3.DebugLog;

/**
 * Mixes static utilities with per-export instance state; each instance stands for the one export
 * its constructor may start, and the dialog and stop logic work on that instance's fields.
 */
public class Tools {

    // cpuarch
    public static int cpuArchVersion = -1;

    // Read and dropped by the studio ad loaders and the download report; nothing sets it.
    public static int debugFlag;

    // Export
    public static boolean isExporting = false;

    // Load Lib
    public static boolean logEnabled = true;

    /**
     * Set false by the slow-motion worker thread just before nativeVideoSlowOrFastMotion and true
     * after it returns; the progress poller in startSlowMotionExport leaves its loop once it reads
     * true. It starts true, so it reads true whenever no slow-motion export is running.
     */
    public static boolean slowMotionDone = true;
    /**
     * The same handshake as slowMotionDone, but between the reverse worker in startReverseExport
     * and its progress poller, around nativeVideoReverse.
     */
    public static boolean reverseDone = true;

    public static boolean authorityValid = true;

    static {
        // These three calls run once, when the class is first loaded; each result is discarded, so
        // only the calls' own side effects count.
        Objects.toString(Environment.getExternalStorageDirectory());
        MediaStore.Video.Media.getContentUri("external");
        new Paint();
    }

    /**
     * Callback for the temp file path and MediaDatabase of a finished export; an implementation is
     * kept in the listener field.
     */
    public static interface MediaDatabaseListener {
        void onExportSuccess(String tmpFile, MediaDatabase mediaDatabase);
    }

    /**
     * Chooses how getVideoKeyFrameTime snaps a time: mode_pre asks
     * VideoProvider.getRealTrimSpotPrev, mode_next asks getRealTrimSpotFwd, and mode_closer asks
     * both and keeps the nearer result.
     */
    static public enum KeyFrameMode {
        mode_pre, mode_next, mode_closer
    };

    public long durationMs;
    public long elapsedTime;

    /**
     * Created by showExportDialog and dismissed by the second press in stopExport, so
     * showExportDialog must have run before a stop can complete.
     */
    public Dialog exportDialog;

    /** 是否已发出通知 */
    public boolean notifyed;

    public MediaDatabaseListener listener;

    /**
     * Reset to empty by showExportDialog, then set to the last path segment of the export file
     * when the user sends the export to the background; that name is passed to the download
     * notification.
     */
    public String outputFileName;

    /**
     * The activity that stopExport finishes; set only by showExportDialog, and it can differ from
     * hostActivity, which the constructor sets.
     */
    public Activity activity;

    /** 是否在2秒内重复点击 */
    public boolean stopfast;

    public boolean hasInput = true;
    /**
     * 0 selects the plain trim in prepareExportData; stopExport deletes no output in mode 0, and
     * the background button returns at once in mode 0.
     */
    public int exportMode = 0;

    /**
     * The export description; stopExport and the background button pick the output path from its
     * lists according to editType.
     */
    public SerializeEditData editData = null;

    /**
     * The progress task scheduled on timer; cancelProgressTimer sets it back to null, which turns
     * later calls into no-ops.
     */
    public TimerTask task = null;
    /**
     * Created as a daemon timer (the true argument), so it does not keep the process alive; once
     * cancelled a Timer cannot schedule again, so each instance runs at most one progress task.
     */
    public Timer timer = new Timer(true);

    public int[] progressPair = new int[] { 0, 0 };

    /**
     * -1 until the background button stores the export path's hashCode here; stopExport cancels
     * that notification id only when notifyed is true.
     */
    public int notificationId = -1;

    /**
     * Found in the dialog layout by showExportDialog; it is made non-interactive and given a
     * maximum of 100, so progress is shown on a 0 to 100 scale.
     */
    public SeekBar progressBar = null;

    /** 导出路径是否保存 */
    public String lastPath = null;

    /**
     * Text view from the same dialog layout as progressBar, filled in by showExportDialog.
     */
    public TextView progressText = null;

    /**
     * Set before the editData check, so it is available even when the constructor returns early;
     * used to inflate the dialog, read strings and launch the home screen.
     */
    public Activity hostActivity;

    /**
     * The ExportHandler, created only when this constructor actually starts an export; it stays
     * null when the constructor returns early or another export is already running.
     */
    public Handler handler;

    /**
     * Starts an export unless one is running. With a null activity nothing is set; with null
     * editData only hostActivity is set. Otherwise the mode and edit data are stored before the
     * static isExporting flag is checked.
     */
    public Tools(Activity activity, int exportMode, MediaDatabase mediaDatabase,
            SerializeEditData editData, String path) {
        if (activity == null)
            return;
        Logger.logInfo("cxs", "正在导出");
        hostActivity = activity;
        if (editData == null)
            return;
        hasInput = true;
        this.exportMode = exportMode;
        this.editData = editData;
        // isExporting is static, so it is shared by every instance; a second Tools built while it
        // is true only logs and starts no thread, handler or timer. abortExport clears the flag
        // again.
        if (isExporting) {
            Logger.logInfo("Tools", "startVideoExport20 is exporting~");
        } else {
            isExporting = true;
            // The worker thread, the handler and the progress task each receive this instance, so
            // they share its fields such as editData, progressPair and the dialog views.
            new Thread(new ToolsExportTask(this)).start();
            handler = new ExportHandler(this);
            ExportProgressTask progressTask = new ExportProgressTask(this);
            task = progressTask;
            // The progress task runs at once (delay 0) and then every 500 ms until
            // cancelProgressTimer cancels it together with the timer.
            timer.schedule(progressTask, 0L, 500L);
        }
    }

    /**
     * Load ffmpeg library
     */
    public static void loadFfmpegLibrary() {
        // The branch depends only on the architecture string: any string containing ARM, ignoring
        // case, takes the ARM branch and any other string takes the x86 branch. For example
        // "armv7l" upper-cased is "ARMV7L" and goes the ARM way, while "aarch64" holds no ARM
        // substring and follows the x86 branch.
        boolean isARM = false;
        String cpuarch = DeviceUtil.getCpuArchitecture();
        String loadInfo = "";
        if (cpuarch.toUpperCase().contains("ARM")) {
            isARM = true;
        } else {
            isARM = false;
        }
        if (isARM) {
            reportEvent("LOAD_LIB_FFMPEG_ARM", null);
            // ARM
            if (6 == getCpuArchVersion()) {
                // ARMv6
                Logger.logInfo("Tools", "loadLibrary ffmpegv6");
                // On ARMv6 the library is loaded with System.load from the absolute path given by
                // getFfmpegLibPath(1), and only when that file exists; when it is missing, only
                // the event is reported.
                try {
                    if (FileUtils.fileExists(FileManager.getFfmpegLibPath(1))) {
                        reportEvent("LOAD_LIB_FFMPEG_ARMV6", null);
                        System.load(FileManager.getFfmpegLibPath(1));
                    } else {
                        reportEvent("LOAD_LIB_ARMV6_DOWN_FAIL", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportEvent("LOAD_LIB_ARMV6_ERROR", null);
                    // If the v6 branch throws an Exception, the packaged library is loaded by name
                    // instead.
                    System.loadLibrary("ffmpeg");
                }
            } else {
                // ARM V7
                Logger.logInfo("Tools", "loadLibrary ffmpegV7");
                reportEvent("LOAD_LIB_FFMPEG_ARMV7", null);
                // ARM with any version other than 6 loads the library packaged with the app by
                // name.
                System.loadLibrary("ffmpeg");
            }

        } else {
            Logger.logInfo("Tools", "loadLibrary ffmpegx86");
            try {
                // The x86 branch first looks for the separate build at getFfmpegLibPath(2) and
                // loads it by absolute path when the file exists.
                String ffPath = FileManager.getFfmpegLibPath(2);
                reportEvent("LOAD_LIB_X86", null);
                if (FileUtils.fileExists(ffPath)) {
                    // 存在X86的库，直接加载
                    reportEvent("LOAD_LIB_X86_SUCCESSFUL", null);
                    System.load(FileManager.getFfmpegLibPath(2));
                } else {
                    // Without that file, the v6 fallback is chosen only when getCpuArchVersion
                    // reports 6 and the CPU name does not contain ARMV7; every other case picks
                    // the packaged library. loadInfo records the choice.
                    if (6 == getCpuArchVersion()
                            && !DeviceUtil.getCpuName().toUpperCase()
                                    .contains("ARMV7")) {
                        // 加载armv6
                        Logger.logInfo("Tools", "loadLibrary ffmpegv6");
                        reportEvent("LOAD_LIB_X86ERR_ARMV6", null);
                        loadInfo = "ffmpegv6";
                    } else {
                        // 加载armv7
                        Logger.logInfo("Tools", "loadLibrary ffmpeg");
                        reportEvent("LOAD_LIB_X86ERR_ARMV7", null);
                        loadInfo = "ffmpeg";
                    }
                    // Device details are logged and reported before the fallback library is
                    // loaded, so they are recorded even if the load that follows fails.
                    ArrayMap<String, String> durationParams = new ArrayMap<String, String>();
                    VideoEditorApplication.getInstance();
                    durationParams.put("appver", "3.1.8.0");
                    durationParams.put("os:",
                            DeviceUtil.getAndroidVersionName());
                    durationParams.put("cpuname", DeviceUtil.getCpuName());
                    durationParams.put("model", Build.MODEL);
                    durationParams.put("cpuarchi", cpuarch);
                    durationParams.put("loadInfo", loadInfo);
                    CommonUtils.logMap("LOAD_LIB_INFO_MAP", durationParams);
                    reportEvent("LOAD_LIB_X86ERR_INFO_MAP", durationParams);
                    // loadInfo drives the actual load: ffmpegv6 loads the v6 file when it exists
                    // and otherwise falls back to the packaged library; ffmpeg goes straight to
                    // the packaged library.
                    if (loadInfo.equals("ffmpegv6")) {
                        if (FileUtils.fileExists(FileManager
                                .getFfmpegLibPath(1))) {
                            // 存在armv6库，直接加载
                            reportEvent("LOAD_LIB_X86ERR_ARMV6_2", null);
                            System.load(FileManager.getFfmpegLibPath(1));
                        } else {
                            // 不存在armv6库，加载armv7
                            reportEvent("LOAD_LIB_X86ERR_ARMV7_2", null);
                            System.loadLibrary("ffmpeg");
                        }
                    } else {
                        System.loadLibrary("ffmpeg");
                    }
                }
            } catch (Exception e) {
                // An Exception anywhere in the x86 branch ends in one more attempt to load the
                // packaged library by name; a failure there is only printed.
                try {
                    reportEvent("LOAD_LIB_X86ERR_ARMV7_3", null);
                    System.loadLibrary("ffmpeg");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Events are reported only while this flag is true, so after the first library load
        // reportEvent does nothing for the rest of the process, including events from later
        // getCpuArchVersion calls.
        logEnabled = false;

        // The authority check is itself a native method, so it runs only after the library load
        // above; its int result is discarded and exceptions are only printed.
        try {
            // 授权验证
            nativeCheckAuthority(VideoEditorApplication.getInstance()
                    .getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an event only while logEnabled is true: events with parameters go through
     * CommonUtils.logMap, events without go through DebugLog.log. The getInstance() results are
     * not used.
     */
    public static void reportEvent(String eventName,
            ArrayMap<String, String> eventParam) {
        if (logEnabled) {
            if (eventParam != null) {
                VideoEditorApplication.getInstance();
                CommonUtils.logMap(eventName, eventParam);
            } else {
                VideoEditorApplication.getInstance();
                DebugLog.log(eventName);
            }
        }
    }

    /**
     * To get the screen size
     * 
     * @param activity
     *            The Activity
     * @return The screen width, height and density
     */
    public static float[] getScreenSize(Activity activity) {
        // The array is laid out as [width px, height px, density]; a 1080 x 1920 screen at density
        // 3.0 gives {1080, 1920, 3.0}.
        float[] screenDisplay = new float[3];
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenDisplay[0] = dm.widthPixels;
        screenDisplay[1] = dm.heightPixels;
        screenDisplay[2] = dm.density;
        return screenDisplay;
    }

    /**
     * Get the SD Card information if SD Card exists
     * 
     * @return SD Card info list, null means get info list fail
     */
    public static ArrayList<SDCardInfoBean> getSdCardInfoList() {
        SDCardInfoBean sdCardInfoBean;
        ArrayList<SDCardInfoBean> sdCardInfoList = new ArrayList<SDCardInfoBean>();
        // When primary external storage is not mounted, an empty list is returned rather than
        // null; null comes only from the exception path below.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // Two keys are looked up in the StorageUtils map: "sdCard" becomes entry number 1
                // and "externalSdCard" number 2. Either may be absent, so the list can hold zero,
                // one or two entries.
                final Map<String, File> storageMap = StorageUtils.getAllStorageLocations();
                File sdcard = storageMap.get("sdCard");
                File externalSdCard = storageMap.get("externalSdCard");

                if (sdcard != null) {
                    StatFs sdcardStat = new StatFs(sdcard.getPath());
                    // The block values are held in long locals so that the products below are
                    // computed in long; for example 4096-byte blocks times 1,000,000 available
                    // blocks gives 4,096,000,000 bytes, more than an int can hold.
                    long sdcardBlockSize = sdcardStat.getBlockSize();
                    long sdcardBlocks = sdcardStat.getBlockCount();
                    long sdcardFreeBlocks = sdcardStat.getAvailableBlocks();

                    sdCardInfoBean = new SDCardInfoBean();
                    sdCardInfoBean.totalSize = sdcardBlocks * sdcardBlockSize;
                    sdCardInfoBean.freeSize = sdcardBlockSize * sdcardFreeBlocks;
                    sdCardInfoBean.sdCardNum = 1;
                    sdCardInfoBean.sdCardPath = sdcard.getPath();
                    sdCardInfoList.add(sdCardInfoBean);
                }

                if (externalSdCard != null) {
                    StatFs externalSdcardStat = new StatFs(
                            externalSdCard.getPath());
                    long externalSdcardBlockSize = externalSdcardStat
                            .getBlockSize();
                    long externalSdcardBlocks = externalSdcardStat
                            .getBlockCount();
                    long externalSdcardFreeBlocks = externalSdcardStat
                            .getAvailableBlocks();

                    sdCardInfoBean = new SDCardInfoBean();
                    sdCardInfoBean.totalSize = externalSdcardBlocks
                            * externalSdcardBlockSize;
                    sdCardInfoBean.freeSize = externalSdcardBlockSize
                            * externalSdcardFreeBlocks;
                    sdCardInfoBean.sdCardNum = 2;
                    sdCardInfoBean.sdCardPath = externalSdCard.getPath();
                    sdCardInfoList.add(sdCardInfoBean);
                }
            } catch (Exception e) {
                // Any failure drops entries already built and returns null; getSdCardFreeSize and
                // getSdCardTotalSize treat null as a size of 0.
                e.printStackTrace();
                return null;
            }
        }
        return sdCardInfoList;
    }

    /**
     * The version is computed once and cached in the static cpuArchVersion, where -1 means not yet
     * known; loadFfmpegLibrary only tests whether the result equals 6.
     */
    public static int getCpuArchVersion() {
        if (cpuArchVersion != -1) {
            return cpuArchVersion;
        }
        String cpuarch = DeviceUtil.getCpuArchitecture();
        // Architecture strings containing V7 or V8 give 7 at once, without reading /proc/cpuinfo.
        if (cpuarch.toUpperCase().contains("V7")
                || cpuarch.toUpperCase().contains("V8")) {
            cpuArchVersion = 7;
            reportEvent("LOAD_LIB_GET_ARCHI_V7_1", null);
        } else {
            String CPU_ARCHITECTURE = "CPU architecture";
            try {
                // Otherwise /proc/cpuinfo is scanned for a line whose key, trimmed and compared
                // ignoring case, is "CPU architecture".
                InputStream is = new FileInputStream("/proc/cpuinfo");
                InputStreamReader ir = new InputStreamReader(is);
                boolean isNeon = false;
                BufferedReader input = new BufferedReader(ir);
                try {
                    String str;
                    while (true) {
                        str = input.readLine();
                        String[] data = str.split(":");
                        // Any line containing "neon" after its first character marks NEON support,
                        // but only lines read before the architecture line count, because the loop
                        // breaks there.
                        if (str.indexOf("neon") > 0) {
                            isNeon = true;
                        }
                        // Lines that do not split into exactly two parts on ":" are skipped.
                        if (data.length != 2)
                            continue;
                        String key = data[0].trim();
                        String value = data[1].trim();
                        if (key.compareToIgnoreCase(CPU_ARCHITECTURE) == 0) {
                            // Only the first character of the value is parsed: "7" gives 7 and "8"
                            // gives 8, while a value starting with a letter throws and ends in the
                            // catch block below.
                            cpuArchVersion = Integer.parseInt(value.substring(0,
                                    1));
                            if (cpuArchVersion == 6) {
                                reportEvent("LOAD_LIB_GET_ARCHI_V6_1", null);
                            } else {
                                reportEvent("LOAD_LIB_GET_ARCHI_V7_2", null);
                            }
                            // When no NEON line was seen, any parsed version is lowered to 6; "CPU
                            // architecture: 7" with no earlier neon line yields 6.
                            if (!isNeon) {
                                // arm v6
                                cpuArchVersion = 6;
                                reportEvent("LOAD_LIB_GET_ARCHI_V6_2", null);
                            }
                            break;
                        }
                    }
                } finally {
                    // The finally block runs whether the loop breaks or throws; it closes the
                    // readers, and a version still at -1 is set to 6 and reported.
                    input.close();
                    ir.close();
                    is.close();
                    if (cpuArchVersion == -1) {
                        reportEvent("LOAD_LIB_GET_ARCHI_V6_3", null);
                        cpuArchVersion = 6;
                    }
                }
            } catch (Exception e) {
                // Any Exception from opening, reading or parsing sets 7, and this replaces any
                // value the finally block assigned before the exception reached here.
                cpuArchVersion = 7;
                reportEvent("LOAD_LIB_GET_ARCHI_V7_3", null);
                // arm v7
            }

            if (6 == cpuArchVersion) {
                reportEvent("LOAD_LIB_GET_ARCHI_V6_4", null);
            } else {
                reportEvent("LOAD_LIB_GET_ARCHI_V7_4", null);
            }
        }
        return cpuArchVersion;
    }

    /**
     * 获取当前语言版本更新日志文件路径 Get the path of the current language version change log
     * file
     * 
     * @param context
     *            The context
     * @param returnEnglish
     *            Whether return the English version or not
     * @return The path the current language version change log file
     */
    public static String getChangelogPath(Context context, boolean returnEnglish) {
        // Builds an asset path: returnEnglish gives "changelog/changelog_en.txt"; a zh locale adds
        // the country, giving "changelog/changelog_zh_CN.txt" for zh-CN; any other language, such
        // as fr, gives "changelog/changelog_fr.txt". readAssetText falls back to the English file
        // when the asset is missing.
        String spathFormat = "%s%s";
        String changelogPrefix = "changelog/changelog";
        String suffix = ".txt";
        String language = "en";
        if (returnEnglish) {
            return String.format(spathFormat, changelogPrefix + "_" + language,
                    suffix);
        } else {
            language = context.getResources().getConfiguration().locale
                    .getLanguage();
            if (language.equals("zh")) {
                String country = context.getResources().getConfiguration().locale
                        .getCountry();
                return String.format(spathFormat, changelogPrefix + "_"
                        + language + "_" + country, suffix);
            } else {
                return String.format(spathFormat, changelogPrefix + "_"
                        + language, suffix);
            }
        }
    }

    /**
     * To get an extension of the file
     * 
     * @param path
     *            The path of the file
     * @return The extension of the file, if File path format error,return the
     *         null
     */
    public static String getFileExtension(String path) {
        // Null or empty paths return null.
        if (path == null || path.length() <= 0) {
            return null;
        }
        // Only the last "/" segment is examined, so dots in directory names are ignored:
        // "/a/b.dir/file" gives null. A path of "/" alone splits into an empty array, which takes
        // the logging branch with an empty file name.
        String[] strings = path.split("/");
        String filename = "";
        if (strings.length > 0)
            filename = strings[strings.length - 1];
        else {
            // Should not to be output those message
            Logger.logInfo("UNIPLAYER", "Path formar error???????");
        }
        String filename_lc = filename.toLowerCase();
        // get the split point byte index between name and extension
        int extStartAt = filename_lc.lastIndexOf('.');
        // No dot, or a dot as the last character, returns null; "/sdcard/DCIM/Clip.MP4" gives
        // "mp4".
        if (extStartAt < 0 || extStartAt == filename_lc.length() - 1) {
            return null;
        } else {
            return filename_lc.substring(extStartAt + 1).toLowerCase();
        }
    }

    /**
     * To test whether an audio, video or picture file supported or not
     * 
     * @param path
     *            The path of the file
     * @return If it is a file of support audio formats, return the 1; if it is
     *         a file of support video formats, return 0; if it is a picture
     *         file, return 2; if it is not support the format, return -1;
     */
    public static int getMediaType(String path) {
        // The categories are tested in the order video, audio, image, and the first match returns
        // 0, 1 or 2; anything else returns -1. The extension comes from FileUtils.getExtension,
        // not from getFileExtension above. For example "song.MP3" is lower-cased and returns 1.
        boolean isAudio = false;
        boolean isVideo = false;

        if (path != null && path != "") {
            String extension = FileUtils.getExtension(path
                    .toLowerCase());
            if (extension.equalsIgnoreCase("3gp")
                    || extension.equalsIgnoreCase("mp4")
                    || extension.equalsIgnoreCase("avi")
                    || extension.equalsIgnoreCase("mov")
                    || extension.equalsIgnoreCase("flv")
                    || extension.equalsIgnoreCase("rmvb")
                    || extension.equalsIgnoreCase("mkv")
                    || extension.equalsIgnoreCase("rm")) {
                isVideo = true;
            }
        }
        if (isVideo)
            return 0;

        if (path != null && path != "") {
            String extension = FileUtils.getExtension(path
                    .toLowerCase());
            if (extension.equalsIgnoreCase("mp3")
                    || extension.equalsIgnoreCase("aac")
                    || extension.equalsIgnoreCase("wma")
                    || extension.equalsIgnoreCase("amr")) {
                isAudio = true;
            }
        }
        if (isAudio)
            return 1;

        if (isImageFile(path))
            return 2;

        return -1;
    }

    /**
     * To get the available memory of the SD card, if it exist
     * 
     * @param sdCardNum
     *            1 for the SD card, 2 for the external SD card
     * @return The kb of the available Size of the SD card
     */
    public static long getSdCardFreeSizeKb(int sdCardNum) {
        // Integer division truncates: 1,500 free bytes give 1 KB and 1,023 give 0.
        return getSdCardFreeSize(sdCardNum) / 1024;
    }

    /**
     * To get the available memory of the SD card, if it exist
     * 
     * @param sdCardNum
     *            1 for the SD card, 2 for the external SD card
     * @return The available memory of the SD card
     */
    public static long getSdCardFreeSize(int sdCardNum) {
        // Returns the free bytes of the entry whose number matches; when none matches, or the
        // match reports 0 free bytes, the first entry in the list is used instead. For example,
        // asking for 2 when only card 1 is present gives card 1's free size. A null or empty list
        // gives 0.
        long freeSizeSDCard = 0;
        ArrayList<SDCardInfoBean> sdCardInfos = getSdCardInfoList();

        if (sdCardInfos != null && sdCardInfos.size() > 0) {
            for (SDCardInfoBean sdCardInfoBean : sdCardInfos) {
                if (sdCardInfoBean.sdCardNum == sdCardNum) {
                    freeSizeSDCard = sdCardInfoBean.freeSize;
                    break;
                }
            }
            // 默认取第一个
            if (freeSizeSDCard == 0) {
                for (SDCardInfoBean sdCardInfoBean : sdCardInfos) {
                    freeSizeSDCard = sdCardInfoBean.freeSize;
                    break;
                }
            }
        }
        return freeSizeSDCard;
    }

    /**
     * 得到指定SD卡的内存大小
     * 
     * @param sdCardNum
     *            1 for the SD card, 2 for the external SD card
     * @return The total memory of the SD card
     */
    public static long getSdCardTotalSize(int sdCardNum) {
        // Unlike getSdCardFreeSize there is no fallback: a number that is not in the list gives 0,
        // and if several entries matched, the last one would win because the loop does not break.
        long totalSize = 0;
        ArrayList<SDCardInfoBean> sdCardInfos = getSdCardInfoList();

        if (sdCardInfos != null && sdCardInfos.size() > 0) {
            for (SDCardInfoBean sdCardInfoBean : sdCardInfos) {
                if (sdCardInfoBean.sdCardNum == sdCardNum) {
                    totalSize = sdCardInfoBean.totalSize;
                }
            }
        }
        return totalSize;
    }

    /**
     * To get the nearby key frame of a video file
     * 
     * @param videoPath
     *            The right path of a video file
     * @param timeMs
     *            The time(ms) that need the near key frame
     * @param keyFrameMode
     *            Define the type method of the getting key frame : Come from
     *            near / Leave behind / The one of the two closes to the origin
     *            time
     * @return The near key frame of the video(ms), or timeMs if the key frame
     *         could not be found
     */
    public static int getVideoKeyFrameTime(String videoPath, int timeMs,
            KeyFrameMode keyFrameMode) {
        int keyFrameTime = 0;
        // A time of zero or less returns 0 without calling VideoProvider.
        if (timeMs <= 0) {
            return 0;
        }
        StringLogger.logString(new StringBuilder()
                .append("Tools.getVideoKeyFrameTime findTime:").append(timeMs)
                .append(" mode:").append(keyFrameMode).append(" path:"),
                videoPath, "Tools");
        // A null mode matches no branch, leaves keyFrameTime at 0 and so returns 0.
        if (keyFrameMode == Tools.KeyFrameMode.mode_pre) {
            keyFrameTime = VideoProvider.getRealTrimSpotPrev(videoPath,
                    timeMs);
        } else if (keyFrameMode == Tools.KeyFrameMode.mode_next) {
            keyFrameTime = VideoProvider.getRealTrimSpotFwd(videoPath,
                    timeMs);
        } else if (keyFrameMode == Tools.KeyFrameMode.mode_closer) {
            keyFrameTime = VideoProvider.getRealTrimSpotPrev(videoPath,
                    timeMs);
            int keyFrameTimeNext = VideoProvider.getRealTrimSpotFwd(videoPath,
                    timeMs);
            Logger.logInfo("Tools", "Tools.getVideoKeyFrameTime keyFrameTimePre:"
                    + keyFrameTime + " keyFrameTimeNext:"
                    + keyFrameTimeNext);
            // Choose the closest one
            if (timeMs - keyFrameTime > keyFrameTimeNext - timeMs) {
                keyFrameTime = keyFrameTimeNext;
            }
        }
        Logger.logError("Tools",
                "Tools.getVideoKeyFrameTime keyFrameTime:" + keyFrameTime);

        // A negative key frame time counts as failure, and the requested timeMs is returned
        // unchanged; any result of zero or more replaces it.
        if (keyFrameTime < 0) {
            VideoEditorApplication.getInstance();
            Logger.logInfo(
                    "Tools",
                    "Tools.getVideoKeyFrameTime FIND_VIDEO_SPECIFY_TIME_KEY_FRAME_FAILED");
        } else {
            VideoEditorApplication.getInstance();
            Logger.logInfo(
                    "Tools",
                    "Tools.getVideoKeyFrameTime FIND_VIDEO_SPECIFY_TIME_KEY_FRAME_SUCCESSFUL");
            timeMs = keyFrameTime;
        }

        return timeMs;
    }

    /**
     * Get video information
     * 
     * @param path
     *            The absolute path of the file
     * @return The width, height, rotation, duration(ms) and two fixed values
     */
    public static int[] getVideoInfo(String path) {
        // setDataSource throws IllegalArgumentException for a path it cannot open, so a bad path
        // ends this method with that exception.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String tempStr;
        // The array is laid out as [width, height, rotation, duration in ms, fixed value, fixed
        // value]; slots 4 and 5 are the constants set below, not metadata.
        int[] videoInfoArray = new int[6];

        tempStr = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // Missing width or height metadata gives 1 rather than 0, and missing rotation or duration
        // gives 0.
        videoInfoArray[0] = TextUtils.isEmpty(tempStr) ? 1 : Integer
                .parseInt(tempStr);

        tempStr = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        videoInfoArray[1] = TextUtils.isEmpty(tempStr) ? 1 : Integer
                .parseInt(tempStr);

        tempStr = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        videoInfoArray[2] = TextUtils.isEmpty(tempStr) ? 0 : Integer
                .parseInt(tempStr);

        tempStr = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        videoInfoArray[3] = TextUtils.isEmpty(tempStr) ? 0 : Integer
                .parseInt(tempStr);

        videoInfoArray[4] = 1;
        videoInfoArray[5] = 86018;
        return videoInfoArray;
    }

    /**
     * To test whether the input path is other video format
     * 
     * @param path
     *            The right path of the file
     * @return true if it is other format video, else false
     */
    public static boolean isOtherVideoFormat(String path) {
        // Lists containers beyond the main mp4 and 3gp types: avi, mov, flv, rmvb, mkv and rm also
        // count as video in getMediaType, while asf, asx, mpg, vob and wmv appear only here, so
        // getMediaType returns -1 for them.
        boolean isOtherVideo = false;

        if (path != null && path != "") {
            String extension = FileUtils.getExtension(path
                    .toLowerCase());
            isOtherVideo = extension.equalsIgnoreCase("avi")
                    || extension.equalsIgnoreCase("mov")
                    || extension.equalsIgnoreCase("flv")
                    || extension.equalsIgnoreCase("rmvb")
                    || extension.equalsIgnoreCase("mkv")
                    || extension.equalsIgnoreCase("rm")
                    || extension.equalsIgnoreCase("asf")
                    || extension.equalsIgnoreCase("asx")
                    || extension.equalsIgnoreCase("mpg")
                    || extension.equalsIgnoreCase("vob")
                    || extension.equalsIgnoreCase("wmv");
        }

        return isOtherVideo;
    }

    /**
     * To test whether the input path is a picture file
     * 
     * @param path
     *            The right path of the audio or video or jpeg file
     * @return If it is picture format file, return true; if it is not supported
     *         picture format, return false;
     */
    public static boolean isImageFile(String path) {
        // Returns true for jpg, jpeg, png, bmp and gif in any case; getMediaType uses this as its
        // last test.
        if (path != null && path != "") {
            String extension = FileUtils.getExtension(path
                    .toLowerCase());
            return extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("bmp")
                    || extension.equalsIgnoreCase("gif");
        }

        return false;
    }

    /**
     * Reads an asset as text and adds "\n" after every line, so a non-empty file always ends with
     * a newline. Only a FileNotFoundException for the requested path triggers the English
     * changelog fallback; any other IOException returns whatever was read so far, which may be "".
     */
    public static String readAssetText(Context context, String path) {
        BufferedReader in = null;
        String data = "";
        try {
            try {
                in = new BufferedReader(new InputStreamReader(context
                        .getAssets().open(path)));
            } catch (FileNotFoundException e) {
                in = new BufferedReader(new InputStreamReader(context
                        .getAssets().open("changelog/changelog_en.txt")));
            }
            String line;
            while ((line = in.readLine()) != null)
                data += line + "\n";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Build the edit data for an export
     * 
     * @return The edit data, or null if the parameters are invalid
     */
    public static SerializeEditData prepareExportData(Context ctx,
            int exportMode, ArrayList inputPathList, String outPutPath,
            String splitOutputPath, int startTime, int endTime,
            int compressW, int compressH) {

        // The raw list is used as a list of Strings, so a non-String element throws
        // ClassCastException in the loop below.
        ArrayList<String> Clips = inputPathList;

        StringBuilder sb = new StringBuilder();
        // inputPathList.get(0) is read before any mode is chosen, so an empty list throws
        // IndexOutOfBoundsException here.
        sb.append("Tools.readyForVideoExport inputPath:")
                .append((String) inputPathList.get(0)).append("\noutputPath:")
                .append(outPutPath).append("\nstartTime:").append(startTime)
                .append(" endTime:").append(endTime).append("\ncompressWidth:")
                .append(compressW).append(" compressWidth:")
                .append(compressW);
        Logger.logInfo(null, sb.toString());
        SerializeEditData serInfo = new SerializeEditData();

        // getVideoClipInfo is native, so the library must already be loaded; it is called for
        // every clip in every mode, and it returns nothing.
        for (String clipPath : Clips) {
            getVideoClipInfo(clipPath);
        }

        boolean paramValid = false;
        // Mode 0 trims one file: only slot 0 of the fixed five-slot arrays is used, and the
        // duration is end minus start, so 2000 to 7500 gives a start of 2000 and a duration of
        // 5500.
        if (exportMode == 0) {
            // 视频剪切操作
            paramValid = true;
            serInfo.editType = 0;
            serInfo.inputFileTotalNum = 1;
            serInfo.trimTotalNum = 1;
            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;
            // An output path with an audio extension (getMediaType 1), such as out.mp3, marks the
            // trim as audio only.
            if (getMediaType(outPutPath) == 1)
                serInfo.trimOnlyAudioOrNot = 1;
            else
                serInfo.trimOnlyAudioOrNot = 0;

            int trim_startTimeArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime = trim_startTimeArray;
            int trim_durationArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime[0] = startTime;
            serInfo.trimDuration = trim_durationArray;
            serInfo.trimDuration[0] = endTime - startTime;

            // inputFilePath is set to a new list inside the argument list, trimFilePath takes
            // whatever list ListUtil.addAndReset returns, and outPutPath is then added to that
            // list.
            serInfo.trimFilePath = ListUtil.addAndReset(
                    serInfo.inputFilePath = new ArrayList<String>(),
                    Clips.get(0));
            serInfo.trimFilePath.add(outPutPath);

            // The temp directory is created when missing; the result of mkdirs is not checked.
            String tmpDir = FileManager.getTempDir();
            File fileDir = new File(tmpDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // The two working file names start with tmpDir plus "trimtmpfile0." and
            // "trimtmpfile1.", with TextAppender given the clip path to complete them.
            String tmpFileDecodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile0."));
            String tmpFileEncodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile1."));
            serInfo.trimTmpFilePath = new ArrayList<String>();
            serInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
            serInfo.trimTmpFilePath.add(tmpFileEncodeVideo);

            // ts视频
            String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
            String tmpFileEncodeTsVideo = tmpDir + "trimtmpfile1.ts";

            // The .ts list starts with the decode name; trimTmpInputListFilePath takes the list
            // returned by addAndReset, and both .ts names are then added to it.
            serInfo.trimTsFilePath = new ArrayList<String>();
            serInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath = ListUtil.addAndReset(
                    serInfo.trimTsFilePath, tmpFileEncodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileEncodeTsVideo);

        } else if (exportMode == 5) {
            // 剪切多个视频片段
            paramValid = true;
            // Mode 5 trims several segments taken from the static
            // VideoEditorApplication.mediaClipTrimList, which must be filled before this call. The
            // arrays are sized exactly to the list, so three segments give start and duration
            // arrays of length 3, not the five-slot arrays of the other modes.
            serInfo.editType = 5;
            serInfo.inputFileTotalNum = 1;

            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;
            if (getMediaType(outPutPath) == 1)
                serInfo.trimOnlyAudioOrNot = 1;
            else
                serInfo.trimOnlyAudioOrNot = 0;

            ArrayList<MediaClipTrim> trimList = VideoEditorApplication.mediaClipTrimList;
            int listSize = trimList.size();
            serInfo.trimTotalNum = listSize;
            int trim_startTimeArray[] = new int[listSize];
            int trim_durationArray[] = new int[listSize];
            for (int i = 0; i < listSize; i++) {
                MediaClipTrim mediaClipTrim = trimList.get(i);
                trim_startTimeArray[i] = mediaClipTrim.startTime;
                trim_durationArray[i] = mediaClipTrim.duration;
            }

            serInfo.trimStartTime = trim_startTimeArray;

            serInfo.trimDuration = trim_durationArray;

            serInfo.trimFilePath = ListUtil.addAndReset(
                    serInfo.inputFilePath = new ArrayList<String>(),
                    Clips.get(0));
            serInfo.trimFilePath.add(outPutPath);

            String tmpDir = FileManager.getTempDir();
            File fileDir = new File(tmpDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Of all the modes, only mode 5 stores the temp directory in the edit data.
            serInfo.tempDir = tmpDir;

            String tmpFileDecodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile0."));
            String tmpFileEncodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile1."));
            serInfo.trimTmpFilePath = new ArrayList<String>();
            serInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
            serInfo.trimTmpFilePath.add(tmpFileEncodeVideo);

            // ts视频
            String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
            String tmpFileEncodeTsVideo = tmpDir + "trimtmpfile1.ts";

            serInfo.trimTsFilePath = new ArrayList<String>();
            serInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath = ListUtil.addAndReset(
                    serInfo.trimTsFilePath, tmpFileEncodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileEncodeTsVideo);
        } else if (exportMode == 6) {
            // 倒放视频
            paramValid = true;
            // Mode 6, reverse, builds the same single-segment layout as mode 0 but with editType
            // 6.
            serInfo.editType = exportMode;
            serInfo.inputFileTotalNum = 1;
            serInfo.trimTotalNum = 1;
            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;
            if (getMediaType(outPutPath) == 1)
                serInfo.trimOnlyAudioOrNot = 1;
            else
                serInfo.trimOnlyAudioOrNot = 0;

            int trim_startTimeArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime = trim_startTimeArray;
            int trim_durationArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime[0] = startTime;
            serInfo.trimDuration = trim_durationArray;
            serInfo.trimDuration[0] = endTime - startTime;

            serInfo.trimFilePath = ListUtil.addAndReset(
                    serInfo.inputFilePath = new ArrayList<String>(),
                    Clips.get(0));
            serInfo.trimFilePath.add(outPutPath);

            String tmpDir = FileManager.getTempDir();
            File fileDir = new File(tmpDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            String tmpFileDecodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile0."));
            String tmpFileEncodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile1."));
            serInfo.trimTmpFilePath = new ArrayList<String>();
            serInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
            serInfo.trimTmpFilePath.add(tmpFileEncodeVideo);

            // ts视频
            String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
            String tmpFileEncodeTsVideo = tmpDir + "trimtmpfile1.ts";

            serInfo.trimTsFilePath = new ArrayList<String>();
            serInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath = ListUtil.addAndReset(
                    serInfo.trimTsFilePath, tmpFileEncodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileEncodeTsVideo);

        } else if (exportMode == 1) {
            // 分割视频
            paramValid = true;
            // Mode 1 splits one file into two pieces: [0, startTime) and [startTime, endTime).
            // Start 3000 and end 10000 give starts {0, 3000} and durations {3000, 7000}.
            serInfo.editType = 1;
            serInfo.inputFileTotalNum = 1;
            serInfo.splitTotalNum = 2;
            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;

            int[] split_startTimeArray = { 0, 0, 0, 0, 0 };
            int[] split_durationArray = { 0, 0, 0, 0, 0 };

            split_startTimeArray[0] = 0;
            split_startTimeArray[1] = startTime;
            split_durationArray[0] = startTime;
            split_durationArray[1] = endTime - startTime;
            // A split at 0 would give the first piece a duration of 0, so it is marked invalid.
            if (startTime == 0) {
                paramValid = false;
            }
            serInfo.splitStartTime = split_startTimeArray;
            serInfo.splitDuration = split_durationArray;
            // The split output list gets the list from addAndReset, followed by outPutPath and
            // then splitOutputPath.
            serInfo.splitOutputFilePath = ListUtil.addAndReset(
                    serInfo.inputFilePath = new ArrayList<String>(),
                    Clips.get(0));
            serInfo.splitOutputFilePath.add(outPutPath);
            serInfo.splitOutputFilePath.add(splitOutputPath);
        } else if (exportMode == 2) {
            // 合成视频
            paramValid = true;
            // Mode 2 merges every clip: both counters start at 0 and go up once per clip, so four
            // clips give 4 inputs and 4 merges.
            serInfo.editType = 2;
            serInfo.inputFileTotalNum = 0;
            serInfo.mergeTotalNum = 0;
            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;

            serInfo.inputFilePath = new ArrayList<String>();
            for (String path : Clips) {
                serInfo.inputFilePath.add(path);
                serInfo.inputFileTotalNum++;
                serInfo.mergeTotalNum++;
            }
            serInfo.mergeTmpFilePath = ListUtil.addAndReset(
                    serInfo.mergeOutputFilePath = new ArrayList<String>(), outPutPath);
            int index = 0;
            // Each clip gets a .ts temp name in VideoEditorApplication.mergeTempDir, numbered from
            // 0: input0.ts, input1.ts and so on. No directory is created here for them.
            for (String path : Clips) {
                String tmpFileEncodeTsVideo = VideoEditorApplication.mergeTempDir
                        + "input" + index + ".ts";
                serInfo.mergeTmpFilePath.add(tmpFileEncodeTsVideo);
                index++;
            }
        } else {
            // 其他模式都按音频裁剪处理
            serInfo.editType = 0;
            serInfo.inputFileTotalNum = 1;
            serInfo.trimTotalNum = 1;
            serInfo.compressWidth = compressW;
            serInfo.compressHeight = compressH;

            serInfo.trimMode = 1;
            paramValid = !(startTime == 0 && endTime == 0);

            serInfo.trimOnlyAudioOrNot = 0;

            int trim_startTimeArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime = trim_startTimeArray;
            int trim_durationArray[] = { 0, 0, 0, 0, 0 };
            serInfo.trimStartTime[0] = startTime;
            serInfo.trimDuration = trim_durationArray;
            serInfo.trimDuration[0] = endTime - startTime;

            serInfo.trimFilePath = ListUtil.addAndReset(
                    serInfo.inputFilePath = new ArrayList<String>(),
                    Clips.get(0));
            serInfo.trimFilePath.add(outPutPath);

            String tmpDir = FileManager.getTempDir();
            File fileDir = new File(tmpDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            String tmpFileDecodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile0."));
            String tmpFileEncodeVideo = TextAppender.append(Clips.get(0),
                    new StringBuilder().append(tmpDir).append("trimtmpfile1."));
            serInfo.trimTmpFilePath = new ArrayList<String>();
            serInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
            serInfo.trimTmpFilePath.add(tmpFileEncodeVideo);

            // ts视频
            String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
            String tmpFileEncodeTsVideo = tmpDir + "trimtmpfile1.ts";

            serInfo.trimTsFilePath = new ArrayList<String>();
            serInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath = ListUtil.addAndReset(
                    serInfo.trimTsFilePath, tmpFileEncodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileDecodeTsVideo);
            serInfo.trimTmpInputListFilePath.add(tmpFileEncodeTsVideo);

        }
        // The input count is checked before parameter validity; only merge mode sets a count other
        // than 1. On either failure a toast is shown, ctx is finished if it is an Activity, and
        // null is returned.
        if (serInfo.inputFileTotalNum > VideoEditData.MAX_MERGE_VIDEO_NUM) {
            VsCommunityToast.showToast(ctx,
                    R.string.merge_toomany, -1, 1);
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
            return null;
        }
        if (!paramValid) {
            VsCommunityToast.showToast(ctx,
                    R.string.invalid_param, -1, 1);
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
            return null;
        }

        return serInfo;
    }

    public static void startSlowMotionExport(final Handler handler,
            ArrayList inputPathList, String outPutPath, int startTime,
            int endTime, final int ffSpeed, int compressW, int compressH,
            String ffTmpDir, boolean muteVideo) {
        // Builds its own edit data instead of using prepareExportData, then runs the native call
        // on one thread and polls progress on another.
        final SerializeEditData editInfo = new SerializeEditData();
        editInfo.ffSpeed = ffSpeed;
        // The longer side is capped at the larger of the preview and export widths.
        int ffMaxOutSize = Math.max(FxConfig.previewWidth,
                FxConfig.exportWidth);
        int outWidth = compressW;
        int outHeight = compressH;
        // Only oversize frames are scaled, keeping the aspect ratio and rounding the shorter side
        // down to a multiple of 8. With a cap of 1280, 1920 x 1000 scales by 0.6667, the height
        // becomes round(666.67) = 667, and 667 - 667 % 8 = 664, giving 1280 x 664. Frames within
        // the cap are left unchanged, even when they are not multiples of 8.
        if (Math.max(outWidth, outHeight) > ffMaxOutSize) {
            if (outWidth >= outHeight) {
                float scale = (float) ffMaxOutSize / (float) outWidth;
                outWidth = ffMaxOutSize;
                outHeight = Math.round(outHeight * scale);
                outHeight = outHeight - outHeight % 8;// 保证是8的整数倍
            } else {
                float scale = (float) ffMaxOutSize / (float) outHeight;
                outHeight = ffMaxOutSize;
                outWidth = Math.round(outWidth * scale);
                outWidth = outWidth - outWidth % 8;// 保证是8的整数倍
            }
        }
        editInfo.compressWidth = outWidth;
        editInfo.compressHeight = outHeight;
        editInfo.blankAudioPath = FileManager.getBlankAacPath();

        editInfo.ffTmpDir = ffTmpDir;
        // Muting sets the video volume to 0; otherwise it is 1.
        if (muteVideo)
            editInfo.ffVideoVolume = 0;
        else
            editInfo.ffVideoVolume = 1;
        editInfo.editType = 0;
        editInfo.inputFileTotalNum = 1;
        editInfo.trimTotalNum = 1;

        editInfo.trimOnlyAudioOrNot = 0;

        int[] trim_startTimeArray = { 0, 0, 0, 0, 0 };
        editInfo.trimStartTime = trim_startTimeArray;
        int[] trim_durationArray = { 0, 0, 0, 0, 0 };
        editInfo.trimStartTime[0] = startTime;
        editInfo.trimDuration = trim_durationArray;
        editInfo.trimDuration[0] = endTime - startTime;

        editInfo.trimFilePath = ListUtil.addAndReset(
                editInfo.inputFilePath = new ArrayList<String>(),
                (String) inputPathList.get(0));
        editInfo.trimFilePath.add(outPutPath);

        String tmpDir = FileManager.getTempDir();
        File fileDir = new File(tmpDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String tmpFileDecodeVideo = TextAppender.append((String) inputPathList.get(0),
                new StringBuilder().append(tmpDir).append("trimtmpfile0."));
        String tmpFileDecodeVideo2 = TextAppender.append((String) inputPathList.get(0),
                new StringBuilder().append(tmpDir).append("trimtmpfile1."));
        editInfo.trimTmpFilePath = new ArrayList<String>();
        editInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
        editInfo.trimTmpFilePath.add(tmpFileDecodeVideo2);

        // ts视频
        String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
        String tmpFileDecodeTsVideo2 = tmpDir + "trimtmpfile1.ts";
        editInfo.trimTsFilePath = new ArrayList<String>();
        editInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
        editInfo.trimTsFilePath.add(tmpFileDecodeTsVideo2);

        // 输入列表文件
        String tmpFileDecodeTxtVideo = tmpDir + "trimtmpfile0.txt";
        // Unlike prepareExportData, the input list files here are .txt names, and the .ts list is
        // filled directly with both .ts names.
        String tmpFileDecodeTxtVideo2 = tmpDir + "trimtmpfile1.txt";
        editInfo.trimTmpInputListFilePath = new ArrayList<String>();
        editInfo.trimTmpInputListFilePath.add(tmpFileDecodeTxtVideo);
        editInfo.trimTmpInputListFilePath.add(tmpFileDecodeTxtVideo2);

        // The worker clears slowMotionDone before the native call and sets it after; it then sends
        // a final message with 100/100, obj TRUE and what 0, which marks completion.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("FF", "nativeVideoSlowOrFastMotion call begin");
                slowMotionDone = false;
                nativeVideoSlowOrFastMotion(editInfo);
                slowMotionDone = true;
                Logger.logInfo("FF", "nativeVideoSlowOrFastMotion call end");
                if (handler != null) {
                    Message msg = new Message();
                    msg.arg1 = 100;
                    msg.arg2 = 100;
                    msg.obj = Boolean.TRUE;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();

        // The poller starts after a 200 ms pause, so its first check of the done flag comes at
        // least 700 ms after it starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
                while (true) {
                    int[] runningInfo = { 0, 0 };
                    nativeGetTranscodingRunningInfo(runningInfo);
                    // Progress messages are sent only while slot 0 is positive; arg1 takes slot 1
                    // and arg2 slot 0, and obj FALSE sets them apart from the final TRUE message.
                    if (handler != null && runningInfo[0] > 0) {
                        Message msg = new Message();
                        msg.arg1 = runningInfo[1];
                        msg.arg2 = runningInfo[0];
                        msg.obj = Boolean.FALSE;
                        msg.what = 0;
                        IntLogger.logInt(new StringBuilder(
                                "nativeGetTranscodingRunningInfo call result:")
                                .append(msg.arg1).append("/"), msg.arg2, "FF");
                        handler.sendMessage(msg);
                        // After a send the loop ends at once if the worker has finished; otherwise
                        // it waits 500 ms and checks again.
                        if (slowMotionDone) {
                            break;
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    if (slowMotionDone) {
                        break;
                    }
                }
            }
        }).start();
    }

    public static void startReverseExport(final Handler handler,
            ArrayList inputPathList, String outPutPath, int startTime,
            int endTime, int compressW, int compressH, String tmpDir) {
        // Uses the same size cap and multiple-of-8 rounding as startSlowMotionExport, but with
        // editType 6, and the caller's tmpDir takes the place of FileManager.getTempDir.
        final SerializeEditData editInfo = new SerializeEditData();
        int ffMaxOutSize = Math.max(FxConfig.previewWidth,
                FxConfig.exportWidth);
        int outWidth = compressW;
        int outHeight = compressH;
        if (Math.max(outWidth, outHeight) > ffMaxOutSize) {
            if (outWidth >= outHeight) {
                float scale = (float) ffMaxOutSize / (float) outWidth;
                outWidth = ffMaxOutSize;
                outHeight = Math.round(outHeight * scale);
                outHeight = outHeight - outHeight % 8;// 保证是8的整数倍
            } else {
                float scale = (float) ffMaxOutSize / (float) outHeight;
                outHeight = ffMaxOutSize;
                outWidth = Math.round(outWidth * scale);
                outWidth = outWidth - outWidth % 8;// 保证是8的整数倍
            }
        }
        editInfo.compressWidth = outWidth;
        editInfo.compressHeight = outHeight;
        editInfo.blankAudioPath = FileManager.getBlankAacPath();

        editInfo.editType = 6;
        editInfo.inputFileTotalNum = 1;
        editInfo.trimTotalNum = 1;

        editInfo.trimOnlyAudioOrNot = 0;

        int[] trim_startTimeArray = { 0, 0, 0, 0, 0 };
        editInfo.trimStartTime = trim_startTimeArray;
        int[] trim_durationArray = { 0, 0, 0, 0, 0 };
        editInfo.trimStartTime[0] = startTime;
        editInfo.trimDuration = trim_durationArray;
        editInfo.trimDuration[0] = endTime - startTime;

        editInfo.trimFilePath = ListUtil.addAndReset(
                editInfo.inputFilePath = new ArrayList<String>(),
                (String) inputPathList.get(0));
        editInfo.trimFilePath.add(outPutPath);

        File fileDir = new File(tmpDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String tmpFileDecodeVideo = TextAppender.append((String) inputPathList.get(0),
                new StringBuilder().append(tmpDir).append("trimtmpfile0."));
        String tmpFileDecodeVideo2 = TextAppender.append((String) inputPathList.get(0),
                new StringBuilder().append(tmpDir).append("trimtmpfile1."));
        editInfo.trimTmpFilePath = new ArrayList<String>();
        editInfo.trimTmpFilePath.add(tmpFileDecodeVideo);
        editInfo.trimTmpFilePath.add(tmpFileDecodeVideo2);

        // ts视频
        String tmpFileDecodeTsVideo = tmpDir + "trimtmpfile0.ts";
        String tmpFileDecodeTsVideo2 = tmpDir + "trimtmpfile1.ts";
        editInfo.trimTsFilePath = new ArrayList<String>();
        editInfo.trimTsFilePath.add(tmpFileDecodeTsVideo);
        editInfo.trimTsFilePath.add(tmpFileDecodeTsVideo2);

        // 输入列表文件
        String tmpFileDecodeTxtVideo = tmpDir + "trimtmpfile0.txt";
        String tmpFileDecodeTxtVideo2 = tmpDir + "trimtmpfile1.txt";
        editInfo.trimTmpInputListFilePath = new ArrayList<String>();
        editInfo.trimTmpInputListFilePath.add(tmpFileDecodeTxtVideo);
        editInfo.trimTmpInputListFilePath.add(tmpFileDecodeTxtVideo2);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("REVERSE", "nativeVideoReverse call begin");
                reverseDone = false;
                boolean isReverse = EditorClipActivity.isReversing;
                nativeVideoReverse(editInfo);
                reverseDone = true;
                Logger.logInfo("REVERSE", "nativeVideoReverse call end");
                if (handler != null) {
                    Message msg = new Message();
                    msg.arg1 = 100;
                    msg.arg2 = 100;
                    msg.obj = Boolean.TRUE;
                    // Reverse messages use what 5, while slow-motion messages use what 0.
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
                while (true) {
                    // Progress is queried only while EditorClipActivity.isReversing is false;
                    // otherwise the loop just sleeps and checks reverseDone.
                    if (!EditorClipActivity.isReversing) {
                        int[] runningInfo = { 0, 0 };
                        nativeGetTranscodingRunningInfo(runningInfo);
                        if (handler != null && runningInfo[0] > 0) {
                            Message msg = new Message();
                            msg.arg1 = runningInfo[1];
                            msg.arg2 = runningInfo[0];
                            msg.obj = Boolean.FALSE;
                            msg.what = 5;
                            IntLogger.logInt(new StringBuilder(
                                    "nativeVideoReverse call result:")
                                    .append(msg.arg1).append("/"), msg.arg2, "REVERSE");
                            handler.sendMessage(msg);
                            if (reverseDone) {
                                break;
                            }
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    if (reverseDone) {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 取消导出
     */
    public void abortExport() {
        // Clears the static flag first so that a new Tools can start an export, then clears the
        // saved crash state and asks the native side to stop the running transcode.
        isExporting = false;
        ExportCrashUtil.getInstance().clearExportState();
        nativeAbortTranscoding();
    }

    public void stopExport() {
        // A stop needs two presses within 2 seconds: the first shows a toast and opens the window,
        // and the second does the stop. For example, presses at 0 s and 1.5 s stop the export,
        // while a press at 2.5 s only shows the toast again.
        if (stopfast) {
            cancelProgressTimer();
            abortExport();
            DebugLog.log("OUTPUT_STOP_EXPORTING");
            // exportDialog and activity are set only by showExportDialog, so reaching this line
            // before that method has run throws NullPointerException.
            exportDialog.dismiss();
            activity.finish();
            if (notifyed) {
                DownloadNotifier.manager.cancel(notificationId);
            }
            String outputPath = null;
            // Mode 0 never deletes output. Otherwise the path comes from the list that matches
            // editType: trimFilePath for 0, 5 and 6, splitOutputFilePath for 1, and
            // mergeOutputFilePath for any other type. An empty or null list leaves the path null.
            if ((exportMode != 0) && (editData != null)) {
                if ((editData.editType == 0 || editData.editType == 5 || editData.editType == 6)
                        && editData.trimFilePath != null
                        && editData.trimFilePath.size() > 0) {
                    outputPath = editData.trimFilePath.get(0);
                } else if ((editData.editType == 1)
                        && editData.splitOutputFilePath != null
                        && editData.splitOutputFilePath.size() > 0) {
                    outputPath = editData.splitOutputFilePath.get(0);
                } else if (editData.mergeOutputFilePath != null
                        && editData.mergeOutputFilePath.size() > 0) {
                    outputPath = editData.mergeOutputFilePath.get(0);
                }
            }
            if (outputPath != null) {
                File outputFile = new File(outputPath);
                // Only an existing file is deleted, and the result of delete is not checked.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        } else {
            // 第一次点击显示短暂的toast提醒
            String label = hostActivity.getResources().getString(R.string.pressagain_stopexport);
            ToastHelper.showToastWithOptions(label, -1, 1);
            // stopfast is set by a separate thread, which clears it after 2000 ms; that window is
            // what lets a second press count as a confirmation.
            new Thread() {
                @Override
                public void run() {
                    stopfast = true;
                    try {
                        Thread.sleep(2000);
                        stopfast = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public void showExportDialog(final Activity activity) {
        // The notification state is reset each time the dialog is shown, so a stop cancels only a
        // notification from the current export.
        notifyed = false;
        outputFileName = "";
        notificationId = -1;

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) hostActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View exportlayout = inflater
                .inflate(R.layout.activity_export, null);
        exportDialog = new ResizableDialog(hostActivity,
                R.style.fade_dialog_style);
        exportDialog.setContentView(exportlayout);
        // For dialog window brightness processing
        WindowManager.LayoutParams layoutParams = exportDialog.getWindow()
                .getAttributes();
        // 0.7 is the dim amount for the window behind the dialog.
        layoutParams.dimAmount = 0.7f;
        exportDialog.getWindow().setAttributes(layoutParams);

        progressBar = (SeekBar) exportlayout.findViewById(R.id.progressBar1);
        progressBar.setClickable(false);
        progressBar.setEnabled(false);
        exportDialog.setCanceledOnTouchOutside(false);

        progressBar.setFocusableInTouchMode(false);

        progressText = (TextView) exportlayout.findViewById(R.id.textView1);
        progressBar.setMax(100);// 100
        progressBar.setProgress(0);

        // Stored for stopExport, which finishes this activity rather than hostActivity.
        this.activity = activity;
        /** 取消 */
        Button bt = (Button) exportlayout.findViewById(R.id.bt_export_stop);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopExport();
            }
        });
        /** 界面切换到后台 */
        Button bt_exportbackground = (Button) exportlayout
                .findViewById(R.id.bt_export_background);
        bt_exportbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入通知栏显示，切换到后台
                Logger.logInfo("cxs", "切换后台");

                try {
                    // In mode 0 the return leaves onClick at once, so no notification is shown and
                    // the home screen is not launched.
                    if (exportMode == 0) {
                        return;
                    }
                    String exportPath = null;
                    // There are no null checks here; any exception while building the notification
                    // is only printed, and the toast and home launch below still run.
                    if (editData.editType == 0 || editData.editType == 5
                            || editData.editType == 6) {
                        exportPath = editData.trimFilePath.get(0);
                    } else if (editData.editType == 1) {
                        exportPath = editData.splitOutputFilePath.get(0);
                    } else {
                        exportPath = editData.mergeOutputFilePath.get(0);
                    }
                    // The file name is the text after the last "/": "/sdcard/out/clip.mp4" gives
                    // "clip.mp4".
                    outputFileName = exportPath.substring(
                            exportPath.lastIndexOf("/") + 1,
                            exportPath.length());
                    // The id is derived from the path, so the same output path always gives the
                    // same notification id, which stopExport later cancels.
                    notificationId = exportPath.hashCode();
                    Logger.logInfo("cxs", "导出路径 = " + outputFileName);

                    DownloadNotifier.show(outputFileName, notificationId,
                            hostActivity);
                    notifyed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String label = hostActivity.getResources().getString(R.string.switch2background);
                ToastHelper.showToastWithOptions(label, -1, 1);
                // Launching the home screen with FLAG_ACTIVITY_NEW_TASK sends the app to the
                // background while the export threads keep running.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                hostActivity.startActivity(home);
            }
        });

        exportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                // Only the first ACTION_UP of the back key, with no repeats, counts, so one press
                // calls stopExport once. Returning false lets default handling go on, but
                // setCancelable(false) keeps back from dismissing the dialog.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    stopExport();
                }

                return false;
            }
        });
        exportDialog.setCancelable(false);
        exportDialog.show();
    }

    /**
     * Stop the export progress timer
     */
    public void cancelProgressTimer() {
        // Does nothing when no task is set. Otherwise it loops until cancel returns true, then
        // cancels the whole timer; because a cancelled Timer cannot schedule again, this instance
        // can run no further progress task.
        if (task != null) {
            while (!task.cancel()) {
            }
            timer.cancel();
            task = null;
        }
    }

    /**
     * 音频格式修复验证
     * 
     * @param inAudioPath
     *            需要修复的音频路径
     * @param outAudioPath
     *            修复后音频路径
     */
    public static native int AudioIsValidOrNot(String inAudioPath,
            String outAudioPath);

    /**
     * 获取音频真实长度
     */
    public static native int getAudioRealDuration(String videoSourceFilePath);

    /**
     * Get the video clip info
     * 
     * @param videoSourceFilePath
     *            The absolute file name of video
     */
    public static native void getVideoClipInfo(String videoSourceFilePath);

    /**
     * 获取指定视频帧率
     * 
     * @param videoPath
     *            视频路径
     */
    public static native float getVideoFPS(String videoPath);

    /**
     * Video trim
     */
    public static native int nativeAVTrim(SerializeEditData serializeEditData);

    /**
     * Cancel the running transcoding
     */
    public static native void nativeAbortTranscoding();

    /**
     * Audio tone change
     */
    public static native int nativeAudioChangeTone(
            SerializeEditData serializeEditData);

    /**
     * 授权验证
     */
    public static native int nativeCheckAuthority(Context ctx);

    /**
     * Get Transcoding Running info.
     * 
     * @param runningInfo
     *            The array of the transcoding info
     */
    public static native void nativeGetTranscodingRunningInfo(
            int[] runningInfo);

    /**
     * Like every native method here, it needs the ffmpeg library already loaded by
     * loadFfmpegLibrary, or the call throws UnsatisfiedLinkError.
     */
    public static native int nativeMultiAVTrim(
            SerializeEditData serializeEditData);

    /**
     * Video compress
     */
    public static native int nativeVideoCompress(
            SerializeEditData serializeEditData);

    /**
     * Video reverse
     */
    public static native int nativeVideoReverse(
            SerializeEditData serializeEditData);

    /**
     * Video slow or fast motion
     */
    public static native int nativeVideoSlowOrFastMotion(
            SerializeEditData serializeEditData);

    /**
     * Video to GIF
     */
    public static native int nativeVideoToGIF(
            SerializeEditData serializeEditData);

}
