package app.common.storage;

import android.content.Context;
import android.os.Environment;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

/** Where recordings are saved, as far as a storage broadcast is concerned. */
public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * A storage being unmounted or removed matters only when recordings are saved outside the
     * primary storage, that is on a removable volume.
     */
    public static boolean shouldHandleStorageChange() {
        Context context = VideoEditorApplication.getAppContext();
        if (context == null) {
            return false;
        }
        String savePath = AppPrefs.getSavePath(context);
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        return savePath != null && !savePath.startsWith(primary) && !savePath.startsWith("/storage/emulated/");
    }
}
