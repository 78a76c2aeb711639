/*
 * Applies the loaded timeline's duration to the music screen. When timeline data exists, it
 * converts the total seconds to milliseconds and loads the timeline view with it. It then attaches
 * the popup handler and shows the formatted length. The volume and delete-music controls are
 * enabled in every case.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;

public class MusicDurationRunnable implements Runnable {
    public final ConfigMusicActivity activity;

    public MusicDurationRunnable(ConfigMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.clipController.getTimelineData() != null) {
            float duration = this.activity.clipController.getTimelineData().totalDuration;
            Logger.logInfo("ConfigMusicActivity", "视频片段的总时间：" + duration);
            // Seconds are converted to whole milliseconds by truncation. For example, 12.3456 s
            // becomes 12345 ms.
            this.activity.durationMsec = (int) (duration * 1000.0f);
            this.activity.timelineView.loadDatabase(this.activity.mediaDatabase, this.activity.durationMsec);
            this.activity.timelineView.setMEventHandler(this.activity.popupHandler);
            this.activity.lengthText.setText("" + SystemUtility.getTimeMinSecFormt(this.activity.durationMsec));
            Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->" + duration);
        }
        // These controls are enabled even when no timeline data was available.
        this.activity.volumeSeekBar.setEnabled(true);
        this.activity.deleteMusicButton.setEnabled(true);
    }
}
