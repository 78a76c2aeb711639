package app.util3;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File and path helpers shared by the whole app: existence checks, directories, copy/move/delete,
 * names and extensions, sizes, Uri to path lookups and saving bitmaps or streams.
 */
public final class FileUtils {

    private static final String SPECIAL_SYMBOLS = "\\/:*?\"<>|";

    private FileUtils() {
    }

    private static Context appContext() {
        return VideoEditorApplication.getInstance();
    }

    // ---- existence -------------------------------------------------------------------------

    /** Only checks existence; a directory at this path also counts as existing. */
    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /** True only for a plain file, not a directory. */
    public static boolean isExistingFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    /**
     * True when the path cannot be opened as a media file (empty path, missing, unreadable,
     * a directory, or empty unless allowEmpty): the caller then leaves the screen.
     */
    public static boolean checkFileInvalid(Context context, String path, boolean allowEmpty) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return true;
        }
        return !allowEmpty && file.length() == 0;
    }

    // ---- directories -----------------------------------------------------------------------

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The app's private files directory. */
    public static String getFilesDir() {
        return appContext().getFilesDir().getAbsolutePath();
    }

    /** The app's external files directory, or its private one when no external storage. */
    public static String getRootDir() {
        File dir = appContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = appContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Adds the paths and names of the files under dirPath to the two lists (directories are
     * walked when recursive is set; only files are added).
     */
    public static void listFiles(ArrayList<String> filePathList, ArrayList<String> fileNameList,
                                 String dirPath, boolean recursive) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    listFiles(filePathList, fileNameList, file.getAbsolutePath(), true);
                }
            } else {
                filePathList.add(file.getAbsolutePath());
                fileNameList.add(file.getName());
            }
        }
    }

    // ---- delete ----------------------------------------------------------------------------

    /** Deletes a file, or a directory with everything in it; true when nothing is left. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && deleteRecursively(file);
    }

    /** Deletes without reporting anything. */
    public static void quietDelete(String path) {
        try {
            deleteFile(path);
        } catch (Exception ignored) {
        }
    }

    // ---- copy / move / rename --------------------------------------------------------------

    /** Copies a file; a destination that is an existing directory gets the file under its name. */
    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(srcPath, destPath, null);
    }

    /**
     * Copies a file, posting what 0 with "progress" and "total" (bytes) to the handler while it
     * copies when a handler is given.
     */
    public static boolean copyFile(String srcPath, String destPath, Handler handler) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.isDirectory()) {
            dest = new File(dest, src.getName());
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        long total = src.length();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (handler != null && total > 0) {
                    Message message = handler.obtainMessage(0);
                    Bundle data = new Bundle();
                    data.putLong("progress", done);
                    data.putLong("total", total);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the directory srcDir into destDir (as destDir/name of srcDir), with its
     * sub-directories when recursive is set.
     */
    public static boolean copyDirectory(String srcDir, String destDir, boolean recursive) {
        File src = new File(srcDir);
        if (!src.isDirectory()) {
            return false;
        }
        File dest = new File(destDir, src.getName());
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        File[] files = src.listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    ok &= copyDirectory(file.getAbsolutePath(), dest.getAbsolutePath(), true);
                }
            } else {
                ok &= copyFile(file.getAbsolutePath(), new File(dest, file.getName()).getAbsolutePath());
            }
        }
        return ok;
    }

    /** Renames the file, or copies and deletes it when a rename is not possible. */
    public static boolean moveFile(String srcPath, String destPath) {
        if (renameFile(srcPath, destPath)) {
            return true;
        }
        return copyFile(srcPath, destPath) && deleteFile(srcPath);
    }

    public static boolean renameFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        return src.renameTo(dest);
    }

    /** Copies a raw resource to destPath, creating its directory. */
    public static boolean copyRawFile(Context context, int rawId, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return saveStreamToFile(in, dest);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean extractRawResource(Context context, String destPath, int rawId) {
        return copyRawFile(context, rawId, destPath);
    }

    /** Writes the whole stream to the file (the stream is not closed). */
    public static boolean saveStreamToFile(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- bitmaps ---------------------------------------------------------------------------

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, quality, 0, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapJpeg(Bitmap bitmap, String path, int quality, int rotation) {
        return saveBitmap(bitmap, path, quality, rotation, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapPng(Bitmap bitmap, String path, int quality, int rotation) {
        return saveBitmap(bitmap, path, quality, rotation, Bitmap.CompressFormat.PNG);
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, int quality, int rotation,
                                      Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        Bitmap toSave = bitmap;
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            toSave = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return toSave.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (toSave != bitmap) {
                toSave.recycle();
            }
        }
    }

    // ---- names and paths -------------------------------------------------------------------

    /** The name after the last separator, or the whole string when it has none. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index == -1 ? path : path.substring(index + 1);
    }

    /** The extension without the dot, or "" when the name has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index == -1 ? "" : name.substring(index + 1);
    }

    /** The path or name without its extension (the directory is kept). */
    public static String removeExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int separator = path.lastIndexOf(File.separatorChar);
        return dot > separator ? path.substring(0, dot) : path;
    }

    /** The file name without directory and extension. */
    public static String getBaseName(String path) {
        return removeExtension(getFileName(path));
    }

    /** The directory part of the path, without the trailing separator ("" when none). */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index == -1 ? "" : path.substring(0, index);
    }

    /** A directory path that ends with the separator. */
    public static String formatPath(String dirPath) {
        if (dirPath == null || dirPath.endsWith(File.separator)) {
            return dirPath;
        }
        return dirPath + File.separator;
    }

    /** The absolute, canonical form of the path where it can be read. */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    /** A file-name-safe key for the path: the MD5 of its text in hex. */
    public static String encodePath(String path) {
        if (path == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(path.getBytes("UTF-8"));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(path.hashCode());
        }
    }

    public static boolean hasSpecialSymbols(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (SPECIAL_SYMBOLS.indexOf(name.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    /** The name with every character a file system refuses replaced by '_'. */
    public static String getSafeName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            builder.append(SPECIAL_SYMBOLS.indexOf(c) != -1 ? '_' : c);
        }
        return builder.toString();
    }

    /** Names that never show in the lists: empty ones and hidden (dot) files. */
    public static boolean isExcludedName(String name) {
        return TextUtils.isEmpty(name) || getFileName(name).startsWith(".");
    }

    /** Name, size and last-modified time of the path, for logs. */
    public static String describeFile(String path) {
        if (path == null) {
            return "null";
        }
        File file = new File(path);
        if (!file.exists()) {
            return path + " (missing)";
        }
        return path + " size:" + getSize(path) + " lastModified:" + file.lastModified()
                + (file.isDirectory() ? " dir" : "");
    }

    // ---- sizes -----------------------------------------------------------------------------

    /** Length of the file in bytes, 0 when it is missing. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Length in bytes; with countDirectory a directory gives the size of all it holds. */
    public static long getFileSize(String path, boolean countDirectory) {
        return countDirectory ? getSize(path) : getFileSize(path);
    }

    /** The size of the file or directory as readable text, e.g. "12.50MB". */
    public static String getFileSizeText(String path) {
        return formatSize(getSize(path), 1073741824L);
    }

    /** Bytes of the file, or of everything under the directory. */
    public static long getSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Readable size ("512B", "1.50KB", "20.00MB", "3.25GB"), in the largest of B, KB, MB, GB
     * that the size reaches and that is not above maxUnit (bytes per unit).
     */
    public static String formatSize(long size, long maxUnit) {
        String[] names = {"B", "KB", "MB", "GB", "TB"};
        long unit = 1;
        int index = 0;
        while (index < names.length - 1 && unit * 1024L <= maxUnit && size >= unit * 1024L) {
            unit *= 1024L;
            index++;
        }
        if (index == 0) {
            return size + names[0];
        }
        return String.format(Locale.US, "%.2f%s", (double) size / unit, names[index]);
    }

    /** size / unit, rounded to two decimals. */
    public static double divideSize(long size, long unit) {
        if (unit == 0) {
            return 0;
        }
        return Math.round((double) size * 100.0d / unit) / 100.0d;
    }

    /**
     * Free space, from a byte count, in megabytes: the camera refuses to record below 10 and
     * warns below 50 of these units.
     */
    public static double getFreeSpaceGb(long freeBytes) {
        return divideSize(freeBytes, 1024L * 1024L);
    }

    /** True when the free bytes still cover the bytes needed. */
    public static boolean ensureFreeSpace(long freeBytes, long neededBytes) {
        return freeBytes >= neededBytes;
    }

    // ---- small stored values ---------------------------------------------------------------

    /** Stores an int under key in the app's "file_utils" preferences. */
    public static void saveInt(String key, int value) {
        SharedPreferences prefs = appContext().getSharedPreferences("file_utils", Context.MODE_PRIVATE);
        prefs.edit().putInt(String.valueOf(key), value).apply();
    }

    /** The int written as text in the file, or 0 when it is missing or not a number. */
    public static int readIntFromFile(String path) {
        if (!isExistingFile(path)) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A string from the application's manifest meta-data, or defValue. */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static String getMetaDataValue(Context context, String key, String defValue) {
        return getMetaData(context, key, defValue);
    }

    public static String getConfigString(Context context, String key, String defValue) {
        return getMetaData(context, key, defValue);
    }

    // ---- Uri <-> path ----------------------------------------------------------------------

    /** The file path behind a file:// or content:// Uri, or null when none can be found. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column != -1) {
                        String path = cursor.getString(column);
                        if (!TextUtils.isEmpty(path)) {
                            return path;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = uri.getPath();
            return path != null && new File(path).exists() ? path : null;
        }
        return null;
    }

    /** The MediaStore content Uri of the video at path, or a file Uri when it is not indexed. */
    public static Uri getVideoUri(Context context, String path) {
        return findMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    /** GIFs are indexed with the images. */
    public static Uri getGifUri(Context context, String path) {
        return findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getFileUri(Context context, String path) {
        return findMediaUri(context, MediaStore.Files.getContentUri("external"), path);
    }

    private static Uri findMediaUri(Context context, Uri collection, String path) {
        String[] projection = {MediaStore.MediaColumns._ID};
        try (Cursor cursor = context.getContentResolver().query(collection, projection,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(new File(path));
    }
}
