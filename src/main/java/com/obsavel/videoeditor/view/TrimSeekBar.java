/*
 * Draws a clip timeline strip of ten thumbnail frames with a dimmed trim window between two
 * draggable handles, or, in preview mode, a playhead bar with a triangle that the user can scrub.
 * Touch input moves minX and maxX between leftBound and rightBound, or sets progress, and reports
 * through ClipTrimSeekListener using the 0..1 values from getMinValue and getMaxValue. The
 * geometry (viewWidth, bounds, frame size) is set once on the first window focus, and until then
 * onDraw and setMinMaxValue draw or place nothing. loadFrames reads currentDataSource and
 * currentClip, so updateClip must have set them first. It decodes one frame on a worker thread,
 * fills ten slots with it, and then starts three frame-task threads on this view, which can take
 * increasing indices from the synchronized getBitmapIndex.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;

import media.util.BitmapRotator;

import app.util.Utils;

import app.widgets.TrimSeekBarFrameTask;
import app.widgets.TrimSeekBarFrameTaskAlt;
import app.widgets.TrimSeekBarFrameTaskThird;

import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;

import app.listeners.ClipTrimSeekListener;
import app.listeners.LogUtil;
import app.listeners.ResetFlagRunnable;

import app.util3.ThumbnailUtil;

public class TrimSeekBar extends View {

    /**
     * Values stored in drag and passed to drawThumb; a drag of 0 means no handle is grabbed.
     */
    private final static int LEFT = 1;
    private final static int RIGHT = 2;
    /**
     * Divisor applied to the left thumb bitmap width to get thumbHitWidth.
     */
    private static final float GOLD = 2.679f;
    /**
     * Static, so it is shared by every instance, and each constructor overwrites it with
     * triangleHeight dp plus 2 dp; at density 2 that is 14 + 4 = 18 px.
     */
    public static float barTop = 0f;
    public final Paint paint = new Paint();

    /**
     * Field initializers run after the View constructor, so getResources() is usable here.
     */
    public final Bitmap leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.btn_timeline_left);
    public final Bitmap leftThumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.btn_timeline_leftpress);
    public final Bitmap rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.btn_timeline_right);
    public final Bitmap rightThumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.btn_timeline_rightpress);

    public int bgColor = Color.WHITE;
    public int highlightColor = Color.WHITE;
    public SeekBarListener listener;
    // 添加时间轴和编辑进度线的效果
    public final Bitmap axisBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_conf_music_axis);

    public final Bitmap triangleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_editor_triangle);
    public RectF axisRect = new RectF();
    public RectF triangleRect = new RectF();
    public float axisWidth = 3f;
    public float triangleWidth = 8.5f; // dp
    public float triangleHeight = 7f; // dp
    /**
     * Drawn width of each handle and base of the touch threshold; for example, a 60 px bitmap
     * gives about 22.4 px, and the grab threshold is 1.2 times that.
     */
    public final float thumbHitWidth = leftThumb.getWidth() / GOLD;
    // 计算出来的可操作宽度除以2
    public final float thumbHalfWidth = 0.5f * thumbHitWidth;

    /**
     * Used as leftBound and subtracted twice from viewWidth to get the track width used by every
     * pixel/value conversion.
     */
    public final float paddingSize = thumbHalfWidth;
    public float barBottom;
    /**
     * Fraction 0..1 of the playhead between minX and maxX; reset to 0 whenever a handle is grabbed
     * or moved.
     */
    public float progress = 0;
    /**
     * Pixel x of the trim handles; touch handling keeps minX >= leftBound, maxX <= rightBound and
     * minX below maxX by at least 0.1 px.
     */
    public float minX, maxX;
    public float leftBound = 0;
    public float rightBound = 0;
    /**
     * Stays 0 until the first window focus, so it doubles as the "not laid out yet" test in onDraw
     * and setMinMaxValue.
     */
    public float viewWidth;
    // two different modes:
    //    trimming: make 2 selections, start&end, in a timeline
    //    seek prog: drag the seek pos, or click to seek
    public int thumbIndex = -1, drag = 0;
    public float lastTouchX;
    // 当前mode，true修剪mode（分割选择应用）；false拖动mode，针对实时预览拖动
    public boolean trimMode = true;

    public DisplayMetrics dm;
    public MediaMetadataRetriever dataRetriever = null;
    public String currentDataSource = null;
    public MediaClip currentClip = null;
    /**
     * Set by loadFrames to momentInterval * 100; half of it is passed to getFrameAtTime, which
     * takes microseconds.
     */
    public int momentTimeInterval = 0;
    /**
     * Ten slots drawn side by side from leftBound, each momentWidth pixels wide.
     */
    public List<Bitmap> framesOfVideo = null;
    public Bitmap momentBitmap = null;
    public int momentWidth = 0;
    public int momentHeight = 0;
    /**
     * Reset to 0 by loadFrames; getBitmapIndex pre-increments it, so its first call returns 1.
     */
    public int bitmapIndex = 0;
    public Handler handler;
    public boolean frameTaskFlag = false;
    public boolean frameTaskAltFlag = false;
    public boolean frameTaskThirdFlag = false;
    /**
     * Kept by setMinMaxValue so the first window focus can place the handles from the clip's
     * times.
     */
    public MediaClip clip;



    public TrimSeekBar(Context context, AttributeSet aSet) {
        super(context, aSet);
        dm = context.getResources().getDisplayMetrics();
        // Top of the frame strip sits below the triangle area plus a 2 dp gap.
        barTop = triangleHeight * dm.density + 2f * dm.density;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dm.density * 2f);
        Color.parseColor("#363636");
        // Assigns bgColor and the paint color in one step; bgColor is reused in onDraw for the
        // dimmed layers outside the trim window.
        paint.setColor(bgColor = getResources().getColor(R.color.seek_bar_bg_gray_color));
    }

    /**
     * onDraw and onTouchEvent branch on this flag: handles in trim mode, playhead scrubbing
     * otherwise.
     */
    public void setTriming(boolean trimmingmode) {
        this.trimMode = trimmingmode;
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Only visible in preview mode while no handle is dragged, since that is the only case in
     * which onDraw draws the playhead.
     */
    public void setProgress(float p) {
        this.progress = p;
        invalidate();
    }

    public void setSeekBarListener(SeekBarListener l) {
        this.listener = l;
    }



    // set min & max selections from current MediaClip
    public void setMinMaxValue(MediaClip mc) {
        // Null is ignored; before layout only the clip is kept, and onWindowFocusChanged computes
        // the positions later. A zero startTime maps to leftBound and a zero endTime maps to
        // rightBound. Example: padding 20, viewWidth 1000, startTime 5000 of duration 20000 gives
        // 20 + 0.25 * 960 = 260.
        if (mc == null) return;
        clip = mc;
        if (viewWidth != 0) {
            minX = (mc.startTime == 0 ? leftBound
                    : (leftBound + 1.0f * mc.startTime / mc.duration
                            * (viewWidth - 2 * paddingSize)));
            maxX = (mc.endTime == 0 ? rightBound
                    : (leftBound + 1.0f * mc.endTime / mc.duration
                            * (viewWidth - 2 * paddingSize)));
            invalidate();
        }
    }

    /**
     * The ten slots may all hold the same bitmap, so the isRecycled check keeps one bitmap from
     * being recycled twice; the list itself is left in place for loadFrames to replace.
     */
    public void recycleFrames() {
        if (framesOfVideo != null)
            for (int i = 0; i < framesOfVideo.size(); i++) {
                Bitmap bitmap = framesOfVideo.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
    }

    public void loadFrames(int momentInterval, Handler handler) {
        this.handler = handler;
        // For example, momentInterval 2000 gives 200000, and the first frame is then taken at
        // 100000 microseconds.
        momentTimeInterval = momentInterval * 1000 / 10;
        // Old frames are released before the new list is made, so onDraw can no longer draw from
        // them once this runs.
        recycleFrames();
        framesOfVideo = new ArrayList<Bitmap>();
        Utils.createExecutor(1).execute(new Runnable() {
            @Override
            public void run() {
                bitmapIndex = 0;
                Bitmap thumbnail;
                try {
                    dataRetriever = new MediaMetadataRetriever();
                    dataRetriever.setDataSource(currentDataSource);
                    // Takes the frame at the middle of the first interval.
                    thumbnail = dataRetriever.getFrameAtTime((long)(momentTimeInterval*0.5));

                    // Falls back to a thumbnail sized to one slot, then to a fixed 120x120
                    // thumbnail, when the retriever gives no frame.
                    if (thumbnail == null) {
                        thumbnail = ThumbnailUtil.createVideoThumbnail(
                                currentDataSource, momentWidth, momentHeight);
                    }
                    if (thumbnail == null) {
                        thumbnail = ThumbnailUtil
                                .createVideoThumbnail(currentDataSource, 120, 120);
                    }
                    // The stored video rotation applies only when isFFRotation is set;
                    // lastRotation is then applied on top of it.
                    if (thumbnail != null && currentClip.isFFRotation
                            && currentClip.video_rotate != 0) {
                        thumbnail = BitmapRotator.rotate(currentClip.video_rotate, thumbnail,
                                        true);
                    }
                    if (thumbnail != null && currentClip.lastRotation != 0) {
                        thumbnail = BitmapRotator.rotate(currentClip.lastRotation, thumbnail,
                                        true);
                    }
                    if (thumbnail != null) {
                        int thumbnailwidth = thumbnail.getWidth();
                        int thumbnailheight = thumbnail.getHeight();
                        // Scales only when the thumbnail is larger than a slot in either
                        // dimension. Taking the larger of the two ratios makes the scaled image
                        // cover the slot, and the excess is then center-cropped. Example: slot
                        // 96x60, frame 1280x720: ratios 0.0833 and 0.075, scale 0.0833 gives about
                        // 107x60, so x = (107 - 96) / 2 = 5 and y = 0.
                        if (momentWidth < thumbnailwidth || momentHeight < thumbnailheight) {
                            float scalex = momentHeight / (float) thumbnailheight;
                            float scaley = momentWidth / (float) thumbnailwidth;
                            float scale = Math.max(scalex, scaley);
                            Matrix m = new Matrix();
                            m.postScale(scale, scale);
                            Bitmap po = Bitmap.createBitmap(thumbnail, 0, 0, thumbnailwidth,
                                    thumbnailheight, m, true);
                            int imgwidth = po.getWidth();
                            int imgheight = po.getHeight();
                            // 如果缩放的图片宽度大于预设置信息
                            int x = 0, y = 0;
                            // After cover-scaling, at most one dimension overflows, so the crop
                            // offset goes on the width if it differs and on the height otherwise.
                            if (imgwidth != momentWidth) {
                                x = (imgwidth - momentWidth) / 2;
                            } else {
                                y = (imgheight - momentHeight) / 2;
                            }
                            Bitmap bit = Bitmap.createBitmap(po, x, y, momentWidth, momentHeight);
                            // Frees the source and intermediate bitmaps; po is compared with bit
                            // because createBitmap can return its source unchanged.
                            if (thumbnail != null && !thumbnail.isRecycled()) {
                                thumbnail.recycle();
                            }
                            if (po != bit && !po.isRecycled()) {
                                po.recycle();
                            }
                            thumbnail = bit;
                        }
                    }
                } catch (Exception e) {
                    // Any failure leaves every slot null, and onDraw skips null slots.
                    e.printStackTrace();
                    thumbnail = null;
                }
                // The same bitmap is placed in all ten slots as a placeholder before the frame
                // tasks start.
                momentBitmap = thumbnail;
                for (int i = 0; i < 10; i++) {
                    framesOfVideo.add(momentBitmap);
                }
                // The three frame tasks are started only after the list holds ten entries.
                new Thread(new TrimSeekBarFrameTask(TrimSeekBar.this)).start();
                new Thread(new TrimSeekBarFrameTaskAlt(TrimSeekBar.this)).start();
                new Thread(new TrimSeekBarFrameTaskThird(TrimSeekBar.this)).start();
            }
        });
    }

    /**
     * Synchronized so concurrent callers each get a distinct, increasing index.
     */
    public synchronized int getBitmapIndex() {
        return ++bitmapIndex;
    }

    /**
     * Returns true and stores the new pair on the first call or when the source path or clip index
     * changed; otherwise it keeps the current pair. Once both fields are set, mc.index is read, so
     * mc must not be null.
     */
    public boolean updateClip(String dataSource, MediaClip mc) {
        if (this.currentDataSource == null || this.currentClip == null
                || this.currentClip.index != mc.index
                || !this.currentDataSource.equals(dataSource)) {
            this.currentDataSource = dataSource;
            this.currentClip = mc;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to transparent, then fills the view with opaque dark gray (33, 33, 33) under
        // everything else.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int a = 255;
        int r = 33;
        int gc = 33;
        int b = 33;
        canvas.drawARGB(a, r, gc, b);
        // Before the first focus the bounds are not computed, so only the background is drawn.
        if (viewWidth == 0) return;
        /* 画出选择封面缩略图 */
        paint.setColor(getResources().getColor(R.color.theme_bg_color));
        // Slot i is drawn at leftBound + i * momentWidth, with its top at barTop.
        if (framesOfVideo != null) {
            for (int i = 0; i < framesOfVideo.size(); i++) {
                Bitmap bitmap = framesOfVideo.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, (leftBound + i * momentWidth), barTop + 0, null);
                }
            }
        }

        /* 半透明layer left and right */
        paint.setColor(bgColor);
        float tmpMinX = minX + thumbHitWidth * 0;
        float tmpMaxX = maxX - thumbHitWidth * 0;
        // Keeps the right layer from starting left of where the left layer ends.
        if (tmpMinX > tmpMaxX) {
            tmpMaxX = tmpMinX;
        }
        // Dims the strip outside the selected window, from leftBound to minX and from maxX to
        // rightBound.
        canvas.drawRect(leftBound, barTop + 0, tmpMinX, barBottom, paint); // left layer
        canvas.drawRect(tmpMaxX, barTop + 0, rightBound, barBottom, paint); // right layer

        // 定义编辑时间轴的效果
        if (drag == 0 && !trimMode) {
            // Example: minX 20, maxX 980, progress 0.5 gives x = 500.
            float currentX = progress * (maxX - minX) + minX;
            axisRect.left = currentX;
            axisRect.right = currentX + axisWidth * dm.density;
            canvas.drawBitmap(axisBitmap, null, axisRect, null);
            // Centers the triangle on the middle of the axis bar rather than on its left edge.
            triangleRect.left = currentX - (triangleWidth * dm.density / 2) + (axisWidth * dm.density / 2);
            triangleRect.right = currentX + (triangleWidth * dm.density / 2) + (axisWidth * dm.density / 2);
            canvas.drawBitmap(triangleBitmap, null, triangleRect, null);
        }

        if (trimMode) {
            /* rect at top and bottom */
            paint.setColor(highlightColor);
            canvas.drawRect(tmpMinX, barTop - 0.5f, tmpMaxX,
                    barTop + 0 + 1.5f, paint);
            canvas.drawRect(tmpMinX, barBottom - 0.5f, tmpMaxX,
                    barBottom + 1.5f, paint);

            // The handle drawn last ends up on top. When minX lies within the first sixth of the
            // view, the right handle goes last; otherwise the left one does. This matches the grab
            // order in onTouchEvent, and drag picks which handle uses its pressed bitmap.
            if (minX <= viewWidth / 6) {
                if (drag == LEFT) {
                    drawThumb(minX - thumbHalfWidth / 3, true, canvas, LEFT);
                    drawThumb(maxX + thumbHalfWidth / 3, false, canvas, RIGHT);
                } else if (drag == RIGHT) {
                    drawThumb(minX - thumbHalfWidth / 3, false, canvas, LEFT);
                    drawThumb(maxX + thumbHalfWidth / 3, true, canvas, RIGHT);
                } else {
                    drawThumb(minX - thumbHalfWidth / 3, false, canvas, LEFT);
                    drawThumb(maxX + thumbHalfWidth / 3, false, canvas, RIGHT);
                }
            } else {
                if (drag == LEFT) {
                    drawThumb(maxX + thumbHalfWidth / 3, false, canvas, RIGHT);
                    drawThumb(minX - thumbHalfWidth / 3, true, canvas, LEFT);
                } else if (drag == RIGHT) {
                    drawThumb(maxX + thumbHalfWidth / 3, true, canvas, RIGHT);
                    drawThumb(minX - thumbHalfWidth / 3, false, canvas, LEFT);
                } else {
                    drawThumb(maxX + thumbHalfWidth / 3, false, canvas, RIGHT);
                    drawThumb(minX - thumbHalfWidth / 3, false, canvas, LEFT);
                }
            }
        }
    }

    /**
     * x is the handle center; the bitmap is stretched to thumbHitWidth wide and 1 px past the bar
     * at the top and bottom. Callers shift each handle outward by thumbHalfWidth / 3.
     */
    public final void drawThumb(float x, boolean pressed, Canvas canvas, int thumb) {
        Bitmap b = (thumb == LEFT ?
                (pressed ? leftThumbPressed : leftThumb)
                : (pressed ? rightThumbPressed : rightThumb));
        canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
                new RectF(x - thumbHalfWidth, barTop + 0 - 1, x
                        + thumbHalfWidth, barBottom + 1), null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable p) {
        // Expects the Bundle built by onSaveInstanceState with the same keys; only the handle
        // positions are restored.
        Bundle b = (Bundle) p;
        super.onRestoreInstanceState(b.getParcelable("SUPER"));
        minX = b.getFloat("MIN");
        maxX = b.getFloat("MAX");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle retBundle = new Bundle();
        retBundle.putParcelable("SUPER", super.onSaveInstanceState());
        retBundle.putFloat("MIN", minX);
        retBundle.putFloat("MAX", maxX);
        return retBundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent such as a scrolling container from taking over the gesture until
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = event.getX();
                // which thumb to choose?
                float x = event.getX();
                float threshold = thumbHitWidth * 1.2f;
                if (!trimMode) {
                    drag = 0;
                } else if (x <= viewWidth / 6 || x >= maxX) {
                    if (x > minX && x >= maxX - threshold && x <= maxX + threshold) {
                        drag = RIGHT;
                    } else if (x >= minX - threshold && x <= minX + threshold) {
                        drag = LEFT;
                    } else {
                        drag = 0;
                    }
                } else {
                    if (x >= minX - threshold && x <= minX + threshold) {
                        drag = LEFT;
                    } else if (x >= maxX - threshold && x <= maxX + threshold) {
                        drag = RIGHT;
                    } else {
                        drag = 0;
                    }
                }
                // Grabbing a handle re-applies the bound and ordering clamps and hides the
                // playhead by zeroing progress.
                if (LEFT == drag) {
                    progress = 0;
                    thumbIndex = 0;
                    if (minX < leftBound) minX = leftBound;
                    if (minX >= maxX) {
                        minX = maxX - 0.1f;
                    }
                } else if (RIGHT == drag) {
                    progress = 0;
                    thumbIndex = 1;
                    if (maxX > rightBound) maxX = rightBound;
                    if (maxX <= minX) {
                        maxX = minX + 0.1f;
                    }
                } else {
                    thumbIndex = -1;
                }
                invalidate();
                // The listener is cast to ClipTrimSeekListener, so any other SeekBarListener
                // implementation throws ClassCastException here.
                if (this.listener != null && trimMode) {
                    ((ClipTrimSeekListener) this.listener).onThumbTouch(
                            this, this.getMinValue(), this.getMaxValue(), this.thumbIndex, event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (drag != 0) {
                    float currentX = event.getX();
                    float offsetX = currentX - lastTouchX;
                    // Moves under 0.1 px are ignored, but lastTouchX still follows the finger.
                    if (Math.abs(offsetX) < 0.1f) {
                        lastTouchX = currentX;
                        return true;
                    }
                    progress = 0;
                    if (LEFT == drag) {
                        // Moves by the change since the last event, so each clamp also resets the
                        // base for the next move.
                        minX = minX + offsetX;
                        if (minX < leftBound) {
                            minX = leftBound;
                        }
                        if (minX >= maxX) {
                            minX = maxX - 0.1f;
                        }
                    } else if (RIGHT == drag) {
                        maxX = maxX + offsetX;
                        if (maxX > rightBound) {
                            maxX = rightBound;
                        }
                        if (maxX <= minX) {
                            maxX = minX + 0.1f;
                        }
                    }
                    invalidate();
                    lastTouchX = currentX;
                    if (this.listener != null && trimMode) {
                        ((ClipTrimSeekListener) this.listener).onThumbTouch(
                                this, this.getMinValue(), this.getMaxValue(), this.thumbIndex, event);
                    }
                }
                // In preview mode drag is always 0, so only this block acts. Touches outside
                // [minX, maxX) are ignored, which also keeps maxX - minX from being a zero divisor
                // here.
                if (!trimMode) {
                    float currentX = event.getX();
                    if (currentX < minX || currentX >= maxX) {
                        return true;
                    }
                    // Example: minX 20, maxX 980, x 260 gives (260 - 20) / 960 = 0.25.
                    progress = (currentX - minX) / (maxX - minX);
                    invalidate();
                    if (this.listener != null) {
                        // seek the player to the touched position inside the clip
                        ClipTrimSeekListener l = (ClipTrimSeekListener) this.listener;
                        EditorClipActivity activity = l.activity;
                        // Marks the player as scrubbing before the seeks below.
                        activity.glPlayer.scrubbing = true;
                        MediaClip editingClip = activity.previewClip;
                        int endTime = editingClip.endTime;
                        // A zero endTime means the clip runs to its duration, and a negative
                        // length counts as 0. Example: start 2000, end 0, duration 10000 gives
                        // 8000; at progress 0.25 the position is 2000.
                        int clipLength = (endTime == 0 ? editingClip.duration : endTime) - editingClip.startTime;
                        int position = (int) ((clipLength >= 0 ? clipLength : 0) * progress);
                        activity.glPlayer.seekTo(position / 1000.0f);
                        l.activity.glPlayer.seekTo(l.activity.previewClip.startTime + position);
                        // The tip shows the position relative to the clip start, not to the whole
                        // source.
                        l.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(position));
                        // Returns early, so the break below is reached only without a listener.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel end any drag; in trim mode the listener then receives thumbIndex
                // -1 with the final values.
                lastTouchX = 0;
                drag = 0;
                thumbIndex = -1;
                invalidate();
                if (this.listener != null && trimMode) {
                    ((ClipTrimSeekListener) this.listener).onThumbTouch(
                            this, this.getMinValue(), this.getMaxValue(), this.thumbIndex, event);
                }
                // Ending a scrub resumes messages, starts playback again, shows the tip and runs
                // ResetFlagRunnable after 200 ms.
                if (!trimMode && this.listener != null) {
                    ClipTrimSeekListener l = (ClipTrimSeekListener) this.listener;
                    l.activity.messagesPaused = false;
                    postDelayed(new ResetFlagRunnable(l), 200);
                    l.activity.glPlayer.startPlayback();
                    l.activity.touchTipText.setVisibility(View.VISIBLE);
                }
                // Gives touch interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once, on the first focus gain, because viewWidth is non-zero after that.
        if (viewWidth == 0 && hasFocus) {
            viewWidth = getWidth();
            float height = (float) getHeight();
            // The strip bottom sits 5 dp above the view bottom.
            barBottom = height - (float) 5 * dm.density;
            leftBound = paddingSize;
            // Uses the screen width rather than the view width, minus the padding and 30 dp.
            // Example: 1080 px at density 2 with padding 20 gives 1080 - 20 - 60 = 1000.
            rightBound = dm.widthPixels - paddingSize - 2 * dm.density * 15f;
            // axis starts left of the left bound, triangle sits above it
            axisRect = new RectF(leftBound - axisWidth * dm.density, barTop, leftBound - axisWidth * dm.density + axisWidth * dm.density, barBottom);
            triangleRect = new RectF(leftBound - axisWidth * dm.density - (triangleWidth * dm.density / 2) + (axisWidth * dm.density / 2), 0, leftBound - axisWidth * dm.density + (axisWidth * dm.density / 2) + (triangleWidth * dm.density / 2), (triangleHeight * dm.density));
            // Without a clip, non-zero positions (for example, ones restored from saved state) are
            // kept; zeros default to the bounds.
            if (clip == null) {
                minX = (minX == 0 ? leftBound : minX);
                maxX = (maxX == 0 ? rightBound : maxX);
            } else {
                minX = (clip.startTime == 0 ? leftBound :
                        (leftBound + 1.0f * (float) clip.startTime / (float) clip.duration
                                * (viewWidth - 2 * paddingSize)));
                maxX = (clip.endTime == 0 ? rightBound :
                        (leftBound + 1.0f * (float) clip.endTime / (float) clip.duration
                                * (viewWidth - 2 * paddingSize)));
            }
            // Ten slots span the bound range. Example: (1000 - 20) / 10 = 98 px wide, and the
            // height is the bar height less 1 px.
            momentWidth = (int) ((rightBound - leftBound) / 10);
            momentHeight = (int) (barBottom - barTop - 1);
            LogUtil.appendAndLog(new StringBuilder("=1==momentWidth=").append(momentWidth).append("===momentHeight="), momentHeight, "test");
        }
    }

    /**
     * Maps pixel x onto the track so that leftBound gives 0. Example: minX 260, padding 20,
     * viewWidth 1000 gives 240 / 960 = 0.25.
     */
    public float getMinValue() {
        return (this.minX - this.paddingSize) / (this.viewWidth - 2 * this.paddingSize);
    }

    /**
     * rightBound maps to 1 only when it equals viewWidth - paddingSize; with rightBound 1000 and
     * viewWidth 1000 it gives 980 / 960, about 1.02.
     */
    public float getMaxValue() {
        return (this.maxX - this.paddingSize) / (this.viewWidth - 2 * this.paddingSize);
    }

    /**
     * Marker type with no methods; the touch code casts it to ClipTrimSeekListener.
     */
    public interface SeekBarListener {}
}
