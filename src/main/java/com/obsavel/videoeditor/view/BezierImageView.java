package com.obsavel.videoeditor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that flies along a quadratic Bezier curve from a start point to an end point (window
 * coordinates), bending upwards, and hides itself when it arrives.
 */
public class BezierImageView extends AppCompatImageView {
    public Point startPosition = new Point();
    public Point endPosition = new Point();
    public ValueAnimator animator;

    public BezierImageView(Context context) {
        super(context);
    }

    public BezierImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPosition(Point point) {
        startPosition = point;
    }

    public void setEndPosition(Point point) {
        endPosition = point;
    }

    /** Runs the flight over duration ms, starting from where the view is laid out. */
    public void startMove(int duration) {
        if (animator != null) {
            animator.cancel();
        }
        final float x0 = startPosition.x;
        final float y0 = startPosition.y;
        final float x2 = endPosition.x;
        final float y2 = endPosition.y;
        // The control point sits midway across and above both ends, so the path arcs upwards.
        final float x1 = (x0 + x2) / 2f;
        final float y1 = Math.min(y0, y2) - Math.abs(x2 - x0) / 2f;
        final float baseX = getX();
        final float baseY = getY();
        setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float u = 1f - t;
            float x = u * u * x0 + 2 * u * t * x1 + t * t * x2;
            float y = u * u * y0 + 2 * u * t * y1 + t * t * y2;
            setTranslationX(x - x0);
            setTranslationY(y - y0);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                setX(baseX);
                setY(baseY);
            }
        });
        animator.start();
    }
}
