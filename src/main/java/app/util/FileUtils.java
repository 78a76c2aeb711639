/*
 * Wraps File.exists for a path string, which is also true for directories.
 */
package app.util;

import java.io.File;

public final class FileUtils {
    public static boolean fileExists(String filePath){
        File file = new File(filePath);
        return file.exists();
    }

}
