/*
 * Builds Universal Image Loader display options with RGB_565 bitmaps, integer sample-size scaling,
 * and caller-chosen disk caching, memory caching and EXIF handling. A BitmapFactory.Options with
 * inSampleSize 4 is passed as the decoding options.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BitmapLoader {
    /**
     * Builds and returns the image display options from the flags. No bitmap is decoded here.
     */
    public static DisplayImageOptions decodeBitmap(int imageSize, boolean diskCachingEnabled, boolean memoryCachingEnabled, boolean considerExifParamsFlag) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        DisplayImageOptions imageOptions;
        // imageSize 0 leaves the loading, empty and failure images unset. Any other value sets all
        // three to imageSize.
        if (imageSize != 0) {
            builder.showImageOnLoading(imageSize);
            builder.showImageForEmptyUri(imageSize);
            builder.showImageOnFail(imageSize);
            builder.cacheOnDisk(diskCachingEnabled);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x800 bitmap
            // takes about 1.6 MB rather than 3.2 MB and has no alpha channel.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.decodingOptions(options);
            builder.cacheInMemory(memoryCachingEnabled);
            builder.considerExifParams(considerExifParamsFlag);
            imageOptions = builder.build();
        } else {
            // Same settings as the other branch, only without placeholder images. The builder
            // setters are independent, so their different order here gives the same options.
            builder.cacheOnDisk(diskCachingEnabled);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.cacheInMemory(memoryCachingEnabled);
            builder.decodingOptions(options);
            builder.considerExifParams(considerExifParamsFlag);
            imageOptions = builder.build();
        }
        return imageOptions;
    }
}
