/*
 * Drives a looping demo animation on an AppFirstStartPopupWindow. onAnimationStart puts the moving
 * and target views back to identity transforms and full opacity, hides the target and shows the
 * helper views. onAnimationEnd fades the target in, moves the moving view onto it, then pulses
 * both views. When that chain ends it calls replayAnimation while the panel's isAnimating flag is
 * still set. The follow-up sets are stored on the panel, and the flag is the only thing that stops
 * the loop.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class DockAnimatorListener extends AnimatorListenerAdapter {
    public final AppFirstStartPopupWindow panel;
    public final View[] viewsToHide;

    public DockAnimatorListener(AppFirstStartPopupWindow panel, View[] viewsToHide) {
        this.panel = panel;
        this.viewsToHide = viewsToHide;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Stops here when the panel is no longer animating, so a stopped panel starts none of the
        // chained animations below.
        if (!panel.isAnimating) {
            return;
        }
        for (View view : viewsToHide) {
            view.setVisibility(View.INVISIBLE);
        }

        // The target starts half transparent and 40 px low, then slides up to full opacity over
        // 500 ms. It becomes visible only when that slide starts, because onAnimationStart hid it.
        panel.targetView.setAlpha(0.5f);
        panel.targetView.setTranslationY(40);
        panel.targetView.animate().translationY(0).alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                panel.targetView.setVisibility(View.VISIBLE);
            }
        }).setInterpolator(new AccelerateInterpolator()).start();

        // These are layout positions in parent coordinates and ignore translation. That is why the
        // moving view's translation can be computed from a zero start.
        float targetX = panel.targetView.getLeft();
        float targetY = panel.targetView.getTop();
        float sourceY = panel.movingView.getTop();
        float btnViewWidth = panel.movingView.getWidth();
        float imageViewWidth = panel.targetView.getWidth();

        ObjectAnimator oa__S = ObjectAnimator.ofFloat(panel.movingView, View.TRANSLATION_X,
                0f, -targetX);
        // Vertical offset is the gap between the two tops plus half the width difference, which
        // centres the smaller view. For example, target top 200, source top 500, target width 80
        // and moving width 40 give -300 + 20 = -280.
        ObjectAnimator oa_S = ObjectAnimator.ofFloat(panel.movingView, View.TRANSLATION_Y,
                0f, (targetY - sourceY) + (imageViewWidth - btnViewWidth) / 2);
        // The new set replaces the panel's previous moveAnimatorSet reference and is started only
        // after its listener is attached.
        panel.moveAnimatorSet = new AnimatorSet();
        panel.moveAnimatorSet.play(oa__S).with(oa_S);
        panel.moveAnimatorSet.setDuration(1000).setInterpolator(new AccelerateInterpolator());
        panel.moveAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both views grow to 1.5x and settle at 0.6x while fading to half opacity, all in
                // 300 ms.
                ObjectAnimator o1_s = ObjectAnimator.ofFloat(panel.targetView, View.SCALE_X, 1.0f, 1.5f, 0.6f);
                ObjectAnimator o2_s = ObjectAnimator.ofFloat(panel.targetView, View.SCALE_Y, 1.0f, 1.5f, 0.6f);
                ObjectAnimator o3_s = ObjectAnimator.ofFloat(panel.movingView, View.SCALE_X, 1.0f, 1.5f, 0.6f);
                ObjectAnimator o4_s = ObjectAnimator.ofFloat(panel.movingView, View.SCALE_Y, 1.0f, 1.5f, 0.6f);

                ObjectAnimator o1_a = ObjectAnimator.ofFloat(panel.targetView, View.ALPHA, 1.0f, 0.5f);
                ObjectAnimator o2_a = ObjectAnimator.ofFloat(panel.movingView, View.ALPHA, 1.0f, 0.5f);

                panel.scaleAnimatorSet = new AnimatorSet();
                panel.scaleAnimatorSet.playTogether(o1_s, o2_s, o3_s, o4_s, o1_a, o2_a);
                panel.scaleAnimatorSet.setDuration(300);
                panel.scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The loop continues only while isAnimating holds. Clearing that flag lets
                        // the current cycle finish and then stops it.
                        if (panel.isAnimating) {
                            AppFirstStartPopupWindow.replayAnimation(panel);
                        }
                    }
                });
                panel.scaleAnimatorSet.start();
            }
        });
        panel.moveAnimatorSet.start();
    }

    /**
     * Undoes everything the previous cycle changed, so each replay starts with no translation,
     * unit scale, full opacity, the target hidden and viewsToHide visible.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        panel.movingView.setTranslationY(0f);
        panel.movingView.setTranslationX(0f);
        panel.movingView.setScaleX(1.0f);
        panel.movingView.setScaleY(1.0f);
        panel.targetView.setScaleX(1.0f);
        panel.targetView.setScaleY(1.0f);
        panel.targetView.setAlpha(1.0f);
        panel.movingView.setAlpha(1.0f);
        panel.targetView.setVisibility(View.INVISIBLE);
        for (View view : viewsToHide) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
