/*
 * Finishes the sticker screen's setup once its controller and views are ready. It copies the
 * timeline's total duration into the activity, loads the timeline view at the end position, wires
 * the activity's handler into it and shows the length. It then enables sticker deletion and
 * records the render view's starting position.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.FloatLogger;

public class ConfigStickerSetupTask implements Runnable
{
    public final ConfigStickerActivity activity;

    public ConfigStickerSetupTask(ConfigStickerActivity a)
    {
        activity = a;
    }

    @Override
    public void run()
    {
        // Without timeline data the duration, seek position and length label keep their previous
        // values, but the steps after this block still run.
        if (activity.stickerController.getTimelineData() != null)
        {
            activity.totalDuration = activity.stickerController.getTimelineData().totalDuration;
            // Total duration is held in seconds as a float and the seek time in milliseconds, so
            // 12.5 becomes 12500.
            activity.lastSeekTime = (int) (activity.totalDuration * 1000.0f);
            activity.timelineView.loadDatabase(
                    activity.mediaDatabase,
                    activity.lastSeekTime);
            activity.timelineView.setMEventHandler(activity.handler);
            activity.lengthText.setText(new StringBuilder("")
                    .append(SystemUtility.getTimeMinSecFormt((int) (activity.totalDuration * 1000.0f))).toString());
            FloatLogger.logFloat(new StringBuilder().append("changeGlViewSizeDynamic--->"),
                    activity.totalDuration,
                    "FX_STATE_PLAY_RESET_MEDIABASE");
        }
        activity.delStickerButton.setEnabled(true);
        // The render view's current X and Y are kept as default coordinates, so this has to run
        // after the view has been laid out.
        activity.defaultX = activity.renderView.getView().getX();
        activity.defaultY = activity.renderView.getView().getY();
    }

}
