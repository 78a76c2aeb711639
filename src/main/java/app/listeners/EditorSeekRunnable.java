/*
 * Applies the theme at the given position, then picks how to refresh the editor preview. When a
 * player exists, it compares the activity's stored start and end offsets with those
 * computeViewSize now reports. If both match, playback is paused and rewound to the start and
 * message 47 is sent. Otherwise the activity is flagged for recreation and message 45 is sent. In
 * both cases the draft is then updated from the media database.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.dradelor.videoeditor.database.MediaClip;

public class EditorSeekRunnable implements Runnable {

    private final EditorActivity activity;
    private final int position;

    public EditorSeekRunnable(EditorActivity editorActivity, int i) {
        this.activity = editorActivity;
        this.position = i;
    }

    public void run() {
        this.activity.applyTheme(this.position);
        if (this.activity.videoPlayer != null) {
            int i = EditorActivity.clipStartOffset;
            int i2 = EditorActivity.clipEndOffset;
            // Only elements 1 and 2 of the returned array are compared; element 0 is not read
            // here.
            int[] iArr = this.activity.computeViewSize();
            int i3 = iArr[1];
            int i4 = iArr[2];
            if (EditorActivity.clipStartOffset == i3 && EditorActivity.clipEndOffset == i4) {
                if (this.activity.videoPlayer.isPlaying()) {
                    this.activity.videoPlayer.markPaused();
                    this.activity.videoPlayer.stopAudioPlayer();
                    this.activity.onPlaybackPaused();
                }
                this.activity.isLoadingPreview = true;
                // The video rewinds to 0 seconds while the music seeks to the first clip's trim
                // start. That music seek is skipped when the database has no clip at index 0.
                this.activity.videoPlayer.seekTo(0.0f);
                MediaClip clip = this.activity.mediaDatabase.getClip(0);
                if (clip != null) {
                    this.activity.videoPlayer.seekMusic(clip.getTrimStartTime());
                }
                if (this.activity.messageHandler != null) {
                    this.activity.messageHandler.sendEmptyMessage(47);
                }
                VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(this.activity.mediaDatabase);
                return;
            }
            // The offsets changed, so forceRecreate is set before the message is sent and the
            // player is not rewound.
            this.activity.forceRecreate = true;
            if (this.activity.messageHandler != null) {
                this.activity.messageHandler.sendEmptyMessage(45);
            }
            VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(this.activity.mediaDatabase);
        }
    }
}
