/*
 * Bridges AdManager's player callbacks to a music row's controls in Mp3ListAdapter. Preparation
 * starts playback, progress moves the elapsed text and seek bar, buffering fills the secondary
 * progress, and a reset returns the row to its loading state. The "--/--" duration text is the
 * shared marker: onReset writes it, and the next buffering update replaces it with the real
 * duration.
 */
package app.material2;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util3.AdManager;

public class PlayerProgressListener implements AdManager.PlayerProgressCallback {

    public final Mp3ListAdapter player;
    public final TextView elapsedView;
    public final SeekBar seekBar;
    public final TextView durationView;
    public final TextView loadingView;

    public PlayerProgressListener(
            Mp3ListAdapter adapter,
            TextView elapsed,
            SeekBar seekbar,
            TextView durationText,
            TextView loading
    ) {
        super();

        this.player = adapter;
        this.elapsedView = elapsed;
        this.seekBar = seekbar;
        this.durationView = durationText;
        this.loadingView = loading;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.player.startPlay();
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, float progress) {
        // Zero progress is skipped, leaving the previous elapsed time on screen.
        if (progress == 0) return;

        // progress is a fraction of the duration; for example, 0.25 of a 200000 ms track gives
        // 50000 ms and a seek bar value of 25.
        int mSec = (int) (mediaPlayer.getDuration() * progress);
        String time = SystemUtility.getTimeMinSecNoMilliFormt(mSec);
        elapsedView.setText(time);

        seekBar.setProgress((int) (progress * 100));
    }

    @Override
    public void onReset(MediaPlayer mediaPlayer) {
        //Reset UI to loading
        durationView.setText("--/--");
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if ("--/--".equals(durationView.getText().toString())) {
            String time = SystemUtility.getTimeMinSecNoMilliFormt(mediaPlayer.getDuration());
            durationView.setText(time);
        }

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        // Percent values outside 0 to 100 leave the secondary progress unchanged.
        if ((percent >= 0) && (percent <= 100)) {
            seekBar.setSecondaryProgress(percent);
        }
    }
}
