package app.material2;

import android.widget.Button;
import android.widget.SeekBar;

/**
 * Seek bar of the mp3 play dialog (0..100): dragging it moves playback to that share of the
 * track and plays from there.
 */
public class PlaySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final Mp3ListAdapter adapter;
    public final Button playButton;

    public PlaySeekBarChangeListener(Mp3ListAdapter adapter, Button playButton) {
        this.adapter = adapter;
        this.playButton = playButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = adapter.player.getDuration();
        if (duration <= 0) {
            return;
        }
        adapter.player.seekTo((int) (duration * (seekBar.getProgress() / 100f)));
        adapter.player.startPlay();
        playButton.setSelected(true);
    }
}
