/*
 * Applies a display ratio chosen with a ratio button. It parses the clicked view's tag as a
 * resource id, maps it to a ratio code and calls the static setRatio on the preview activity.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;

public class ThemePreviewRatioClickListener implements View.OnClickListener {
    public final ThemeVideoPriviewDialogActivity activity;

    public ThemePreviewRatioClickListener(ThemeVideoPriviewDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The tag must hold a decimal number. The ids rb_0, rb_1 and rb_2 give codes 5, 3 and 1,
        // any other id does nothing, and a non-numeric tag throws NumberFormatException.
        int resId = Integer.valueOf(v.getTag().toString()).intValue();
        switch (resId) {
            case R.id.rb_0:
                ThemeVideoPriviewDialogActivity.setRatio(activity, activity.ratioView.getId(), 5);
                return;
            case R.id.rb_1:
                ThemeVideoPriviewDialogActivity.setRatio(activity, activity.ratioView.getId(), 3);
                return;
            case R.id.rb_2:
                ThemeVideoPriviewDialogActivity.setRatio(activity, activity.ratioView.getId(), 1);
                return;
            default:
                return;
        }
    }
}
