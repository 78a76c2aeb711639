/*
 * Adds the trimmed range of a video as a new clip. A click is refused with a toast when nothing is
 * trimmed, when the range is 100 ms or shorter, or when 10 clips already exist. Otherwise it
 * pauses playback, stores a MediaClipTrim holding the range and a frame from its start, refreshes
 * the storyboard, resets the selection to the whole video and seeks to 0. For the first clip added
 * in trim-select mode, a hint about the add button appears, at most twice in all, counted in a
 * preference.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.MediaClipTrim;

import app.capture.ui.PopupTipsHelper;

public class TrimClipAddClickListener implements View.OnClickListener {
    public final TrimMultiSelectClipActivity activity;

    public TrimClipAddClickListener(TrimMultiSelectClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Untrimmed means start 0 and an end that is either unset (0) or the full duration; for
        // example start 0, end 60000 and duration 60000 is refused.
        if (activity.trimStart == 0 && (activity.trimEnd == 0 || activity.trimEnd == activity.duration)) {
            VsCommunityToast.showToast(activity.context, R.string.video_no_trim_clip_toast, -1, 1);
            return;
        }

        // Example: start 2000 and end 2100 give 100 and are refused, while end 2101 passes; start
        // 500 with an unset end of 0 gives -500 and is refused too.
        int trimDuration = activity.trimEnd - activity.trimStart;
        if (trimDuration <= 100) {
            VsCommunityToast.showToast(activity.context, R.string.video_trim_clip_duration_toast, -1, 1);
            return;
        }

        AbsMediaPlayer mediaPlayer = activity.mediaPlayer;
        if (mediaPlayer != null) {
            boolean playing = mediaPlayer.isPlaying();
            if (playing) {
                activity.mediaPlayer.pause();
                // The seek bar is set to trimming only when playback was actually paused here.
                activity.trimSeekBar.setTriming(true);
            }
        }

        if (activity.trimEnd == 0) {
            activity.trimEnd = activity.duration;
        }

        if (activity.trimStart >= activity.trimEnd) {
            VsCommunityToast.showToast(activity.context, R.string.video_trim_clip_duration_toast, -1, 1);
            return;
        }

        // Refusing at a size of 10 caps the list at 10 clips.
        if (activity.clipList.size() >= 10) {
            VsCommunityToast.showToast(activity.context, R.string.video_clip_count_toast, -1, 1);
            return;
        }

        activity.hasUnsavedChanges = true;
        MediaClipTrim clipTrim = new MediaClipTrim();
        int startTime = activity.trimStart;
        clipTrim.startTime = startTime;
        clipTrim.endTime = activity.trimEnd;
        clipTrim.duration = clipTrim.endTime - startTime;

        String videoPath = activity.videoPath;
        Bitmap bitmap;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // frame time is given in microseconds
            bitmap = retriever.getFrameAtTime(startTime * 1000L);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure opening the file or reading the frame leaves the clip without a bitmap
            // instead of cancelling the add.
            bitmap = null;
        }
        if (bitmap != null) {
            clipTrim.bitmap = bitmap;
        }

        activity.clipList.add(clipTrim);
        activity.storyBoardView.setData(activity.clipList);
        activity.trimStart = 0;
        // After the add, the selection covers the whole video again, and the labels, tip view,
        // seek bar and player position below are updated to match.
        activity.trimEnd = activity.duration;

        String trimStartTime = SystemUtility.getTimeMinSecFormt(0);
        activity.trimStartLabel.setText(trimStartTime);
        String trimEndTime = SystemUtility.getTimeMinSecFormt(activity.trimEnd);
        activity.trimEndLabel.setText(trimEndTime);
        TimeTextUtils.setTimeDifference(activity.trimEnd, activity.trimStart, activity.touchTipView);
        activity.trimSeekBar.setProgress(0.0F);
        activity.trimSeekBar.setTrimRange(activity.trimStart, activity.trimEnd, activity.trimEnd);
        activity.mediaPlayer.seekTo(0);

        if (activity.isTrimSelecting) {
            int size = activity.clipList.size();
            if (size == 1) {
                Context context = activity.context;
                // The count is stored as a string; a null, empty or unparsable value counts as 0,
                // since the catch also takes the exception from calling equals on null.
                String flagStr = AppPrefs.getPrefString(context, "preview_trim_add_drag_axis_flag");

                int flagValue;
                try {
                    if (flagStr.equals("")) {
                        flagValue = 0;
                    } else {
                        flagValue = Integer.parseInt(flagStr);
                    }
                } catch (Exception e) {
                    flagValue = 0;
                }

                // The tip shows while the stored count is below 2, and the count is raised each
                // time: 0 shows it and stores 1, 1 shows it and stores 2, 2 never shows it again.
                boolean shouldShowTip = flagValue < 2;
                if (shouldShowTip) {
                    StringBuilder builder = new StringBuilder();
                    String newFlagValue = builder.append(flagValue + 1).toString();
                    AppPrefs.putStringPref(context, "preview_trim_add_drag_axis_flag", newFlagValue);
                }

                if (shouldShowTip) {
                    int delay = activity.getResources().getInteger(R.integer.slider_anim_duration);
                    Runnable showRunnable = new Runnable() {
                        public void run() {
                            // Checked when the task runs, because the activity can finish during
                            // the delay.
                            if (!activity.isFinishing()) {
                                PopupTipsHelper.showTipsWithRelayout(activity.context,
                                        activity.addClipButton, R.string.bt_trim_clip_add_tips, 3, null);
                            }
                        }
                    };
                    activity.messageHandler.postDelayed(showRunnable, delay);
                }
            }
        }

        // Every click that reaches this point ends trim-select mode, so the tip check applies only
        // to the first add made in that mode.
        activity.isTrimSelecting = false;
    }
}
