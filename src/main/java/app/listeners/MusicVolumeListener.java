package app.listeners;

import android.widget.Button;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MusicVolumeListener implements SeekBar.OnSeekBarChangeListener {

    public final Button button;
    public final MaterialMusicActivity activity;

    public MusicVolumeListener(MaterialMusicActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar position is applied only when the drag ends, as progress / 100, e.g. 45 gives
        // 0.45; playback goes on from there and the button is then marked selected.
        float value = (float) seekBar.getProgress() / 100.00f;
        activity.musicPlayer.setProgress(value);
        button.setSelected(true);
    }

}
