/*
 * Finishes the collapse that FloatScreenShotView's shrink animation starts. When the watched
 * animation ends, it posts a 3 s delayed task on the view's hideHandler. That task hides the main
 * button, shows the small icon, and resolves that icon from the theme as the right- or left-side
 * drawable according to isRight. The other listener callbacks are empty.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.Animator;
import android.util.TypedValue;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import app.theme.ThemeManager;

public class ShrinkAnimationListener implements Animator.AnimatorListener {
    public final FloatScreenShotView floatView;
    /**
     * Captured when the shrink starts, so a dock change after that does not alter which icon this
     * swap shows.
     */
    public final boolean isRight;

    public ShrinkAnimationListener(FloatScreenShotView floatView, boolean isRight) {
        this.floatView = floatView;
        this.isRight = isRight;
    }

    @Override
    public void onAnimationStart(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        // hideHandler is null after the view detaches, so nothing is posted then. A task already
        // queued is dropped by removeCallbacksAndMessages.
        if (floatView.hideHandler != null) {
            floatView.hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A later ACTION_DOWN or an iconRefresher run reverses these two visibility
                    // changes.
                    floatView.toggleView.setVisibility(View.GONE);
                    floatView.recordStateView.setVisibility(View.VISIBLE);
                    TypedValue typedValue = new TypedValue();
                    if (isRight) {
                        ThemeManager.getInstance().ensureContext(floatView.getContext()).getTheme().resolveAttribute(R.attr.btn_record_small_right, typedValue, true);
                        floatView.recordStateView.setImageResource(typedValue.resourceId);
                    } else {
                        ThemeManager.getInstance().ensureContext(floatView.getContext()).getTheme().resolveAttribute(R.attr.btn_record_small_left, typedValue, true);
                        floatView.recordStateView.setImageResource(typedValue.resourceId);
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}
}
