/*
 * Draws a two-thumb range bar for picking a span of music, with an optional progress marker
 * between the thumbs. The selection is held as normalizedMin and normalizedMax in 0..1, and the
 * setNormalized setters keep them in order. pixelToNormalized and normalizedToPixel convert to and
 * from screen x, while normalizedToValue and valueToNormalized convert to and from the absolute
 * range of type T. A touch-down picks a thumb and moves drag it; down, move and release each
 * report the active thumb, the selected values and the MotionEvent action to
 * RangeSeekBarChangeListener. Only the two normalized positions are saved and restored with
 * instance state.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

import app.util.LinearMathInverse;

import java.math.BigDecimal;

import com.obsavel.videoeditor.view.StyleableAttrs;
import app.util.BitFlags;

/**
 * 拖动条文件<br>
 * 思路：
 * 1、绘制背景图（拖动条，默认等同控件尺寸）
 * 2、绘制滑块1（...）
 * 3、绘制滑块2（...）
 */
public class MusicRangeSeekBar<T extends Number> extends ImageView {
    public final T absoluteMin;
    public final T absoluteMax;
    public final double absoluteMinDouble;
    public final double absoluteMaxDouble;
    public final NumberType numberType;
    public final Paint paint = new Paint();
    /*
     * 控件宽高
     */
    public int viewWidth;
    public int viewHeight;
    /*
     * 左滑块
     */
    public final Bitmap leftThumb;
    /*
     * 右滑块
     */
    public final Bitmap rightThumb;
    public final Bitmap progressImage;//进度原图
    // 滑块 宽、高
    public final float thumbHalfWidth;
    public final float thumbHalfHeight;
    public final float thumbInset;
    /**
     * Thumb centres stay at least thumbPadding from each side, and the usable track is viewWidth -
     * 2 * thumbPadding.
     */
    public final float thumbPadding;
    /*
     * 拖动条焦点坐标
     */
    public double normalizedMin = 0.0D;
    public double normalizedMax = 1.0D;
    /*
     * 按压滑块值
     */
    public int pressedThumb = 0;
    //进度
    public float progress = 0f;
    //进度滑块区域
    public RectF progressRect = new RectF();
    public RangeSeekBarChangeListener<T> rangeListener;
    //进度滑块宽度
    public float touchWidth = 3f;
    //进度
    public float minX = 0;
    public float maxX = 0;
    //拖动条区域
    public RectF barRect = new RectF();
    public float density = 1f;
    //按下的滑块：左边为0，右边为1，无为-1
    public int activeThumb =  -1;

    public MusicRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both branches build Float values, so numberType always resolves to FLOAT here. The
        // absolute range has to be set before the selected values, because those are normalized
        // against it. The minimum is set first, while normalizedMax is still 1.0, and the maximum
        // is then held at or above that minimum. The styled attributes are read as index 1 for the
        // minimum, 0 for the maximum, 3 for the selected minimum and 2 for the selected maximum.
        if (attrs == null) {
            absoluteMin = (T) new Float(0.0F);
            absoluteMax = (T) new Float(100.0F);
            absoluteMinDouble = absoluteMin.doubleValue();
            absoluteMaxDouble = absoluteMax.doubleValue();
            this.numberType = NumberType.fromNumber(this.absoluteMin);
            this.setSelectedMinValue((T) new Float(0.0F));
            this.setSelectedMaxValue((T) new Float(100.0F));
        } else {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableAttrs.RANGE_SEEK_BAR, 0, 0);
            absoluteMin = (T) new Float(a.getFloat(1, 0.0F));
            absoluteMax = (T) new Float(a.getFloat(0, 100.0F));
            this.absoluteMinDouble = this.absoluteMin.doubleValue();
            this.absoluteMaxDouble = this.absoluteMax.doubleValue();
            this.numberType = NumberType.fromNumber(this.absoluteMin);
            this.setSelectedMinValue((T) new Float(a.getFloat(3, 0.0F)));
            this.setSelectedMaxValue((T) new Float(a.getFloat(2, 100.0F)));
            a.recycle();
        }
        leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mulitermusic_chooseright);
        rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mulitermusic_chooseright);
        progressImage = BitmapFactory.decodeResource(getResources(), R.drawable.btn_conf_music_axis);
        // Half sizes are 45% of the thumb bitmap, and thumbPadding adds 5 px to the half width.
        thumbHalfWidth = 0.45f * leftThumb.getWidth();
        thumbHalfHeight = 0.45f * leftThumb.getHeight();
        thumbInset = 0.35f * thumbHalfHeight;
        thumbPadding = thumbHalfWidth + 5;
        density = context.getResources().getDisplayMetrics().density;
    }

    /*
     * 滑块是否焦点
     */
    public final boolean isNearThumb(float x, double coord) {
        // A thumb counts as hit within thumbHalfWidth on either side of its pixel position.
        return Math.abs(x - this.normalizedToPixel(coord)) <= thumbHalfWidth;
    }

    /*
     * 绘制滑块
     */
    public final void drawThumb(float x, boolean b, Canvas canvas) {
        // A pressed thumb uses rightThumb, which decodes the same drawable as leftThumb. Each
        // thumb is centred vertically on the view.
        canvas.drawBitmap(b ? this.rightThumb : this.leftThumb, x - thumbHalfWidth, 0.5f * (float) viewHeight - thumbHalfHeight, this.paint);
    }

    /*
     * 像素换算值
     */
    public double pixelToNormalized(float pixel) {
        // Maps x onto 0..1 across the padded track: with viewWidth 500 and thumbPadding 25, pixel
        // 250 gives (250 - 25) / 450 = 0.5. Positions past either end clamp, and a view no wider
        // than 2 * thumbPadding yields 0.
        return viewWidth <= 2 * thumbPadding ? 0.0D : Math.min(1.0D, Math.max(0.0D, (pixel - thumbPadding) / (viewWidth - thumbPadding * 2)));
    }

    /*
     * 焦点值换算像素
     */
    public float normalizedToPixel(double normalized) {
        // The inverse, without clamping: with the same sizes, 0.5 gives 25 + 0.5 * 450 = 250.
        return (float) (thumbPadding + normalized * (viewWidth - 2 * thumbPadding));
    }

    public T getAbsoluteMaxValue() {
        return this.absoluteMax;
    }

    public T getAbsoluteMinValue() {
        return this.absoluteMin;
    }

    public float getProgress() {
        return progress;
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    /*
     * 焦点值换算拖动条值
     */
    public T normalizedToValue(double normalized) {
        NumberType type = this.numberType;
        // Scales linearly into the absolute range, and the integral types truncate: with range
        // 0..100, 0.333 gives 33.3, which becomes 33 as INTEGER and stays 33.3 as FLOAT.
        double value = normalized * (absoluteMaxDouble - absoluteMinDouble) + absoluteMinDouble;
        Number number;
        switch (type) {
            case LONG:
                number = (Number) (new Long((long) value));
                break;
            case DOUBLE:
                number = (Number) (new Double(value));
                break;
            case INTEGER:
                number = (Number) (new Integer((int) value));
                break;
            case FLOAT:
                number = (Number) (new Float(value));
                break;
            case SHORT:
                number = (Number) (new Short((short) ((int) value)));
                break;
            case BYTE:
                number = (Number) (new Byte((byte) ((int) value)));
                break;
            case BIG_DECIMAL:
                number = (Number) (new BigDecimal(value));
                break;
            default:
                throw new InstantiationError("can't convert " + this.numberType + " to a Number object");
        }

        return (T) number;
    }

    /*
     * 拖动值换算焦点
     */
    public double valueToNormalized(T value) {
        // A zero-width range maps to 0. The result is not clamped here, so values outside the
        // range give less than 0 or more than 1 until a setNormalized setter clamps them.
        return this.absoluteMaxDouble - this.absoluteMinDouble == 0.0D ? 0.0D : (value.doubleValue() - this.absoluteMinDouble) / (this.absoluteMaxDouble - this.absoluteMinDouble);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes and both rectangles are captured only on a draw where viewWidth is still 0.
        if (viewWidth == 0) {//如果为0，重新赋值
            viewWidth = getWidth();//重新获得宽
            viewHeight = getHeight();//重新得到高
            barRect = new RectF(thumbPadding, 0.6f * (viewHeight - thumbInset), viewWidth - thumbPadding, 0.46f * (viewHeight + thumbInset));//左右分割暗线
            progressRect = new RectF(thumbPadding, 0.6f * (viewHeight - thumbInset), touchWidth * density + (0 - touchWidth * density), 0.46f * (viewHeight + thumbInset));//进度滑块区域
        }

        // barRect is reused. It first spans the full track in the no-progress colour, then narrows
        // to minX..maxX for the selected segment.
        barRect.left = thumbPadding;//左边起点值
        barRect.right = viewWidth - thumbPadding;//右边终点值
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setColor(getResources().getColor(R.color.seekbar_noprogress_bg));
        canvas.drawRect(barRect, paint);
        minX = normalizedToPixel(normalizedMin);
        maxX = normalizedToPixel(normalizedMax);

        barRect.left = minX;//左边起点值
        barRect.right = maxX;//右边终点值
        paint.setColor(getResources().getColor(R.color.seekbar_progress_bg));
        canvas.drawRect(barRect, paint);//进度

        // The marker appears only while progress is positive. Its x comes from
        // LinearMathInverse.interpolate on the two thumb positions and progress. The marker's
        // right edge sits at that x and it is touchWidth * density wide, so 6 px at density 2.
        if (progress > 0)
        {
            float progressX = LinearMathInverse.interpolate(maxX, minX, progress, minX);
            progressRect.left = progressX - touchWidth * density;
            progressRect.right = touchWidth * density + progressRect.left;
            canvas.drawBitmap(progressImage, null, progressRect, null);//进度滑块图标
        }

        drawThumb(minX, BitFlags.matches(1, pressedThumb), canvas);
        drawThumb(maxX, BitFlags.matches(2, pressedThumb), canvas);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 200 px when unspecified. Height is the thumb bitmap height, reduced
        // to any size the parent gives.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = leftThumb.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
    /*
     * 重新设置实例状态
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the Bundle from onSaveInstanceState with keys SUPER, MIN and MAX. The positions
        // are assigned directly, without the clamping that the setNormalized setters apply.
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMin = bundle.getDouble("MIN");
        this.normalizedMax = bundle.getDouble("MAX");
    }

    /*
     * 保存实例状态
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMin);
        bundle.putDouble("MAX", this.normalizedMax);
        return (Parcelable) bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int up;
        float x;
        boolean minThumb;
        boolean maxThumb;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                x = event.getX();
                minThumb = isNearThumb(x, normalizedMin);
                maxThumb = isNearThumb(x, normalizedMax);
                // When both thumbs are hit, a touch in the right half of the view picks the left
                // thumb and a touch in the left half picks the right thumb.
                if (minThumb && maxThumb) {//解决遮盖问题
                    if(x / viewWidth > 0.5F)
                    {
                        up = 1;
                    }
                    else
                    {
                        up = 2;
                    }
                } else if (minThumb) {
                    up = 1;
                } else if (maxThumb) {
                    up = 2;
                } else {
                    up = 0;
                }
                pressedThumb = up;
                activeThumb = -1;
                // Grabbing a thumb clears progress, which hides the marker. activeThumb turns
                // pressedThumb 1 or 2 into 0 or 1 and stays -1 on a miss. The listener is still
                // notified on a miss.
                if(up != 0)
                {
                    progress = 0;
                    if(BitFlags.matches(1, pressedThumb))
                    {
                        activeThumb = 0;
                    }
                    else if(BitFlags.matches(2, pressedThumb))
                    {
                        activeThumb = 1;
                    }
                }
                if (rangeListener != null) {
                    rangeListener.onRangeSeekBarValuesChanged(this, activeThumb, getSelectedMinValue(), getSelectedMaxValue(), event.getAction());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release clears the pressed highlight, but activeThumb keeps its value from the
                // down, so the listener learns which thumb was let go.
                pressedThumb = 0;
                invalidate();
                if (rangeListener != null) {
                    rangeListener.onRangeSeekBarValuesChanged(this, activeThumb, getSelectedMinValue(), getSelectedMaxValue(), event.getAction());
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves act only after a thumb was hit. The setters keep min at or below max, so
                // dragging one thumb past the other stops it at the other's position.
                if (pressedThumb != 0) {
                    if (activeThumb == 0) {
                        this.setNormalizedMinValue(this.pixelToNormalized(event.getX()));
                    } else if (activeThumb == 1) {
                        this.setNormalizedMaxValue(this.pixelToNormalized(event.getX()));
                    }

                    if (rangeListener != null) {
                        rangeListener.onRangeSeekBarValuesChanged(this, activeThumb, getSelectedMinValue(), getSelectedMaxValue(), event.getAction());
                    }
                }
                break;
        }
        return true;
    }

    /*
     * 设置焦点最大值
     */
    public void setNormalizedMaxValue(double value) {
        // Held between normalizedMin and 1: with normalizedMin 0.4, a value of 0.2 gives 0.4 and a
        // value of 1.3 gives 1.0.
        normalizedMax = Math.max(0.0D, Math.min(1.0D, Math.max(value, normalizedMin)));
        invalidate();
    }

    /*
     * 设置焦点最小值
     */
    public void setNormalizedMinValue(double value) {
        // Held between 0 and normalizedMax, mirroring setNormalizedMaxValue.
        normalizedMin = Math.max(0.0D, Math.min(1.0D, Math.min(value, normalizedMax)));
        invalidate();
    }

    /*
     * 设置监听
     */
    public void setOnRangeSeekBarChangeListener(RangeSeekBarChangeListener<T> rangeSeekBarChangeListener) {
        this.rangeListener = rangeSeekBarChangeListener;
    }

    public void setProgress(float m) {
        this.progress = m;
        invalidate();
    }

    /*
     * 设置拖动条最大值
     */
    public void setSelectedMaxValue(T value) {
        // When the absolute range has zero width, the maximum goes to the far right end.
        if (0.0D == (this.absoluteMaxDouble - this.absoluteMinDouble)) {
            this.setNormalizedMaxValue(1.0D);
        } else {
            this.setNormalizedMaxValue(this.valueToNormalized(value));
        }
    }

    /*
     * 设置拖动条最小值
     */
    public void setSelectedMinValue(T value) {
        // When the absolute range has zero width, the minimum goes to the far left end.
        if (0.0D == (this.absoluteMaxDouble - this.absoluteMinDouble)) {
            this.setNormalizedMinValue(0.0D);
        } else {
            this.setNormalizedMinValue(this.valueToNormalized(value));
        }
    }

    /**
     * activeThumb is 0 for the left thumb, 1 for the right, or -1 when a touch-down hit neither.
     * action is the MotionEvent action of the step being reported.
     */
    public interface RangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(MusicRangeSeekBar<T> bar, int activeThumb, T minValue, T maxValue, int action);
    }

    public interface LeftRangeSeekBarChangeListener<T extends Number> {

    }

    public enum NumberType {
        LONG,
        DOUBLE,
        INTEGER,
        FLOAT,
        SHORT,
        BYTE,
        BIG_DECIMAL;

        /**
         * Only Long, Double and Integer are recognised; everything else, including Short, Byte and
         * BigDecimal, maps to FLOAT. This method therefore returns only LONG, DOUBLE, INTEGER or
         * FLOAT.
         */
        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            NumberType type;
            if (value instanceof Long) {
                type = LONG;
            } else if (value instanceof Double) {
                type = DOUBLE;
            } else if (value instanceof Integer) {
                type = INTEGER;
            } else {
                type = FLOAT;
            }

            return type;
        }
    }

    public void setNotifyWhileDragging(boolean flag) {
    }

    public void setOnLeftRangeSeekBarChangeListener(LeftRangeSeekBarChangeListener<T> leftRangeSeekBarChangeListener) {
    }

    public void setTextTouch(boolean b) {
    }
}
