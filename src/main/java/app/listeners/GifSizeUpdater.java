/*
 * Runnable that refreshes the GIF config screen once render timeline data exists. It copies the
 * total duration, loads the timeline view, shows the length and logs it, then enables the delete
 * button and records the player view's position.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.FloatLogger;

public class GifSizeUpdater implements Runnable {

    public final ConfigGifActivity activity;

    public GifSizeUpdater(ConfigGifActivity configGifActivity) {
        this.activity = configGifActivity;
    }

    public void run() {

        // When timeline data is still null, the duration and timeline stay untouched, but the
        // steps after this block still run.
        if (this.activity.renderController.getTimelineData() != null) {

            activity.totalDuration = activity.renderController.getTimelineData().totalDuration;
            // Seconds become whole milliseconds, truncated: 3.25 gives 3250, and both the timeline
            // and the length label use that value.
            activity.totalDurationMsec = (int) (activity.totalDuration * 1000F);

            activity.timelineView.loadDatabase(this.activity.mediaDatabase, activity.totalDurationMsec);
            activity.timelineView.setMEventHandler(activity.autoPopupHandler);

            activity.lengthText.setText(new StringBuilder("")
                    .append(SystemUtility.getTimeMinSecFormt((int) (activity.totalDuration * 1000F))).toString());
            FloatLogger.logFloat(new StringBuilder("changeGlViewSizeDynamic--->"),
                    activity.totalDuration, "FX_STATE_PLAY_RESET_MEDIABASE"
            );
        }

        this.activity.deleteStickerButton.setEnabled(true);

        // Remember the initial position of the player view
        this.activity.stickerInitPosX = this.activity.videoPlayer.getView().getX();

        this.activity.stickerInitPosY = this.activity.videoPlayer.getView().getY();
    }
}
