/*
 * Shows the draw-sticker timeline: a strip of video thumbnails, one bar per draw sticker covering
 * its gVideoStartTime to gVideoEndTime in milliseconds, a fixed seek line at centerX, and
 * start/end handles on the selected sticker. Touch input either scrolls the strip (editMode 1) or
 * drags one edge of the selected sticker (editMode 2). Every change is pushed to the hosting
 * ConfigDrawActivity through its player, seekText, token fields and mainHandler. ACTION_DOWN sets
 * editMode and pendingOffset, and ACTION_MOVE, ACTION_UP and onDraw all read them, so a gesture's
 * behaviour is fixed when the finger goes down.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.entity.MediaClip2;

import java.util.Iterator;
import java.util.List;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;

import app.listeners.DrawShowRunnable;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;

public class DrawStickerTimelineView extends BaseTimelineView {

    /**
     * Every call site casts this to ConfigDrawActivity, so a listener of any other class fails
     * with ClassCastException on its first callback.
     */
    public OnTimelineListener timelineListener;

    /**
     * onDraw and ACTION_MOVE also treat value 3 like scrolling, but nothing in this class ever
     * assigns 3.
     */
    public int editMode = 1;// 1拖动时间轴 2调整绘画时间段的起止位置
    /**
     * Matched against list entries with equals() in onDraw; scrolling in editMode 1 clears it, and
     * lifting the finger without a fling re-picks it under the seek line.
     */
    public FxStickerEntity selectedSticker;
    /**
     * When set, handles are not drawn and ACTION_MOVE ignores edge drags; ACTION_DOWN can still
     * enter editMode 2, and ACTION_UP still commits that branch.
     */
    public boolean locked = false;

    public DrawStickerTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHandleBitmaps("DrawStickerTimeline");
    }

    /**
     * Converts milliseconds to pixels as frames (scrollPos / msecPerFrame) times tickWidth; for
     * example 2500 ms at 500 ms per frame and a 40 px tick gives 200 px.
     */
    public void setTimelinePosition(int scrollPos, boolean refresh) {
        timelinePosition = (int) (((scrollPos * 1.0f) / msecPerFrame)
                * tickWidth);
        // Redraws before the early return, so the seek line moves even when refresh is false and
        // no listener callback is made.
        invalidate();
        // 如果不需要同步刷新
        if (!refresh) {
            return;
        }
        if (timelineListener != null) {
            findStickerAt(scrollPos);
            ((ConfigDrawActivity) timelineListener).onTimelineSeek(getTimeline());
        }
    }

    /**
     * Maps the current pixel position back to milliseconds and reports it to the activity; only
     * when fastScrollMoving and isUp are both true is the sticker under the seek line adopted as
     * the selection.
     */
    @Override
    public void onSeekChanged(boolean isUp) {
        if (timelineListener != null) {
            int scrollPos = timelineToMsec(timelinePosition);
            FxStickerEntity fxStickerEntity = findStickerAt(scrollPos);
            ((ConfigDrawActivity) timelineListener).onTimelineSeek(getTimeline());
            Logger.logInfo("StickerTimelineView", "DrawStickerTimelineView.refreshUI fastScrollMoving:" + fastScrollMoving
                    + " isUp:" + isUp);
            if (fastScrollMoving && isUp) {
                this.selectedSticker = fxStickerEntity;
                ((ConfigDrawActivity) timelineListener).onTouchTimelineUp(false, scrollPos / 1000f);
            }

        }
    }


    /**
     * Linear scan over the draw sticker list, with inclusive bounds on the millisecond fields;
     * returns null if the database or list is null or nothing covers scrollPos.
     */
    public FxStickerEntity findStickerAt(int scrollPos) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getDrawStickerList() == null) {
            return null;
        }
        FxStickerEntity fxStickerEntity = null;
        Iterator<FxStickerEntity> fxStickerEntityIterator = mediaDatabase.getDrawStickerList().iterator();
        while (fxStickerEntityIterator.hasNext()) {
            FxStickerEntity next = fxStickerEntityIterator.next();
            if (scrollPos >= next.gVideoStartTime && scrollPos <= next.gVideoEndTime) {
                // Among overlapping stickers the highest sort wins, and on equal sort the earlier
                // list entry stays. Example: A [0,3000] sort 1 and B [2000,5000] sort 2 give B at
                // 2500 and at 3000, and A at 1000.
                if ((fxStickerEntity == null) || (fxStickerEntity != null && fxStickerEntity.sort < next.sort)) {
                    fxStickerEntity = next;
                }
            }
        }
        return fxStickerEntity;
    }

    /**
     * Same highest-sort rule as findStickerAt, but it compares seconds against startTime/endTime.
     */
    public FxStickerEntity findStickerAtSeconds(float sec) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getDrawStickerList() == null) {
            return null;
        }
        FxStickerEntity fxStickerEntity = null;
        Iterator<FxStickerEntity> fxStickerEntityIterator = mediaDatabase.getDrawStickerList().iterator();
        while (fxStickerEntityIterator.hasNext()) {
            FxStickerEntity next = fxStickerEntityIterator.next();
            // The end bound is exclusive here, unlike findStickerAt, so a sticker is not found at
            // exactly its endTime.
            if (sec >= next.startTime && sec < next.endTime) {
                if ((fxStickerEntity == null) || (fxStickerEntity != null && fxStickerEntity.sort < next.sort)) {
                    fxStickerEntity = next;
                }
            }
        }
        return fxStickerEntity;
    }

    /**
     * Paints in layers: thumbnails, then sticker bars, then the seek axis, then the selection
     * outline and handles, so each later layer covers the earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mediaDatabase == null || timelineWidth == 0) {
            return;
        }

        int[] indexLR = calStartEndIndex(timelinePosition);
        float startX, stopX;
        setPaint(5);
        // startX is the screen x of the first visible tick index; stopX is the screen x of the
        // timeline's end. Both are shifted by centerX - timelinePosition so that timelinePosition
        // sits under centerX.
        startX = centerX - timelinePosition + indexLR[0] * tickWidth;
        stopX = centerX - timelinePosition + timelineWidth;

        // 绘制缩略图
        if (frameList != null) {

            // Thumbnails are taken from the tail of frameList to fill the width left of the last
            // partial frame. count is the number of whole frames, and excess is the leftover strip
            // on the left.
            int drawWidth = Math.round(stopX - startX - lastFrameWidth);
            int count = drawWidth / frameWidth;
            int startPos = 0;

            if (lastFrameWidth > 0) {
                // A partial last frame takes one more slot, so the first frame index moves one
                // earlier.
                startPos = count + 1;
            } else {
                startPos = count;
            }

            int excess = drawWidth % frameWidth;

            // Example: drawWidth 530, frameWidth 100, lastFrameWidth 0 and 10 frames give count 5,
            // excess 30 and p 5. The block below then crops frame 4 to 30 px, and frames 5 to 9
            // are drawn from startX + 30.
            int p = frameList.size() - startPos;

            if (excess > 0) {
                int visibleFrameWidth = excess;

                p--;
                if (p < 0) {
                    p = 0;
                }
                int index = p;
                p++;
                if (index < frameList.size()) {
                    Bitmap b = frameList.get(index);

                    if (b != null) {
                        // try to fill frame
                        Bitmap fixBitmap = Bitmap.createBitmap(b,
                                Math.abs(b.getWidth() - visibleFrameWidth), 0,
                                visibleFrameWidth, b.getHeight());
                        canvas.drawBitmap(fixBitmap, startX,
                                0 + topPadding, null);
                    }
                }
            }

            if (p < 0) {
                p = 0;
            }

            // The index i restarts at 0 for the first full frame, so full frames sit right after
            // the cropped strip.
            for (int k = p; k < frameList.size(); k++) {
                int i = k - p;
                if (frameList.size() > 0 && k < frameList.size()) {
                    Bitmap b;
                    b = frameList.get(k);
                    if (b != null) {
                        canvas.drawBitmap(b, excess + startX + frameWidth * i,
                                0 + topPadding, null);
                    }
                }
            }

        }

        // start and end of the selected sticker's bar
        float lastStartX = 0.0f;
        float lastEndX = 0.0f;

        if (mediaDatabase != null) {
            if (mediaDatabase.getDrawStickerList() != null) {
                List<FxStickerEntity> stickerList = mediaDatabase.getDrawStickerList();
                for (int i = 0; i < stickerList.size(); i++) {
                    FxStickerEntity fxStickerEntity = stickerList.get(i);
                    // Same millisecond-to-pixel conversion as setTimelinePosition. The pixel
                    // offset is truncated to int before the screen shift is added, and sw is the
                    // bar's right edge, not its width.
                    float sx = (int) (fxStickerEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame)
                            + (centerX + -1.0f * this.timelinePosition);
                    float sw = (int) ((fxStickerEntity.gVideoEndTime - fxStickerEntity.gVideoStartTime) * 1.0f
                            * tickWidth / msecPerFrame) + sx;
                    // Drawing stops at the first list entry that starts past the timeline end, so
                    // entries after it are skipped even if they start earlier.
                    if (sx > stopX) {
                        break;
                    }
                    if (sw > stopX) {
                        // This changes the model: a bar running past stopX has its gVideoEndTime
                        // rewritten to the time at stopX, so the stored end never exceeds the
                        // drawn timeline after a draw.
                        fxStickerEntity.gVideoEndTime = (int) ((stopX - sx) * msecPerFrame / tickWidth) + fxStickerEntity.gVideoStartTime;
                        sw = stopX;
                    }
                    // The selected bar gets paint style 4, and its bounds are kept for the outline
                    // drawn below.
                    if ((selectedSticker != null && fxStickerEntity.equals(selectedSticker))) {
                        setPaint(4);
                        lastEndX = sw;
                        lastStartX = sx;
                    } else {
                        setPaint(0);
                    }
                    canvas.drawRect(sx, 0 + topPadding, sw, bottomY, paint);
                }
            }
        }

        // draw seek line
        if (editMode != 2) {
            // The seek axis is hidden while an edge is being dragged.
            setPaint(2);
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }
        if (!locked && (selectedSticker != null) && !isDragSelect
                && (editMode == 3 || editMode == 2 || editMode == 1)) {
            // draw timeline
            paint.setColor(seekLineColor);
            // Outlines the selected bar with one-pixel lines along its top and bottom.
            canvas.drawRect(lastStartX, topPadding + 0, lastEndX, topPadding + 1,
                    paint);
            canvas.drawRect(lastStartX, bottomY - 1, lastEndX, bottomY, paint);

            // draw handle
            float sx = centerX - timelinePosition
                    + (int) (selectedSticker.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
            float sw = (int) ((selectedSticker.gVideoEndTime - selectedSticker.gVideoStartTime) * 1.0f
                    * tickWidth / msecPerFrame) + sx;
            if (sw > stopX) {
                sw = stopX;
            }
            if (sx > sw) {
                sx = sw;
            }
            // The handle drawn second covers the first. The edge being dragged is drawn last and
            // gets true, and near the left sixth of the view the end handle is put on top.
            if (editMode == 2 && pendingOffset == 1) {//左边拖动
                drawHandle(sw, false, canvas, 2);
                drawHandle(sx, true, canvas, 1);
            } else if (editMode == 2 && pendingOffset == 2) {//右边拖动
                drawHandle(sx, false, canvas, 1);
                drawHandle(sw, true, canvas, 2);
            } else if (sx <= viewWidth / 6) {
                drawHandle(sx, false, canvas, 1);
                drawHandle(sw, false, canvas, 2);
            } else {
                drawHandle(sw, false, canvas, 2);
                drawHandle(sx, false, canvas, 1);
            }
        }
    }

    /**
     * Always returns true, so this view consumes the whole gesture from down to up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetFling();
                if (this.timelineListener != null) {
                    ConfigDrawActivity activity = (ConfigDrawActivity) timelineListener;
                    // Touching during playback pauses the player and every non-null audio service,
                    // and shows the preview button and puzzle view.
                    if ((activity.player != null) && activity.player.isPlaying()) {
                        activity.player.markPaused();
                        if (activity.voiceService != null) {
                            activity.voiceService.pausePlay();
                        }
                        if (activity.audioService != null) {
                            activity.audioService.pausePlay();
                        }
                        if (activity.fxSoundService != null) {
                            activity.fxSoundService.pausePlay();
                        }
                        activity.previewButton.setVisibility(View.VISIBLE);
                        activity.puzzleView.setVisibility(View.VISIBLE);
                    }
                    if (activity.puzzleView != null) {
                        activity.puzzleView.setIsDrawShowAll(false);
                    }
                    activity.durationSelectionButton.setVisibility(View.GONE);
                }
                // Stops the parent from stealing the gesture; ACTION_UP and ACTION_CANCEL give
                // control back.
                getParent().requestDisallowInterceptTouchEvent(true);
                // unusedFloat holds the last x of the gesture and is the base for every
                // ACTION_MOVE delta.
                unusedFloat = event.getX();

                //当有绘画被选中
                if (selectedSticker != null) {
                    float x = event.getX();
                    float sx = centerX + -1.0f * this.timelinePosition
                            + (int) (selectedSticker.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                    float sw = (int) ((selectedSticker.gVideoEndTime - selectedSticker.gVideoStartTime) * 1.0f
                            * tickWidth / msecPerFrame) + sx;
                    pendingOffset = 0;
                    //点击在拖动绘画时间轴左边右边区域
                    if (x <= viewWidth / 6 || x >= sw) {
                        if (x > sx && x > sw - handleInset && x < sw + handleInset) {
                            pendingOffset = 2;// 右边缘左右拖动
                        } else if (x > sx - handleInset && x < sx + handleInset) {
                            pendingOffset = 1;// 左边缘左右拖动
                        }
                    } else {
                        // Example: sx 300, sw 320, handleInset 30 and x 315 fall inside both
                        // zones; this branch picks the start edge, while x 330 would go to the
                        // branch above and pick the end edge.
                        if (x > sx - handleInset && x < sx + handleInset) {
                            pendingOffset = 1;
                        } else if (x > sw - handleInset && x < sw + handleInset) {
                            pendingOffset = 2;
                        }
                    }

                    // 左右拖动
                    if (pendingOffset != 0) {
                        editMode = 2;
                    } else {
                        editMode = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mediaDatabase == null) {
                    break;
                }
                float newX;
                newX = event.getX();
                // Movements under 0.01 px are dropped without updating unusedFloat, so tiny steps
                // add up until one passes the threshold.
                float focusOffset = newX - unusedFloat;
                if (Math.abs(focusOffset) < 0.01) {
                    break;
                }

                updateFlingSpeed(focusOffset);

                // Scrolling moves content with the finger, so a rightward drag lowers
                // timelinePosition; the position is clamped to [0, timelineWidth].
                if (editMode == 1 || editMode == 3) {
                    this.selectedSticker = null;

                    timelinePosition = timelinePosition - focusOffset;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (editMode == 2 && selectedSticker != null) {//拖动绘画时间段
                    if (locked) {
                        // Breaking here also skips invalidate and the unusedFloat update, so the
                        // next move measures from the older x.
                        break;
                    }
                    // Auto-scroll while dragging an edge near the left: the timeline shifts by
                    // (halfiScreenWidth - newX) / halfiScreenWidth * quarteriScreenWidth, and that
                    // shift is added to focusOffset so the edge moves with the content. Example:
                    // 200, 100 and newX 50 give a 75 px shift.
                    if (newX < halfiScreenWidth
                            && focusOffset < 0) {// 如果是向左
                        if (timelinePosition >= quarteriScreenWidth) {
                            float offset = (halfiScreenWidth - newX) / halfiScreenWidth
                                    * quarteriScreenWidth;
                            focusOffset = focusOffset - offset;
                            timelinePosition = timelinePosition - offset;
                        } else {
                            // Too close to the start for a full step, so the timeline snaps to 0
                            // and the edge moves by the remaining distance.
                            focusOffset = focusOffset - timelinePosition;
                            timelinePosition = 0;
                        }
                    } else if (newX > dm.widthPixels
                            - halfiScreenWidth
                            && focusOffset > 0) {// 如果是向右
                        // Mirror of the left case, clamped at timelineWidth.
                        if (timelinePosition + quarteriScreenWidth > timelineWidth) {
                            focusOffset = focusOffset
                                    + (timelineWidth - timelinePosition);
                            timelinePosition = timelineWidth;
                        } else {
                            float offset = (halfiScreenWidth - dm.widthPixels
                                    + newX)
                                    / halfiScreenWidth * quarteriScreenWidth;
                            focusOffset = focusOffset + offset;
                            timelinePosition = timelinePosition + offset;
                        }
                    }

                    // Left edge: kept at least clipMinMsec before the end and not below 0. The
                    // zero clamp runs second, so a sticker ending before clipMinMsec keeps start 0
                    // with a shorter length.
                    int frameOffset = timelineToMsec(focusOffset);
                    if (pendingOffset == 1) {// 左边缘拖动
                        selectedSticker.gVideoStartTime = selectedSticker.gVideoStartTime + frameOffset;
                        if (selectedSticker.gVideoStartTime > selectedSticker.gVideoEndTime - clipMinMsec) {
                            selectedSticker.gVideoStartTime = selectedSticker.gVideoEndTime - clipMinMsec;
                        }
                        if (selectedSticker.gVideoStartTime < 0) {
                            selectedSticker.gVideoStartTime = 0;
                        }
                    } else {// 右边缘拖动
                        // Right edge: kept at least clipMinMsec after the start and not past the
                        // millisecond time of timelineWidth.
                        selectedSticker.gVideoEndTime = selectedSticker.gVideoEndTime + frameOffset;
                        if (selectedSticker.gVideoEndTime < selectedSticker.gVideoStartTime + clipMinMsec) {
                            selectedSticker.gVideoEndTime = selectedSticker.gVideoStartTime + clipMinMsec;
                        }
                        if (selectedSticker.gVideoEndTime > timelineToMsec(timelineWidth)) {
                            selectedSticker.gVideoEndTime = timelineToMsec(timelineWidth);
                        }
                    }

                    if (timelineListener != null) {
                        float startTime;
                        if (pendingOffset == 1) {
                            // The activity's current token mirrors the new range in reserved
                            // (start) and extra (end), in milliseconds.
                            PuzzleItem token = ((ConfigDrawActivity) timelineListener).currentToken;
                            if (token != null) {
                                token.reserved = selectedSticker.gVideoStartTime;
                                token.extra = selectedSticker.gVideoEndTime;
                            }
                            ((ConfigDrawActivity) timelineListener).seekText
                                    .setText(SystemUtility
                                            .getTimeMinSecFormt(selectedSticker.gVideoStartTime));
                            startTime = selectedSticker.gVideoStartTime / 1000.0f;
                            // While dragging, the seconds range is widened by one second on the
                            // moved side; ACTION_UP later replaces it with the exact value.
                            selectedSticker.startTime = startTime - 1.0f;
                        } else {
                            PuzzleItem token = ((ConfigDrawActivity) timelineListener).currentToken;
                            if (token != null) {
                                token.reserved = selectedSticker.gVideoStartTime;
                                token.extra = selectedSticker.gVideoEndTime;
                            }
                            ((ConfigDrawActivity) timelineListener).seekText
                                    .setText(SystemUtility
                                            .getTimeMinSecFormt(selectedSticker.gVideoEndTime));
                            startTime = selectedSticker.gVideoEndTime / 1000.0f;
                            selectedSticker.endTime = startTime + 1.0f;
                        }
                        Handler mHandler = ((ConfigDrawActivity) timelineListener).mainHandler;
                        if (mHandler != null) {
                            // Sends the same message code 34 that ACTION_UP sends when the drag
                            // ends.
                            mHandler.sendEmptyMessage(34);
                        }

                        ((ConfigDrawActivity) timelineListener).seekToTime(startTime);
                    }
                }

                invalidate();
                unusedFloat = newX;
                // Seek callbacks are only made while scrolling; during an edge drag the seek has
                // already been done above.
                if (timelineListener != null && editMode != 2) {
                    findStickerAt(timelineToMsec(timelinePosition));
                    ((ConfigDrawActivity) timelineListener).onTimelineSeek(getTimeline());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits an edge drag; type 0 is the start edge and type 1 the end edge.
                if (editMode == 2 && selectedSticker != null && timelineListener != null) {

                    int type = (pendingOffset == 1 ? 0 : 1);
                    float startTime;
                    if (type == 0) {
                        // For video clips the start snaps to the renderer's real position: (clip
                        // timeline start - trim start) * 1000 plus the current position. Example:
                        // 4.0 s, 1.0 s and 2500 ms give 5500 ms.
                        int clipIndex = ((ConfigDrawActivity) timelineListener).seekToTime(selectedSticker.gVideoStartTime / 1000f);
                        MediaClip2 mediaClip = ((ConfigDrawActivity) timelineListener).renderHelper.getClip(clipIndex);
                        if (mediaClip != null && mediaClip.type == SourceType.Video) {
                            int curPlayingTime = MediaPreviewRenderer.getCurrentPosition();
                            float fCurTime = ((ConfigDrawActivity) timelineListener).player.getCurrentTime() * 1000f;
                            Logger.logInfo("DrawSticker", "ConfigDrawActivity onTouchThumbUp curPlayingTime:" + curPlayingTime + " render_time:" + fCurTime);
                            int render_time = (int) ((mediaClip.gVideoClipStartTime - mediaClip.trimStartTime) * 1000) + curPlayingTime;
                            Logger.logInfo("DrawSticker", "ConfigDrawActivity onTouchThumbUp render_time:" + render_time);
                            // The snapped start is kept 500 ms before the end, and values of 20 ms
                            // or less become 0.
                            if (render_time >= selectedSticker.gVideoEndTime) {
                                render_time = selectedSticker.gVideoEndTime - 500;
                            }
                            if (render_time <= 20) {
                                render_time = 0;
                            }
                            ((ConfigDrawActivity) timelineListener).seekToTime(render_time / 1000f);

                            selectedSticker.gVideoStartTime = render_time;
                        }

                        PuzzleItem token = ((ConfigDrawActivity) timelineListener).currentToken;
                        if (token != null) {
                            token.reserved = selectedSticker.gVideoStartTime;
                            token.extra = selectedSticker.gVideoEndTime;
                        }
                        // selectCell is called with the sticker id so the puzzle view selects this
                        // sticker.
                        selectedSticker.startTime = selectedSticker.gVideoStartTime / 1000f;
                        ((ConfigDrawActivity) timelineListener).puzzleView.getTokenList().selectCell(2, selectedSticker.id);
                        startTime = selectedSticker.startTime;
                    } else {
                        // Stickers with drag movement are kept 100 ms short of the total duration;
                        // a 12.0 s timeline caps the end at 11900 ms.
                        if (selectedSticker.moveDragList.size() > 0) {
                            if (((ConfigDrawActivity) timelineListener).renderHelper != null
                                    && selectedSticker.gVideoEndTime >= ((ConfigDrawActivity) timelineListener).renderHelper.getTimelineData().totalDuration * 1000.0f - 100.0f) {
                                selectedSticker.gVideoEndTime = (int) (((ConfigDrawActivity) timelineListener).renderHelper.getTimelineData().totalDuration * 1000.0f - 100.0f);
                            }
                        }
                        PuzzleItem token = ((ConfigDrawActivity) timelineListener).currentToken;
                        if (token != null) {
                            token.reserved = selectedSticker.gVideoStartTime;
                            token.extra = selectedSticker.gVideoEndTime;
                        }
                        selectedSticker.endTime = selectedSticker.gVideoEndTime / 1000f;
                        ((ConfigDrawActivity) timelineListener).puzzleView.getTokenList().selectCell(2, selectedSticker.id);
                        // Seeks 1 ms before the end, which is inside the [startTime, endTime)
                        // range that findStickerAtSeconds accepts.
                        startTime = selectedSticker.endTime - 0.001f;
                        ((ConfigDrawActivity) timelineListener).seekToTime(startTime);

                    }
                    // Moves the activity's timeline with refresh false, so no seek callback is
                    // fired again.
                    int msec = (int) (startTime * 1000.0f);
                    ((ConfigDrawActivity) timelineListener).timeline.setTimelinePosition(msec, false);
                    ((ConfigDrawActivity) timelineListener).seekText.setText(SystemUtility.getTimeMinSecFormt(msec));
                    ((ConfigDrawActivity) timelineListener).updateDurationButton(selectedSticker);

                    // This token is the puzzle view's touchedCell, not currentToken; it is also
                    // the one handed to DrawShowRunnable, which is posted 50 ms later.
                    PuzzleItem token = ((ConfigDrawActivity) timelineListener).puzzleView.getTokenList().touchedCell;
                    if (token != null) {
                        token.reserved = selectedSticker.gVideoStartTime;
                        token.extra = selectedSticker.gVideoEndTime;
                    }

                    if (selectedSticker.moveDragList.size() > 0) {
                        ((ConfigDrawActivity) timelineListener).updateStickerPositions(false);
                    }
                    Handler mHandler = ((ConfigDrawActivity) timelineListener).mainHandler;
                    if (mHandler != null) {
                        DrawShowRunnable drawShowRunnable = new DrawShowRunnable(((ConfigDrawActivity) timelineListener), token);
                        mHandler.postDelayed(drawShowRunnable, 50);
                    }
                    ((ConfigDrawActivity) timelineListener).isModifiedFlag = Boolean.TRUE;

                    Message message = new Message();
                    message.what = 34;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }

                    // Each commit leaves the view in scrolling mode for the next gesture.
                    editMode = 1;
                } else {
                    unusedFloat = 0;
                    event.getX();
                    pendingOffset = 0;
                    editMode = 1;
                    // Without a fling, the sticker under the seek line becomes the selection, or
                    // null if none covers it, and the activity gets the time in seconds; otherwise
                    // the fling carries on from the recorded speed.
                    if (!isFlinging()) { //没有惯性滑动
                        int msec = timelineToMsec(timelinePosition);
                        FxStickerEntity fxStickerEntity = findStickerAt(msec);
                        selectedSticker = fxStickerEntity;
                        if (timelineListener != null) {
                            ((ConfigDrawActivity) timelineListener).onTouchTimelineUp(false, msec / 1000f);
                        }

                    } else { //惯性滑动
                        startFling();
                    }
                }
                invalidate();// 重新绘制缩略图
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }

    public void setOnTimelineListener(OnTimelineListener listener) {
        this.timelineListener = listener;
    }

    /**
     * Setting a selection from outside always returns to scrolling mode, so a half-done edge drag
     * state is dropped.
     */
    public void setCurStickerEntity(FxStickerEntity selectedSticker) {
        this.selectedSticker = selectedSticker;
        this.editMode = 1;
        invalidate();
    }

    /**
     * onTouchTimelineUp gets the time in seconds, and onTimelineSeek gets whatever getTimeline()
     * returns.
     */
    public interface OnTimelineListener {
        void onTouchTimelineUp(boolean isActionUp, float time);

        void onTimelineSeek(int progress);
    }

    /**
     * Takes effect on the next draw or move event; nothing is redrawn here.
     */
    public void setLock(boolean isLock) {
        this.locked = isLock;
    }

}
