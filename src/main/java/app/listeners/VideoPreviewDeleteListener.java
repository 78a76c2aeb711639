/*
 * Deletes the previewed video. It removes the video's record by path from the video details table
 * and, on API 29 and above with a content URI, deletes that entry through the content resolver. It
 * then deletes the file at the path, broadcasts a list refresh and finishes the screen 200 ms
 * later.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import analytics3.DebugLog;
import app.util3.FileUtils;
import com.obsavel.videoeditor.activity.VideoPreviewActivity;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

public class VideoPreviewDeleteListener implements View.OnClickListener {
    public final VideoPreviewActivity activity;

    public VideoPreviewDeleteListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoDetailsDao videoDetailsDao = new VideoDetailsDao(activity.context);
        videoDetailsDao.deleteByVideoPath(activity.currentPath);
        // Only a non-empty URI with the content scheme on API 29 or above reaches the resolver;
        // any other URI leaves just the record and file deletes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(activity.currentUri)) {
            Uri uri = Uri.parse(activity.currentUri);
            if ("content".equals(uri.getScheme())) {
                int deletedRows = activity.context.getContentResolver().delete(uri, null, null);
                DebugLog.log("delete:" + deletedRows);
            }
        }
        // Runs in every case, after the database step and any resolver delete.
        FileUtils.deleteFile(activity.currentPath);
        // Ask the video list to reload
        Intent intent = new Intent("videoDbRefresh");
        activity.context.sendBroadcast(intent);
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 200);
    }
}
