/*
 * Loads image and video albums from MediaStore, filtered by file extension and sorted by
 * modification time. loadAlbums picks the query: type 0 for images, 2 for videos, and 1 for both,
 * which queries each and merges video albums into image albums that share a folder path.
 * queryMedia builds the selection and URI and turns the cursor into albums through ImageQuery.
 * isVideoFile checks a file name's extension against the supported video formats.
 */
package app.material.update;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.capture.ui.ImageAlbum;
import app.capture.ui.ImageQuery;
import app.capture.ui.Logger;

import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

/**
 * 从媒体库加载图片、视频目录
 */
public class MediaLoader {
    /**
     * 图片,视频统一到显示目录列表中
     *
     * @param type 0 图片, 1 图片和视频, 2 视频
     */
    public static List<ImageAlbum> loadAlbums(Context context, int type) {
        // Unknown types return this empty list. Types 0 and 2 return queryMedia's result directly,
        // which is null if the query failed.
        List<ImageAlbum> albums = new ArrayList<>();
        switch (type) {
            default:
                break;

            case 1: {
                //分别获取图片目录
                List<ImageAlbum> imageAlbums = queryMedia(context, 0, null, null);
                List<ImageAlbum> videoAlbums = queryMedia(context, 2, null, null);

                //重新组合,考虑图片,视频共存目录情况
                if (imageAlbums != null) {
                    albums.addAll(imageAlbums);
                }
                // A null video result is treated as an empty list, so only the image albums are
                // returned.
                for (ImageAlbum videoAlbum : videoAlbums != null ? videoAlbums : new ArrayList<ImageAlbum>()) {
                    found = false;
                    //是否出现存在相同的目录
                    for (ImageAlbum album : albums) {
                        // Matching is by folder path. For example, image and video albums both at
                        // /DCIM/Camera become one album holding both sets of items, with extra set
                        // to 1. A video folder with no image album is added as its own entry.
                        if (album.folderPath.equals(videoAlbum.folderPath)) {
                            album.images.addAll(videoAlbum.images);
                            found = true;
                            album.extra = 1;
                            break;
                        }
                    }
                    //无相同目录,则直接添加
                    if (!found) {
                        albums.add(videoAlbum);
                    }
                }
            }
            break;

            case 2:
            case 0:
                albums = queryMedia(context, type, null, null);
                break;
        }

        return albums;
    }


    /**
     * Static flag used only by the merge loop in loadAlbums and reset to false for each video
     * album.
     */
    public static boolean found;

    /**
     * 从图库查询媒体
     *
     * @param type 指定了媒体类型
     */
    @SuppressWarnings("deprecation")
    public static List<ImageAlbum> queryMedia(Context context,
                                              int type, String bucketId,
                                              String pathLike) {
        //需要查询的类型
        String mimeSelection = "";
        String[] selectionArgs = null;
        Uri contentUri = null;
        String tableName = "";

        // Type 0 selects images; types 1 and 2 both select videos. Any other type leaves
        // contentUri null and tableName empty.
        switch (type) {
            default:
                break;

            case 0:
                // Without a bucketId only the extension filter applies. With one, the bucket
                // display name must equal bucketId and the path must start with pathLike. For
                // example, "Camera" and "/sdcard/DCIM" give the arguments {"Camera",
                // "/sdcard/DCIM%"}.
                if (bucketId == null) {
                    mimeSelection = MediaStore.Images.Media.DATA + " LIKE  '%.jpg' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.jpeg' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.png' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.bmp'";
                } else {
                    mimeSelection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and " +
                            MediaStore.Images.Media.DATA + " LIKE ? and (" +
                            MediaStore.Images.Media.DATA + " LIKE  '%.jpg' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.jpeg' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.png' or " +
                            MediaStore.Images.Media.DATA + " LIKE  '%.bmp')";
                    selectionArgs = new String[]{bucketId, pathLike + "%"};
                }

                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                tableName = "image";
                break;


            case 1:
            case 2:
                if (bucketId == null) {
                    mimeSelection = MediaStore.Video.Media.DATA + " LIKE  '%.mp4' or " +
                            MediaStore.Video.Media.DATA + " LIKE  '%.3gp' or " +
                            MediaStore.Video.Media.DATA + " LIKE  '%.m4v'";
                } else {
                    mimeSelection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=? and " +
                            MediaStore.Video.Media.DATA + " LIKE ? and (" +
                            MediaStore.Video.Media.DATA + " LIKE  '%.mp4' or " +
                            MediaStore.Video.Media.DATA + " LIKE  '%.3gp' or " +
                            MediaStore.Video.Media.DATA + " LIKE  '%.m4v')";
                    selectionArgs = new String[]{bucketId, pathLike + "%"};
                }

                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                tableName = "video";
                break;
        }

        Cursor cursor = null;
        List<ImageAlbum> albums = null;
        try {
            long l = System.currentTimeMillis();
            // A null projection returns all columns, and rows come newest-modified first.
            cursor = context.getContentResolver().query(
                    contentUri,             //查询uri
                    null,                   //需要返回的列
                    mimeSelection,          //筛选
                    selectionArgs,          //筛选对象
                    "date_modified desc"                    //排序
            );

            Logger.logInfo("ClipThumbLoad", "queryMediaForType cursor == " + (System.currentTimeMillis() - l));
            l = System.currentTimeMillis();
            albums = ImageQuery.queryImages(contentUri, 1, cursor, tableName);
            Logger.logInfo("ClipThumbLoad", "queryMediaForType albums == " + (System.currentTimeMillis() - l));
            l = System.currentTimeMillis();
            Logger.logInfo("ClipThumbLoad", "queryMediaForType albums it == " + (System.currentTimeMillis() - l));
            l = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path; if the query or grouping threw, albums is still
            // null and null is returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return albums;
    }

    /**
     * 判断是否为视频文件
     *
     * @param file_name
     * @return true 是视频文件, false 不是视频文件
     */
    public static boolean isVideoFile(String file_name) {
        // The extension is taken from the last dot with the dot included, e.g. "clip.final.mp4"
        // gives ".mp4". Null, empty or dot-less names return false.
        boolean isVideoFile_end = false;

        if (file_name == null || file_name.equals("")) {
            isVideoFile_end = false;
        } else {
            int file_end_index = file_name.lastIndexOf(".");
            if (file_end_index != -1) {
                String file_end = file_name.substring(file_end_index);
                isVideoFile_end = SystemUtility.isSupVideoFormatPont(file_end);
            } else {
                isVideoFile_end = false;
            }
        }
        return isVideoFile_end;
    }
}
