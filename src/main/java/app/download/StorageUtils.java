/*
 * Static helpers for download bookkeeping: checking whether a named process runs, measuring free
 * bytes on internal and external storage, reading a cached size from a side file, and mapping
 * stored download tasks onto per-material states. refreshMaterialStates loads the application's
 * task list from the download manager's MaterialDao at most once. It then translates each task's
 * state into a numeric value in the application's material state map. Two static fields carry
 * state between calls.
 */
package app.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.capture.ui.Logger;
import app.data.MaterialDao;
import app.export2.IntLogAndReset;
import app.export2.IntLogger;
import app.export2.MaterialKeyBuilder;
import app.listeners.MaterialKeyLookup;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StorageUtils {
    /**
     * Last value read by readSizeFile; it is returned unchanged when a later read fails.
     */
    public static int cachedSdSize;
    /**
     * 0 means the task list has not been loaded from the DAO yet; it is set to -1 after the first
     * load so the load is not repeated.
     */
    public static int lastSyncState;


    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        } else {
            Iterator iterator = processes.iterator();

            boolean matches;
            // Linear scan that stops at the first exact name match; reaching the end of the list
            // returns false.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                matches = info.processName.equals(processName);
            } while (!matches);

            return true;
        }
    }

    public static long getDataAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = (long) statFs.getBlockSize();
        long availableBlocks = (long) statFs.getAvailableBlocks();
        // Both values are widened to long before multiplying, so large volumes do not overflow int
        // arithmetic.
        return blockSize * availableBlocks;
    }

    public static long getSdcardAvailableSize() {
        long blockSize = -1L;
        long availableBlocks;
        // The mounted state is checked separately for the block count and for the block size.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            availableBlocks = (long) new StatFs(sdcardDir.getPath()).getAvailableBlocks();
        } else {
            availableBlocks = -1L;
        }
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            blockSize = (long) new StatFs(sdcardDir.getPath()).getBlockSize();
        }
        return availableBlocks * blockSize;
    }


    public static int readSizeFile(String path) {
        try {
            // The size lives in a companion file, so "clip.mp4" is read from "clip.mp4.size".
            File sizeFile = new File(path + ".size");
            DataInputStream stream = new DataInputStream(new FileInputStream(sizeFile));
            // An empty file yields 0; otherwise the first four bytes are read as a big-endian int.
            if (stream.available() != 0) {
                StorageUtils.cachedSdSize = stream.readInt();
                stream.close();
            } else {
                StorageUtils.cachedSdSize = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return StorageUtils.cachedSdSize;
    }

    public static void refreshMaterialStates(List materials) {
        Logger.logInfo("ServiceUtils", new StringBuilder("VideoEditorApplication.getInstance().taskList.size()")
                .append(VideoEditorApplication.getInstance().getTaskList().size()).toString());
        // The load happens only when the task list is empty and no load has happened before.
        if (VideoEditorApplication.getInstance().getTaskList().size() == 0 && StorageUtils.lastSyncState == 0) {
            StorageUtils.lastSyncState = -1;
            VideoEditorApplication.getInstance().taskList =
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getAllSiteInfo();
        }

        if (materials != null && materials.size() > 0) {
            Map materialMap = VideoEditorApplication.getInstance().getMaterialStateMap();
            Iterator iterator = materials.iterator();

            while (iterator.hasNext()) {
                Material material = (Material) iterator.next();
                // Materials whose map entry already resolves to 1 are skipped without consulting
                // their task.
                if (materialMap.containsKey("" + material.getId())
                        && ((Integer) MaterialKeyLookup.lookup(material, new StringBuilder(), "", materialMap)).intValue() == 1) {
                    continue;
                }

                int materialId = material.getId();
                SiteInfoBean bean;
                // The task lookup is done under the class lock, and a null task list counts as no
                // task.
                synchronized (StorageUtils.class) {
                    if (VideoEditorApplication.getInstance().taskList != null) {
                        bean = VideoEditorApplication.getInstance().taskList.get("" + materialId);
                    } else {
                        bean = null;
                    }
                }
                if (bean != null) {
                    Logger.logInfo("ServiceUtils", IntLogAndReset.logIntAndReset(new StringBuilder("bean.materialVerCode"),
                            bean.materialVerCode, "ServiceUtils", "item.getVer_code()")
                            .append(material.getVer_code()).toString());
                    IntLogger.logInt(new StringBuilder().append("bean.state"), bean.state, "ServiceUtils");
                }

                Logger.logInfo("ServiceUtils", "bean为空");
                // Task state 2 maps to 2 and skips the trailing log.
                if (bean != null && bean.state == 2) {
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 2);
                    continue;
                }

                if (bean != null && bean.state == 3) {
                    // A finished task (state 3) whose recorded version is nonzero and older than
                    // the material's is flagged 4. For example, bean version 3 against material
                    // version 5 gives 4, while version 0 or 5 gives 3. The bean is removed and
                    // re-put under the same key.
                    if (bean.materialVerCode != 0 && bean.materialVerCode < material.getVer_code()) {
                        materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 4);
                        VideoEditorApplication.getInstance().taskList.remove("" + material.getId());
                        VideoEditorApplication.getInstance().taskList.put("" + material.getId(), bean);
                    } else {
                        materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 3);
                    }
                } else if (bean != null && bean.state == 6) {
                    Logger.logInfo("ServiceUtils", "bean.state == 6,materialMap.put(item.getId(), 5)");
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 5);
                } else if (bean != null && bean.state == 1) {
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 5);
                    continue;
                } else if (bean != null && bean.state == 4) {
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 4);
                } else if (bean != null && (bean.state == 0 || bean.state == -1)) {
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 1);
                } else if (bean != null) {
                    materialMap.put(MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 1);
                    continue;
                }
                Logger.logInfo("ServiceUtils", new StringBuilder("Material_name=").append(material.getMaterial_name())
                        .append("  materialID=").append(material.getId())
                        .append("   下载materialID=").append(materialMap.get("" + material.getId())).toString());

                if (bean != null) {
                    IntLogger.logInt(new StringBuilder("  bean.state"), bean.state, "ServiceUtils");
                }
            }
        }
    }
}
