/*
 * Re-enables the volume and delete controls, then reloads the sound-effect timeline and length
 * label from the preview controller's total duration.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;

public class SoundEffectSizeUpdater implements Runnable {

    public final ConfigSoundEffectActivity activity;

    public SoundEffectSizeUpdater(final ConfigSoundEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.volumeSeekBar.setEnabled(true);
        activity.deleteMusicButton.setEnabled(true);
        float duration = activity.previewController.getTimelineData().totalDuration;
        // Seconds become int milliseconds by truncation, so 12.3456 s becomes 12345.
        activity.totalDuration = (int) (duration * 1000);
        activity.voiceTimelineView.loadDatabase(activity.mediaDatabase, activity.totalDuration);
        // The view is loaded with the database and the new length before its event handler is
        // attached.
        activity.voiceTimelineView.setMEventHandler(activity.delayHandler);
        // The label is formatted from the same millisecond value passed to the timeline, so the
        // two stay consistent.
        activity.lengthText.setText("" + SystemUtility.getTimeMinSecFormt(activity.totalDuration));
        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->" + duration);
    }
}
