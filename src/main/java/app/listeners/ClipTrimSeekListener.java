/*
 * Turns drags on the clip editor's trim seek bar into start and end times on the activity's
 * current clip, and drives the GL preview player to match. Each touch callback first rewrites the
 * clip times from the thumb's fractional positions, then branches on the motion action. Down
 * pauses playback and rebuilds the player over a full-length preview clip. Move seeks video and
 * music and updates the time labels. Up or cancel runs the activity's trim thread, re-syncs the
 * start time from the renderer on the main handler and clears the seeking flag shortly after. All
 * state is kept on the activity.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.view.TrimSeekBar;
import hl.productor.fxlib.MediaPreviewRenderer;
import app.export2.IntLogger;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;

public class ClipTrimSeekListener implements TrimSeekBar.SeekBarListener {

    public final EditorClipActivity activity;

    public ClipTrimSeekListener(EditorClipActivity editorClipActivity) {
        this.activity = editorClipActivity;
    }

    /**
     * f and f2 are thumb positions as fractions of the clip duration. i picks the thumb: 0 for
     * start, 1 for end, and -1 for a touch that later branches treat as on neither thumb. Nothing
     * happens until both the player and the current clip exist.
     */
    public void onThumbTouch(TrimSeekBar trimSeekBar, float f, float f2, int i, MotionEvent motionEvent) {
        if (this.activity.glPlayer != null && this.activity.currentClip != null) {
            if (i == 0) {
                // Example: a duration of 10000 ms with f = 0.25 gives startTime 2500; the int cast
                // truncates any fraction.
                this.activity.currentClip.startTime = (int) (((float) this.activity.currentClip.duration) * f);
                // The end is taken from f2 only when it is unset or beyond the clip, so dragging
                // the start keeps an end that was already trimmed.
                if (this.activity.currentClip.endTime <= 0 || this.activity.currentClip.endTime > this.activity.currentClip.duration) {
                    this.activity.currentClip.endTime = (int) (((float) this.activity.currentClip.duration) * f2);
                }
                // Keeps start at or below end by pulling end up to start: start 6000 with end 5000
                // becomes 6000/6000, a zero-length clip.
                if (this.activity.currentClip.startTime > this.activity.currentClip.endTime) {
                    this.activity.currentClip.endTime = this.activity.currentClip.startTime;
                }
            } else if (i == 1) {
                // Mirror of the start branch: start is recomputed from f only when it is zero or
                // negative, or beyond the duration.
                if (this.activity.currentClip.startTime <= 0 || this.activity.currentClip.startTime > this.activity.currentClip.duration) {
                    this.activity.currentClip.startTime = (int) (((float) this.activity.currentClip.duration) * f);
                }
                this.activity.currentClip.endTime = (int) (((float) this.activity.currentClip.duration) * f2);
                // An end dragged below the start is raised to the start; the start itself never
                // moves down.
                if (this.activity.currentClip.endTime < this.activity.currentClip.startTime) {
                    this.activity.currentClip.endTime = this.activity.currentClip.startTime;
                }
            }
            IntLogger.logInt(new StringBuilder().append("mTrimSeekBar thumb:").append(i).append(" minValue:").append(f)
                    .append(" maxValue:").append(f2).append(" startTime:").append(this.activity.currentClip.startTime)
                    .append(" endTime:"), this.activity.currentClip.endTime, "EditorClipActivity");
            // Repeats the ordering guard after logging, covering thumb values other than 0 and 1,
            // which skip both branches above.
            if (this.activity.currentClip.startTime > this.activity.currentClip.endTime) {
                this.activity.currentClip.endTime = this.activity.currentClip.startTime;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isUserSeeking stays true until 100 ms after the finger lifts (see the
                    // delayed runnable in the up branch).
                    this.activity.isUserSeeking = true;
                    Logger.logError("EditorClipActivity", "mTrimSeekBar MotionEvent.ACTION_DOWN thumb:" + i);
                    // pendingIndex records which thumb was grabbed, so the up branch knows whether
                    // to re-sync the start time.
                    this.activity.pendingIndex = i;
                    this.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.getClipDuration()));
                    this.activity.touchTipText.setVisibility(View.VISIBLE);
                    // A touch on neither thumb only shows the duration tip; everything below
                    // pauses playback and resets the preview.
                    if (i != -1) {
                        if (this.activity.glPlayer.isPlaying()) {
                            this.activity.glPlayer.markPaused();
                            this.activity.glPlayer.stopAudioPlayer();
                            this.activity.trimSeekBar.setTriming(true);
                        }
                        this.activity.previewContainer.setVisibility(View.VISIBLE);
                        this.activity.playButton.setVisibility(View.GONE);
                        // Zoom editing is switched off before the rebuild, after previewClip is
                        // handed to the zoom view.
                        if (this.activity.zoomButton.isSelected()) {
                            MediaClip previewClip = this.activity.previewClip;
                            this.activity.zoomImageView.saveCurrentMediaClip(previewClip, false);
                            this.activity.previewClip = previewClip;
                            this.activity.zoomButton.setSelected(false);
                            this.activity.zoomClipButton.setSelected(false);
                            this.activity.zoomImageView.setIsZommTouch(false);
                        }
                        // The preview clip is opened to its full length before rebuildGlPlayer, so
                        // the rebuilt player covers the whole source while the trim bounds stay on
                        // currentClip.
                        this.activity.previewClip.startTime = 0;
                        this.activity.previewClip.endTime = this.activity.previewClip.duration;
                        this.activity.rebuildGlPlayer();
                        int editMode = this.activity.editMode;
                    }
                    return;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // spareFlag records that the thread has been started. Later releases call
                    // run() on the current thread, because a Thread object cannot be started
                    // twice.
                    if (!this.activity.clampTrimThread.isAlive()) {
                        if (!this.activity.spareFlag) {
                            this.activity.clampTrimThread.start();
                            this.activity.spareFlag = true;
                        } else {
                            this.activity.clampTrimThread.run();
                        }
                    }
                    this.activity.touchTipText.setVisibility(View.VISIBLE);
                    // The play button is shown only while the player is stopped.
                    if (this.activity.glPlayer.isPlaying()) {
                        this.activity.playButton.setVisibility(View.GONE);
                    } else {
                        this.activity.playButton.setVisibility(View.VISIBLE);
                    }
                    // The re-sync runs only when a thumb was grabbed on the down event.
                    if (this.activity.pendingIndex != -1) {
                        IntLogger.logInt(new StringBuilder("mTrimSeekBar MotionEvent.ACTION_UP1:").append(this.activity.pendingIndex)
                                .append(",").append(this.activity.currentClip.startTime).append(","), this.activity.currentClip.endTime, "EditorClipActivity");
                        // Runs later on the main handler's thread, after this touch callback has
                        // returned.
                        this.activity.mainHandler.post(new Runnable() {
                            public void run() {
                                LogUtil.appendAndLog(new StringBuilder("$$Start this loop! startTime :"),
                                        ClipTrimSeekListener.this.activity.currentClip.startTime, "NEW_TRIM_EDBUG");
                                // Polls the renderer position up to 1000 times with no wait
                                // between polls. For the start thumb it stops at the first
                                // position that differs from startTime. It adopts that position
                                // only if it is non-zero and within 5000 ms: start 3000 with
                                // position 3040 gives 3040, but position 9000 is rejected. For the
                                // end thumb the loop stops at once.
                                for (int i = 0; i < 1000; i++) {
                                    int position = MediaPreviewRenderer.getCurrentPosition();
                                    if (ClipTrimSeekListener.this.activity.pendingIndex == 0) {
                                        if (position != ClipTrimSeekListener.this.activity.currentClip.startTime) {
                                            IntLogger.logInt(new StringBuilder("$$Update starttime:").append(position).append(" |startTime :"),
                                                    ClipTrimSeekListener.this.activity.currentClip.startTime, "NEW_TRIM_EDBUG");
                                            if (position != 0 && ((long) Math.abs(ClipTrimSeekListener.this.activity.currentClip.startTime - position)) < 5000) {
                                                ClipTrimSeekListener.this.activity.currentClip.startTime = position;
                                            }
                                            break;
                                        } else {
                                            Logger.logError("NEW_TRIM_EDBUG", "$$Skip this loop curMediaClip.startTime :" + position);
                                        }
                                    } else if (ClipTrimSeekListener.this.activity.pendingIndex == 1) {
                                        break;
                                    }
                                }
                                // Trimming mode is turned on however the loop ended.
                                ClipTrimSeekListener.this.activity.trimSeekBar.setTriming(true);
                                IntLogger.logInt(new StringBuilder().append("mTrimSeekBar MotionEvent.ACTION_UP2:")
                                        .append(ClipTrimSeekListener.this.activity.currentClip.startTime).append(","),
                                        ClipTrimSeekListener.this.activity.currentClip.endTime, "EditorClipActivity");
                            }
                        });
                    }
                    // isUserSeeking is cleared 100 ms after release rather than at once, so
                    // anything reading it in that window still sees a seek in progress.
                    this.activity.mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            ClipTrimSeekListener.this.activity.isUserSeeking = false;
                        }
                    }, 100);
                    return;
                case MotionEvent.ACTION_MOVE:
                    Logger.logError("EditorClipActivity", "mTrimSeekBar MotionEvent.ACTION_MOVE thumb:" + i);
                    // Thumb -1 only refreshes the duration tip. Thumb 0 also seeks video and music
                    // to the new start, and any other thumb seeks both to the new end.
                    if (i == -1) {
                        this.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.getClipDuration()));
                    } else if (i == 0) {
                        this.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.getClipDuration()));
                        this.activity.minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.startTime));
                        // seekTo takes seconds and seekMusic takes milliseconds: a startTime of
                        // 2500 seeks the video to 2.5 and the music to 2500.
                        this.activity.glPlayer.seekTo(((float) this.activity.currentClip.startTime) / 1000.0f);
                        this.activity.glPlayer.seekMusic(this.activity.currentClip.startTime);
                    } else {
                        this.activity.maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.endTime));
                        this.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(this.activity.currentClip.getClipDuration()));
                        this.activity.glPlayer.seekTo(((float) this.activity.currentClip.endTime) / 1000.0f);
                        this.activity.glPlayer.seekMusic(this.activity.currentClip.endTime);
                    }
                    // Both fields are written on every move. After an end-thumb drag the absolute
                    // time still becomes the clip start.
                    this.activity.currentAbsTime = this.activity.currentClip.startTime;
                    this.activity.needsPlayerReload = true;
                    return;
                default:
                    return;
            }
        }
    }
}
