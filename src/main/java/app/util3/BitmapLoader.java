package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import b5.c_2;

public class BitmapLoader {
    /**
     * Builds and returns a c_2 from the flags. No bitmap is decoded here.
     */
    public static c_2 decodeBitmap(int imageSize, boolean diskCachingEnabled, boolean memoryCachingEnabled, boolean considerExifParamsFlag) {
        c_2.b_2 builder = new c_2.b_2();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Both branches use inSampleSize 4 with RGB_565. That means a quarter of the width and
        // height, so 1/16 of the pixels.
        options.inSampleSize = 4;
        c_2 imageOptions;
        // imageSize 0 leaves builder fields a, b and c at their defaults. Any other value sets all
        // three to imageSize.
        if (imageSize != 0) {
            builder.a = imageSize;
            builder.b = imageSize;
            builder.c = imageSize;
            builder.g = diskCachingEnabled;
            builder.j = 3;
            builder.a(Bitmap.Config.RGB_565);
            builder.k = options;
            builder.i = memoryCachingEnabled;
            builder.h = considerExifParamsFlag;
            imageOptions = builder.b();
        } else {
            builder.g = diskCachingEnabled;
            builder.j = 3;
            builder.a(Bitmap.Config.RGB_565);
            builder.i = memoryCachingEnabled;
            builder.k = options;
            builder.h = considerExifParamsFlag;
            imageOptions = builder.b();
        }
        return imageOptions;
    }
}
