/*
 * Sets a radio button's text color from a color resource ID, resolved through the activity's
 * Resources.
 */
package app.listeners;

import android.widget.RadioButton;

import com.obsavel.videoeditor.activity.EditorActivity;

public final class RadioTextColorUtil {
    public static void setRadioTextColor(EditorActivity activity, int colorRes, RadioButton rb) {
        rb.setTextColor(activity.getResources().getColor(colorRes));
    }
}
