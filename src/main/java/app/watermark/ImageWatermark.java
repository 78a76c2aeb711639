/*
 * Decodes an image file into a watermark layer's bitmap, reading only the image's size first to
 * pick a subsampling factor.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

/** A picture watermark: the item's image file, decoded no larger than the recorded frame. */
public class ImageWatermark extends WatermarkLayer {

    public ImageWatermark(CustomWatermarkActivity.ImageWatermarkItem item, int frameWidth, int frameHeight, Context context) {
        super(item, decode(item.filePath, Math.max(frameWidth, frameHeight)));
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample until the longer side fits. For example, a 4000-pixel side and a 1280
        // frame give 4000, then 2000, then 1000, so the sample is 4. A maxSide of 0 keeps full
        // size.
        while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
