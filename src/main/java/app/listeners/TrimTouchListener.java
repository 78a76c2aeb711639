/*
 * Turns touches on the GIF trim seek bar into trim start and end times on GifTrimActivity. Each
 * event first maps the bar's progress values onto totalDuration and keeps the start at or before
 * the end. The event's action then sets the UI work: down pauses playback and opens the trim
 * panel, and move seeks the preview to the dragged edge. Up or cancel shows the play button, syncs
 * the start with the renderer, and clears progressFrozen 100 ms later.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.capture.ui.Logger;
import app.listeners.LogUtil;
import app.export2.IntLogger;

import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.view.TrimGifSeekBar;

import hl.productor.fxlib.MediaPreviewRenderer;

import org.melvetor.danmaku.helper.SystemUtility;

public class TrimTouchListener implements TrimGifSeekBar.SeekBarListener {

    public final GifTrimActivity activity;

    public TrimTouchListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrimTouch(TrimGifSeekBar trimSeekBar, float startProgress, float endProgress,
                            int thumbIndex, MotionEvent event) {

        // This flag is set on every call, even when the early return below skips everything else.
        activity.trimTipPending = true;

        // Without a renderer or a current clip, no time is computed and no UI changes.
        if (activity.renderer == null || activity.currentClip == null) {
            return;
        }

        // Thumb 0 moves the start. Example: a startProgress of 0.6 with a totalDuration of 10000
        // gives 6000, and an end of 5000 is then raised to 6000.
        if (thumbIndex == 0) {
            activity.trimStartTime = (int) (startProgress * activity.totalDuration);
            // An end that is unset (0 or below) or past the total is first taken from endProgress.
            if (activity.trimEndTime <= 0 || activity.trimEndTime > activity.totalDuration) {
                activity.trimEndTime = (int) (endProgress * activity.totalDuration);
            }
            if (activity.trimStartTime > activity.trimEndTime) {
                activity.trimEndTime = activity.trimStartTime;
            }
        } else if (thumbIndex == 1) {
            // Thumb 1 moves the end. It takes the start from startProgress only when the start is
            // unset or past the total, and raises an end that falls below the start.
            if (activity.trimStartTime <= 0 || activity.trimStartTime > activity.totalDuration) {
                activity.trimStartTime = (int) (startProgress * activity.totalDuration);
            }
            activity.trimEndTime = (int) (endProgress * activity.totalDuration);
            if (activity.trimEndTime < activity.trimStartTime) {
                activity.trimEndTime = activity.trimStartTime;
            }
        }

        // Other thumb values, such as -1, leave both times untouched except for this final clamp.
        if (activity.trimStartTime > activity.trimEndTime) {
            activity.trimEndTime = activity.trimStartTime;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb touched on down is remembered for the up handling.
                activity.progressFrozen = true;
                activity.activeThumbIndex = thumbIndex;
                activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimEndTime - activity.trimStartTime));
                activity.touchTipText.setVisibility(View.VISIBLE);
                // For thumb -1, only the duration tip is shown.
                if (thumbIndex == -1) {
                    return;
                }
                // Playback is paused and audio stopped only if the renderer is playing; the seek
                // bar is then marked as trimming.
                if (activity.renderer.isPlaying()) {
                    activity.renderer.markPaused();
                    activity.renderer.stopAudioPlayer();
                    activity.trimSeekBar.setTriming(true);
                }
                activity.trimPanel.setVisibility(View.VISIBLE);
                activity.playButton.setVisibility(View.GONE);
                // An active zoom is saved into previewClip and switched off before trimming
                // starts.
                if (activity.zoomButton.isSelected()) {
                    activity.zoomImageView.saveCurrentMediaClip(activity.previewClip, false);
                    activity.zoomButton.setSelected(false);
                    activity.zoomClipButton.setSelected(false);
                    activity.zoomImageView.setIsZommTouch(false);
                }
                // previewClip is reset to its full length before the database refresh.
                activity.previewClip.startTime = 0;
                activity.previewClip.endTime = activity.previewClip.duration;
                activity.refreshMediaDatabase();
                return;

            case MotionEvent.ACTION_MOVE:
                Logger.logError("EditorClipActivity", "mTrimSeekBar MotionEvent.ACTION_MOVE thumb:" + thumbIndex);
                // Thumb -1 only updates the duration tip. Thumb 0 also shows the start and seeks
                // there; any other thumb shows the end and seeks there. seekTo receives the time
                // divided by 1000, while seekMusic receives the raw value.
                if (thumbIndex == -1) {
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimEndTime - activity.trimStartTime));
                } else if (thumbIndex == 0) {
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimEndTime - activity.trimStartTime));
                    activity.minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimStartTime));
                    activity.renderer.seekTo(activity.trimStartTime / 1000.0f);
                    activity.renderer.seekMusic(activity.trimStartTime);
                    System.out.println(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.getClipDuration()) + "3333");
                } else {
                    activity.maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimEndTime));
                    activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.trimEndTime - activity.trimStartTime));
                    activity.renderer.seekTo(activity.trimEndTime / 1000.0f);
                    activity.renderer.seekMusic(activity.trimEndTime);
                    System.out.println(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.getClipDuration()) + "4444");
                }
                // lastProgressMs follows the start time whichever thumb moved.
                activity.lastProgressMs = activity.trimStartTime;
                activity.dataChanged = true;
                return;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.touchTipText.setVisibility(View.VISIBLE);
                // The play button is shown only while the renderer is not playing.
                if (activity.renderer.isPlaying()) {
                    activity.playButton.setVisibility(View.GONE);
                } else {
                    activity.playButton.setVisibility(View.VISIBLE);
                }
                // No sync is posted when the touch began on thumb -1.
                if (activity.activeThumbIndex != -1) {
                    LogUtil.appendAndLog(new StringBuilder("mTrimSeekBar MotionEvent.ACTION_UP1:")
                                    .append(activity.activeThumbIndex).append(",").append(activity.currentClip.startTime).append(","),
                            activity.currentClip.endTime, "EditorClipActivity");
                    activity.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IntLogger.logInt(new StringBuilder("$$Start this loop! startTime :"),
                                    activity.currentClip.startTime, "NEW_TRIM_EDBUG");
                            // Polls the renderer position at most 1000 times on the UI handler.
                            // For thumb 0 it keeps polling while the position still equals
                            // trimStartTime. On the first value that differs it stops, and adopts
                            // that value only if it is nonzero and within 5000 of the start: 3000
                            // against 3040 becomes 3040, while 3000 against 9000 stays 3000. Thumb
                            // 1 stops at once; any other thumb runs all passes without changes.
                            for (int i = 0; i < 1000; i++) {
                                int curTrim = MediaPreviewRenderer.getCurrentPosition();
                                int thumb = activity.activeThumbIndex;
                                if (thumb == 0) {
                                    if (curTrim != activity.trimStartTime) {
                                        LogUtil.appendAndLog(new StringBuilder("$$Update starttime:").append(curTrim)
                                                .append(" |startTime :"), activity.currentClip.startTime, "NEW_TRIM_EDBUG");
                                        if (curTrim != 0) {
                                            if (Math.abs(activity.trimStartTime - curTrim) < 5000) {
                                                activity.trimStartTime = curTrim;
                                            }
                                        }
                                        break;
                                    } else {
                                        Logger.logError("NEW_TRIM_EDBUG",
                                                "$$Skip this loop curMediaClip.startTime :" + curTrim);
                                    }
                                } else if (thumb == 1) {
                                    break;
                                }
                            }
                            activity.trimSeekBar.setTriming(true);
                            LogUtil.appendAndLog(new StringBuilder().append("mTrimSeekBar MotionEvent.ACTION_UP2:")
                                            .append(activity.currentClip.startTime).append(","), activity.currentClip.endTime,
                                    "EditorClipActivity");
                        }
                    });
                }
                activity.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.progressFrozen = false;
                    }
                }, 100);
                return;
        }
    }
}
