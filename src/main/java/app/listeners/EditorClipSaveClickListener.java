/*
 * On click, writes the edited current clip back into the clip list. It then clamps and records the
 * start time of each trimmed video clip not yet synced. Last, it calls saveAndExit(true), which
 * runs even when the database or its list is null.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.capture.ui.Logger;

public class EditorClipSaveClickListener implements View.OnClickListener {
    public final EditorClipActivity activity;

    public EditorClipSaveClickListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MediaDatabase clipDatabase = activity.clipDatabase;
        if((clipDatabase != null) && (clipDatabase.getClipArray() != null)) {
            ArrayList<MediaClip> clips = activity.clipDatabase.getClipArray();
            MediaClip currentClip = activity.currentClip;
            if(currentClip != null) {

                // Only zoomed or rotated clips need the zoom view to write its state into the clip
                // before the clip is stored.
                if (currentClip.isZoomClip || currentClip.lastRotation != 0) {
                    activity.zoomImageView.saveCurrentMediaClip(currentClip, false);
                    activity.currentClip = currentClip;
                }
                // Overwrites the slot at clipIndex, so that index must lie inside the list.
                clips.set(activity.clipIndex, activity.currentClip);
            }
            for(MediaClip clip : clips) {

                // A clip qualifies only if it is a video, starts after 0, and has a start that
                // differs from its ffmpegStartTime, so clips already synced are skipped.
                if (clip.mediaType == VideoEditData.VIDEO_TYPE && clip.startTime > 0 && clip.ffmpegStartTime != clip.startTime) {

                    try {
                        Logger.logInfo(
                                "JNIMsg",
                                "Before getRealTrimSpot, trim_start =" + clip.startTime + "ms");
                        Logger.logInfo(
                                "JNIMsg",
                                "After getRealTrimSpot, trim_start =" + clip.startTime + "ms");
                        // For example, start 5000 with end 4000 becomes 3000. Start 500 with end
                        // 400 becomes -600, which the next check lifts to 0.
                        if(clip.startTime >= clip.endTime) {
                            clip.startTime = clip.endTime - 1000;
                        }
                        if(clip.startTime < 0) {
                            clip.startTime = 0;
                        }
                        clip.ffmpegStartTime = clip.startTime;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        activity.saveAndExit(true);
    }
}
