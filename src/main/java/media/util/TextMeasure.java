package media.util;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.obsavel.videoeditor.VideoEditorApplication;

/** Measures the size a text takes when drawn at a font size, in the given font (null: the default font). */
public class TextMeasure {

    /** {width, height} in pixels; each line counts, the widest line gives the width. */
    public static int[] measureTextSize(String text, float fontSize, String fontType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        Typeface typeface = fontType == null ? Typeface.DEFAULT : VideoEditorApplication.getTypeface(fontType);
        paint.setTypeface(typeface);
        if (text == null) {
            text = "";
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.bottom - metrics.top;
        String[] lines = text.split("\n", -1);
        float width = 0.0F;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new int[]{(int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length)};
    }
}
