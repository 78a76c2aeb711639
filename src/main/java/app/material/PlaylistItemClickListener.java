/*
 * Item click handler for LocalMusicFragment's list that reports the chosen track to a result
 * listener and opens a music setting dialog for it. The listener and the dialog are both created
 * lazily from the owner's activity and cached on the owner, so later clicks reuse them.
 */
package app.material;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.capture.ui.Logger;
import app.timeline.entity.MusicInfoEntity;
import app.util3.MusicSettingDialog2;

public class PlaylistItemClickListener implements AdapterView.OnItemClickListener{

    public final LocalMusicFragment owner;

    public PlaylistItemClickListener(LocalMusicFragment owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        Logger.logError("cxs", "listView - press position " + position);
        // The position must be within musicList, and the chosen entry is sent under the "item"
        // extra.
        MusicInfoEntity itemMusic = owner.musicList.get(position);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("item", itemMusic);
        if (owner.playerListener == null) {
            if (owner.activity != null) {
                // The activity is cast here, so it must implement
                // MusicSettingDialog2.ResultCallback.
                owner.playerListener = (MusicSettingDialog2.ResultCallback) owner.activity;
            }
        }
        if (owner.playerListener != null) {
            owner.playerListener.onResult(0,
                    1, returnIntent);
        }
        if (owner.musicPlayerController == null) {
            // A dialog is only built when both the activity and a media player exist; otherwise no
            // dialog is shown for this click.
            if (owner.activity != null && owner.mediaPlayer != null) {
                owner.musicPlayerController = new MusicSettingDialog2(owner.activity, owner.mediaPlayer, (MusicSettingDialog2.ResultCallback) owner.activity, owner.musicLoader);
            }
        }
        if (owner.musicPlayerController != null) {
            owner.musicPlayerController.music = itemMusic;
            owner.musicPlayerController.editorMode = owner.editorMode;
            // This fills in the player for a dialog that was created without one, but never
            // replaces an existing player.
            if (owner.musicPlayerController.player == null && owner.mediaPlayer != null) {
                owner.musicPlayerController.player = owner.mediaPlayer;
            }
            owner.musicPlayerController.show();
        }
    }
}
