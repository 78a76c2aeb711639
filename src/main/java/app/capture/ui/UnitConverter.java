package app.capture.ui;

import android.content.Context;
import android.util.TypedValue;

/** Converts a size in a TypedValue unit (dp, sp, ...) into pixels on this device's screen. */
public class UnitConverter {

    public static float convert(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
