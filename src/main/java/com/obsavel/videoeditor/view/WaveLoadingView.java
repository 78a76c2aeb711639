/*
 * Paints a circular gauge whose fill height follows a 0..100 value, with a sine-shaped surface on
 * the fill. The fill is one path clipped to the circle. While the value is strictly between 0 and
 * 100, onDraw advances the wave's phase and schedules the next frame, so the motion stops by
 * itself when the gauge is empty or full.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The export window's round progress: a circle filled from the bottom up to the percentage
 * (0 to 100), with a sine wave along the top of the fill that moves while the view is drawn.
 * The export screen drives it as a ProgressBar, the background export window by value.
 */
public class WaveLoadingView extends ProgressBar {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private int progress;
    private float phase;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(0xCCFF5A5F);
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Keeps the ProgressBar's own progress and the value drawn here in step.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setProgressValue(progress);
    }

    public int getProgressValue() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off the radius so the border stays inside the view.
        float radius = size / 2f - borderPaint.getStrokeWidth();
        // The fill line rises from the bottom of the circle by the percentage of the diameter. A
        // radius of 100, centre of 100 and progress of 25 put the line at 150.
        float top = cy + radius - 2 * radius * progress / 100f;
        // An empty or full gauge has a flat surface, which also ends the redraw loop below.
        float amplitude = progress == 0 || progress == 100 ? 0 : radius * 0.08f;

        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        wave.reset();
        float left = cx - radius;
        float right = cx + radius;
        // The path starts at the bottom left, runs along the wave in 4 px steps and closes along
        // the bottom. This forms the filled region that the circle clip trims.
        wave.moveTo(left, cy + radius);
        for (float x = left; x <= right; x += 4) {
            // One full sine period spans the diameter, shifted by the phase.
            double angle = (x - left) / (2 * radius) * 2 * Math.PI + phase;
            wave.lineTo(x, top + (float) (amplitude * Math.sin(angle)));
        }
        wave.lineTo(right, cy + radius);
        wave.close();

        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        if (amplitude > 0) {
            // The phase advances 0.15 rad per frame.
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
