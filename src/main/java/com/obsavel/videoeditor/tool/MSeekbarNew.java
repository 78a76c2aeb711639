/*
 * Draws a single-thumb seek bar and turns touch drags into values from 0 to max, which it passes
 * to a SeekBarChangeListener. The thumb position is kept in pixels in thumbX. setProgress moves
 * the thumb from playback progress unless a drag is under way, and xToValue maps it back for the
 * touch-down, move and release callbacks. onMeasure sets viewWidth and rebuilds the background and
 * progress rectangles that onDraw fills, so drawing and value mapping depend on it having run.
 * setSingleBackGround called with false needs a MediaDatabase from setList first.
 */
package com.obsavel.videoeditor.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;

import org.dradelor.videoeditor.database.MediaDatabase;

public class MSeekbarNew extends View {

    public final float halfThumbWidth;
    public final float halfThumbHeight;
    public final float edgeOffset;
    public final Paint paint = new Paint();
    public float max;
    public SeekBarChangeListener listener = null;
    public Bitmap thumbBitmap;
    public Bitmap thumbBitmap2;
    public boolean touchable;
    public float thumbX;
    public boolean dragging = false;
    public int backgroundColor;
    public int viewWidth = 0;
    //背景
    public RectF backgroundRect;
    //进度
    public RectF progressRect;
    public float barHalfHeight;
    public MediaDatabase mediaList;
    /**
     * 上次x值
     */
    public float lastX = 0;
    /**
     * 背景刷新handler
     */
    public Handler handler = new Handler();

    public MSeekbarNew(Context context, AttributeSet attr) {
        super(context, attr);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_editor_thumb_new);

        thumbBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_editor_thumb_new);

        // Both thumb bitmaps decode the same drawable. Its half-width also becomes edgeOffset,
        // which xToValue uses as its minimum-width test.
        halfThumbWidth = 0.5f * thumbBitmap.getWidth();
        halfThumbHeight = 0.5f * thumbBitmap.getHeight();
        edgeOffset = halfThumbWidth;
        this.backgroundColor = Color.parseColor("#515151");

        final float density = getResources().getDisplayMetrics().density;

        barHalfHeight = 1.8f * density; //进度条半高
        // getHeight() and viewWidth are still 0 inside the constructor, so these rectangles only
        // hold until onMeasure replaces them.
        backgroundRect = new RectF(0, (getHeight() >> 1) - barHalfHeight, viewWidth, (getHeight() >> 1) + barHalfHeight);
        progressRect = new RectF(0, (getHeight() >> 1) - barHalfHeight, viewWidth, (getHeight() >> 1) + barHalfHeight);
    }
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(backgroundRect, paint);//背景

        float realThumbX;
        // The thumb may sit up to half a thumb beyond the measured width, so the drawn position is
        // capped at viewWidth + halfThumbWidth. The progress fill ends at the thumb centre.
        if (thumbX < (viewWidth + halfThumbWidth)) {
            realThumbX = thumbX;
        } else {
            realThumbX = (viewWidth + halfThumbWidth);
        }


        //进度画框
        progressRect.right = realThumbX;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.theme_color));
        canvas.drawRect(progressRect, paint);//进度

        canvas.drawBitmap(thumbBitmap, realThumbX - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);//圆点
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // The background extends half a thumb past both edges, so the bar still shows under the
        // thumb at 0 and at the right limit. The progress rectangle's right edge is reset on every
        // draw.
        backgroundRect = new RectF(-halfThumbWidth, (getMeasuredHeight() >> 1) - barHalfHeight, viewWidth + halfThumbWidth, (getMeasuredHeight() >> 1) + barHalfHeight);
        progressRect = new RectF(0, (getMeasuredHeight() >> 1) - barHalfHeight, halfThumbWidth, (getMeasuredHeight() >> 1) + barHalfHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses ACTION_DOWN, so the view receives none of the gesture's later
        // events.
        if (touchable == false) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thumbX = event.getX();
                if (listener != null) {
                    listener.onSeekBarTouchDown(xToValue(thumbX));
                }
                invalidate();//更新view
                lastX = thumbX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // When the thumb sits at its right clamp, the value is taken at viewWidth - 1
                    // instead: with viewWidth 400 and max 10000 that reports 9975 rather than
                    // 10000.
                    if (thumbX == viewWidth + halfThumbWidth) {
                        listener.onSeekBarTouchUp(xToValue(viewWidth - 1));//触发播放位置的变更
                    } else {
                        listener.onSeekBarTouchUp(xToValue(thumbX));//触发播放位置的变更
                    }
                }
                dragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moves are clamped to 0..viewWidth + halfThumbWidth, the same range that onDraw
                // allows.
                if (event.getX() < 0) {
                    thumbX = 0;
                } else if (event.getX() > viewWidth + halfThumbWidth) {
                    thumbX = viewWidth + halfThumbWidth;
                } else {
                    thumbX = event.getX();//获取当前事件相对于其所在控件（坐标原点）X方向的坐标
                }

                invalidate();//更新view
                // A move is reported only when the thumb shifted more than 0.1 px since the last
                // report. lastX advances only when a report is actually made.
                if (Math.abs(lastX - thumbX) > 0.1f) {
                    if (listener != null) {
                        if (listener != null) {
                            if (thumbX == viewWidth + halfThumbWidth) {
                                listener.onSeekBarProgress(xToValue(viewWidth - 1));//触发播放位置的变更
                            } else {
                                listener.onSeekBarProgress(xToValue(thumbX));//触发播放位置的变更
                            }
                        }
                        lastX = thumbX;
                    }
                }


                break;
        }
        return true; //消费了此次事件，中断事件流
    }

    /**
     * Multiplies the fraction x / viewWidth, clamped to 0..1, by max: with viewWidth 400 and max
     * 10000, x 100 gives 2500 and any x past 400 gives 10000. Returns 0 while the view is no wider
     * than one thumb, which includes the unmeasured width 0.
     */
    public final float xToValue(float x) {
        float newValue = 0;
        if (viewWidth <= (edgeOffset * 2)) {
            return 0;
        } else {
            newValue = (float) (Math.min(1.0, Math.max(0.0, x / viewWidth)) * max);
        }
        return newValue;
    }

    public void setCurrentX(float currentX) {
    }

    public void setList(MediaDatabase mediaList) {
        this.mediaList = mediaList;
        invalidate();//更新view
    }

    public synchronized void setMax(float max2) {
        max = max2;
    }


    public void setProgress(float progress) {
        // During a drag, playback updates leave the thumb where the finger put it but still
        // redraw. Otherwise this is the inverse of xToValue: viewWidth 400, max 10000 and progress
        // 2500 put the thumb at x 100. Zero or negative progress pins it at 0.
        if (!dragging) {
            if (progress <= 0) {
                thumbX = 0;
            } else {
                thumbX = viewWidth * progress / max;
            }
        }
        invalidate();//更新view
    }

    /**
     * 为false时标记媒体数据正在执行，并刷新视图
     */
    public void setSingleBackGround(boolean isExecutionBackgroundThread) {
        if (!isExecutionBackgroundThread) {
            mediaList.isExecution = true;
        }
        // The redraw goes through a Handler bound to the looper of the thread that constructed the
        // view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }


    /**
     * true:是否可点击
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setmOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback gets a value already scaled to 0..max: on touch-down, during drags, and on
     * release or cancel.
     */
    public interface SeekBarChangeListener {
        void onSeekBarTouchUp(float progress);
        void onSeekBarTouchDown(float progress);
        void onSeekBarProgress(float progress);
    }

}
