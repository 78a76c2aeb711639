/*
 * Runs the save steps in a fixed order. It writes the bitmap file, then publishes it to the
 * gallery unless this is a local save, then records the image in the database. Message 1, carrying
 * the outcome, is sent to the screen's handler whether the save worked or not.
 */
package app.listeners;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.obsavel.videoeditor.activity.PaintBrushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The worker half of saving a screenshot: writes the captured bitmap to its file, fills the
 * pending gallery row (Android 10+, shared storage) or scans the file, stores the image row and
 * tells the screen (message 1, obj = whether it was saved).
 */
public final class PaintBrushSaveWorker implements Runnable {

    private final PaintBrushActivity activity;
    /**
     * When true, the gallery step is skipped; the file write, the database row and the result
     * message still happen.
     */
    private final boolean isLocalSave;

    public PaintBrushSaveWorker(PaintBrushActivity activity, boolean isLocalSave) {
        this.activity = activity;
        this.isLocalSave = isLocalSave;
    }

    @Override
    public void run() {
        boolean saved;
        // Any exception from the write counts as a failed save, so the handler still gets its
        // message.
        try {
            saved = activity.saveBitmapToFile();
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        if (saved && !isLocalSave) {
            File file = new File(activity.savePath, activity.imageName);
            String uriText = activity.imageDetails != null ? activity.imageDetails.uri : null;
            // On Android 10+ with a MediaStore uri in imageDetails, the file's bytes are copied
            // into that row; otherwise the file is scanned so the gallery picks it up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uriText != null) {
                Uri uri = Uri.parse(uriText);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    // A null output stream skips the copy entirely.
                    while (out != null && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContentValues values = new ContentValues();
                // IS_PENDING is cleared even when the copy threw, since the update runs after the
                // catch.
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                activity.getContentResolver().update(uri, values, null, null);
            } else {
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                        new String[]{"image/png"}, null);
            }
        }
        if (saved && activity.imageDetails != null) {
            activity.saveImageToDatabase();
        }
        // obj is the Boolean outcome; it is false when the write failed.
        activity.handler.obtainMessage(1, saved).sendToTarget();
    }
}
