/*
 * Toggles music playback on the operation manager screen, using the toggle button's selected state
 * as the only record of whether the activity's player is running.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.obsavel.videoeditor.activity.OperationManagerActivity;

public class OperationToggleListener implements View.OnClickListener {

    public final OperationManagerActivity activity;
    public final Button toggleButton;

    public OperationToggleListener(OperationManagerActivity activity, Button toggleButton) {
        this.activity = activity;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // Selected means playing: a click while selected clears the flag and stops the player;
        // otherwise it sets the flag and starts playback, so the button state and player move
        // together.
        if (toggleButton.isSelected()) {
            toggleButton.setSelected(false);
            activity.musicPlayer.stop();
        } else {
            toggleButton.setSelected(true);
            activity.musicPlayer.startPlay();
        }
    }
}
