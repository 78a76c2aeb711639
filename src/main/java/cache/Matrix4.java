package cache;

import android.content.Context;

import java.io.File;

/**
 * The thumbnail file cache of the app's image loader: the folder its files are kept in, created on
 * first use (the app's external cache folder when there is one, else its internal cache folder).
 */
public class Matrix4 {

    public final File cacheDir;

    public Matrix4(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        cacheDir = new File(base, "thumbnails");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
