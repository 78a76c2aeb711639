/*
 * Draws a horizontal row of evenly spaced stops, each a drawable from GBSlideBarAdapter with its
 * label below, joined by a line, plus a thumb drawn at currentPosition. A drag moves the thumb
 * freely between the first and last stop centers. On release, slideTo picks the nearest stop,
 * records it in selectedIndex, starts a ValueAnimator whose frames and end go to
 * SlideBarUpdateListener and SlideBarEndListener, and tells the listener. The placed flag makes
 * the next draw snap the thumb to selectedIndex after the adapter, size or position changes,
 * unless a slide is running.
 */
package com.obsavel.videoeditor.view.GBSlideBar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import slidebar.SlideBarListener;
import slidebar.animation.SlideBarEndListener;
import slidebar.animation.SlideBarUpdateListener;

/**
 * A row of stops (the adapter's drawables with a label under each) and a thumb that slides to the
 * stop the user taps or drags to; the listener hears the chosen stop.
 */
public class GBSlideBar extends View {

    private static final long ANIMATION_MS = 200L;

    public GBSlideBarAdapter adapter;
    public SlideBarListener listener;
    /** Thumb x at the start and the end of the running slide, and where it is drawn now. */
    public int startPosition;
    public int endPosition;
    public int currentPosition;
    public boolean isAnimating;
    public boolean animationFinished = true;
    /** The chosen stop. */
    public int selectedIndex;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private boolean placed;

    public GBSlideBar(Context context) {
        this(context, null);
    }

    public GBSlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFCCCCCC);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(GBSlideBarAdapter adapter) {
        this.adapter = adapter;
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setOnGbSlideBarListener(SlideBarListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the stop at once, without telling the listener. */
    public void setPosition(int position) {
        // Clearing placed makes the next onDraw put currentPosition at this stop.
        selectedIndex = position;
        placed = false;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int itemSize() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stop's square size is the inner height less 1.5 text heights kept for the label, and
        // at least 1; e.g. height 100 and 24 px text give 64.
        return Math.max(1, (int) (height - textPaint.getTextSize() * 1.5f));
    }

    /** The x of a stop's center: the stops are spread evenly over the width. */
    private int centerX(int index) {
        int n = count();
        int half = itemSize() / 2;
        int left = getPaddingLeft() + half;
        int right = getWidth() - getPaddingRight() - half;
        // One stop, or none, sits in the middle, which also avoids dividing by n - 1 = 0.
        if (n <= 1) {
            return (left + right) / 2;
        }
        // Width 500, no padding, size 64: left 32 and right 468; with 3 stops, index 1 is at 32 +
        // 436 * 1 / 2 = 250.
        return left + (right - left) * index / (n - 1);
    }

    private int nearestIndex(float x) {
        int n = count();
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int index = 0; index < n; index++) {
            float distance = Math.abs(centerX(index) - x);
            // Strict comparison: on an exact tie, the lower index wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = index;
            }
        }
        return best;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0 || getWidth() == 0) {
            return;
        }
        // Snaps the thumb to the chosen stop once after each reset of placed; while isAnimating is
        // set, the positions are left as they are.
        if (!placed && !isAnimating) {
            currentPosition = startPosition = endPosition = centerX(selectedIndex);
            placed = true;
        }
        int size = itemSize();
        int top = getPaddingTop();
        int centerY = top + size / 2;
        canvas.drawLine(centerX(0), centerY, centerX(n - 1), centerY, linePaint);
        for (int index = 0; index < n; index++) {
            int cx = centerX(index);
            Drawable drawable = adapter.getItem(index);
            if (drawable != null) {
                // A stop looks selected only while the thumb rests on it; during a drag or slide
                // animationFinished is false, so all stops draw unselected.
                drawable.setState(index == selectedIndex && animationFinished
                        ? new int[]{android.R.attr.state_selected} : new int[0]);
                // Stops are drawn at half the item size, and the thumb below at the full size.
                drawable.setBounds(cx - size / 4, centerY - size / 4, cx + size / 4, centerY + size / 4);
                drawable.draw(canvas);
            }
            String text = adapter.getText(index);
            if (text != null) {
                textPaint.setColor(adapter.getTextColor(index));
                canvas.drawText(text, cx, top + size + textPaint.getTextSize(), textPaint);
            }
        }
        Drawable thumb = adapter.getItem(selectedIndex);
        if (thumb != null) {
            thumb.setState(new int[]{android.R.attr.state_selected});
            thumb.setBounds(currentPosition - size / 2, centerY - size / 2, currentPosition + size / 2,
                    centerY + size / 2);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture so the move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isAnimating) {
                    // Clamped to the first and last stop centers; ignored while a slide is
                    // running.
                    currentPosition = Math.max(centerX(0), Math.min(centerX(count() - 1), (int) event.getX()));
                    animationFinished = false;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Uses the release x, not currentPosition, to choose the stop.
                slideTo(nearestIndex(event.getX()));
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Slides the thumb from where it is to the stop and tells the listener. */
    private void slideTo(int index) {
        // A slide still running is stopped before a new one starts from the thumb's current x.
        if (animator != null) {
            animator.cancel();
        }
        selectedIndex = index;
        startPosition = currentPosition;
        endPosition = centerX(index);
        isAnimating = true;
        animationFinished = false;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new SlideBarUpdateListener(this));
        animator.addListener(new SlideBarEndListener(this));
        animator.start();
        // The listener hears the new index as the slide begins, not when it ends.
        if (listener != null) {
            listener.onPositionChanged(index);
        }
    }
}
