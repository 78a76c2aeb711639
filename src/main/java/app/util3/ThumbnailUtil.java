/*
 * Builds image and video thumbnails backed by an on-disk cache whose file names encode the
 * requested size and, for video, the frame second. On a cache miss the bitmap is decoded or
 * extracted and returned at once, and a copy is written to the cache on a new background thread;
 * on a hit the cached file is decoded instead. calculateInSampleSize picks the decode subsampling
 * for image misses and video hits, readExifRotation supplies image orientation, and one static
 * lock serializes all background cache writes.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.export2.IntLogger;
import analytics3.DebugLog;
import app.log.LogFormatter;

import java.io.IOException;

public class ThumbnailUtil {
    /**
     * Rotation returned when EXIF gives no 90, 180 or 270 orientation.
     */
    public final static int DEFAULT_VALUE = 0;

    /**
     * Needs options already filled by a bounds-only decode. Takes the smaller of the rounded
     * height and width ratios, so the image keeps roughly the requested size in at least one
     * dimension; e.g. a 1000x500 source for 300x300 gives ratios 3 and 2, so 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        final int h1 = options.outHeight, w1 = options.outWidth;
        int ratio = 1;
        if (h1 > height || w1 > width) {
            int h_ratio = Math.round((float) h1 / (float) height);
            int w_ratio = Math.round((float) w1 / (float) width);
            ratio = h_ratio < w_ratio ? h_ratio : w_ratio;
        }
        // A ratio can round to 0 when only one side exceeds its target, e.g. height 100 against a
        // target of 1000 gives 0.1, so the result is clamped to 1.
        if (ratio < 1) {
            ratio = 1;
        }
        return ratio;
    }

    /**
     * Returns null when the source file is missing or cannot be decoded.
     */
    public static Bitmap createImageThumbnail(final String filePath, int width, int height, boolean crop) {
        if (!FileUtils.fileExists(filePath)) return null;
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail filePath:" +
                filePath);
        String selectCacheImgPath = FileManager.getImageCachePath(filePath);
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail selectCacheImgPath:" + selectCacheImgPath);
        // The cache name adds _width_height before the extension, so each requested size gets its
        // own file.
        final String thumbnailImgPath = FileUtils.removeExtension(selectCacheImgPath) + "_" +
                width + "_" + height + "." +
                FileUtils.getExtension(selectCacheImgPath);
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail thumbnailImgPath:" + thumbnailImgPath);
        Bitmap bitmap = null;

        String decodeFilePath = filePath;
        boolean isThumbFileExist = false;
        // A zero-length cache file is ignored, and the source is decoded again.
        if (FileUtils.fileExists(thumbnailImgPath) && FileUtils.getFileSize(thumbnailImgPath) > 0) {
            isThumbFileExist = true;
            decodeFilePath = thumbnailImgPath;
        }
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail decodeFilePath:" + decodeFilePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads outWidth and outHeight without allocating pixels, then the
        // sample size is chosen; a cached file is decoded at full resolution.
        if (isThumbFileExist == false) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(decodeFilePath, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            StringBuilder builder = new StringBuilder("Optimize imgcache inSampleSize:");
            LogFormatter.append(builder, options.inSampleSize, " outputWidth:", width, " outputHeight:");
            IntLogger.logInt(builder.append(height).append(" options.outWidth:").append(options.outWidth)
                    .append(" options.outHeight:"), options.outHeight, null);
        }else{
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        long timeGap = System.currentTimeMillis();
        bitmap = BitmapFactory.decodeFile(decodeFilePath, options);
        if (bitmap == null)return null;
        timeGap = System.currentTimeMillis() - timeGap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHegiht = bitmap.getHeight();
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail timeGap:" + timeGap +
                " width:" + bitmapWidth +
                " height:" + bitmapHegiht
        );

        if (isThumbFileExist == false) {
            // The background save gets a copy, so the bitmap returned below can be rotated and
            // recycled on its own; the config falls back to ARGB_8888 when the original has none.
            final Bitmap copied = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            int rotation = readExifRotation(filePath);
                            if (FileUtils.getExtension(filePath).equalsIgnoreCase("png")) {
                                FileUtils.saveBitmapPng(copied, thumbnailImgPath, 85, rotation);
                            } else {
                                FileUtils.saveBitmapJpeg(copied, thumbnailImgPath, 85, rotation);
                            }
                            // The copy belongs to this thread and is recycled once it has been
                            // saved.
                            if (copied != null && !copied.isRecycled()) {
                                copied.recycle();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // When crop is true, the bitmap is turned by the source file's EXIF rotation, on cache
        // hits as well; the unrotated original is recycled once the rotated one exists.
        if (crop) {
            int rotation = readExifRotation(filePath);
            // readExifRotation only yields 0, 90, 180 or 270, so 0 here means the bitmap is
            // returned unrotated.
            int angle = rotation % 360;
            if (angle == 0)
                return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap tmp = bitmap;
            bitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
            if (!tmp.isRecycled()) {
                tmp.recycle();
            }
        }
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(final String filePath, int width, int height) {
        // Same as asking for second 0, which takes the platform thumbnail path below.
        return createVideoThumbnailAtTime(filePath, 0, width, height);
    }

    /**
     * Shared by the image and video cache writers, so at most one background save holds it at a
     * time.
     */
    private final static Boolean lock = Boolean.FALSE;

    public static Bitmap createVideoThumbnailAtTime(final String filePath, int seconds, int width, int height) {
        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail filePath:" +
                filePath);
        String selectCacheImgPath = FileManager.getImageCachePath(filePath);
        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail selectCacheImgPath:" + selectCacheImgPath);
        // The cache name encodes width, height and second and always ends in .jpg; e.g. base v
        // with extension mp4, at 320x180 and second 5, gives v_320_180_5.mp4.jpg.
        final String thumbnailImgPath = FileUtils.removeExtension(selectCacheImgPath) + "_" +
                width + "_" + height + "_" + seconds + "." +
                FileUtils.getExtension(selectCacheImgPath) + ".jpg";
        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail thumbnailImgPath:" + thumbnailImgPath);
        Bitmap bitmap = null;

        // Unlike the image path, any existing file counts as a hit, even a zero-length one.
        if (!FileUtils.fileExists(thumbnailImgPath)) {
            MediaMetadataRetriever retriever = null;
            // A positive second uses MediaMetadataRetriever, which is released in finally whether
            // or not extraction failed.
            if (seconds > 0) {
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(filePath);
                    long timeUs = seconds * 1000;
                    bitmap = retriever.getFrameAtTime(timeUs);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (retriever != null) {
                            retriever.release();
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A second of 0 or below falls back to the platform's own video thumbnail.
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 1);
            }
            if (bitmap == null) {
                return bitmap;
            }
            // Scales to the requested width and keeps the aspect ratio, ignoring height: a
            // 1920x1080 frame at width 320 gives 320x180. The option flag recycles the full frame.
            Bitmap bitmapThumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            final Bitmap thumbnail = bitmapThumbnail;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saved at quality 95 with no rotation, and not recycled here, because the
                        // same bitmap is also returned to the caller.
                        synchronized (lock) {
                            if (thumbnail != null && !thumbnail.isRecycled()) {
                                if (FileUtils.getExtension(thumbnailImgPath).equalsIgnoreCase("png")) {
                                    FileUtils.saveBitmapPng(thumbnail, thumbnailImgPath, 95, 0);
                                } else {
                                    FileUtils.saveBitmapJpeg(thumbnail, thumbnailImgPath, 95, 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.log(e);
                    }
                }
            }).start();
            bitmap = bitmapThumbnail;
        } else {
            Logger.logInfo(null, "Optimize imgcache createVideoThumbnail thumbnailImgPath:" + thumbnailImgPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbnailImgPath, options);
            // A cached video thumbnail is subsampled again when it is larger than requested,
            // unlike cached images.
            options.inSampleSize = calculateInSampleSize(options, width, height);
            StringBuilder builder = new StringBuilder("Optimize imgcache createVideoThumbnail inSampleSize:");
            LogFormatter.append(builder, options.inSampleSize, " outputWidth:", width, " outputHeight:");
            IntLogger.logInt(builder.append(height).append(" options.outWidth:").append(options.outWidth)
                    .append(" options.outHeight:"), options.outHeight, null);
            options.inJustDecodeBounds = false;
            long timeGap = System.currentTimeMillis();
            bitmap = BitmapFactory.decodeFile(thumbnailImgPath, options);
            // the cached file may be unreadable, e.g. while it is still being written
            if (bitmap == null) {
                return null;
            }
            timeGap = System.currentTimeMillis() - timeGap;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHegiht = bitmap.getHeight();
            Logger.logInfo(null, "Optimize imgcache createVideoThumbnail " +
                    " timeGap:" + timeGap +
                    " width:" + bitmapWidth +
                    " height:" + bitmapHegiht
            );
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees; normal, flipped, transposed or missing tags and
     * unreadable files all give 0.
     */
    public static int readExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return DEFAULT_VALUE;
    }
}
