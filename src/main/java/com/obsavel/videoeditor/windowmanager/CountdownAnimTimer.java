/*
 * Shows a countdown in a TextView and then swaps the overlay for the floating window. Each tick
 * disables the label, writes the whole seconds left and plays a half-second zoom-and-fade-in. On
 * finish it removes the shared center prompt from the window manager and, if the float-window
 * preference is off, shows the small floating window.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

public class CountdownAnimTimer extends CountDownTimer {
    public Context context;
    public TextView label;

    public CountdownAnimTimer(long millis, long countDownInterval, TextView label, Context activity) {
        super(millis, countDownInterval);
        this.label = label;
        context = activity;
    }

    @Override
    public void onFinish() {
        Context context = this.context;

        try {
            // Resetting the shared field to null after removal means a later finish does not try
            // to remove the same view again. A failed removal is only logged, and the
            // floating-window step below still runs.
            if (FloatWindowHelper.centerPrompt != null) {
                FloatWindowHelper.getWindowManager(context).removeView(FloatWindowHelper.centerPrompt);
                FloatWindowHelper.centerPrompt = null;
            }
        } catch (Exception e2) {
            Logger.logInfo("n0", e2.toString());
        }
        if (!AppPrefs.isFloatWindow(this.context)) {
            FloatWindowHelper.showSmallWindow(this.context);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        label.setEnabled(false);
        // Integer division truncates, so 2999 ms left shows "2".
        label.setText(millisUntilFinished / 1000 + "");

        // A new set is built on every tick. X and Y scale go from 0.1 to 3 together with alpha
        // from 0 to 1 over 500 ms, so the label ends at triple size and fully opaque.
        ObjectAnimator animScaleX1 = ObjectAnimator.ofFloat(label, "scaleX", 0.1f, 3f);
        ObjectAnimator animScaleY1 = ObjectAnimator.ofFloat(label, "scaleY", 0.1f, 3f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(label, "alpha", 0f, 1f);
        AnimatorSet animScaleSet1 = new AnimatorSet();
        animScaleSet1.play(animScaleX1).with(animAlpha).with(animScaleY1);
        animScaleSet1.setDuration(500);
        animScaleSet1.start();
    }
}
