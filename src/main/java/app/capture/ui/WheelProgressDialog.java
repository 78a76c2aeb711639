/*
 * Builds a centered progress wheel dialog with no background dim and keeps the latest one in a
 * static field.
 */
package app.capture.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.milelia.screenrecorder.capture.R;

public class WheelProgressDialog extends Dialog {

    public static WheelProgressDialog instance = null;

    public WheelProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call makes a new dialog and overwrites instance; it does not show the dialog, so the
     * caller must call show() on the result.
     */
    public static WheelProgressDialog show(Context context) {
        instance = new WheelProgressDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.view_custom_progress_wheel);
        WindowManager.LayoutParams wlmp = instance.getWindow().getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the content behind undimmed.
        wlmp.dimAmount = 0.0f;
        wlmp.gravity = Gravity.CENTER;
        instance.getWindow().setAttributes(wlmp);
        instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return instance;
    }

}
