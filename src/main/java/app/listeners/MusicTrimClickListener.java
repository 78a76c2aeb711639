/*
 * Opens a duration input dialog for trimming the selected music on the timeline. The click is
 * ignored while the timeline is locked, or when the player, clip controller or selected sound is
 * missing; while playing, only a toast is shown. Otherwise it works out the free range between the
 * sound's neighbours in the sound list and caps the sound's end at the total timeline duration.
 * These values go to DialogUtils with the current playback time, and a
 * ConfigMusicTrimClickListener receives the result.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigMusicActivity;
import app.util3.DialogUtils;

import org.dradelor.videoeditor.database.SoundEntity;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.ToastHelper;

public class MusicTrimClickListener implements View.OnClickListener {

    private final ConfigMusicActivity activity;

    public MusicTrimClickListener(ConfigMusicActivity configMusicActivity) {
        this.activity = configMusicActivity;
    }

    public void onClick(View view) {
        if (!this.activity.timelineView.locked && this.activity.player != null && this.activity.clipController != null && this.activity.currentSound != null) {
            if (this.activity.player.isPlaying()) {
                ToastHelper.showToastRes(R.string.voice_info1);
            } else {
                ConfigMusicTrimClickListener configMusicTrimClickListener = new ConfigMusicTrimClickListener(this.activity);
                BaseTimelineView timeline = this.activity.timelineView;
                SoundEntity soundEntity = this.activity.currentSound;
                // Starts as the sound's own range and is widened below to the gap between its
                // neighbours. With an empty sound list both branches are skipped and the sound's
                // own range is used.
                int[] iArr = {soundEntity.gVideoStartTime, soundEntity.gVideoEndTime};
                if (timeline.mediaDatabase.getSoundList().size() == 1) {
                    // A single sound may span the whole timeline, from 0 to the time at the
                    // timeline's full width.
                    iArr[0] = 0;
                    iArr[1] = timeline.timelineToMsec(timeline.timelineWidth);
                } else if (timeline.mediaDatabase.getSoundList().size() > 1) {
                    // Example: with sounds at 0-2000, 3000-5000 and 7000-9000, the middle one gets
                    // the range 2000 to 7000 (the previous end to the next start). The first sound
                    // starts from 0 and the last runs to the timeline end.
                    int indexOf = timeline.mediaDatabase.getSoundList().indexOf(soundEntity);
                    if (indexOf == 0) {
                        iArr[0] = 0;
                    } else {
                        iArr[0] = timeline.mediaDatabase.getSoundList().get(indexOf - 1).gVideoEndTime;
                    }
                    if (indexOf == timeline.mediaDatabase.getSoundList().size() - 1) {
                        iArr[1] = timeline.timelineToMsec(timeline.timelineWidth);
                    } else {
                        iArr[1] = timeline.mediaDatabase.getSoundList().get(indexOf + 1).gVideoStartTime;
                    }
                }
                // Player time is in seconds and is converted to ms: 1.5 s gives 1500.
                int currentTime = (int) (this.activity.player.getCurrentTime() * 1000.0f);
                int i = (int) (this.activity.clipController.getTimelineData().totalDuration * 1000.0f);
                int i2 = iArr[0];
                int i3 = iArr[1];
                // The end passed is capped at the total duration i: a sound ending at 12000 on a
                // 10000 ms timeline is shown ending at 10000. 6 is passed as the dialog's type
                // code.
                DialogUtils.createDurationInputDialog(this.activity, configMusicTrimClickListener, null, currentTime, i2, i3, this.activity.currentSound.gVideoStartTime, this.activity.currentSound.gVideoEndTime > i ? i : this.activity.currentSound.gVideoEndTime, false, this.activity.currentSound.duration, 6);
            }
        }
    }
}
