/*
 * Draws and edits sticker time ranges on a scrolling video timeline. onDraw paints thumbnail
 * frames, one rectangle per sticker, the centre cursor and the selected sticker's outline and
 * handles. onTouchEvent either scrolls the timeline (touchState 1) or, when a handle was hit on
 * ACTION_DOWN (touchState 2), drags that sticker's start or end time. On release it writes the
 * times back to the activity and the puzzle token. Both methods share timelinePosition,
 * curStickerEntity, touchState and isTouchTimelineOffset, so touch handling decides what the next
 * draw shows. Every callback casts onTimelineListener to ConfigStickerActivity, so the listener
 * must be that activity.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;

import java.util.List;
import java.util.Objects;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.export2.BooleanLogger;
import app.listeners.ConfigStickerVisibilityRunnable;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaDatabase;

public class StickerTimelineView extends BaseTimelineView {
    /**
     * Null turns off all activity callbacks; otherwise it must be a ConfigStickerActivity, because
     * every use casts it.
     */
    public OnTimelineListener onTimelineListener;
    //1逐帧滚动
    //2点击滑竿移动
    //3点击滚轴效果
    public int touchState = 1;
    /**
     * When true, onDraw skips the selection outline and handles, and a handle drag in ACTION_MOVE
     * returns before any time is changed.
     */
    public boolean isLock = false;
    /** Which handle of the selected sticker a touch grabbed: 0 none, 1 start, 2 end. */
    public int isTouchTimelineOffset = 0;
    /**
     * X of the previous accepted touch event; ACTION_MOVE takes its delta from this value, and a
     * plain release resets it to 0.
     */
    public float lastMotionX;

    /**
     * Has no methods; its only behaviour comes from the cast to ConfigStickerActivity.
     */
    public static interface OnTimelineListener {
    }

    /**
     * Selected sticker, drawn with paint 4 and given handles. Scrolling clears it, and a plain
     * release picks the sticker under the cursor again.
     */
    public FxStickerEntity curStickerEntity;

    /**
     * The view only has the attribute-set constructor, so it is built from layout inflation or
     * with an explicit AttributeSet.
     */
    public StickerTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHandleBitmaps("StickerTimeline");
    }

    @Override
    public void onSeekChanged(boolean isUp) {
        BooleanLogger.logBoolean(new StringBuilder("refreshUI isCalled~ state:"), touchState != 2, "StickerTimelineView");
        if (onTimelineListener != null) {
            // Converts the cursor position to milliseconds, then finds the topmost sticker
            // covering that time.
            final int renderTime = timelineToMsec(timelinePosition);
            final FxStickerEntity stickerAtTime = getStickerAtTime(renderTime);
            Logger.logInfo("StickerTimelineView", "refreshUI startTimeline:" + timelinePosition + " render_time:" + renderTime + " isUp:" + isUp + " curSticker:" + stickerAtTime);
            ConfigStickerActivity activity = (ConfigStickerActivity) onTimelineListener;
            // Each seek tells the activity the new timeline time, whether or not the gesture has
            // ended.
            activity.onTimelineSeek(getTimeline());
            // The listener was already checked for null above, so this check cannot throw here.
            Objects.requireNonNull(onTimelineListener);
            Logger.logInfo("StickerTimelineView", "StickerTimelineView.refreshUI fastScrollMoving:" + this.fastScrollMoving + " isUp:" + isUp);
            // Only at the end of a fast scroll does the view reselect the sticker under the
            // cursor. The time goes to the activity in seconds, so 2500 ms becomes 2.5f.
            if (fastScrollMoving && isUp) {
                this.curStickerEntity = stickerAtTime;
                ((ConfigStickerActivity) this.onTimelineListener).onTimelineTouchUp(false, renderTime / 1000.0f);
            }
        }
    }

    /**
     * Both ends of the range are inclusive, and the highest sort wins. Ties keep the earlier list
     * entry because the comparison is strict. Example: A [1000,3000] sort 1 and B [2000,4000] sort
     * 2 give B at 2500 and at 3000, and A at 1500. Returns null when there is no database, no list
     * or no match.
     */
    public FxStickerEntity getStickerAtTime(int less) {
        MediaDatabase mediaDatabase = this.mediaDatabase;
        if (mediaDatabase == null || mediaDatabase.getStickerList() == null) {
            return null;
        }
        FxStickerEntity fxStickerEntity = null;

        for (FxStickerEntity fxStickerEntity2 : this.mediaDatabase.getStickerList()) {
            if (less >= fxStickerEntity2.gVideoStartTime && less <= fxStickerEntity2.gVideoEndTime && (fxStickerEntity == null || fxStickerEntity2.sort > fxStickerEntity.sort)) {
                fxStickerEntity = fxStickerEntity2;
            }
        }

        return fxStickerEntity;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.logInfo("isLock", isLock + "======isLock");
        // A zero-width timeline has nothing to lay out, so only the base drawing appears.
        if (mediaDatabase == null || timelineWidth == 0) {
            return;
        }

        int[] fromTo = calStartEndIndex(timelinePosition);

        setPaint(5);
        // Maps timeline pixels to screen pixels so that timelinePosition lands on centerX; screen
        // x = timeline x - timelinePosition + centerX.
        float offset = -timelinePosition + centerX;

        // Screen x where the first visible tick index begins; frames fill from here to the
        // timeline end.
        float start = offset + fromTo[0] * tickWidth;
        float end = offset + timelineWidth;
        if (frameList != null && frameList.size() > 0) {
            // Frames are right-aligned to the end of the list. Example: span 530, lastFrameWidth
            // 30, frameWidth 100 gives num 500, showNum 5+1=6 and remain 0, so 10 frames start at
            // index 4.
            int num = Math.round(end - start - lastFrameWidth);
            int totalNum = frameList.size();
            int showNum = num / frameWidth;

            //加上最后一帧
            if (lastFrameWidth > 0) {
                showNum = showNum + 1;
            }
            int remain = num % frameWidth;
            int startIndex = totalNum - showNum;

            // Leftover pixels narrower than a frame. With num 550, add is 50: a 50 px slice of the
            // previous frame is drawn first, and the whole frames shift right by 50.
            int add = Math.round(remain);
            if (add > 0 && startIndex > 0) {
                startIndex -= 1;
                Bitmap bitmap = frameList.get(startIndex);
                startIndex += 1;
                if (bitmap != null) {
                    // Crops the rightmost add columns of the frame before startIndex, so the
                    // partial frame meets the first whole one without a gap.
                    canvas.drawBitmap(Bitmap.createBitmap(bitmap, Math.abs(bitmap.getWidth() - add), 0, add, bitmap.getHeight()), start, 0 + topPadding, null);
                }
            }

            // When more frames fit than exist, drawing starts from frame 0.
            startIndex = startIndex < 0 ? 0 : startIndex;

            for (int i = startIndex; i < frameList.size(); i++) {
                int curIndex = i - startIndex;

                if (frameList.size() <= 0 || i >= frameList.size()) {
                    continue;
                }
                Bitmap bitmap = frameList.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, start + add + curIndex * frameWidth, 0 + topPadding, null);
                }
            }
        }

        //画sticker
        float rectEnd = 0;
        float rectStart = 0;
        if (mediaDatabase != null && mediaDatabase.getStickerList() != null) {
            List<FxStickerEntity> list = mediaDatabase.getStickerList();
            for (int i = 0; i < list.size(); i++) {
                FxStickerEntity entity = list.get(i);
                // Converts milliseconds to pixels as ms * tickWidth / msecPerFrame, truncated.
                // Example: with tickWidth 50 and msecPerFrame 1000, a start of 2000 ms lies 100 px
                // right of offset.
                float entityStart = offset * 1.0f + (int) (entity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                float entityEnd = entityStart + (int) ((entity.gVideoEndTime - entity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                // The loop stops at the first sticker that begins past the timeline end, so no
                // entry after it is drawn.
                if (entityStart > end) {
                    break;
                }
                if (entityEnd > end) {
                    // Drawing also changes data: the sticker's gVideoEndTime is cut to the time at
                    // the timeline end. Example: entityStart 900 and end 1000 with the same scale
                    // give 100 px, so 2000 ms is added to gVideoStartTime.
                    entity.gVideoEndTime = (int) ((end - entityStart) * msecPerFrame / tickWidth) + entity.gVideoStartTime;
                    entityEnd = end;
                }
                // Only the selected sticker records rectStart and rectEnd. If it is not in the
                // list, both stay 0 and the outline has zero width.
                if (curStickerEntity != null && entity.equals(curStickerEntity)) {
                    //选中的时间轴区域
                    setPaint(4);
                    // the outline below uses the selected sticker's area
                    rectEnd = entityEnd;
                    rectStart = entityStart;
                } else {
                    setPaint(0);
                }

                canvas.drawRect(entityStart, 0 + topPadding, entityEnd, bottomY, paint);
            }
        }

        // The centre cursor is hidden only while a handle is being dragged.
        if (touchState != 2) {
            //画中间游标线,拖动手柄时不画
            setPaint(2);
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }

        if (!isLock) {
            // The outline and handles are also hidden while isDragSelect is set.
            if (curStickerEntity != null && !isDragSelect && (touchState == 3 || touchState == 2 || touchState == 1)) {
                paint.setColor(seekLineColor);
                float startTop = topPadding + 0.0f;
                // One-pixel lines along the top and bottom edges of the selected range.
                canvas.drawRect(rectStart, startTop, rectEnd, startTop + 1.0f, paint);
                canvas.drawRect(rectStart, bottomY - 1, rectEnd, bottomY, paint);

                //画手柄
                float startHandle = offset + (int) (curStickerEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                // Recomputed from the entity, which the loop above may already have cut. endHandle
                // is kept at or before the timeline end, and startHandle never goes past
                // endHandle.
                float endHandle = startHandle + (int) ((curStickerEntity.gVideoEndTime - curStickerEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                if (endHandle > end) {
                    endHandle = end;
                }
                if (startHandle > endHandle) {
                    startHandle = endHandle;
                }

                //左右模式，如果是拖动滚轴，检测isTouchTimelineOffset，如果是逐帧滚动检测左右空间大小
                if (touchState == 2 && isTouchTimelineOffset == 1) {
                    //拖动左边滚轴
                    drawHandle(endHandle, false, canvas, 2);
                    // The handle drawn last sits on top. The handle being dragged is drawn last
                    // and flagged true, in both drag branches.
                    drawHandle(startHandle, true, canvas, 1);
                } else if (touchState == 2 && isTouchTimelineOffset == 2) {
                    //拖动右边
                    drawHandle(startHandle, false, canvas, 1);
                    drawHandle(endHandle, true, canvas, 2);
                } else if (startHandle <= (dm.widthPixels / 6)) {
                    //逐帧滚动
                    drawHandle(startHandle, false, canvas, 1);
                    // With the start handle in the left sixth of the screen, the end handle is
                    // drawn on top. This matches the priority the ACTION_DOWN hit test gives in
                    // that area.
                    drawHandle(endHandle, false, canvas, 2);
                } else {
                    //逐帧滚动
                    drawHandle(endHandle, false, canvas, 2);
                    // Elsewhere the start handle is drawn on top, which again matches the hit
                    // test.
                    drawHandle(startHandle, false, canvas, 1);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any new touch stops a running fling first.
                resetFling();
                //通知外部停止播放----------------start
                if (onTimelineListener != null) {
                    ConfigStickerActivity activity = (ConfigStickerActivity) onTimelineListener;
                    Logger.logInfo("onTouchTimeline", "   111111onTouchTimeline");
                    // If preview is playing, video and all three audio services are paused, and
                    // the preview button and puzzle view are shown.
                    if (activity.renderView != null && activity.renderView.isPlaying()) {
                        activity.renderView.markPaused();
                        VoiceClipService voiceClipService = activity.voiceClipService;
                        if (voiceClipService != null) {
                            voiceClipService.pausePlay();
                        }
                        AudioClipService audioClipService = activity.audioClipService;
                        if (audioClipService != null) {
                            audioClipService.pausePlay();
                        }
                        FxSoundService fxSoundService = activity.fxSoundService;
                        if (fxSoundService != null) {
                            fxSoundService.pausePlay();
                        }
                        activity.previewButton.setVisibility(View.VISIBLE);
                        activity.freePuzzleView.setVisibility(View.VISIBLE);
                    }
                    if (activity.freePuzzleView != null) {
                        activity.freePuzzleView.setIsDrawShowAll(false);
                    }
                    // The emoji panel is hidden on every touch-down, whether or not playback was
                    // running.
                    activity.emojiPanel.setVisibility(View.GONE);
                }
                //通知外部停止播放----------------end

                getParent().requestDisallowInterceptTouchEvent(true);
                // Starting point for the first ACTION_MOVE delta.
                lastMotionX = event.getX();

                //判断触摸点，滚轴拖动还是游标移动
                if (curStickerEntity != null) {
                    float motionX = event.getX();

                    // Same millisecond-to-screen mapping as onDraw, so hit zones line up with the
                    // drawn handles.
                    float start = -timelinePosition * 1.0f + centerX + (int) (curStickerEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                    float end = start + (int) ((curStickerEntity.gVideoEndTime - curStickerEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                    // Hit test for the selected sticker's handles; handleInset is the
                    // half-width of each zone. With the touch in the left sixth of the screen or
                    // at/after the end, the end handle takes priority. Otherwise the start handle
                    // does, which decides which one a short sticker's overlapping zones grab.
                    if (motionX <= (dm.widthPixels / 6) || motionX >= end) {
                        // Example: start 300, end 320, handleInset 20, screen 1080 (sixth 180).
                        // Touch 330 is at or past end and falls in the end zone, giving 2. Touch
                        // 315 uses the else branch, where the start zone (280..320) wins and gives
                        // 1.
                        if (motionX > start && motionX > (end - handleInset) && motionX < (end + handleInset)) {
                            //点在了sticker区域，调整结束时间
                            isTouchTimelineOffset = 2;
                        } else if ((motionX > (start - handleInset)) && (motionX < (start + handleInset))) {
                            isTouchTimelineOffset = 1;
                        } else {
                            isTouchTimelineOffset = 0;
                        }
                    } else {
                        if ((motionX > (start - handleInset)) && (motionX < (start + handleInset))) {
                            isTouchTimelineOffset = 1;
                        } else if ((motionX > (end - handleInset)) && (motionX < (end + handleInset))) {
                            isTouchTimelineOffset = 2;
                        } else {
                            isTouchTimelineOffset = 0;
                        }
                    }

                    // A touch outside both zones means scrolling (state 1); a touch on a handle
                    // means a drag (state 2). With no selection, touchState keeps its earlier
                    // value.
                    if (isTouchTimelineOffset == 0) {
                        touchState = 1;
                    } else {
                        touchState = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mediaDatabase == null) {
                    return true;
                }

                float x = event.getX();
                float offsetX = x - lastMotionX;
                // lastMotionX is not updated on this early return, so tiny moves add up until they
                // pass 0.01 px.
                if (Math.abs(offsetX) < 0.01) { //对于滑动过程中遇到的细微波动不处理
                    return true;
                } else {
                    //在移动过程中更新fling用速度
                    updateFlingSpeed(offsetX);
                }

                // Scrolling deselects the sticker. A positive finger delta moves the timeline
                // back, and the position is clamped to [0, timelineWidth].
                if (touchState == 3 || touchState == 1) {
                    //移动到逐帧滚动的时候取消当前的tempSticker
                    curStickerEntity = null;

                    timelinePosition -= offsetX;
                    if (timelinePosition < 0) {
                        timelinePosition = 0;
                    } else if (timelinePosition > timelineWidth) {
                        timelinePosition = timelineWidth;
                    }
                } else if (touchState == 2 && curStickerEntity != null) {
                    //是锁住状态直接返回不进行处理时间轴逻辑
                    if (isLock) {
                        return true;
                    }
                    //执行的是拖动滚轴操作
                    if (x < halfiScreenWidth && offsetX < 0) {
                        //还没滑动到在编辑界面下左侧外边界
                        if (timelinePosition >= quarteriScreenWidth) {
                            // Edge scroll while dragging left in the left half of the screen. The
                            // extra scroll runs from -quarteriScreenWidth at x=0 to 0 at the half
                            // mark. Example: half 540, quarter 270, x 135 gives -202.5. That
                            // amount is added both to the position and to the handle's delta.
                            float hisOffset = offsetX;
                            // The guard timelinePosition >= quarteriScreenWidth keeps this extra
                            // from pushing the position below 0 while x stays at or above 0.
                            offsetX = (x - halfiScreenWidth) / halfiScreenWidth * quarteriScreenWidth;
                            timelinePosition += offsetX;
                            offsetX += hisOffset;
                        } else {
                            // Near the start, the remaining distance to 0 is added to the drag and
                            // the position is pinned at 0.
                            offsetX -= timelinePosition;
                            timelinePosition = 0;
                        }
                    } else if (x > dm.widthPixels - halfiScreenWidth && offsetX > 0) {
                        //还没滑动到右侧外边界
                        if (quarteriScreenWidth + timelinePosition > timelineWidth) {
                            // Near the end, the position jumps to timelineWidth, and the distance
                            // covered is added to the handle's delta.
                            offsetX += timelineWidth - timelinePosition;
                            timelinePosition = timelineWidth;
                        } else {
                            /**
                             * 当手指到达距离右边还有半个屏幕的时候，手指继续往右滑动，当前线位置也跟着往右增加
                             */
                            float hisOffset = offsetX;
                            // Mirror of the left case: the extra grows from 0 to
                            // quarteriScreenWidth as the finger moves from the right-half mark to
                            // the screen edge.
                            offsetX = (x - (dm.widthPixels - halfiScreenWidth)) / halfiScreenWidth * quarteriScreenWidth;
                            timelinePosition += offsetX;
                            offsetX += hisOffset;
                        }
                    }

                    // The handle's pixel delta, including any edge scroll, becomes a change in
                    // milliseconds.
                    int diffTime = timelineToMsec(offsetX);
                    if (isTouchTimelineOffset == 1) {
                        curStickerEntity.gVideoStartTime += diffTime;
                        // The start keeps at least clipMinMsec before the end. Example: end 5000
                        // and clipMinMsec 1000 cap the start at 4000. The 0 floor is applied
                        // afterwards and wins.
                        int flexibleTime = curStickerEntity.gVideoEndTime - clipMinMsec;
                        if (curStickerEntity.gVideoStartTime > flexibleTime) {
                            curStickerEntity.gVideoStartTime = flexibleTime;
                        }
                        if (curStickerEntity.gVideoStartTime < 0) {
                            curStickerEntity.gVideoStartTime = 0;
                        }
                    } else {
                        curStickerEntity.gVideoEndTime += diffTime;

                        // The end keeps at least clipMinMsec after the start. The later cap at the
                        // full timeline duration is applied last and wins.
                        int flexibleTime = curStickerEntity.gVideoStartTime + clipMinMsec;
                        if (curStickerEntity.gVideoEndTime < flexibleTime) {
                            curStickerEntity.gVideoEndTime = flexibleTime;
                        }

                        //计算裁剪结束时间
                        int msec = timelineToMsec(timelineWidth);
                        if (curStickerEntity.gVideoEndTime > msec) {
                            curStickerEntity.gVideoEndTime = msec;
                        }
                    }
                    if (onTimelineListener != null) {
                        ConfigStickerActivity act = (ConfigStickerActivity) onTimelineListener;
                        // Any offset other than 1 counts as an end drag, matching the else branch
                        // above.
                        boolean b = (isTouchTimelineOffset != 1);
                        FxStickerEntity tempSticker = curStickerEntity;
                        boolean isDrag = b;
                        float c_time = 0;

                        if (!isDrag) {
                            if (act.freePuzzleView.getTokenList().touchedCell != null) {
                                // The touched puzzle cell mirrors the sticker range: reserved
                                // holds the start and extra holds the end, in milliseconds.
                                act.freePuzzleView.getTokenList().touchedCell.reserved = tempSticker.gVideoStartTime;
                                act.freePuzzleView.getTokenList().touchedCell.extra = tempSticker.gVideoEndTime;
                            }
                            act.seekText.setText(SystemUtility.getTimeMinSecFormt(tempSticker.gVideoStartTime));
                            c_time = (tempSticker.gVideoStartTime / 1000.0f);
                            // During a drag the seconds range is widened by one second at the edge
                            // being moved; on release both fields are set back to exact values.
                            tempSticker.startTime = c_time - 1f;
                        } else {
                            if (act.freePuzzleView.getTokenList().touchedCell != null) {
                                act.freePuzzleView.getTokenList().touchedCell.reserved = tempSticker.gVideoStartTime;
                                act.freePuzzleView.getTokenList().touchedCell.extra = tempSticker.gVideoEndTime;
                            }
                            act.seekText.setText(SystemUtility.getTimeMinSecFormt(tempSticker.gVideoEndTime));
                            c_time = (tempSticker.gVideoEndTime / 1000.0f);
                            tempSticker.endTime = c_time + 1f;
                        }

                        if (act.handler != null) {
                            // Sends message 34 to the activity handler, the same what value sent
                            // on release.
                            act.handler.sendEmptyMessage(34);
                        }

                        // The preview follows the edge being dragged.
                        act.seekToTime(c_time);
                    }
                }
                invalidate();
                lastMotionX = x;

                if (onTimelineListener != null) {
                    // Only plain scrolling with no selection reports the seek. The
                    // getStickerAtTime result is discarded here.
                    if (touchState != 2 && curStickerEntity == null) {
                        getStickerAtTime(timelineToMsec(timelinePosition));
                        ((ConfigStickerActivity) onTimelineListener).onTimelineSeek(getTimeline());
                        Objects.requireNonNull(onTimelineListener);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled exactly like a release.
            case MotionEvent.ACTION_UP:
                if (touchState == 2 && curStickerEntity != null && onTimelineListener != null) {

                    float c_time = 0;
                    boolean isDrag = (isTouchTimelineOffset != 1);
                    FxStickerEntity tempSticker = curStickerEntity;
                    final ConfigStickerActivity c = (ConfigStickerActivity) onTimelineListener;
                    if (!isDrag) {
                        // seekToTime returns a clip index, which is used to look up the clip under
                        // the new start.
                        int clipIndex = c.seekToTime(tempSticker.gVideoStartTime / 1000.0f);
                        MediaClip2 stickerPosition = c.stickerController.getClip(clipIndex);
                        if (stickerPosition != null && stickerPosition.type == SourceType.Video) {
                            int displayCurrentPlayingPosition = MediaPreviewRenderer.getCurrentPosition();
                            Logger.logInfo("Sticker", "ConfigStickerActivity onTouchThumbUp curPlayingTime:" + displayCurrentPlayingPosition
                                    + " render_time:" + c.renderView.getCurrentTime() * 1000.0f);
                            // For a video clip, the start becomes the time the renderer reports.
                            // Example: clip start 4.0 s, trim 1.0 s and player position 1200 ms
                            // give 3000 + 1200 = 4200 ms.
                            int render_time = (int) ((stickerPosition.gVideoClipStartTime - stickerPosition.trimStartTime) * 1000) + displayCurrentPlayingPosition;
                            Logger.logError("Sticker", "ConfigStickerActivity onTouchThumbUp render_time:" + render_time);
                            // The start is kept below the end by 500 ms, and starts of 20 ms or
                            // less snap to 0.
                            if (render_time >= tempSticker.gVideoEndTime) {
                                render_time = tempSticker.gVideoEndTime - 500;
                            }
                            if (render_time <= 20) {
                                render_time = 0;
                            }
                            c.seekToTime((render_time) / 1000.0f);
                            tempSticker.gVideoStartTime = render_time;
                        }
                        if (c.freePuzzleView.getTokenList().touchedCell != null) {
                            c.freePuzzleView.getTokenList().touchedCell.reserved = tempSticker.gVideoStartTime;
                            c.freePuzzleView.getTokenList().touchedCell.extra = tempSticker.gVideoEndTime;
                        }
                        tempSticker.startTime = (tempSticker.gVideoStartTime / 1000f);
                        c.freePuzzleView.getTokenList().selectCell(1, tempSticker.id);
                        c_time = tempSticker.startTime;
                    } else {
                        // A sticker with motion entries that ends within 100 ms of the total
                        // duration is pulled back to total - 100 ms; a 10 s video gives 9900.
                        if (tempSticker.moveDragList.size() > 0 && c.stickerController != null &&
                                tempSticker.gVideoEndTime >= c.stickerController.getTimelineData().totalDuration * 1000.0f - 100.0f) {
                            tempSticker.gVideoEndTime = (int) (c.stickerController.getTimelineData().totalDuration * 1000.0f - 100.0f);
                        }
                        if (c.freePuzzleView.getTokenList().touchedCell != null) {
                            c.freePuzzleView.getTokenList().touchedCell.reserved = tempSticker.gVideoStartTime;
                            c.freePuzzleView.getTokenList().touchedCell.extra = tempSticker.gVideoEndTime;
                        }
                        tempSticker.endTime = tempSticker.gVideoEndTime / 1000f;
                        c.freePuzzleView.getTokenList().selectCell(1, tempSticker.id);
                        // Seeks 1 ms before the end, because getStickerAtSeconds treats endTime as
                        // exclusive and the sticker would otherwise not be found.
                        c_time = tempSticker.endTime - 0.001f;
                        c.seekToTime(c_time);
                    }
                    // Passing false updates the activity's timeline without another onTimelineSeek
                    // callback.
                    c.timelineView.setTimelinePosition((int) (c_time * 1000f), false);
                    c.seekText.setText(SystemUtility.getTimeMinSecFormt((int) (c_time * 1000f)));
                    c.updateStickerButtons(tempSticker);
                    PuzzleItem currentItem = c.freePuzzleView.getTokenList().touchedCell;
                    if (currentItem != null) {
                        currentItem.reserved = tempSticker.gVideoStartTime;
                        currentItem.extra = tempSticker.gVideoEndTime;
                    }
                    // Stickers with motion entries also have their token position refreshed.
                    if (tempSticker.moveDragList.size() > 0) {
                        c.updateStickerTokenPosition(false);
                    }
                    if (c.handler != null) {
                        // Defers the visibility update for the touched item by 50 ms.
                        c.handler.postDelayed(
                                new ConfigStickerVisibilityRunnable(c, currentItem), 50);
                    }
                    // Any finished handle drag counts as an unsaved edit.
                    c.hasUnsavedChanges = true;
                    Message message = new Message();
                    message.what = 34;
                    if (c.handler != null) {
                        c.handler.sendMessage(message);
                    }
                    // Every release returns to scroll mode, so the next touch-down starts from
                    // state 1.
                    touchState = 1;
                } else {
                    lastMotionX = 0;
                    event.getX();
                    isTouchTimelineOffset = 0;
                    touchState = 1;
                    // Without a fling, the sticker under the cursor is selected now. With a fling,
                    // onSeekChanged reselects once it reports isUp with fastScrollMoving set.
                    if (!isFlinging()) {
                        int render_time = timelineToMsec(timelinePosition);
                        curStickerEntity = getStickerAtTime(render_time);
                        if (null != onTimelineListener) {
                            ((ConfigStickerActivity) onTimelineListener).onTimelineTouchUp(false, render_time / 1000.0f);
                        }
                    } else {
                        startFling();
                    }
                }
                invalidate();
                // Gives touch interception back to the parent, undoing the request made on
                // ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is consumed.
        return true;
    }

    /**
     * Seconds version of getStickerAtTime. Here endTime is exclusive: a sticker [2.0, 4.0) does
     * not match 4.0, although the millisecond version matches 4000 against a 4000 end.
     */
    public FxStickerEntity getStickerAtSeconds(float timeStamp) {
        MediaDatabase mediaDatabase = this.mediaDatabase;
        if (mediaDatabase == null || mediaDatabase.getStickerList() == null) {
            return null;
        }
        FxStickerEntity stickerEntity = null;
        for (FxStickerEntity sticker : this.mediaDatabase.getStickerList()) {
            if (timeStamp >= sticker.startTime && timeStamp < sticker.endTime && (stickerEntity == null || sticker.sort > stickerEntity.sort)) {
                stickerEntity = sticker;
            }
        }
        return stickerEntity;
    }

    //设置游标的位置，传入的是具体毫秒数，会反向算出来具体的位置
    public void setTimelinePosition(int playtime, boolean isUserCall) {
        // Inverse of the drawing scale. Example: with msecPerFrame 1000 and tickWidth 50, playtime
        // 2500 gives position 125 px.
        timelinePosition = (int) (playtime * 1.0f / msecPerFrame * tickWidth);
        invalidate();

        // Calls that are not from the user only move and redraw the view, without notifying the
        // activity.
        if (!isUserCall) {
            return;
        }

        if (onTimelineListener != null) {
            // The result is discarded; only the activity seek below takes effect.
            getStickerAtTime(playtime);
            ConfigStickerActivity configStickerActivity = (ConfigStickerActivity) onTimelineListener;
            configStickerActivity.onTimelineSeek(getTimeline());
            Objects.requireNonNull(onTimelineListener);
        }
    }

    //设置当前选中的fxstickerentity
    public void setCurStickerEntity(FxStickerEntity entity) {
        // Resets to scroll mode, so the outline and handles are drawn in their resting order.
        curStickerEntity = entity;
        touchState = 1;
        invalidate();
    }

    public void setLock(boolean lock) {
        // No redraw is requested; the change appears on the next draw or touch.
        isLock = lock;
    }

    public void setOnTimelineListener(OnTimelineListener listener) {
        this.onTimelineListener = listener;
    }
}
