/*
 * Deletes the image shown in the viewer when clicked. It removes the database record, then the
 * content-provider entry and the file itself, sends a refresh broadcast and a media-scan
 * broadcast, shows a toast and closes the screen.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ImageLookActivity;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.util3.FileUtils;

import java.io.File;

public class ImageDeleteClickListener implements View.OnClickListener {
    public final ImageLookActivity activity;

    public ImageDeleteClickListener(ImageLookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance(activity.context).logEvent("CAMERA_SUC_DELETE", "截图删除");
        // The database record is removed first, keyed by the file path.
        ImageDetailsDatabase dbInstance = new ImageDetailsDatabase(activity.context);
        dbInstance.deleteImage(activity.currentImagePath);
        // On Android Q and later, the stored content URI is deleted through the ContentResolver as
        // well. A failure there is only printed, and the file deletion still proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(activity.currentImageUri)) {
            try {
                int i = activity.getContentResolver().delete(Uri.parse(activity.currentImageUri), null, null);
                DebugLog.log("delete:" + i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileUtils.deleteFile(activity.currentImagePath);
        // The refresh broadcast tells image lists to reload now that the record and file are gone.
        activity.context.sendBroadcast(new Intent("imageDbRefresh"));
        // Asking the media scanner to scan the deleted path lets the system media index drop the
        // file.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(activity.currentImagePath)));
        activity.context.sendBroadcast(intent);
        ToastHelper.showText(activity.getResources().getString(R.string.string_image_deleted_succuss));
        // The activity finishes even if an earlier delete step failed silently.
        activity.finish();
    }
}
