/*
 * Draws a horizontal timeline strip of frame thumbnails with one box per GIF sticker from
 * mediaDatabase, and lets the user either scroll the strip or drag the start or end edge of the
 * selected sticker. On ACTION_DOWN, onTouchEvent picks pendingOffset and dragMode. On ACTION_MOVE
 * it shifts timelinePosition or the sticker's gVideoStartTime/gVideoEndTime, and on ACTION_UP it
 * commits the edited times to the activity, its selected token and the touched puzzle cell. onDraw
 * reads the same shared fields the touch code writes (curStickerEntity, dragMode, pendingOffset,
 * locked). Every call through timelineListener casts it to ConfigGifActivity, so the listener set
 * here has to be that activity.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.listeners.GifDrawShowRunnable;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.entity.MediaClip2;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;

public class GifTimelineView extends BaseTimelineView {

    /**
     * Sticker whose box gets the outline and handles; null means none is selected. Scrolling in
     * mode 1 or 3 clears it, and touch-up, fast-scroll seeks and setCurStickerEntity set it.
     */
    public FxStickerEntity curStickerEntity;
    /**
     * When true, onDraw draws no outline or handles, and ACTION_MOVE in mode 2 returns before
     * changing any sticker time.
     */
    public boolean locked = false;
    /**
     * While null, seeks report nothing, touch down does not pause the preview, and touch-up
     * commits no edge drag.
     */
    public OnTimelineListener timelineListener;

    /**
     * Marker type with no methods; the view reaches the activity through a cast rather than
     * through this interface.
     */
    public interface OnTimelineListener {

    }

    // 1、3: 移动时间轴  2: 调整贴纸起止位置
    public int dragMode = 1;

    public GifTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadHandleBitmaps("GifTimeline");
    }


    /**
     * Reports every seek through onTimelineScroll. Only a fast scroll ended by the user's touch
     * also re-selects the sticker under the centre and fires onTimelineTouchUp. That call takes
     * seconds, so 2500 ms is passed as 2.5f.
     */
    @Override
    public void onSeekChanged(boolean byUserTouch) {
        if (timelineListener != null) {

            int timelineCurr = timelineToMsec(timelinePosition);
            // Looked up before the check so the same hit can become curStickerEntity below;
            // otherwise the result is dropped.
            FxStickerEntity sticker = findStickerAt(timelineCurr);
            ((ConfigGifActivity) timelineListener).onTimelineScroll(getTimeline());
            Logger.logInfo("GifTimelineView", "GifTimelineView.refreshUI fastScrollMoving:" + fastScrollMoving + " isUp:" + byUserTouch);

            // Listener
            if (fastScrollMoving && byUserTouch) {
                curStickerEntity = sticker;
                ((ConfigGifActivity) timelineListener).onTimelineTouchUp(false, (float) timelineCurr / 1000f);
            }
        }
    }

    /**
     * Returns the sticker whose millisecond range contains time, preferring the highest sort when
     * several overlap. A tie keeps the earlier list entry, because only a strictly larger sort
     * replaces it. Returns null when there is no database, no list or no hit. Example: A 0..3000
     * with sort 1 and B 2000..5000 with sort 2; at 2500 and at 3000 the result is B, and at 5000
     * only B matches.
     */
    public FxStickerEntity findStickerAt(int time) {
        if (mediaDatabase == null) return null;
        if (mediaDatabase.getGifStickerList() == null) return null;

        FxStickerEntity result = null;

        for (FxStickerEntity sticker : mediaDatabase.getGifStickerList()) {

            // Both ends are inclusive here, unlike findStickerAtTime, which excludes endTime.
            if (time >= sticker.gVideoStartTime && time <= sticker.gVideoEndTime) {
                if (result == null) {
                    result = sticker;
                } else {
                    if (sticker.sort > result.sort)
                        result = sticker;
                }
            }
        }
        return result;
    }


    /**
     * Paints, in order: the thumbnails ending at clipEndX, every sticker box, the centre axis and
     * triangle unless an edge is being dragged, and last the outline and handles of
     * curStickerEntity. Nothing beyond the base drawing happens until there is a database and a
     * non-zero timelineWidth.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mediaDatabase == null || timelineWidth == 0)
            return;
        int[] idx = calStartEndIndex(timelinePosition);

        setPaint(5);

        // Maps timeline x to screen x so that timelinePosition lands on centerX. With centerX 540
        // and timelinePosition 200, timeline x 0 is drawn at 340.
        float drawOffset = -timelinePosition + centerX;
        float clipStartX = drawOffset + idx[0] * tickWidth;
        // Screen x of the timeline's end; both the strip and the sticker boxes are clamped to it.
        float clipEndX = drawOffset + timelineWidth;
        float startY = topPadding;
        float drawX = 0f;

        if (frameList != null && frameList.size() > 0) {
            // Counts the whole frames between clipStartX and clipEndX after setting aside
            // lastFrameWidth, then adds one for that narrower last frame. Example: span 530,
            // lastFrameWidth 30 and frameWidth 100 give 500/100 = 5, plus 1 makes 6.
            int visibleFrameNum = (Math.round(clipEndX - clipStartX
                    - lastFrameWidth)) / frameWidth;
            if (lastFrameWidth > 0)
                visibleFrameNum++;

            // Leftover width smaller than a frame, filled with a slice of an earlier bitmap. With
            // span 560, lastFrameWidth 30 and frameWidth 100 it is 530 % 100 = 30.
            float errorWidth = (Math.round(clipEndX - clipStartX
                    - lastFrameWidth)) % frameWidth;
            // Frames are taken from the end of the list so the last bitmap lands at the right. A
            // negative value means there are fewer bitmaps than visible slots.
            int startIdx = frameList.size() - (visibleFrameNum);

            int errorWidth1 = Math.round(errorWidth);
            if (errorWidth1 > 0 && startIdx > 0) {
                // 不足一帧的宽度取前一帧的右侧部分
                Bitmap bitmap = frameList.get(startIdx - 1);
                if (bitmap != null) {

                    // Takes the rightmost errorWidth1 pixels of the frame before startIdx, so the
                    // partial slot reads as the tail of that frame.
                    Bitmap subBm = Bitmap.createBitmap(bitmap, Math.abs(bitmap.getWidth() - errorWidth1), 0, errorWidth1, bitmap.getHeight());
                    canvas.drawBitmap(subBm, clipStartX, startY, null);
                }
            }

            // The clamp applies only to the loop below; the slice above runs only while startIdx
            // - 1 is an index of the list.
            if (startIdx < 0) {
                startIdx = 0;
            }

            for (int i = startIdx; i < frameList.size(); i++) {
                // Each frame is shifted right by errorWidth1 so it follows the partial slice drawn
                // at clipStartX.
                drawX = errorWidth1 + clipStartX + frameWidth * (i - startIdx);
                if (frameList.size() > 0 && i < frameList.size()) {
                    Bitmap bitmap = frameList.get(i);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, drawX, startY, null);
                    }
                }
            }
        }

        // 画贴纸框
        float sLeft = 0;
        float sRight = 0;
        if (mediaDatabase != null && mediaDatabase.getGifStickerList() != null) {
            List<FxStickerEntity> fxStickerEntities = mediaDatabase
                    .getGifStickerList();
            for (int i = 0; i < fxStickerEntities.size(); i++) {
                FxStickerEntity sticker = fxStickerEntities.get(i);
                // Converts milliseconds to pixels as ms * tickWidth / msecPerFrame, truncated to
                // int. With tickWidth 100 and msecPerFrame 1000, 2500 ms sits 250 px from timeline
                // x 0.
                drawX = -timelinePosition * 1.0f + centerX + (int) (sticker.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                float drawRight = drawX + (int) ((sticker.gVideoEndTime - sticker.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                // Once a sticker starts past clipEndX, no later sticker in the list is drawn.
                if (drawX > clipEndX) {
                    break;
                }
                // 画框结束位置超出界限后回弹到界限位置
                if (drawRight > clipEndX) {
                    // Drawing writes back to the data: the end time is shortened to the strip's
                    // end with the inverse formula. With 150 px left, tickWidth 100 and
                    // msecPerFrame 1000, it becomes start + 1500.
                    sticker.gVideoEndTime = sticker.gVideoStartTime + (int) ((clipEndX - drawX) * msecPerFrame / tickWidth);
                    drawRight = clipEndX;
                }

                // The selected sticker is drawn with paint 4 and its box is kept for the outline;
                // every other sticker uses paint 0.
                if (curStickerEntity != null && sticker.equals(curStickerEntity)) {

                    setPaint(4);
                    // the outline below uses the selected sticker's box
                    sLeft = drawX;
                    sRight = drawRight;
                } else {
                    setPaint(0);
                }
                canvas.drawRect(drawX, startY, drawRight, bottomY, paint);
            }
        }

        // 画中线位置
        if (dragMode != 2) {
            // 画坐标轴
            setPaint(2);
            // Drawn only outside mode 2, so the centre marker is hidden while an edge is being
            // dragged.
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            // 画三角形
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }

        // 滑块
        if (!locked && curStickerEntity != null) {
            // Handles are drawn only when the view is unlocked, a sticker is selected and
            // isDragSelect is false.
            if (isDragSelect) {
                // Nothing
            } else {
                if (dragMode == 3 || dragMode == 2 || dragMode == 1) {
                    paint.setColor(seekLineColor);

                    // One-pixel lines along the top and bottom of the box kept from the loop
                    // above. sLeft and sRight stay 0 if the selected sticker was not drawn there.
                    canvas.drawRect(sLeft, startY, sRight, startY + 1, paint);
                    canvas.drawRect(sLeft, bottomY - 1, sRight, bottomY, paint);
                    // Handle positions are recomputed from curStickerEntity itself and clamped to
                    // clipEndX; sLeft is pulled back to sRight if it passed it.
                    drawX = -timelinePosition + centerX + (int) (curStickerEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                    sLeft = drawX;
                    sRight = drawX + (int) ((curStickerEntity.gVideoEndTime - curStickerEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                    if (sRight > clipEndX) {
                        sRight = clipEndX;
                    }
                    if (sLeft > sRight) {
                        sLeft = sRight;
                    }

                    // The order of the drawHandle calls decides which handle is painted on top.
                    // While dragging, the dragged edge (pendingOffset 1 is the start, 2 is the
                    // end) goes last, with the true flag. Otherwise the left handle goes on top,
                    // unless it lies within the leftmost sixth of the view.
                    if (dragMode == 2 && pendingOffset == 1) {
                        drawHandle(sRight, false, canvas, 2);
                        drawHandle(sLeft, true, canvas, 1);
                    } else if (dragMode == 2 && pendingOffset == 2) {
                        drawHandle(sLeft, false, canvas, 1);
                        drawHandle(sRight, true, canvas, 2);
                    } else if (sLeft <= viewWidth / 6) {
                        drawHandle(sLeft, false, canvas, 1);
                        drawHandle(sRight, false, canvas, 2);
                    } else {
                        drawHandle(sRight, false, canvas, 2);
                        drawHandle(sLeft, false, canvas, 1);
                    }
                }
            }

        }
    }

    /**
     * Returns true for every event so the view keeps the whole gesture. Parent interception stays
     * disabled from down until up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件处理
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling so the new touch starts from a fixed position.
                resetFling();

                if (timelineListener != null) {
                    // Pause preview
                    ConfigGifActivity activity = (ConfigGifActivity) timelineListener;

                    // A playing preview is paused together with each non-null audio service, and
                    // the preview button and puzzle view are shown.
                    if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
                        activity.videoPlayer.markPaused();
                        if (activity.voiceService != null)
                            activity.voiceService.pausePlay();
                        if (activity.audioService != null)
                            activity.audioService.pausePlay();
                        if (activity.fxSoundService != null)
                            activity.fxSoundService.pausePlay();
                        activity.previewButton.setVisibility(View.VISIBLE);
                        activity.freePuzzleView.setVisibility(View.VISIBLE);
                    }
                    FreePuzzleView pvl = activity.freePuzzleView;
                    if (pvl != null) {
                        pvl.setIsDrawShowAll(false);
                    }
                    activity.durationButton.setVisibility(View.GONE);
                }

                getParent().requestDisallowInterceptTouchEvent(true);

                // unusedFloat holds the last touch x; each ACTION_MOVE measures its step from it.
                unusedFloat = event.getX();

                // Decides which edge of the selected sticker is under the finger, within
                // handleInset pixels either side of its screen x. Between the first sixth of the
                // view and x2, the start edge is tested first. Elsewhere the end edge is tested
                // first. Example: x1 300, x2 340, handleInset 30 and a sixth of 180; a touch at
                // 320 gives 1, and a touch at 360 gives 2.
                if (curStickerEntity != null) {
                    float eventX = event.getX();
                    float x1 = -timelinePosition * 1.0f + centerX + (int) (curStickerEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                    float x2 = x1 + (int) ((curStickerEntity.gVideoEndTime - curStickerEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                    if (eventX > (viewWidth / 6) && eventX < x2) {
                        if (eventX > x1 - handleInset && eventX < x1 + handleInset) {
                            pendingOffset = 1;
                        } else if (eventX > x2 - handleInset && eventX < x2 + handleInset) {
                            pendingOffset = 2;
                        } else {
                            pendingOffset = 0;
                        }
                    } else if (eventX > x1 && eventX > x2 - handleInset && eventX < x2 + handleInset) {
                        pendingOffset = 2;
                    } else if (eventX > x1 - handleInset && eventX < x1 + handleInset) {
                        pendingOffset = 1;
                    } else {
                        pendingOffset = 0;
                    }
                    // An edge hit switches to edge dragging and a miss to scrolling. With no
                    // selected sticker, dragMode is left as it was.
                    if (pendingOffset != 0) {
                        dragMode = 2;
                    } else {
                        dragMode = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits an edge drag: the new times go to the sticker, the selected token and
                // the touched cell, and the preview seeks to the edited edge.
                if (dragMode == 2 && curStickerEntity != null && timelineListener != null) {
                    ConfigGifActivity activity = (ConfigGifActivity) timelineListener;
                    boolean isStart = pendingOffset == 1 ? true : false;

                    float startTime;
                    if (isStart) {
                        // The seek returns the clip index that is then used to read the clip at
                        // the new start.
                        int iCurPos = activity.seekToTime(curStickerEntity.gVideoStartTime / 1000f);

                        MediaClip2 clip = activity.renderController.getClip(iCurPos);


                        // For video clips the start snaps to the renderer's real position: the
                        // clip's timeline offset in seconds times 1000, plus getCurrentPosition.
                        // Example: gVideoClipStartTime 4.0, trimStartTime 1.0 and position 1200
                        // give 3000 + 1200 = 4200 ms.
                        if (clip != null && clip.type == SourceType.Video) {
                            int curPlayingTime = MediaPreviewRenderer.getCurrentPosition();
                            Logger.logInfo("Sticker", "ConfigStickerActivity onTouchThumbUp curPlayingTime:" + curPlayingTime + " render_time:" + activity.videoPlayer.getCurrentTime() * 1000f);
                            float gVideoClipStartTime = (clip.gVideoClipStartTime - clip.trimStartTime);

                            int render_time = (int) (gVideoClipStartTime * 1000) + curPlayingTime;
                            Logger.logError("Sticker", "ConfigStickerActivity onTouchThumbUp render_time:" + render_time);
                            // A start at or past the end is pulled back 500 ms, and anything at or
                            // under 20 ms becomes 0. With end 300, a start of 400 becomes -200 and
                            // then 0.
                            if (render_time >= curStickerEntity.gVideoEndTime) {
                                render_time = curStickerEntity.gVideoEndTime - 500;
                            }
                            if (render_time <= 20) {
                                render_time = 0;
                            }

                            activity.seekToTime(render_time / 1000f);
                            curStickerEntity.gVideoStartTime = render_time;
                        }

                        if (activity.selectedToken != null) {
                            activity.selectedToken.reserved = curStickerEntity.gVideoStartTime;
                            activity.selectedToken.extra = curStickerEntity.gVideoEndTime;
                        }
                        // startTime and endTime are in seconds, derived from the millisecond
                        // fields.
                        curStickerEntity.startTime = curStickerEntity.gVideoStartTime / 1000f;
                        activity.freePuzzleView.getTokenList().selectCell(4, curStickerEntity.id);
                        startTime = curStickerEntity.startTime;
                    } else {
                        // When the sticker has movement points, its end is capped 100 ms before
                        // the total duration; totalDuration 10.0 caps it at 9900.
                        if (curStickerEntity.moveDragList.size() > 0 && activity.renderController != null) {
                            if (curStickerEntity.gVideoEndTime >= activity.renderController.getTimelineData().totalDuration * 1000f - 100f) {
                                curStickerEntity.gVideoEndTime = (int) (activity.renderController.getTimelineData().totalDuration * 1000f - 100f);
                            }
                        }
                        if (activity.selectedToken != null) {
                            activity.selectedToken.reserved = curStickerEntity.gVideoStartTime;
                            activity.selectedToken.extra = curStickerEntity.gVideoEndTime;
                        }
                        curStickerEntity.endTime = curStickerEntity.gVideoEndTime / 1000f;
                        activity.freePuzzleView.getTokenList().selectCell(4, curStickerEntity.id);
                        // findStickerAtTime excludes endTime, so seeking 1 ms earlier keeps this
                        // sticker in range at the shown frame.
                        startTime = curStickerEntity.endTime - 0.001f;
                        activity.seekToTime(startTime);
                    }
                    // Uses callListener false, so no onTimelineScroll follows this move.
                    activity.timelineView.seekTo((int) (startTime * 1000f), false);
                    activity.seekText.setText(SystemUtility.getTimeMinSecFormt((int) (startTime * 1000f)));


                    activity.updateStickerButtons(curStickerEntity);
                    PuzzleItem selectedDrawBaseItem = activity.freePuzzleView.getTokenList().touchedCell;

                    if (selectedDrawBaseItem != null) {
                        selectedDrawBaseItem.reserved = curStickerEntity.gVideoStartTime;
                        selectedDrawBaseItem.extra = curStickerEntity.gVideoEndTime;
                    }

                    if (curStickerEntity.moveDragList.size() > 0) {
                        activity.refreshStickerPositions(false);
                    }
                    // Schedules GifDrawShowRunnable 50 ms later with the touched cell, then sends
                    // message 34, which ACTION_MOVE also sends after each edge change.
                    if (activity.playHandler != null)
                        activity.playHandler.postDelayed(new GifDrawShowRunnable(activity, selectedDrawBaseItem), 50);

                    activity.hasUnsavedChanges = true;
                    Message msg = new Message();
                    msg.what = 34;
                    if (activity.playHandler != null)
                        activity.playHandler.sendMessage(msg);
                    dragMode = 1;
                } else {
                    // A plain scroll ends here: the drag state is reset, then the gesture either
                    // continues as a fling or selects the top sticker under the centre and reports
                    // the time in seconds.
                    unusedFloat = 0f;
                    event.getX();
                    pendingOffset = 0;
                    dragMode = 1;
                    if (isFlinging()) {
                        startFling();
                    } else {
                        int timelinePos = timelineToMsec(timelinePosition);

                        curStickerEntity = findStickerAt(timelinePos);

                        // Listener
                        if (timelineListener != null) {
                            ((ConfigGifActivity) timelineListener).onTimelineTouchUp(false, (float) timelinePos / 1000f);
                        }
                    }
                }
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:

                if (mediaDatabase == null)
                    return true;
                float curX = event.getX();
                // Finger step in pixels since the last stored x. Steps under 0.01 px return before
                // unusedFloat is updated, so they add up until one counts.
                float timeInterval = curX - unusedFloat;

                if (Math.abs(timeInterval) < 0.01) {
                    return true;
                }

                // Fed on every counted move, including edge drags, so a fling can start at
                // touch-up.
                updateFlingSpeed(timeInterval);

                if (dragMode == 1 || dragMode == 3) { // 只是移动时间轴
                    // Scrolling clears the selection, moves the strip opposite the finger and
                    // clamps timelinePosition to 0..timelineWidth.
                    curStickerEntity = null;
                    timelinePosition = timelinePosition - timeInterval;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (dragMode == 2 && curStickerEntity != null) { // 调整位置
                    if (locked) {
                        return true;
                    }
                    if (curX < halfiScreenWidth && timeInterval < 0) { // 往左侧接近边缘并移动
                        // Auto-scrolls by up to quarteriScreenWidth, scaled by how far into the
                        // left half the finger is, and adds that shift to the edge's step. With
                        // halfiScreenWidth 540, quarteriScreenWidth 270 and curX 135 it is
                        // (540-135)/540*270 = 202.5 px. With less than that left, it scrolls to 0
                        // instead.
                        if (timelinePosition >= quarteriScreenWidth) {
                            float timePosDiff = (halfiScreenWidth - curX) / halfiScreenWidth * quarteriScreenWidth;
                            timeInterval -= timePosDiff;
                            timelinePosition = timelinePosition - timePosDiff;
                        } else {
                            timeInterval -= timelinePosition;
                            timelinePosition = 0;
                        }
                    } else if (curX > dm.widthPixels - halfiScreenWidth
                            && timeInterval > 0) { // 往右侧接近边缘并移动
                        // Mirrors the left case and jumps to timelineWidth when less than
                        // quarteriScreenWidth remains. With a width of 1080 and curX 945, the
                        // shift is (540-1080+945)/540*270 = 202.5.
                        if (timelinePosition + quarteriScreenWidth > timelineWidth) {
                            timeInterval += timelineWidth - timelinePosition;
                            timelinePosition = timelineWidth;
                        } else {
                            float timePosDiff = (halfiScreenWidth - dm.widthPixels + curX) / halfiScreenWidth * quarteriScreenWidth;
                            timeInterval += timePosDiff;
                            timelinePosition = timelinePosition + timePosDiff;
                        }
                    }
                    // The pixel step, auto-scroll included, is converted to milliseconds before it
                    // moves an edge.
                    int timelineMsec = timelineToMsec(timeInterval);
                    if (pendingOffset == 1) {
                        curStickerEntity.gVideoStartTime += timelineMsec;
                        // The start stays at least clipMinMsec before the end and not below 0.
                        // With end 5000 and clipMinMsec 1000, dragging the start to 4500 stops at
                        // 4000.
                        if (curStickerEntity.gVideoStartTime > curStickerEntity.gVideoEndTime - clipMinMsec) {
                            curStickerEntity.gVideoStartTime = curStickerEntity.gVideoEndTime - clipMinMsec;
                        }
                        if (curStickerEntity.gVideoStartTime < 0) {
                            curStickerEntity.gVideoStartTime = 0;
                        }

                    } else {
                        curStickerEntity.gVideoEndTime += timelineMsec;

                        // The end stays at least clipMinMsec after the start and no later than the
                        // whole timeline in milliseconds.
                        if (curStickerEntity.gVideoEndTime < curStickerEntity.gVideoStartTime + clipMinMsec) {
                            curStickerEntity.gVideoEndTime = curStickerEntity.gVideoStartTime + clipMinMsec;
                        }
                        int clipDuration = timelineToMsec(timelineWidth);

                        if (curStickerEntity.gVideoEndTime > clipDuration) {
                            curStickerEntity.gVideoEndTime = clipDuration;
                        }

                    }

                    // On every move, the new times are mirrored onto the selected token and the
                    // time label, and the preview seeks to the dragged edge.
                    if (timelineListener != null) {
                        ConfigGifActivity activity = (ConfigGifActivity) timelineListener;
                        // Set the start and end timestamp.
                        if (pendingOffset == 1) {
                            if (activity.selectedToken != null) {
                                activity.selectedToken.reserved = curStickerEntity.gVideoStartTime;
                                activity.selectedToken.extra = curStickerEntity.gVideoEndTime;
                            }
                            activity.seekText.setText(SystemUtility.getTimeMinSecFormt(curStickerEntity.gVideoStartTime));

                            // Set one second before the edge during the drag; touch-up recomputes
                            // it exactly from gVideoStartTime.
                            curStickerEntity.startTime = curStickerEntity.gVideoStartTime / 1000f - 1.0f;

                            if (activity.playHandler != null)
                                activity.playHandler.sendEmptyMessage(34);
                            activity.seekToTime((curStickerEntity.gVideoStartTime) / 1000f);
                        } else {

                            if (activity.selectedToken != null) {
                                activity.selectedToken.reserved = curStickerEntity.gVideoStartTime;
                                activity.selectedToken.extra = curStickerEntity.gVideoEndTime;
                            }
                            activity.seekText.setText(SystemUtility.getTimeMinSecFormt(curStickerEntity.gVideoEndTime));
                            // Set one second past the edge during the drag; touch-up recomputes it
                            // exactly from gVideoEndTime.
                            curStickerEntity.endTime = curStickerEntity.gVideoEndTime / 1000f + 1.0f;
                            if (activity.playHandler != null)
                                activity.playHandler.sendEmptyMessage(34);
                            activity.seekToTime((curStickerEntity.gVideoEndTime) / 1000f);
                        }
                    }
                }
                invalidate();

                unusedFloat = curX;

                if (timelineListener != null) {
                    // Only a plain scroll reports onTimelineScroll; the findStickerAt result is
                    // not kept.
                    if (dragMode != 2 && curStickerEntity == null) {
                        int timelineCurr = timelineToMsec(timelinePosition);
                        findStickerAt(timelineCurr);


                        ((ConfigGifActivity) timelineListener).onTimelineScroll(getTimeline());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Same choice as findStickerAt, but in seconds against startTime and endTime, with the end
     * excluded. A sticker 1.0..2.0 matches at 1.0 and 1.999 but not at 2.0.
     */
    public FxStickerEntity findStickerAtTime(float time) {
        if (mediaDatabase == null) return null;
        if (mediaDatabase.getGifStickerList() == null) return null;

        FxStickerEntity result = null;

        for (FxStickerEntity sticker : mediaDatabase.getGifStickerList()) {

            if (time >= sticker.startTime && time < sticker.endTime) {
                if (result == null) {
                    result = sticker;
                } else {
                    if (sticker.sort > result.sort)
                        result = sticker;
                }
            }
        }
        return result;
    }

    public void  seekTo(int msec, boolean callListener) {
        // Converts milliseconds to pixels as msec / msecPerFrame * tickWidth, truncated to int;
        // 2500 ms with msecPerFrame 1000 and tickWidth 100 gives 250.
        timelinePosition = (int) (msec * 1.0f / msecPerFrame * tickWidth);
        invalidate();

        // With false the view only redraws; touch-up calls it this way.
        if (callListener == false) {
            return;
        }

        if (timelineListener != null) {

            findStickerAt(msec);


            ((ConfigGifActivity) timelineListener).onTimelineScroll(getTimeline());
        }
    }

    /**
     * Resets to scroll mode, so no edge of the new sticker is dragged until the next touch down
     * picks one.
     */
    public void setCurStickerEntity(FxStickerEntity curStickerEntity) {
        this.curStickerEntity = curStickerEntity;
        dragMode = 1;
        invalidate();
    }

    /**
     * Does not invalidate; it takes effect on the next draw or move.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public void setOnTimelineListener(OnTimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }
}
