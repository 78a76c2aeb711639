/*
 * Writes a painted bitmap to storage on a background thread, then records it. Below API 29, or
 * when scoped storage is chosen, a static helper saves it to directory/fileName. Otherwise it is
 * written as PNG into the content URI stored on the item. After a save, the file is handed to
 * VideoCodecHelper, inserted into ImageDetailsDatabase, and an "imageDbRefresh" broadcast is sent.
 * A SelectionState carrying the item and the outcome is always posted on the EventBus.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.model.SelectionState;
import app.util3.FileUtils;

/**
 * Holds everything one save needs, set once in the constructor, so each instance handles a single
 * bitmap.
 */
public final class PaintBrushSaver implements Runnable {

    public final boolean useScopedStorage;
    public final ImageDetails item;
    public final Context ctx;

    public final Bitmap bitmap;
    public final String fileName;
    public final String directory;
    public final Uri uri;

    public PaintBrushSaver(boolean useScopedStorage,
            ImageDetails item, Context ctx, Bitmap bitmap,
            String fileName, String path, Uri uri) {
        this.useScopedStorage = useScopedStorage;
        this.item = item;
        this.ctx = ctx;

        this.bitmap = bitmap;
        this.fileName = fileName;
        this.directory = path;
        this.uri = uri;
    }

    @Override
    public final void run() {
        final boolean useScopedStorage = this.useScopedStorage;
        final ImageDetails item = this.item;
        final Context ctx = this.ctx;

        final Bitmap bitmap = this.bitmap;
        final String fileName = this.fileName;
        final String directory = this.directory;
        final Uri uri = this.uri;

        int DEFAULT_INDEX = PaintBrushOnRecordActivity.DEFAULT_INDEX;

        // Stays false unless a write reports success, so a failure or exception is posted as
        // false.
        boolean saveSuccess = false;
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < 29) {
                saveSuccess = PaintBrushOnRecordActivity
                        .saveBitmap(fileName, directory, bitmap);
            } else if (useScopedStorage) {
                saveSuccess = PaintBrushOnRecordActivity
                        .saveBitmap(fileName, directory, bitmap);
            } else {
                // Opened in "rw" mode on the item's own URI. PNG ignores the quality argument of
                // 100, so the output is lossless.
                Uri saveGalleryUri = Uri.parse(item.uri);
                ParcelFileDescriptor pfd = ctx.getContentResolver().
                        openFileDescriptor(saveGalleryUri,
                                "rw");
                // A null descriptor leaves saveSuccess false, and the save is treated as failed
                // without an exception.
                if (pfd != null) {
                    FileOutputStream fileOutputStream =
                            new FileOutputStream(pfd.getFileDescriptor());
                    saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG,
                            100, fileOutputStream);
                    fileOutputStream.close();
                }
            }

            if (saveSuccess) {
                // Runs only after a successful write and passes the directory/fileName path to the
                // codec helper.
                VideoCodecHelper.processFileAsync(ctx, new File(directory, fileName));
            }

            Logger.logInfo("PaintBrushActivity",
                    "file save success " + saveSuccess);

            // On API 29+ the given MediaStore entry has its is_pending column set to 0, which
            // makes it visible to other apps. This happens whatever the save outcome.
            if (sdk >= 29 && uri != null) {
                ContentValues values = new ContentValues();
                values.put("is_pending", 0);
                ContentResolver cr = ctx.getContentResolver();
                cr.update(uri, values, null, null);
            }

            // imageSize is read from the saved file's path on every run, success or not.
            item.imageSize = FileUtils.getFileSizeText(new File(directory, fileName).getAbsolutePath());
            // Only a successful save is added to the image database and announced with the refresh
            // broadcast.
            if (saveSuccess) {

                Logger.logInfo("PaintBrushActivity", "saveToDB");
                ImageDetailsDatabase database = new ImageDetailsDatabase(ctx);
                database.insertImage(item);

                Intent intent = new Intent(
                        "imageDbRefresh");
                ctx.sendBroadcast(intent);
            }
        } catch (Exception e) {
            DebugLog.log(e.toString());
            e.printStackTrace();
        }

        // Posted outside the try block, so subscribers hear about every run, including failed
        // ones.
        EventBus.getDefault().post(new SelectionState(item, saveSuccess));
    }

}
