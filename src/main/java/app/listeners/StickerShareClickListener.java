/*
 * Opens a duration input dialog for the selected sticker on the sticker screen. It requires the
 * render view, controller and current sticker to exist and playback to be stopped. It first copies
 * the sticker's start and end times from seconds into millisecond fields, then gives the dialog
 * the timeline total, current time, start and capped end, with the trim listener receiving the
 * result.
 */
package app.listeners;

import android.view.View;

import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.util3.DialogUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerShareClickListener implements View.OnClickListener {
    public final ConfigStickerActivity activity;

    public StickerShareClickListener(ConfigStickerActivity configStickerActivity) {
        this.activity = configStickerActivity;
    }

    @Override
    public void onClick(View view) {
        VideoRenderController renderController = this.activity.renderView;
        if (renderController == null || this.activity.stickerController == null
                || this.activity.currentStickerEntity == null) {
            return;
        }
        if (renderController.isPlaying()) {
            ToastHelper.showToastRes(R.string.voice_info1);
            return;
        }
        // Example: startTime 1.5 s becomes 1500; the cast drops sub-millisecond parts.
        this.activity.currentStickerEntity.gVideoStartTime = (int) (this.activity.currentStickerEntity.startTime * 1000);
        this.activity.currentStickerEntity.gVideoEndTime = (int) (this.activity.currentStickerEntity.endTime * 1000);
        StickerTrimClickListener trimListener = new StickerTrimClickListener(this.activity);
        int currentTime = (int) (this.activity.renderView.getCurrentTime() * 1000);
        int totalDuration = (int) (this.activity.stickerController.getTimelineData().totalDuration * 1000);
        // The end shown is capped at the total. For example, an end of 12000 with a total of 10000
        // is shown as 10000, while the entity keeps 12000.
        DialogUtils.createDurationInputDialogSimple(this.activity.thisActivity,
                trimListener, null,
                totalDuration, currentTime,
                this.activity.currentStickerEntity.gVideoStartTime,
                this.activity.currentStickerEntity.gVideoEndTime > totalDuration ? totalDuration : this.activity.currentStickerEntity.gVideoEndTime, 9);
    }
}
