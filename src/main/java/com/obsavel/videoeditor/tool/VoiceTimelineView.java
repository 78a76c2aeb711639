/*
 * Draws voice clips on a horizontally scrolling timeline and turns touches into playhead scrolls
 * or clip moves. The clips live in the voice list of mediaDatabase, each with a start and end time
 * in milliseconds. The view scrolls in pixels through timelinePosition, and timelineToMsec and
 * msecToTimeline convert between the two. onTouchEvent either scrolls the playhead or, when a
 * press lands on a handle of the selected clip, shifts that clip between its neighbours; onDraw
 * paints thumbnails, clip rectangles, outline and handles from the same state. Recording runs as
 * addRecordSound, which places a clip at the playhead, then finishRecording or
 * updateRecordedSound, which fill in its path and length and clear the selection.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;

import app.util3.FileUtils;

/**
 * A time t in milliseconds appears on screen at x = centerX - timelinePosition + t * tickWidth /
 * msecPerFrame, so the playhead always sits at centerX.
 */
public class VoiceTimelineView extends BaseTimelineView {

    public interface OnTimelineListener {
        public void onTimelineChanged(int mSec);

        public void onSoundSelected(SoundEntity sound);

        /**
         * time is the playhead position in milliseconds divided by 1000, so it arrives in seconds.
         */
        public void onTimeChanged(boolean isScrolling, float time);

        /**
         * leftRight is 0 when the left handle was grabbed (pendingOffset 1) and 1 otherwise; this
         * is sent after every processed move of a drag.
         */
        void onSoundDragged(int leftRight, SoundEntity sound);

        /**
         * Sent once when the finger lifts or the gesture is cancelled during a drag, with the same
         * 0/1 handle code as onSoundDragged.
         */
        void onSoundDragEnd(int leftRight, SoundEntity sound);

        /**
         * Sent first on every press, before the handle hit test runs.
         */
        void onTouchDown(VoiceTimelineView voiceTimelineView);
    }

    /**
     * Every call site checks this for null, so the view works with no listener set.
     */
    public OnTimelineListener timelineListener;

    /**
     * When true, onDraw leaves out the outline and handles of the selected clip; set through
     * setCurSound.
     */
    public boolean curSound;

    /**
     * Holds EDIT_NULL, EDIT_SOUND_DRAGGING or RECORD_DONE in the shown code: a press on a handle
     * sets dragging, release resets to EDIT_NULL, and finishRecording sets RECORD_DONE, which
     * ACTION_MOVE treats like EDIT_NULL.
     */
    public int editState = EDIT_NULL;

    /**
     * Compared with timelineWidth in onDraw: with a zero-width timeline nothing beyond the base
     * class drawing is painted.
     */
    private static final int VIDEO_NULL = 0;

    static final int EDIT_NULL = 1;

    private static final int EDIT_SOUND_DRAGGING = 2;

    private static final int EDIT_SEEKING = 3;

    private static final int RECORD_DONE = 5;

    /**
     * The selected clip. Outline, handles, dragging, adjustCurSoundLength and both
     * recording-finish methods act on it; scrolling clears it and a release without fling selects
     * the clip under the playhead.
     */
    public SoundEntity curSoundEntity;

    /**
     * When true, ACTION_MOVE does not move the selected clip and onDraw stops before the outline
     * and handles; scrolling the playhead still works.
     */
    public boolean locked = false;

    public VoiceTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHandleBitmaps("VoiceTimeline");
    }

    public SoundEntity getCurSoundEntity() {
        return curSoundEntity;
    }

    @Override
    public void onSeekChanged(boolean isUp) {
        // Every seek step reports the timeline and the clip under the playhead, but only the final
        // step (isUp) changes the selection and reports the time in seconds, so handles follow the
        // settled position.
        if (timelineListener != null) {
            int msec = timelineToMsec(timelinePosition);
            SoundEntity sound = getSoundAt(msec);
            timelineListener.onTimelineChanged(getTimeline());
            timelineListener.onSoundSelected(sound);
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView.refreshUI fastScrollMoving:"
                    + fastScrollMoving + " isUp:" + isUp);
            if (isUp) {
                curSoundEntity = sound;
                timelineListener.onTimeChanged(false, msec / 1000f);
            }
        }
    }

    /**
     * @param msec 要延长的毫秒数
     * @return 0:没有当前声音,1:延长被裁剪,2:延长未被裁剪
     */
    public int adjustCurSoundLength(int msec) {
        // The selected clip's end is pushed out by msec first and clamped afterwards: against the
        // next clip's start, or against the timeline end for the last clip. change keeps how much
        // of msec was accepted. Example: end 4000, msec 500, next clip starts at 4200: end becomes
        // 4500, overshoot 300, change 200, end is pulled back to 4200, the playhead advances by
        // msecToTimeline(200) and the result is 1.
        if (curSoundEntity == null) {
            return 0;
        }
        // The entry after index is treated as the next clip on the timeline, so this relies on the
        // list being in time order.
        int index = mediaDatabase.getVoiceList().indexOf(curSoundEntity);
        int change;
        curSoundEntity.gVideoEndTime += msec;
        // end_time is kept equal to gVideoEndTime, both here and after clamping.
        curSoundEntity.end_time = curSoundEntity.gVideoEndTime;
        if (index == mediaDatabase.getVoiceList().size() - 1) {
            int rightMax = timelineToMsec(timelineWidth);
            Logger.logInfo("VoiceTimelineView",
                    "VoiceTimelineView.addRecordClip rightMax:"
                            + rightMax + " curSound.gVideoEndTime:"
                            + curSoundEntity.gVideoEndTime);
            if (curSoundEntity.gVideoEndTime > rightMax) {
                int changeOld = curSoundEntity.gVideoEndTime - rightMax;
                change = msec - changeOld;
                curSoundEntity.gVideoEndTime = rightMax;
                curSoundEntity.end_time = rightMax;
            } else {
                change = msec;
            }
        } else {
            SoundEntity next = mediaDatabase.getVoiceList().get(index + 1);
            if (curSoundEntity.gVideoEndTime > next.gVideoStartTime) {
                int changeOld = curSoundEntity.gVideoEndTime - next.gVideoStartTime;
                change = msec - changeOld;
                curSoundEntity.gVideoEndTime = next.gVideoStartTime;
                curSoundEntity.end_time = next.gVideoStartTime;
            } else {
                change = msec;
            }
        }
        // The playhead follows the new end, moving by the accepted part only.
        timelinePosition += msecToTimeline(change);
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView.addRecordClip msec:" + msec
                + " tmpmsec:" + change + " startTimeline:" + timelinePosition);
        invalidate();
        if (timelineListener != null) {
            timelineListener.onTimelineChanged(getTimeline());
            timelineListener.onSoundSelected(curSoundEntity);
        }
        // Only a clamp can make change smaller than msec, since the overshoot subtracted is always
        // positive.
        if (change < msec) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a database or with a zero-width timeline only the base class drawing remains.
        if (mediaDatabase == null || timelineWidth == VIDEO_NULL) {
            return;
        }

        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView.onDraw is called~");
        int[] index = calStartEndIndex(timelinePosition);
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView.onDraw startTimeline:"
                + timelinePosition +
                " startIndex:" + index[0] + " endIndex:" + index[1]);
        setPaint(5);

        // xpos is the screen x of timeline pixel 0; maxx is where the timeline ends on screen, and
        // thumbnails and clips are cut off there.
        float xpos = -timelinePosition + centerX;
        float minx = xpos + index[0] * tickWidth;
        float maxx = xpos + timelineWidth;
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView.onDraw minx:" + minx
                + " maxx:" + maxx);

        if (frameList != null) {

            // Thumbnails are laid out backward from the end of the list: count whole frames fit,
            // plus one when lastFrameWidth is nonzero, and the remainder becomes a cropped frame
            // at minx. Example: maxx - minx = 1050, lastFrameWidth 0, frameWidth 100 gives width
            // 1050, count 10 and remainder 50, so frame size-11 is drawn cropped to 50 pixels at
            // minx and full frames start at minx + 50.
            int width = Math.round(maxx - minx - lastFrameWidth);

            int count = width / frameWidth;
            if (lastFrameWidth > 0) {
                count++;
            }
            float difWidth = width % frameWidth;
            // current_index goes negative when the list holds fewer frames than fit; it is clamped
            // to 0 before use.
            int current_index = frameList.size() - count;

            int dif_width = Math.round(difWidth);
            if (dif_width > 0) {
                current_index--;
                if (current_index < 0) {
                    current_index = 0;
                }
                int maxIndex = frameList.size();

                Bitmap bitmap = null;
                if (current_index < maxIndex) {
                    bitmap = frameList.get(current_index);
                    if (bitmap != null) {
                        // Takes the rightmost dif_width columns of the frame so the partial piece
                        // meets the full frame drawn after it.
                        Bitmap btmp = Bitmap.createBitmap(bitmap,
                                Math.abs(bitmap.getWidth() - dif_width),
                                0, dif_width, bitmap.getHeight());
                        Logger.logInfo("VoiceTimelineView",
                                "VoiceTimelineView.onDraw left:" + minx + " top:" + topPadding);
                        canvas.drawBitmap(btmp, minx, 0 + topPadding, null);
                    }
                }
                // The cropped frame has been used, so full frames start with the next one.
                current_index++;
            }
            if (current_index < 0) {
                current_index = 0;
            }
            for (int i = current_index; i < frameList.size(); i++) {
                int j = i - current_index;

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("VoiceTimelineView.onDraw current_index:");
                stringBuilder.append(current_index);
                stringBuilder.append(" seekBitmapSize:");
                stringBuilder.append(frameCount);
                stringBuilder.append(" i:");
                stringBuilder.append(i);
                stringBuilder.append(" j:");
                stringBuilder.append(j);

                Logger.logInfo("VoiceTimelineView", stringBuilder.toString());

                if (frameList.size() > 0 && i < frameList.size()) {

                    Bitmap bitmap = frameList.get(i);
                    if (bitmap != null) {
                        // j counts full frames from current_index, placing each frameWidth apart
                        // after the cropped piece.
                        float left = dif_width + minx + frameWidth * j;
                        Logger.logInfo("VoiceTimelineView",
                                "VoiceTimelineView.onDraw left:" + left + " top:" + topPadding);
                        canvas.drawBitmap(bitmap, left, 0 + topPadding, null);
                    }
                }
            }
        }
        // 开始画声音
        float startX = 0;
        float endX = 0;
        if (mediaDatabase != null && mediaDatabase.getVoiceList() != null) {
            ArrayList<SoundEntity> allSounds = mediaDatabase.getVoiceList();
            for (int i = 0; i < allSounds.size(); i++) {
                SoundEntity sound = allSounds.get(i);
                // Start x adds the clip start times tickWidth / msecPerFrame, truncated to whole
                // pixels; the width is derived the same way from the clip length. Example:
                // tickWidth 10, msecPerFrame 100, clip 2000 to 3500 ms gives an offset of 200 px
                // and a width of 150 px.
                float soundStartX = -timelinePosition + centerX;
                soundStartX += (int) (sound.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                float soundEndX = (sound.gVideoEndTime - sound.gVideoStartTime) * 1.0f;
                soundEndX = (int) (soundEndX * tickWidth / msecPerFrame);
                soundEndX += soundStartX;
                // The loop stops at the first clip starting past the timeline end, so clips after
                // it in the list are not drawn; this depends on time order.
                if (soundStartX > maxx) {
                    break;
                }

                // A clip running past the timeline end is cut to maxx on screen and its stored
                // gVideoEndTime is rewritten to match, so drawing also changes the data.
                if (soundEndX > maxx) {
                    soundEndX = maxx;
                    sound.gVideoEndTime = (int) ((soundEndX - soundStartX) * msecPerFrame
                            / tickWidth) + sound.gVideoStartTime;
                }
                // The selected clip gets paint 4 and the rest paint 0; its screen edges are kept
                // for the outline below.
                if (curSoundEntity != null && sound.equals(curSoundEntity)) {
                    setPaint(4);
                } else {
                    setPaint(0);
                }
                canvas.drawRect(soundStartX, 0 + topPadding,
                        soundEndX, bottomY, paint);
                // the frame lines below use the selected sound
                if (curSoundEntity != null && sound.equals(curSoundEntity)) {
                    startX = soundStartX;
                    endX = soundEndX;
                }
            }
        }

        // The axis and triangle bitmaps are hidden while a clip is being dragged.
        if (editState != EDIT_SOUND_DRAGGING) {
            setPaint(2);
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }
        if (locked) {
            return;
        }
        // The outline and handles need a selected clip and curSound false; the lock returned
        // earlier.
        if (!curSound && curSoundEntity != null) {
            if (editState == EDIT_SEEKING || editState == EDIT_SOUND_DRAGGING
                    || editState == EDIT_NULL) {
                paint.setColor(seekLineColor);
                // top
                canvas.drawRect(startX, 0 + topPadding, endX, 0 + topPadding + 1, paint);
                // bottom
                canvas.drawRect(startX, bottomY - 1, endX, bottomY, paint);

                // 画两个点
                startX = -timelinePosition + centerX;
                // Handle positions are recomputed from the selected clip rather than taken from
                // the loop, then limited to maxx, with start never passing end.
                startX += (int) (curSoundEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                endX = (curSoundEntity.gVideoEndTime - curSoundEntity.gVideoStartTime) * 1.0f;
                endX = (int) (endX * tickWidth / msecPerFrame);
                endX += startX;
                if (endX > maxx) {
                    endX = maxx;
                }
                if (startX > endX) {
                    startX = endX;
                }
                // The handle drawn second lands on top. During a drag the grabbed handle is drawn
                // last and passed true; otherwise, near the left sixth of the view the end handle
                // goes on top, elsewhere the start handle, following the same left-edge rule as
                // the hit test in ACTION_DOWN.
                if (editState == EDIT_SOUND_DRAGGING && pendingOffset == 1) {
                    drawHandle(endX, false, canvas, 2);
                    drawHandle(startX, true, canvas, 1);
                } else if (editState == EDIT_SOUND_DRAGGING && pendingOffset == 2) {
                    drawHandle(startX, false, canvas, 1);
                    drawHandle(endX, true, canvas, 2);
                } else {
                    int viewWidthSub = viewWidth / 6; //左右预留部分交互
                    if (startX <= viewWidthSub) {
                        drawHandle(startX, false, canvas, 1);
                        drawHandle(endX, false, canvas, 2);
                    } else {
                        drawHandle(endX, false, canvas, 2);
                        drawHandle(startX, false, canvas, 1);
                    }
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns true, so the view consumes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取消惯性
                resetFling();
                if (timelineListener != null) {
                    timelineListener.onTouchDown(this);
                }
                // The parent may not intercept until UP or CANCEL, so horizontal drags stay with
                // this view.
                getParent().requestDisallowInterceptTouchEvent(true);

                // unusedFloat holds the x of the previous handled event; ACTION_MOVE measures dx
                // from it.
                unusedFloat = (int) event.getX();
                if (curSoundEntity != null) {
                    // leftPos and rightPos are the selected clip's screen edges, computed as in
                    // onDraw; a press within handleInset of an edge grabs that handle.
                    float touchX = event.getX();
                    float leftPos = -timelinePosition + centerX;
                    leftPos += (int) (curSoundEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                    float rightPos = (curSoundEntity.gVideoEndTime - curSoundEntity.gVideoStartTime) * 1.0f;
                    rightPos = (int) (rightPos * tickWidth / msecPerFrame);
                    rightPos += leftPos;
                    int viewWidthSub = viewWidth / 6; //左右预留部分交互
                    // When both edges are within reach, order decides: near the left sixth of the
                    // view or at or right of rightPos, the right handle is tested first; elsewhere
                    // the left one. pendingOffset 1 means left, 2 right, 0 none.
                    if (touchX <= viewWidthSub || touchX >= rightPos) {
                        if (touchX > leftPos
                                && (touchX > rightPos - handleInset)
                                && (touchX < rightPos + handleInset)) {
                            pendingOffset = 2;
                        } else if (touchX > leftPos - handleInset
                                && touchX < leftPos + handleInset) {
                            pendingOffset = 1;
                        } else {
                            pendingOffset = 0;
                        }
                    } else {
                        if ((touchX > leftPos - handleInset)
                                && (touchX < leftPos + handleInset)) {
                            pendingOffset = 1;
                        } else if (touchX > rightPos - handleInset
                                && touchX < rightPos + handleInset) {
                            pendingOffset = 2;
                        } else {
                            pendingOffset = 0;
                        }

                    }
                    // Only a handle hit starts a drag; with no selected clip editState is left as
                    // it was.
                    if (pendingOffset != 0) {
                        editState = EDIT_SOUND_DRAGGING;
                    } else {
                        editState = EDIT_NULL;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag reports the handle and skips the playhead lookup below.
                if (editState == EDIT_SOUND_DRAGGING && this.curSoundEntity != null
                        && timelineListener != null) {
                    timelineListener.onSoundDragEnd(pendingOffset == 1 ? 0 : 1, this.curSoundEntity);
                    editState = EDIT_NULL;
                } else {
                    unusedFloat = 0;
                    int touchX = (int) event.getX();
                    pendingOffset = 0;
                    editState = EDIT_NULL;

                    // Without a fling the selection jumps to the clip under the playhead, or null,
                    // and the time is reported in seconds; with a fling startFling is called
                    // instead.
                    if (!isFlinging()) {
                        int msec = timelineToMsec(timelinePosition);
                        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- ccc");
                        SoundEntity sound = getSoundAt(msec);
                        curSoundEntity = sound;
                        if (timelineListener != null) {
                            timelineListener.onTimeChanged(false, msec / 1000f);
                        }
                    } else {
                        startFling();
                    }
                }
                invalidate();
                // Hands touch interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float touchx = event.getX();
                float dx = touchx - unusedFloat;
                // Moves under 0.01 px return before unusedFloat is updated, so tiny moves add up
                // until they pass the threshold.
                if (Math.abs(dx) < 0.01) {
                    return true;
                }

                updateFlingSpeed(dx);

                // Scrolling drops the selection and moves the playhead against the finger, clamped
                // to 0..timelineWidth; a finger moving 30 px right lowers timelinePosition by 30.
                if (editState == EDIT_NULL
                        || editState == RECORD_DONE) {
                    Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 777");
                    curSoundEntity = null;
                    //scroll the timeline with dx scales
                    timelinePosition -= dx;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (editState == EDIT_SOUND_DRAGGING && curSoundEntity != null) {
                    //声音滑动
                    if (locked) {
                        return true;
                    }

                    // Auto-scroll while dragging: a finger moving right past widthPixels -
                    // halfiScreenWidth scrolls forward by quarteriScreenWidth times how far into
                    // that band it is. Example: widthPixels 1000, halfiScreenWidth 500,
                    // quarteriScreenWidth 250, touchx 900 gives 250 * 400 / 500 = 200 px. The same
                    // amount is added to dx so the clip keeps pace with the scroll.
                    if (touchx >= halfiScreenWidth
                            || dx >= 0) {
                        if (touchx > dm.widthPixels - halfiScreenWidth
                                && dx > 0) {
                            // Near the end the scroll stops at timelineWidth and dx gains only the
                            // remaining distance.
                            if (timelinePosition + quarteriScreenWidth > timelineWidth) {
                                dx += timelineWidth - timelinePosition;
                                timelinePosition = timelineWidth;
                            } else {
                                int j = dm.widthPixels;
                                dx += quarteriScreenWidth
                                        * ((halfiScreenWidth - j + touchx) / (float) halfiScreenWidth);
                                timelinePosition += quarteriScreenWidth
                                        * ((halfiScreenWidth - j + touchx) / (float) halfiScreenWidth);
                            }
                        }
                    } else {
                        // Mirror case for a finger moving left in the left half: scroll back by
                        // quarteriScreenWidth * (halfiScreenWidth - touchx) / halfiScreenWidth, or
                        // straight to 0 when less than a quarter remains.
                        int i = halfiScreenWidth;
                        if (timelinePosition >= quarteriScreenWidth) {
                            dx -= quarteriScreenWidth
                                    * ((i - touchx) / (float) i);
                            timelinePosition -= quarteriScreenWidth
                                    * ((i - touchx) / (float) i);
                        } else {
                            dx -= timelinePosition;
                            timelinePosition = 0;
                        }
                    }
                    // The pixel delta is truncated to an int before conversion to milliseconds.
                    int tempDx = (int) dx;
                    tempDx = timelineToMsec(tempDx);

                    // Either handle moves the whole clip: duration stays fixed and the other end
                    // is recomputed from it. For a sole clip the left handle keeps start within
                    // 0..durationMsec - duration, while the right handle keeps end within
                    // duration..rightMax.
                    if (mediaDatabase.getVoiceList().size() == 1) {
                        if (pendingOffset == 1) {
                            curSoundEntity.gVideoStartTime += tempDx;
                            if (curSoundEntity.gVideoStartTime > (durationMsec - curSoundEntity.duration)) {
                                curSoundEntity.gVideoStartTime =
                                        (durationMsec - curSoundEntity.duration);
                            }
                            if (curSoundEntity.gVideoStartTime < 0) {
                                curSoundEntity.gVideoStartTime = 0;
                            }
                            curSoundEntity.gVideoEndTime =
                                    (curSoundEntity.gVideoStartTime + curSoundEntity.duration);
                        } else {
                            curSoundEntity.gVideoEndTime += tempDx;
                            if (curSoundEntity.gVideoEndTime < curSoundEntity.duration) {
                                curSoundEntity.gVideoEndTime = curSoundEntity.duration;
                            }
                            int rightMax = timelineToMsec(timelineWidth);
                            if (curSoundEntity.gVideoEndTime > rightMax) {
                                curSoundEntity.gVideoEndTime = rightMax;
                            }
                            curSoundEntity.gVideoStartTime = curSoundEntity.gVideoEndTime
                                    - curSoundEntity.duration;

                        }
                    } else if (mediaDatabase.getVoiceList().size() > 1) {
                        // With neighbours the clip stays between the previous clip's end and the
                        // next clip's start, or 0 and the timeline end at the list ends. Example:
                        // previous ends at 3000, next starts at 9000, duration 2000, so start
                        // stays in 3000..7000. If the gap is shorter than duration the clamp
                        // applied last wins: the upper bound for the left handle, the lower bound
                        // for the right.
                        int index = mediaDatabase.getVoiceList().indexOf(curSoundEntity);
                        if (pendingOffset == 1) {
                            curSoundEntity.gVideoStartTime += tempDx;

                            SoundEntity prev = null;
                            if (index == 0) {
                                if (curSoundEntity.gVideoStartTime < 0) {
                                    curSoundEntity.gVideoStartTime = 0;
                                }
                            } else {
                                prev = mediaDatabase.getVoiceList().get(index - 1);
                                if (curSoundEntity.gVideoStartTime < prev.gVideoEndTime) {
                                    curSoundEntity.gVideoStartTime = prev.gVideoEndTime;
                                }
                            }

                            SoundEntity next = null;
                            if (index == mediaDatabase.getVoiceList().size() - 1) {
                                int rightMax = timelineToMsec(timelineWidth);
                                if (curSoundEntity.gVideoStartTime > rightMax - curSoundEntity.duration) {
                                    curSoundEntity.gVideoStartTime = rightMax
                                            - curSoundEntity.duration;
                                }
                            } else {
                                next = mediaDatabase.getVoiceList().get(index + 1);
                                if (curSoundEntity.gVideoStartTime > next.gVideoStartTime
                                        - curSoundEntity.duration) {
                                    curSoundEntity.gVideoStartTime = next.gVideoStartTime
                                            - curSoundEntity.duration;
                                }
                            }
                            curSoundEntity.gVideoEndTime = curSoundEntity.gVideoStartTime
                                    + curSoundEntity.duration;
                        } else {
                            curSoundEntity.gVideoEndTime += tempDx;
                            SoundEntity next = null;
                            if (index == mediaDatabase.getVoiceList().size() - 1) {
                                int rightMax = timelineToMsec(timelineWidth);
                                if (curSoundEntity.gVideoEndTime > rightMax) {
                                    curSoundEntity.gVideoEndTime = rightMax;
                                }
                            } else {
                                next = mediaDatabase.getVoiceList().get(index + 1);
                                if (curSoundEntity.gVideoEndTime > next.gVideoStartTime) {
                                    curSoundEntity.gVideoEndTime = next.gVideoStartTime;
                                }
                            }
                            SoundEntity prev = null;
                            if (index == 0) {
                                if (curSoundEntity.gVideoEndTime < curSoundEntity.duration) {
                                    curSoundEntity.gVideoEndTime = curSoundEntity.duration;
                                }
                            } else {
                                prev = mediaDatabase.getVoiceList().get(index - 1);
                                if (curSoundEntity.gVideoEndTime < prev.gVideoEndTime
                                        + curSoundEntity.duration) {
                                    curSoundEntity.gVideoEndTime = prev.gVideoEndTime
                                            + curSoundEntity.duration;
                                }
                            }
                            curSoundEntity.gVideoStartTime = curSoundEntity.gVideoEndTime
                                    - curSoundEntity.duration;
                        }
                    }
                    // Reports 0 for the left handle and 1 for the right after each drag step.
                    if (timelineListener != null) {
                        timelineListener.onSoundDragged(pendingOffset == 1 ? 0 : 1, curSoundEntity);
                    }
                }
                invalidate();
                // Stored after processing so the next dx is measured from this event.
                unusedFloat = touchx;
                // Every processed move, scroll or drag, reports the timeline and the clip under
                // the playhead.
                if (timelineListener != null) {
                    int msec = timelineToMsec(timelinePosition);
                    SoundEntity sound = getSoundAt(msec);
                    timelineListener.onTimelineChanged(getTimeline());
                    timelineListener.onSoundSelected(sound);
                }
                break;
        }

        return true;
    }

    /**
     * The new clip is inserted by addVoiceEntity and bounded by its right neighbour's start or the
     * timeline end. With less than clipMinMsec of room it is removed again through deleteSound,
     * which clears the selection and deletes its file when deletable, and null is returned.
     * isNeedRemoveTempSound sets deletable, so any later deleteSound of this clip also removes the
     * file.
     */
    public SoundEntity addRecordSound(boolean record, boolean selSound, String voicePath,
            boolean check_voice, boolean isNeedRemoveTempSound) {
        if (mediaDatabase == null) {
            return null;
        }
        int color = 50;
        SoundEntity newSound = SoundEntity.createSoundEntity("", "",
                record,
                selSound, voicePath,
                0, 0, 0, 0, check_voice, color);
        newSound.deletable = isNeedRemoveTempSound;
        // The start comes from getMsecForTimeline, the same value the room checks below measure
        // from.
        newSound.gVideoStartTime = getMsecForTimeline();
        mediaDatabase.addVoiceEntity(newSound);
        // The entry after index is treated as the new clip's right neighbour.
        int index = mediaDatabase.getVoiceList().indexOf(newSound);
        int rightMax = timelineToMsec(timelineWidth);
        if (mediaDatabase.getVoiceList().size() == 1 || index == mediaDatabase.getVoiceList().size() - 1) {
            // Example: rightMax 10000, start 9800, clipMinMsec 500: only 200 ms remain, so the
            // clip is dropped and null returned.
            if (rightMax - getMsecForTimeline() < clipMinMsec) {
                deleteSound(newSound, false);
                return null;
            }
            // The length is end_time - start_time as set on the new entity, cut at the bound when
            // it would overrun.
            newSound.gVideoEndTime = newSound.gVideoStartTime
                    + (newSound.end_time - newSound.start_time);
            if (newSound.gVideoEndTime > rightMax) {
                newSound.gVideoEndTime = rightMax;
            }
        } else {
            SoundEntity next = mediaDatabase.getVoiceList().get(index + 1);
            if (next.gVideoStartTime - getMsecForTimeline() < clipMinMsec) {
                deleteSound(newSound, false);
                return null;
            }
            newSound.gVideoEndTime = newSound.gVideoStartTime
                    + (newSound.end_time - newSound.start_time);
            if (newSound.gVideoEndTime > next.gVideoStartTime) {
                newSound.gVideoEndTime = next.gVideoStartTime;
            }
        }

        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 888");
        this.curSoundEntity = newSound;
        invalidate();
        return newSound;
    }

    public void removeCurSound() {
        if (curSoundEntity == null) {
            return;
        }
        // Only the list entry goes; unlike deleteSound no file is deleted and editState is left
        // unchanged.
        mediaDatabase.getVoiceList().remove(curSoundEntity);
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 555");
        curSoundEntity = null;
        invalidate();
    }

    public void deleteSound(SoundEntity sound, boolean reset) {
        if (mediaDatabase == null) {
            return;
        }
        if (sound == null) {
            return;
        }
        if (mediaDatabase.getVoiceList() == null) {
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 222");
            curSoundEntity = null;
            return;
        }
        // The file is removed only for clips marked deletable.
        if (sound.deletable) {
            FileUtils.deleteFile(sound.path);
        }
        mediaDatabase.getVoiceList().remove(sound);
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 333");
        // Past the null checks the selection is cleared whichever clip was removed; reset only
        // decides whether to redraw.
        curSoundEntity = null;
        editState = EDIT_NULL;
        if (reset) {
            invalidate();
        }
    }

    public synchronized int finishRecording(Context mContext, String recordFilePath, long recordTime) {
        // Set before the checks, so even the early return leaves editState at RECORD_DONE.
        // Results: 0 no clip or path, 1 too short and deleted, 2 kept.
        editState = RECORD_DONE;
        if (curSoundEntity == null || recordFilePath == null) {
            return 0;
        }
        curSoundEntity.path = recordFilePath;
        Uri uri = Uri.parse(recordFilePath);
        if (uri != null) {
            MediaPlayer mp = MediaPlayer.create(mContext, uri);
            if (mp != null) {
                // MediaPlayer is only used to read the length and is released right after; the end
                // becomes start plus that length.
                curSoundEntity.duration = mp.getDuration();
                mp.release();
                curSoundEntity.gVideoEndTime = curSoundEntity.gVideoStartTime
                        + curSoundEntity.duration;
            }
        } else {
            curSoundEntity.duration = curSoundEntity.gVideoEndTime
                    - curSoundEntity.gVideoStartTime;
        }

        // Moves the playhead one pixel forward unless it is already at the timeline end.
        if (timelinePosition < timelineWidth) {
            timelinePosition += 1;
        }
        // Either a recordTime under 1000 or a measured duration under 1000 drops the clip, with a
        // redraw.
        if (recordTime < 1000 || curSoundEntity.duration < 1000) {
            // 录音过短,删除该声音
            deleteSound(curSoundEntity, true);
            return 1;
        }
        invalidate();
        if (timelineListener != null) {
            timelineListener.onTimelineChanged(getTimeline());
            int msec = timelineToMsec(timelinePosition);
            SoundEntity sound = getSoundAt(msec);
            timelineListener.onSoundSelected(sound);
        }
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 444");
        // Unlike updateRecordedSound, no trimming against neighbours happens here before the
        // selection is cleared.
        curSoundEntity = null;
        return 2;
    }

    public void setCurSound(boolean recorded) {
        curSound = recorded;
    }

    public void setCurSoundEntity(SoundEntity sound) {
        Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 999");
        curSoundEntity = sound;
        editState = EDIT_NULL;
        invalidate();
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    public void setOnTimelineListener(OnTimelineListener listener) {
        timelineListener = listener;
    }

    /**
     * Linear scan with both ends inclusive: where one clip ends exactly where the next starts, the
     * earlier list entry wins. Returns null with no database, no list or no hit.
     */
    public SoundEntity getSoundAt(int msec) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getVoiceList() == null) {
            return null;
        }
        ArrayList<SoundEntity> soundList = mediaDatabase.getVoiceList();
        for (SoundEntity sound : soundList) {
            if (msec >= sound.gVideoStartTime
                    && msec <= sound.gVideoEndTime) {
                return sound;
            }
        }
        return null;
    }

    /**
     * The free span a clip may occupy: 1 ms after the previous end to 1 ms before the next start,
     * 0 and the timeline end at the list ends, or the whole timeline for a sole clip. Example:
     * previous ends at 3000, next starts at 9000 gives 3001..8999. The clip's own times come back
     * only for an empty list.
     */
    public int[] getSoundRange(SoundEntity sound) {
        int range[] = new int[2];
        range[0] = sound.gVideoStartTime;
        range[1] = sound.gVideoEndTime;
        if (mediaDatabase.getVoiceList().size() == 1) {
            range[0] = 0;
            range[1] = timelineToMsec(timelineWidth);
        } else if (mediaDatabase.getVoiceList().size() > 1) {
            int index = mediaDatabase.getVoiceList().indexOf(sound);
            if (index == 0) {
                range[0] = 0;
            } else {
                range[0] = mediaDatabase.getVoiceList().get(index - 1).gVideoEndTime + 1;
            }

            if (index == mediaDatabase.getVoiceList().size() - 1) {
                range[1] = timelineToMsec(timelineWidth);
            } else {
                range[1] = mediaDatabase.getVoiceList().get(index + 1).gVideoStartTime - 1;
            }
        }
        return range;
    }

    /**
     * 查找当前时间轴位置上的声音
     * 
     * @return 当前位置的声音,没有则为 null;isUpdate 为 true 时同时设为当前声音
     */
    public SoundEntity getSoundAtCurrent(boolean isUpdate) {
        // The playhead pixel is converted to milliseconds and looked up with the inclusive rule of
        // getSoundAt.
        int msec = timelineToMsec(timelinePosition);
        SoundEntity sound = getSoundAt(msec);
        if (isUpdate) {
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- ddd");
            curSoundEntity = sound;
            invalidate();
        }
        return sound;
    }

    public int[] updateRecordedSound(Context mContext, String recordedVoicePath) {
        if (curSoundEntity == null || recordedVoicePath == null
                || "".equals(recordedVoicePath)) {
            // Results: {0, 0} with no clip or an empty path, {1, 0} when shorter than clipMinMsec
            // and deleted, and {2, end} when kept, where end is the final gVideoEndTime in ms.
            return new int[] { 0, 0 };
        }
        curSoundEntity.path = recordedVoicePath;
        Uri uri = Uri.parse(recordedVoicePath);
        if (uri != null) {
            MediaPlayer mp = MediaPlayer.create(mContext, uri);
            if (mp != null) {
                curSoundEntity.duration = mp.getDuration();
                mp.release();
                curSoundEntity.gVideoEndTime = curSoundEntity.gVideoStartTime
                        + curSoundEntity.duration;
                // end_time here holds the clip length, not an absolute timeline time.
                curSoundEntity.end_time = curSoundEntity.gVideoEndTime
                        - curSoundEntity.gVideoStartTime;
            }
        } else {
            curSoundEntity.duration = curSoundEntity.gVideoEndTime
                    - curSoundEntity.gVideoStartTime;
            curSoundEntity.end_time = curSoundEntity.gVideoEndTime
                    - curSoundEntity.gVideoStartTime;
        }
        // The same one-pixel playhead nudge as finishRecording.
        if (timelinePosition < timelineWidth) {
            timelinePosition += 1;
        }
        if (curSoundEntity.duration < BaseTimelineView.clipMinMsec) {
            deleteSound(curSoundEntity, true);
            return new int[] { 1, 0 };
        } else {
            // 结束时间若大于下一个声音的开始时间,进行裁剪
            int index = mediaDatabase.getVoiceList().indexOf(curSoundEntity);
            int rightMax = timelineToMsec(timelineWidth);
            // A clip with a right neighbour is cut at that neighbour's start; the last or only
            // clip is cut at the timeline end, and end_time is set to the trimmed length.
            if (mediaDatabase.getVoiceList().size() != 1
                    && index != mediaDatabase.getVoiceList().size() - 1) {
                SoundEntity next = mediaDatabase.getVoiceList().get(index + 1);
                if (curSoundEntity.gVideoEndTime > next.gVideoStartTime) {
                    curSoundEntity.gVideoEndTime = next.gVideoStartTime;
                    curSoundEntity.end_time = curSoundEntity.gVideoEndTime
                            - curSoundEntity.gVideoStartTime;
                }
            } else {
                if (curSoundEntity.gVideoEndTime > rightMax) {
                    curSoundEntity.gVideoEndTime = rightMax;
                    curSoundEntity.end_time = curSoundEntity.gVideoEndTime
                            - curSoundEntity.gVideoStartTime;
                }
            }

            invalidate();
            if (timelineListener != null) {
                timelineListener.onTimelineChanged(getTimeline());
                int msec = timelineToMsec(timelinePosition);
                SoundEntity sound = getSoundAt(msec);
                timelineListener.onSoundSelected(sound);
            }
            // The end is read before the selection is cleared, since curSoundEntity becomes null
            // next.
            int changeMsec = curSoundEntity.gVideoEndTime;
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 666");
            curSoundEntity = null;
            return new int[] { 2, changeMsec };
        }
    }

    public void setTimelinePosition(int msec, boolean isNeedUpdateListener) {
        // calculate where timelinePosition is with msec
        timelinePosition = (int) (msec * 1.0f / msecPerFrame * tickWidth);
        invalidate();
        if (!isNeedUpdateListener) {
            return;
        }
        if (timelineListener != null) {
            SoundEntity sound = getSoundAt(msec);
            timelineListener.onTimelineChanged(getTimeline());
            timelineListener.onSoundSelected(sound);
        }
    }
}
