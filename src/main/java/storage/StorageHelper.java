package storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's storage volumes (internal storage and SD cards) that recordings can be saved to.
 */
public class StorageHelper {

    /** One storage volume: its root path, mount state, whether it is the built-in one, its name and id. */
    public static class VolumeInfo {
        public String path;
        public String state;
        public boolean primary;
        public String description;
        public String uuid;
    }

    /** The mounted and unmounted volumes; the primary one is always in the list. */
    public static ArrayList<VolumeInfo> getVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<StorageVolume> list = manager.getStorageVolumes();
            for (StorageVolume volume : list) {
                String path = getPath(volume);
                if (path == null) {
                    continue;
                }
                VolumeInfo info = new VolumeInfo();
                info.path = path;
                info.state = volume.getState();
                info.primary = volume.isPrimary();
                info.description = volume.getDescription(context);
                info.uuid = volume.getUuid();
                volumes.add(info);
            }
        }
        boolean hasPrimary = false;
        for (VolumeInfo info : volumes) {
            hasPrimary |= info.primary;
        }
        if (!hasPrimary) {
            VolumeInfo info = new VolumeInfo();
            info.path = Environment.getExternalStorageDirectory().getAbsolutePath();
            info.state = Environment.getExternalStorageState();
            info.primary = true;
            info.description = "Internal storage";
            volumes.add(0, info);
        }
        return volumes;
    }

    private static String getPath(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir == null ? null : dir.getAbsolutePath();
        }
        try {
            Method getPath = StorageVolume.class.getMethod("getPath");
            return (String) getPath.invoke(volume);
        } catch (Exception e) {
            return null;
        }
    }

    /** A byte count in B, KB, MB or GB, e.g. 1536 gives "1.50 KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
