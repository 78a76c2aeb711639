/*
 * Click handler that opens a duration input dialog for trimming, first stopping playback if it is
 * running. Nothing happens without a player or when the duration is 0 or less.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiSelectClickListener;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

import app.util3.DialogUtils;

public class TrimPreviewClickListener implements View.OnClickListener {
    public final TrimMultiSelectClipActivity activity;

    public TrimPreviewClickListener(TrimMultiSelectClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer != null && activity.duration > 0) {
            // A playing video is paused, the seek bar is reset to 0 and put in trimming mode, and
            // the button goes back to its play image, so the dialog opens on a stopped player.
            if (activity.mediaPlayer.isPlaying()) {
                activity.trimSeekBar.setProgress(0.0F);
                activity.mediaPlayer.pause();
                activity.trimSeekBar.setTriming(true);
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            }
            TrimMultiSelectClickListener l = new TrimMultiSelectClickListener(activity);
            // The dialog gets the total duration, the current position and the trim bounds, with
            // TrimMultiSelectClickListener passed as its listener.
            DialogUtils.createDurationInputDialogSimple(
                    activity.context, l,
                    null,
                    activity.duration,
                    activity.currentPosition,
                    activity.trimStart,
                    activity.trimEnd,
                    1);

        }
    }
}
