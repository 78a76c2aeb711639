package app.material2;

import android.view.View;

import android.animation.Animator;

/**
 * Swaps the two views' visibility on every repeat of the animation. Start, end and cancel are
 * ignored, so the views stay as they were when the animation stops.
 */
public class SwapViewsAnimatorListener implements Animator.AnimatorListener {

    public final View hiddenView;
    public final View shownView;
    public SwapViewsAnimatorListener(final HomeCenterAdapter adapter,
                                     final View hiddenView,
                                     final View shownView) {
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        hiddenView.setVisibility(View.GONE);
        shownView.setVisibility(View.VISIBLE);
    }
}
