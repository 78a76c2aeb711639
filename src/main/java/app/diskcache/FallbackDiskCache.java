/*
 * Concrete DiskCache that adds no behavior and only passes its three arguments to the base
 * constructor.
 */
package app.diskcache;

import java.io.File;

import app.filename.FileNameGenerator;

public class FallbackDiskCache extends DiskCache {

    public FallbackDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
