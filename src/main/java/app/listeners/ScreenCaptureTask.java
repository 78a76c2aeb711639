/*
 * Grabs one frame from a VirtualDisplay through its ImageReader and turns it into a cropped,
 * possibly rotated ARGB bitmap. It fills in name, path, date and optional MediaStore details, then
 * hands the writing to a PaintBrushSaver on a new thread. If no frame is available, it instead
 * posts a SelectionState with an empty ImageDetails and false on the default EventBus. The reader
 * and display are closed and released at the end of run, so each task consumes them for a single
 * capture.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

import org.greenrobot.eventbus.EventBus;

import app.model.SelectionState;
import app.audio.FileManager;
import app.util3.OrientationDetector;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ScreenCaptureTask implements Runnable {

    public final ImageReader reader;
    public final VirtualDisplay display;
    public final int width;
    public final int height;
    public final Context context;

    public ScreenCaptureTask(final ImageReader reader, final VirtualDisplay display,
                      final int width, final int height, final Context context) {
        this.reader = reader;
        this.display = display;
        this.width = width;
        this.height = height;
        this.context = context;
    }

    @Override
    public final void run() {
        ImageReader imageReader = reader;
        int virtualWidth = width;
        int virtualHeight = height;
        final VirtualDisplay virtualDisplay = display;
        boolean result2;
        // The latest frame is tried first and the next frame second. Only when both return null
        // does the failure path run.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            image = imageReader.acquireNextImage();
            if (image == null) {
                virtualDisplay.release();
                EventBus.getDefault().post(new SelectionState(new ImageDetails(), false));
                return;
            }
        }
        Image.Plane[] plane = image.getPlanes();
        ByteBuffer buffer = plane[0].getBuffer();
        int pixelStride = plane[0].getPixelStride();
        int rowStride = plane[0].getRowStride();
        // Row padding widens the buffer. For example, width 1080, pixelStride 4 and rowStride 4352
        // give 1080 + (4352 - 4320) / 4 = 1088 pixels per row.
        Bitmap mBitmap = Bitmap.createBitmap((virtualWidth + (rowStride - pixelStride * virtualWidth) / pixelStride), virtualHeight, Bitmap.Config.ARGB_8888);
        mBitmap.copyPixelsFromBuffer(buffer);
        // Crops the padded bitmap back to exactly width by height, dropping the padding columns.
        Bitmap mBitmapScaled = Bitmap.createBitmap(mBitmap, 0, 0, virtualWidth, virtualHeight);
        // Rotation depends on the mode. Mode 0 rotates 90 only when the configuration is landscape
        // (2). Mode 1 rotates 270 in portrait (1) and 90 otherwise. Mode 2 rotates 90 when
        // OrientationDetector reports landscape. Any other mode leaves the bitmap as is.
        int mode = AppPrefs.getOrientation(context, 2);
        int orientationres = context.getResources().getConfiguration().orientation;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2 && OrientationDetector.isLandscape(context)) {
                    mBitmapScaled = PaintBrushOnRecordActivity.rotateBitmap(mBitmapScaled, 90);
                }
            } else if (orientationres == 1) {
                mBitmapScaled = PaintBrushOnRecordActivity.rotateBitmap(mBitmapScaled, 270);
            } else {
                mBitmapScaled = PaintBrushOnRecordActivity.rotateBitmap(mBitmapScaled, 90);
            }
        } else if (orientationres == 2) {
            mBitmapScaled = PaintBrushOnRecordActivity.rotateBitmap(mBitmapScaled, 90);
        }
        String filePath = AppPrefs.getSaveImagePath(context);
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault());
        // Names have one-second precision, so two captures within the same second get the same
        // name.
        String imageName = "ScreenCaptures_" + dateFmt.format(Long.valueOf(System.currentTimeMillis())) + ".png";
        ImageDetails imageDetails2 = new ImageDetails();
        imageDetails2.imageName = imageName;
        imageDetails2.imagePath = filePath + File.separator + imageName;
        imageDetails2.imageDate = "" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // A save path containing the package name counts as app storage. The MediaStore insert
        // below is then skipped and the saver gets true with a null uri.
        if (imageDetails2.imagePath.contains(context.getPackageName())) {
            result2 = true;
        } else {
            result2 = false;
        }
        Uri uri = null;
        // On Android 10 and later, other paths get a MediaStore entry under
        // Pictures/appFolderName. Setting is_pending to 1 keeps the item hidden from other apps
        // until that flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !result2) {
            Uri sdCardUri = MediaStore.Images.Media.getContentUri("external_primary");
            ContentValues contentDetails = new ContentValues();
            contentDetails.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + FileManager.appFolderName);
            contentDetails.put("_display_name", imageName);
            contentDetails.put("mime_type", "image/png");
            contentDetails.put("is_pending", Integer.valueOf(1));

            uri = context.getContentResolver().insert(sdCardUri, contentDetails);
            // The insert can return null, in which case imageDetails2.uri stays unset and the
            // saver receives a null uri.
            if (uri != null) {
                imageDetails2.uri = uri.toString();
            }
        }
        new Thread(
                new PaintBrushSaver(result2, imageDetails2, context, mBitmapScaled, imageName, filePath, uri))
                .start();
        // The pixels were already copied by copyPixelsFromBuffer, so the Image can be closed while
        // the saver thread works on the bitmap.
        image.close();
        imageReader.close();
        virtualDisplay.release();
    }
}
