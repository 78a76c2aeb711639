/*
 * Keeps the state of a video export in the export_sp preferences and in a JSON snapshot on disk,
 * so the export state outlives the process. exportFromEntity and exportFromSerializedData each
 * turn their source into an ExportCrashEntity and pass it to saveExportCrashData.
 * saveExportCrashData marks export_state as exporting, records the debug and data paths, writes
 * the snapshot and resets the progress to "0". While the export runs, saveExportingClip and
 * saveExportingProgress update the same preferences, and clearExportState sets export_state back
 * to idle.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;

import app.capture.ui.Logger;
import app.export2.StringLogger;
import app.fx.FxConfig;
import app.timeline.entity.ExportCrashEntity;
import device.info.DeviceInfo;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.SerializeEditData;

/**
 * Export crash tool class
 */
public class ExportCrashUtil {
    /**
     * Created lazily by getInstance, so every call made through getInstance shares this object and
     * its Gson.
     */
    public static ExportCrashUtil instance;
    public Gson gson = new Gson();

    public static ExportCrashUtil getInstance() {
        if (instance == null) {
            instance = new ExportCrashUtil();
        }
        return instance;
    }

    /**
     * export clean
     */
    public void clearExportState() {
        SharedPreferences cacheSharedPreferences = VideoEditorApplication.getInstance().getSharedPreferences("export_sp",
                Context.MODE_PRIVATE);
        // commit writes synchronously and reports its result, unlike the apply calls elsewhere, so
        // the idle state replaces a stored exporting state before this method returns.
        cacheSharedPreferences.edit().putString("export_state", "idle").commit();
    }

    /**
     * save the clip being exported
     *
     * @param clipPath , export clip file path
     * @param mediaType , export clip file type
     */
    public void saveExportingClip(String clipPath, String mediaType) {
        Logger.logInfo("ExportCrashUtil", "saveExportingProgress mediaType:" + mediaType + " clipPath:" + clipPath);
        SharedPreferences cacheSharedPreferences = VideoEditorApplication.getInstance().getSharedPreferences("export_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cacheSharedPreferences.edit();
        editor.putString("current_exporting_clip_path", clipPath);
        // The type is matched ignoring case but always stored in lower case. Any other mediaType
        // leaves the previous clip type key as it was while the path is still replaced. A null
        // mediaType throws here, before the editor is applied.
        if (mediaType.equalsIgnoreCase("clip_image")) {
            editor.putString("current_exporting_clip_type", "clip_image");
        } else if (mediaType.equalsIgnoreCase("clip_video")) {
            editor.putString("current_exporting_clip_type", "clip_video");
        }
        editor.apply();
    }

    /**
     * read data from the data in the current editor
     *
     * @param exportType ,the type of export
     * @param mediaDatabase
     */
    public void exportFromEntity(MediaDatabase2 mediaDatabase, int exportType) {
        ExportCrashEntity exportCrashEntity = new ExportCrashEntity();
        // Fields are taken directly from the MediaDatabase2 fields, without the per-clip
        // conversion done in exportFromSerializedData.
        exportCrashEntity.exportType = exportType;
        // theme data
        exportCrashEntity.fxThemeU3DEntity = mediaDatabase.defaultTheme;
        // material data
        exportCrashEntity.mediaClipsList = mediaDatabase.clipList;
        // duration
        exportCrashEntity.mediaTotalTime = mediaDatabase.totalDuration;
        // music data
        exportCrashEntity.musicList = mediaDatabase.musicList;
        // voice
        exportCrashEntity.voiceList = mediaDatabase.voiceList;
        // sound effects data
        exportCrashEntity.fxSoundList = mediaDatabase.fxEffectList;
        saveExportCrashData(exportCrashEntity);
    }

    /**
     * read data from the draft data that has been serialized
     *
     * @param serializeEditData ,draft data
     * @param exportType ,the type of export
     */
    public void exportFromSerializedData(
        SerializeEditData serializeEditData,
        int exportType) {
        ExportCrashEntity exportCrashEntity = new ExportCrashEntity();
        exportCrashEntity.exportType = exportType;
        exportCrashEntity.mediaClipsList = new ArrayList<>();
        int mediaClipCount = serializeEditData.inputFilePath.size();
        // Type 5 builds one clip per trim range, and every clip uses the first input path. Other
        // types build one clip per input path, so trimStartTime and trimDuration must then have at
        // least inputFilePath.size() entries.
        if (exportType == 5) {
            mediaClipCount = serializeEditData.trimStartTime.length;
        }
        for (int i = 0; i < mediaClipCount; i++) {
            MediaClip2 mediaClip = new MediaClip2();
            if (exportType == 5) {
                mediaClip.path = serializeEditData.inputFilePath.get(0);
            } else {
                mediaClip.path = serializeEditData.inputFilePath.get(i);
            }
            // Times are divided by 1000. For example, a start of 2000 with a duration of 3000
            // gives trimStartTime 2 and trimEndTime 5, and adds 3 to the entity's initial
            // mediaTotalTime.
            mediaClip.trimStartTime = serializeEditData.trimStartTime[i] / 1000;
            mediaClip.trimEndTime = (serializeEditData.trimStartTime[i] + serializeEditData.trimDuration[i]) / 1000;
            exportCrashEntity.mediaClipsList.add(mediaClip);
            exportCrashEntity.mediaTotalTime += serializeEditData.trimDuration[i] / 1000;
        }
        saveExportCrashData(exportCrashEntity);
    }

    /**
     * store the export data in a file
     *
     * @param exportCrashEntity , export data
     */
    public final void saveExportCrashData(ExportCrashEntity exportCrashEntity) {
        // 标记crash时为正在导出
        SharedPreferences cacheSharedPreferences = VideoEditorApplication.getInstance().getSharedPreferences("export_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cacheSharedPreferences.edit();
        editor.putString("export_state", "exporting");
        // 设置调试文件输出目录
        String debugLogOutPutPath = DeviceInfo.deviceInfo;
        editor.putString("debug_log_path", debugLogOutPutPath);

        // DeviceInfo.deviceInfo is joined to the name without a separator, so it must end with one
        // for the snapshot to land inside that directory.
        String crashDataPath = debugLogOutPutPath + "exportCrashData.bin";
        editor.putString("crash_data_path", crashDataPath);
        // The preferences are applied before the write below. As a result, export_state reads
        // exporting and crash_data_path is set even if writing the snapshot fails.
        editor.apply();
            FileOutputStream fileOutputStream1 = null;
            ObjectOutputStream objectOutputStream1 = null;
            try {
                long startTimeGap = System.currentTimeMillis();
                // 创建FileOutputStream对象
                fileOutputStream1 = new FileOutputStream(crashDataPath, false);
                // 创建ObjectOutputStream对象
                objectOutputStream1 = new ObjectOutputStream(fileOutputStream1);
                // append is false, so each call overwrites the previous snapshot.
                // ObjectOutputStream wraps these UTF-8 JSON bytes in its stream header and
                // block-data framing, so the data is read back through an ObjectInputStream, not
                // as plain text.
                byte[] writeBytes = gson.toJson(exportCrashEntity).getBytes("UTF-8");
                objectOutputStream1.write(writeBytes);
                fileOutputStream1.flush();
                objectOutputStream1.close();
                objectOutputStream1 = null;
                fileOutputStream1.close();
                fileOutputStream1 = null;
                long endTimeGap = System.currentTimeMillis();
                Logger.logInfo("ExportCrashUtil", "setExportCrashDataFile timeGap:"
                    + (endTimeGap - startTimeGap) + " crashDataPath:" + crashDataPath);
            } catch (Exception e) {
                // A failure is only printed. Execution continues, and the progress is still reset
                // to "0" afterwards.
                e.printStackTrace();
            }
        // 设置导出进度为0
        saveExportingProgress("0");
    }

    /**
     * save export progress
     *
     * @param exportProgress , export progress
     */
    public void saveExportingProgress(String exportProgress) {
        Logger.logInfo("ExportCrashUtil", "saveExportingProgress progress:" + exportProgress);
        SharedPreferences cacheSharedPreferences = VideoEditorApplication.getInstance().getSharedPreferences("export_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cacheSharedPreferences.edit();
        editor.putString("exporting_progress", exportProgress);

        boolean isRunningBackground = false;
        Context ctx = VideoEditorApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check. The loop stops at the first
        // process whose name equals the package name.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.processName.equals(ctx.getPackageName())) {
                    StringLogger.logString(new StringBuilder("importance:")
                            .append(runningAppProcessInfo.importance).append(" name:"),
                            runningAppProcessInfo.processName, "AppRuntimeEnviUtil");
                    // Only IMPORTANCE_FOREGROUND counts as foreground, and any other importance
                    // marks the export as running in the background. isRunningBackground stays
                    // false when no entry matches the package.
                    if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Logger.logInfo("AppRuntimeEnviUtil", "App is running on foreground. ");
                    } else {
                        isRunningBackground = true;
                        Logger.logInfo("AppRuntimeEnviUtil", "App is running on background. ");
                    }
                    break;
                }
            }
        }

        editor.putBoolean("exporting_running_on_background", isRunningBackground);
        // FxConfig.disableFlagM is stored as it reads at this moment, under the
        // exporting_with_hwencoding key.
        editor.putBoolean("exporting_with_hwencoding", FxConfig.disableFlagM);
        editor.apply();
    }
}
