/*
 * When the dialog is dismissed, detaches the music player's progress callback, releases the player
 * and clears the activity's wasPlaying flag.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obsavel.videoeditor.activity.OperationManagerActivity;

public class OperationDismissListener implements DialogInterface.OnDismissListener {
    public final OperationManagerActivity activity;

    public OperationDismissListener(OperationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The callback is cleared before release so the player no longer reports progress to the
        // activity.
        activity.musicPlayer.progressCallback = null;
        activity.musicPlayer.release();

        activity.wasPlaying = false;
    }
}
