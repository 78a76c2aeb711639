/*
 * Finishes the text screen once timeline data exists. It takes the total duration in seconds and
 * stores it in ms in count (12.5 s gives 12500). It then loads the media database into the
 * timeline with that length, gives the timeline the play handler, and shows the duration as
 * minutes and seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.export2.FloatLogger;

import org.melvetor.danmaku.helper.SystemUtility;

public class TextInitRunnable implements Runnable {
    public final ConfigTextActivity activity;

    public TextInitRunnable(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.clipManager.getTimelineData() != null){
            this.activity.maxDuration = this.activity.clipManager.getTimelineData().totalDuration;
            this.activity.count = (int) (this.activity.maxDuration * 1000);
            this.activity.timeline.loadDatabase(this.activity.mediaDatabase,this.activity.count);
            this.activity.timeline.setMEventHandler(this.activity.playHandler);
            String durationTimeStr = SystemUtility.getTimeMinSecFormt((int) (this.activity.maxDuration * 1000));
            this.activity.currentTimeView.setText("" + durationTimeStr);
            FloatLogger.logFloat(new StringBuilder("changeGlViewSizeDynamic--->"), this.activity.maxDuration, "FX_STATE_PLAY_RESET_MEDIABASE");
        }

        // The confirm button is enabled even when there is no timeline data.
        this.activity.confirmButton.setEnabled(true);
    }
}
