/*
 * Groups media rows from a cursor into albums keyed by their parent folder. queryImages reads each
 * row and skips paths without a slash or whose file size is not positive. It builds an
 * ImageDetailInfo from the row's columns and appends it to its folder's album, creating the album
 * the first time that folder appears. Albums come back in first-seen order, and the cursor is
 * closed in the finally block.
 */
package app.capture.ui;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;

import com.obsavel.videoeditor.tool.ImageDetailInfo;

import java.util.ArrayList;
import java.util.List;

import app.util3.FileUtils;
import app.util3.TimeUtil;

public class ImageQuery {

    /**
     * Type 0 reads the "path" and "albums" columns, and any other type reads "_data" and
     * "bucket_display_name". The name "image" skips the duration column. An empty cursor gives an
     * empty list. An exception mid-scan is printed, and the albums built up to that point are
     * returned.
     */
    public static List<ImageAlbum> queryImages(Uri baseUri, int type, Cursor cursor, String name) {
        String pathColumn;
        String bucketColumn;
        ArrayMap<String, ImageAlbum> albumMap = new ArrayMap<>();
        ArrayList<ImageAlbum> albumList = new ArrayList<>();
        if (type == 0) {
            pathColumn = "path";
            bucketColumn = "albums";
        } else {
            pathColumn = "_data";
            bucketColumn = "bucket_display_name";
        }
        boolean isImage = name.equals("image");

        try {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(pathColumn));
                    // A slash in the path also guarantees that the folder substring below finds a
                    // separator.
                    if (path.indexOf("/") != -1 && FileUtils.getFileSize(path, true) > 0) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String bucket = cursor.getString(cursor.getColumnIndex(bucketColumn));
                        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        long dateAdded = 0L;
                        // date_added is optional: if reading it fails or it is 0, date_modified is
                        // used. That fallback column must exist, or its exception ends the whole
                        // scan in the outer catch.
                        try {
                            dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dateAdded == 0L) {
                            dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
                        }
                        long duration = 0L;
                        ImageDetailInfo info = new ImageDetailInfo();
                        // Non-image media must have a duration column; if it is missing, the outer
                        // catch ends the scan.
                        if (!isImage) {
                            duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                        }
                        info.id = id;
                        info.path = path;
                        info.time_modified = dateAdded;
                        info.time = duration;
                        if (displayName == null) {
                            displayName = "";
                        }
                        info.name = displayName;
                        info.imageDate = TimeUtil.formatDate(dateAdded);
                        info.contentUri = ContentUris.withAppendedId(baseUri, (long) id);
                        info.width = cursor.getInt(cursor.getColumnIndex("width"));
                        info.height = cursor.getInt(cursor.getColumnIndex("height"));
                        info.length = cursor.getLong(cursor.getColumnIndex("_size"));
                        // Orientation is read only on Android 10 (Q) and later; on older versions
                        // the field keeps its default.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            info.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                        }
                        // The folder is everything before the last slash, e.g.
                        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                        String folder = path.substring(0, path.lastIndexOf("/"));
                        if (albumMap.containsKey(folder)) {
                            ImageAlbum album = albumMap.get(folder);
                            album.imageCount++;
                            album.images.add(info);
                        } else {
                            // The first row of a folder sets the album's id, bucket name and
                            // firstPath; later rows in that folder only raise the count and append
                            // their item.
                            ImageAlbum album = new ImageAlbum();
                            album.id = id;
                            album.bucketName = bucket;
                            album.imageCount++;
                            album.folderPath = folder;
                            album.firstPath = path;
                            ArrayList<ImageDetailInfo> imageList = new ArrayList<>();
                            imageList.add(info);
                            album.images = imageList;
                            albumMap.put(folder, album);
                            albumList.add(album);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The map is only for lookups during the scan; the results live in albumList.
            albumMap.clear();
        }
        return albumList;
    }
}
