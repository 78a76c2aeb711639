/*
 * Draws and drives the music timeline of the music settings screen: a strip of video frame
 * thumbnails with one rectangle per background sound, plus border lines and drag handles on the
 * selected sound. Pixels and time convert through tickWidth and msecPerFrame, and timelinePosition
 * is the pixel offset shown under centerX, the playhead. A touch-down decides whether the gesture
 * scrolls the timeline (editMode 1) or moves one edge of the selected sound (editMode 2, with
 * pendingOffset 1 for the start and 2 for the end). Moves then shift the timeline or that edge,
 * and the up event commits the edit or settles the selection. Each use of timelineListener casts
 * it to ConfigMusicActivity and reaches into its player, audio service and widgets.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.obsavel.videoeditor.activity.ConfigMusicActivity;
import com.obsavel.videoeditor.entity.MediaClip2;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.SoundEntity;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.export2.FloatLogger;

/**
 * 配乐设置界面的时间轴，其实是一个自定义的View
 * 继承自BaseTimelineView类
 */
public class MusicTimelineView extends BaseTimelineView {
    /**
     * Must be a ConfigMusicActivity, since each use casts it to that class.
     */
    public TimelineListener timelineListener;
    
    public int editMode = 1;// 当前导航界面的，拖动标识：1、3为移动，2为拖动配乐左右边界
    public SoundEntity curSoundEntity;//当前选中的配乐
    /**
     * True while the timeline moves under inertia. It keeps the selection during scrolling, limits
     * scrolling to the selected sound's range, cuts the selected rectangle at the playhead and
     * hides the border and handles.
     */
    public  boolean inertiaMoving = false;
    /**
     * Set through setLock. When true, edge drags are ignored and the border and handles are not
     * drawn.
     */
    public boolean locked = false;

    public MusicTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadHandleBitmaps("MusicTimeline");
    }

    public SoundEntity getCurSoundEntity() {
        return curSoundEntity;
    }

    /**
     * Reports a playhead change: the activity gets the position through onTimelineSeek and
     * refreshes its controls for its own currentSound. Only when toFling is true does the sound
     * under the playhead become the selection, with the time sent to onTimelineChanged in seconds,
     * so 12345 ms is sent as 12.345.
     */
    @Override
    public void onSeekChanged(boolean toFling) {
        if (timelineListener != null) {
            int timeMsec = timelineToMsec(timelinePosition);
            SoundEntity sound = this.findSoundEntityAt(timeMsec);
            ((ConfigMusicActivity) this.timelineListener).onTimelineSeek(getTimeline());
            ConfigMusicActivity activity = (ConfigMusicActivity) this.timelineListener;
            activity.updateMusicControls(activity.currentSound);
            
            Logger.logInfo("TimelineView", "MusicTimelineView.refreshUI inertiaMoving:" + inertiaMoving + " isUp:" + toFling);
            
            if (toFling) {
                curSoundEntity = sound;
                ((ConfigMusicActivity) this.timelineListener).onTimelineChanged(false, timeMsec / 1000.0f);
            }
        }
    }
    
    /**
     * 当前时间是否有配乐实例
     * @param timeMsec 当前的时间
     * @return 包含当前时间的配乐，没有时为null
     * 
     * 判断当前时间是否在这个区间内，就可以判断，当前时间是否在播放某段配乐
     */
    public SoundEntity findSoundEntityAt(int timeMsec) {
        if (mediaDatabase == null) {
            return null;
        }
        if (mediaDatabase.getSoundList() == null) {
            return null;
        }
        // Both ends are inclusive and the first match in list order wins. At a time shared by one
        // sound's end and the next one's start, the earlier listed sound is returned.
        for (SoundEntity sound : mediaDatabase.getSoundList()) {
            if (timeMsec >= sound.gVideoStartTime && timeMsec <= sound.gVideoEndTime) {
                return sound;
            }
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws in layers: frame thumbnails, then one rectangle per sound, then the edge bitmaps,
        // then the selected sound's border and handles, with each later layer over the earlier
        // ones.
        super.onDraw(canvas);
        if (mediaDatabase == null || timelineWidth == 0) {
            return;
        }
        int[] startEndIndex = calStartEndIndex(timelinePosition);
        setPaint(5);
       
        // Screen x of the first thumbnail tick: the tick index times tickWidth, shifted so that
        // timelinePosition sits at centerX.
        float bmpStartTimeline = -timelinePosition + centerX + startEndIndex[0] * tickWidth;
        // 时间轴最右边的位置
        float bmpEndTimeline = -timelinePosition + centerX + timelineWidth;
        if( frameList!=null ){
            // Width left for full frames after the partial last frame. For example, 250 px with
            // frameWidth 100 and lastFrameWidth 0 gives frameCount 2 and fraction 50.
            int totalWidth = Math.round(bmpEndTimeline - bmpStartTimeline - (float)lastFrameWidth);
            int frameCount = totalWidth / frameWidth;
            if (lastFrameWidth > 0) {
                frameCount += 1;
            }
            // Leftover pixels narrower than one frame; they are filled by the right-hand part of
            // the frame just before the frames that fit.
            int fraction = totalWidth % frameWidth;
            // 已消息的图片个数
            int drawnCount = frameList.size() - frameCount;
            int startBitmap = Math.round(fraction);
            // With the example numbers and five frames, drawnCount is 3, so frame 2 gives its
            // rightmost 50 px at bmpStartTimeline, and frames 3 and 4 follow at +50 and +150.
            if (startBitmap > 0 && drawnCount > 0) {
                int firstDrawn = frameList.size() - frameCount - 1;
                drawnCount = firstDrawn + 1;
                Bitmap curBitmap = frameList.get(firstDrawn);
                //这里只显示图片的一部分，所以用了Bitmap.createBitmap()这个方法
                if (curBitmap != null) {
                    // Using width minus startBitmap as the x offset keeps the right-hand
                    // startBitmap pixels of the frame.
                    Bitmap curShowBitmap = Bitmap.createBitmap(curBitmap, Math.abs(curBitmap.getWidth() - startBitmap), 0, startBitmap, curBitmap.getHeight());
                    canvas.drawBitmap(curShowBitmap, bmpStartTimeline, 0.0f + topPadding, null);
                }

            }
            //防止索引为负
            if (drawnCount < 0) {
                drawnCount = 0;
            }

            // 从drawnCount开始，剩下的就接着画
            for (int k = drawnCount; k < frameList.size(); k++) {
                int alreadyDrawn = k - drawnCount;
                if (frameList.size() > 0 && k < frameList.size()) {
                    Bitmap bitmap = frameList.get(k);
                    if (bitmap != null) {
                        //已显示的宽度，alreadyDrawn * frameWidth + startBitmap
                        canvas.drawBitmap(bitmap, bmpStartTimeline + alreadyDrawn * frameWidth + startBitmap, 0.0f + topPadding, null);
                    }
                }
            }
        }

        // The border lines drawn further down use the rectangle of the selected sound.
        float lastEnd = 0;
        // lastStart and lastEnd stay 0 when the selected sound is not reached by the loop, for
        // instance when it starts past the right edge.
        float lastStart = 0;
        if (mediaDatabase != null && mediaDatabase.getSoundList() != null) {
            ArrayList<SoundEntity> soundList = mediaDatabase.getSoundList();
            for (int i = 0; i < soundList.size(); i++) {
                SoundEntity sound = soundList.get(i);
                // 只画在视线范围内的配乐框
                float startTimeline = -timelinePosition + centerX + (int) (sound.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                // Converts the sound to an x range: ms to pixels is ms times tickWidth over
                // msecPerFrame, truncated to whole pixels. With tickWidth 10 and msecPerFrame 100,
                // a sound from 2000 to 5000 ms at timelinePosition 150 and centerX 540 spans 590
                // to 890.
                float endTimeline = startTimeline + (int) ((sound.gVideoEndTime - sound.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                if (startTimeline > bmpEndTimeline) {//超出黑边，就不画
                    // Later sounds in the list are skipped too, since list order is taken as time
                    // order.
                    break;
                }
                if (endTimeline > bmpEndTimeline) {//如果稍微长点，就刚好，拖到黑框的最右边
                    // This writes back into the model: a sound reaching past the timeline end has
                    // its end time, in ms, shortened to what fits, and later code sees the trimmed
                    // value.
                    int endTime = (int) (((bmpEndTimeline - startTimeline) * msecPerFrame) / tickWidth);
                    sound.gVideoEndTime = endTime + sound.gVideoStartTime;
                    endTimeline = bmpEndTimeline;
                }
                if (curSoundEntity != null && sound.equals(curSoundEntity)) {
                    setPaint(4);
                    if (inertiaMoving) {
                        // Under inertia the selected rectangle ends at the playhead.
                        endTimeline = centerX;
                    }
                    // Kept for the border lines drawn after the loop.
                    lastEnd = endTimeline;
                    lastStart = startTimeline;
                } else {
                    setPaint(0);
                }
                //画矩阵，就是代表配乐啊
                canvas.drawRect(startTimeline, 0.0f + topPadding, endTimeline, bottomY, paint);
            }

        }
        /**
         * 画入左右的黑框
         */
        if (editMode != 2) {
            // The edge bitmaps are hidden while a sound edge is dragged.
            setPaint(2);
            canvas.drawBitmap(axisBitmap, null, leftRect, null);
            canvas.drawBitmap(triangleBitmap, null, rightRect, null);
        }

        //选中配乐时，画上下边线和左右拖动手柄
        if (!locked && !inertiaMoving && curSoundEntity != null) {
            // Holds for every value this class assigns to editMode.
            if (editMode == 3 || editMode == 2 || editMode == 1) {
                paint.setColor(seekLineColor);
                canvas.drawRect(lastStart, 0.0f + topPadding, lastEnd, 0.0f + topPadding + 1, paint);
                canvas.drawRect(lastStart, bottomY - 1, lastEnd, bottomY, paint);
                // 根据curSound的时间画seekline
                float startTimeline = -timelinePosition + centerX + (int) (curSoundEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                // Uses the same pixel mapping as the loop, recomputed from the selected sound and
                // clamped so the start never passes the end.
                float endTimeline = startTimeline + (int) ((curSoundEntity.gVideoEndTime - curSoundEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                if (endTimeline > bmpEndTimeline) {
                    endTimeline = bmpEndTimeline;
                }

                if (startTimeline > endTimeline) {
                    startTimeline = endTimeline;
                }
                //画拖动条左右二个箭头
                if (editMode == 2 && pendingOffset == 1) {//当拖动的是开始点时
                    // The handle drawn second lies on top, and the one being dragged is drawn
                    // last. When no edge is being dragged, the start handle goes on top, except
                    // when it lies in the left sixth of the view, where the end handle does.
                    drawHandle(endTimeline, false, canvas, 2);
                    drawHandle(startTimeline, true, canvas, 1);
                } else if (editMode == 2 && pendingOffset == 2) {
                    drawHandle(startTimeline, false, canvas, 1);
                    drawHandle(endTimeline, true, canvas, 2);
                } else if (startTimeline <= viewWidth / 6) {
                    drawHandle(startTimeline, false, canvas, 1);
                    drawHandle(endTimeline, false, canvas, 2);
                } else {
                    drawHandle(endTimeline, false, canvas, 2);
                    drawHandle(startTimeline, false, canvas, 1);
                }

            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so this view receives the whole gesture, and the parent is
        // asked not to intercept from down until up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float mEventX = event.getX();
                // unusedFloat holds the x of the previous event, set on down and after each move,
                // so disX is the movement since then.
                float disX = mEventX - this.unusedFloat;
                Logger.logInfo("TimelineView", "MusicTimelineView.onMove===disx:" + disX + " curx:" + mEventX + " lastx:" + this.unusedFloat + " startTimeline:" + this.timelinePosition);
                
                // Sub-pixel jitter is consumed without moving anything.
                if (Math.abs(disX) < 0.01) {
                    return true;
                }

                updateFlingSpeed(disX);
                switch (editMode) {
                    case 2:
                        if (curSoundEntity != null) {
                            if (locked)
                                return true;
                            float f1;

                            // Edge auto-scroll: with the finger in the left strip of width
                            // halfiScreenWidth and moving left, the timeline scrolls by up to
                            // quarteriScreenWidth, in proportion to how deep the finger is. With
                            // halfiScreenWidth 100, quarteriScreenWidth 50 and x 40, it scrolls 30
                            // px and the edge moves 30 px further.
                            if (mEventX < halfiScreenWidth && disX < 0) {
                                //当手指移动到屏幕左边缘区域，且还在往左滑动时
                                if (timelinePosition < quarteriScreenWidth) {
                                    // Near the start the scroll stops at 0, and the edge also
                                    // moves by the distance the timeline scrolled.
                                    disX -= timelinePosition;// timeline位置在0处
                                    timelinePosition = 0;
                                } else {
                                    f1 = (halfiScreenWidth - mEventX) / halfiScreenWidth * quarteriScreenWidth;
                                    timelinePosition -= f1;
                                    disX -= f1;
                                }
                            } else if ((mEventX > dm.widthPixels - halfiScreenWidth) && disX > 0) {
                                // The right strip mirrors this and stops at timelineWidth.
                                if (timelinePosition + quarteriScreenWidth > timelineWidth) {
                                    disX = disX + (timelineWidth - timelinePosition);
                                    timelinePosition = timelineWidth;
                                } else {
                                    f1 = (halfiScreenWidth - dm.widthPixels + mEventX) / halfiScreenWidth * quarteriScreenWidth;
                                    timelinePosition = timelinePosition + f1;
                                    disX = disX + f1;
                                }
                            }
                            // Pixel movement becomes a signed ms change; leftward drags give a
                            // negative inc.
                            int inc = this.timelineToMsec((int) disX);
                            float current;
                            
                            // A lone sound is bounded by 0 and the timeline end. With several
                            // sounds, the neighbours in list order bound each edge.
                            if (mediaDatabase.getSoundList().size() == 1) {
                                if (pendingOffset == 1) {
                                    curSoundEntity.gVideoStartTime += inc;
                                    
                                    //开始点不能超过结束点减去最小时长
                                    if (curSoundEntity.gVideoStartTime > (curSoundEntity.gVideoEndTime - clipMinMsec)) {
                                        curSoundEntity.gVideoStartTime = (curSoundEntity.gVideoEndTime - clipMinMsec);
                                    }
                                    
                                    if (curSoundEntity.gVideoStartTime < 0) {
                                        curSoundEntity.gVideoStartTime = 0;
                                    }
                                } else {
                                    curSoundEntity.gVideoEndTime += inc;
                                    if (curSoundEntity.gVideoEndTime < (curSoundEntity.gVideoStartTime + clipMinMsec)) {
                                        curSoundEntity.gVideoEndTime = (curSoundEntity.gVideoStartTime + clipMinMsec);
                                    }
                                    //结束点，怎么会大于，全时间呢
                                    int endOverflow = this.timelineToMsec(timelineWidth);
                                    // The end may not pass the time of the full timeline width.
                                    if (curSoundEntity.gVideoEndTime > endOverflow) {
                                        curSoundEntity.gVideoEndTime = endOverflow;
                                    }
                                }
                            } else if( mediaDatabase.getSoundList().size() > 1){
                                // Neighbours are found by list position, so the bounds follow list
                                // order.
                                int curIndex = mediaDatabase.getSoundList().indexOf(curSoundEntity);
                                if (pendingOffset == 1) {
                                    curSoundEntity.gVideoStartTime += inc;
                                    if (curIndex == 0) {
                                        //开始点，不能小于0
                                        if (curSoundEntity.gVideoStartTime < 0) {
                                            curSoundEntity.gVideoStartTime = 0;
                                        }
                                    }else {
                                        // 当前修改配乐的开始时间小于，前一段配乐的结束时间，就把开始时间设置成前段配乐的结束时间
                                        SoundEntity preSound = mediaDatabase.getSoundList().get(curIndex - 1);
                                        if (curSoundEntity.gVideoStartTime < preSound.gVideoEndTime) {
                                            curSoundEntity.gVideoStartTime = preSound.gVideoEndTime;
                                        }
                                    }
                                    
                                    // The minimum length is applied after the neighbour bound, so
                                    // when both cannot hold, the sound keeps clipMinMsec and its
                                    // start moves before the previous sound's end.
                                    if (curSoundEntity.gVideoStartTime > (curSoundEntity.gVideoEndTime - clipMinMsec)) {
                                        curSoundEntity.gVideoStartTime = (curSoundEntity.gVideoEndTime - clipMinMsec);
                                    }

                                } else {
                                    curSoundEntity.gVideoEndTime += inc;
                                    
                                    // 修改配乐的结束时间不能大于后段配乐的开始时间
                                    if (curIndex == (mediaDatabase.getSoundList().size() - 1)) {
                                        //如果是最后一段配乐，就不让结束点超过，全片处
                                        int endOverFlow = this.timelineToMsec(timelineWidth);
                                        if (curSoundEntity.gVideoEndTime > endOverFlow) {
                                            curSoundEntity.gVideoEndTime = endOverFlow;
                                        }
                                    } else {
                                        SoundEntity nextSound = mediaDatabase.getSoundList().get(curIndex + 1);
                                        if (curSoundEntity.gVideoEndTime > nextSound.gVideoStartTime) {
                                            curSoundEntity.gVideoEndTime = nextSound.gVideoStartTime;
                                        }
                                    }
                                    
                                    // The minimum length is again applied last and takes
                                    // precedence over the next sound's start.
                                    if (curSoundEntity.gVideoEndTime < (curSoundEntity.gVideoStartTime + clipMinMsec)) {
                                        curSoundEntity.gVideoEndTime = (curSoundEntity.gVideoStartTime + clipMinMsec);
                                    }
                                    
                                }
                            }
                            //检测一下开始点和结束点之间的时间，这个一定要大于，最小值clipMinMsec
                            if (pendingOffset == 1) {
                                // Final checks for either list size: the start stays at or above
                                // 0, and the end stays within durationMsec.
                                if (curSoundEntity.gVideoStartTime > curSoundEntity.gVideoEndTime) {
                                    curSoundEntity.gVideoStartTime = curSoundEntity.gVideoEndTime - clipMinMsec;
                                }
                                if (curSoundEntity.gVideoStartTime < 0) {
                                    curSoundEntity.gVideoStartTime = 0;
                                }
                            } else {
                                if (curSoundEntity.gVideoEndTime < curSoundEntity.gVideoStartTime) {
                                    curSoundEntity.gVideoEndTime = curSoundEntity.gVideoStartTime + clipMinMsec;
                                }
                                if (curSoundEntity.gVideoEndTime > durationMsec) {
                                    curSoundEntity.gVideoEndTime = durationMsec;
                                }
                            }
                            
                            if( timelineListener !=null){
                                // isStart is false when the start handle is dragged, so current
                                // then takes the start time, and the end time otherwise.
                                boolean isStart = !(pendingOffset == 1);
                                SoundEntity changed1 = this.curSoundEntity;
                                ConfigMusicActivity cma = (ConfigMusicActivity)this.timelineListener;
                                //拖动开始点就取开始点的值，拖动结束点就取结束点的值
                                if (!isStart) {
                                    current = changed1.gVideoStartTime / 1000.0f;
                                } else {
                                    current = changed1.gVideoEndTime / 1000.0f;
                                }
                                // Marks the activity as dragging and previews the frame at the
                                // moved edge while the finger moves.
                                cma.isThumbDragging = true;
                                cma.seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (current * 1000)));
                                cma.seekPlayerTo(current);
                            }
                            break;
                        }else {
                            break;
                        }
                    case 1:
                    case 3:
                        // 如果在惯性移动的过程中，那么就不应该改变curEntity
                        if (!this.inertiaMoving) {
                            // A plain scroll drops the selection; touch-up may then select the
                            // sound under the playhead.
                            this.curSoundEntity = null;
                        }
                        // 首先，惯性移动时
                        if (this.inertiaMoving && this.curSoundEntity != null) {
                            // 获取移动后位置的时间
                            int curPosMsec = this.timelineToMsec(this.timelinePosition - disX);
                            // Under inertia the playhead is kept between clipMinMsec after the
                            // selected sound's start and 10 ms before its end. A move leaving that
                            // range is dropped, not clamped.
                            if (curPosMsec >= (this.curSoundEntity.gVideoStartTime + clipMinMsec) && curPosMsec <= this.curSoundEntity.gVideoEndTime - 10) {
                                timelinePosition -= disX;
                            }
                        } else {
                            timelinePosition -= disX;
                        }
                        //内容，超过了全片时间，就把移条，移至全片最后
                        if (timelinePosition < 0) {
                            // Clamps the position to the timeline's pixel range, 0 to
                            // timelineWidth.
                            this.timelinePosition = 0.0f;
                        } else {
                            if (this.timelinePosition > timelineWidth) {
                                this.timelinePosition = timelineWidth;
                            }
                        }
                        break;
                }
                
                invalidate();
                // Stores this x for the next move's delta.
                this.unusedFloat = mEventX;
                // Edge drags report through the seek preview above, so only scrolls notify the
                // activity here.
                if (timelineListener != null && editMode != 2) {
                    findSoundEntityAt(timelineToMsec(timelinePosition));
                    ((ConfigMusicActivity) this.timelineListener).onTimelineSeek(getTimeline());
                    ConfigMusicActivity activity = (ConfigMusicActivity) this.timelineListener;
                    activity.updateMusicControls(activity.currentSound);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending an edge drag commits it: the player, the audio service and the activity's
                // timeline all move to the edited edge.
                if (editMode == 2 && curSoundEntity != null) {
                    // offset 0 means the start edge was dragged.
                    int offset = pendingOffset == 1 ? 0 : 1;
                    float current;
                    ConfigMusicActivity cma = (ConfigMusicActivity) timelineListener;
                    if (cma.player != null) {
                        if (offset == 0) {
                            // The result of seekPlayerTo is used as the clip index at the new
                            // start.
                            int clipIndex = cma.seekPlayerTo(curSoundEntity.gVideoStartTime / 1000.0f);
                            MediaClip2 clip = cma.clipController.getClip(clipIndex);
                            // 第一段配乐的开始点落在视频片段上时，按当前播放位置校正开始时间
                            if (clip != null && clip.type == SourceType.Video
                                    && cma.mediaDatabase.getSoundList().indexOf(curSoundEntity) == 0) {
                                // For the first sound starting on a video clip, the start time is
                                // rebuilt from the renderer's playing time plus the clip's
                                // timeline start minus its trim.
                                int curPlayingTime = MediaPreviewRenderer.getCurPlayingTime();
                                Logger.logInfo("Music",
                                        new StringBuilder("ConfigMusicActivity onTouchThumbUp curPlayingTime:")
                                        .append(curPlayingTime).append(" render_time:").append(cma.player.getCurrentTime() * 1000.0f).toString());
                                // The difference is scaled to milliseconds before the cast, so the
                                // fraction of a second is kept. For example, 4.6 - 1.2 gives
                                // 3400 + curPlayingTime ms.
                                int renderTime = (int) ((clip.gVideoClipStartTime - clip.trimStartTime) * 1000) + curPlayingTime;
                                Logger.logError("Music", "ConfigMusicActivity onTouchThumbUp render_time:" + renderTime);
                                // The start is kept at least 500 ms before the end, and values of
                                // 20 ms or less snap to 0. For example, an end of 8000 with a
                                // render time of 8100 gives 7500.
                                if (renderTime >= curSoundEntity.gVideoEndTime) {
                                    renderTime = curSoundEntity.gVideoEndTime - 500;
                                }
                                if (renderTime <= 20) {
                                    renderTime = 0;
                                }
                                float renderSec = renderTime / 1000.0f;
                                cma.player.seekTo(renderSec);
                                curSoundEntity.gVideoStartTime = renderTime;
                                cma.seekPlayerTo(renderSec);
                            }
                            current = curSoundEntity.gVideoStartTime / 1000.0f;
                        } else {
                            current = curSoundEntity.gVideoEndTime / 1000.0f;
                            cma.seekPlayerTo(current);
                        }
                        // The audio service is handed the edited sound list and then sought to the
                        // edge, keeping the player's playing state.
                        if (cma.audioService != null) {
                            cma.audioService.setSoundClips(cma.mediaDatabase.getSoundList());
                            cma.audioService.seekAudio2((int) (current * 1000.0f), cma.player.isPlaying());
                        }
                        cma.durationButton.setVisibility(View.VISIBLE);
                        cma.invalidateOptionsMenu();
                        int seekMsec = (int) (current * 1000.0f);
                        cma.timelineView.setTimelineByMsec(seekMsec);
                        cma.seekTimeText.setText(SystemUtility.getTimeMinSecFormt(seekMsec));
                    }
                    // Returns to scroll mode for the next gesture.
                    editMode = 1;
                } else {
                    // Clears the move state of a scroll gesture.
                    this.unusedFloat = 0;

                    this.pendingOffset = 0;

                    editMode = 1;
                    event.getX();
                    
                    //没有惯性移动且fling还在进行时，继续fling，否则定位到当前时间
                    if (inertiaMoving || !isFlinging()) {
                        // Under inertia, or with no fling running, the gesture ends here: the
                        // sound under the playhead becomes the selection and the time is reported
                        // in seconds. Otherwise the fling continues through startFling.
                        int seekTimeMsec = this.timelineToMsec(this.timelinePosition);
                        this.curSoundEntity = this.findSoundEntityAt(seekTimeMsec);
                        if( this.timelineListener !=null ){
                            ((ConfigMusicActivity) this.timelineListener).onTimelineChanged(false, seekTimeMsec / 1000.0f);
                        }
                    } else {
                        startFling();
                    }                
                }
                
                invalidate();
                // Lets the parent intercept touches again.
                getParent().requestDisallowInterceptTouchEvent( false);
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling.
                resetFling();
                //开始拖动，暂停播放
                if (timelineListener!=null) {
                    ConfigMusicActivity cma = (ConfigMusicActivity)timelineListener;
                    if (cma.player!=null) {
                        // Touching pauses playback and audio and shows the preview button unless
                        // scrolling under inertia. It also hides the duration button, which only
                        // the touch-up of an edge drag shows again.
                        if (cma.player.isPlaying()) {
                            cma.player.markPaused();
                            if (cma.audioService!=null) {
                                cma.audioService.pausePlay();
                            }
                            
                            if(!cma.timelineView.inertiaMoving){
                                cma.previewButton.setVisibility(View.VISIBLE);
                            }
                        }
                        cma.durationButton.setVisibility(View.GONE);
                    }
                }
                // Keeps the parent from taking over horizontal moves.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                unusedFloat = event.getX();
                // 拖动模式查询:2为拖动配乐条左右边框；其他为1
                if (!this.inertiaMoving) {
                    // Hit test for the selected sound's handles: a touch within handleInset pixels
                    // of the start or end x begins an edge drag, and anything else scrolls.
                    if (curSoundEntity != null) {
                        float disStartTime;
                        float disEndTime;
                        float mEventX1 = event.getX();
                        disStartTime = -timelinePosition + centerX + (int) (curSoundEntity.gVideoStartTime * tickWidth * 1.0f / msecPerFrame);
                        disEndTime = disStartTime + (int) ((curSoundEntity.gVideoEndTime - curSoundEntity.gVideoStartTime) * 1.0f * tickWidth / msecPerFrame);
                        // Past the left sixth and before the end, the start handle is tested
                        // first; otherwise the end handle wins when the touch lies past the start.
                        // With the start at 300, the end at 310 and handleInset 20, a touch at 305
                        // grabs the start and one at 315 grabs the end.
                        if (mEventX1 > (this.viewWidth / 6) && mEventX1 < disEndTime) {
                            if (mEventX1 > disStartTime - this.handleInset && mEventX1 < disStartTime + this.handleInset) {
                                pendingOffset = 1;
                                editMode = 2;
                            } else if (mEventX1 > disEndTime - this.handleInset && mEventX1 < disEndTime + this.handleInset) {
                                pendingOffset = 2;
                                editMode = 2;
                            } else {
                                pendingOffset = 0;
                                editMode = 1;
                            }
                        } else if (mEventX1 > disStartTime && mEventX1 > disEndTime - this.handleInset && mEventX1 < disEndTime + this.handleInset) {
                            pendingOffset = 2;
                            editMode = 2;
                        } else if (mEventX1 > disStartTime - this.handleInset && mEventX1 < disStartTime + this.handleInset) {
                            pendingOffset = 1;
                            editMode = 2;
                        } else {
                            pendingOffset = 0;
                            editMode = 1;
                        }

                    }
                }
                break;
        }
        return true;
    }

    public SoundEntity updateCurSoundEntity(boolean isSelected) {
        // Returns the sound under the playhead; only when isSelected is true does it become the
        // selection and trigger a redraw.
        int seekLocMsec = timelineToMsec(timelinePosition);
        SoundEntity sound = findSoundEntityAt(seekLocMsec);
        if (isSelected) {
            curSoundEntity = sound;
            invalidate();
        }
        return sound;
    }

    public void seekToMsec(int msec, boolean isUp) {
        // Under inertia with a selection, a target earlier than clipMinMsec after the selected
        // start is ignored entirely. Otherwise ms become whole pixels, so 2500 ms with
        // msecPerFrame 100 and tickWidth 10 gives 250.
        if (this.inertiaMoving && this.curSoundEntity != null && msec < (this.curSoundEntity.gVideoStartTime + clipMinMsec)) {
            // 把拖动位置设置不超过配乐左边分界线
            return;
        }
        // 百分比
        timelinePosition = (int) (msec * 1.0f / this.msecPerFrame * this.tickWidth);
        invalidate();
        // Only when isUp is true is the activity told of the new position.
        if (isUp) {
            if (timelineListener != null) {
                findSoundEntityAt(msec);
                ((ConfigMusicActivity) this.timelineListener).onTimelineSeek(getTimeline());
                ConfigMusicActivity activity = (ConfigMusicActivity) this.timelineListener;
                activity.updateMusicControls(activity.currentSound);

            }
        }
    }

    public void setCurSoundEntity(SoundEntity soundEntity) {
        // Also resets editMode to 1, dropping any edge drag in progress, and redraws.
        this.curSoundEntity = soundEntity;
        editMode = 1;
        this.invalidate();
    }

    @Override
    public void setTimelineByMsec(int msec) {
    	Logger.logInfo("Music", new StringBuilder("TimelineView setTimelineByMsec msec:").append(msec).append(" startTimeline:")
                .append(timelinePosition).toString());
        // Sets the position without calling invalidate.
        this.timelinePosition = msecToTimeline(msec);
        FloatLogger.logFloat(new StringBuilder("TimelineView setTimelineByMsec startTimeline:"), timelinePosition, "Music");
    }

    /**
     * Implemented by ConfigMusicActivity: onTimelineChanged takes seconds, and onTimelineSeek
     * receives the value of getTimeline().
     */
    public interface TimelineListener {
        void onTimelineChanged(boolean updateFromData, float seconds);

        void onTimelineSeek(int msec);
    }

    public void setOnTimelineListener(TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    public void setLock(boolean flag) {
        locked = flag;
    }

}
