/*
 * Removes leftover intermediate video files that no clip still uses. Each path in tempOutputFiles
 * is checked against every clip in the media database. A path is deleted only when it exists,
 * matches no clip path (ignoring case), and contains one of two effect-output markers.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.GifTrimActivity;

import app.util3.FileUtils;

import org.dradelor.videoeditor.database.MediaClip;

public class GifTempFileCleaner implements Runnable {
    public final GifTrimActivity activity;

    public GifTempFileCleaner(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            for (String path : activity.tempOutputFiles) {
                // Paths whose files are already gone are skipped before the clip scan.
                if (!FileUtils.fileExists(path)) {
                    continue;
                }

                // The path stays orphaned until any non-null clip's path matches it
                // case-insensitively.
                boolean orphan = true;
                for (MediaClip clip : activity.mediaDatabase.getClipArray()) {
                    if (clip != null && path.equalsIgnoreCase(clip.path)) {
                        orphan = false;
                        break;
                    }
                }

                // 删除特效处理生成的无用中间文件, 防止文件膨胀过大
                if (orphan && (path.contains("_ffvideo_") || path.contains("_reversevideo_"))) {
                    FileUtils.deleteFile(path);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole pass and is only printed. Files later in the list are
            // left in place.
            e.printStackTrace();
        }
    }

}
