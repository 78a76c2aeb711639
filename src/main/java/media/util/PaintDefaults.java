package media.util;

import android.graphics.Color;

/** Starting values of the drawing screens. */
public final class PaintDefaults {
    /** No drawing flag is set at start. */
    public static final int DEFAULT_FLAG = 0;
    /** A new drawn clip starts on a white background. */
    public static final int defaultBgColor = Color.WHITE;
    /** The first brush of the brush list is selected at start. */
    public static final int value = 0;
}
