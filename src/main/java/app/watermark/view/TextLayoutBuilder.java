/*
 * Holds the paint and the single StaticLayout that render a text item's title. The paint starts
 * with the item's size and color plus a 1 dp black shadow, and rebuildLayout must run after the
 * text or paint changes for the layout to reflect it.
 */
package app.watermark.view;

import com.obsavel.cstwtmk.WatermarkUtils;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

public class TextLayoutBuilder {
    public final Context context;
    public final TextPaint paint;

    public CustomWatermarkActivity.TextWatermarkItem itemInfo;

    public StaticLayout layout;

    public TextLayoutBuilder(Context c, CustomWatermarkActivity.TextWatermarkItem itemInfo) {
        this.context = c;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.itemInfo = itemInfo;
        paint.setTextSize(itemInfo.textSize);
        paint.setColor(itemInfo.textColor);
        paint.setShadowLayer(WatermarkUtils.dpToPx(context, 1), 0, 0, Color.BLACK);
        rebuildLayout();
    }

    public final void rebuildLayout() {
        // The layout width is the title's unwrapped desired width, so text stays on one line
        // unless it contains line breaks.
        this.layout = new StaticLayout(itemInfo.titleName, paint,
                (int) Layout.getDesiredWidth(itemInfo.titleName, paint),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}
