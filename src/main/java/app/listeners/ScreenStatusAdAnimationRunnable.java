/*
 * Starts an endless vertical bob on the gift icon: it slides up by 8% of the parent's height and
 * back over 600 ms each way. The animation is stored on the activity's field as well as started on
 * the icon.
 */
package app.listeners;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;

public class ScreenStatusAdAnimationRunnable implements Runnable {
    private final PowerContScreenStatusAdActivity activity;

    public ScreenStatusAdAnimationRunnable(PowerContScreenStatusAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                -0.08f
        );
        activity.slideAnimation.setDuration(600);
        activity.slideAnimation.setStartTime(0);
        // A repeat count of -1 with REVERSE makes the icon go up and down forever until the
        // animation is cleared.
        activity.slideAnimation.setRepeatCount(-1);
        activity.slideAnimation.setRepeatMode(Animation.REVERSE);
        activity.giftIcon.startAnimation(activity.slideAnimation);
    }
}
