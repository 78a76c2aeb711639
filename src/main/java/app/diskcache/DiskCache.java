/*
 * Maps an image URI to a file through the name generator and stores streamed image data there.
 * getFile places files in cacheDir, or in reserveCacheDir when cacheDir cannot be created. write
 * copies into a ".tmp" sibling of that file and renames it into place only after a successful
 * copy.
 */
package app.diskcache;

import android.graphics.Bitmap;

import app.image.StreamCopier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.cacheapi.DiskCacheApi;

import app.filename.FileNameGenerator;

/**
 * Base disk cache.
 */
public abstract class DiskCache implements DiskCacheApi {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    public final File reserveCacheDir;
    public final FileNameGenerator fileNameGenerator;

    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;

    /**
     * cacheDir and fileNameGenerator are required; reserveCacheDir may be null, in which case
     * there is no fallback directory.
     */
    public DiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File get(String imageUri) {
        return getFile(imageUri);
    }

    @Override
    public boolean write(String imageUri, InputStream imageStream, StreamCopier.Cancelable cancelable) throws IOException {
        File imageFile = getFile(imageUri);
        // The data goes to a temporary file so that a half-written image never appears under the
        // final name.
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);
            try {
                // loaded is whatever StreamCopier.copy returns, using a 32768-byte buffer that
                // matches the buffered stream's size.
                loaded = StreamCopier.copy(imageStream, os, cancelable, 32768);
            } finally {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        } finally {
            try {
                // The input stream is always closed here, whether or not the copy succeeded.
                imageStream.close();
            } catch (Exception e) {
            }

            // A failed rename counts as a failed write, so the temporary file is deleted and false
            // is returned.
            if (loaded && !tmpFile.renameTo(imageFile)) {
                loaded = false;
            }

            if (!loaded) {
                tmpFile.delete();
            }
        }
        return loaded;
    }


    public File getFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        // getFile creates the cache directory as a side effect. The reserve is used only when
        // cacheDir is missing and cannot be created; otherwise, or when the reserve is also
        // unusable, the path under cacheDir is returned.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
