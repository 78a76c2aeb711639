/*
 * Opens a duration input dialog for the selected drawing sticker while playback is stopped. During
 * playback it shows a toast instead, and it does nothing without a player, render helper or
 * sticker.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigDrawActivity;

import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

public class StickerTimeClickListener2 implements android.view.View.OnClickListener {
    public final ConfigDrawActivity activity;

    public StickerTimeClickListener2(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.player != null && this.activity.renderHelper != null && this.activity.currentSticker != null) {
            if (this.activity.player.isPlaying()) {
                ToastHelper.showToastRes(R.string.voice_info1);
            } else {
                // Sticker times are float seconds and the dialog works in int milliseconds, so
                // 1.25 s becomes 1250; the fractional ms are cut off.
                this.activity.currentSticker.gVideoStartTime = (int)(this.activity.currentSticker.startTime * 1000.0F);
                this.activity.currentSticker.gVideoEndTime = (int)(this.activity.currentSticker.endTime * 1000.0F);
                StickerTimeClickListener listener = new StickerTimeClickListener(this.activity);
                int currentTime = (int)(this.activity.player.getCurrentTime() * 1000.0F);
                int totalTime = (int)(this.activity.renderHelper.getTimelineData().totalDuration * 1000.0F);
                ConfigDrawActivity selfActivity = this.activity.selfActivity;
                int startTime = this.activity.currentSticker.gVideoStartTime;
                int endTime = this.activity.currentSticker.gVideoEndTime;
                // Only the value shown in the dialog is clamped to the timeline total; the
                // sticker's gVideoEndTime keeps its larger value.
                if (this.activity.currentSticker.gVideoEndTime > totalTime) {
                    endTime = totalTime;
                }

                // The dialog's result goes to the StickerTimeClickListener created above, and the
                // current position is sent in milliseconds.
                DialogUtils.createDurationInputDialogSimple(selfActivity, listener, null, totalTime, currentTime, startTime, endTime, 11);
            }
        }

    }
}
