/*
 * Feeds playback events from a music preview player into the preview dialog's widgets: elapsed
 * time and progress, buffered amount and total duration, a reset state, and a player reset on
 * completion. Each callback first checks that the dialog is still showing, so events that arrive
 * after it closes leave the views alone. The duration view's text --/-- marks an unknown duration;
 * it is set on reset and replaced on the next buffering update.
 */
package app.listeners;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.OperationManagerActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;
import app.util3.AdManager;

public class MusicPreviewListener2 implements AdManager.PlayerProgressCallback {

    public final OperationManagerActivity activity;
    public final Dialog dialog;
    public final TextView titleView;
    public final SeekBar progressBar;
    public final TextView durationView;
    public final TextView hintView;

    public MusicPreviewListener2(
            OperationManagerActivity activity,
            Dialog dialog,
            TextView titleView,
            SeekBar progressBar,
            TextView durationView,
            TextView hintView) {
        this.activity = activity;
        this.dialog = dialog;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.durationView = durationView;
        this.hintView = hintView;
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, float percent) {
        // A progress of exactly 0 is ignored, so at the very start the views keep their previous
        // values.
        if (percent == 0.0f || !dialog.isShowing()) {
            return;
        }

        // percent is treated as a 0–1 fraction; for example, 0.25 of a 200000 ms track gives 50000
        // ms for the title and 25 on the bar.
        int currentPosition = (int) (mediaPlayer.getDuration() * percent);
        String timeText = SystemUtility.getTimeMinSecNoMilliFormt(currentPosition);
        titleView.setText(timeText);
        progressBar.setProgress((int) (percent * 100.0f));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (!dialog.isShowing()) {
            return;
        }

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onBufferingUpdate:");
        logBuilder.append(mp.getDuration());
        logBuilder.append("---");
        logBuilder.append(percent);
        Logger.logInfo("MaterialMusicActivity", logBuilder.toString());

        // The duration is written only while the placeholder is still shown, so it is written once
        // after each reset.
        if ("--/--".equals(durationView.getText().toString())) {
            String durationText = SystemUtility.getTimeMinSecNoMilliFormt(mp.getDuration());
            durationView.setText(durationText);
        }

        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setText(activity.getString(R.string.playing_music_preview_time));
        }

        // A buffering percent outside 0–100 is dropped rather than clamped.
        if (percent >= 0 && percent <= 100) {
            progressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onReset(MediaPlayer mediaPlayer) {
        if (!dialog.isShowing()) {
            return;
        }

        // Restores the placeholder so that the next buffering update writes the new duration.
        durationView.setText("--/--");
        if (hintView.getVisibility() == View.GONE) {
            hintView.setVisibility(View.VISIBLE);
        }
        progressBar.setSecondaryProgress(0);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!dialog.isShowing()) {
            return;
        }

        // Resets the activity's shared music player; the dialog views are not touched here.
        activity.musicPlayer.resetPlayback();
    }
}
