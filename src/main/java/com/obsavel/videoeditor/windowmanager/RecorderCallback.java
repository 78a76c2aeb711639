/*
 * Receives MediaEncoder callbacks for StartRecorderService. Each video frame updates the static
 * start and elapsed counters in StartRecorderBackgroundActivity. On release it clears the
 * service's recorder, then either discards the output after an error or publishes it to MediaStore
 * and the media scanner, and in both cases ends with service.stopRecorder(true).
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.glrender.MediaEncoder;
import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import com.obsavel.videoeditor.tool.AppPrefs;

public class RecorderCallback implements MediaEncoder.EncoderListener {
    public final StartRecorderService service;

    public RecorderCallback(StartRecorderService service) {
        this.service = service;
    }

    @Override
    public void onEncoderStarted() {
        final MediaProjection tempProjection = StartRecorderService.mediaProjection;
        Logger.logError("StartRecorderService", "onCreate");
    }

    @Override
    public void onVideoFrame(final long snapSyncPts) {
        final File note = service.outputFile;
        // A start time of 0 or less means none is set yet, so the first frame's timestamp becomes
        // the start.
        if (0 >= StartRecorderBackgroundActivity.lastStartTime) {
            StartRecorderBackgroundActivity.lastStartTime = snapSyncPts;
        }
        // The difference is divided by 1000 with truncation; a start of 5000 and a frame at 17500
        // give 12.
        long elapsedSeconds = (snapSyncPts - StartRecorderBackgroundActivity.lastStartTime) / 1000L;
        // lastStopTime only grows, so it holds the largest elapsed value seen.
        if (StartRecorderBackgroundActivity.lastStopTime < elapsedSeconds) {
            StartRecorderBackgroundActivity.lastStopTime = elapsedSeconds;
        }
    }

    @Override
    public void onReleased(final Throwable cause) {
        final StartRecorderService service = this.service;
        // Cleared first, so the service drops the released recorder in both branches.
        service.recorder = null;
        File note = service.outputFile;
        if (null != cause) {
            ToastHelper.showToastWithOptions("Recorder error ! See logcat for more details", 0, 0);
            // When the stop-by-shake flag is set, it is cleared and a shake failure event is
            // logged.
            if (AppPrefs.isStopByShake(this.service.getApplicationContext())) {
                AppPrefs.setStopByShake(this.service.getApplicationContext(), false);
                AnalyticsTracker.getInstance(this.service.getApplicationContext()).logEvent("RECORD_BYSHAKE_FAIL", "摇动手机录制失败");
            }
            cause.printStackTrace();
            //First check if the device is on Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && null != service.contentUri) {
                service.getContentResolver().delete(service.contentUri, null, null);
            } else {
                //delete record file
                if (null != note) {
                    DebugLog.log(note.delete());
                }
            }
        } else {
            // record success
            //First check if the device is on Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && null != service.contentUri) {
                ContentValues values = new ContentValues();
                // Clearing IS_PENDING makes the finished MediaStore item visible to other apps.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                service.getContentResolver().update(service.contentUri, values, null, null);
            }
            //send scan
            if (null != note) {
                try {
                    final String path = note.getAbsolutePath();
                    // Looks up an existing Files row by absolute path, so a row is inserted only
                    // when none matches.
                    Cursor cursor = service.getContentResolver().query(
                            MediaStore.Files.getContentUri("external"),
                            new String[]{"_data"},
                            "_data=?",
                            new String[]{path},
                            null);
                    if (null == cursor || 0 >= cursor.getCount()) {
                        // new ContentValues to insert into the table
                        ContentValues values = new ContentValues();
                        String name = note.getName();
                        values.put("_data", path);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                        values.put("album", FileManager.appFolderName);
                        // The MIME type is chosen by name: any name containing mp4 is video/mp4,
                        // anything else image/png.
                        values.put(MediaStore.Files.FileColumns.MIME_TYPE, name.contains("mp4") ? "video/mp4" : "image/png");
                        long size = note.length();
                        values.put(MediaStore.Files.FileColumns.SIZE, size);
                        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, note.lastModified());
                        values.put(MediaStore.Files.FileColumns.DATE_ADDED, note.lastModified());
                        ContentResolver contentResolver = service.getContentResolver();
                        DebugLog.log(contentResolver.insert(MediaStore.Files.getContentUri("external"), values));
                    }
                    if (null != cursor) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.log(e);
                }
                // The scan broadcast is sent whether the row already existed, was inserted or the
                // query failed.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(note));
                service.sendBroadcast(mediaScanIntent);
            }

        }
        // Runs after both the error and the success path.
        service.stopRecorder(true);
    }

    @Override
    public void onFrameBegin() {

    }
}
