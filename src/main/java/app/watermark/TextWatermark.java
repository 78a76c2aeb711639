/*
 * Renders a text watermark item into a bitmap sized to its text, which the base layer then draws
 * on each frame.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

/** A text watermark: the item's text in its colour and size, drawn into a bitmap once. */
public class TextWatermark extends WatermarkLayer {

    public TextWatermark(CustomWatermarkActivity.TextWatermarkItem item, Context context) {
        super(item, render(item, context));
    }

    private static Bitmap render(CustomWatermarkActivity.TextWatermarkItem item, Context context) {
        String text = item.titleName == null ? "" : item.titleName;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(item.textColor);
        // A size of 0 or less falls back to 16, read as sp and converted to pixels with the
        // display metrics.
        float size = item.textSize > 0 ? item.textSize : 16f;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // 4 pixels of padding on each side. The height uses the font's ascent-to-descent span
        // rather than the glyph bounds, so every text gets the same line height.
        int width = Math.max(1, bounds.width() + 8);
        int height = Math.max(1, (int) (paint.descent() - paint.ascent()) + 8);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offsetting by bounds.left and by the ascent puts the glyphs' left edge and the font's
        // top 4 pixels inside the bitmap.
        new Canvas(bitmap).drawText(text, 4 - bounds.left, 4 - paint.ascent(), paint);
        return bitmap;
    }
}
