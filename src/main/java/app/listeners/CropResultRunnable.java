/*
 * Hands a finished crop back to the caller. It sets the result with the output URI, the crop
 * view's target aspect ratio, the cropped size and the offsets, then finishes the crop activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

public class CropResultRunnable implements Runnable {
    public final Uri outputUri;
    public final int offsetX;
    public final int offsetY;
    public final int imageWidth;
    public final int imageHeight;
    /**
     * Gives access to the activity whose result is set and which is then finished.
     */
    public final CropCallbackAdapter holder;

    public CropResultRunnable(CropCallbackAdapter h, Uri uri, int x, int y, int w, int h2) {
        this.holder = h;
        this.outputUri = uri;
        this.offsetX = x;
        this.offsetY = y;
        this.imageWidth = w;
        this.imageHeight = h2;
    }

    @Override
    public void run() {
        // -1 is Activity.RESULT_OK, and the extra keys use the crop library's names so that its
        // callers can read them.
        holder.activity.setResult(-1,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", outputUri)
                        .putExtra("com.yalantis.ucrop.CropAspectRatio", holder.activity.cropImageView.getTargetAspectRatio())
                        .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
                        .putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
                        .putExtra("com.yalantis.ucrop.OffsetX", offsetX)
                        .putExtra("com.yalantis.ucrop.OffsetY", offsetY)
        );
        holder.activity.finish();
    }
}
