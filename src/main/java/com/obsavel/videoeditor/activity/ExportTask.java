/*
 * Runs the share screen's export step. It builds a Tools instance from the edit data passed in the
 * intent under the "date" key, then either closes the trim screens and opens the export dialog, or
 * shows the export-failed toast and finishes. In both cases it then attaches a success listener to
 * that Tools instance. The listener shows a thumbnail of the output, logs the export events and
 * finishes any open editor. It then either hands the path back to an external caller or refreshes
 * this screen in place.
 */
package com.obsavel.videoeditor.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ImageAlbum;
import app.material.update.MediaScanNotifier;
import app.util.ActivityLauncher;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;

public class ExportTask implements Runnable {
    public final ShareActivity shareActivity;

    public ExportTask(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }


    @Override
    public void run() {
        // The extra is cast to SerializeEditData, so any other Serializable stored under this key
        // throws ClassCastException.
        Serializable serializationData = shareActivity.getIntent().getSerializableExtra("date");
        shareActivity.tools = new Tools(shareActivity, shareActivity.exportType, null, (SerializeEditData) serializationData, shareActivity.editorType);
        if (shareActivity.tools.hasInput) {
            shareActivity.finishTrimActivities();
            shareActivity.tools.showExportDialog(shareActivity);
        } else {
            VsCommunityToast.showToast(shareActivity.context, R.string.export_output_faild, -1, 1);
            shareActivity.finish();
        }
        shareActivity.tools.listener = new Tools.MediaDatabaseListener() {

            //导出成功后回调
            @Override
            public void onExportSuccess(String outputPath, final MediaDatabase mMediaDB) {
                // Kind 1 is ThumbnailUtils.MINI_KIND; the call returns null when no frame can be
                // read, and then the share frame keeps its current image.
                Bitmap tempThumbBitmap = ThumbnailUtils.createVideoThumbnail(outputPath, 1);
                if (null != tempThumbBitmap) {
                    shareActivity.shareVideoFrame.setImageBitmap(tempThumbBitmap);
                }
                ShareActivity.reportExportEvent(shareActivity);
                /**
                 * 导出统计
                 */
                DebugLog.log("EXPORT_VIDEO_SUCCESS");
                Logger.logInfo("ShareActivity", "EXPORT_VIDEO_SUCCESS---4");
                /**
                 * 导出统计
                 */
                DebugLog.log("EXPORT_VIDEO_SUCCESS_NEW_NORMAL");
                Logger.logInfo("ShareActivity", "EXPORT_VIDEO_SUCCESS_NEW_NORMAL TOOLS QUICK EXPORT");
                // The static reference is cleared after finishing, so a later export does not
                // finish the same editor again.
                if (EditorActivity.currentInstance != null) {
                    EditorActivity.currentInstance.finish();
                    EditorActivity.currentInstance = null;
                }
                shareActivity.videoPath = outputPath;
                // With an external caller, the output path is sent back with the value 1 and both
                // this screen and the launch flow end; otherwise the share screen stays open to
                // show the result.
                if (VideoEditorApplication.getInstance().externalCaller != null) {
                    ActivityLauncher.sendResult(shareActivity, shareActivity.videoPath, 1, "video export ok");
                    shareActivity.finish();
                    ActivityLauncher.finishLaunch(shareActivity.context);
                } else {
                    shareActivity.exportType = 1;
                    // endsWith is case-sensitive, so only a lowercase ".mp3" path hides the share
                    // preview button.
                    if (shareActivity.videoPath.endsWith(".mp3")) {
                        shareActivity.sharePreButton.setVisibility(View.GONE);
                    }
                    shareActivity.updateOutputInfo(false);
                    new MediaScanNotifier(shareActivity.context, new File(shareActivity.videoPath));
                    List<ImageAlbum> fileList = MainActivity.fileList;
                }
            }

        };
    }

}
