/*
 * Fits a bitmap into the view and draws a draggable crop rectangle over it, then converts that
 * rectangle to bitmap pixels. resetWindow computes imageRect, the fitted picture bounds, and a
 * starting cropWindow from the view size, the bitmap and the aspect settings. It runs on a new
 * bitmap, on a size change and on an aspect change, and each run drops any earlier drag. Touch
 * moves the window, clamped inside imageRect. onDraw shades the picture outside the window, and
 * getActualCropRect maps the window back by the view-to-bitmap scale.
 */
package com.obsavel.videoeditor.view.zonecrop.cropwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture fitted into the view with a crop window over it. The window keeps the set aspect
 * ratio when it is fixed, starts as the largest centered window, and moves with a drag. The crop
 * in picture pixels is read with getActualCropRect.
 */
public class CropImageView extends AppCompatImageView {

    /** Told when the crop window changed. */
    public interface CropListener {
    }

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadePaint = new Paint();
    public Bitmap bitmap;
    public int aspectX = 1;
    public int aspectY = 1;
    /**
     * When false, the window covers the whole picture; when true, it uses aspectX:aspectY.
     */
    public boolean fixedAspectRatio = false;
    /** Crop window in view coordinates. */
    public final RectF cropWindow = new RectF();
    /** Where the picture is drawn, in view coordinates. */
    public final RectF imageRect = new RectF();
    public CropListener listener;
    /**
     * Each move applies only the distance from the previous event, so these are updated on every
     * event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // A 2 dp border, converted to pixels.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        // Zero or negative parts are ignored, which also keeps the later division by aspectY from
        // dividing by zero.
        if (x <= 0 || y <= 0) {
            return;
        }
        aspectX = x;
        aspectY = y;
        // With a free ratio the new values are only stored, and the current window stays.
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setOnCropImageChangeListener(CropListener cropListener) {
        listener = cropListener;
    }

    /** The crop window in picture pixels, clamped to the picture. */
    public RectF getActualCropRect() {
        // An empty rect comes back until a bitmap exists and layout has given imageRect a size.
        if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return new RectF();
        }
        // One factor serves both axes because the fit scales evenly. Example: a 1000 px wide
        // bitmap shown 500 px wide gives a scale of 2, so a window edge 50 px inside imageRect
        // maps to x = 100.
        float scale = bitmap.getWidth() / imageRect.width();
        // The clamps trim float error that could put an edge just outside the bitmap.
        float left = Math.max(0, (cropWindow.left - imageRect.left) * scale);
        float top = Math.max(0, (cropWindow.top - imageRect.top) * scale);
        float right = Math.min(bitmap.getWidth(), (cropWindow.right - imageRect.left) * scale);
        float bottom = Math.min(bitmap.getHeight(), (cropWindow.bottom - imageRect.top) * scale);
        return new RectF(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    private void resetWindow() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0; onSizeChanged calls this again once the view has a size.
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // Uses the smaller ratio so the whole picture fits. Example: for a 1080x720 view and a
        // 2000x1000 bitmap, min(0.54, 0.72) = 0.54, so the image is 1080x540 with its top at (720
        // - 540) / 2 = 90.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
        if (!fixedAspectRatio) {
            cropWindow.set(imageRect);
        } else {
            float ratio = (float) aspectX / aspectY;
            // The window starts at full image width and falls back to full height when that would
            // be too tall. Example: a 1:1 ratio in a 1080x540 image gives ch = 1080 > 540, so ch =
            // 540 and cw = 540.
            float cw = iw;
            float ch = cw / ratio;
            if (ch > ih) {
                ch = ih;
                cw = ch * ratio;
            }
            cropWindow.set(imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f,
                    imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning false on down means the view gets no further events of that gesture,
                // so a drag that starts outside the window does nothing.
                return cropWindow.contains(lastX, lastY);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // The delta is clamped between how far the window may still move left or up (0 or
                // negative) and how far it may move right or down. Example: a window 10 px from
                // imageRect's right edge with dx = 25 moves only 10.
                dx = Math.max(imageRect.left - cropWindow.left, Math.min(imageRect.right - cropWindow.right, dx));
                dy = Math.max(imageRect.top - cropWindow.top, Math.min(imageRect.bottom - cropWindow.bottom, dy));
                cropWindow.offset(dx, dy);
                invalidate();
                return true;
            default:
                // Up and all other actions get the image view's default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Four bands cover the picture without overlapping: two full-width bands above and below
        // the window, then two side bands limited to the window's height.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropWindow.top, shadePaint);
        canvas.drawRect(imageRect.left, cropWindow.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropWindow.top, cropWindow.left, cropWindow.bottom, shadePaint);
        canvas.drawRect(cropWindow.right, cropWindow.top, imageRect.right, cropWindow.bottom, shadePaint);
        // The border is drawn last, on top of the shading.
        canvas.drawRect(cropWindow, borderPaint);
    }
}
