/*
 * Runnable that, once the timeline loader has data, stores its total duration as the preview's
 * total play time. It then shows that time in the end-time label as minutes and seconds without
 * milliseconds; with no data it does nothing.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorPreviewActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.FloatLogger;

public class EditorPreviewUpdateRunnable implements Runnable {
    private final EditorPreviewActivity activity;

    public EditorPreviewUpdateRunnable(EditorPreviewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.timelineLoader.getTimelineData() != null) {
            activity.totalPlayTime = activity.timelineLoader.getTimelineData().totalDuration;

            // The formatter takes milliseconds, so 3.5 s is passed as 3500.
            activity.endTimeText.setText(new StringBuilder("")
                    .append(SystemUtility.getTimeMinSecNoMilliFormt((int) (activity.totalPlayTime * 1000))).toString());
            FloatLogger.logFloat(new StringBuilder().append("changeGlViewSizeDynamic--->"), activity.totalPlayTime,
                    "FX_STATE_PLAY_RESET_MEDIABASE");
        }



    }
}
