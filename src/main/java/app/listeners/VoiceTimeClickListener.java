/*
 * Opens the duration dialog for the selected voice clip while playback is stopped. During playback
 * it shows a toast, and it does nothing without a player, fx controller or sound. The dialog gets
 * the clip's timeline range, the current time in ms, the clip's start, end and duration, and
 * reports back to ConfigVoiceClickListener2.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

public class VoiceTimeClickListener implements android.view.View.OnClickListener {
    public final ConfigVoiceActivity activity;

    public VoiceTimeClickListener(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.player != null && this.activity.fxController != null && this.activity.currentSound != null) {
            if (this.activity.player.isPlaying()) {
                ToastHelper.showToastRes(R.string.voice_info1);
            } else {
                ConfigVoiceClickListener2 listener = new ConfigVoiceClickListener2(this.activity);
                // The range end is reduced by the clip duration, so a 0–30000 ms range with a 5000
                // ms clip becomes 0–25000; the change is made in the array that getSoundRange
                // returned.
                int[] range = this.activity.timelineView.getSoundRange(this.activity.currentSound);
                range[1] -= this.activity.currentSound.duration;
                // Player time is in seconds and is turned into int milliseconds, so 2.5 s becomes
                // 2500.
                int currentTime = (int)(this.activity.player.getCurrentTime() * 1000.0F);
                int rangeStart = range[0];
                int rangeEnd = range[1];
                int startTime = this.activity.currentSound.gVideoStartTime;
                int endTime = this.activity.currentSound.gVideoEndTime;
                int duration = this.activity.currentSound.duration;
                DialogUtils.createDurationInputDialog(this.activity, listener, null, rangeStart, rangeEnd, currentTime, startTime, endTime, true, duration, 13);
            }
        }

    }
}
