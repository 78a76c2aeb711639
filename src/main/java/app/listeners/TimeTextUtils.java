/*
 * Writes the difference between two time values into a text view, formatted by
 * SystemUtility.getTimeMinSecFormt.
 */
package app.listeners;

import android.widget.TextView;

import org.melvetor.danmaku.helper.SystemUtility;

public final class TimeTextUtils
{
    public static void setTimeDifference(int more, int less, TextView view)
    {
        // more is expected to be at least less. The difference is passed to the formatter as it
        // is, and nothing clamps a negative result.
        String text = SystemUtility.getTimeMinSecFormt(more - less);
        view.setText(text);
    }
}
