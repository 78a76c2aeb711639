/*
 * Shows a scrollable strip of video thumbnails for mosaic editing and keeps it in step with
 * ConfigMosaicActivity. BaseTimelineView supplies the shared state used here (timelinePosition,
 * timelineWidth, frameList, paints and bitmaps) along with the msec and position conversions. A
 * touch-down pauses playback. A move pans the timeline, or edge-scrolls it in touchMode 2. A
 * release either reports the final time or hands over to a fling. Position changes reach the
 * activity through onTimelineSeek and updatePreviewButtons, and the listener must be a
 * ConfigMosaicActivity because each callback casts it to that class.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

import java.util.Objects;

import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.SoundEntity2;
import app.export2.FloatLogger;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;

public class MosaicTimelineView extends BaseTimelineView {
  /** x of the last touch event, for the drag distance of the next move. */
  public float lastTouchX = 0;
  public TimelineListener listener;
  public FxFilterEntity curEntity;
  /**
   * touchMode is 1, 2 or 3. Modes 1 and 3 pan the timeline on drag. Mode 2 edge-scrolls only while
   * curEntity is set, and it hides the axis bitmaps in onDraw. Release and setCurFxU3DEntity
   * return it to 1.
   */
  public int touchMode = 1;

  public MosaicTimelineView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onSeekChanged(boolean based) {
    if (listener == null) {
      return;
    }
    int msec = timelineToMsec(timelinePosition);
    ((ConfigMosaicActivity) listener).onTimelineSeek(getTimeline());
    ((ConfigMosaicActivity) listener).updatePreviewButtons();
    Logger.logInfo(
"TimelineView", "FxTimelineView.refreshUI fastScrollMoving:" + fastScrollMoving + " isUp:" + based);
    // When a fast scroll finishes with based true, the activity also gets a touch-up with the time
    // in seconds; for example, msec 2500 becomes 2.5.
    if (fastScrollMoving && based) {
      ((ConfigMosaicActivity) listener).onTimelineTouchUp(false, msec / 1000f);
    }
  }

  /**
   * Scans the FxU3D entity list in order for the first entity whose inclusive range
   * gVideoStartTime..gVideoEndTime contains msec. Returns null when the database, the list or a
   * match is absent.
   */
  public SoundEntity2 findEntityAt(int msec) {
    if (null == mediaDatabase) {
      return null;
    }
    if (mediaDatabase.getFxU3DEntityList() == null) {
      return null;
    }
    for (SoundEntity2 entity : mediaDatabase.getFxU3DEntityList()) {
      if (msec >= entity.gVideoStartTime && msec <= entity.gVideoEndTime) {
        return entity;
      }
    }
    return null;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing beyond the base drawing happens until a media database is set and timelineWidth is
    // non-zero.
    if (mediaDatabase  == null || timelineWidth ==0) {
      return;
    }
    int[] startEndIndex = calStartEndIndex(timelinePosition);
    setPaint(5);
    //子节点在容器中初始位置加上偏移位置
    //对应计时的画布起始位置
    float startTime = - timelinePosition + centerX + startEndIndex[0] * tickWidth;
    //计算计时画布对应的结束位置
    float endTime = - timelinePosition + centerX + timelineWidth;
    if(frameList!=null) {

      // sumW is the strip width less lastFrameWidth, sum counts the whole frames that fit plus one
      // for a partial last frame, and the remainder lastW becomes a cropped frame at the left.
      // Example: a strip from 0 to 1000 with lastFrameWidth 40 and frameWidth 100 gives sumW 960,
      // sum 10 and lastW 60. With 11 frames, i starts at 1, frame 0 is cropped to its rightmost 60
      // px and drawn at x 0, and frames 1..10 follow at 60, 160, ..., 960.
      int sumW = Math.round(endTime - startTime - (float) lastFrameWidth);
      int sum = sumW / frameWidth;
      if (lastFrameWidth > 0) {
        sum += 1;
      }
      float mod = sumW % (float) frameWidth;
      int i = frameList.size() - sum;
      int lastW = Math.round(mod);
      if (lastW > 0) {
        // i is held at 0 when the list has fewer frames than the strip can take.
        if (--i < 0) {
          i = 0;
        }
        if (i < frameList.size()) {
          Bitmap tmp = frameList.get(i);
          if (tmp != null) {
            Bitmap tmp2 =
                    Bitmap.createBitmap(
                            tmp, Math.abs(tmp.getWidth() - lastW), 0, lastW, tmp.getHeight());
            //将偏移后的画布画到左边
            canvas.drawBitmap(tmp2, startTime, 0 + topPadding, null);
          }
        }
        i++;
      }
      if (i < 0) {
        i = 0;
      }
      int startIndex = i;
      //循环绘制缩略图集合的每帧缩略图
      for (; i < frameList.size(); i++) {
        int off = i - startIndex;
        if (frameList.size() > 0 && i < frameList.size()) {
          if (frameList.size() > 0 && i < frameList.size()) {
            Bitmap tmp = frameList.get(i);
            if (tmp != null) {
              canvas.drawBitmap(tmp, startTime + lastW + (frameWidth * off), 0 + topPadding, null);
            }
          }
        }
      }
    }
    if (mediaDatabase == null) {
      return;
    }
    float left = 0;
    float right = 0;

    // With an entity selected, the whole strip from startTime to endTime is shaded with paint
    // style 4. The block further down edges it with 1 px lines at the top and bottom in
    // seekLineColor.
    if (curEntity != null) {
      setPaint(4);
      canvas.drawRect(startTime, 0 + topPadding, endTime, bottomY, paint);
      left = startTime;
      right = endTime;
    }

    if (touchMode != 2) {
      setPaint(2);
      canvas.drawBitmap(axisBitmap, null, leftRect, null);
      canvas.drawBitmap(triangleBitmap, null, rightRect, null);
    }

    if (curEntity != null) {
      if (touchMode == 3 || touchMode == 2 || touchMode == 1) {
        paint.setColor(seekLineColor);
        canvas.drawRect(left, 0 + topPadding, right, 0 + topPadding +1, paint);
        canvas.drawRect(left, bottomY-1, right, bottomY, paint);
        msecToTimelineFloat(0);
        msecToTimelineFloat((int) endTime);
      }

    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Stops any fling, then pauses running video and sound and shows the preview button.
        // requireNonNull throws NullPointerException when the clip manager has no timeline data.
        resetFling();
        if (listener != null) {
          ConfigMosaicActivity player = (ConfigMosaicActivity) listener;
          if (player.fxPlayer != null && player.clipManager != null) {
            Objects.requireNonNull(player.clipManager.getTimelineData());
            if (player.fxPlayer.isPlaying()) {
              player.fxPlayer.markPaused();
              if (player.soundService != null) {
                player.soundService.pausePlay();
              }
              player.previewButton.setVisibility(VISIBLE);
            }
            if (player.puzzleView != null) {
              player.puzzleView.setIsDrawShowAll(false);
            }
          }
        }
        // The parent may not intercept touches until release, so horizontal drags stay with this
        // view. Interception is allowed again on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        lastTouchX = event.getX();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Releasing in mode 2 with an entity only returns the view to mode 1. Otherwise the drag
        // state is cleared: if isFlinging() is false the activity gets the final time in seconds,
        // and if it is true startFling() runs instead.
        if (touchMode == 2 && curEntity != null) {
          touchMode = 1;
        } else {
          lastTouchX = 0;
          event.getX();
          pendingOffset = 0;
          touchMode = 1;
          if (!isFlinging()) {
            int msec = timelineToMsec(timelinePosition);
            if (listener != null) {
              ((ConfigMosaicActivity) listener).onTimelineTouchUp(false, msec / 1000f);
            }
          }else{
            startFling();
          }
        }
        invalidate();
        getParent().requestDisallowInterceptTouchEvent(false);
        break;

      case MotionEvent.ACTION_MOVE:
        float currentX = event.getX();
        float xOffset = currentX - lastTouchX;
        Logger.logInfo(
"TimelineView", "timeline===curx=" + currentX + "===disx===" + xOffset + "===lastx===" + lastTouchX + "===");
        // Moves under 0.01 px return early without updating lastTouchX, so they add up into the
        // next offset.
        if (Math.abs(xOffset) < 0.01) {
          break;
        }

        updateFlingSpeed(xOffset);

        if (touchMode == 1 || touchMode == 3) {
          // Dragging right (a positive offset) moves the timeline back in time. The result is
          // clamped to 0..timelineWidth.
          timelinePosition -= xOffset;
          if (timelinePosition < 0) {
            timelinePosition = 0;
          } else if (timelinePosition > timelineWidth) {
            timelinePosition = timelineWidth;
          }
        } else if (touchMode == 2 && curEntity != null) {
          // Near the left edge, mode 2 scrolls by quarteriScreenWidth scaled by how far the finger
          // is into the edge zone: with halfiScreenWidth 540, quarteriScreenWidth 270 and x 270,
          // the position drops by 135. The right side mirrors this against dm.widthPixels. The two
          // sides stop at 0 and at timelineWidth respectively.
          if (currentX < halfiScreenWidth && xOffset < 0) {
              // slide to left
            if (timelinePosition >= quarteriScreenWidth) {
              timelinePosition -= (quarteriScreenWidth * ((halfiScreenWidth - currentX) / halfiScreenWidth));
            } else {
              timelinePosition = 0;
            }
          } else if (currentX > (dm.widthPixels - halfiScreenWidth) && xOffset > 0) {
              // slide to right
            if (timelinePosition + quarteriScreenWidth > timelineWidth) {
              timelinePosition = timelineWidth;
            } else {
              timelinePosition += (quarteriScreenWidth
                  * ((halfiScreenWidth - dm.widthPixels + currentX) / halfiScreenWidth));
            }
          }
        }

        invalidate();
        lastTouchX = currentX;
        // Scrolling in mode 2 does not notify the activity.
        if (listener != null && touchMode != 2) {
          findEntityAt(timelineToMsec(timelinePosition));
          ((ConfigMosaicActivity) listener).onTimelineSeek(getTimeline());
          ((ConfigMosaicActivity) listener).updatePreviewButtons();
        }
        break;
      default:
        break;
    }
     return true;
  }

  /**
   * With seek false the timeline only moves and redraws. With seek true the activity is also
   * notified with getTimelineF().
   */
  public void setTimelineAt(int msec, boolean seek) {
    timelinePosition = msecToTimelineFloat(msec);
    invalidate();
    if (!seek) {
      return;
    }
    if (listener != null) {
      ((ConfigMosaicActivity) listener).onTimelineSeek(getTimelineF());
      ((ConfigMosaicActivity) listener).updatePreviewButtons();
    }
  }

  public void setCurFxU3DEntity(FxFilterEntity fxU3DEntity) {
    curEntity = fxU3DEntity;
    touchMode = 1;
    invalidate();
  }

  public void setOnTimelineListener(TimelineListener listener) {
    this.listener = listener;
  }

  @Override
  public void setTimelineByMsec(int msec) {
    Logger.logInfo("Music","TimelineView setTimelineByMsec msec:"+msec+" startTimeline:"+timelinePosition);
    timelinePosition = msecToTimelineFloat(msec);
    FloatLogger.logFloat(new StringBuilder("TimelineView setTimelineByMsec startTimeline:"),timelinePosition,"Music");

  }

  public interface TimelineListener {
    void onTimelineSeek(float timestamp);
  }
}
