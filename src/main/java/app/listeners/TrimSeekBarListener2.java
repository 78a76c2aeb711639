/*
 * Links the quick-trim seek bar to the activity's trim state and MediaPlayer. Dragging a handle
 * turns its 0–1 value into trimStart or trimEnd in ms, keeps trimEnd at or above trimStart,
 * updates the labels and seeks the player. The progress callback seeks inside the trimmed range,
 * and onTrimStart starts or reruns the activity's trim thread. pendingState records the handle
 * pressed at touch-down, and the release later uses it.
 */
package app.listeners;

import android.view.MotionEvent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimQuickActivity;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;
import app.export2.IntLogger;

public class TrimSeekBarListener2 implements TrimToolSeekBar.SeekBarListener {
    public final TrimQuickActivity activity;

    public TrimSeekBarListener2(TrimQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrimStart() {
        // A Thread can be started only once, so after the first start (isSliding set) later calls
        // run its body on the caller's thread; while the thread is still alive nothing happens.
        if (!this.activity.trimStartThread.isAlive()) {
            if (!this.activity.isSliding) {
                this.activity.trimStartThread.start();
                this.activity.isSliding = true;
            } else {
                this.activity.trimStartThread.run();
            }
        }

    }

    @Override
    public void onTrimSeek(TrimToolSeekBar bar, float progress) {
        // Progress is a fraction of the trimmed range: with trimStart 2000, trimEnd 6000 and
        // progress 0.25 the player seeks to 2000 + 4000 × 0.25 = 3000 ms.
        int position = this.activity.trimStart + (int)(((float)(this.activity.trimEnd - this.activity.trimStart) * progress));
        if (this.activity.mediaPlayer != null) {
            this.activity.mediaPlayer.seekTo(position);
        }

    }

    @Override
    public void onTouchAction(TrimToolSeekBar bar, float minValue, float maxValue, int thumb, MotionEvent event) {
        if (this.activity.mediaPlayer != null) {
            if (thumb == 0) {
                // Moves smaller than 0.005 of the bar return at once, and that also skips the
                // label updates and seeks below for this event.
                if (Math.abs(this.activity.leftHandleOffset - minValue) < 0.005F) {
                    return;
                }

                Logger.logInfo((String)null, (new StringBuilder()).append("TrimActivity.initTrim.onSeekBar minValueLast:").append(this.activity.leftHandleOffset).append(" minValue:").append(minValue).toString());
                this.activity.leftHandleOffset = minValue;
                // With a 60000 ms video and minValue 0.25, trimStart becomes 15000; if that passes
                // trimEnd, trimEnd is raised to the same value.
                this.activity.trimStart = (int)((float)this.activity.videoDuration * minValue);
                if (this.activity.trimStart > this.activity.trimEnd) {
                    this.activity.trimEnd = this.activity.trimStart;
                }
            } else {
                // Every thumb other than 0, including -1, takes this branch and updates trimEnd
                // from maxValue.
                if (Math.abs(this.activity.rightHandleOffset - maxValue) < 0.005F) {
                    return;
                }

                Logger.logInfo((String)null, (new StringBuilder()).append("TrimActivity.initTrim.onSeekBar maxValueLast:").append(this.activity.rightHandleOffset).append(" maxValue:").append(maxValue).toString());
                this.activity.rightHandleOffset = maxValue;
                this.activity.trimEnd = (int)((float)this.activity.videoDuration * maxValue);
                // trimEnd is held at trimStart when it would fall below it, so the range never
                // goes negative.
                if (this.activity.trimEnd < this.activity.trimStart) {
                    this.activity.trimEnd = this.activity.trimStart;
                }
            }

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TimeTextUtils.setTimeDifference(this.activity.trimEnd, this.activity.trimStart, this.activity.touchTipText);
                    // With thumb -1, seeking is switched off, so the next release seeks nowhere.
                    if (thumb != -1) {
                        // A press during playback resets the progress to 0, pauses the player,
                        // puts the bar in trimming mode and shows the play button.
                        if (this.activity.mediaPlayer.isPlaying()) {
                            this.activity.trimSeekBar.setProgress(0.0F);
                            this.activity.mediaPlayer.pause();
                            this.activity.trimSeekBar.setTriming(true);
                            this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                        }

                        this.activity.pendingState = thumb;
                        this.activity.isSeekingEnabled = true;
                    } else {
                        this.activity.isSeekingEnabled = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (this.activity.isSeekingEnabled) {
                        TimeTextUtils.setTimeDifference(this.activity.trimEnd, this.activity.trimStart, this.activity.touchTipText);
                        // On release, the handle recorded at touch-down, not the current thumb,
                        // picks which label is refreshed and which edge the player seeks to.
                        if (this.activity.pendingState == 0) {
                            this.activity.trimStartText.setText(SystemUtility.getTimeMinSecFormt(this.activity.trimStart));
                            this.activity.mediaPlayer.seekTo(this.activity.trimStart);
                        } else if (this.activity.pendingState == 1) {
                            this.activity.trimEndText.setText(SystemUtility.getTimeMinSecFormt(this.activity.trimEnd));
                            this.activity.mediaPlayer.seekTo(this.activity.trimEnd);
                        }
                        Logger.logInfo("TRIM_DEBUG", "Start mediaplayer play. to get real timestamp after seek");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    TimeTextUtils.setTimeDifference(this.activity.trimEnd, this.activity.trimStart, this.activity.touchTipText);
                    // While moving, the current thumb picks the label and the seek target.
                    if (thumb == 0) {
                        this.activity.trimStartText.setText(SystemUtility.getTimeMinSecFormt(this.activity.trimStart));
                        this.activity.mediaPlayer.seekTo(this.activity.trimStart);
                    } else if (thumb == 1) {
                        this.activity.trimEndText.setText(SystemUtility.getTimeMinSecFormt(this.activity.trimEnd));
                        this.activity.mediaPlayer.seekTo(this.activity.trimEnd);
                    }

                    // displayPosition follows trimStart on every move, whichever handle is
                    // dragged.
                    this.activity.displayPosition = this.activity.trimStart;
                    IntLogger.logInt((new StringBuilder()).append("trim_start ").append(this.activity.trimStart).append(",trim_end "), this.activity.trimEnd, "TRIM SEEK");
            }

        }
    }
}
