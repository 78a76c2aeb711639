/*
 * Draws a timeline strip for trimming a clip list into a GIF: a row of thumbnails sampled across
 * the clips, two draggable handles bounding a selection, dimmed areas outside it and, when not
 * trimming, a playhead that scrubs playback. Geometry is unknown until the first window-focus
 * callback with a nonzero width. That callback sets the bounds and slot size and, while
 * framesPending is set, hands the view to a TrimGifFrameLoader on a single-thread executor.
 * loadFrame asks getBitmapIndex for the next slot and clip, then decodes, scales and centre-crops
 * a bitmap into frames and signals handler. Touches move the handles or the playhead and report
 * values through the SeekBarListener.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.export.VideoRenderController;

import media.util.BitmapRotator;

import com.obsavel.videoeditor.activity.GifTrimActivity;

import app.util.Utils;

import app.widgets.TrimGifFrameLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxTransEntityNew;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.listeners.LogUtil;
import app.listeners.ResetFlagRunnable2;
import app.listeners.TrimTouchListener;

public class TrimGifSeekBar extends View {
    /**
     * Static, so every instance shares it. The constructor recomputes it as the triangle height
     * plus 2 dp, e.g. 7*2 + 2*2 = 18 px at density 2, which leaves room above the strip for the
     * playhead triangle.
     */
    public static float barTop;
    public final Paint mPaint = new Paint();
    /**
     * Each handle bitmap is decoded once per instance while the view is constructed. drawThumb
     * stretches it into a thumbWidth-wide rectangle instead of drawing it at its natural size.
     */
    public final Bitmap thumbImageLeft = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.btn_timeline_left);
    public final Bitmap thumbImageLeftPressed = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.btn_timeline_leftpress);
    public final Bitmap thumbImageRight = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.btn_timeline_right);
    public final Bitmap thumbImageRightPressed = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.btn_timeline_rightpress);
    /**
     * Derived from the left handle bitmap width in the constructor. Half of it also serves as
     * thumbPadding, the inset at each end of the track.
     */
    public final float thumbWidth;
    public final float thumbHalfWidth;
    public final float thumbPadding;
    /**
     * Fill colour for the dimmed areas outside the selection. The constructor replaces the white
     * default with a resource colour.
     */
    public int bgColor = Color.WHITE;
    public int lineColor = Color.WHITE;

    public final Bitmap axisBitmap = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.btn_conf_music_axis);
    public final Bitmap triangleBitmap = BitmapFactory.decodeResource(this.getResources(), com.milelia.screenrecorder.capture.R.drawable.bg_editor_triangle);
    /**
     * onDraw changes only left and right. Top and bottom come from onWindowFocusChanged, which
     * rebuilds both rectangles once the height is known.
     */
    public RectF axisRect = new RectF();
    public RectF triangleRect = new RectF();
    public float axisWidth = 3;
    public float triangleWidth = 8.5f;
    public float triangleHeight = 7;

    /***
     * 进度值，0～1
     */
    public float progress = 0;
    /***
     * 左边界坐标
     */
    public float leftBound = 0;
    /***
     * 右边界坐标
     */
    public float rightBound = 0;
    /***
     * 总长度px
     */
    public float seekBarWidth;
    /***
     * 下方线距顶部距离
     */
    public float bottomY;
    /***
     * 当前左边进度值
     */
    public float minThumbX;
    /***
     * 当前右边进度值
     */
    public float maxThumbX;
    /***
     * 左边进度缩略图指针
     */
    public int minIndex = -1;
    /***
     * 右边进度缩略图指针
     */
    public int maxIndex = -1;
    /***
     * 当前拖动缩略图的指向
     * action_down时确定
     * none:-1,left:0,right:1
     */
    public int activeThumbIndex = -1;

    /***
     * A right or left bitmap have been touched.
     * 0: Neither, 1: Min, 2: Max
     */
    public int touchedThumb = 0;

    /***
     * 判断是否是裁切选取模式
     * true: 选取裁切开始和结束片段
     * false: 选取进度条的时间
     */
    public boolean trimming = true;

    /**
     * Callers must pass a TrimTouchListener, because every use in onTouchEvent casts to that type.
     */
    public SeekBarListener seekBarListener;

    /**
     * Receives message 10 after each stored frame. It is assigned from outside this class.
     */
    public Handler handler;

    public DisplayMetrics displayMetrics; //屏幕分辨率信息


    /**
     * Used only by loadFrame for video clips; it is released and nulled after the last slot is
     * attempted.
     */
    public MediaMetadataRetriever retriever = null;
    public String currentPath = null;
    public MediaClip currentClip = null;
    /**
     * Divisor in the minimum-gap rule in ACTION_MOVE: the handles stay at least 10/dragScale of
     * the track apart, so it must be set before a handle is dragged.
     */
    public int dragScale = 0;
    /**
     * Milliseconds of timeline between consecutive thumbnails. getBitmapIndex multiplies it by the
     * slot counter to find a slot's clip, and loadFrame turns the result into microseconds for
     * MediaMetadataRetriever.
     */
    public int frameInterval = 0;
    /**
     * Written by slot number through set, so it must already hold that many entries when loadFrame
     * runs. onDraw places entry i at leftBound + i * frameWidth and skips null entries.
     */
    public List<Bitmap> frames = null;
    public Bitmap placeholderBitmap = null;
    public int frameWidth = 0;
    public int frameHeight = 0;
    /**
     * Set once the loader runs past maxFrameCount, so the retriever is released only once.
     */
    public AtomicBoolean framesDone;
    public MediaDatabase mediaDatabase;

    /***
     * 当前请求bitmap的索引
     */
    public int requestCounter = 0;
    /**
     * Upper limit for sample times in getBitmapIndex; a sample beyond it no longer advances to the
     * next clip.
     */
    public int totalDurationMs = 0;
    public List<MediaClip> clips = null;
    public int clipCount = 0;
    /**
     * Timeline start, in ms, of the clip being sampled. loadFrame subtracts it to turn a global
     * sample time into a position inside that clip.
     */
    public float clipStartOffset = 0;
    // 当前时间 clip
    public float accumulatedDuration = 0;
    // 当前视频 clip 索引
    public int clipIndex = 0;
    /**
     * Also subtracted from every video sample time, so it shifts all samples by the same amount.
     */
    public int startOffset = 0;
    /**
     * Set by getBitmapIndex when the last clip is an append clip. Nothing in this class clears it,
     * so from then on every video sample is taken 100 ms before its clip's end.
     */
    public boolean hasAppendClip = false;

    /***
     * 最多截取10张图片
     */
    public int maxFrameCount = 10;
    /**
     * Checked on every focus change, whether focus is gained or lost. While it is true, each
     * change recycles the current frames and starts a fresh loader.
     */
    public boolean framesPending = false;


    public TrimGifSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取屏幕分辨率信息
        displayMetrics = this.getContext().getResources().getDisplayMetrics();
        barTop = triangleHeight * displayMetrics.density + 2 * displayMetrics.density;
        //颜色 填充
        mPaint.setStyle(Paint.Style.FILL);
        //线宽 2
        mPaint.setStrokeWidth(2 * displayMetrics.density);
        int darkGray = Color.parseColor("#363636");

        // Also stores the resource colour in bgColor, so onDraw can switch the paint back to it
        // after drawing other colours.
        mPaint.setColor(bgColor = getResources().getColor(com.milelia.screenrecorder.capture.R.color.seek_bar_bg_gray_color));

        //缩略图宽度
        thumbWidth = thumbImageLeft.getWidth() / 2.679f;
        thumbHalfWidth = thumbWidth * 0.5f;
        thumbPadding = thumbHalfWidth;
    }

    /**
     * Fills one thumbnail slot per call and then calls itself for the next, so one invocation
     * loads the whole strip on the calling thread. A failure inside the try is printed and leaves
     * that slot unchanged, and the recursion still continues. Once getBitmapIndex returns a
     * counter of maxFrameCount or more, the retriever is released.
     */
    public final void loadFrame() {
        Bitmap frame = null;
        BitmapFactory.Options opt = null;
        int width = frameWidth;
        int height = frameHeight;
        // Must run exactly once per slot, since it advances requestCounter and possibly the clip
        // cursor as a side effect.
        int[] bitmapIndex = getBitmapIndex();
        long timeStampMs = 0;
        int index = bitmapIndex[0];
        //当前 clip 索引
        int clipIndex = bitmapIndex[1];
        // Index is the counter after getBitmapIndex increments it, so the first call gets 1. Each
        // frame calls loadFrame again, which bounds the recursion depth by maxFrameCount.
        if(index < maxFrameCount)
        {
            try {
                MediaClip clip = clips.get(clipIndex);
                int rotation = 0;
                String path = clip.path;
                // The sample time in ms is the slot offset plus 1000, moved into the clip's own
                // time base, then times 1000 because getFrameAtTime takes microseconds. Example:
                // interval 1000, index 5, clipStartOffset 4000, startOffset 0 and startTime 300
                // give 5000+1000-4000+300 = 2300 ms, or 2,300,000 µs.
                if(clip.mediaType == VideoEditData.VIDEO_TYPE)
                {
                    //截取视频当前帧图
                    timeStampMs = (long) (frameInterval * index + 1000 - clipStartOffset - startOffset + clip.startTime) * 1000L;
                    // The data source is set again for every video slot, because consecutive slots
                    // may come from different clip paths.
                    retriever.setDataSource(path);
                    if (hasAppendClip) {
                        timeStampMs = 1000 * (clip.endTime - 100);
                    }
                    frame = retriever.getFrameAtTime(timeStampMs);
                    // Only clips flagged isFFRotation are rotated here by video_rotate.
                    // lastRotation is applied further down for every clip type.
                    if (frame != null && clip.isFFRotation) {
                        rotation = clip.video_rotate;
                        if (rotation != 0) {
                            frame = BitmapRotator.rotate(rotation, frame, true);
                        }
                    }
                }
                else
                {
                    //截取图片
                    int alterW = Math.min(clip.video_w_real, clip.video_h_real);
                    // Subsampling is used only when the image's shorter side is at least the
                    // larger slot dimension, and the ratio is integer division. Example: a
                    // 1080x1920 image with a 98x40 slot gives 1080/98 = 11. Otherwise the image is
                    // decoded at full size.
                    int alterH = Math.max(width, height);
                    if(alterW >= alterH)
                    {
                        opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = false;
                        //计算压缩比例值
                        opt.inSampleSize = alterW / alterH;
                        frame = BitmapFactory.decodeFile(path, opt);
                    }
                    else
                    {
                        frame = BitmapFactory.decodeFile(path);
                    }
                    if(frame != null) {
                        rotation = clip.video_rotate;
                        if (rotation != 0) {
                            frame = BitmapRotator.rotate(rotation, frame, true);
                        }
                    }
                }
                // lastRotation is applied by the scaling matrix below. For 90 or 270 degrees the
                // target box is swapped first, so the size ratios are measured against the rotated
                // frame.
                rotation = clip.lastRotation;
                if(frame != null && (rotation == 90 || rotation == 270)) {
                    height = frameWidth;
                    width = frameHeight;
                }

                if(frame != null) {
                    // Frames no larger than the slot in either dimension are stored as decoded,
                    // without upscaling, so they may not fill their slot.
                    int w = frame.getWidth();
                    int h = frame.getHeight();
                    // 只有原图大于帧尺寸时才缩放、裁切
                    if(width < w || height < h)
                    {
                        // Taking the larger ratio scales the image to cover the slot: one side
                        // matches and the other overflows. Example: 1920x1080 into 98x40 gives
                        // ratios 0.051 and 0.037, so resize is 0.051 and the result is about
                        // 98x55; the crop below then skips (55-40)/2 = 7 rows at the top.
                        float w_r = width * 1.0f / w;
                        float h_r = height * 1.0f / h;
                        float resize = Math.max(h_r, w_r);
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.postScale(resize, resize);
                        rotateMatrix.postRotate(rotation);
                        //resize as frame size
                        Bitmap scaled = Bitmap.createBitmap(frame, 0, 0, w, h,
                                rotateMatrix, true);
                        // The decoded source is recycled as soon as the scaled copy exists, so the
                        // full-size bitmap is not held during cropping.
                        if (!frame.isRecycled()) {
                            frame.recycle();
                        }
                        // Scaling has already applied any rotation, so cropping measures against
                        // the unswapped slot size again.
                        width = this.frameWidth;
                        height = this.frameHeight;
                        h = scaled.getHeight();
                        w = scaled.getWidth();

                        // Only one axis is centred. If the width differs from the slot, the
                        // horizontal overflow is split evenly; otherwise the vertical overflow is.
                        int x = 0;
                        int y =0;
                        //crop bitmap
                        if(w != width)
                        {
                            //横着的
                            x = (w - width) / 2;
                        }
                        else
                        {
                            //竖着的
                            y = (h - height) / 2;
                        }
                        Bitmap cropped = Bitmap.createBitmap(scaled, x, y, width, height);
                        // createBitmap can return its source when the requested area is the whole
                        // bitmap, so the scaled bitmap is recycled only when the crop is a
                        // separate object.
                        if (cropped != scaled && !scaled.isRecycled()) {
                            scaled.recycle();
                        }

                        //缓存Bitmap
                        frames.set(index, cropped);
                        //通知更新
                        handler.sendEmptyMessage(10);
                    }
                    else
                    {
                        // The handler gets the same message whether or not the frame was resized.
                        frames.set(index, frame);
                        handler.sendEmptyMessage(10);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //继续加载下一帧
            loadFrame();

        }
        else if(!framesDone.get())
        {
            //全部加载完成
            framesDone.set(true);
            // The framesDone check above means this release runs only once, even if loadFrame is
            // called again after the strip is complete.
            if(retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }

    /***
     * 绘制左右边界缩略图
     */
    public final void drawThumb(float x, boolean pressed, Canvas canvas, int whichThumb) {
        // Any whichThumb other than 1 selects the right-hand images.
        Bitmap thumbImage = whichThumb == 1
                ? (pressed ? thumbImageLeftPressed : thumbImageLeft)//左边界
                : (pressed ? thumbImageRightPressed : thumbImageRight);//右边界
        // Stretches the handle bitmap to thumbWidth, centred on x and reaching one pixel past the
        // strip's top and bottom so it covers the border lines. A new Rect and RectF are allocated
        // on every draw.
        canvas.drawBitmap(thumbImage, new Rect(0,0,thumbImage.getWidth(),thumbImage.getHeight()), new RectF(x - thumbHalfWidth, barTop  - 1, x + thumbHalfWidth, bottomY + 1), null);
    }

    /**
     * Recycles every non-null bitmap but keeps the list and its entries. The list must therefore
     * be replaced before onDraw uses it again, as onWindowFocusChanged does.
     */
    public void recycleFrames() {
        if(frames != null) {
            Bitmap bitmap = null;
            for(int i = 0; i < frames.size(); ++i) {
                bitmap = frames.get(i);
                if(bitmap != null) {
                    if(!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Stores a range in index units and, once the width is known, converts it to handle positions.
     * Before that, onWindowFocusChanged performs the same conversion.
     */
    public void setRange(int minIndex, int maxIndex) {
        this.minIndex = minIndex;
        this.maxIndex = maxIndex;

        if (seekBarWidth != 0) {
            if (minIndex == 0) {
                this.minThumbX = leftBound;
            } else {
                //按比例计算此时的进度
                float ratio = (float) minIndex * 1f / (float) maxIndex;
                // Example: minIndex 3 of maxIndex 12 on a 1000 px bar with 20 px padding gives
                // 0.25 * 960 + 20 = 260.
                this.minThumbX = (seekBarWidth - thumbPadding * 2) * ratio + leftBound;
            }
            if (maxIndex == 0) {
                this.maxThumbX = rightBound;
            } else {
                // maxIndex divided by itself is 1, so for any nonzero maxIndex the right handle
                // lands at the far end of the track, seekBarWidth minus thumbPadding.
                this.maxThumbX = (seekBarWidth - thumbPadding * 2) * (1f * maxIndex / (float) maxIndex) + leftBound;
            }

            invalidate();
        }
    }

    /**
     * Returns false and changes nothing when the clip index and path match the ones already
     * stored. Otherwise it records both and returns true.
     */
    public boolean updateClip(String path, MediaClip clip) {
        if(currentPath != null && currentClip != null && currentClip.index == clip.index && currentPath.equals(path))
        {
            return false;
        }
        currentPath = path;
        currentClip = clip;
        return true;
    }

    /**
     * Called once per slot from loadFrame. Being synchronized, it updates the counter and clip
     * fields together for any caller on this instance. It returns the new counter as the slot
     * index and the index of the clip that slot belongs to.
     */
    public synchronized int[] getBitmapIndex() {
        int[] types = new int[2];
        ++requestCounter;
        // Moves to the next clip when the slot's sample time has passed the end of the current
        // clip span but is still within the total duration. Example: with interval 1000 and a span
        // ending at 3000, counter 2 gives 2001 and nothing changes, while counter 3 gives 3001 and
        // moves on. Each call advances by at most one clip.
        if(requestCounter * frameInterval + 1 > accumulatedDuration && requestCounter * frameInterval <= totalDurationMs)
        {
            ++clipIndex;
            if(clipIndex < clipCount) {
                MediaClip clip = clips.get(clipIndex);
                String path = clip.path;
                // The new clip's span starts where the previous one ended, and accumulatedDuration
                // becomes its end.
                clipStartOffset = accumulatedDuration;
                accumulatedDuration = clipStartOffset + clip.getClipDuration();
                // Image clips with a transition id above zero, or effect mode 1 with an effect
                // path, get the transition length (seconds times 1000) added to their span.
                if(clip.mediaType == VideoEditData.IMAGE_TYPE) {
                    FxTransEntityNew trans = clip.fxTransEntityNew;
                    if(trans != null && (trans.transId > 0
                            || trans.effectMode == 1 && !TextUtils.isEmpty(trans.effectPath))) {
                        accumulatedDuration += trans.duration * 1000.0f;
                    }
                }

                // If the clip just reached is the final one and is an append clip, the cursor
                // steps back to the preceding clip and hasAppendClip is set. These slots then
                // sample the tail of the preceding clip instead.
                if(clipIndex == clipCount - 1 && clip.isAppendClip) {
                    this.hasAppendClip = true;
                    --clipIndex;
                    path = clips.get(clipIndex).path;
                }
            }
        }
        types[0] = requestCounter;
        types[1] = clipIndex;
        return types;
    }

    /**
     * Maps the right handle from pixels to 0..1 across the track between the paddings. With a 1000
     * px bar and 20 px padding, x = 500 gives 480/960 = 0.5. This relies on leftBound equalling
     * thumbPadding, as onWindowFocusChanged sets it.
     */
    public float getMaxValue() {
        return (maxThumbX - thumbPadding) / (seekBarWidth - thumbPadding * 2);
    }

    /**
     * Same mapping for the left handle; for example, x = 260 gives 0.25.
     */
    public float getMinValue() {
        return (minThumbX - thumbPadding) / (seekBarWidth - thumbPadding * 2);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing to transparent and then filling opaque grey repaints the whole canvas on each
        // draw. Until the width is known, nothing else is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawARGB(255, 33, 33, 33);//背景 灰色
        if (seekBarWidth == 0) return;
        mPaint.setColor(getResources().getColor(com.milelia.screenrecorder.capture.R.color.theme_bg_color));
        if(frames != null) {
            Bitmap frame = null;
            for(int i = 0; i < frames.size(); ++i)
            {
                frame = frames.get(i);
                if(frame != null)
                {
                    // Thumbnails sit edge to edge from leftBound, each frameWidth wide, with their
                    // top edge on barTop.
                    canvas.drawBitmap(frame, leftBound + frameWidth * i, barTop + 0, null);
                }
            }
        }

        mPaint.setColor(bgColor);
        //left|top|right|bottom
        float left = minThumbX + thumbWidth * 0;          //左侧滑块的位置 拖动时
        float right = maxThumbX - thumbWidth * 0;   //右侧滑块的位置 拖动时
        if(left > right) {
            //如果拖过界
            right = left;
        }
        // These two rectangles dim the strip from each track edge up to its handle and leave the
        // selection undimmed.
        canvas.drawRect(leftBound, barTop + 0, left, bottomY, mPaint);
        canvas.drawRect(right, barTop + 0, rightBound, bottomY, mPaint);

        // The playhead is drawn only outside trimming mode and only while no handle is held.
        if (touchedThumb == 0 && !trimming) {
            // The playhead moves within the selection, not across the whole track. Handles at 100
            // and 500 with progress 0.5 put it at 300.
            float startX = minThumbX + (maxThumbX - minThumbX) * progress;
            axisRect.left = startX;
            axisRect.right = startX + axisWidth * displayMetrics.density;
            canvas.drawBitmap(axisBitmap, null, axisRect, null);

            // Centres the triangle on the axis line's midpoint, which is startX plus half the axis
            // width.
            triangleRect.left = startX - triangleWidth * displayMetrics.density / 2 + axisWidth * displayMetrics.density / 2;
            triangleRect.right = startX + triangleWidth * displayMetrics.density / 2 + axisWidth * displayMetrics.density / 2;
            canvas.drawBitmap(triangleBitmap, null, triangleRect, null);
        }

        if (trimming) {
            //边框 左右上下 都是分开画
            mPaint.setColor(lineColor);
            canvas.drawRect(left, barTop - 0.5f, right, (barTop + 0) + 1.5f, mPaint); //画出左右边框 上面的横线
            canvas.drawRect(left, bottomY - 0.5f, right, bottomY + 1.5f, mPaint); //画出左右边框 下面的横线
            // Draw order decides which handle ends up on top where they overlap: near the left
            // edge the right handle is drawn last, elsewhere the left one is. Each handle is
            // shifted outward from the selection by a third of its half-width.
            if (minThumbX <= seekBarWidth / 6) {
                //左侧滑块的位置在 左侧拖动区的 1/6处
                if (touchedThumb == 1) {
                    drawThumb(minThumbX - thumbHalfWidth/3, true, canvas, 1);
                    drawThumb(maxThumbX + thumbHalfWidth/3, false, canvas, 2);
                } else if (touchedThumb == 2) {
                    drawThumb(minThumbX - thumbHalfWidth/3, false, canvas, 1);
                    drawThumb(maxThumbX + thumbHalfWidth/3, true, canvas, 2);
                } else {
                    drawThumb(minThumbX - thumbHalfWidth/3, false, canvas, 1);
                    drawThumb(maxThumbX + thumbHalfWidth/3, false, canvas, 2);
                }
            } else {
                if (touchedThumb == 1) {
                    drawThumb(maxThumbX + thumbHalfWidth/3, false, canvas, 2);
                    drawThumb(minThumbX - thumbHalfWidth/3, true, canvas, 1);
                } else if (touchedThumb == 2) {
                    drawThumb(maxThumbX + thumbHalfWidth/3, true, canvas, 2);
                    drawThumb(minThumbX - thumbHalfWidth/3, false, canvas, 1);
                } else {
                    drawThumb(maxThumbX + thumbHalfWidth/3, false, canvas, 2);
                    drawThumb(minThumbX - thumbHalfWidth/3, false, canvas, 1);
                }
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the Bundle built by onSaveInstanceState. Only the two handle positions are
        // restored, not the indices or frames.
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.minThumbX = bundle.getFloat("MIN");
        this.maxThumbX = bundle.getFloat("MAX");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putFloat("MIN", this.minThumbX);
        bundle.putFloat("MAX", this.maxThumbX);
        return bundle;
    }

    public float lastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按住不断滑动的时候会以一个view坐标系，直接拦截了
                TrimGifSeekBar.this.getParent().requestDisallowInterceptTouchEvent(true);
                // lastTouchX is the base for the next ACTION_MOVE delta.
                lastTouchX = event.getX();
                float touchX = event.getX();
                touchedThumb = 0;
                if (trimming) {
                    //如果选中图标 看距离当前最近的那个
                    if (touchX <= seekBarWidth / 6 || touchX >= maxThumbX) {
                        // In the left sixth of the bar, or at or beyond the right handle, the
                        // right handle has priority, but only for touches right of the left
                        // handle. This keeps the right handle reachable when both are pushed
                        // toward the left edge. Each hit zone reaches 1.2 handle widths on either
                        // side.
                        if(touchX > minThumbX
                                && touchX >= maxThumbX - thumbWidth * 1.2f
                                && touchX <= maxThumbX + thumbWidth * 1.2f) {
                            touchedThumb = 2;
                        }
                        else if (touchX >= minThumbX - thumbWidth * 1.2f
                                && touchX <= minThumbX + thumbWidth * 1.2f) {
                            touchedThumb = 1;
                        }
                    } else {//否则看选中了哪个，如果没有选中就是0
                        if (touchX >= minThumbX - thumbWidth * 1.2f
                                && touchX <= minThumbX + thumbWidth * 1.2f) {
                            // Elsewhere, when both hit zones contain the touch, the left handle
                            // wins.
                            touchedThumb = 1;
                        } else if (touchX >= maxThumbX - thumbWidth * 1.2f
                                && touchX <= maxThumbX + thumbWidth * 1.2f) {
                            touchedThumb = 2;
                        }
                    }
                }
                //选中的是左侧的滑块
                if (1 == touchedThumb) {
                    // Grabbing a handle resets progress and re-clamps the handle, so the left
                    // handle stays inside the bounds and strictly left of the right handle.
                    progress = 0;
                    activeThumbIndex = 0;
                    if (minThumbX < leftBound)
                        minThumbX = leftBound;
                    if (minThumbX >= maxThumbX)
                        minThumbX = maxThumbX - 0.1f;
                //选中的是右侧的滑块
                } else if (2 == touchedThumb) {
                    // Mirror of the left case: the right handle is kept within rightBound and at
                    // least 0.1 px right of the left handle.
                    progress = 0;
                    activeThumbIndex = 1;
                    if (maxThumbX > rightBound)
                        maxThumbX = rightBound;
                    if (maxThumbX <= minThumbX)
                        maxThumbX = minThumbX + 0.1f;
                } else {
                    activeThumbIndex = -1;
                }
                invalidate();
                // In trimming mode the listener is called on every down, even when no handle was
                // hit; the thumb index is then -1.
                if (seekBarListener != null && trimming) {
                    ((TrimTouchListener) seekBarListener).onTrimTouch(this, getMinValue(), getMaxValue(), activeThumbIndex, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchedThumb != 0) {
                    final float x = event.getX();
                    float dx = x - lastTouchX;
                    // Moves under 0.1 px update the base position but cause no redraw or callback.
                    if( Math.abs(dx) < 0.1f) {
                        //微小的移动不进行回调
                        lastTouchX = x;
                        break;
                    }
                    progress = 0;
                    // The minimum gap between the handles is 10/dragScale of the track; with
                    // leftBound equal to thumbPadding the last two terms cancel. Example: a 960 px
                    // track with dragScale 100 gives 96 px.
                    float thumbWidth1 = 10f / dragScale;
                    // 左右滑块之间保持的最小距离
                    float offset = (seekBarWidth - 2 * thumbPadding) * thumbWidth1 + thumbPadding - leftBound;

                    // 滑动左侧的话
                    if (1 == touchedThumb) {
                        minThumbX += dx;
                        if (minThumbX < leftBound)
                            minThumbX = leftBound;
                        // The gap check runs after the bound check, so when both are broken the
                        // gap wins and the left handle can end up left of leftBound.
                        if (minThumbX >= maxThumbX - offset)
                            minThumbX = maxThumbX - 0.1f - offset;
                        //滑动的是右侧的滑块
                    } else if (2 == touchedThumb) {
                        maxThumbX += dx;
                        if (maxThumbX > rightBound)
                            maxThumbX = rightBound;
                        // Same order for the right handle: the gap rule comes last and can push
                        // the handle past rightBound.
                        if (maxThumbX <= minThumbX + offset)
                            maxThumbX = minThumbX + 0.1f + offset;
                    }

                    invalidate();
                    lastTouchX = x;
                    if (seekBarListener != null && trimming) {
                        ((TrimTouchListener) seekBarListener).onTrimTouch(this, getMinValue(), getMaxValue(), activeThumbIndex, event);
                    }
                }

                // In playback mode a move scrubs. Positions left of the left handle, or at or
                // right of the right handle, are ignored.
                if(!trimming)
                {
                    //不是裁切模式
                    final float x = event.getX();
                    if(x < minThumbX)
                    {
                        break;
                    }
                    if(x >= maxThumbX)
                    {
                        break;
                    }
                    progress = (x - minThumbX) / (maxThumbX - minThumbX);
                    invalidate();
                    if(seekBarListener != null)
                    {
                        final float f = progress;
                        TrimTouchListener listener = (TrimTouchListener) seekBarListener;
                        GifTrimActivity activity = listener.activity;
                        VideoRenderController renderController = activity.renderer;
                        // The renderer is flagged as scrubbing on every move, and startPlayback
                        // resumes it when the finger lifts.
                        renderController.scrubbing = true;
                        int duration = activity.totalDuration;
                        // Example: duration 8000 and progress 0.25 give time 2000; seekTo gets
                        // 2.0, while seekMusic and the tip label get 2000. A negative duration
                        // counts as zero.
                        int time = (int) ((duration >= 0 ? duration : 0) * f);
                        renderController.seekTo(time / 1000.0f);
                        listener.activity.renderer.seekMusic(time);
                        listener.activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(time));
                    }
                    break;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel clears the drag state before the listener call, so the
                // listener sees thumb index -1 together with the final handle values.
                lastTouchX = 0;
                touchedThumb = 0;
                activeThumbIndex = -1;
                invalidate();
                if (seekBarListener != null && trimming) {
                    ((TrimTouchListener) seekBarListener).onTrimTouch(this, getMinValue(), getMaxValue(), activeThumbIndex, event);
                }

                if(!trimming)
                {
                    if(seekBarListener != null)
                    {
                        TrimTouchListener seekBarListener = (TrimTouchListener) this.seekBarListener;
                        // On release in playback mode, messages are unpaused, a ResetFlagRunnable2
                        // is posted 200 ms later, playback restarts and the time tip is made
                        // visible.
                        seekBarListener.activity.messagesPaused = false;
                        postDelayed(new ResetFlagRunnable2(seekBarListener), 200);
                        seekBarListener.activity.renderer.startPlayback();
                        seekBarListener.activity.touchTipText.setVisibility(View.VISIBLE);
                    }
                }

                // 自定义进度条使用
                TrimGifSeekBar.this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Geometry is computed on the first focus gain while seekBarWidth is still zero. If
        // getWidth returned zero, it is tried again on the next gain.
        if (seekBarWidth == 0 && hasFocus) {
            seekBarWidth = getWidth();
            // The strip ends 5 dp above the bottom of the view.
            bottomY = getHeight() - 5 * displayMetrics.density;
            leftBound = thumbPadding;
            // rightBound comes from the display width minus the padding and 30 dp, not from the
            // view width, so the two ends use different references.
            rightBound = displayMetrics.widthPixels - thumbPadding - 2 * displayMetrics.density * 15;
            float lefts = leftBound - axisWidth * displayMetrics.density;
            // The axis starts just left of leftBound and spans the strip height. The triangle
            // fills the top triangleHeight dp above barTop.
            axisRect = new RectF(lefts, barTop, lefts + axisWidth * displayMetrics.density, bottomY);
            triangleRect = new RectF((lefts - triangleWidth * displayMetrics.density / 2) + axisWidth * displayMetrics.density / 2, 0, lefts + triangleWidth * displayMetrics.density / 2 + axisWidth * displayMetrics.density / 2, triangleHeight * displayMetrics.density);
            // Without a range from setRange, the handles default to the track ends unless
            // onRestoreInstanceState already set nonzero positions. With a range, the same
            // conversion as in setRange is used.
            if(maxIndex < 0) {
                if (minThumbX == 0) {
                    minThumbX = leftBound;
                }
                if (maxThumbX == 0) {
                    maxThumbX = rightBound;
                }
            } else {
                if (minIndex == 0) {
                    this.minThumbX = leftBound;
                } else {
                    //按比例计算此时的进度
                    float ratio = (float) minIndex * 1f / (float) maxIndex;
                    this.minThumbX = (seekBarWidth - thumbPadding * 2) * ratio + leftBound;
                }
                if (this.maxIndex == 0) {
                    this.maxThumbX = rightBound;
                } else {
                    this.maxThumbX = (seekBarWidth - thumbPadding * 2) * (1f * maxIndex / (float) maxIndex) + leftBound;
                }
            }
            // The space between the bounds is split into ten equal slots; bounds 20 and 1000 give
            // frameWidth 98. frameHeight fills the space from barTop to bottomY, less one pixel.
            frameWidth = (int)((rightBound-leftBound)/10);
            frameHeight = (int)(bottomY - barTop - 1);
            LogUtil.appendAndLog(new StringBuilder("=1==momentWidth=").append(frameWidth).append("===momentHeight="), frameHeight, "test");


        }
        if(framesPending)
        {
            recycleFrames();
            frames = new ArrayList<>();
            // A fresh empty list replaces the recycled one before the loader starts on its own
            // single-thread executor.
            Utils.createExecutor(1).execute(new TrimGifFrameLoader(this));
        }

    }

    /**
     * progress is the playhead's fraction of the selection, 0 at the left handle and 1 at the
     * right; setting it redraws immediately.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /***
     * 设置进度条的拖动监听
     *
     * @param seekBarListener
     */
    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    /***
     * 设置进度条是否处于裁切模式
     *
     * @param trimming
     */
    public void setTriming(boolean trimming) {
        // Switching mode triggers a redraw, which shows the handles or the playhead depending on
        // the new mode.
        this.trimming = trimming;
        invalidate();
    }

    /**
     * startProgress and endProgress come from getMinValue and getMaxValue. thumbIndex is 0 for the
     * left handle, 1 for the right and -1 when no handle is held.
     */
    public interface SeekBarListener {
        void onTrimTouch(TrimGifSeekBar trimSeekBar, float startProgress, float endProgress, int thumbIndex, MotionEvent event);
    }
}
