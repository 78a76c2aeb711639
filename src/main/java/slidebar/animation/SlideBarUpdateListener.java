/*
 * On each animation frame, moves the slide bar's current position from start to end in proportion
 * to the animated fraction, truncated to int, then redraws; start 100, end 300 and fraction 0.25
 * give 150.
 */
package slidebar.animation;

import android.animation.ValueAnimator;

import com.obsavel.videoeditor.view.GBSlideBar.GBSlideBar;

/**
 * 辅助滑条更新处理
 */
public class SlideBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final GBSlideBar slideBar;

    public SlideBarUpdateListener(GBSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float tempValue = slideBar.endPosition - slideBar.startPosition;
        slideBar.currentPosition = (int) (animation.getAnimatedFraction() * tempValue + slideBar.startPosition);
        animation.getAnimatedFraction();
        slideBar.invalidate();
    }
}
