/*
 * Toggles the adapter's shared player between paused and playing, and keeps the button's selected
 * state in step with it.
 */
package app.material2;

import android.widget.Button;
import android.view.View;

/**
 * Play/pause button of the mp3 play dialog; the button shows selected while playing.
 */
public class PlayButtonClickListener implements View.OnClickListener {
    public final Mp3ListAdapter adapter;
    public final Button playButton;

    public PlayButtonClickListener(Mp3ListAdapter adapter, Button playButton) {
        this.adapter = adapter;
        this.playButton = playButton;
    }

    @Override
    public void onClick(View v) {
        // The player's own state picks the branch, so the toggle stays right after the seek bar
        // has already started playback and selected the button.
        if (adapter.player.isPlaying()) {
            adapter.player.pause();
            playButton.setSelected(false);
        } else {
            adapter.player.startPlay();
            playButton.setSelected(true);
        }
    }
}
