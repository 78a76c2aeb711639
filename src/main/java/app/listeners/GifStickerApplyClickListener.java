/*
 * Opens a duration input dialog for the selected GIF sticker, but only while playback is paused;
 * during playback it shows a toast instead. The sticker's start and end times are first copied
 * from seconds into its millisecond fields, and these seed the dialog.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

public class GifStickerApplyClickListener implements View.OnClickListener {
    public final ConfigGifActivity activity;

    public GifStickerApplyClickListener(ConfigGifActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the player, the render controller and a selected sticker all
        // exist.
        if (activity.videoPlayer == null || activity.renderController == null || activity.currentSticker == null) {
            return;
        }
        if (activity.videoPlayer.isPlaying()) {
            ToastHelper.showToastRes(R.string.voice_info1);
        } else {
            // Seconds become milliseconds and the fraction is dropped, so 1.2345 seconds becomes
            // 1234.
            activity.currentSticker.gVideoStartTime = (int) (activity.currentSticker.startTime * 1000.0f);
            activity.currentSticker.gVideoEndTime = (int) (activity.currentSticker.endTime * 1000.0f);
            ClipTimeClickListener callback = new ClipTimeClickListener(activity);
            int currentTimeMs = (int) (activity.videoPlayer.getCurrentTime() * 1000.0f);
            int totalCutDuration = (int) (activity.renderController.getTimelineData().totalDuration * 1000.0f);
            // The dialog receives the timeline length and the playhead, both in milliseconds, and
            // ClipTimeClickListener is its callback.
            DialogUtils.createDurationInputDialogSimple(activity.activityInstance,
                    callback, null,
                    totalCutDuration, currentTimeMs, activity.currentSticker.gVideoStartTime, activity.currentSticker.gVideoEndTime, 14);
        }
    }
}
