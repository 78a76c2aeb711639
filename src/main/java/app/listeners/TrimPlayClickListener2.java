/*
 * Opens the duration input dialog for TrimActivity, first pausing playback if it is running.
 * Nothing happens without a media player or when the duration is zero or negative.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.activity.TrimClipClickListener;

import app.util3.DialogUtils;

public class TrimPlayClickListener2 implements View.OnClickListener {
    public final TrimActivity activity;

    public TrimPlayClickListener2(TrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer != null) {
            if (activity.videoDuration <= 0) {
                return;
            }

            // Pausing resets the seek bar to 0, puts it in trimming mode and restores the play
            // button image.
            if (activity.mediaPlayer.isPlaying()) {//处于播放状态
                activity.videoSeekbar.setProgress(0);
                activity.mediaPlayer.pause();
                activity.videoSeekbar.setTriming(true);  //处于编辑状态
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            }
            TrimClipClickListener clickListener = new TrimClipClickListener(activity);
            // The dialog type comes from editorType: trim gives 2, mp3 gives 4, compress and
            // compress_send give 3, video_reverse gives 15, and any other value gives 2.
            int type;
            if (activity.editorType.equals("trim")) {
                type = 2;
            } else if (activity.editorType.equals("mp3")) {
                type = 4;
            } else if (activity.editorType.equals("compress") || activity.editorType.equals("compress_send") ) {
                type = 3;
            } else if (activity.editorType.equals("video_reverse")) {
                type = 15;
            } else {
                type = 2;
            }
            // The dialog gets the click listener, the duration, the current position, the trim
            // bounds and the chosen type.
            DialogUtils.createDurationInputDialogSimple(activity.appContext, clickListener, null, activity.videoDuration, activity.playPosition, activity.trimStartTime, activity.trimEndTime, type);
        }
    }
}
