package app.util3;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Storage roots by role: "sdCard" is the primary external storage, "externalSdCard" the first
 * removable volume named in SECONDARY_STORAGE that exists. A missing one has no entry.
 */
public class StorageUtils {
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            map.put("sdCard", primary);
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (dir.isDirectory() && (primary == null || !dir.equals(primary))) {
                    map.put("externalSdCard", dir);
                    break;
                }
            }
        }
        return map;
    }
}
