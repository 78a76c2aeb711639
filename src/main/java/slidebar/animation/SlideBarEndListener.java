/*
 * When the slide bar's animation ends, this makes the end position the new start, clears the
 * animating flag, sets the finished flag and asks the bar to redraw.
 */
package slidebar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.obsavel.videoeditor.view.GBSlideBar.GBSlideBar;

/**
 * 动画结束处理
 */
public class SlideBarEndListener extends AnimatorListenerAdapter {
    public final GBSlideBar slideBar;

    public SlideBarEndListener(GBSlideBar slideBar) {
        this.slideBar = slideBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideBar.startPosition = slideBar.endPosition;
        slideBar.isAnimating = false;
        slideBar.animationFinished = true;
        slideBar.invalidate();
    }
}
