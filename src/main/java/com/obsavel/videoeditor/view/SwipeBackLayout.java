/*
 * Moves every child of the layout sideways together so that a rightward drag can dismiss the
 * screen. onInterceptTouchEvent watches each gesture and claims it once it reads as a rightward
 * swipe. From then on onTouchEvent moves the children with the finger and, on release, animates
 * them either off the right edge or back to zero. The listener is called only after an accepted
 * release has finished sliding out.
 */
package com.obsavel.videoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that the user drags to the right to leave the screen: the content follows the finger,
 * and a release past a third of the width slides it out and tells the listener; a shorter drag
 * slides it back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        void onSwipeBack();
    }

    /** Closes the activity without a window animation once the content has slid out. */
    public static class SwipeBackListenerImpl implements SwipeBackListener {
        private final Activity activity;

        public SwipeBackListenerImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwipeBack() {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The distance in pixels a finger must travel before a move counts as a drag, read once from
     * the platform's scaled touch slop.
     */
    private final int touchSlop;
    private SwipeBackListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands the rest of the gesture to onTouchEvent and cancels it for the
        // children. So dragging is set only for a move more than the slop to the right and more
        // horizontal than vertical. Leftward or mostly vertical moves stay with the children.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // This case is reached when no child took the down event. Returning true keeps the
            // following moves and the release coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero, so the content can follow the finger back to its place but
                // never further left.
                moveContent(Math.max(0f, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float dx = Math.max(0f, ev.getX() - downX);
                // With a width of 1080 px, a release 400 px right of the down point slides out,
                // while 300 px slides back. A cancel always slides back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    slideContent(getWidth(), true);
                } else {
                    slideContent(0f, false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveContent(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(x);
        }
    }

    private void slideContent(float x, final boolean done) {
        // With no children there is nothing to animate, so an accepted dismiss tells the listener
        // at once.
        if (getChildCount() == 0) {
            if (done && listener != null) {
                listener.onSwipeBack();
            }
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            android.view.ViewPropertyAnimator animator =
                    getChildAt(i).animate().translationX(x).setDuration(200);
            // The end action is attached to the first child alone, so the listener runs once per
            // dismiss even when several children slide.
            if (i == 0 && done) {
                animator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSwipeBack();
                        }
                    }
                });
            }
            animator.start();
        }
    }
}
