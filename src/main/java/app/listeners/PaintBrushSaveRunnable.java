/*
 * Runnable that, when the doodle bitmap exists, fills a new ImageDetails on the activity with the
 * name, full path and today's date, then starts a PaintBrushSaveWorker thread. On Android 10 and
 * above, an image whose path lies outside the app's package path is first registered as a pending
 * PNG under Pictures in shared storage. Its content URI is then kept in the details.
 */
package app.listeners;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

import app.audio.FileManager;
import app.capture.ui.Logger;
import analytics3.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaintBrushSaveRunnable implements Runnable {
    private final PaintBrushActivity activity;

    /**
     * 保存涂鸦
     */

    public PaintBrushSaveRunnable(PaintBrushActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.captureBitmap != null) {
            Logger.logInfo("PaintBrushActivity", "bitmap create success ");
            //输出到文件，更新到多媒体库，返回数据
            activity.imageDetails = new ImageDetails();
            activity.imageDetails.imageName = activity.imageName;
            String imagePath = activity.savePath + File.separator + activity.imageName;
            activity.imageDetails.imagePath = imagePath;
            // The yyyy-MM-dd pattern in the default locale keeps only the day, not the time of
            // saving.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String date = formatter.format(curDate);
            activity.imageDetails.imageDate = date;
            // A path containing the package name is treated as app-local storage, which gets no
            // MediaStore entry.
            boolean isLocalSave = imagePath.contains(activity.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!isLocalSave) {
                    Uri url = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FileManager.appFolderName);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, activity.imageName);
                    values.put(MediaStore.Images.Media.DATE_ADDED, curDate.getTime());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // IS_PENDING 1 keeps the entry hidden from other apps until the flag is
                    // cleared.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);
                    Uri insertUri = activity.getContentResolver().insert(url, values);
                    // If the insert returns null the uri stays unset, and the worker still starts.
                    if (insertUri != null) {
                        activity.imageDetails.uri = insertUri.toString();
                    }
                } else {
                    DebugLog.logVerbose(imagePath);
                }
            }
            new Thread(new PaintBrushSaveWorker(activity, isLocalSave)).start();
        }
    }
}
