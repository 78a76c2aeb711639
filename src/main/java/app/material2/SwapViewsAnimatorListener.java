package app.material2;

import android.view.View;

import app.anim.BaseAnimator;

/**
 * Swaps the two views' visibility on every repeat of the animation. Start, end and cancel are
 * ignored, so the views stay as they were when the animation stops.
 */
public class SwapViewsAnimatorListener implements BaseAnimator.AnimatorListener {

    public final View hiddenView;
    public final View shownView;
    public SwapViewsAnimatorListener(final HomeCenterAdapter adapter,
                                     final View hiddenView,
                                     final View shownView) {
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public void onAnimationStart(BaseAnimator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationEnd(BaseAnimator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationCancel(BaseAnimator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationRepeat(BaseAnimator animation) {
        hiddenView.setVisibility(View.GONE);
        shownView.setVisibility(View.VISIBLE);
    }
}
