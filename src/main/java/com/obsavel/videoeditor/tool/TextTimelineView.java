/*
 * Draws a scrollable timeline strip of video thumbnails with one coloured bar per text entity, and
 * turns touches into either scrolling or dragging the start or end of the selected text's time
 * range. Horizontal pixels and milliseconds are linked through tickWidth and msecPerFrame. The
 * playhead sits at centerX, so timelinePosition is the scrolled pixel offset of the current time.
 * Touch handlers keep touchMode and dragHandle in step: ACTION_DOWN picks the mode, ACTION_MOVE
 * changes either timelinePosition or the entity's gVideoStartTime/gVideoEndTime, and ACTION_UP
 * commits the result to the hosting ConfigTextActivity. The listener is always cast to
 * ConfigTextActivity, so any other listener type fails with a ClassCastException.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.entity.MediaClip2;

import java.util.List;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.listeners.TextRangeVisibilityTask;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.TextEntity;

public class TextTimelineView extends BaseTimelineView {
    public OnTimelineListener timelineListener;
    /**
     * Interaction mode: 1 scrolls the timeline, 2 drags a handle of curTextEntity, and 3 is
     * handled like 1 wherever it is checked.
     */
    public int touchMode = 1;
    /** The handle being dragged: 1 the start, 2 the end, 0 none. */
    public int dragHandle = 0;
    /**
     * The selected text. onDraw highlights it and adds handles, and ACTION_MOVE in mode 2 edits
     * its times directly.
     */
    public TextEntity curTextEntity = null;

    /**
     * While true, onDraw skips the selection border and handles, and ACTION_MOVE ignores handle
     * drags. Scrolling still works.
     */
    public boolean locked = false;

    public TextTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHandleBitmaps("TextTimeline");
    }

    @Override
    public void onSeekChanged(boolean isUp) {
        if (timelineListener != null) {
            // Converts the playhead pixel offset to milliseconds. The preview is refreshed on
            // every call, but the selection only changes when a fast scroll ends with the finger
            // lifted.
            int t = timelineToMsec(timelinePosition);
            TextEntity te = findTextAtTime(t);
            ((ConfigTextActivity) timelineListener).updatePreviewAtTime(getTimeline());
            Logger.logInfo("TextTimelineView", "TextTimelineView.refreshUI fastScrollMoving:" + fastScrollMoving + " isUp:" + isUp);
            if (fastScrollMoving && isUp) {
                curTextEntity = te;
                ((ConfigTextActivity) timelineListener).onTouchTimelineUp(false, (float) t / 1000);
            }
        }
    }

    /**
     * Returns the text whose [gVideoStartTime, gVideoEndTime] range contains t, with both ends
     * included. Where texts overlap, the one with the higher sort wins, and on equal sort the
     * earlier one in the list is kept because the comparison is strict. Returns null when there is
     * no database, no list, or no match.
     */
    public TextEntity findTextAtTime(int t) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getTextList() == null) {
            return null;
        }
        TextEntity res = null;
        for (TextEntity te : mediaDatabase.getTextList()) {
            if (t >= te.gVideoStartTime && t <= te.gVideoEndTime) {
                if (res == null || te.sort > res.sort) {
                    res = te;
                }
            }
        }
        return res;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mediaDatabase == null || 0.0f == timelineWidth) {
            return;
        }

        //draw thumbnail
        float xOffset;
        // Thumbnails are laid out from the left edge of the first visible frame (index
        // drawFrames[0]) to endX, which is the on-screen x of the timeline's end.
        int[] drawFrames = calStartEndIndex(timelinePosition);
        setPaint(5);
        xOffset = -timelinePosition + centerX + drawFrames[0] * tickWidth;
        float totalLen = drawFrames[0] == 0 ? xOffset : xOffset;
        float endX = -timelinePosition + centerX + timelineWidth;
        if (frameList != null) {
            // Splits the visible width into whole frames plus a remainder. For example, with
            // frameWidth 100, drawWidth 350 and lastFrameWidth 0, sIdx is 3 and realDrawWidth is
            // 50. With 4 frames, sp becomes 1 and is then decremented to 0.
            int drawWidth = Math.round((endX - totalLen) - lastFrameWidth);
            int sIdx = drawWidth / frameWidth;
            if (lastFrameWidth > 0) {
                sIdx++;
            }
            float realDrawWidth = drawWidth % frameWidth;
            int sp = frameList.size() - sIdx;
            int realDrawWidthInt = Math.round(realDrawWidth);
            if (realDrawWidthInt > 0) {
                if (--sp < 0) {
                    sp = 0;
                }
                int bp = sp + 1;
                if (sp < frameList.size()) {
                    Bitmap bitmap = frameList.get(sp);
                    if (bitmap != null) {
                        Bitmap bmSrc;
                        // Crops the rightmost realDrawWidthInt pixels of the partial frame. A 100
                        // px bitmap with a 50 px remainder is cut from x 50, and that slice is
                        // drawn at totalLen.
                        int bitmapIndex = Math.abs(bitmap.getWidth() - realDrawWidthInt);
                        bmSrc = Bitmap.createBitmap(bitmap, bitmapIndex, 0,
                                realDrawWidthInt, bitmap.getHeight());
                        canvas.drawBitmap(bmSrc, totalLen, 0 + topPadding, null);
                    }
                }
                // Continues with the frame after the partial one. In the example, frames 1 to 3
                // are drawn at totalLen+50, +150 and +250.
                sp = bp;
            }
            if (sp < 0) {
                sp = 0;
            }
            //draw bitmap
            for (int i = sp; i < frameList.size(); i++) {
                int index = i - sp;
                if (frameList.size() <= 0 || i >= frameList.size()) {
                    continue;
                }
                Bitmap bitmap = frameList.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, totalLen + realDrawWidthInt + frameWidth * index, 0 + topPadding, null);
                }
            }
        }

        //draw text
        // xLeft/xRight keep the bounds of the selected text clip
        float xLeft = 0.0f, xRight = 0.0f;
        if (mediaDatabase != null && mediaDatabase.getTextList() != null) {
            List<TextEntity> textEntityList = mediaDatabase.getTextList();
            for (int ii = 0; ii < textEntityList.size(); ii++) {
                TextEntity textEntity = textEntityList.get(ii);
                // Each bar spans start to end converted to pixels and shifted so that time
                // timelinePosition falls on centerX.
                xOffset = -timelinePosition * 1.0f + centerX;
                float clipLeft = xOffset + (int) (textEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);

                float clipRight = clipLeft + (int) ((textEntity.gVideoEndTime - textEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);

                // Stops at the first text that starts past the end of the timeline, so no entity
                // after it in the list is drawn.
                if (clipLeft > endX) {
                    break;
                }
                if (clipRight > endX) {
                    // A bar running past endX is clipped, and the entity's gVideoEndTime is
                    // rewritten to match the clipped pixel width. Drawing therefore also changes
                    // stored data.
                    textEntity.gVideoEndTime = (int) ((endX - clipLeft) * msecPerFrame / tickWidth) + textEntity.gVideoStartTime;
                    clipRight = endX;
                }
                // textClip
                if (curTextEntity != null && textEntity.equals(curTextEntity)) {
                    setPaint(4);
                    xLeft = clipLeft;
                    xRight = clipRight;
                } else {
                    setPaint(0);
                }
                canvas.drawRect(clipLeft, 0 + topPadding, clipRight, bottomY, paint);
            }
        }
        // The playhead axis and triangle are hidden while a handle is being dragged.
        if (touchMode != 2) {
            setPaint(2);
            // draw indicator line
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }
        if (locked) {
            return;
        }
        //draw textclip left and right seek
        if (curTextEntity != null && !isDragSelect && (touchMode == 3 || touchMode == 2 || touchMode == 1)) {
            paint.setColor(seekLineColor);
            int lineHeight = 1;
            canvas.drawRect(xLeft, 0 + topPadding, xRight, 0 + topPadding + lineHeight, paint);
            canvas.drawRect(xLeft, bottomY - lineHeight, xRight, bottomY, paint);
            xOffset = -timelinePosition + centerX;
            xLeft = xOffset + (int) (curTextEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
            xRight = xLeft + (int) ((curTextEntity.gVideoEndTime - curTextEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
            if (xRight > endX) {
                xRight = endX;
            }
            if (xLeft > xRight) {
                xLeft = xRight;
            }
            // Draw order decides which handle ends up on top when they overlap. The handle being
            // dragged is drawn last and flagged as highlighted.
            if (touchMode == 2 && dragHandle == 1) {
                drawHandle(xRight, false, canvas, 2);
                drawHandle(xLeft, true, canvas, 1);
            } else if (touchMode == 2 && dragHandle == 2) {
                drawHandle(xLeft, false, canvas, 1);
                drawHandle(xRight, true, canvas, 2);
            } else {
                // With no drag in progress, a start handle inside the first sixth of the view is
                // drawn first, so the end handle covers it. Otherwise the start handle is drawn on
                // top.
                if (xLeft <= viewWidth / 6) {
                    drawHandle(xLeft, false, canvas, 1);
                    drawHandle(xRight, false, canvas, 2);
                } else {
                    drawHandle(xRight, false, canvas, 2);
                    drawHandle(xLeft, false, canvas, 1);
                }
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x, dx;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any fling. If the preview is playing, playback and all three
                // audio services are paused and the play controls are shown.
                resetFling();

                x = event.getX();
                if (timelineListener != null) {
                    ConfigTextActivity activity = (ConfigTextActivity) timelineListener;
                    if (activity.player != null && activity.player.isPlaying()) {
                        activity.player.markPaused();
                        activity.player.applyEditMode(-1);
                        if (activity.voiceService != null) {
                            activity.voiceService.pausePlay();
                        }
                        if (activity.audioService != null) {
                            activity.audioService.pausePlay();
                        }
                        if (activity.fxSoundService != null) {
                            activity.fxSoundService.pausePlay();
                        }
                        activity.actionButton.setVisibility(View.VISIBLE);
                        activity.puzzleView.setVisibility(View.VISIBLE);
                    }

                    FreePuzzleView puzzleView = activity.puzzleView;
                    if (puzzleView != null) {
                        ConfigTextActivity.isActivityRunning = false;
                        puzzleView.setIsDrawShowAll(false);
                    }
                    activity.confirmButton2.setVisibility(View.GONE);
                    activity.cancelButton.setVisibility(View.GONE);
                }
                // Keeps parent views from taking over the gesture until ACTION_UP or ACTION_CANCEL
                // releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // unusedFloat holds the previous touch x, which ACTION_MOVE uses to compute dx.
                unusedFloat = x;
                if (curTextEntity == null) {
                    break;
                }
                float xOffset = -timelinePosition * 1.0f + centerX;
                float xLeft = xOffset + (int) (curTextEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                float xRight = xLeft + (int) ((curTextEntity.gVideoEndTime - curTextEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                // pick the handle under the finger: 1 = start, 2 = end
                dragHandle = 0;
                // Hit-testing uses a band of ±handleInset around each handle. When the finger is
                // past the first sixth of the view and left of xRight, the start handle is tested
                // first. Otherwise the end handle gets priority, which lets close handles be
                // separated from either side.
                if (x > viewWidth / 6 && x < xRight) {
                    if (x > xLeft - handleInset && x < xLeft + handleInset) {
                        dragHandle = 1;
                    } else if (x > xRight - handleInset && x < xRight + handleInset) {
                        dragHandle = 2;
                    }
                } else {
                    if (x > xLeft && x > xRight - handleInset && x < xRight + handleInset) {
                        dragHandle = 2;
                    } else if (x > xLeft - handleInset && x < xLeft + handleInset) {
                        dragHandle = 1;
                    }
                }
                // Touching a handle enters drag mode 2. Any other touch enters scroll mode 1.
                if (dragHandle != 0) {
                    touchMode = 2;
                } else {
                    touchMode = 1;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // This branch commits a handle drag. In any other case the gesture counts as a
                // scroll or tap.
                if (touchMode == 2 && curTextEntity != null && timelineListener != null) {
                    boolean isStartFlag = false;
                    if (dragHandle == 1) {
                        isStartFlag = true;
                    }
                    TextEntity te = curTextEntity;
                    ConfigTextActivity activity = (ConfigTextActivity) timelineListener;
                    if (activity.player != null) {
                        float executeDraggedTime;
                        if (isStartFlag) {
                            // Seeks to the dragged start time. For a video clip, the start is then
                            // replaced by the renderer's actual playing time mapped into timeline
                            // time. For example, gVideoClipStartTime 4.0, trimStartTime 1.0 and
                            // playing time 2300 give 3000 + 2300 = 5300 ms.
                            int selectId = activity.seekPreview(te.gVideoStartTime / 1000.0f);
                            MediaClip2 selectMediaClip = activity.clipManager.getClip(selectId);
                            if (selectMediaClip != null && selectMediaClip.type == SourceType.Video) {
                                int currentPlayTime = MediaPreviewRenderer.getPlayingTime();
                                Logger.logInfo("Text", new StringBuilder("ConfigTextActivity onTouchThumbUp curPlayingTime:")
                                        .append(currentPlayTime).append(" render_time:").append(activity.player.getCurrentTime() * 1000.0f).toString());
                                int videoCurrentPlayTime = (int) ((selectMediaClip.gVideoClipStartTime - selectMediaClip.trimStartTime) * 1000) + currentPlayTime;
                                Logger.logError("Text", "ConfigTextActivity onTouchThumbUp render_time:" + videoCurrentPlayTime);
                                // Keeps the adjusted start at least 500 ms before the end, and
                                // snaps values of 20 ms or less to 0.
                                if (videoCurrentPlayTime >= te.gVideoEndTime) {
                                    videoCurrentPlayTime = te.gVideoEndTime - 500;
                                }
                                if (videoCurrentPlayTime <= 20) {
                                    videoCurrentPlayTime = 0;
                                }
                                activity.seekPreview(videoCurrentPlayTime / 1000.0f);
                                te.gVideoStartTime = videoCurrentPlayTime;
                            }
                            // The puzzle item stores the range as reserved = start ms and extra =
                            // end ms. It is updated wherever the range changes.
                            if (activity.puzzleItem != null) {
                                activity.puzzleItem.reserved = te.gVideoStartTime;
                                activity.puzzleItem.extra = te.gVideoEndTime;
                            }
                            te.startTime = te.gVideoStartTime / 1000.0f;
                            activity.puzzleView.getTokenList().selectCell(0, te.TextId);
                            executeDraggedTime = te.startTime;
                        } else {
                            // When moveDragList is non-empty and timeline data exists, the end is
                            // capped at 100 ms before the total duration.
                            if (0 != te.moveDragList.size()) {
                                if (activity.clipManager.getTimelineData() != null
                                        && te.gVideoEndTime >= activity.clipManager.getTimelineData().totalDuration * 1000.0f - 100.0f) {
                                    te.gVideoEndTime = (int) (activity.clipManager.getTimelineData().totalDuration * 1000.0f - 100.0f);
                                }
                            }
                            if (activity.puzzleItem != null) {
                                activity.puzzleItem.reserved = te.gVideoStartTime;
                                activity.puzzleItem.extra = te.gVideoEndTime;
                            }
                            te.endTime = te.gVideoEndTime / 1000.0f;
                            activity.puzzleView.getTokenList().selectCell(0, te.TextId);
                            // Seeks 1 ms before the end so the previewed frame still falls inside
                            // the text's range.
                            executeDraggedTime = te.endTime - 0.001f;
                            activity.seekPreview(executeDraggedTime);
                        }
                        // 修改当前时间
                        int seekTime = (int) (executeDraggedTime * 1000);
                        activity.timeline.seekTo(seekTime, false);
                        activity.durationText.setText(SystemUtility.getTimeMinSecFormt(seekTime));

                        activity.updateTextControls(te);
                        // The range is also copied to the puzzle cell that is currently touched,
                        // which may differ from activity.puzzleItem.
                        PuzzleItem puzzleItem = activity.puzzleView.getTokenList().touchedCell;
                        if (puzzleItem != null) {
                            puzzleItem.reserved = te.gVideoStartTime;
                            puzzleItem.extra = te.gVideoEndTime;
                        }

                        if (0 != te.moveDragList.size()) {
                            //构建自由拼图布局
                            activity.syncFreeCellMatrix(false);
                        }

                        if (activity.handler != null) {
                            // Posts a TextRangeVisibilityTask 50 ms later, after the new range has
                            // been stored on the puzzle cell.
                            activity.handler.postDelayed(new TextRangeVisibilityTask(activity, puzzleItem), 50);
                        }


                        activity.hasDragged = true;
                        // Message 13 carries the text's effectMode to the activity's handler.
                        Message msg = new Message();
                        msg.obj = te.effectMode;
                        msg.what = 13;
                        if (activity.handler != null) {
                            activity.handler.sendMessage(msg);
                        }
                    }
                    touchMode = 1;
                } else {
                    unusedFloat = 0.0f;
                    x = event.getX();

                    // Ending a scroll or tap: if no fling is running, the text under the playhead
                    // becomes the selection and the activity is told the time in seconds.
                    // Otherwise the fling is started and takes over the scrolling.
                    dragHandle = 0;
                    touchMode = 1;

                    if (!isFlinging()) {
                        int i = timelineToMsec(timelinePosition);
                        curTextEntity = findTextAtTime(i);
                        if (timelineListener != null) {
                            ((ConfigTextActivity) timelineListener).onTouchTimelineUp(false, (float) i / 1000);
                        }
                    } else {
                        startFling();
                    }
                }
                invalidate();
                // Releases the claim on the touch stream made in ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mediaDatabase == null) {
                    break;
                }
                x = event.getX();
                dx = x - unusedFloat;
                // Movements under 0.01 px are ignored. unusedFloat is not updated for them, so
                // small moves add up.
                if (Math.abs(dx) < 0.01) {
                    break;
                }
                updateFlingSpeed(dx);
                // Scrolling clears the selection and moves the timeline opposite to the finger,
                // clamped to [0, timelineWidth].
                if (touchMode == 1 || touchMode == 3) {
                    curTextEntity = null;
                    timelinePosition -= dx;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (touchMode == 2 && curTextEntity != null) {
                    if (locked) {
                        break;
                    }
                    // scroll the timeline while a handle is dragged near the screen edges
                    if (x < halfiScreenWidth && dx < 0) {
                        if (timelinePosition >= quarteriScreenWidth) {
                            dx -= (halfiScreenWidth - x) / halfiScreenWidth
                                    * quarteriScreenWidth;
                            timelinePosition -= (halfiScreenWidth - x) / halfiScreenWidth
                                    * quarteriScreenWidth;
                        } else {
                            // When less than a quarter screen of scroll remains, only what is left
                            // is used, and the position stops at 0.
                            dx -= timelinePosition;
                            timelinePosition = 0;
                        }
                    } else if (x > dm.widthPixels - halfiScreenWidth
                            && dx > 0) {
                        // On the right side, the scroll is capped at timelineWidth in the same
                        // way.
                        if (quarteriScreenWidth + timelinePosition > timelineWidth) {
                            dx += timelineWidth - timelinePosition;
                            timelinePosition = timelineWidth;
                        } else {
                            dx += (halfiScreenWidth - dm.widthPixels + x)
                                    / halfiScreenWidth * quarteriScreenWidth;
                            timelinePosition += (halfiScreenWidth - dm.widthPixels + x)
                                    / halfiScreenWidth * quarteriScreenWidth;
                        }
                    }
                    // The pixel change (including any auto-scroll) becomes a millisecond change
                    // for the dragged edge.
                    int nd = timelineToMsec(dx);

                    if (dragHandle == 1) {
                        curTextEntity.gVideoStartTime += nd;
                        // The start is first kept at least clipMinMsec before the end, then raised
                        // to at least 50 ms. The lower bound is applied last, so it wins when the
                        // two conflict.
                        if (curTextEntity.gVideoStartTime > curTextEntity.gVideoEndTime - clipMinMsec) {
                            curTextEntity.gVideoStartTime = curTextEntity.gVideoEndTime - clipMinMsec;
                        }
                        if (curTextEntity.gVideoStartTime < 0) {
                            curTextEntity.gVideoStartTime = 0;
                        }
                        if (curTextEntity.gVideoStartTime < 50) {
                            curTextEntity.gVideoStartTime = 50;
                        }
                    } else {
                        curTextEntity.gVideoEndTime += nd;
                        // The end is kept at least clipMinMsec after the start, then capped at the
                        // timeline's length in ms. The cap is applied last, so it wins.
                        int startPlused = curTextEntity.gVideoStartTime + clipMinMsec;
                        if (curTextEntity.gVideoEndTime < startPlused) {
                            curTextEntity.gVideoEndTime = startPlused;
                        }
                        int maxEndTime = timelineToMsec(timelineWidth);
                        if (curTextEntity.gVideoEndTime > maxEndTime) {
                            curTextEntity.gVideoEndTime = maxEndTime;
                        }
                    }
                    if (timelineListener != null) {
                        boolean isStartFlag = false;
                        if (dragHandle == 1) {
                            isStartFlag = true;
                        }
                        TextEntity tempTextEntity = curTextEntity;
                        ConfigTextActivity activity = (ConfigTextActivity) timelineListener;
                        float draggedTime;
                        if (isStartFlag) {
                            PuzzleItem tempPuzzleItem = activity.puzzleItem;
                            if (tempPuzzleItem != null) {
                                tempPuzzleItem.reserved = tempTextEntity.gVideoStartTime;
                                tempPuzzleItem.extra = tempTextEntity.gVideoEndTime;
                            }
                        } else {
                            PuzzleItem tempPuzzleItem = activity.puzzleItem;
                            if (tempPuzzleItem != null) {
                                tempPuzzleItem.reserved = tempTextEntity.gVideoStartTime;
                                tempPuzzleItem.extra = tempTextEntity.gVideoEndTime;
                            }
                        }

                        // While dragging, the duration text shows the moving edge, and the preview
                        // seeks to it live. The end seek is kept just below maxDuration.
                        if (isStartFlag) {
                            draggedTime = (tempTextEntity.gVideoStartTime) / 1000.0f;
                            tempTextEntity.startTime = draggedTime - 1f;
                            activity.durationText.setText(SystemUtility.getTimeMinSecFormt(tempTextEntity.gVideoStartTime));
                        } else {
                            draggedTime = (tempTextEntity.gVideoEndTime) / 1000.0f;
                            tempTextEntity.endTime = draggedTime + 1f;
                            activity.durationText.setText(SystemUtility.getTimeMinSecFormt(tempTextEntity.gVideoEndTime));
                            if (draggedTime >= activity.maxDuration) {
                                draggedTime = activity.maxDuration - 0.001f;
                            }
                        }
                        ConfigTextActivity.isActivityRunning = true;
                        Message msg = new Message();
                        msg.obj = tempTextEntity.effectMode;
                        msg.what = 13;

                        activity.seekPreview(draggedTime);
                    }
                }
                // During scrolling, the preview follows the playhead on every move.
                if (timelineListener != null && touchMode != 2) {
                    findTextAtTime(timelineToMsec(timelinePosition));
                    ((ConfigTextActivity) timelineListener).updatePreviewAtTime(getTimeline());
                }
                invalidate();
                // Stores x as the reference point for the next move.
                unusedFloat = x;
                break;
            }
        }

        // Every event is consumed, so this view receives the full gesture sequence.
        return true;
    }

    /**
     * Carries no methods. Implementations are cast to ConfigTextActivity when the view calls back.
     */
    public interface OnTimelineListener {
    }

    /**
     * Linear search for the first text with a matching TextId, or null when none matches or no
     * data is loaded.
     */
    public TextEntity findTextById(int textId) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getTextList() == null) {
            return null;
        }
        for (TextEntity te : mediaDatabase.getTextList()) {
            if (te.TextId == textId) {
                return te;
            }
        }
        return null;
    }

    /**
     * Works like findTextAtTime but uses the startTime/endTime fields in seconds with a half-open
     * range, so a text is not matched at exactly its endTime.
     */
    public TextEntity findTextAtSeconds(float t) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getTextList() == null) {
            return null;
        }
        TextEntity res = null;
        for (TextEntity te : mediaDatabase.getTextList()) {
            if (t >= te.startTime && t < te.endTime) {
                if (res == null || te.sort > res.sort) {
                    res = te;
                }
            }
        }
        return res;
    }

    public void seekTo(int msec, boolean seekAndUpdate) {
        // Turns milliseconds into a pixel offset. For example, with tickWidth 10 and msecPerFrame
        // 100, 2500 ms gives a timelinePosition of 250.
        timelinePosition = (int) (msec * 1.0f / msecPerFrame * tickWidth);
        invalidate();
        // Without seekAndUpdate, only the strip is redrawn and the activity's preview is left as
        // it is.
        if (!seekAndUpdate) {
            return;
        }
        if (timelineListener != null) {
            findTextAtTime(msec);
            ((ConfigTextActivity) timelineListener).updatePreviewAtTime(getTimelineF());
        }
    }


    public void setOnTimelineListener(OnTimelineListener listener) {
        timelineListener = listener;
    }

    public void setCurTextEntity(TextEntity textEntity) {

        // Setting a selection from outside also returns the view to scroll mode, so a drag in
        // progress does not carry over to the new entity.
        curTextEntity = textEntity;
        touchMode = 1;
        invalidate();
    }

    public void setLock(boolean lock) {
        locked = lock;
    }
}
