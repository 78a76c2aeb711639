/*
 * Draws a filled circle in a chosen color inside the view's padded area, inset by one pixel.
 * onSizeChanged computes the padded bounds and the inset oval rectangle that onDraw then reads, so
 * a size pass must come before any draw. setColor and setBorderColor store the value and
 * invalidate the view to request a redraw. Measurement takes the parent's spec sizes as they are.
 */
package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public class ColorPickerOvalView extends View {
    public RectF bounds;
    public RectF ovalRect;
    /**
     * Display density read in the constructor and used to turn the border width from dp into
     * pixels.
     */
    public float density = 1.0F;
    public int borderColor = -1;
    public int color = -1;
    public Paint paint;

    public ColorPickerOvalView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new Paint();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.density = getContext().getResources().getDisplayMetrics().density;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        RectF rect = this.ovalRect;
        this.paint.setColor(this.color);
        // Radius is half the inset height. Example: a 40x40 view with no padding gives a 38x38
        // rect, drawn as a circle at (20, 20) with radius 19.
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 2.0F, this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the mode, so wrap_content gets the full maximum the parent
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.bounds = new RectF();
        this.bounds.left = getPaddingLeft();
        this.bounds.right = (width - getPaddingRight());
        this.bounds.top = getPaddingTop();
        this.bounds.bottom = (height - getPaddingBottom());
        // One-pixel inset on every side of the padded bounds. Example: a 40x40 view with padding 4
        // gives bounds 4..36 and an oval rect of 5..35.
        this.ovalRect = new RectF(1.0F + this.bounds.left, 1.0F + this.bounds.top, this.bounds.right - 1.0F, this.bounds.bottom - 1.0F);
        // Border width is 5 dp converted to pixels and truncated, so at density 2.0 it is 10 px.
        BorderDrawable borderDrawable = new BorderDrawable((int) (this.density * 5.0F));
        borderDrawable.setBounds(Math.round(this.ovalRect.left), Math.round(this.ovalRect.top), Math.round(this.ovalRect.right), Math.round(this.ovalRect.bottom));
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setColor(int color) {
        // The stored color is read by onDraw, and invalidate schedules that redraw.
        this.color = color;
        invalidate();
    }
}
