package app.listeners;

import android.widget.TextView;

/**
 * Writes a number followed by a suffix into a label; 45 with "%" shows "45%".
 */
public final class LabelUtils {
    public static void setLabel(int percent, String suffix, TextView target) {
        target.setText(percent + suffix);
    }
}
