/*
 * Opens the simple duration input dialog on the quick trim screen so the user can type trim times.
 * Nothing happens without a player or when the video duration is not positive. A playing video is
 * paused first, with the seek bar reset to 0 and trimming mode on. A dialog type code chosen from
 * editorType is then passed with the duration, display position and current trim bounds, and a
 * TrimQuickClickListener receives the result.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import analytics3.DebugLog;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimQuickActivity;
import app.util3.DialogUtils;

public class TrimQuickExportClickListener implements View.OnClickListener {

    private final TrimQuickActivity activity;
    public TrimQuickExportClickListener(TrimQuickActivity trimQuickActivity) {
        this.activity = trimQuickActivity;
    }

    public void onClick(View view) {
        Context context = this.activity.context;
        DebugLog.log("TRIM_PAGE_TIME_SETTING_CLICK");
        if (this.activity.mediaPlayer != null && this.activity.videoDuration > 0) {
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.trimSeekBar.setProgress(0.0f);
                this.activity.mediaPlayer.pause();
                this.activity.trimSeekBar.setTriming(true);
                this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            }
            // The type code defaults to 2 for trim and any unlisted editorType; mp3 gives 4, both
            // compress types give 3 and video_reverse gives 15. editorType must be non-null, since
            // equals is called on it.
            int i = 2;
            if (!this.activity.editorType.equals("trim")) {
                if (this.activity.editorType.equals("mp3")) {
                    i = 4;
                } else if (this.activity.editorType.equals("compress") || this.activity.editorType.equals("compress_send")) {
                    i = 3;
                } else if (this.activity.editorType.equals("video_reverse")) {
                    i = 15;
                }
            }
            com.obsavel.videoeditor.activity.TrimQuickClickListener trimQuickClickListener = new com.obsavel.videoeditor.activity.TrimQuickClickListener(this.activity);
            DialogUtils.createDurationInputDialogSimple(this.activity.context, trimQuickClickListener, null, this.activity.videoDuration, this.activity.displayPosition, this.activity.trimStart, this.activity.trimEnd, i);
        }
    }
}
