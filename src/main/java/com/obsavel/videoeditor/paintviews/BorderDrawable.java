/*
 * Paints a checkerboard over the drawable's whole bounds, switching color at each square along a
 * row and starting each row with the color the row above did not start with.
 */
package com.obsavel.videoeditor.paintviews;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A light/dark grey checkerboard of squares of the given size, shown behind transparent colors. */
public class BorderDrawable extends Drawable {

    private final int squareSize;
    private final Paint lightPaint = new Paint();
    private final Paint darkPaint = new Paint();

    public BorderDrawable(int squareSize) {
        // Clamped to at least 1 so both drawing loops always advance; a size of 0 would never
        // leave them.
        this.squareSize = Math.max(1, squareSize);
        lightPaint.setColor(0xffffffff);
        darkPaint.setColor(0xffcbcbcb);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        boolean darkRow = false;
        for (int top = bounds.top; top < bounds.bottom; top += squareSize) {
            // For example, with three columns row one runs light, dark, light and row two runs
            // dark, light, dark.
            boolean dark = darkRow;
            for (int left = bounds.left; left < bounds.right; left += squareSize) {
                // Squares at the right and bottom edges are cut off at the bounds, so the pattern
                // never spills outside them.
                canvas.drawRect(left, top, Math.min(left + squareSize, bounds.right),
                        Math.min(top + squareSize, bounds.bottom), dark ? darkPaint : lightPaint);
                dark = !dark;
            }
            darkRow = !darkRow;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        lightPaint.setAlpha(alpha);
        darkPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        lightPaint.setColorFilter(colorFilter);
        darkPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
