/*
 * Starts a bobbing animation on HomeCenterAdapter's coverImage: a 600 ms move up by 8% of the
 * parent's height, played in reverse on repeat. Five repeats make six passes (3.6 s), so it ends
 * where it started. The animation is stored in the adapter's slideAnimation field.
 */
package app.material2;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ShakeAnimationRunnable implements Runnable {

    public final HomeCenterAdapter owner;

    public ShakeAnimationRunnable(HomeCenterAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        this.owner.slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, -0.08F);
        this.owner.slideAnimation.setDuration(600L);
        this.owner.slideAnimation.setStartTime(0L);
        this.owner.slideAnimation.setRepeatCount(5);
        this.owner.slideAnimation.setRepeatMode(Animation.REVERSE);
        this.owner.coverImage.startAnimation(this.owner.slideAnimation);
    }
}
