/*
 * Background job that fills the video list for MyVideoFragment. When the init flag is unset and
 * the store is empty, it scans the output video folders into the store and records that in shared
 * preferences. It then reads the first page and reports it through the callback, and updates the
 * fragment's pageCount when that page came back full. Any exception is reported as a failure with
 * the text "ERROR".
 */
package app.material;

import android.content.Context;
import android.content.SharedPreferences;

import app.audio.FileManager;
import app.util3.FileUtils;
import app.material.update.ResultCallback;
import app.video.VideoInfo;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.util.List;

public class VideoLoadTask implements Runnable{
    public final Context context;
    public final ResultCallback callback;
    public final MyVideoFragment owner;
    public VideoLoadTask(MyVideoFragment owner,Context context,ResultCallback callback){
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {

            int size = owner.videoRepository.count();
            SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            Boolean isFirst = sp.getBoolean("my_video_data_is_init", false);
            // The scan runs only when the flag is unset and the store is empty; once the flag is
            // committed, an empty store is not scanned again.
            if (!isFirst && size == 0) {
                String videoDir = FileManager.getOutputVideoDir(1);
                owner.scanVideos(new File(videoDir));
                if (VideoEditorApplication.useNewVideoDir) {
                    try {
                        String newvideodir = FileManager.getOutputVideoDir(2);
                        File newvideodirFile = new File(newvideodir);
                        // The second folder is scanned only if it exists and is not the same path
                        // as the first, so one folder is never scanned twice; otherwise makeDirs
                        // is called on it.
                        if (FileUtils.fileExists(newvideodir) && !videoDir.equals(newvideodir)) {
                            owner.scanVideos(newvideodirFile);
                        } else {
                            FileUtils.makeDirs(newvideodir);
                        }
                    } catch (Exception e) {
                    }
                }
                SharedPreferences.Editor et = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                et.putBoolean("my_video_data_is_init", true);
                et.commit();
            }
            List<VideoInfo> list = owner.videoRepository.queryPage(owner.BASE_INDEX, owner.pageSize);
            callback.onSuccess(list);
            // A short first page leaves pageCount at its default; with pageSize 10 and 47 stored
            // videos, 47 % 10 = 7, so pageCount becomes 4 + 1 = 5. onSuccess has already been
            // called by this point, so the count is set after the first page is handed over.
            if (list.size() >= owner.pageSize) {
                int count2 = owner.videoRepository.count();
                owner.pageCount = (count2 % owner.pageSize == 0) ? (count2 / owner.pageSize) : (count2 / owner.pageSize + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed("ERROR");
        }
    }
}
