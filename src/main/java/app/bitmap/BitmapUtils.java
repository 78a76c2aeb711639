/*
 * Copies and scales bitmaps. When the first allocation runs out of memory, each method forces
 * garbage collection and finalization and then tries once more.
 */
package app.bitmap;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap copyBitmap(Bitmap src) {
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(src);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it forces collection and finalization, then retries once;
            // a second OutOfMemoryError propagates to the caller.
            while (newBitmap == null) {
                System.gc();
                System.runFinalization();
                newBitmap = Bitmap.createBitmap(src);
            }
        }
        return newBitmap;
    }

    /**
     * Scales src to width by height, passing autoScale through as the filter flag of
     * createScaledBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean autoScale) {
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createScaledBitmap(src, width, height, autoScale);
        } catch (OutOfMemoryError e) {
            // Same recovery as copyBitmap: a successful retry ends the loop, and a failed retry
            // throws a new OutOfMemoryError out to the caller.
            while (newBitmap == null) {
                System.gc();
                System.runFinalization();
                newBitmap = Bitmap.createScaledBitmap(src, width, height, autoScale);
            }
        }
        return newBitmap;
    }
}
