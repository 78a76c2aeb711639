/*
 * Opens the duration input dialog for the GIF trim screen. First it pauses playback and shows the
 * preview and play button. If zoom mode is on, it leaves it, saving the zoom state when the clip
 * is zoomed or rotated. When needed, it resets the preview clip's trim to the full length. A
 * GifTrimClickListener built around the same activity handles the dialog's result.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.activity.GifTrimClickListener;

import org.dradelor.videoeditor.database.MediaClip;

import app.export.VideoRenderController;
import app.util3.DialogUtils;

public class GifTrimClickListener5 implements View.OnClickListener {

    public final GifTrimActivity activity;

    public GifTrimClickListener5(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoRenderController player = activity.renderer;
        // Needs a renderer, a preview clip and a current clip with positive duration; otherwise
        // the click does nothing.
        if (player != null && activity.previewClip != null) {
            MediaClip currentClip = activity.currentClip;
            if (currentClip != null && currentClip.duration > 0) {
                // Stops both playback and its audio before the dialog opens.
                if (player.isPlaying()) {
                    activity.renderer.markPaused();
                    activity.renderer.stopAudioPlayer();
                }

                activity.previewContainer.setVisibility(View.VISIBLE);
                activity.playButton.setVisibility(View.VISIBLE);
                boolean zoomWasReset = false;
                if (activity.zoomButton.isSelected()) {
                    MediaClip clip = activity.currentClip;
                    // Zoom state is only saved for a clip that is zoomed or rotated.
                    if (clip.isZoomClip || clip.lastRotation != 0) {
                        activity.zoomImageView.saveCurrentMediaClip(activity.previewClip, false);
                        activity.previewClip = activity.previewClip;
                    }

                    activity.zoomButton.setSelected(false);
                    activity.zoomClipButton.setSelected(false);
                    activity.zoomImageView.setIsZommTouch(false);
                    zoomWasReset = true;
                }

                // The trim range is reset after a zoom reset or when the clip is already trimmed
                if (zoomWasReset
                        || activity.previewClip.startTime != 0
                        || (activity.previewClip.endTime != 0
                        && activity.previewClip.endTime != activity.previewClip.duration)) {
                    // A preview clip trimmed to 2000–5000 of a 10000 duration becomes 0–10000, and
                    // pendingSeekSec takes the current clip's start in seconds, so 2000 gives 2.0.
                    activity.previewClip.startTime = 0;
                    activity.previewClip.endTime = activity.previewClip.duration;
                    activity.pendingSeekSec = activity.currentClip.startTime / 1000.0f;
                }

                MediaClip clip = activity.currentClip;
                // An endTime of 0 is treated as no end set, so it is filled with the full duration
                // before being passed to the dialog.
                if (clip.endTime == 0) {
                    clip.endTime = clip.duration;
                }

                GifTrimClickListener listener = new GifTrimClickListener(activity);
                // Upper bound for the dialog: the timeline's total length in milliseconds, raised
                // to the clip's own duration if that is longer. A 4.5 s timeline gives 4500, but a
                // 6000 clip lifts it to 6000.
                int defaultEndTime = (int) (activity.timelineLoader.getTimelineData().totalDuration * 1000.0f);
                MediaClip trimClip = activity.currentClip;
                if (trimClip.duration > defaultEndTime) {
                    defaultEndTime = trimClip.duration;
                }

                // Passes lastProgressMs and the clip's current start and end as the dialog's
                // starting values.
                DialogUtils.createDurationInputDialogSimple(activity.context, listener, null, defaultEndTime,
                        activity.lastProgressMs, trimClip.startTime, trimClip.endTime, 5);
            }
        }
    }
}
