/*
 * Draws a ring, a pie wedge whose sweep follows progress, and an optional two-bar mark. All three
 * are drawn inside one square fitted to the view's shorter side and centered in it. Each setter
 * clamps or stores its value and then invalidates, so onDraw always reflects the latest state.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round download progress of a store item: a ring with a filled pie for the percentage
 * (0 to 100). With setShowImage(true) a pause mark is drawn in the middle (the download can be
 * paused by a tap).
 */
public class ProgressPieView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean showImage;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, also used as the inset that keeps the ring inside the view.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        piePaint.setStyle(Paint.Style.FILL);
        piePaint.setColor(0xCCFFFFFF);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(0xFF666666);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped; for example, 130 shows a full pie.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // Example: a 100x80 view at density 2 has a 4px stroke and a size of 80, so bounds run
        // from 14 to 86 across and from 4 to 76 down.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(bounds, ringPaint);
        // The sweep starts at -90 degrees (twelve o'clock) and grows 3.6 degrees per percent, so
        // 25 fills a quarter up to three o'clock. useCenter set to true draws a wedge rather than
        // an arc.
        canvas.drawArc(bounds, -90f, progress * 3.6f, true, piePaint);
        if (showImage) {
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            // Two bars, each a tenth of the circle wide and a third of it tall, separated by a gap
            // of two bar widths around the center.
            float bar = bounds.width() / 10f;
            float height = bounds.height() / 3f;
            canvas.drawRect(cx - 2 * bar, cy - height / 2, cx - bar, cy + height / 2, markPaint);
            canvas.drawRect(cx + bar, cy - height / 2, cx + 2 * bar, cy + height / 2, markPaint);
        }
    }
}
