/*
 * Opens a time-range dialog for the selected text when the player, clip manager and current text
 * all exist. While playback is running, it only shows a toast. The dialog reports its result to a
 * new TextTimeClickListener.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

import org.dradelor.videoeditor.database.TextEntity;

public class ConfigTextClickListener implements View.OnClickListener {
    public final ConfigTextActivity activity;

    public ConfigTextClickListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.player != null && this.activity.clipManager != null && this.activity.currentText != null) {
            if (this.activity.player.isPlaying()) {
                ToastHelper.showToastRes(R.string.voice_info1);
                return;
            }

            TextEntity textEntity = this.activity.currentText;
            // The start and end are converted from seconds to milliseconds and written back onto
            // the entity before the dialog opens, so 1.5 s becomes 1500. This write happens even
            // if the dialog is later dismissed.
            textEntity.gVideoStartTime = (int) (textEntity.startTime * 1000.0f);
            textEntity.gVideoEndTime = (int) (textEntity.endTime * 1000.0f);
            TextTimeClickListener listener = new TextTimeClickListener(this.activity);
            int currentPos = (int) (this.activity.player.getCurrentTime() * 1000.0f);
            int totalDuration = (int) (this.activity.clipManager.getTimelineData().totalDuration * 1000.0f);
            ConfigTextActivity activityContext = this.activity.activityContext;
            int gVideoStartTime = this.activity.currentText.gVideoStartTime;
            int gVideoEndTime = this.activity.currentText.gVideoEndTime;
            // The end passed to the dialog is capped at the timeline total, so an end of 12000
            // with a total of 10000 passes 10000. The entity's own end keeps its value.
            DialogUtils.createDurationInputDialogSimple(activityContext, listener, null, totalDuration, currentPos, gVideoStartTime, gVideoEndTime > totalDuration ? totalDuration : gVideoEndTime, 8);
        }
    }
}
