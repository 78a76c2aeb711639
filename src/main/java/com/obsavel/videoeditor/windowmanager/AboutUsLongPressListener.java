/*
 * Turns a press-and-hold on a view of the About screen into a hidden switch. The press start time
 * is kept on the activity's lastClickTime, and on release a long enough hold sets the "debug" flag
 * in the "user_info" preferences and calls DialogUtils.createAdServerDialog.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

import app.util3.DialogUtils;

public final class AboutUsLongPressListener implements View.OnTouchListener {
    public final AboutUsActivity  activity;

    public AboutUsLongPressListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AboutUsActivity activity1 = this.activity;
        int defaultFlag = AboutUsActivity.defaultFlag;
        Objects.requireNonNull(activity1);
        int action = event.getAction();
        boolean flag = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start time lives on the activity, not in this listener, and the release
                // branch reads it back from there.
                activity1.lastClickTime = System.currentTimeMillis();
                flag = true;
                break;
            // Cancel is handled like a release, so a hold still counts when the gesture is taken
            // away from the view. Example: a 4 s hold with debug off gives 4000 < 15000, so
            // nothing happens.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // a 15 s hold (3 s once debug is on) enables debug mode and opens the dialog
                long currentDuration = System.currentTimeMillis() - activity1.lastClickTime;
                if ((activity1.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("debug", false) && currentDuration >= 3000)
                        || (currentDuration >= 15000)) {
                    // The flag is written only the first time; later qualifying holds skip the
                    // write and just open the dialog again.
                    if (!activity1.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("debug", false)) {
                        activity1.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("debug", true).apply();
                    }
                    DialogUtils.createAdServerDialog(activity1);
                }
                flag = true;
                break;
            // Other actions, such as ACTION_MOVE, are reported as not handled.
            default:
                flag = false;
        }
        return flag;
    }
}
