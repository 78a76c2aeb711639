/*
 * Toggles music preview using the button's selected state as the play flag. A click on a selected
 * button deselects it and stops the player; otherwise it selects the button and starts playback.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MusicSelectClickListener implements View.OnClickListener {

    public final MaterialMusicActivity activity;
    public final Button button;

    public MusicSelectClickListener(final MaterialMusicActivity activity, final Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button.isSelected()) {
            button.setSelected(false);
            activity.musicPlayer.stop();
        } else {
            button.setSelected(true);
            activity.musicPlayer.startPlay();
        }
    }
}
