/*
 * Takes playback events for a music preview shown in a dialog and copies them into the dialog's
 * views: elapsed time text, seek bar progress and buffered level, total duration text and a hint
 * label. Each callback first checks that the dialog is still showing and returns otherwise, so
 * events that arrive after dismissal leave the views alone. The text "--/--" in the duration view
 * marks an unknown length: onReset writes it, and the next buffering update replaces it with the
 * real duration.
 */
package app.listeners;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;
import app.util3.AdManager;

public class MusicPreviewListener implements AdManager.PlayerProgressCallback {
    public final MaterialMusicActivity activity;
    public final Dialog dialog;
    public final TextView timeText;
    public final SeekBar seekBar;
    public final TextView durationText;
    public final TextView hintView;

    public MusicPreviewListener(MaterialMusicActivity activity, Dialog dialog, TextView timeText, SeekBar seekBar, TextView durationText, TextView hintView) {
        this.activity = activity;
        this.dialog = dialog;
        this.timeText = timeText;
        this.seekBar = seekBar;
        this.durationText = durationText;
        this.hintView = hintView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (!dialog.isShowing()) {
            return;
        }
        // Playback starts only once the player is prepared, and only if the dialog is still open.
        activity.musicPlayer.startPlay();
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, float progress) {
        // progress is a fraction of the duration; a zero value returns early and keeps the earlier
        // display.
        if (progress == 0.0F) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        int duration = mediaPlayer.getDuration();
        // Example: duration 200000 ms and progress 0.25 give 50000 ms here and seek bar progress
        // 25 on a 0 to 100 scale below.
        int timeMillis = (int) (duration * progress);
        String timeText = SystemUtility.getTimeMinSecNoMilliFormt(timeMillis);
        this.timeText.setText(timeText);
        int progressValue = (int) (progress * 100.0F);
        seekBar.setProgress(progressValue);
    }

    @Override
    public void onReset(MediaPlayer mediaPlayer) {
        if (!dialog.isShowing()) {
            return;
        }
        durationText.setText("--/--");
        if (hintView.getVisibility() == View.GONE) {
            hintView.setVisibility(View.VISIBLE);
        }
        // Buffered progress goes back to 0 for the new playback.
        seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (!dialog.isShowing()) {
            return;
        }

        Logger.logInfo("MaterialMusicActivity","onBufferingUpdate:"+mediaPlayer.getDuration()+"---"+percent);

        String text = durationText.getText().toString();
        // The duration is written only while the placeholder shows, so once after each reset.
        if ("--/--".equals(text)) {
            int duration = mediaPlayer.getDuration();
            String timeText = SystemUtility.getTimeMinSecNoMilliFormt(duration);
            durationText.setText(timeText);
        }
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setText(activity.getString(R.string.playing_music_preview_time));
        }
        // Values outside 0 to 100 are ignored, keeping the last buffered level.
        if (percent >= 0 && percent <= 100) {
            seekBar.setSecondaryProgress(percent);
        }
    }
}
