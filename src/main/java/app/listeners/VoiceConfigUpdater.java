/*
 * Re-enables the volume seek bar and the delete-music button and sets canChangeVoice. It reads the
 * FX controller's timeline total, converts it to an int millisecond-scaled value, loads the
 * timeline view with the media database and that total, attaches tvHandler, and shows the total in
 * minutes and seconds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;

public class VoiceConfigUpdater implements Runnable {
    public final ConfigVoiceActivity activity;

    public VoiceConfigUpdater(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.volumeSeekBar.setEnabled(true);
        this.activity.deleteMusicButton.setEnabled(true);
        this.activity.canChangeVoice = true;
        float floatValue = this.activity.fxController.getTimelineData().totalDuration;
        // Scales by 1000 and truncates toward zero: 12.3456 becomes 12345.
        this.activity.totalDuration = (int) (1000.0f * floatValue);
        this.activity.timelineView.loadDatabase(this.activity.mediaDatabase, this.activity.totalDuration);
        this.activity.timelineView.setMEventHandler(this.activity.tvHandler);
        // Prefixing "" turns the formatted result into the String passed to setText.
        this.activity.textLength.setText("" + SystemUtility.getTimeMinSecFormt(this.activity.totalDuration));
        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->" + floatValue);
    }
}
