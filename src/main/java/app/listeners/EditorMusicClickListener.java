/*
 * Handles the music row of the editor. The add and replace buttons both log the same event and
 * open the music editor. The delete button removes the first sound entry, reloads the project into
 * the clip indexer, swaps the row back to its add state and saves a draft in the background. Other
 * view ids are ignored.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.json.JSONObject;

import analytics3.DebugLog;

public class EditorMusicClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public EditorMusicClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ln_click_add_music_cloud_eye) {
            DebugLog.log("DUMMY_MUSIC_CLICK");
            EditorActivity.launchMusicEditor(activity);
        } else if (id == R.id.ln_click_replace_music_cloud_eye) {
            DebugLog.log("DUMMY_MUSIC_CLICK");
            EditorActivity.launchMusicEditor(activity);
        } else if (id == R.id.rl_delete_music_cloud_eye) {
            new JSONObject();
            // The delete path needs both the indexer and the player; if either is null the click
            // does nothing.
            if (activity.clipIndexer == null || activity.videoPlayer == null) return;
            boolean isPlaying = activity.videoPlayer.isPlaying();
            if (isPlaying) {
                activity.togglePlayback(activity.videoPlayer.isPlaying());
            }
            if (activity.mediaDatabase.getSoundList() != null) {
                activity.mediaDatabase.getSoundList().remove(0);
                activity.mediaDatabase.upCameraClipAudio();
                activity.clipIndexer.loadPartialProject(activity.mediaDatabase);
            }
            // Shows the add button and hides the effect, duration and delete views, so the row
            // reads as having no music.
            activity.addMusicLayout.setVisibility(View.VISIBLE);
            activity.effectLayout2.setVisibility(View.GONE);
            activity.durationText2.setVisibility(View.GONE);
            activity.deleteMusicLayout.setVisibility(View.GONE);

            if (activity.audioTrackLayout.getVisibility() == View.VISIBLE) {
                activity.audioTrackLayout.setVisibility(View.GONE);
            }
            activity.saveDraftInBackground();
        }
    }
}
