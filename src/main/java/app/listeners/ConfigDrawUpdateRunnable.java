/*
 * Runnable that, once the render helper has timeline data, copies its total duration into the draw
 * activity, reloads the timeline view from the media database, wires the popup handler and shows
 * the formatted length. The delete-sticker button is enabled whether or not that data was present.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.FloatLogger;

public class ConfigDrawUpdateRunnable implements Runnable {
    private final ConfigDrawActivity activity;


    public ConfigDrawUpdateRunnable(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.renderHelper.getTimelineData() != null) {
            activity.totalDuration = activity.renderHelper.getTimelineData().totalDuration;
            // Converts seconds to milliseconds, so 2.5 s becomes 2500 ms; any fraction of a
            // millisecond is dropped by the int cast.
            int clipTotalTime = (int) (1000 * activity.totalDuration);
            activity.clipTotalTime = clipTotalTime;
            activity.timeline.loadDatabase(activity.mediaDatabase, clipTotalTime);
            activity.timeline.setMEventHandler(activity.popupHandler);
            activity.lengthText.setText(new StringBuilder("")
                    .append(SystemUtility.getTimeMinSecFormt((int) (activity.totalDuration * 1000))).toString());
            FloatLogger.logFloat(new StringBuilder().append("changeGlViewSizeDynamic--->"), activity.totalDuration,
                    "FX_STATE_PLAY_RESET_MEDIABASE");
        }
        activity.deleteStickerButton.setEnabled(true);
    }
}
