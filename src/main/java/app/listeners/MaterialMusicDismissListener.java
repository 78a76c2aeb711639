/*
 * When the dialog is dismissed, detaches the player's progressCallback, resets playback and clears
 * the activity's playing flag, so the activity no longer counts the player as playing.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MaterialMusicDismissListener implements DialogInterface.OnDismissListener {
    public final MaterialMusicActivity activity;

    public MaterialMusicDismissListener(MaterialMusicActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.musicPlayer.progressCallback = null;
        this.activity.musicPlayer.resetPlayback();
        this.activity.playing = false;
    }
}
