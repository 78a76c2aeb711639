/*
 * Starts an endless horizontal nudge on the dialog's banner image. The distance depends on screen
 * width, and the overshoot interpolator gives a springy motion.
 */
package app.listeners;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.obsavel.videoeditor.activity.GoogleVipKeepDialog;

import app.capture.ui.DisplayUtils;

public class VipBannerAnimationRunnable implements Runnable {
    private final GoogleVipKeepDialog dialog;

    public VipBannerAnimationRunnable(GoogleVipKeepDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The shift is in absolute pixels: 35 by default, 25 when the screen is exactly 1080 wide
        // and 12 when it is exactly 480 wide. Other widths use 35.
        int x = 35;
        if (DisplayUtils.getScreenWidth(dialog) == 1080) {
            x = 25;
        } else if (DisplayUtils.getScreenWidth(dialog) == 480) {
            x = 12;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, x,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(500);
        // The animation restarts from x 0 every 500 ms and never stops on its own.
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        dialog.ivVipHomeBanner.startAnimation(translateAnimation);
    }

}
