/*
 * A scrollable timeline view draws a filmstrip of frames, one rectangle per effect entity from
 * mediaDatabase's effect list, and start and end handles on the selected entity. Touches change
 * the shared state that onDraw reads: timelinePosition, curFxU3DEntity, editState and
 * pendingOffset. ACTION_DOWN pauses playback and decides whether a handle was hit. ACTION_MOVE
 * either scrolls or moves the hit edge, clamped against neighbours and the duration.
 * ACTION_UP/CANCEL commits the edit to the entity, its sounds and the player. Every listener call
 * casts onTimelineListener to ConfigFxActivity, so the listener has to be that activity.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.entity.MediaClip2;

import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.FloatLogger;
import org.dradelor.videoeditor.database.SoundEntity;
import app.timeline.entity.SoundEntity2;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import app.listeners.FxSoundStopper;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;

/**
 * editState is 2 only while a handle is being dragged; it is set on ACTION_DOWN when pendingOffset
 * is nonzero and reset to 1 on ACTION_UP/CANCEL. ACTION_MOVE treats states 1 and 3 alike as plain
 * scrolling.
 */
public class FxTimelineView extends BaseTimelineView {

    /**
     * Selected entity. It is cleared by any scrolling move, and set from the entity under the
     * playhead on a non-drag touch-up, by onSeekChanged during fast scrolling, or through the
     * setter.
     */
    public SoundEntity2 curFxU3DEntity;
    public int editState = 1;
    /**
     * Always used through a cast to ConfigFxActivity, so any other implementation of the empty
     * interface fails with a ClassCastException.
     */
    public OnTimelineListener onTimelineListener;
    /**
     * When true, onDraw stops before the selection border and handles, and handle drags in
     * ACTION_MOVE are ignored, but scrolling still works.
     */
    public boolean locked = false;

    public FxTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadHandleBitmaps("FxTimeline");
    }

    public SoundEntity2 getCurFxU3DEntity() {
        return curFxU3DEntity;
    }


    /**
     * Reports the position and the entity under it to the activity. The entity becomes the
     * selection, and a touch-up is reported in seconds, only when fastScrollMoving and flag are
     * both true (for example 2500 ms is reported as 2.5).
     */
    @Override
    public void onSeekChanged(boolean flag) {
        if (onTimelineListener != null) {
            int curTime = timelineToMsec(timelinePosition);
            SoundEntity2 u3dFxEntity = getEntityAtTime(curTime);
            ((ConfigFxActivity) onTimelineListener).onTimelineSeek(getTimeline());
            ((ConfigFxActivity) onTimelineListener).onFxEntitySelected(u3dFxEntity);
            Logger.logInfo("TimelineView", "FxTimelineView.refreshUI fastScrollMoving:"
                    + fastScrollMoving + " isUp:" + flag
            );
            if (fastScrollMoving && flag) {
                curFxU3DEntity = u3dFxEntity;
                ((ConfigFxActivity) onTimelineListener).onTouchTimelineUp(false, curTime / 1000.0f);
            }
        }
    }

    /**
     * Linear scan for the first entity whose range contains curTime. Both bounds are inclusive, so
     * at a shared boundary the earlier list entry wins: with [0,2000] and [2000,5000], a time of
     * 2000 returns the first. Returns null when the database or list is null or nothing matches.
     */
    public SoundEntity2 getEntityAtTime(int curTime) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getFxU3DEntityList() == null) {
            return null;
        }
        for (int i = 0; i < mediaDatabase.getFxU3DEntityList().size(); i++) {
            SoundEntity2 u3dFxEntity = mediaDatabase.getFxU3DEntityList()
                    .get(i);
            if (curTime >= u3dFxEntity.gVideoStartTime
                    && curTime <= u3dFxEntity.gVideoEndTime) {
                return u3dFxEntity;
            }
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a database is set and the timeline has a nonzero width.
        if (mediaDatabase != null && timelineWidth != 0) {

            int[] startEndIndex = calStartEndIndex(timelinePosition);
            setPaint(5);
            // xCur is the screen x of time zero; scrolling shifts content left so the current
            // position sits at centerX, e.g. centerX 540 and position 200 give 340.
            float xCur = - timelinePosition + centerX;
            float xRestart = xCur + startEndIndex[0] * tickWidth;
            // xCur1 is the screen x of the timeline's right end and bounds both frames and entity
            // spans.
            float xCur1 = xCur + timelineWidth;
            if (frameList != null) {
                // The width right of xRestart, minus the partial last frame, is split into whole
                // frames, and the frames are taken from the tail of frameList. For example,
                // restWidth 250 with frameWidth 100 gives 2 frames and a 50 px remainder, plus one
                // frame when lastFrameWidth is positive.
                int restWidth = Math
                        .round(xCur1 - xRestart - lastFrameWidth);
                int restFrameCount = restWidth / frameWidth;
                if (lastFrameWidth > 0) {
                    restFrameCount++;
                }
                int restWidthShort = restWidth % frameWidth;
                int frameStartIndex = frameList.size()
                        - restFrameCount;
                int restWidthShortInt = Math.round(restWidthShort);
                // A leftover strip is filled with the right-hand restWidthShortInt pixels of the
                // frame before the first whole one, drawn at xRestart, so the whole frames start
                // after that strip.
                if (restWidthShortInt > 0 && frameStartIndex > 0) {
                    frameStartIndex--;
                    Bitmap tempBit = frameList.get(frameStartIndex);
                    if (null != tempBit) {
                        Bitmap newBmp = Bitmap.createBitmap(tempBit, Math.abs(tempBit.getWidth() - restWidthShortInt), 0,
                                restWidthShortInt, tempBit.getHeight());
                        canvas.drawBitmap(newBmp, xRestart, 0
                                + topPadding, null);
                    }
                    // Restores the index so the full-frame loop starts after the cropped frame.
                    frameStartIndex++;
                }
                if (frameStartIndex < 0) {
                    frameStartIndex = 0;
                }
                // Frame k of the loop lands at xRestart + restWidthShortInt + frameWidth * k.
                for (int i = frameStartIndex; i < frameList.size(); i++) {
                    int startIndex = i - frameStartIndex;
                    if (frameList.size() > 0 && i < frameList.size()) {
                        Bitmap tempBit = frameList.get(i);
                        if (null != tempBit) {
                            canvas.drawBitmap(tempBit, xRestart
                                            + restWidthShortInt + frameWidth * startIndex, 0
                                    + topPadding, null);
                        }
                    }
                }

            }

            if (mediaDatabase == null) {
                return;
            }
            List<SoundEntity2> fxU3DEntityList = mediaDatabase.getFxU3DEntityList();
            float x = 0;
            float x1 = 0;
            int i = 0;
            if (fxU3DEntityList != null && fxU3DEntityList.size() > 0) {
                // Stops at the first entity whose start lies right of the timeline's end, so list
                // entries after it are not drawn.
                for (i = 0; i < fxU3DEntityList.size(); i++) {
                    SoundEntity2 fxU3DEntity = fxU3DEntityList
                            .get(i);

                    xCur = - timelinePosition + centerX;
                    float entityX = xCur + msecToTimelineFloat(fxU3DEntity.gVideoStartTime);
                    float entityX1 = entityX + msecToTimelineFloat(fxU3DEntity.gVideoEndTime - fxU3DEntity.gVideoStartTime);
                    if (entityX > xCur1) {
                        break;
                    } else if (entityX1 > xCur1) {
                        entityX1 = xCur1;
                        fxU3DEntity.gVideoEndTime = fxU3DEntity.gVideoStartTime + (int) ((entityX1 - entityX) * msecPerFrame / tickWidth);
                    }

                    // The selected entity gets paint 4, and its span x..x1 is kept for the border;
                    // if it is never reached in the loop, x and x1 stay 0.
                    if (curFxU3DEntity != null && fxU3DEntity.equals(curFxU3DEntity)) {
                        setPaint(4);
                        // the border below uses the span of the selected entity
                        x = entityX;
                        x1 = entityX1;
                    } else {
                        setPaint(0);
                    }
                    canvas.drawRect(entityX, topPadding, entityX1,
                            bottomY, paint);
                }
            }

            // The axis and triangle bitmaps are hidden while a handle is being dragged.
            if (editState != 2) {
                setPaint(2);
                canvas.drawBitmap(axisBitmap, null, leftRect, null);
                canvas.drawBitmap(triangleBitmap, null, rightRect, null);
            }
            if (locked) {
                return;
            }
            if (curFxU3DEntity != null) {
                if (editState == 3 || editState == 2 || editState == 1) {
                    paint.setColor(selectedColor);

                    // Draws 1-pixel top and bottom lines across the selected span found in the
                    // entity loop.
                    canvas.drawRect(x, topPadding, x1, topPadding + 1, paint);
                    canvas.drawRect(x, bottomY - 1, x1, bottomY, paint);

                    float xCenter = - timelinePosition + centerX;
                    float curx = xCenter + msecToTimelineFloat(curFxU3DEntity.gVideoStartTime);
                    float curx1 = curx + msecToTimelineFloat(curFxU3DEntity.gVideoEndTime - curFxU3DEntity.gVideoStartTime);
                    // Handle positions are recomputed from the entity's times, clipped to the
                    // right end, and the start is kept no further right than the end.
                    if (curx1 > xCur1) {
                        curx1 = xCur1;
                    }
                    if (curx > curx1) {
                        curx = curx1;
                    }

                    // Draw order decides which handle is on top. While dragging, the dragged
                    // handle is drawn last with the true flag. Otherwise, when the start lies in
                    // the left sixth of the view (x ≤ 180 for a 1080 px view), the end handle is
                    // drawn last.
                    if (editState == 2 && pendingOffset == 1)
                    {
                        drawHandle(curx1, false, canvas, 2);
                        drawHandle(curx, true, canvas, 1);
                    } else if (editState == 2 && pendingOffset == 2) {
                        drawHandle(curx, false, canvas, 1);
                        drawHandle(curx1, true, canvas, 2);
                    } else if (curx <= viewWidth / 6)
                    {
                        drawHandle(curx, false, canvas, 1);
                        drawHandle(curx1, false, canvas, 2);
                    } else {
                        drawHandle(curx1, false, canvas, 2);
                        drawHandle(curx, false, canvas, 1);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        float f;
        switch (motionevent.getAction()) {
            default:
                break;

            // A touch pauses playback if it is running, stops effect sounds on a separate thread,
            // and shows the preview button. dragTimeOffset stores totalDuration, which later code
            // compares against times in seconds.
            case MotionEvent.ACTION_DOWN:
                resetFling();
                if (onTimelineListener != null) {
                    ConfigFxActivity configFxActivity = (ConfigFxActivity) onTimelineListener;
                    if (configFxActivity.glPlayer != null
                            && configFxActivity.fxEditorController != null) {
                        configFxActivity.dragTimeOffset = configFxActivity.fxEditorController.getTimelineData().totalDuration;
                        if (configFxActivity.glPlayer.isPlaying()) {
                            configFxActivity.glPlayer.markPaused();
                            configFxActivity.previewPlaying = false;
                            new Thread(new FxSoundStopper(configFxActivity)).start();
                            configFxActivity.previewButton.setVisibility(View.VISIBLE);
                        }
                        if (configFxActivity.durationSelectButton.getVisibility() != View.GONE) {
                            configFxActivity.durationSelectButton.setVisibility(View.GONE);
                        }
                        if (null != configFxActivity.puzzleView) {
                            ConfigFxActivity.previewActive = false;
                            configFxActivity.puzzleView.setIsDrawShowAll(false);
                        }
                    }
                }
                // Keeps the parent from taking the gesture until UP/CANCEL releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // unusedFloat holds the previous x from which ACTION_MOVE computes its delta.
                unusedFloat = motionevent.getX();
                if (curFxU3DEntity != null) {
                    float curx = motionevent.getX();
                    float xCur = -timelinePosition + centerX;
                    float x = xCur + msecToTimelineFloat(curFxU3DEntity.gVideoStartTime);
                    float x1 = x + msecToTimelineFloat(curFxU3DEntity.gVideoEndTime - curFxU3DEntity.gVideoStartTime);
                    // pick the start (1) or end (2) handle under the touch point
                    if (curx > viewWidth / 6 && curx < x1) {
                        if (curx > x - handleInset && curx < x + handleInset) {
                            pendingOffset = 1;
                        } else if (curx > x1 - handleInset && curx < x1 + handleInset) {
                            pendingOffset = 2;
                        } else {
                            pendingOffset = 0;
                        }
                    } else if (curx > x && curx > x1 - handleInset && curx < x1 + handleInset) {
                        pendingOffset = 2;
                    } else if (curx > x - handleInset && curx < x + handleInset) {
                        pendingOffset = 1;
                    } else {
                        pendingOffset = 0;
                    }
                    // Any handle hit switches to drag state; a miss leaves normal scrolling.
                    if (pendingOffset != 0) {
                        editState = 2;
                    } else {
                        editState = 1;
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits a handle drag; handlerId 0 means the start handle and 1 the end handle.
                if (editState == 2 && curFxU3DEntity != null) {
                    int handlerId = 1;
                    if (pendingOffset == 1) {
                        handlerId = 0;
                    }
                    ConfigFxActivity configFxActivity = (ConfigFxActivity) onTimelineListener;

                    if (configFxActivity.glPlayer != null
                            && configFxActivity.fxEditorController != null) {
                        float curpos;
                        // Start commit: seeks the player to the new start. For the list's first
                        // entity over a video clip, the start is replaced with the renderer's
                        // position plus the clip's offset.
                        if (handlerId == 0) {
                            float startTime = curFxU3DEntity.gVideoStartTime / 1000.0f;
                            int curSeekTime = configFxActivity
                                    .seekPlayerTo(startTime);
                            MediaClip2 mediaClip = configFxActivity.fxEditorController
                                    .getClip(curSeekTime);
                            if (mediaClip != null
                                    && mediaClip.type == SourceType.Video) {
                                int curSeekIndex = configFxActivity.mediaDatabase.getFxU3DEntityList().indexOf(curFxU3DEntity);
                                if (curSeekIndex == 0) {
                                    int curPlayingTime = MediaPreviewRenderer.getCurrentPosition();
                                    Logger.logInfo("Music", "ConfigMusicActivity onTouchThumbUp curPlayingTime:" + curPlayingTime + " render_time:" +
                                            configFxActivity.glPlayer.getCurrentTime() * 1000.0f
                                    );
                                    // The clip offset is scaled to milliseconds before the cast,
                                    // so an offset of 2.7 adds 2700.
                                    curPlayingTime += (int) ((mediaClip.gVideoClipStartTime
                                            - mediaClip.trimStartTime)
                                            * 1000);
                                    Logger.logError("Music", "ConfigMusicActivity onTouchThumbUp render_time:" + curPlayingTime);
                                    // The adjusted start is kept 500 ms before the end, and values
                                    // of 20 ms or less snap to 0, e.g. 19 becomes 0.
                                    if (curPlayingTime >= curFxU3DEntity.gVideoEndTime) {
                                        curPlayingTime = curFxU3DEntity.gVideoEndTime - 500;
                                    }
                                    if (curPlayingTime <= 20) {
                                        curPlayingTime = 0;
                                    }
                                    configFxActivity.glPlayer.seekTo(
                                            curPlayingTime / 1000.0f);
                                    curFxU3DEntity.gVideoStartTime = curPlayingTime;
                                    configFxActivity
                                            .seekPlayerTo(curPlayingTime / 1000.0f);

                                }

                            }
                            // For type 3 effects, the touched token mirrors the entity's start and
                            // end in reserved and extra.
                            if (curFxU3DEntity.fxType == 3
                                    && configFxActivity.touchedToken != null) {
                                configFxActivity.touchedToken.reserved = curFxU3DEntity.gVideoStartTime;
                                configFxActivity.touchedToken.extra = curFxU3DEntity.gVideoEndTime;
                            }

                            // startTime holds the same start in seconds, e.g. 4500 ms becomes 4.5.
                            curpos = curFxU3DEntity.gVideoStartTime / 1000.0f;
                            curFxU3DEntity.startTime = curpos;

                            // Attached sounds move with the start: start = entity start +
                            // fxStartTime. A non-looping sound ends after its own length, capped
                            // at the entity end. For example, entity start 4000 and fxStartTime
                            // 500 give 4500; a 3000 ms sound would end at 7500 but is capped to an
                            // entity end of 6000.
                            if (curFxU3DEntity.u3dFxSoundArr.size() > 0) {
                                for (int j = 0; j < curFxU3DEntity.u3dFxSoundArr.size(); j++) {
                                    SoundEntity u3dFxSound = curFxU3DEntity.u3dFxSoundArr.get(j);
                                    u3dFxSound.gVideoStartTime = curFxU3DEntity.gVideoStartTime + u3dFxSound.fxStartTime;
                                    if (!u3dFxSound.isLoop) {
                                        u3dFxSound.gVideoEndTime = u3dFxSound.end_time - u3dFxSound.start_time + u3dFxSound.gVideoStartTime;
                                        if (u3dFxSound.gVideoEndTime > curFxU3DEntity.gVideoEndTime) {
                                            u3dFxSound.gVideoEndTime = curFxU3DEntity.gVideoEndTime;
                                        }
                                    }
                                }
                            }
                        } else {
                            // End commit: an end within 10 ms of dragTimeOffset (seconds × 1000)
                            // is pinned to totalDuration × 1000 − 10, e.g. 12.5 s gives 12490.
                            if (curFxU3DEntity.gVideoEndTime >= configFxActivity.dragTimeOffset
                                    * 1000 - 10) {
                                curFxU3DEntity.gVideoEndTime = (int) (configFxActivity.fxEditorController
                                        .getTimelineData().totalDuration * 1000 - 10);
                            }
                            int curEndtime = curFxU3DEntity.gVideoEndTime;
                            curFxU3DEntity.endTime = curEndtime / 1000.0f;

                            if (curFxU3DEntity.fxType == 3) {
                                if (configFxActivity.touchedToken != null) {
                                    configFxActivity.touchedToken.reserved = curFxU3DEntity.gVideoStartTime;
                                    configFxActivity.touchedToken.extra = curFxU3DEntity.gVideoEndTime;
                                }

                                configFxActivity.puzzleView.getTokenList().selectCell(3, curFxU3DEntity.id);
                            }
                            // The player is sought to 1 ms before the new end.
                            curpos = curFxU3DEntity.endTime - 0.001f;
                            configFxActivity.seekPlayerTo(curpos);

                            // Looping sounds are stretched to the new end; other sounds are only
                            // cut back if they run past it.
                            if (curFxU3DEntity.u3dFxSoundArr.size() > 0) {
                                for (int j = 0; j < curFxU3DEntity.u3dFxSoundArr.size(); j++) {
                                    SoundEntity u3dFxSound = curFxU3DEntity.u3dFxSoundArr.get(j);
                                    if (u3dFxSound.isLoop) {
                                        u3dFxSound.gVideoEndTime = curFxU3DEntity.gVideoEndTime;
                                    } else {
                                        if (u3dFxSound.gVideoEndTime > curFxU3DEntity.gVideoEndTime) {
                                            u3dFxSound.gVideoEndTime = curFxU3DEntity.gVideoEndTime;
                                        }
                                    }
                                }
                            }
                        }
                        // Type 2 effects make the puzzle view visible again and select the
                        // entity's cell.
                        if (curFxU3DEntity.fxType == 2) {
                            configFxActivity.puzzleView.setVisibility(View.VISIBLE);
                            configFxActivity.puzzleView.getTokenList().selectCell(3, curFxU3DEntity.id);
                            ConfigFxActivity.previewActive = true;
                            configFxActivity.puzzleView.setIsDrawShow(true);
                        }
                        // curpos, in seconds, drives the timeline seek, the time label and message
                        // 49 to mainHandler when that handler exists.
                        int curTime = (int) (curpos * 1000);
                        configFxActivity.timelineView.seekToMsec(curTime, false);
                        configFxActivity.previewPlaying = false;
                        Message message = new Message();
                        message.what = 49;
                        if (null != configFxActivity.mainHandler) {
                            configFxActivity.mainHandler.sendMessage(message);
                        }
                        configFxActivity.updateFxControls(curFxU3DEntity, false);
                        configFxActivity.timelineView.setTimelineByMsec(curTime);
                        configFxActivity.seekTimeText
                                .setText(SystemUtility.getTimeMinSecFormt(curTime));

                        ConfigFxActivity.addFxSelectedU3dEntityID = 0;
                    }

                    // Every commit path returns to state 1, so the next move scrolls.
                    editState = 1;
                } else {
                    unusedFloat = 0;
                    motionevent.getX();
                    pendingOffset = 0;
                    editState = 1;
                    if (!isFlinging()) {
                        int curSeekTime = timelineToMsec(timelinePosition);
                        curFxU3DEntity = getEntityAtTime(curSeekTime);

                        if (onTimelineListener != null) {
                            ((ConfigFxActivity) onTimelineListener).onTouchTimelineUp(false, curSeekTime / 1000.0f);
                        }

                    } else {
                        startFling();
                    }
                }
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            // Delta from the last x; moves under 0.01 px return early without updating
            // unusedFloat, so they add up into the next delta.
            case MotionEvent.ACTION_MOVE:
                f = motionevent.getX();
                float disX = f - unusedFloat;
                Logger.logInfo("TimelineView", "timeline===curx=" + f + "===disx===" + disX + "===lastx===" + unusedFloat + "===");
                if (Math.abs(disX) < 0.01) {
                    return true;
                }
                updateFlingSpeed(disX);
                // Scrolling drops the selection and moves the position against the finger, clamped
                // to 0..timelineWidth, e.g. position 100 with disX 30 becomes 70.
                if (editState == 1 || editState == 3) {
                    curFxU3DEntity = null;
                    timelinePosition -= disX;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (editState == 2 && curFxU3DEntity != null) {
                    if (locked) {
                        return true;
                    }
                    // scroll the timeline while a handle is dragged near the screen edges
                    if (f < halfiScreenWidth && disX < 0) {
                        if (timelinePosition >= quarteriScreenWidth) {
                            float scrollOffset = (halfiScreenWidth - f) / halfiScreenWidth * quarteriScreenWidth;
                            timelinePosition -= scrollOffset;
                            disX -= scrollOffset;
                        } else {
                            // Near time zero, only the remaining position is scrolled, and the
                            // position pins at 0.
                            disX -= timelinePosition;
                            timelinePosition = 0;
                        }
                    } else if (f > dm.widthPixels - halfiScreenWidth
                            && disX > 0) {
                        // Near the right end, the position pins at timelineWidth, and the
                        // remaining distance is added to disX.
                        if (timelinePosition + quarteriScreenWidth > timelineWidth) {
                            disX += timelineWidth - timelinePosition;
                            timelinePosition = timelineWidth;
                        } else {
                            float scrollOffset = (halfiScreenWidth - dm.widthPixels + f) / halfiScreenWidth * quarteriScreenWidth;
                            timelinePosition += scrollOffset;
                            disX += scrollOffset;
                        }
                    }
                    // The pixel delta becomes a time offset in milliseconds for the dragged edge.
                    int offsetTime = timelineToMsec((int) disX);
                    // With a single entity, the start stays in [0, end − clipMinMsec] and the end
                    // in [start + clipMinMsec, timelineToMsec(timelineWidth)].
                    if (mediaDatabase.getFxU3DEntityList().size() == 1) {
                        if (pendingOffset == 1) {
                            curFxU3DEntity.gVideoStartTime += offsetTime;
                            if (curFxU3DEntity.gVideoStartTime > curFxU3DEntity.gVideoEndTime - clipMinMsec) {
                                curFxU3DEntity.gVideoStartTime = curFxU3DEntity.gVideoEndTime - clipMinMsec;
                            }
                            if (curFxU3DEntity.gVideoStartTime < 0) {
                                curFxU3DEntity.gVideoStartTime = 0;
                            }
                        } else {
                            curFxU3DEntity.gVideoEndTime += offsetTime;
                            if (curFxU3DEntity.gVideoEndTime < curFxU3DEntity.gVideoStartTime + clipMinMsec) {
                                curFxU3DEntity.gVideoEndTime = curFxU3DEntity.gVideoStartTime + clipMinMsec;
                            }
                            int durationTime = timelineToMsec(timelineWidth);
                            if (curFxU3DEntity.gVideoEndTime > durationTime) {
                                curFxU3DEntity.gVideoEndTime = durationTime;
                            }
                        }

                    } else if (mediaDatabase.getFxU3DEntityList().size() > 1) {
                        int selectIndex = mediaDatabase.getFxU3DEntityList().indexOf(curFxU3DEntity);
                        if (pendingOffset == 1) {
                            curFxU3DEntity.gVideoStartTime += offsetTime;
                            if (selectIndex == 0) {
                                if (curFxU3DEntity.gVideoStartTime < 0) {
                                    curFxU3DEntity.gVideoStartTime = 0;
                                }
                            } else {
                                SoundEntity2 beforeFx = mediaDatabase.getFxU3DEntityList().get(selectIndex - 1);
                                if (curFxU3DEntity.gVideoStartTime < beforeFx.gVideoEndTime)
                                {
                                    curFxU3DEntity.gVideoStartTime = beforeFx.gVideoEndTime;
                                }
                            }
                            if (curFxU3DEntity.gVideoStartTime > curFxU3DEntity.gVideoEndTime - clipMinMsec) {
                                curFxU3DEntity.gVideoStartTime = curFxU3DEntity.gVideoEndTime - clipMinMsec;
                            }
                        } else {
                            curFxU3DEntity.gVideoEndTime += offsetTime;
                            if (selectIndex == mediaDatabase.getFxU3DEntityList().size() - 1) {
                                int durationTime = timelineToMsec(timelineWidth);
                                if (curFxU3DEntity.gVideoEndTime > durationTime) {
                                    curFxU3DEntity.gVideoEndTime = durationTime;
                                }
                            } else {
                                SoundEntity2 nextFx = mediaDatabase.getFxU3DEntityList().get(selectIndex + 1);
                                if (curFxU3DEntity.gVideoEndTime > nextFx.gVideoStartTime) {
                                    curFxU3DEntity.gVideoEndTime = nextFx.gVideoStartTime;
                                }
                            }
                            if (curFxU3DEntity.gVideoEndTime < curFxU3DEntity.gVideoStartTime + clipMinMsec) {
                                curFxU3DEntity.gVideoEndTime = curFxU3DEntity.gVideoStartTime + clipMinMsec;
                            }
                        }
                    }

                    // Final guard: an inverted span is reopened by clipMinMsec, the start is kept
                    // non-negative, and the end is capped at durationMsec.
                    if (pendingOffset == 1) {
                        if (curFxU3DEntity.gVideoStartTime > curFxU3DEntity.gVideoEndTime) {
                            curFxU3DEntity.gVideoStartTime = curFxU3DEntity.gVideoEndTime - clipMinMsec;
                        }
                        if (curFxU3DEntity.gVideoStartTime < 0) {
                            curFxU3DEntity.gVideoStartTime = 0;
                        }
                    } else {

                        if (curFxU3DEntity.gVideoEndTime < curFxU3DEntity.gVideoStartTime) {
                            curFxU3DEntity.gVideoEndTime = curFxU3DEntity.gVideoStartTime + clipMinMsec;
                        }
                        if (curFxU3DEntity.gVideoEndTime > durationMsec) {
                            curFxU3DEntity.gVideoEndTime = durationMsec;
                        }
                    }
                    // Live feedback while dragging: the player seeks to the moved edge, in
                    // seconds, and the time label follows it.
                    if (onTimelineListener != null) {
                        int handlerId = 1;
                        if (pendingOffset == 1) {
                            handlerId = 0;
                        }
                        float currSeekTime;
                        if (handlerId == 0) {
                            currSeekTime = curFxU3DEntity.gVideoStartTime / 1000.0f;
                        } else {
                            int curEndtime = curFxU3DEntity.gVideoEndTime;
                            currSeekTime = curEndtime / 1000.0f;
                        }

                        ConfigFxActivity configFxActivity = (ConfigFxActivity) onTimelineListener;
                        if (handlerId == 0) {
                            if (curFxU3DEntity.fxType == 3
                                    && configFxActivity.touchedToken != null) {
                                configFxActivity.touchedToken.reserved = curFxU3DEntity.gVideoStartTime;
                                configFxActivity.touchedToken.extra = curFxU3DEntity.gVideoEndTime;
                            }
                            float curpos = currSeekTime;
                            configFxActivity.seekTimeText
                                    .setText(
                                            SystemUtility.getTimeMinSecFormt((int) (curpos * 1000)));
                        } else {
                            int curEndtime = curFxU3DEntity.gVideoEndTime;
                            if (curFxU3DEntity.fxType == 3
                                    && configFxActivity.touchedToken != null) {
                                configFxActivity.touchedToken.reserved = curFxU3DEntity.gVideoStartTime;
                                configFxActivity.touchedToken.extra = curFxU3DEntity.gVideoEndTime;
                            }
                            // During a drag, endTime is set one second past the end; the
                            // end-handle commit on UP later sets it to the exact end.
                            curFxU3DEntity.endTime = curEndtime / 1000.0f + 1.0f;
                            configFxActivity.seekTimeText.setText(
                                    SystemUtility.getTimeMinSecFormt(
                                            curEndtime));
                            // The seek time is kept just under the duration stored on ACTION_DOWN.
                            if (currSeekTime >= configFxActivity.dragTimeOffset) {
                                currSeekTime = configFxActivity.dragTimeOffset - 0.001f;
                            }
                        }

                        // Marks the project as changed and keeps the preview active.
                        configFxActivity.dirty = true;
                        ConfigFxActivity.previewActive = true;

                        Message message = new Message();
                        message.what = 49;
                        configFxActivity.seekPlayerTo(
                                currSeekTime);

                    }
                }
                invalidate();
                unusedFloat = f;
                // Except while dragging, each move reports the new position and the entity under
                // the playhead.
                if (onTimelineListener != null && editState != 2) {
                    int curSeekTime = timelineToMsec(timelinePosition);
                    SoundEntity2 u3dFxEntity = getEntityAtTime(curSeekTime);
                    ((ConfigFxActivity) onTimelineListener).onTimelineSeek(getTimeline());
                    ((ConfigFxActivity) onTimelineListener).onFxEntitySelected(u3dFxEntity);
                }
                break;
        }
        return true;
    }

    /**
     * Returns the entity under the playhead; when the flag is true, it also selects that entity
     * and redraws.
     */
    public SoundEntity2 getCurrentFxEntity(boolean i) {
        int curTime = timelineToMsec(timelinePosition);
        SoundEntity2 u3dFxEntity = getEntityAtTime(curTime);
        if (i) {
            curFxU3DEntity = u3dFxEntity;
            invalidate();
        }
        return u3dFxEntity;
    }

    /**
     * Sets the position from milliseconds and redraws; with flag true, the listener receives the
     * new position and the entity at currTime.
     */
    public void seekToMsec(int currTime, boolean flag) {
        timelinePosition = msecToTimelineFloat(currTime);
        invalidate();
        if (flag) {
            if (onTimelineListener != null) {
                int curTime = currTime;
                SoundEntity2 u3dFxEntity = getEntityAtTime(curTime);
                ((ConfigFxActivity) onTimelineListener).onTimelineSeek(getTimelineF());
                ((ConfigFxActivity) onTimelineListener).onFxEntitySelected(u3dFxEntity);
            }
        }
    }

    /**
     * Selecting from outside also ends any drag state.
     */
    public void setCurFxU3DEntity(SoundEntity2 u3dFxEntity) {
        curFxU3DEntity = u3dFxEntity;
        editState = 1;
        invalidate();
    }

    public void setLock(boolean flag) {
        locked = flag;
    }

    public void setOnTimelineListener(OnTimelineListener onTimelineListener) {
        this.onTimelineListener = onTimelineListener;
    }

    @Override
    public void setTimelineByMsec(int currTime) {
        Logger.logInfo("Music", "TimelineView setTimelineByMsec msec:" + currTime + " startTimeline:" + timelinePosition);
        timelinePosition = msecToTimelineFloat(currTime);
        FloatLogger.logFloat(new StringBuilder("TimelineView setTimelineByMsec startTimeline:"), timelinePosition, "Music");
    }


    /**
     * Empty marker type; the only calls made on it go through the ConfigFxActivity cast.
     */
    public static interface OnTimelineListener {

    }

}
